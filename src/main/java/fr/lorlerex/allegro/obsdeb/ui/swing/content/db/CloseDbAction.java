/*
 * Closes the application's persistence service as a main-UI action, then refreshes the database
 * manager text and the window title. prepareAction records the JDBC URL before doAction closes the
 * service, so the success message can still name the database. On failure only the manager text is
 * refreshed, before the parent's failure handling.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

public class CloseDbAction extends AbstractMainUIObsdebAction {

    protected String jdbcUrl;

    public CloseDbAction(MainUIHandler handler) {
        super(handler, true);
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();
        if (canContinue) {
            // save current settings
            jdbcUrl = getConfig().getJdbcUrl();
        }
        return canContinue;
    }

    @Override
    public void doAction() {
        // Only the service is closed here; the URL shown afterwards is the one captured in
        // prepareAction.
        getContext().closePersistenceService();

    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        sendMessage(t("obsdeb.flash.info.db.closed", jdbcUrl));
        ((MainUIHandler) handler).reloadDbManagerText();
        ((MainUIHandler) handler).changeTitle();
    }

    @Override
    public void postFailedAction(Throwable error) {
        ((MainUIHandler) handler).reloadDbManagerText();
        super.postFailedAction(error);
    }

}
