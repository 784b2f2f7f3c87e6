/*
 * Screen-change action that opens the home screen, with no description and nothing beyond its base
 * class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToHomeAction extends AbstractChangeScreenAction {
    public GoToHomeAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.HOME);
    }
}
