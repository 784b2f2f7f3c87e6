package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * The install button of the database screen: {@link InstallDbAction} when no database exists,
 * else {@link ReinstallDbAction} (backup, then install at the restart).
 */
public class InstallOrReinstallDbAction extends AbstractDelegateDbAction {

    public InstallOrReinstallDbAction(MainUIHandler handler) {
        super(handler);
        setActionDescription(t("obsdeb.dbManager.action.installDb.tip"));
    }

    @Override
    protected Class<? extends AbstractMainUIObsdebAction> getNoDbActionType() {
        return InstallDbAction.class;
    }

    @Override
    protected Class<? extends AbstractMainUIObsdebAction> getDbActionType() {
        return ReinstallDbAction.class;
    }
}
