package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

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
 * Action to cancel the edition of a temporary vessel, proposing to save it
 * (via an other action {@link SaveTempVesselAction}) before leaving.
 * 
 */
public class CancelEditTempVesselAction extends AbstractObsdebAction<AddTempVesselUIModel, AddTempVesselUI, AddTempVesselUIHandler> {

    public CancelEditTempVesselAction(AddTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.cancel.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // When the form is embedded, no save prompt is shown and the parent check is returned as
        // is.
        boolean canContinue = super.prepareAction();

        // if on main screen, propose to save the vessel before leaving
        if (getHandler().isMainScreen()) {
            // propose to save before leaving if necessary
            boolean create = getModel().isCreate();
            // A new vessel always needs saving, even with no edits, since isCreate stays true
            // while it has no code.
            boolean needSave = create || getModel().isModify();

            if (needSave) {
                boolean canSave = getModel().isValid();

                // Leaving is blocked unless the user answers yes or no. Cancelling or closing the
                // dialog keeps the form open.
                canContinue = false;
                if (canSave) {
                    // model is valid so we can propose to save before leaving it
                    String message = null;
                    if (create) {
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.createTempVessel");
                    } else if (getModel().isModify()) {
                        message = I18n.t("obsdeb.action.edit.tempVessel.askSaveBeforeLeaving.saveTempVessel");
                    }
                    int answer = getHandler().askSaveBeforeLeaving(message);

                    switch (answer) {
                        // There is no break, so after the save runs this falls through and leaving
                        // is allowed.
                        case JOptionPane.YES_OPTION:
                            getActionEngine().runInternalAction(getContext().getActionFactory().createLogicAction(handler, SaveTempVesselAction.class));
                        case JOptionPane.NO_OPTION:
                            canContinue = true;
                    }
                } else {
                    // model not valid, nothing can be saved
                    canContinue = true;
                }
            }
        }
        return canContinue;
    }

    /**
     * All the work happens in prepareAction and postSuccessAction.
     */
    public void doAction() throws Exception {
        // Nothing to do
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // not on main screen: back to the vessel selection of the parent observation
        if (!getHandler().isMainScreen()) {
            // Not being the main screen means this form is embedded in an ObservationUI, and the
            // cast relies on that parent.
            ObservationUI observationUI = (ObservationUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI());
            observationUI.getHandler().showSelectVessel();
        } else {
            ApplicationUIAction<? extends AbstractChangeScreenAction> screenAction = getContext().getActionFactory()
                    .createUIAction(getContext().getMainUI().getHandler(),
                            GoToPreviousScreenAction.class);
            getContext().getActionEngine().runAction(screenAction.getLogicAction());
        }
    }
}
