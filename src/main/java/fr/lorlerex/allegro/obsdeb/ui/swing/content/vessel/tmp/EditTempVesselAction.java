package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import org.nuiton.i18n.I18n;

/**
 * Action to edit an existing vessel.
 * 
 */
public class EditTempVesselAction extends AbstractEditAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    public EditTempVesselAction(SelectTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.edit.tempVessel.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        // Save action run when the user agrees to save before switching vessel. It is built on the
        // parent form's handler.
        return new SaveTempVesselAction(getParentHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();

        // check previous edit if needed
        if (mustCheckPreviousEdit()) {

            // if modify previous vessel
            AddTempVesselUIModel formModel = getParentModel();
            // Only a modified form triggers a prompt. An untouched new vessel is dropped without
            // asking.
            if (formModel.isModify()) {
                boolean canSave = formModel.isValid();
                if (canSave) {
                    // form is valid so can ask user to save
                    String message = null;
                    if (formModel.isCreate()) {
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.createTempVessel");
                    } else if (formModel.isModify()) {
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.saveTempVessel");
                    }
                    canContinue = askSaveBeforeLeaving(message);
                } else {
                    // form is not valid so ask user to cancel
                    String message = I18n.t("obsdeb.action.edit.tempVessel.askCancelEditBeforeLeaving.cancelTempVessel");
                    canContinue = askCancelEditBeforeLeaving(message);
                }
            }

            // The switch was refused, so the combo box is put back to the vessel still shown in
            // the form.
            if (!canContinue) {
                // restore the previously selected vessel in the combo box

                // prevent events while adjusting
                getModel().setModelAdjusting(true);
                // The adjusting flag keeps this restore from counting as a new selection.
                try {
                    if (formModel.isCreate()) {
                        // case create: reset the combo box since no previous vessel
                        getUI().getTempVesselComboBox().reset();
                    } else {
                        // getting the back to previous selected vessel from this current form model
                        for (VesselDTO v : getModel().getTempVessels()) {
                            // Matches by code, which is non-null here because isCreate was false.
                            // If no vessel matches, the selection is left unchanged.
                            if (formModel.getCode().equals(v.getCode())) {
                                // select previous vessel from his code
                                getModel().setSelectedTempVessel(v);
                                break;
                            }
                        }
                    }
                } finally {
                    getModel().setModelAdjusting(false);
                }
            }
        }

        return canContinue;
    }

    public void doAction() throws Exception {
        // A null selection means the user asked for a new vessel.
        VesselDTO selectedVessel = getModel().getSelectedTempVessel();

        AddTempVesselUIModel formModel = getParentModel();
        if (selectedVessel == null) {
            // creating new vessel

            // gives empty vessel to model
            formModel.fromBean(formModel.newBean());

            // with default values
            formModel.setFlagLocation(getContext().getReferentialService().getDefaultCountry());

        } else {
            // Edit vessel
            formModel.fromBean(selectedVessel);
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // Loading values with fromBean is not a user edit, so modify is cleared afterwards.
        getParentModel().setModify(false);
    }

    /**
     * The select UI is nested in an AddTempVesselUI. Both helpers below rely on that parent.
     */
    private AddTempVesselUIHandler getParentHandler() {
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI())).getHandler();
    }

    private AddTempVesselUIModel getParentModel() {
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI())).getModel();
    }

}
