package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebWorkerAction;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Base of the steps of a synchronization run (check, start, download, apply confirmation,
 * upload, stop, acknowledgement), run without blocking the UI on the synchronization model.
 * <p>
 * A failure sets the status FAILED and, unless the step runs through
 * {@link #executeAndWait()} (whose caller receives the failure), is reported on the popup.
 */
public abstract class AbstractSynchroAction extends AbstractObsdebWorkerAction<SynchroUIContext, SynchroUI, SynchroUIHandler> {

    private static final Log log = LogFactory.getLog(AbstractSynchroAction.class);

    /** The synchronization site URL of the configuration (set by {@link #initAction()}). */
    protected String baseUri;

    protected AbstractSynchroAction(SynchroUIHandler handler) {
        super(handler, false);
    }

    @Override
    public boolean initAction() {
        URL url = getConfig().getSynchronizationSiteUrl();
        baseUri = url == null ? null : url.toString();
        return true;
    }

    @Override
    public void failedAction(Throwable error) {
        log.error("Synchronization step " + getClass().getSimpleName() + " failed", error);
        getModel().setStatus(SynchroProgressionStatus.FAILED);
        if (!isWait()) {
            getHandler().report(I18n.t("obsdeb.synchro.report.failed.detail", getErrorMessage(error)));
        }
    }

    /** The first message of the error or its causes that says more than its cause's name. */
    protected static String getErrorMessage(Throwable error) {
        Throwable current = error;
        while (current != null) {
            String message = current.getMessage();
            if (StringUtils.isNotBlank(message)
                    && (current.getCause() == null || !message.equals(current.getCause().toString()))) {
                return message;
            }
            current = current.getCause();
        }
        return String.valueOf(error);
    }
}
