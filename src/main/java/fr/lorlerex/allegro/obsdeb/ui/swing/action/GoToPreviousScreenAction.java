package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Action to go back to the last screen of the breadcrumb.
 */
public class GoToPreviousScreenAction extends AbstractChangeScreenAction {

    public GoToPreviousScreenAction(MainUIHandler handler) {
        // The target is read once, at construction, from the last breadcrumb entry. An empty
        // breadcrumb gives a null screen.
        super(handler, true, (ObsdebScreen) handler.getContext().getScreenBreadcrumb().peekLast());
        setActionDescription(I18n.t("obsdeb.main.action.goto.previousScreen.tip"));
    }

    @Override
    public void doAction() throws Exception {
        // The screen comes back with the survey type and survey it showed (e.g. the observation
        // form left for the phone survey history), set before super.doAction() switches screen.
        ObsdebUIContext.ScreenSurvey left = getContext().getScreenSurveyBreadcrumb().peekLast();
        if (left != null && screen != null && getContext().getScreenBreadcrumb().peekLast() == screen) {
            getContext().setSurveyType(left.surveyType());
            getContext().setObservedLocationId(left.observedLocationId());
        }
        super.doAction();
    }

    /**
     * Returning true keeps the act of going back from being tracked itself.
     */
    @Override
    protected boolean doNotTrackThisScreen() {
        return true;
    }
}
