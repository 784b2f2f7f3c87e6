package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIHandler;

/**
 * Saves the overall expense (the last step of the landing), then goes on to the vessel's activity
 * calendar.
 */
public class SaveExpensesAndContinueAction extends SaveExpensesAction {

    /** Index of the calendar tab of the activity screen. */
    private static final int CALENDAR_TAB = 1;

    public SaveExpensesAndContinueAction(ExpensesUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        ObservedActivityUIHandler activityHandler = getHandler().getLandingUIHandler().getObservedActivityUIHandler();
        activityHandler.getTabPanel().setSelectedIndex(CALENDAR_TAB);
    }
}
