/*
 * Switches the main window to the OBSERVATION screen to edit the last phone survey. doAction
 * writes three things into the shared context: the PHONE_SURVEY type, the last phone survey id as
 * observed location, and an "edit" validation context. The parent action then changes screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

public class GoToPhoneSurveyAction extends AbstractChangeScreenAction {

    public GoToPhoneSurveyAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title",
                getHandler().getTheSurveyType(ObsdebSurveyType.PHONE_SURVEY)));
    }

    @Override
    public void doAction() throws Exception {
        getContext().setSurveyType(ObsdebSurveyType.PHONE_SURVEY);
        getContext().setObservedLocationId(getContext().getLastPhoneSurveyId());
        getContext().setValidationContext("edit");

        super.doAction();
    }
}
