/*
 * Opens the observation screen for a new weekly activity survey, filling the shared context before
 * the parent action performs the screen change.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * To create a new obs deb.
 */
public class GoToNewWeeklyActivityAction extends AbstractChangeScreenAction {

    public GoToNewWeeklyActivityAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION);
        setActionDescription(I18n.t("obsdeb.action.new.observation.title", ((MainUIHandler)getHandler()).getTheSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY)));
    }

    @Override
    public void doAction() throws Exception {

        // The context is filled before super.doAction so that the screen change sees the weekly
        // activity type and no observed location id.
        getContext().setObservedLocationId(null);
        getContext().setSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY);
        getContext().setValidationContext("edit");

        super.doAction();
    }
}
