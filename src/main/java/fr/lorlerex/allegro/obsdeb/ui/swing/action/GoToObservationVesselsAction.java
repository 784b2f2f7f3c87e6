/*
 * Switches to the OBSERVED_VESSELS screen for the observation survey type, with the same context
 * setup as GoToObservationAction. The survey type, the last observation id as observed location
 * and the "edit" validation context are all set before the parent changes screen.
 * GoToObservationActivityAction returns this class as its fallback.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Go to observation edition
 */
public class GoToObservationVesselsAction extends AbstractChangeScreenAction {

    public GoToObservationVesselsAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVED_VESSELS);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title",
                getHandler().getTheSurveyType(ObsdebSurveyType.OBSERVATION)));
    }

    @Override
    public void doAction() throws Exception {
        getContext().setSurveyType(ObsdebSurveyType.OBSERVATION);
        getContext().setObservedLocationId(getContext().getLastObservationId());
        getContext().setValidationContext("edit");

        super.doAction();
    }

    @Override
    protected boolean doNotTrackThisScreen() {
        return true;
    }
}
