/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.nuiton.jaxx.application.swing.ApplicationUIContext;
import org.nuiton.jaxx.application.type.ApplicationProgressionModel;

/**
 * The small window shown (after a short delay, so quick actions show nothing) while a blocking
 * action runs: the action's description, the progression message and a progress bar following
 * the action's progression model (indeterminate when there is none or it has no total).
 */
public class ApplicationActionUI extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Delay before the window shows, in milliseconds. */
    protected static final int SHOW_DELAY = 500;

    /** Refresh period of the progression, in milliseconds. */
    protected static final int REFRESH_PERIOD = 150;

    protected final transient ApplicationUIContext context;

    protected final JLabel actionLabel = new JLabel(" ");

    protected final JLabel messageLabel = new JLabel(" ");

    protected final JProgressBar progressBar = new JProgressBar();

    private final Timer showTimer;

    private final Timer refreshTimer;

    private transient AbstractApplicationAction<?, ?, ?> action;

    public ApplicationActionUI(Window frame, ApplicationUIContext context) {
        super(frame != null ? frame : context.getMainUI(), ModalityType.MODELESS);
        this.context = context;
        setUndecorated(true);
        setFocusableWindowState(false);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        content.add(actionLabel, BorderLayout.NORTH);
        content.add(progressBar, BorderLayout.CENTER);
        content.add(messageLabel, BorderLayout.SOUTH);
        content.setPreferredSize(new Dimension(400, 90));
        setContentPane(content);
        pack();

        showTimer = new Timer(SHOW_DELAY, e -> {
            // not over a dialog the action opened to ask the user something
            if (action != null && !isModalDialogShowing()) {
                refresh();
                setLocationRelativeTo(getOwner());
                setVisible(true);
            }
        });
        showTimer.setRepeats(false);
        refreshTimer = new Timer(REFRESH_PERIOD, e -> refresh());
    }

    /** Follows the action; the window shows after {@link #SHOW_DELAY} unless closed before. */
    public void open(AbstractApplicationAction<?, ?, ?> action) {
        SwingUtilities.invokeLater(() -> {
            this.action = action;
            refresh();
            showTimer.restart();
            refreshTimer.start();
        });
    }

    /** Stops following the action and hides the window. */
    public void close() {
        SwingUtilities.invokeLater(() -> {
            showTimer.stop();
            refreshTimer.stop();
            action = null;
            setVisible(false);
        });
    }

    private static boolean isModalDialogShowing() {
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                return true;
            }
        }
        return false;
    }

    protected void refresh() {
        if (action == null) {
            return;
        }
        String title = action.getActionDescription() != null ? action.getActionDescription() : action.getActionName();
        actionLabel.setText(title == null ? " " : title);
        ApplicationProgressionModel model = action.getProgressionModel();
        if (model == null || model.isIndeterminate() || model.getTotal() <= 0) {
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(false);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setMinimum(0);
            progressBar.setMaximum(model.getTotal());
            progressBar.setValue(Math.min(model.getCurrent(), model.getTotal()));
            progressBar.setStringPainted(true);
        }
        String message = model == null ? null : model.getMessage();
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
    }
}
