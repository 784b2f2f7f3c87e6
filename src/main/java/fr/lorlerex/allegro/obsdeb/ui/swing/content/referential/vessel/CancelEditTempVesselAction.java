/*
 * Leaves the temporary vessel form. On the main TEMP_VESSEL screen, prepareAction offers to save
 * pending work before leaving, and doAction does nothing. postSuccessAction then goes back either
 * to the previous screen or to the observation's vessel selection, depending on where the form is
 * shown.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractChangeScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import javax.swing.JOptionPane;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.action.ApplicationUIAction;

/**
 * Action to cancel the edition of a temporary vessel.
 */
public class CancelEditTempVesselAction extends AbstractObsdebAction<AddTempVesselUIModel, AddTempVesselUI, AddTempVesselUIHandler> {

    public CancelEditTempVesselAction(AddTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.cancel.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        // The base class's check is kept unless the save prompt below overrides it.
        boolean canContinue = super.prepareAction();

        // si on est sur le menu, pop-up oui/non
        if (getHandler().isMainScreen()) {

            // A vessel not yet created always counts as needing a save, even when no field was
            // changed.
            boolean create = getModel().isCreate();
            // +on ne propose la sauvegarde que si l'on a des modifs
            boolean needSave = create || getModel().isModify();

            if (needSave) {

                // et que la saisie est valable
                boolean canSave = getModel().isValid();

                // Leaving is blocked until the user answers the prompt.
                canContinue = false;

                if (canSave) {

                    String message = null;

                    // sauvegarde aussi possible
                    if (create) {

                        // selection validee, creation
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.createTempVessel");

                    } else if (getModel().isModify()) {

                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.saveTempVessel");
                    }

                    // For example, a new valid vessel shows the "create" message; a YES answer
                    // runs SaveTempVesselAction and then allows leaving.
                    int answer = getHandler().askSaveBeforeLeaving(message);

                    // Any answer other than YES or NO, including CANCEL, leaves canContinue false,
                    // so the user stays on the form.
                    switch (answer) {
                        case JOptionPane.YES_OPTION:

                            // sauvegarde peut etre demandee
                            getActionEngine().runInternalAction(getContext().getActionFactory().createLogicAction(
                                    handler, SaveTempVesselAction.class));
                            // The save runs as an internal action inside this one, so it finishes
                            // before the screen changes.
                            canContinue = true;
                            break;
                        case JOptionPane.NO_OPTION:
                            canContinue = true;
                            break;

                        case JOptionPane.CANCEL_OPTION:
                            // on ne fait rien, canContinue reste à false
                            break;
                    }

                } else {
                    // formulaire pas valide, on laisse cliquer
                    canContinue = true;
                }

            }

        }

        //noinspection ConstantConditions
        return canContinue;
    }

    /**
     * All the work happens in prepareAction and postSuccessAction.
     */
    public void doAction() throws Exception {
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        if (!getHandler().isMainScreen()) {

            // Outside the main screen, the form is assumed to be embedded in an ObservationUI, and
            // that view's vessel selection is shown again.
            ObservationUI observationUI = (ObservationUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI());
            observationUI.getHandler().showSelectVessel();

        } else {

            // On the main screen, the main UI's GoToPreviousScreenAction performs the navigation.
            ApplicationUIAction<? extends AbstractChangeScreenAction> screenAction = getContext().getActionFactory().
                    createUIAction(getContext().getMainUI().getHandler(),
                            GoToPreviousScreenAction.class
                    );
            getContext().getActionEngine().runAction(screenAction.getLogicAction());
        }
    }

}
