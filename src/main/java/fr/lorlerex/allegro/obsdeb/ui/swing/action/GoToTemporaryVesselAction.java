/*
 * Switches the main window to the TEMP_VESSEL screen, leaving all work to the parent and setting
 * no description or context.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

public class GoToTemporaryVesselAction extends AbstractChangeScreenAction {

    public GoToTemporaryVesselAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.TEMP_VESSEL);
    }

}
