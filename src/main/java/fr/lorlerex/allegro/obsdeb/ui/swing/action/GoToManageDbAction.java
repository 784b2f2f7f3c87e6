/*
 * Screen-change action that opens the database management screen, with no description and nothing
 * beyond its base class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToManageDbAction extends AbstractChangeScreenAction {
    public GoToManageDbAction(final MainUIHandler handler) {
        super(handler, true, ObsdebScreen.MANAGE_DB);
    }
}
