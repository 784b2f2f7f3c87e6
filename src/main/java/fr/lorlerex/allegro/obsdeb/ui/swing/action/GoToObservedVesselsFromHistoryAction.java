/*
 * Switches to the OBSERVED_VESSELS screen without changing the context, so the survey type and
 * observed location already held there are kept.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Action to go to OBSERVED_VESSELS screen.
 */
public class GoToObservedVesselsFromHistoryAction extends AbstractChangeScreenAction {

    public GoToObservedVesselsFromHistoryAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVED_VESSELS);
        setActionDescription(I18n.t("obsdeb.action.edit.observation.title",
                getHandler().getTheSurveyType()));
    }

}
