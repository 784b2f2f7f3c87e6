/*
 * Opens the history for opportunistic surveys. doAction stores the OPPORTUNISTIC_SURVEY type in
 * the shared context, then delegates to the parent history action.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToOpportunisticSurveyHistoryAction extends GoToHistoryAction {

    public GoToOpportunisticSurveyHistoryAction(MainUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {
        // Set before super.doAction() so the type is already in the context when the parent runs.
        getContext().setSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY);

        super.doAction();
    }
}
