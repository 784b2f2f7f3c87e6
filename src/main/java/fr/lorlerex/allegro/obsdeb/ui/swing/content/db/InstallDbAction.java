/*
 * Runs in three steps shown on its own progression: download, install, open. prepareAction stores
 * the configured site address in installUrl and stops unless the context reports it reachable, so
 * doAction relies on it having run first. The updater fills an InstallCallback, whose fields
 * doAction turns into a technical failure, a business failure or the folder of the unzipped
 * archive. The open database is closed before its files are replaced, and the temporary directory
 * is removed whatever happens. Once the install has succeeded, the synchronisation context and
 * last ids are reset, and an internal OpenDbAction opens the new database.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.adagio.core.dao.technical.DaoUtils;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.updater.ApplicationInfo;
import org.nuiton.updater.ApplicationUpdater;
import org.nuiton.updater.ApplicationUpdaterCallback;

import static org.nuiton.i18n.I18n.t;

/**
 * Installs the database offered by the install site ({@code obsdeb.install.db.url}) and opens
 * it.
 * <p>
 * The site is read by the {@link ApplicationUpdater}: its version file offers the component
 * {@value #DB_COMPONENT} ({@code db.version=<version>}, {@code db.url=<zip archive>}); the archive
 * holds the HSQLDB files of the database (at its root or in one folder). It is downloaded and
 * unzipped in a temporary directory, its files replace the configured database (with the
 * version file the updater wrote), then the database is opened as an imported one.
 */
public class InstallDbAction extends AbstractMainUIObsdebAction {

    private static final Log log = LogFactory.getLog(InstallDbAction.class);

    /** The name of the database in the install site's version file. */
    public static final String DB_COMPONENT = "db";

    protected String installUrl;

    public InstallDbAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.dbManager.action.installDb.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction) {
            installUrl = getConfig().getInstallDbUrl();
            // installUrl is kept for doAction and its messages; a false result from the
            // reachability check cancels the action before anything is downloaded.
            doAction = getContext().checkUpdateReachable(installUrl, true);
        }
        return doAction;
    }

    @Override
    public void doAction() throws Exception {
        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        // The total of 3 matches the three increments made in doAction: download, install and
        // open.
        progressionModel.setTotal(3);
        progressionModel.increments(t("obsdeb.dbManager.action.installDb.step.download", installUrl));

        // The current millisecond time in the name gives each run its own folder under the
        // temporary directory; the finally block deletes it.
        File workDirectory = new File(getConfig().getTmpDirectory(), "install-db-" + System.currentTimeMillis());
        try {
            // nothing installed in the (empty) current directory: the site's database is always offered
            InstallCallback callback = new InstallCallback(progressionModel);
            // The callback and the progression model are handed to the updater, which reports
            // through them; the callback's fields are read only after update returns.
            new ApplicationUpdater().update(installUrl, new File(workDirectory, "current"),
                    new File(workDirectory, "new"), false, callback, progressionModel);
            // error is checked first: updateDone records an error for the db component only, while
            // aborted records the failure of the whole update, and in both cases installed stays
            // null.
            if (callback.error != null) {
                throw new ObsdebTechnicalException(t("obsdeb.dbManager.action.installDb.error", installUrl), callback.error);
            }
            // No error but nothing installed means the site offered no db component, since
            // updateToDo keeps only that one.
            if (callback.installed == null) {
                throw new ObsdebBusinessException(t("obsdeb.dbManager.action.installDb.noDb", installUrl));
            }

            progressionModel.increments(t("obsdeb.dbManager.action.installDb.step.install", getConfig().getDbDirectory()));
            File downloaded = callback.installed.destDir;
            // dbFiles, not downloaded, is what gets installed; downloaded is still used below to
            // find the updater's version file.
            File dbFiles = DaoUtils.checkAndNormalizeDbDirectory(downloaded);
            // The running database is closed before installDb overwrites its files.
            if (getContext().isDbLoaded()) {
                getContext().closePersistenceService();
            }
            PersistenceServiceHelper.installDb(dbFiles);
            File versionFile = new File(downloaded, ApplicationUpdater.VERSION_FILE);
            // The version file is copied over any older one in the database directory; when the
            // updater wrote none, nothing is copied.
            if (versionFile.isFile()) {
                Files.copy(versionFile.toPath(), new File(getConfig().getDbDirectory(), ApplicationUpdater.VERSION_FILE).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            if (log.isInfoEnabled()) {
                log.info(String.format("Database %s installed from %s", callback.installed.newVersion, installUrl));
            }
        } finally {
            try {
                // A failed delete is only logged, so it never replaces the result or the exception
                // of the try block.
                FileUtils.deleteDirectory(workDirectory);
            } catch (IOException e) {
                log.warn("Could not delete " + workDirectory, e);
            }
        }

        // a new database: nothing of the previous one is carried over
        getContext().deleteAllSynchroContext();
        // These resets run only after a successful install, because any exception above leaves the
        // method before reaching them.
        getContext().setRunPostImportAction(true);
        getContext().clearLastIds();

        progressionModel.increments(t("obsdeb.dbManager.action.installDb.step.open"));
        OpenDbAction openDbAction = getActionFactory().createLogicAction(getHandler(), OpenDbAction.class);
        openDbAction.setImportAction(true);
        // The open action is prepared by hand before runInternalAction, the same order
        // AbstractDelegateDbAction follows for its delegate.
        openDbAction.prepareAction();
        getActionEngine().runInternalAction(openDbAction);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().reloadDbManagerText();
        getHandler().changeTitle();
        // The message depends on whether the database is still open once the internal open action
        // has finished.
        sendMessage(t(getContext().isDbLoaded() ? "obsdeb.flash.info.db.installed" : "obsdeb.flash.info.db.installed.but.closed",
                getConfig().getJdbcUrl()));
    }

    @Override
    public void postFailedAction(Throwable error) {
        // The screen text is refreshed before the default failure handling, because the database
        // may already have been closed or replaced by then.
        getHandler().reloadDbManagerText();
        super.postFailedAction(error);
    }

    /** Keeps the database component of the site and remembers the outcome. */
    protected static class InstallCallback implements ApplicationUpdaterCallback {

        protected final ProgressionModel progressionModel;

        protected ApplicationInfo installed;

        protected Exception error;

        protected InstallCallback(ProgressionModel progressionModel) {
            this.progressionModel = progressionModel;
        }

        @Override
        public Map<String, ApplicationInfo> updateToDo(Map<String, ApplicationInfo> available) {
            // Only the db component is returned, so the updater fetches nothing else; when the
            // site offers none, the map is empty and installed stays null.
            Map<String, ApplicationInfo> result = new LinkedHashMap<>();
            ApplicationInfo info = available.get(DB_COMPONENT);
            if (info != null) {
                result.put(DB_COMPONENT, info);
            }
            return result;
        }

        @Override
        public void startUpdate(ApplicationInfo info) {
            // Shows the version being downloaded as the current step's message without moving the
            // progression on.
            progressionModel.setMessage(t("obsdeb.dbManager.action.installDb.step.download.version", info.newVersion));
        }

        @Override
        public void updateDone(Map<String, ApplicationInfo> updated, Map<String, Exception> errors) {
            // error and installed exclude each other: installed is taken only when no error was
            // reported for the db component.
            error = errors.get(DB_COMPONENT);
            if (error == null) {
                installed = updated.get(DB_COMPONENT);
            }
        }

        @Override
        public void aborted(String propertiesUrl, Exception e) {
            // The whole update was aborted; doAction reports this error as a technical failure.
            error = e;
        }
    }
}
