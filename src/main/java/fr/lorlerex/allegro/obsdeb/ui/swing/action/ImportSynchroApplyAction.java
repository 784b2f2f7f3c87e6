/*
 * Imports a synchronization database that has already been downloaded into a local directory, then
 * refreshes the local application state. prepareAction picks the directory and normalizes it,
 * doAction runs the import through SynchroClientService and then clears caches and rebuilds the
 * database context. Depending on authentication, doAction either resets the import context or also
 * saves the new sync dates and may clean up unused data. It then deletes the directory and runs an
 * acknowledgement action. The silent flag keeps the import's work the same but skips the parent
 * screen change and the parent failure handling, and is passed negated to every report.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import com.google.common.base.Preconditions;

import fr.lorlerex.adagio.core.dao.technical.DaoUtils;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.synchro.service.client.vo.SynchroImportResult;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroAckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroRejectedRowUIResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.ApplicationIOUtil;
import org.nuiton.updater.ApplicationUpdater;
import org.nuiton.util.FileUtil;

public class ImportSynchroApplyAction extends AbstractChangeScreenAction {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ImportSynchroApplyAction.class);

    /**
     * Directory holding the database to import. It is set by prepareAction or setDbDirToImport,
     * replaced by its normalized form, and then used by doAction and clean().
     */
    private File dbDirToImport;

    /**
     * When true, reports are made with a false flag, and the parent doAction and parent
     * postFailedAction are skipped; default false.
     */
    private boolean silent = false;

    public ImportSynchroApplyAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.HOME);
        setActionDescription(I18n.t("obsdeb.action.synchro.import.title"));
    }

    private SynchroUIContext getSynchroUIContext() {
        return getContext().getSynchroContext();
    }

    private SynchroUIHandler getSynchroHandler() {
        return getContext().getSynchroHandler();
    }

    public File getDbDirToImport() {
        return dbDirToImport;
    }

    public void setDbDirToImport(File dbDirToImport) {
        this.dbDirToImport = dbDirToImport;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public boolean prepareAction() throws Exception {

        super.prepareAction();

        // Get local database directory
        dbDirToImport = getSynchroUIContext().getWorkingDirectory();
        // With no working directory in the synchro context, the most recently modified
        // subdirectory of the import directory is used instead. If the import directory is missing
        // or has no subdirectory, prepareAction returns false and the action does not run.
        if (dbDirToImport == null) {

            {
                // try to find last
                File userDir = getSynchroUIContext().getImportDirectory();
                // An import directory that exists but has no subdirectory also ends the action,
                // through the empty-list check below.
                if (userDir.isDirectory()) {
                    List<File> files = FileUtil.getSubDirectories(userDir);
                    if (CollectionUtils.isEmpty(files)) {
                        return false;
                    }
                    if (files.size() > 1) {
                        // Sorts newest first, because the comparator compares o2 to o1. For
                        // example, with o1 modified at 100 and o2 at 200, compare returns a
                        // positive value, so o1 is placed after o2. The sort is skipped for a
                        // single entry.
                        Collections.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                            }
                        });
                    }
                    // After the descending sort, index 0 is the most recently modified
                    // subdirectory.
                    dbDirToImport = files.get(0);
                } else {
                    return false;
                }
            }
        }
        // A working directory that was given but does not exist raises an error instead of ending
        // quietly like the fallback path.
        if (!dbDirToImport.isDirectory()) {
            throw new ObsdebTechnicalException("directory.not.exists", dbDirToImport.getAbsolutePath());
        }
        // Keeps the normalized directory, so that the import, the deletion in clean() and the
        // acknowledgement all use the same path.
        dbDirToImport = DaoUtils.checkAndNormalizeDbDirectory(dbDirToImport);

        // hide any message
        getSynchroHandler().hidePopup();

        return true;
    }

    @Override
    public void doAction() throws Exception {
        // This fails when neither prepareAction nor setDbDirToImport has set a directory.
        Preconditions.checkNotNull(dbDirToImport);

        final ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        // 104 is the 100 units handed to the import plus 4 units for later steps. These are:
        // postAction; then either increments(2) when not authenticated, or saveContext plus the
        // cleanup step when authenticated; then cleanTemporaryFiles.
        progressionModel.setTotal(104);
        progressionModel.setCurrent(0);

        // get old database version
        String actualVersion = ApplicationUpdater.loadVersionFile("db", getConfig().getDbDirectory());

        // get new update version
        String newVersion = ApplicationUpdater.loadVersionFile("synchro db", dbDirToImport);

        if (log.isInfoEnabled()) {
            log.info(String.format("A database update was downloaded (oldVersion: %s, newVersion: %s), will launch a referential & data synchronize operation ", actualVersion, newVersion));
        }

        // -- Launch synchronization ---//

        final SynchroClientService service = ObsdebServiceLocator.instance().getSynchroClientService();

        SynchroImportContextVO context = getSynchroUIContext().getSynchroImportContext();
        SynchroImportResult result = service.importFromTempDb(
                SecurityContextHelper.getObsdebUserId(),
                dbDirToImport,
                context,
                new SynchroRejectedRowUIResolver(getContext().getDialogHelper(), true),
                getProgressionModel(),
                100);

        // Computed from the import result before the caches and the database context are cleared,
        // so that the flag can be set on the context below.
        boolean needVesselDenormalizationUpdate = service.hasVesselUpdates(result);

        // -- refresh local context (post-update phase) --- //

        // reset all caches
        if (log.isInfoEnabled()) { log.info("Reset all caches."); }
        progressionModel.setMessage(I18n.t("obsdeb.synchro.progress.resetCache"));
        getContext().clearAllCaches();

        // deal with denormalization update
        {
            if (log.isInfoEnabled()) { log.info(String.format("Clean and check context (execute denormalization: %s).", needVesselDenormalizationUpdate)); }
            progressionModel.increments(I18n.t("obsdeb.synchro.progress.postAction"));

            // The post-import flag is set between clearing and checking the database context, so
            // that checkDbContext runs with the value computed from this import.
            getContext().clearDbContext();
            getContext().setRunPostImportAction(needVesselDenormalizationUpdate);
            getContext().checkDbContext();
        }

        // check if authenticated
        if (!getContext().isAuthenticated()) {
            if (log.isInfoEnabled()) { log.warn(I18n.t("obsdeb.action.synchro.import.success.notAuthenticated")); }

            // reset import UI context
            getSynchroUIContext().resetImportContext();

            // Without authentication, no sync dates are stored and no cleanup runs; only the
            // import context is reset.
            getSynchroHandler().report(I18n.t("obsdeb.action.synchro.import.success.notAuthenticated"), !silent);
            // Adds the two units that the authenticated branch spends on saveContext and cleanup,
            // so both branches reach the same total.
            progressionModel.increments(2);

        } else {

            // increment progression (because it's authenticated, there is more steps)
            progressionModel.increments(I18n.t("obsdeb.synchro.progress.saveContext"));

            // reset import UI context
            getSynchroUIContext().resetImportContext();

            // update config synchronization date
            if (getSynchroUIContext().isImportReferential()) {
                // A date is stored only for the part that was actually imported, referential or
                // data, before saving.
                getSynchroUIContext().setImportReferentialUpdateDate(result.getReferentialSynchronizationDate());
            }

            if (getSynchroUIContext().isImportData()) {
                getSynchroUIContext().setImportDataUpdateDate(result.getDataSynchronizationDate());
            }

            // reset some parameter boolean, but keep some fields values
            getSynchroUIContext().saveImportContext(true, true/*reset dates*/);

            // get recorder id
            SynchroClientService synchroClientService = ObsdebServiceLocator.instance().getSynchroClientService();
            // Cleanup needs both a recorder person id and the cleanup option enabled in the
            // configuration.
            Integer personId = getContext().getDataContext().getRecorderPersonId();

            boolean cleanupError = false;
            if (personId != null && getConfig().isSynchronizationCleanUpUnusedDataEnable()) {
                progressionModel.increments(I18n.t("obsdeb.synchro.progress.cleanUpUnusedData"));
                // A cleanup failure is logged and only changes the success message; the import
                // itself still counts as successful.
                try {
                    synchroClientService.cleanUpUnusedData(personId, progressionModel);
                } catch (Exception e) {
                    cleanupError = true;
                    log.error(e.getMessage(), e);
                }
            } else {
                // Keeps the progression count equal when cleanup is skipped.
                progressionModel.increments(1);
            }

            if (cleanupError) {
                getSynchroHandler().report(I18n.t("obsdeb.action.synchro.import.success.noCleanUpUnusedData"), !silent);
            } else {
                getSynchroHandler().report(I18n.t("obsdeb.action.synchro.import.success"), !silent);
            }
        }

        // Clean temporary files
        progressionModel.increments(I18n.t("obsdeb.synchro.progress.cleanTemporaryFiles"));
        // Runs before the optional parent doAction, so the directory is handed off for deletion
        // and the acknowledgement finishes even in silent mode.
        clean();

        // no silent, execute this action parent to reload ui
        if (!silent) {
            // The parent was constructed with ObsdebScreen.HOME, so it carries out the screen
            // change; silent runs skip it.
            super.doAction();
        }
    }

    /**
     * Clean directories
     *
     * @throws Exception
     */
    private void clean() throws Exception {
        // delete imported directory
        ApplicationIOUtil.forceDeleteOnExit(dbDirToImport,
                I18n.t("obsdeb.error.delete.directory", dbDirToImport.getAbsolutePath()));

        // acknowledge the import
        ImportSynchroAckAction ackAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroAckAction.class);
        // Waits for the acknowledgement action, so doAction does not return before it finishes.
        ackAction.executeAndWait();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // Mise à jour de la source de la configuration
        ((MainUIHandler) getHandler()).reloadDbManagerText();

        // back to home and reset UI
        ((MainUIHandler) getHandler()).refreshHomeUI();

        if (log.isInfoEnabled()) {
            log.info("Synchronization import success");
        }
    }

    @Override
    public void postFailedAction(Throwable error) {
        if (!silent) {
            // In silent mode the parent's failure handling is skipped, but the report and the
            // FAILED status below still apply.
            super.postFailedAction(error);
        }

        getSynchroHandler().report(I18n.t("obsdeb.synchro.report.failed"), !silent);

        getSynchroUIContext().setStatus(SynchroProgressionStatus.FAILED);
        log.error("Synchronization import failed");
    }
}
