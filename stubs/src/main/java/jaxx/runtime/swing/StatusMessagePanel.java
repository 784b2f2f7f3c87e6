/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * A status bar: a message on the left; on the right the added widgets, a busy indicator and a
 * clock (shown unless {@link #setShowClock(boolean) hidden}).
 */
public class StatusMessagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JLabel statusLabel = new JLabel(" ");

    /** Holds the widgets added with {@link #addWidget(JComponent, int)}. */
    protected final JPanel widgetsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));

    protected final JXBusyLabel busyLabel = new JXBusyLabel();

    protected final JLabel clockLabel = new JLabel();

    protected final Timer clockTimer;

    public StatusMessagePanel() {
        super(new BorderLayout(4, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(statusLabel, BorderLayout.CENTER);

        widgetsPanel.setOpaque(false);
        busyLabel.setVisible(false);
        widgetsPanel.add(busyLabel);
        widgetsPanel.add(clockLabel);
        add(widgetsPanel, BorderLayout.EAST);

        clockTimer = new Timer(1000, e -> updateClock());
        clockTimer.setInitialDelay(0);
        setShowClock(true);
    }

    /**
     * Adds a widget to the right part of the bar.
     *
     * @param position its place among the added widgets (0 = first); out of range puts it last
     */
    public void addWidget(JComponent widget, int position) {
        int widgets = widgetsPanel.getComponentCount() - 2;
        int index = position < 0 || position > widgets ? widgets : position;
        widgetsPanel.add(widget, index);
        widgetsPanel.revalidate();
        widgetsPanel.repaint();
    }

    /** Shows (and updates every second) or hides the clock. */
    public void setShowClock(boolean showClock) {
        clockLabel.setVisible(showClock);
        if (showClock) {
            clockTimer.start();
        } else {
            clockTimer.stop();
        }
    }

    /** Shows the message (plain text or html). */
    public void setStatus(String status) {
        statusLabel.setText(status == null || status.isEmpty() ? " " : status);
    }

    public void clearStatus() {
        setStatus(null);
    }

    /** Shows or hides the busy indicator. */
    public void setBusy(boolean busy) {
        busyLabel.setBusy(busy);
        busyLabel.setVisible(busy);
    }

    protected void updateClock() {
        clockLabel.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
    }
}
