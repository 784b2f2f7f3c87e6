/*
 * Switches to the OBSERVED_VESSELS screen for the opportunistic survey type, with the same context
 * setup as GoToOpportunisticSurveyAction. The survey type, the last opportunistic survey id as
 * observed location and the "edit" validation context are all set before the parent changes
 * screen. GoToOpportunisticSurveyActivityAction returns this class as its fallback.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Go to OpportunisticSurvey edition
 */
public class GoToOpportunisticSurveyVesselsAction extends AbstractChangeScreenAction {

    public GoToOpportunisticSurveyVesselsAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVED_VESSELS);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title",
                getHandler().getTheSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY)));
    }

    @Override
    public void doAction() throws Exception {
        getContext().setSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY);
        getContext().setObservedLocationId(getContext().getLastOpportunisticSurveyId());
        getContext().setValidationContext("edit");

        super.doAction();
    }

    @Override
    protected boolean doNotTrackThisScreen() {
        return true;
    }
}
