package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.ui.swing.RunUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Action to reload the all UI.
 * <p/>
 * Clears all caches (if the database is loaded), then closes the UI
 * with the reload code.
 */
public class ReloadObsdebAction extends AbstractChangeScreenAction {

    public ReloadObsdebAction(MainUIHandler handler) {
        // A null target screen means no screen change. The UI is closed instead.
        super(handler, true, null);
        setActionDescription(I18n.t("obsdeb.main.action.reloadObsdeb"));
    }

    @Override
    public void doAction() throws Exception {
        // Caches are cleared only when a database is loaded. Without one, the UI still closes.
        if (getContext().isDbLoaded()) {
            ObsdebServiceLocator.instance().getCacheService().clearAllCaches();
        }
        RunUI.closeUI((MainUIHandler) getHandler(), 88);
    }
}
