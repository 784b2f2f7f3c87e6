package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.version.Version;

import static org.nuiton.i18n.I18n.t;

/**
 * Handler of the database management screen: the text telling the state of the database (none,
 * present but closed, open with its versions) and the install button's text by state. The
 * screen's model is the application context.
 */
public class DbManagerUIHandler extends AbstractObsdebUIHandler<ObsdebUIContext, DbManagerUI> {

    private static final Log log = LogFactory.getLog(DbManagerUIHandler.class);

    /** Refreshes the text when the database appears, opens or closes. */
    private final PropertyChangeListener dbStateListener = evt -> updateMessage();

    @Override
    public void afterInit(DbManagerUI ui) {
        initUI(ui);
        getContext().addPropertyChangeListener(ObsdebUIContext.PROPERTY_DB_EXIST, dbStateListener);
        getContext().addPropertyChangeListener(ObsdebUIContext.PROPERTY_DB_LOADED, dbStateListener);
        updateMessage();
    }

    @Override
    public void onCloseUI() {
        getContext().removePropertyChangeListener(ObsdebUIContext.PROPERTY_DB_EXIST, dbStateListener);
        getContext().removePropertyChangeListener(ObsdebUIContext.PROPERTY_DB_LOADED, dbStateListener);
    }

    @Override
    protected JComponent getComponentToFocus() {
        return getUI().getInstallOrReinstallDbButton();
    }

    @Override
    public SwingValidator<ObsdebUIContext> getValidator() {
        return null;
    }

    /** The i18n key of the install button's text: install, or re-install when a database exists. */
    public String getInstallButtonText(boolean dbExist) {
        return dbExist ? "obsdeb.dbManager.action.reinstallDb" : "obsdeb.dbManager.action.installDb";
    }

    /** The i18n key of the install button's tip. */
    public String getInstallButtonTip(boolean dbExist) {
        return dbExist ? "obsdeb.dbManager.action.reinstallDb.tip" : "obsdeb.dbManager.action.installDb.tip";
    }

    /** Writes the state of the database in the information area (on the event thread). */
    public void updateMessage() {
        String message = buildMessage();
        if (SwingUtilities.isEventDispatchThread()) {
            getUI().getInformationArea().setText(message);
        } else {
            SwingUtilities.invokeLater(() -> getUI().getInformationArea().setText(message));
        }
    }

    protected String buildMessage() {
        ObsdebUIContext context = getContext();
        ObsdebConfiguration config = getConfig();
        String text;
        if (context.isDbLoaded()) {
            PersistenceService persistenceService = context.getPersistenceService();
            Version dbVersion = null;
            try {
                dbVersion = persistenceService.getDbVersion();
            } catch (RuntimeException e) {
                log.warn("Could not read the database version", e);
            }
            text = t("obsdeb.dbManager.info.db.loaded",
                    config.getJdbcUrl(),
                    dbVersion == null ? t("obsdeb.dbManager.info.db.noVersion") : dbVersion,
                    persistenceService.getApplicationDbVersion(),
                    config.getDbDirectory());
        } else if (context.isDbExist()) {
            text = t("obsdeb.dbManager.info.db.notLoaded", config.getJdbcUrl(), config.getDbDirectory());
        } else {
            text = t("obsdeb.dbManager.info.db.noDb", config.getDbDirectory());
        }
        return "<html><body>" + text.replace("\n", "<br/>") + "</body></html>";
    }
}
