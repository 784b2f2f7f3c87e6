/*
 * Loads the vessel selected in the combo into the enclosing AddTempVesselUI form. When leaving a
 * modified form, prepareAction first asks the user to save it (if valid) or to drop it (if
 * invalid). If the user refuses, the combo is put back on the vessel being edited. doAction copies
 * the selected vessel into the form model, and postSuccessAction marks the form as unmodified.
 * Saving goes through a SaveTempVesselAction built on the form's handler.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import org.nuiton.i18n.I18n;

/**
 * Edite le bateau selectionne.
 */
public class EditTempVesselAction extends AbstractEditAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    public EditTempVesselAction(SelectTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.edit.tempVessel.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        // The save action is built against the parent form's handler, because the form model, not
        // this selection model, holds the data to save.
        return new SaveTempVesselAction(getParentHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();

        if (mustCheckPreviousEdit()) {

            AddTempVesselUIModel formModel = getParentModel();

            // A prompt is shown only when the form has unsaved changes.
            if (formModel.isModify()) {

                // validation des données
                boolean canSave = formModel.isValid();

                if (canSave) {

                    String message = null;

                    // sauvegarde aussi possible
                    if (formModel.isCreate()) {

                        // selection validee, creation
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.createTempVessel");

                    } else if (formModel.isModify()) {

                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.saveTempVessel");

                    }

                    // A valid form offers saving, so the prompt's answer decides whether the new
                    // selection is loaded.
                    canContinue = askSaveBeforeLeaving(message);

                } else {
                    String message = I18n.t("obsdeb.action.edit.tempVessel.askCancelEditBeforeLeaving.cancelTempVessel");

                    // An invalid form cannot be saved, so the user can only confirm that the
                    // changes will be dropped.
                    canContinue = askCancelEditBeforeLeaving(message);

                }

            }

            // The combo already shows the newly chosen vessel, so the selection must be put back
            // to match the form that stays open.
            if (!canContinue) {

                // sélectionner précédemment sélectionné
                // le code ne change pas pendant la modification
                // dans ce cas, on selectionne l'element
                // desactiver les events
                getModel().setModelAdjusting(true);

                try {
                    // An existing vessel is found again by its code, which does not change during
                    // editing.
                    if (!formModel.isCreate()) {
                        for (VesselDTO v : getModel().getTempVessels()) {
                            if (formModel.getCode().equals(v.getCode())) {
                                getModel().setSelectedTempVessel(v);
                                break;
                            }
                        }

                    } else {

                        // remetre la selection à vide
                        getUI().getTempVesselComboBox().reset();

                    }
                } finally {

                    // reactiver les events
                    getModel().setModelAdjusting(false);
                }

            }

        }

        return canContinue;
    }

    public void doAction() throws Exception {
        // The form is filled by copying the selected vessel's properties through the model's
        // fromBean binder.
        VesselDTO selectedVessel = getModel().getSelectedTempVessel();

        AddTempVesselUIModel formModel = getParentModel();
        // afficher le formulaire avec les valeurs
        formModel.fromBean(selectedVessel);

        // When the loaded vessel has no code, it is a new vessel, and its country defaults to the
        // referential's default country.
        if (formModel.isCreate()) {

            // creation avec pays initialise
            formModel.setFlagLocation(getContext().getReferentialService().getDefaultCountry());

        }


    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // The modified flag is reset after loading, so filling the form from the selected vessel
        // does not count as a user change.
        getParentModel().setModify(false);

    }

    private AddTempVesselUIHandler getParentHandler() {
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI())).getHandler();
    }

    private AddTempVesselUIModel getParentModel() {
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI())).getModel();
    }

}
