/*
 * Opens the observation screen to edit the last weekly activity survey, filling the shared context
 * before the parent action performs the screen change.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * To edit an obs deb
 *
 */
public class GoToWeeklyActivityAction extends AbstractChangeScreenAction {


    public GoToWeeklyActivityAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title", ((MainUIHandler)getHandler()).getTheSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY)));
    }

    @Override
    public void doAction() throws Exception {

        getContext().setSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY);

        // The id is copied from the context's last weekly activity id, and it must be in place
        // before super.doAction changes the screen.
        getContext().setObservedLocationId(getContext().getLastWeeklyActivityId());

        getContext().setValidationContext("edit");

        super.doAction();
    }
}
