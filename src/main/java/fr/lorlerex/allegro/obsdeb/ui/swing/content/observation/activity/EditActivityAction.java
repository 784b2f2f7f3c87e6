/*
 * Switches the activity screen to the vessel and fishing trip chosen in its model. It runs the
 * landing edit action and, unless disabled, the calendar edit action as internal actions, each
 * created once on first use from its sub-screen's handler. prepareAction asks both whether the
 * current edit may be left and, on refusal, restores the previous vessel, trip list and trip.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar.EditCalendarAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.EditLandingAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditActivityAction extends AbstractObsdebAction<ObservedActivityUIModel, ObservedActivityUI, ObservedActivityUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(EditActivityAction.class);

    /**
     * When true, prepareAction asks the sub-actions whether the current edit may be left;
     * releaseAction sets it back to true, so a false lasts one run.
     */
    protected boolean checkPreviousEdit = true;

    EditLandingAction editLandingAction;

    EditCalendarAction editCalendarAction;

    /**
     * When false, the calendar is neither checked nor loaded; postSuccessAction restores true
     * after a successful run.
     */
    private boolean loadCalendar = true;

    public EditActivityAction(ObservedActivityUIHandler handler) {

        super(handler, true);
    }

    public void setCheckPreviousEdit(boolean checkPreviousEdit) {

        this.checkPreviousEdit = checkPreviousEdit;
    }

    public EditLandingAction getEditLandingAction() {

        if (editLandingAction == null) {

            editLandingAction = new EditLandingAction((getUI()).getLandingUI().getHandler());
        }

        return editLandingAction;
    }

    public EditCalendarAction getEditCalendarAction() {

        if (editCalendarAction == null) {

            editCalendarAction = new EditCalendarAction((getUI()).getCalendarUI().getHandler());
        }

        return editCalendarAction;
    }

    public boolean getLoadCalendar() {
        return loadCalendar;
    }

    public void setLoadCalendar(boolean loadCalendar) {
        this.loadCalendar = loadCalendar;
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();

        if (checkPreviousEdit) {

            // The landing action's answer replaces the parent's result. The non-short-circuit &=
            // still runs the calendar check after a landing refusal: landing false and calendar
            // true gives false.
            canContinue = getEditLandingAction().prepareAction();

            if (loadCalendar) {
                canContinue &= getEditCalendarAction().prepareAction();
            }
        }

        if (!canContinue) {
            // The rollback runs with the adjusting flag raised, and the combo box gets a "data"
            // property change before the previous trip id is selected again.
            getModel().setModelAdjusting(true);
            getModel().setSelectedVesselCode(getModel().getPreviousVesselCode());
            getModel().setAvailableFishingTrips(getModel().getPreviousFishingTrips());
            getUI().getFishingTripCombobox().firePropertyChange("data", null, getModel().getAvailableFishingTrips());
            getModel().setSelectedFishingTripId(getModel().getPreviousFishingTripId());
            getModel().setModelAdjusting(false);
        }

        return canContinue;
    }

    @Override
    public void doAction() throws Exception {

        // The context receives the chosen vessel and trip before the sub-actions run, and the
        // description follows each sub-action.
        getContext().setVesselCode(getModel().getSelectedVesselCode());

        getContext().setFishingTripId(getModel().getSelectedFishingTripId());

        setActionDescription(getEditLandingAction().getActionDescription());

        getActionEngine().runInternalAction(getEditLandingAction());

        if (loadCalendar) {
            setActionDescription(getEditCalendarAction().getActionDescription());

            getActionEngine().runInternalAction(getEditCalendarAction());
        }
    }

    @Override
    public void postSuccessAction() {

        super.postSuccessAction();

        if (!loadCalendar) {
            loadCalendar = true;
        }
    }

    @Override
    public void releaseAction() {

        checkPreviousEdit = true;

        super.releaseAction();
    }
}
