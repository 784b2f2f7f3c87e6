/*
 * Screen-change action that opens the calendar screen and sets a translated action description.
 * All the navigation work is done by AbstractChangeScreenAction.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * <p>GoToCalendarAction class.</p>
 */
public class GoToCalendarAction extends AbstractChangeScreenAction {

    /**
     * <p>Constructor for GoToCalendarAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler} object.
     */
    public GoToCalendarAction(final MainUIHandler handler) {
        super(handler, true, ObsdebScreen.CALENDAR);

        setActionDescription(t("obsdeb.action.edit.calendar.title"));
    }
}
