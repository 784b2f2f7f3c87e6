/*
 * Shows the weekly activity screen for the last weekly activity survey. It sets the survey type,
 * the observed location id and the validation context in the shared context before the parent
 * changes screen, and it asks the parent not to track this screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * user oriented goto screen
 * can be cancel and no footprint saved
 */
public class GoToWeeklyActivityDetailsAction extends AbstractChangeScreenAction {

    public GoToWeeklyActivityDetailsAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.WEEKLY_ACTIVITY);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title", ((MainUIHandler)getHandler()).getTheSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY)));
    }

    @Override
    public void doAction() throws Exception {

        getContext().setSurveyType(ObsdebSurveyType.WEEKLY_ACTIVITY);

        getContext().setObservedLocationId(getContext().getLastWeeklyActivityId());

        getContext().setValidationContext("edit");

        super.doAction();
    }

    @Override
    protected boolean doNotTrackThisScreen() {
        return true;
    }
}
