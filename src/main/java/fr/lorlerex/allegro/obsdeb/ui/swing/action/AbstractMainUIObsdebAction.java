package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

/**
 * An action of the main window. {@link fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebActionFactory}
 * gives such actions the main window's handler whatever handler asks for them, so they can be put
 * on any screen's buttons.
 */
public abstract class AbstractMainUIObsdebAction extends AbstractObsdebAction<ObsdebUIContext, MainUI, MainUIHandler> {

    protected AbstractMainUIObsdebAction(MainUIHandler handler, boolean hideBody) {
        super(handler, hideBody);
    }
}
