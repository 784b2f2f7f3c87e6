package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.AbstractReplaceTemporaryUIModel;

import java.awt.Frame;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JDialog;

import jaxx.runtime.JAXXContext;

import static org.nuiton.i18n.I18n.t;

/**
 * Opens a replace dialog: reads the temporary entities and the real ones (the entities the program
 * offers, less the temporary ones), then shows the dialog
 * (or says there is no temporary entity). Run as a non-blocking action, so that the action of the
 * modal dialog can run while the dialog is open.
 *
 * @param <E> the referential type
 * @param <M> the model type of the dialog
 */
public abstract class AbstractOpenReplaceTemporaryUIAction<E extends ObsdebEntity, M extends AbstractReplaceTemporaryUIModel<E>>
        extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    protected AbstractOpenReplaceTemporaryUIAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, false);
    }

    /** The translated name of the kind of entity. */
    protected abstract String getEntityLabel();

    protected abstract M newModel();

    /** The temporary entities. */
    protected abstract List<E> getTemporaryEntities(ReferentialService service);

    /** The entities offered in the program (the temporary ones among them). */
    protected abstract List<E> getAllEntities(ReferentialService service);

    protected abstract JDialog newDialog(JAXXContext context, Frame owner);

    @Override
    public void doAction() throws Exception {
        ReferentialService service = getContext().getReferentialService();
        List<E> temporary = getTemporaryEntities(service);
        Set<Integer> temporaryIds = temporary.stream().map(ObsdebEntity::getId).collect(Collectors.toSet());
        M model = newModel();
        model.setSourceList(temporary);
        model.setTargetList(getAllEntities(service).stream()
                .filter(entity -> !temporaryIds.contains(entity.getId())).collect(Collectors.toList()));
        callOnEdt(() -> {
            if (model.getSourceList().isEmpty()) {
                displayInfoMessage(t("obsdeb.replaceTemporary.title", getEntityLabel()),
                        t("obsdeb.replaceTemporary.noTemporary", getEntityLabel()));
            } else {
                getHandler().openReplaceDialog(model, this::newDialog);
            }
            return null;
        });
    }
}
