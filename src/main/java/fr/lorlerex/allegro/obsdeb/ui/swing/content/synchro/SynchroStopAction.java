/*
 * Stops the server job of a running synchronization. initAction lets the step go on only while the
 * status is RUNNING and a synchronization server is used. doAction picks the job of the current
 * direction and asks the server to stop it. doneAction then marks the run STOPPED, saves that
 * direction's context file and reports it. The jobId field carries the chosen job from doAction to
 * doneAction.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Stop button of the progress card: asks the server to stop the job of the running import or
 * export. The step following the job (its progression polling) then ends with the STOPPED status.
 */
public class SynchroStopAction extends AbstractSynchroAction {

    private static final Log log = LogFactory.getLog(SynchroStopAction.class);

    /** The job stopped by this run (null when none was known). */
    private String jobId;

    public SynchroStopAction(SynchroUIHandler handler) {
        super(handler);
    }

    @Override
    public boolean initAction() {
        super.initAction();
        // False when nothing runs or in direct mode, where there is no server job to stop.
        return getModel().isRunningStatus() && getConfig().isSynchronizationUsingSynchroServer();
    }

    @Override
    public void doAction() throws Exception {
        SynchroRestClientService service = ObsdebServiceLocator.instance().getSynchroRestClientService();
        if (getModel().getDirection() == SynchroDirection.EXPORT) {
            // The service's running export job wins; the job id saved in the model is the
            // fallback, for example after the program restarted.
            jobId = service.getRunningExportJobId() != null ? service.getRunningExportJobId() : getModel().getExportJobId();
            if (jobId != null) {
                service.stopExport(getContext().getAuthenticationInfo(), jobId);
            }
        } else {
            jobId = service.getRunningImportJobId() != null ? service.getRunningImportJobId() : getModel().getImportJobId();
            if (jobId != null) {
                service.stopImport(getContext().getAuthenticationInfo(), jobId);
            }
        }
        // With no job found, doneAction returns early, so the status and the context files stay as
        // they were.
        if (jobId == null && log.isWarnEnabled()) {
            log.warn("No server job to stop");
        }
    }

    @Override
    public void doneAction() {
        if (jobId == null) {
            return;
        }
        getModel().setStatus(SynchroProgressionStatus.STOPPED);
        if (getModel().getDirection() == SynchroDirection.EXPORT) {
            // The context file saved follows the direction, so a restart reads the STOPPED status
            // for the right run.
            getModel().saveExportContext();
        } else {
            getModel().saveImportContext();
        }
        getHandler().report(I18n.t("obsdeb.synchro.report.stop"));
    }

    @Override
    public void disposeAction() {
        super.disposeAction();
        // Cleared after each run so the next run never reuses an earlier job id in doneAction.
        jobId = null;
    }
}
