/*
 * Switches the main window to the OBSERVATION screen to edit the last opportunistic survey.
 * doAction writes three things into the shared context: the OPPORTUNISTIC_SURVEY type, the last
 * opportunistic survey id as observed location, and an "edit" validation context. The parent
 * action then changes screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

public class GoToOpportunisticSurveyAction extends AbstractChangeScreenAction {

    public GoToOpportunisticSurveyAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION);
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
}
