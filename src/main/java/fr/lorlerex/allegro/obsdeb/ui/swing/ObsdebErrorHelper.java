package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Shows errors and warnings to the user (over the main window), logging them too. May be called
 * from any thread.
 */
public class ObsdebErrorHelper {

    private static final Log log = LogFactory.getLog(ObsdebErrorHelper.class);

    protected final ObsdebUIContext context;

    public ObsdebErrorHelper(ObsdebUIContext context) {
        this.context = context;
    }

    /**
     * Shows the message and, when there is an error, its stack trace in a scrollable detail.
     */
    public void showErrorDialog(String message, Throwable error) {
        if (log.isErrorEnabled()) {
            log.error(message, error);
        }
        String text = message != null ? message
                : error != null && error.getMessage() != null ? error.getMessage() : I18n.t("obsdeb.error.unknown");
        // a business failure is the user's to act on: its message alone, the trace stays in the log
        Throwable detail = error instanceof ObsdebBusinessException ? null : error;
        context.getDialogHelper().showErrorDialog(text, null, detail, I18n.t("obsdeb.error.title"));
    }

    public void showErrorDialog(String message) {
        showErrorDialog(message, null);
    }

    public void showWarningDialog(String message) {
        if (log.isWarnEnabled()) {
            log.warn(message);
        }
        context.getDialogHelper().showWarningDialog(message, I18n.t("obsdeb.warning.title"));
    }
}
