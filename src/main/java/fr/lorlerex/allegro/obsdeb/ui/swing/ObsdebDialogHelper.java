package fr.lorlerex.allegro.obsdeb.ui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.i18n.I18n;

/**
 * Modal dialogs (JOptionPane) over the main window. They may be called from any thread: the
 * dialog is shown on the event thread and the call returns once it is closed.
 */
public class ObsdebDialogHelper {

    protected final ObsdebUIContext context;

    public ObsdebDialogHelper(ObsdebUIContext context) {
        this.context = context;
    }

    /**
     * @param optionType a JOptionPane option type (e.g. {@link JOptionPane#OK_CANCEL_OPTION})
     * @return the JOptionPane answer (e.g. {@link JOptionPane#OK_OPTION}, {@link JOptionPane#CLOSED_OPTION})
     */
    public int showConfirmDialog(String message, String title, int optionType) {
        return callOnEdt(() -> JOptionPane.showConfirmDialog(getParent(), message, title, optionType,
                JOptionPane.QUESTION_MESSAGE));
    }

    public void showMessageDialog(String message, String title) {
        show(message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void showWarningDialog(String message, String title) {
        show(message, title, JOptionPane.WARNING_MESSAGE);
    }

    public void showErrorDialog(String message) {
        showErrorDialog(message, null, null, null);
    }

    /**
     * Shows an error with, under the message, a scrollable detail (HTML when it starts with
     * {@code <html>}) and the stack trace of the error, when given.
     *
     * @param message the message
     * @param detail  the detail (null: none)
     * @param error   the cause (null: none)
     * @param title   the dialog title (null: the default error title)
     */
    public void showErrorDialog(String message, String detail, Throwable error, String title) {
        String dialogTitle = title != null ? title : I18n.t("obsdeb.error.title");
        if (StringUtils.isBlank(detail) && error == null) {
            show(message, dialogTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        callOnEdt(() -> {
            JPanel panel = new JPanel(new BorderLayout(0, 10));
            panel.add(new JLabel(wrap(message)), BorderLayout.NORTH);
            String text = StringUtils.isBlank(detail) ? stackTrace(error) : detail;
            Component detailComponent;
            if (StringUtils.startsWithIgnoreCase(text.trim(), "<html>")) {
                JEditorPane pane = new JEditorPane("text/html", text);
                pane.setEditable(false);
                detailComponent = pane;
            } else {
                JTextArea area = new JTextArea(text);
                area.setEditable(false);
                detailComponent = area;
            }
            JScrollPane scroll = new JScrollPane(detailComponent);
            scroll.setPreferredSize(new Dimension(500, 200));
            panel.add(scroll, BorderLayout.CENTER);
            JOptionPane.showMessageDialog(getParent(), panel, dialogTitle, JOptionPane.ERROR_MESSAGE);
            return null;
        });
    }

    protected void show(String message, String title, int messageType) {
        callOnEdt(() -> {
            JOptionPane.showMessageDialog(getParent(), message, title, messageType);
            return null;
        });
    }

    /** A long plain message as HTML of a fixed width, so that the error dialog stays within the screen. */
    static String wrap(String message) {
        if (message == null || message.length() <= 100 || StringUtils.startsWithIgnoreCase(message.trim(), "<html>")) {
            return message;
        }
        String html = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        return "<html><body style='width: 450px'>" + html + "</body></html>";
    }

    /** The main window, or null before it is built. */
    protected Component getParent() {
        return context == null ? null : context.getMainUI();
    }

    static String stackTrace(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Runs on the event thread (waiting for it) and returns the result. */
    @SuppressWarnings("unchecked")
    static <T> T callOnEdt(Callable<T> callable) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return callable.call();
            }
            Object[] result = new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return (T) result[0];
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
