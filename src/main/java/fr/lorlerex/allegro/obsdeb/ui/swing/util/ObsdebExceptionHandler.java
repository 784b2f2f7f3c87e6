/*
 * Logs each uncaught error, then shows its message in an error dialog on the Swing event thread
 * when an application context with an error helper exists and a display is available.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles the errors nothing caught: logs them and shows them in an error dialog (through the
 * application context's error helper, once there is one).
 */
public class ObsdebExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Log log = LogFactory.getLog(ObsdebExceptionHandler.class);

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        log.error("Uncaught error in thread " + thread.getName(), error);
        ObsdebUIContext context = ObsdebUIContext.getInstance();
        if (context == null || context.getErrorHelper() == null || GraphicsEnvironment.isHeadless()) {
            return;
        }
        Throwable cause = error;
        // Walks down the cause chain to the first cause with a message. For example, an error with
        // a null message that wraps an IOException with a message shows the IOException's message.
        while (cause.getCause() != null && cause.getLocalizedMessage() == null) {
            cause = cause.getCause();
        }
        String message = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : cause.getClass().getName();
        Runnable show = () -> {
            try {
                context.getErrorHelper().showErrorDialog(message, error);
            } catch (RuntimeException e) {
                log.error("Could not show the error", e);
            }
        };
        // On the event thread the dialog opens at once; from any other thread it is queued there.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }
}
