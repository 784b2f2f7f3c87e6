package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.AbstractReplaceTemporaryUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.function.BiFunction;

import javax.swing.JComponent;
import javax.swing.JDialog;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the temporary referentials screen: wires the buttons to their actions and opens the
 * replace dialogs.
 */
public class ManageTemporaryReferentialUIHandler extends AbstractObsdebUIHandler<ObsdebUIContext, ManageTemporaryReferentialUI> {

    private static final Log log = LogFactory.getLog(ManageTemporaryReferentialUIHandler.class);

    @Override
    public void afterInit(ManageTemporaryReferentialUI ui) {
        initUI(ui);
    }

    /**
     * Opens the replace dialog built by the factory from a JAXX context holding the model (and
     * falling back on this screen's context), modal over the main window, and returns once it is
     * closed. Call on the event thread. (Not "forced on top": the confirmation and error dialogs
     * of its action, owned by the main window, must show above it.)
     */
    public void openReplaceDialog(AbstractReplaceTemporaryUIModel<?> model, BiFunction<JAXXContext, Frame, JDialog> dialogFactory) {
        DefaultJAXXContext dialogContext = new DefaultJAXXContext();
        dialogContext.setParentContext(ui);
        dialogContext.setContextValue(model);
        JDialog dialog = dialogFactory.apply(dialogContext, getContext().getMainUI());
        if (log.isDebugEnabled()) {
            log.debug("Open replace dialog " + dialog.getName());
        }
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.pack();
        dialog.setLocationRelativeTo(getContext().getMainUI());
        dialog.setVisible(true);
    }

    @Override
    public void onCloseUI() {
        clearValidators();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return null;
    }

    @Override
    public SwingValidator<ObsdebUIContext> getValidator() {
        return null;
    }
}
