/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * A layer that, while blocking, stops the user from using the components under it (mouse and key
 * events are swallowed) and paints a light veil over them. Set it on a component with
 * {@link jaxx.runtime.SwingUtil#setLayerUI}, then call {@link #setBlock(boolean)}.
 * <p>
 * One instance serves one layer.
 */
public class BlockingLayerUI extends LayerUI<JComponent> {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_BLOCK = "block";

    /** Color of the veil painted while blocking. */
    protected final Color blockingColor = new Color(255, 255, 255, 110);

    protected boolean block;

    /** Installed on the layer's glass pane while blocking: the glass pane then takes the mouse. */
    private final transient MouseAdapter mouseEater = new MouseAdapter() {
    };

    private transient JLayer<?> layer;

    public boolean isBlock() {
        return block;
    }

    /** Starts or stops blocking the layer's components. May be called from any thread. */
    public void setBlock(boolean block) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setBlock(block));
            return;
        }
        boolean oldValue = this.block;
        this.block = block;
        if (layer != null) {
            updateGlassPane(layer);
            layer.repaint();
        }
        firePropertyChange(PROPERTY_BLOCK, oldValue, block);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        layer = (JLayer<?>) c;
        layer.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        updateGlassPane(layer);
    }

    @Override
    public void uninstallUI(JComponent c) {
        JLayer<?> l = (JLayer<?>) c;
        l.setLayerEventMask(0);
        removeMouseEater(l);
        l.getGlassPane().setVisible(false);
        if (layer == l) {
            layer = null;
        }
        super.uninstallUI(c);
    }

    private void updateGlassPane(JLayer<?> l) {
        JComponent glassPane = l.getGlassPane();
        removeMouseEater(l);
        if (block) {
            glassPane.addMouseListener(mouseEater);
            glassPane.addMouseMotionListener(mouseEater);
            glassPane.addMouseWheelListener(mouseEater);
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
        } else {
            glassPane.setCursor(null);
            glassPane.setVisible(false);
        }
    }

    private void removeMouseEater(JLayer<?> l) {
        JComponent glassPane = l.getGlassPane();
        glassPane.removeMouseListener(mouseEater);
        glassPane.removeMouseMotionListener(mouseEater);
        glassPane.removeMouseWheelListener(mouseEater);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (block) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(blockingColor);
                g2.fillRect(0, 0, c.getWidth(), c.getHeight());
            } finally {
                g2.dispose();
            }
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e, JLayer<? extends JComponent> l) {
        if (block) {
            e.consume();
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends JComponent> l) {
        if (block) {
            e.consume();
        }
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e, JLayer<? extends JComponent> l) {
        if (block) {
            e.consume();
        }
    }

    @Override
    protected void processKeyEvent(KeyEvent e, JLayer<? extends JComponent> l) {
        if (block) {
            e.consume();
        }
    }
}
