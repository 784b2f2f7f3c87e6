/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.nuiton.i18n.I18n;

/**
 * A status-bar button showing how many errors the registered validators have; clicking it pops
 * up the list of their messages ("label: text").
 */
public class SwingValidatorMessageWidget extends JButton {

    private static final long serialVersionUID = 1L;

    /** Registered from the action thread too (screens loading), read on the event thread. */
    protected final List<SwingValidator<?>> validators = new CopyOnWriteArrayList<>();

    protected final PropertyChangeListener listener = evt -> refresh();

    protected final JList<SwingValidatorMessage> list = new JList<>();

    protected final JPopupMenu popup = new JPopupMenu();

    public SwingValidatorMessageWidget() {
        setIcon(new DotIcon());
        setFocusable(false);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(450, 150));
        popup.add(scroll);
        addActionListener(e -> showMessages());
        refresh();
    }

    public void registerValidator(SwingValidator<?> validator) {
        if (validator == null || validators.contains(validator)) {
            return;
        }
        validators.add(validator);
        validator.addPropertyChangeListener(SwingValidator.MESSAGES_PROPERTY, listener);
        refresh();
    }

    public void clearValidators() {
        for (SwingValidator<?> validator : validators) {
            validator.removePropertyChangeListener(SwingValidator.MESSAGES_PROPERTY, listener);
        }
        validators.clear();
        refresh();
    }

    /** The messages of all registered validators. */
    public List<SwingValidatorMessage> getMessages() {
        List<SwingValidatorMessage> result = new ArrayList<>();
        for (SwingValidator<?> validator : validators) {
            result.addAll(validator.getMessages());
        }
        return result;
    }

    protected void refresh() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refresh);
            return;
        }
        List<SwingValidatorMessage> messages = getMessages();
        setText(String.valueOf(messages.size()));
        setToolTipText(I18n.t("jaxx.validator.widget.tip", messages.size()));
        list.setListData(messages.toArray(new SwingValidatorMessage[0]));
        if (messages.isEmpty()) {
            popup.setVisible(false);
        }
        repaint();
    }

    protected void showMessages() {
        if (getMessages().isEmpty()) {
            return;
        }
        popup.pack();
        popup.show(this, 0, -popup.getPreferredSize().height);
    }

    /** A dot: red while there are errors, grey otherwise. */
    protected class DotIcon implements Icon {

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getMessages().isEmpty() ? Color.GRAY : new Color(220, 0, 0));
            g2.fillOval(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return 14;
        }

        @Override
        public int getIconHeight() {
            return 14;
        }
    }
}
