package fr.lorlerex.allegro.obsdeb.ui.swing.util.listener;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Mouse listener telling when the mouse comes over a component and when it leaves it, children
 * included: moving from the component onto one of its children is not leaving it.
 *
 * <p>When the mouse leaves a child straight out of the component, only the child gets the event;
 * a {@link MouseHoverDispatchListener} added to the children (for example with
 * {@code ObsdebUIUtil.addComponentTreeMouseListener}) passes their enter and exit events on to
 * the hover listeners of their ancestors.</p>
 */
public abstract class MouseHoverListener extends MouseAdapter {

    private boolean hover;

    /** The mouse came over the component. */
    public abstract void mouseHoverEntered(MouseEvent e);

    /** The mouse left the component (and its children). */
    public abstract void mouseHoverExited(MouseEvent e);

    public boolean isHover() {
        return hover;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!hover) {
            hover = true;
            mouseHoverEntered(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        Component component = e.getComponent();
        if (hover && (component == null || !component.contains(e.getPoint()))) {
            hover = false;
            mouseHoverExited(e);
        }
    }

    public static MouseHoverDispatchListener newMouseHoverDispatchListener() {
        return new MouseHoverDispatchListener();
    }

    /**
     * Passes the enter and exit events of a child component on to the hover listeners of its
     * ancestors (in the ancestor's coordinates).
     */
    public static class MouseHoverDispatchListener extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            dispatch(e, true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            dispatch(e, false);
        }

        private void dispatch(MouseEvent e, boolean entered) {
            Component source = e.getComponent();
            if (source == null) {
                return;
            }
            for (Component ancestor = source.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                for (MouseListener listener : ancestor.getMouseListeners()) {
                    if (listener instanceof MouseHoverListener) {
                        MouseEvent converted = SwingUtilities.convertMouseEvent(source, e, ancestor);
                        if (entered) {
                            listener.mouseEntered(converted);
                        } else {
                            listener.mouseExited(converted);
                        }
                    }
                }
            }
        }
    }
}
