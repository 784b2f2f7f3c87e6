/*
 * Opens the history for observations. doAction stores the OBSERVATION survey type in the shared
 * context, then delegates to the parent history action.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToObservationHistoryAction extends GoToHistoryAction {

    public GoToObservationHistoryAction(MainUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {
        // Set before super.doAction() so the type is already in the context when the parent runs.
        getContext().setSurveyType(ObsdebSurveyType.OBSERVATION);

        super.doAction();
    }

}
