/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorMessage;

/**
 * Draws an error mark (a red frame and a small red badge in the lower left corner) over an
 * editor wrapped in a {@link JLayer} while one of its properties is in error. Repaints when the
 * validator's messages change.
 */
public class ImageValidationUI extends LayerUI<JComponent> {

    private static final Color ERROR_COLOR = new Color(220, 0, 0);

    private static final int BADGE_SIZE = 9;

    protected final SwingValidator<?> validator;

    protected final String[] properties;

    protected final List<JLayer<?>> layers = new ArrayList<>();

    protected final PropertyChangeListener listener = evt -> refresh();

    public ImageValidationUI(SwingValidator<?> validator, String... properties) {
        this.validator = validator;
        this.properties = properties;
    }

    /** @return the messages about the properties of the editor */
    public List<SwingValidatorMessage> getErrors() {
        List<SwingValidatorMessage> result = new ArrayList<>();
        for (String property : properties) {
            result.addAll(validator.getFieldMessages(property));
        }
        return result;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        layers.add((JLayer<?>) c);
        if (layers.size() == 1) {
            validator.addPropertyChangeListener(SwingValidator.MESSAGES_PROPERTY, listener);
        }
        refresh();
    }

    @Override
    public void uninstallUI(JComponent c) {
        layers.remove(c);
        if (layers.isEmpty()) {
            validator.removePropertyChangeListener(SwingValidator.MESSAGES_PROPERTY, listener);
        }
        super.uninstallUI(c);
    }

    protected void refresh() {
        for (JLayer<?> layer : layers) {
            layer.repaint();
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (getErrors().isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(ERROR_COLOR);
            g2.setStroke(new BasicStroke(1f));
            g2.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
            int y = c.getHeight() - BADGE_SIZE - 1;
            g2.fillOval(1, y, BADGE_SIZE, BADGE_SIZE);
            g2.setColor(Color.WHITE);
            int x = 1 + BADGE_SIZE / 2;
            g2.drawLine(x, y + 2, x, y + BADGE_SIZE - 4);
            g2.drawLine(x, y + BADGE_SIZE - 2, x, y + BADGE_SIZE - 2);
        } finally {
            g2.dispose();
        }
    }
}
