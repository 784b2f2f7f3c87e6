/*
 * Runs a synchronization import directly from the remote side, with no downloaded directory, then
 * refreshes local caches and the database context like the file-based import does. prepareAction
 * shows the progress card. doAction marks and saves the import context as RUNNING, calls
 * importFromAdagio, then resets or saves the import context depending on whether the user is
 * authenticated. The silent flag skips the parent screen change and the parent failure handling,
 * and is passed negated to each report.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.synchro.service.client.vo.SynchroImportResult;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroRejectedRowUIResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class ImportSynchroDirectAction extends AbstractChangeScreenAction {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ImportSynchroDirectAction.class);

    /**
     * When true, reports get a false flag, and the parent doAction and parent postFailedAction are
     * not run.
     */
    private boolean silent = false;

    public ImportSynchroDirectAction(MainUIHandler handler) {
        super(handler, true, ObsdebScreen.HOME);
        setActionDescription(I18n.t("obsdeb.action.synchro.import.title"));
    }

    private SynchroUIContext getSynchroUIContext() {
        return getContext().getSynchroContext();
    }

    private SynchroUIHandler getSynchroHandler() {
        return getContext().getSynchroHandler();
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public boolean prepareAction() throws Exception {

        super.prepareAction();

        // Show progression UI model in popup
        getSynchroHandler().showProgressCard();

        // hide any message
        getSynchroHandler().hidePopup();

        return true;
    }

    @Override
    public void doAction() throws Exception {
        final ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        // 103 is the 100 units given to the import plus 3 later steps: postAction, then
        // saveContext or the single increment in the unauthenticated branch, then the final
        // increment.
        progressionModel.setTotal(103);
        progressionModel.setCurrent(0);

        // Set start status
        getSynchroUIContext().setStatus(SynchroProgressionStatus.RUNNING);
        // This sets up the synchro context's own progression model, which is separate from the
        // action's model created above.
        getSynchroUIContext().getProgressionModel().setMessage(getSynchroUIContext().getTitle());
        getSynchroUIContext().getProgressionModel().setIndeterminate(true);

        // Save import context UI (such as status running)
        getSynchroUIContext().saveImportContext();

        // -- Launch synchronization ---//

        final SynchroClientService service = ObsdebServiceLocator.instance().getSynchroClientService();

        SynchroImportContextVO context = getSynchroUIContext().getSynchroImportContext();
        SynchroImportResult result = service.importFromAdagio(
                SecurityContextHelper.getObsdebUserId(),
                context,
                new SynchroRejectedRowUIResolver(getContext().getDialogHelper(), true),
                getProgressionModel(),
                100);

        // Read from the result before the caches are cleared, and applied below between
        // clearDbContext and checkDbContext.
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

            getContext().clearDbContext();
            getContext().setRunPostImportAction(needVesselDenormalizationUpdate);
            getContext().checkDbContext();
        }

        // check if authenticated
        if (!getContext().isAuthenticated()) {
            if (log.isInfoEnabled()) { log.warn(I18n.t("obsdeb.action.synchro.import.success.notAuthenticated")); }

            // reset import UI context
            getSynchroUIContext().resetImportContext();
            // Without authentication, only the import context is reset; no sync dates are stored.
            getSynchroHandler().report(I18n.t("obsdeb.action.synchro.import.success.notAuthenticated"), !silent);
            progressionModel.increments(1); // jump over save context

        } else {

            // increment progression (because it's authenticated, there is more steps)
            progressionModel.increments(I18n.t("obsdeb.synchro.progress.saveContext"));

            // reset import UI context
            getSynchroUIContext().resetImportContext();

            // update config synchronization date
            if (getSynchroUIContext().isImportReferential()) {
                // A date is stored only for the parts selected for import, then
                // saveImportContext(true, true) persists them.
                getSynchroUIContext().setImportReferentialUpdateDate(result.getReferentialSynchronizationDate());
            }

            if (getSynchroUIContext().isImportData()) {
                getSynchroUIContext().setImportDataUpdateDate(result.getDataSynchronizationDate());
            }

            // reset some parameter boolean, but keep some fields values
            getSynchroUIContext().saveImportContext(true, true/*reset dates*/);
            getSynchroHandler().report(I18n.t("obsdeb.action.synchro.import.success"), !silent);
        }

        // The final unit, reached on both branches, completing the 103 total.
        progressionModel.increments(1);

        // no silent, execute this action parent to reload ui
        if (!silent) {
            // The parent was built with ObsdebScreen.HOME and handles the screen change; silent
            // runs skip it.
            super.doAction();
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // reload database manager text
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
            super.postFailedAction(error);
        }

        // Reported whatever the silent flag, and the status is set to FAILED in every case.
        getSynchroHandler().report(I18n.t("obsdeb.synchro.report.failed"), !silent);

        getSynchroUIContext().setStatus(SynchroProgressionStatus.FAILED);
        log.error("Synchronization import failed");
    }
}
