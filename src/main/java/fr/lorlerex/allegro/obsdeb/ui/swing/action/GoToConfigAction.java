/*
 * Screen-change action that opens the configuration screen, with no description and nothing beyond
 * its base class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToConfigAction extends AbstractChangeScreenAction {
    public GoToConfigAction(final MainUIHandler handler) {
        super(handler, true, ObsdebScreen.CONFIG);
    }
}
