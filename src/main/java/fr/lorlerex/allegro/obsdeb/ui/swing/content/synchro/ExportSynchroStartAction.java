/*
 * Starts an export synchronization job on the remote server through the REST client service and
 * records the result in the shared synchro model. initAction clears the progression model, sets
 * its total to 100 and shows the progress card. doAction sends the export context and progression
 * model to startExport, then maps the returned status string onto the model. doneAction saves the
 * export context, and failedAction rethrows any error as an ObsdebTechnicalException. A job id
 * already held by the model marks a restart, so a FAILED answer then resets and saves the export
 * context instead of setting a failed status.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionVO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>ExportSynchroStartAction class.</p>
 */
public class ExportSynchroStartAction extends AbstractSynchroAction {

    /**
     * Constant <code>serialVersionUID=-6085240502135496181L</code>
     */
    private static final long serialVersionUID = -6085240502135496181L;

    /**
     * Constant <code>log</code>
     */
    private static final Log log = LogFactory.getLog(ExportSynchroStartAction.class);

    /**
     * <p>Constructor for ExportSynchroStartAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler} object.
     */
    public ExportSynchroStartAction(SynchroUIHandler handler) {
        super(handler);
    }

    /**
     * {@inheritDoc}
     *
     * @return a boolean.
     */
    @Override
    public boolean initAction() {

        super.initAction();

        getModel().getProgressionModel().clear();
        // A total of 100 lets progress read as a percentage; this same progression model is passed
        // to startExport in doAction.
        getModel().getProgressionModel().setTotal(100);
        getHandler().showProgressCard();

        return true;

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction() throws Exception {

        // Contact remote site and start export synchro on server
        if (log.isDebugEnabled()) {
            // baseUri is inherited from the base action and is only logged at debug level.
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        // Already started
        boolean silentIfErrorOrNoData = getModel().getExportJobId() != null;

        AuthenticationInfo authenticationInfo = getContext().getAuthenticationInfo();

        SynchroRestClientService service = ObsdebServiceLocator.instance().getSynchroRestClientService();

        SynchroProgressionVO serverExportResult = service.startExport(authenticationInfo, getModel().getSynchroExportContext(), getModel().getProgressionModel());
        // Enum.valueOf throws IllegalArgumentException for a status name that is not a
        // SynchroProgressionStatus constant and NullPointerException for null, so either ends
        // doAction with an exception.
        SynchroProgressionStatus serverExportStatus = SynchroProgressionStatus.valueOf(serverExportResult.getStatus());

        // Synchro job not started on remote server
        if (silentIfErrorOrNoData && serverExportStatus == SynchroProgressionStatus.FAILED) {
            // Reset action context, to force a new export
            getModel().resetExportContext();
            // The cleared context is saved at once, and the model status is left untouched on this
            // path, so a FAILED answer on a restart is not shown as a failure.
            getModel().saveExportContext();
        }

        // Synchro job failed
        else if (serverExportStatus == SynchroProgressionStatus.FAILED) {
            // A first start that fails stores FAILED and records no job id.
            getModel().setStatus(serverExportStatus);
        }

        // Started
        else if (getModel().getStatus() == SynchroProgressionStatus.RUNNING) {
            // This branch tests the status already in the model, not the server answer, and it is
            // the only branch that stores the returned job id. For example, with no job id and a
            // RUNNING model, the id is saved; the next call then sees a non-null id and takes the
            // silent path on FAILED.
            getModel().setStatus(serverExportStatus);
            getModel().setExportJobId(serverExportResult.getJobId());
        }

        // Otherwise, keep the server status
        else {
            getModel().setStatus(serverExportStatus);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doneAction() {

        // Saves the export context after doAction, so the status and job id set there are kept.
        getModel().saveExportContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failedAction(Throwable ex) {
        // The error is wrapped under the execute.action key and rethrown, without saving the
        // export context here.
        throw new ObsdebTechnicalException("execute.action", ex);
    }

}

// ExportSynchroStartAction
