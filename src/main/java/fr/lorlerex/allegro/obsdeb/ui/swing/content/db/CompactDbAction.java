/*
 * Compacts the loaded database through the persistence service as a main-UI action. prepareAction
 * captures the JDBC URL for the success message and refuses to run when no database is loaded, so
 * doAction always finds a loaded database to compact. Afterwards the database manager text is
 * refreshed, and on success the title as well.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

public class CompactDbAction extends AbstractMainUIObsdebAction {

    protected String jdbcUrl;

    public CompactDbAction(MainUIHandler handler) {
        this(handler, true);
    }

    /**
     * hideBody is passed to the parent action; the one-argument constructor uses true.
     */
    public CompactDbAction(MainUIHandler handler, boolean hideBody) {
        super(handler, hideBody);
        setActionDescription(t("obsdeb.dbManager.action.compactDb.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();
        if (canContinue) {

            // save current settings
            jdbcUrl = getConfig().getJdbcUrl();

            // Replaces the parent's consent: with no database loaded the action stops before
            // doAction.
            canContinue = getContext().isDbLoaded();
        }
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        getContext().getPersistenceService().compactDb();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        sendMessage(t("obsdeb.flash.info.db.compacted", jdbcUrl));
        ((MainUIHandler) handler).reloadDbManagerText();
        ((MainUIHandler) handler).changeTitle();
    }

    @Override
    public void postFailedAction(Throwable error) {
        ((MainUIHandler) handler).reloadDbManagerText();
        super.postFailedAction(error);
    }

}
