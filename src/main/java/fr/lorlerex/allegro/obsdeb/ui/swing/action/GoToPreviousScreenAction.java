package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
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

    /**
     * Returning true keeps the act of going back from being tracked itself.
     */
    @Override
    protected boolean doNotTrackThisScreen() {
        return true;
    }
}
