/*
 * Builds the dialog that replaces a temporary PersonDTO by a real one. Every constructor hands its
 * arguments to the matching AbstractReplaceTemporaryUI constructor and then runs $initialize.
 * $initialize brackets the setup between the handler's beforeInit and afterInit. afterInit fills
 * the two combos from the model, which createModel reads from the JAXX context.
 * ManageTemporaryReferentialUIHandler.openReplaceDialog puts that model into the context before it
 * builds the dialog. The replace button carries ReplaceTemporaryPersonAction, which runs the
 * confirm-and-replace flow of AbstractReplaceTemporaryUIAction.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import jaxx.runtime.JAXXContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Replacement dialog for a temporary PersonDTO. It wires the generic replace form to the Person
 * model, handler and action.
 */
public class ReplaceTemporaryPersonUI extends AbstractReplaceTemporaryUI<PersonDTO, ReplaceTemporaryPersonUIModel>
        implements ObsdebUI<ReplaceTemporaryPersonUIModel, ReplaceTemporaryPersonUIHandler> {

    private static final Log log = LogFactory.getLog(ReplaceTemporaryPersonUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Set true by $completeSetup; once true, $initialize returns at once, so a repeated call does
     * no second setup on the same instance.
     */
    private boolean allComponentsCreated;

    /**
     * One handler per dialog. Instance initializers run after super() returns and before the
     * constructor body, so it is non-null when $initialize calls beforeInit.
     */
    protected final ReplaceTemporaryPersonUIHandler handler = new ReplaceTemporaryPersonUIHandler();

    /**
     * Points at the dialog itself; it is registered in the object map under this name and packed
     * at the end of setup.
     */
    protected ReplaceTemporaryPersonUI replaceTemporaryUITop = this;

    /**
     * Each constructor only passes its arguments on and runs $initialize, so all of them end with
     * the same fully set-up dialog.
     */
    public ReplaceTemporaryPersonUI() {
        super();
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Frame arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Frame arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Frame arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Frame arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Window arg0, String arg1, Dialog.ModalityType arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Window arg1, String arg2, Dialog.ModalityType arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Window arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Window arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Dialog arg0, String arg1, boolean arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Dialog arg1, String arg2, boolean arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Dialog arg0, String arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Dialog arg1, String arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Window arg0, String arg1, Dialog.ModalityType arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Window arg1, String arg2, Dialog.ModalityType arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Window arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Window arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Window arg0, Dialog.ModalityType arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Window arg1, Dialog.ModalityType arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Frame arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Frame arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Frame arg0, String arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Frame arg1, String arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Frame arg0, String arg1, boolean arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Frame arg1, String arg2, boolean arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Dialog arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Dialog arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Dialog arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Dialog arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(Dialog arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryPersonUI(JAXXContext arg0, Dialog arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    @Override
    public ReplaceTemporaryPersonUIHandler getHandler() {
        return handler;
    }

    @Override
    public ReplaceTemporaryPersonUIModel getModel_2() {
        // The cast narrows the model to the Person type; it holds because createModel stores a
        // ReplaceTemporaryPersonUIModel.
        return (ReplaceTemporaryPersonUIModel) super.getModel_2();
    }

    @Override
    protected void createModel() {
        // The model is not created here but looked up by type in the JAXX context, so the dialog
        // must be built with a context holding one. It is also registered in the object map under
        // "model".
        $objectMap.put("model", model = getContextValue(ReplaceTemporaryPersonUIModel.class));
    }

    @Override
    protected void createReplaceButton() {
        super.createReplaceButton();
        replaceButton.setName("replaceButton");
        // The "applicationAction" client property records the action class for the button, so
        // pressing it runs the Person replacement with this dialog's model.
        replaceButton.putClientProperty("applicationAction", ReplaceTemporaryPersonAction.class);
    }

    @Override
    protected void createSourceListComboBox() {
        super.createSourceListComboBox();
        // The combos are named so they can be found by name, as the button is.
        sourceListComboBox.setName("sourceListComboBox");
    }

    @Override
    protected void createTargetListComboBox() {
        super.createTargetListComboBox();
        targetListComboBox.setName("targetListComboBox");
    }

    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }

        // Both combos are typed to PersonDTO to match the model's generic type.
        sourceListComboBox.setBeanType(PersonDTO.class);

        // The bean type is set here, before afterInit runs, because afterInit then loads the
        // model's lists and current choice into these combos.
        targetListComboBox.setBeanType(PersonDTO.class);

        // Packing comes last so the size takes in every component created so far;
        // openReplaceDialog packs once more before it shows the dialog.
        replaceTemporaryUITop.pack();
    }

    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit runs first, before the name and title are set or the combos are typed.
        handler.beforeInit(this);
        $objectMap.put("replaceTemporaryUITop", replaceTemporaryUITop);
        setName("replaceTemporaryUITop");
        // The title is translated once, at construction, with no entity label.
        setTitle(I18n.t("obsdeb.replaceTemporaryPerson.title"));
        $completeSetup();
        // Runs last, on a dialog whose combos already have their bean type. It fills them from the
        // model and copies each later selection back into the model.
        handler.afterInit(this);
    }

    @Override
    public ReplaceTemporaryPersonUIModel getModel() {
        // Returns the same narrowed model as getModel_2, which the handler's getModel relies on.
        return getModel_2();
    }

}
