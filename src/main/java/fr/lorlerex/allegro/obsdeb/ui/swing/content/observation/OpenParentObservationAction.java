/*
 * Before handing over to the weekly activity navigation, records the current observation's parent
 * as the last weekly activity, if that parent is a weekly activity survey with an id.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToWeeklyActivityDetailsAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class OpenParentObservationAction extends GoToWeeklyActivityDetailsAction {

    /**
     * Constructor.
     *
     * @param handler Handler of UI.
     */
    public OpenParentObservationAction(MainUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {
        ObservationDTO observedLocation = getContext().getObservedLocation();
        // The checks run in order so that each getter is reached only after the one before it
        // returned non-null; if any check fails, the stored weekly activity id is left as it was.
        if (observedLocation != null
            && observedLocation.getParentObservation() != null
            && observedLocation.getParentObservation().getId() != null
            && observedLocation.getParentObservation().getSurveyType().equals(ObsdebSurveyType.WEEKLY_ACTIVITY)) {
            getContext().setLastWeeklyActivityId(observedLocation.getParentObservation().getId());
        }
        // The parent navigation runs in every case, whether or not an id was recorded above.
        super.doAction();
    }
}
