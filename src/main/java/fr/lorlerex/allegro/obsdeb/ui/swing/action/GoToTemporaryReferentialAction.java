/*
 * Switches the main window to the TEMP_REFERENTIAL screen, leaving all work to the parent and
 * setting no description or context.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToTemporaryReferentialAction extends AbstractChangeScreenAction {

    public GoToTemporaryReferentialAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.TEMP_REFERENTIAL);
    }

}
