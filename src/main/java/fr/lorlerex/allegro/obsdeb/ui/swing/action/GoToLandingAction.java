/*
 * Screen-change action that opens the landing screen and sets a translated action description. All
 * the navigation is done by the base class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

public class GoToLandingAction extends AbstractChangeScreenAction {

    public GoToLandingAction(final MainUIHandler handler) {
        super(handler, true, ObsdebScreen.LANDING);

        setActionDescription(t("obsdeb.action.edit.landing.title"));
    }
}
