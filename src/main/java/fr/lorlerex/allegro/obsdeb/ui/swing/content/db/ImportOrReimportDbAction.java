package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * The import button of the database screen: {@link ImportDbAction} when no database exists,
 * else {@link ReimportDbAction} (backup, then import at the restart).
 */
public class ImportOrReimportDbAction extends AbstractDelegateDbAction {

    public ImportOrReimportDbAction(MainUIHandler handler) {
        super(handler);
        setActionDescription(t("obsdeb.dbManager.action.importDb.tip"));
    }

    @Override
    protected Class<? extends AbstractMainUIObsdebAction> getNoDbActionType() {
        return ImportDbAction.class;
    }

    @Override
    protected Class<? extends AbstractMainUIObsdebAction> getDbActionType() {
        return ReimportDbAction.class;
    }
}
