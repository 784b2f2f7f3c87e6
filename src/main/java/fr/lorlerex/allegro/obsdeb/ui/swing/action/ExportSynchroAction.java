/*
 * Exports local data either straight through the client service or, when a synchronisation server
 * is configured, through a chain of server exchanges. prepareAction checks that synchro is
 * available, switches the shared synchro context to EXPORT and loads the saved export context. On
 * the server path, doAction first imports pending referential and data, then runs the optional
 * checks and exports to a temporary database, which it zips. It then runs the upload, start,
 * result download, local apply and ack steps as sub-actions in that order. The three fields carry
 * the outcome of doAction to postSuccessAction, which hands over to postFailedAction when the
 * server reported a failure.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import com.google.common.base.Charsets;
import com.google.common.collect.Multimap;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import fr.lorlerex.adagio.core.dao.technical.gson.GsonUtils;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.synchro.service.client.SynchroRejectedRowResolver;
import fr.lorlerex.adagio.synchro.service.client.vo.SynchroExportResult;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroContext;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ExportSynchroAckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ExportSynchroStartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ExportSynchroUploadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDownloadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroStartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroNoDataException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroNotExportableRowUIResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroOldDirtyRowUIResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroRejectedRowUIResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.ApplicationIOUtil;
import org.nuiton.util.ZipUtil;

import static org.nuiton.i18n.I18n.t;

/**
 * <p>
 * ExportSynchroAction class.
 * </p>
 */
public class ExportSynchroAction extends AbstractChangeScreenAction {

    private static final Log log = LogFactory.getLog(ExportSynchroAction.class);

    /**
     * Temporary database directory returned by exportToTempDb. It stays null on the direct path
     * and when no rows were exported. It is the base from which clean() derives the zip and json
     * paths it deletes.
     */
    private File dbDirToExport;

    /**
     * True when the server's final status is anything other than SUCCESS. postSuccessAction reads
     * it to treat a run that returned normally as a failure.
     */
    private boolean serverFailed = false;

    /**
     * True when the export treated at least one row. It decides whether the run ends with the
     * no-data report or the success report.
     */
    private boolean hasData = false;


    /**
     * <p>
     * Constructor for ExportSynchroAction.
     * </p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler} object.
     */
    public ExportSynchroAction(final MainUIHandler handler) {
        // HOME is the screen handed to the screen-change base class, so the export runs from and
        // returns to the home screen.
        super(handler, true, ObsdebScreen.HOME);

        setActionDescription(t("obsdeb.action.synchro.export.title"));
    }

    private SynchroUIContext getSynchroUIContext() {
        return getContext().getSynchroContext();
    }

    private SynchroUIHandler getSynchroHandler() {
        return getContext().getSynchroHandler();
    }

    /** {@inheritDoc} */
    @Override
    public boolean prepareAction() throws Exception {
        super.prepareAction();

        // Remote synchro not allowed (user not connected or no synchro database not configure)
        if (!getContext().isSynchroEnabled() && getConfig().isSynchronizationUsingSynchroServer()) {
            // The refusal only applies when a synchro server is configured but the context reports
            // synchro as disabled. The direct-export mode never stops here.
            getContext().getErrorHelper().showWarningDialog(t("obsdeb.synchro.unavailable"));
            // A false result tells the caller not to run the action, the same contract doImport
            // relies on for its own sub-actions.
            return false;
        }

        // Initialize synchro
        getSynchroUIContext().setDirection(SynchroDirection.EXPORT);

        // Load the export context
        getSynchroUIContext().loadExportContext();

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void doAction() throws Exception {
        super.doAction();

        // Initialize result
        dbDirToExport = null;
        // All three outcome fields are reset first, so values left by an earlier run on this
        // instance cannot reach postSuccessAction.
        serverFailed = false;
        hasData = false;

        SynchroClientService synchroClientService = ObsdebServiceLocator.instance().getSynchroClientService();

        final int userId = SecurityContextHelper.getObsdebUserId();

        // The main model is kept in a local variable so it can be restored after the server steps
        // switch to the synchro context's own progression model. A total of 100 matches the step
        // budget of 100 passed to each export call.
        final ProgressionModel mainProgressionModel = new ProgressionModel();
        setProgressionModel(mainProgressionModel);
        getProgressionModel().setTotal(100);

        // Set RUNNING status
        getSynchroUIContext().setStatus(SynchroProgressionStatus.RUNNING);
        // Persisting right after setting RUNNING means the saved export context already shows an
        // export in progress before any work starts.
        getSynchroUIContext().saveExportContext();

        getProgressionModel().setMessage(t("obsdeb.synchro.progress.export"));

        // One resolver instance is shared by the direct export and by finishExportDataToLocalDb on
        // the server path, so rejected rows go through the same dialog helper on both paths.
        SynchroRejectedRowResolver rejectResolver = new SynchroRejectedRowUIResolver(getContext().getDialogHelper(), false);

        // No synchronisation server => direct export
        if (!getConfig().isSynchronizationUsingSynchroServer()) {

            // Launch the synchronisation
            SynchroExportResult exportResult = synchroClientService.exportToAdagio(
                    userId,
                    ((ObsdebUIContext) getModel()).getSynchroContext().getSynchroExportContext(),
                    getContext().getAuthenticationInfo(),
                    rejectResolver,
                    getProgressionModel(),
                    100
            );
            // The direct path ends here. With 0 treated rows, the no-data dialog is shown and
            // hasData stays false, so postSuccessAction reports no data instead of success.
            hasData = exportResult.getDataResult().getTotalTreated() > 0;
            if (!hasData) {
                showNoDataMessage();
            }
            return;
        }

        // Import referential and data before exporting
        doImport();

        // Check not exportable data can be fixed. If some are fixed, apply database
        synchroClientService.tryToFixNotExportableData(getContext().getAuthenticationInfo(), userId);

        // Check not exportable data is not empty
        if (getConfig().isSynchronizationCheckNotExportableDataEnable()) {
            boolean canContinue = synchroClientService.checkNotExportableData(
                    userId,
                    new SynchroNotExportableRowUIResolver(getContext().getDialogHelper()),
                    getProgressionModel());

            // A false result stops the export without an exception. doAction returns normally and
            // postSuccessAction runs with hasData still false.
            if (!canContinue) {
                return;
            }
        }

        // Check old dirty
        if (getConfig().isSynchronizationCheckOldDirtyDataEnable()) {
            // The number of months is read from the config and handed to the old-dirty-row
            // resolver, which uses it as its warning period.
            int nbMonthOld = getConfig().getSynchronizationWarnDirtyPeriod();
            boolean canContinue = synchroClientService.checkOldDirtyData(
                    userId,
                    new SynchroOldDirtyRowUIResolver(getContext().getDialogHelper(), nbMonthOld),
                    getProgressionModel());

            // As with the not-exportable check, refusing here ends doAction normally, before
            // anything is written to a temporary database.
            if (!canContinue) {
                return;
            }
        }

        // Export data to temporary database
        getProgressionModel().setMessage(t("obsdeb.synchro.progress.export"));
        // The total is set back to 100 to match the step budget of 100 given to exportToTempDb,
        // since the checks above report on the same model.
        getProgressionModel().setTotal(100);
        SynchroExportResult exportResult = synchroClientService.exportToTempDb(
                userId,
                ((ObsdebUIContext) getModel()).getSynchroContext().getSynchroExportContext(),
                getProgressionModel(),
                100
        );
        DataSynchroContext context = exportResult.getDataContext();
        // With zero treated rows the method returns before dbDirToExport is set, so clean() is
        // never reached with a null directory.
        hasData = context.getResult().getTotalTreated() > 0;
        if (!hasData) {
            showNoDataMessage();
            return;
        }
        dbDirToExport = exportResult.getTempDbExportDirectory();

        // Compress data
        getProgressionModel().setMessage(t("obsdeb.synchro.progress.compress"));
        // The zip sits beside the directory and is named after it, e.g. /tmp/export1 gives
        // /tmp/export1.zip. clean() rebuilds this same path to delete it.
        String filename = dbDirToExport.getName() + ".zip";
        File zipFile = new File(dbDirToExport.getParent(), filename);
        ZipUtil.compress(zipFile, dbDirToExport);

        // Save transfer filename (need by Upload action)
        getSynchroUIContext().setExportFileName(zipFile.getName());
        getSynchroUIContext().saveExportContext();

        // Upload to server
        getProgressionModel().setTotal(100);
        // From here on, progress goes to the synchro context's model, which the upload, start and
        // download steps share. mainProgressionModel is restored once the result has been
        // downloaded.
        setProgressionModel(getSynchroUIContext().getProgressionModel());

        // Upload the zip file
        ExportSynchroUploadAction uploadAction = getContext().getActionFactory().createNonBlockingUIAction(
                getContext().getSynchroHandler(), ExportSynchroUploadAction.class);
        // Each sub-action is run to completion with executeAndWait before the next one starts, in
        // a fixed order: upload, then start, then the result download below.
        uploadAction.executeAndWait();

        // Trigger the export on the server
        ExportSynchroStartAction startAction = getContext().getActionFactory().createNonBlockingUIAction(
                getContext().getSynchroHandler(), ExportSynchroStartAction.class);
        startAction.executeAndWait();

        // Test if synchronization succeed
        SynchroProgressionStatus serverStatus = getSynchroUIContext().getStatus();
        String serverErrorMessage = null;
        // Any status other than SUCCESS counts as a failure. The message is captured now because
        // the result download writes progress to this same model, and the message is restored
        // later.
        serverFailed = serverStatus != SynchroProgressionStatus.SUCCESS;
        if (serverFailed) {
            serverErrorMessage = getSynchroUIContext().getProgressionModel().getMessage();
        }
        boolean hasRejectMessages = false;

        // read export result
        SynchroRestClientService restService = ObsdebServiceLocator.instance().getSynchroRestClientService();
        // A null result means no result is available. In that case nothing is applied locally and
        // no primary keys are reverted.
        SynchroResult serverResult = restService.downloadExportResult(
                getContext().getAuthenticationInfo(),
                ((ObsdebUIContext) getModel()).getSynchroContext().getSynchroExportContext(),
                getProgressionModel()
        );

        boolean resultFileExists = (serverResult != null);

        // We are back to main progression model
        setProgressionModel(mainProgressionModel);

        // Read and apply the result (only if file exists)
        if (resultFileExists) {

            // Read server result
            mainProgressionModel.setMessage(t("obsdeb.synchro.progress.finishExport"));

            // Apply server result
            hasRejectMessages = synchroClientService.finishExportDataToLocalDb(
                    userId,
                    getContext().getAuthenticationInfo(),
                    context,
                    serverResult,
                    rejectResolver,
                    serverFailed,
                    false
            );

            // Keys that the local result lists as missing on the source side are re-imported from
            // the server, with local edits overridden.
            Multimap<String, String> pksToRevert = context.getResult().getSourceMissingReverts();
            revertPks(pksToRevert);
        }

        // Clean temp files and client server directory
        clean();

        // If server fail but no result file to apply,
        // or no reject message was reported
        // => throw exception to interrupt the process as failed
        // (use exception message as failed message)
        if (serverFailed) {
            // Restore initial error message
            getSynchroUIContext().getProgressionModel().setMessage(serverErrorMessage);
            // Status and message are restored after clean(), because the ack and re-import steps
            // run in between on the same synchro context.
            getSynchroUIContext().setStatus(serverStatus);

            if (!resultFileExists || !hasRejectMessages) {
                // An exception is thrown only when there is nothing else to show: no result file,
                // or a result with no reject messages. A failed status whose result holds rejects
                // returns normally, and postSuccessAction then hands over to
                // postFailedAction(null).
                throw new SynchroException("synchro.status", serverErrorMessage);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void postSuccessAction() {

        // Server export failed
        // => consider this as an error
        if (serverFailed) {
            // Passing null makes postFailedAction log the server message left in the synchro
            // progression model rather than an exception message.
            postFailedAction(null);
            return;
        }

        super.postSuccessAction();
        if (log.isInfoEnabled()) {
            log.info("Synchronization export success");
        }

        // Reset the export context and progress model
        getSynchroUIContext().resetExportContext();
        // The context is reset and saved, so the next export starts from a fresh persisted
        // context.
        getSynchroUIContext().saveExportContext();

        if (!hasData) {
            // The no-data report passes false as the second argument, unlike the success report
            // below.
            getContext().getSynchroHandler().report(t("obsdeb.action.synchro.export.noData"), false);

        } else {
            // Success message
            getContext().getSynchroHandler().report(t("obsdeb.action.synchro.export.success"));
        }

        // Refresh main panel
        ((MainUIHandler) getHandler()).refreshHomeUI();
    }

    /** {@inheritDoc} */
    @Override
    public void postFailedAction(Throwable error) {
        super.postFailedAction(error);

        // The log message is chosen in this order: the exception message, then any server message
        // left in the synchro progression model, then a generic text.
        if (error != null) {
            log.error(t("obsdeb.action.synchro.export.failed.log", error.getMessage()));

        } else if (getSynchroUIContext().getProgressionModel() != null && getSynchroUIContext().getProgressionModel().getMessage() != null) {
            String serverMessage = getSynchroUIContext().getProgressionModel().getMessage();
            log.error(t("obsdeb.action.synchro.export.failed.server.log", serverMessage));

        } else {
            log.error(t("obsdeb.action.synchro.export.failed"));
        }

        // Reset the export context and progress model
        getSynchroUIContext().resetExportContext();
        // The context is reset and saved on failure too, so the next run does not start from this
        // run's persisted state.
        getSynchroUIContext().saveExportContext();

        getContext().getSynchroHandler().report(t("obsdeb.action.synchro.export.failed"));
    }

    /**
     * Reads the result JSON named by the transfer file name in the export directory and maps it
     * with the project's Gson builder. A missing file, unreadable JSON or a null mapping each
     * raise ObsdebTechnicalException.
     */
    private SynchroResult deserializeResultFile() {

        SynchroResult serverResult = null;

        File resultFile = new File(getSynchroUIContext().getExportDirectory(), getSynchroUIContext().getTransferFilename());

        if (!resultFile.exists() || !resultFile.isFile()) {
            // File must exists
            throw new ObsdebTechnicalException("export.resultFile.read", resultFile.getAbsolutePath());
        }

        Reader reader = null;
        try {
            reader = Files.newReader(resultFile, Charsets.UTF_8);
            Gson gson = GsonUtils.newBuilder().create();
            serverResult = gson.fromJson(reader, SynchroResult.class);
        } catch (FileNotFoundException | JsonSyntaxException | JsonIOException ex) {
            throw new ObsdebTechnicalException("read.file", ex, resultFile.getAbsolutePath());
        } finally {
            // closeQuietly runs on every path, including the failing ones, and it accepts the null
            // reader left when newReader itself failed.
            IOUtils.closeQuietly(reader);
        }

        // Gson yields null for empty input, so this check covers a file that parses without error
        // but produces no object.
        if (serverResult == null) {
            throw new ObsdebTechnicalException("export.resultFile.read", resultFile.getAbsolutePath());
        }

        return serverResult;
    }

    /**
     * <p>revertPks.</p>
     *
     * @param pksToRevert a {@link com.google.common.collect.Multimap} object.
     * @throws Exception if any.
     */
    private void revertPks(Multimap<String, String> pksToRevert) throws Exception {
        // A null or empty multimap means there is nothing to re-import and the server is not
        // contacted.
        if (pksToRevert == null || pksToRevert.isEmpty()) {
            return;
        }

        // Re-import missing pks
        getSynchroUIContext().resetImportContext();

        // Prepare import context, with all missing pk in one import
        getSynchroUIContext().setImportData(true);
        // Referential is excluded, so only the data rows listed in the includes are fetched.
        getSynchroUIContext().setImportReferential(false);
        getSynchroUIContext().setImportDataPkIncludes(pksToRevert);
        getSynchroUIContext().setDirection(SynchroDirection.IMPORT);

        // Force override of locally edited rows
        getSynchroUIContext().setImportDataForceEditedRowOverride(true);

        // Do the import
        ImportSynchroStartAction reimportAction = getContext().getActionFactory().createNonBlockingUIAction(getContext().getSynchroHandler(), ImportSynchroStartAction.class);
        // Start and download run on the synchro handler. The apply step is then created on this
        // action's handler and run through the action engine after its prepareAction call.
        reimportAction.executeAndWait();
        ImportSynchroDownloadAction action = getContext().getActionFactory().createNonBlockingUIAction(getContext().getSynchroHandler(), ImportSynchroDownloadAction.class);
        action.executeAndWait();

        ImportSynchroApplyAction applyImportAction = getContext().getActionFactory().createLogicAction(
                getHandler(), ImportSynchroApplyAction.class);
        applyImportAction.prepareAction();
        getContext().getActionEngine().runInternalAction(applyImportAction);

    }

    /**
     * Deletes the temporary directory through forceDeleteOnExit, then its zip and any json file
     * beside it, all derived from dbDirToExport, and finally runs the ack step on the server. It
     * needs dbDirToExport to be set, which doAction ensures by returning earlier when no rows were
     * exported.
     */
    private void clean() throws Exception {
        // Delete temporary DB export directory
        ApplicationIOUtil.forceDeleteOnExit(dbDirToExport, t("obsdeb.error.delete.directory", dbDirToExport.getAbsolutePath()));

        // Delete zipped temporary DB export directory
        File fileToDelete = new File(dbDirToExport.getParent(), dbDirToExport.getName() + ".zip");
        ApplicationIOUtil.deleteFile(fileToDelete, t("obsdeb.error.delete.directory", fileToDelete.getAbsolutePath()));

        // Delete the exported json file, if exists
        fileToDelete = new File(dbDirToExport.getParent(), dbDirToExport.getName() + ".json");
        // The json file is optional, so it is only deleted if present. The zip was created earlier
        // in doAction and is deleted without this check.
        if (fileToDelete.exists()) {
            ApplicationIOUtil.deleteFile(fileToDelete, t("obsdeb.error.delete.directory", fileToDelete.getAbsolutePath()));
        }

        // Acknowledge the export on the server
        ExportSynchroAckAction ackAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ExportSynchroAckAction.class);
        ackAction.executeAndWait();
    }

    /**
     * Show a message when there is no data to export.
     */
    private void showNoDataMessage() {
        getContext().getDialogHelper().showMessageDialog(
                t("obsdeb.action.synchro.export.noData"),
                t("obsdeb.action.synchro.export.result.title")
        );
    }

    /**
     * Do the import - both referential and data - before exporting.
     *
     * @throws Exception if a technical error occurs.
     */
    private void doImport() throws Exception {

        ImportSynchroCheckAction checkAction = getContext().getActionFactory().
                createNonBlockingUIAction(getSynchroHandler(), ImportSynchroCheckAction.class);

        // Reset the check status
        getSynchroUIContext().getSynchroImportContext().setWithData(true);
        // Both flags are set to true before the check, so the check decides afresh. Once it has
        // run, they tell whether referential, data or both need importing.
        getSynchroUIContext().getSynchroImportContext().setWithReferential(true);

        // Silent check
        checkAction.setCheckReferentialOnly(false);
        checkAction.setSilent(true);

        // Run the check action
        checkAction.executeAndWait();

        // Import only if the check found something to import
        final boolean needImport = getSynchroUIContext().getSynchroImportContext().isWithReferential()
                || getSynchroUIContext().getSynchroImportContext().isWithData();

        try {
            // The early return sits inside the try block, so the finally block still switches the
            // direction back to EXPORT.
            if (!needImport) {
                return;
            }

            getSynchroUIContext().setDirection(SynchroDirection.IMPORT);

            // Trigger the import on the server
            if (getConfig().isSynchronizationUsingSynchroServer()) {
                // Server path: start, download and apply, in that order. The apply step runs
                // silently and only when its prepareAction returns true.
                ImportSynchroStartAction importStartAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroStartAction.class);
                importStartAction.executeAndWait();

                // Download synchro file, if need
                ImportSynchroDownloadAction importDownloadAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroDownloadAction.class);
                importDownloadAction.executeAndWait();

                // Apply synchro file (contains referential and/or data)
                ImportSynchroApplyAction importApplyAction = getActionFactory().createLogicAction(handler, ImportSynchroApplyAction.class);
                importApplyAction.setSilent(true);
                if (importApplyAction.prepareAction()) {
                    getActionEngine().runInternalAction(importApplyAction);
                }
            } else {
                // Without a server, a single direct import action replaces the three server steps
                // and uses the same prepareAction gate.
                ImportSynchroDirectAction importAction =
                        getActionFactory().createLogicAction(getSynchroHandler(), ImportSynchroDirectAction.class);
                if (importAction.prepareAction()) {
                    getActionEngine().runInternalAction(importAction);
                }
            }

        } catch (SynchroNoDataException e) {
            // Reset data import context
            getSynchroUIContext().resetImportContext();
            // SynchroNoDataException from any step means the server had nothing to import. The
            // import context is reset and saved, and the export carries on.
            getSynchroUIContext().saveImportContext();
            // No data in synchronisation server - nothing to do

        } finally {
            // The direction always returns to EXPORT, so the steps that follow in doAction see the
            // direction that prepareAction set.
            getSynchroUIContext().setDirection(SynchroDirection.EXPORT);
        }
    }


}
