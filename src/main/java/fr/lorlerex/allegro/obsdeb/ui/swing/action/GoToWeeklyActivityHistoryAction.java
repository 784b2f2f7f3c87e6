/*
 * Opens the parent action's history screen with the survey type fixed to weekly activity.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

/**
 * Action to go to the history of a weeklyActivity
 */
public class GoToWeeklyActivityHistoryAction extends GoToHistoryAction {

    public GoToWeeklyActivityHistoryAction(MainUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {
        // This is set before super.doAction so the parent works with the weekly activity type.
        getContext().setSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY);
        super.doAction();
    }
}
