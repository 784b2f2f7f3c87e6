/*
 * Opens the configured database, reconciles its schema version with the one the application needs,
 * authenticates the user and checks the db context, then changes to the home screen. The same flow
 * serves a plain open and, with setImportAction(true), the last step of ImportDbAction, which
 * changes message keys, skips the backup before migration and keeps the current screen when the
 * open is abandoned. Outcomes are carried in two flags: closeDb makes doAction close the database
 * and return early, updateSchema makes it back up (plain open only) and migrate before continuing.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractChangeScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication.AuthenticationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.util.Date;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.action.ApplicationUIAction;
import org.nuiton.updater.ApplicationInfo;
import org.nuiton.version.Version;

import static org.nuiton.i18n.I18n.n;
import static org.nuiton.i18n.I18n.t;

/**
 * Open database(s) action.
 *
 */
public class OpenDbAction extends AbstractChangeScreenAction {

    private static final Log log = LogFactory.getLog(OpenDbAction.class);

    static {
        // Declares the message keys that doAction assembles from actionName, so each importDb and
        // openDb variant is known as a translation key although none appears whole in the code.
        n("obsdeb.dbManager.action.importDb.step.open");
        n("obsdeb.dbManager.action.openDb.step.open");
        n("obsdeb.dbManager.action.importDb.couldNotOpen");
        n("obsdeb.dbManager.action.openDb.couldNotOpen");
        n("obsdeb.dbManager.action.importDb.step.checkSchemaVersion");
        n("obsdeb.dbManager.action.openDb.step.checkSchemaVersion");
        n("obsdeb.dbManager.action.importDb.step.close");
        n("obsdeb.dbManager.action.openDb.step.close");
        n("obsdeb.dbManager.action.importDb.step.will.migrateSchema");
        n("obsdeb.dbManager.action.openDb.step.will.migrateSchema");
    }

    /**
     * Version stored in the opened database; null means none was found and the database is closed
     * again.
     */
    protected Version dbVersion;

    /**
     * Schema version the application expects, compared with dbVersion to choose between opening,
     * migrating and warning.
     */
    protected Version applicationVersion;

    protected File file;

    protected boolean updateSchema;

    protected boolean closeDb;

    protected String jdbcUrl;

    protected ApplicationInfo updateDbVersion;

    protected boolean importAction;

    public OpenDbAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.HOME);
        setActionDescription(t("obsdeb.dbManager.action.openDb.tip"));
    }

    public void setImportAction(boolean importAction) {
        this.importAction = importAction;
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();
        // State is reset only when the parent allows the action, so each run starts with no
        // version, file or decision left from the last.
        if (canContinue) {

            // reset previous state
            jdbcUrl = null;
            applicationVersion = null;
            dbVersion = null;
            file = null;
            updateSchema = false;
            closeDb = false;
            updateDbVersion = null;
        }
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        
        jdbcUrl = getConfig().getJdbcUrl();
        if (log.isDebugEnabled()) {
            log.debug("Will open db: " + jdbcUrl);
        }

        // Per-step keys are built as obsdeb.dbManager.action.<actionName>..., hence the
        // declarations in the static block.
        String actionName = importAction ? "importDb" : "openDb";

        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        // Three steps are open, schema check and db-context check, plus one for authentication
        // when no user is logged in: an unauthenticated open counts 4. An abandoned open fills its
        // third step with the close step instead.
        progressionModel.setTotal(3 + (getContext().isAuthenticated() ? 0 : 1   ));

        // open persistence service
        progressionModel.increments(t("obsdeb.dbManager.action." + actionName + ".step.open", jdbcUrl));

        // A failed open closes the service before rethrowing as a business error, so the context
        // is not left holding a service that failed to open.
        try {
            getContext().setDbExist(true);
            getContext().openPersistenceService(importAction);
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("Could not open db", e);
            }
            getContext().closePersistenceService();
            throw new ObsdebBusinessException(t("obsdeb.dbManager.action." + actionName + ".couldNotOpen"), e);
        }

        // check db version
        progressionModel.increments(t("obsdeb.dbManager.action." + actionName + ".step.checkSchemaVersion"));

        PersistenceService persistenceService =
                getContext().getPersistenceService();

        dbVersion = persistenceService.getDbVersion();
        if (log.isDebugEnabled()) {
            log.debug("Detected database version: " + (dbVersion == null ? "no version" : dbVersion));
        }
        applicationVersion = persistenceService.getApplicationDbVersion();
        if (log.isDebugEnabled()) {
            log.debug("Detected schema version need for application: " + (applicationVersion == null ? "no version" : applicationVersion));
        }

        ObsdebConfiguration config = getConfig();

        // Four cases follow: no version closes the database; an equal version opens it as is; an
        // older version asks to migrate; a newer one asks to continue on import and only warns on
        // a plain open, which then carries on.
        if (dbVersion == null) {

            displayWarningMessage(t("obsdeb.dbManager.title.schema.toupdate"), t("obsdeb.dbManager.action.upgradeDb.schema.version.not.found"));

            closeDb = true;

        } else if (dbVersion.equals(applicationVersion)) {
            if (log.isInfoEnabled()) {
                log.info("Database schema is up-to-date at version: " + dbVersion);
            }
        } else if (dbVersion.compareTo(applicationVersion) < 0) {

            // Older database, e.g. stored 1.0 against expected 1.2: compareTo is negative, so the
            // user is asked to migrate; Cancel or closing the dialog gives an answer other than OK
            // and sets closeDb.
            String htmlMessage = String.format("<html>%s<hr/><br/>%s</html>",
                                               t("obsdeb.dbManager.action.upgradeDb.schema.to.update.message", dbVersion, applicationVersion),
                                               t("obsdeb.dbManager.action.upgradeDb.schema.to.update.message.help"));

            int answer = getContext().getDialogHelper().showConfirmDialog(
                    htmlMessage,
                    t("obsdeb.dbManager.title.schema.toupdate"),
                    JOptionPane.OK_CANCEL_OPTION);

            boolean continueAction = answer == JOptionPane.OK_OPTION;

            if (continueAction) {

                // An imported database is migrated without a backup; a plain open requires a
                // backup file first, chosen now so the user can still cancel before any work is
                // done.
                if (importAction) {

                    updateSchema = true;
                } else {

                    // to migrate schema, a backup of the db must be done first
                    // ask before for the backup file (so that the user can click on cancel easyly before working too much !)
                    file = saveFile(
                            config.getDbBackupDirectory(),
                            "obsdeb-db-" + ExportDbAction.df.format(new Date()),
                            "zip",
                            t("obsdeb.dbManager.title.choose.dbBackupFile"),
                            t("obsdeb.dbManager.action.chooseDbBackupFile"),
                            "^.*\\.zip", t("obsdeb.common.file.zip")
                    );

                    // The suggested name is obsdeb-db- followed by the current date formatted with
                    // ExportDbAction.df, in the configured backup directory; no file chosen means
                    // no migration, so the database is closed.
                    if (file == null) {

                        // no backup file choosen, so we can't continue opening the db
                        closeDb = true;
                        displayWarningMessage(t("obsdeb.dbManager.title.choose.dbBackupFile"),
                                              t("obsdeb.dbManager.action.upgradeDb.no.backup.db.choosen"));
                    } else {

                        // ok, can update schema, and then open the db
                        updateSchema = true;
                    }
                }

            } else {

                // user does not want to udpate the schema, so stop opening the db
                closeDb = true;
            }

        } else {

            // application is too low for the db opened

            if (importAction) {

                // Newer database than the application: on import it stays open unless the user
                // cancels here; on a plain open the warning below is shown and opening continues.
                String htmlMessage = String.format("<html>%s<hr/><br/>%s</html>",
                                                   t("obsdeb.dbManager.action.upgradeDb.schema.too.high", dbVersion, applicationVersion),
                                                   t("obsdeb.dbManager.action.upgradeDb.schema.too.high.help"));

                int answer = getContext().getDialogHelper().showConfirmDialog(
                        htmlMessage,
                        t("obsdeb.dbManager.title.schema.toupdate"),
                        JOptionPane.OK_CANCEL_OPTION);

                boolean continueAction = answer == JOptionPane.OK_OPTION;
                if (!continueAction) {

                    // user does not want to continue, so stop opening the db
                    closeDb = true;
                }

            } else {

                displayWarningMessage(t("obsdeb.dbManager.title.schema.toupdate"),
                                      t("obsdeb.dbManager.action.upgradeDb.schema.not.update.message", dbVersion, applicationVersion));

            }

        }

        // Abandon path: the database is closed through CloseDbAction, and on a plain open the
        // target screen becomes MANAGE_DB before the parent change-screen step runs; on import the
        // screen is left to the caller. Returning skips migration, authentication and the context
        // check.
        if (closeDb) {
            progressionModel.increments(t("obsdeb.dbManager.action." + actionName + ".step.close"));
            getActionEngine().runInternalAction(getHandler(), CloseDbAction.class);
            if (!importAction) {
                setScreen(ObsdebScreen.MANAGE_DB);
                super.doAction();
            }
            return;
        }

        if (updateSchema) {

            // Migration adds four steps to the total, leaving room for the backup run and the
            // migration message in this progression model.
            progressionModel.adaptTotal(progressionModel.getTotal() + 3 + 1);
            if (!importAction) {

                // backup, the backup file has already been asked
                // no need to get the file to save in the data didalog
                ApplicationUIAction<ExportDbAction> backupAction =
                        getActionFactory().createUIAction(getHandler(), ExportDbAction.class);
                // The export reports into this action's progression model, so its progress appears
                // in the same bar as the open.
                backupAction.getLogicAction().setProgressionModel(getProgressionModel());
                backupAction.getLogicAction().setFile(file);
                getActionEngine().runInternalAction(backupAction.getLogicAction());
            }

            // safe, will update schema
            String message = t("obsdeb.dbManager.action." + actionName + ".step.will.migrateSchema", dbVersion, applicationVersion);

            progressionModel.increments(message);
            sendMessage(message);
            // An exception from updateSchema skips the success message and every later step.
            getContext().getPersistenceService().updateSchema();

            sendMessage(t("obsdeb.flash.info.db.schema.updated", dbVersion, applicationVersion));
        }


        // authenticate if needed
        if (getContext().isDbLoaded() && !getContext().isAuthenticated()) {

            // Authentication runs only for a loaded database with no logged-in user, the extra
            // step counted in the total.
            progressionModel.increments(t("obsdeb.dbManager.action.openDb.step.authenticate"));

            AuthenticationAction action = new AuthenticationAction(getContext().getMainUI().getHandler());
            getActionEngine().runInternalAction(action);
        }

        progressionModel.increments(t("obsdeb.dbManager.action.openDb.step.check.dbContext", dbVersion, applicationVersion));
        if (log.isDebugEnabled()) {
            log.debug("Check db context");
        }

        if (importAction){
            getContext().setRunPostImportAction(true);
        }
        getContext().checkDbContext();

        // With synchronisation enabled, the referential is re-imported after every successful
        // open, limited to referential data.
        if (getContext().isSynchroEnabled()) {
            // force to import referential
            ImportSynchroAction importSynchroAction =
                    getActionFactory().createLogicAction(handler,ImportSynchroAction.class);
            importSynchroAction.setReferentialOnly(true);
            getActionEngine().runInternalAction(importSynchroAction);
        }

        // The parent change-screen step runs last, moving to the HOME screen given in the
        // constructor.
        super.doAction();

    }

    @Override
    public void postSuccessAction() {

        ((MainUIHandler) handler).reloadDbManagerText();
        ((MainUIHandler) handler).changeTitle();

        // Import mode sends no flash message here; ImportDbAction reports the outcome itself.
        if (!importAction) {

            if (closeDb) {
                // db has not been opened
                sendMessage(t("obsdeb.flash.info.db.not.opened",
                              jdbcUrl));

            } else {
                // db was opened
                sendMessage(t("obsdeb.flash.info.db.opened",
                              jdbcUrl));

            }
        }
    }

    @Override
    public void postFailedAction(Throwable error) {
        ((MainUIHandler) handler).reloadDbManagerText();
        super.postFailedAction(error);
    }

}
