/*
 * Switches the main window to the OBSERVATION screen to edit the last observation. doAction writes
 * three things into the shared context: the observation survey type, the last observation id as
 * observed location, and an "edit" validation context. The parent action then changes screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

public class GoToObservationAction extends AbstractChangeScreenAction {

    public GoToObservationAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION);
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
}
