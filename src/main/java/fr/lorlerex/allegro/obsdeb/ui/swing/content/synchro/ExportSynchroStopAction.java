/*
 * Asks the remote server to stop the running export job, then marks the export as stopped locally.
 * initAction lets the action go ahead only while the model reports a running status. doAction
 * sends the authentication info and the export job id from the context's synchro context to
 * stopExport. doneAction sets STOPPED, saves the export context and reports a localized stop
 * message.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * <p>ExportSynchroStopAction class.</p>
 */
public class ExportSynchroStopAction extends AbstractSynchroAction {

    /**
     * Constant <code>log</code>
     */
    private static final Log log = LogFactory.getLog(ExportSynchroStopAction.class);

    /**
     * <p>Constructor for ExportSynchroStopAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler} object.
     */
    public ExportSynchroStopAction(SynchroUIHandler handler) {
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

        // The result is false unless the model is in a running state; the job id used in doAction
        // comes from the context's synchro context, not from this model.
        return getModel().isRunningStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction() throws Exception {

        // Contact remote site and stop export synchro on server
        if (log.isDebugEnabled()) {
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        ObsdebServiceLocator.instance()
                .getSynchroRestClientService()
                .stopExport(
                        getContext().getAuthenticationInfo(),
                        getContext().getSynchroContext().getExportJobId());

    }

    /** {@inheritDoc} */
    @Override
    public void doneAction() {

        // STOPPED is set only after stopExport returns, and it is saved before the report, so the
        // stored context matches what the user is told.
        getModel().setStatus(SynchroProgressionStatus.STOPPED);

        getModel().saveExportContext();

        getHandler().report(I18n.t("obsdeb.synchro.report.stop"));
    }

}

// ExportSynchroStopAction
