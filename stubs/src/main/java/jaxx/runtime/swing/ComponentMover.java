/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Lets the user move a window (e.g. an undecorated one) by dragging it, or one of its registered
 * components, with the mouse.
 */
public class ComponentMover extends MouseAdapter {

    /** Mouse position on screen at the last press or drag. */
    private Point lastPoint;

    /** Starts dragging on each component: the window holding it moves. */
    public void registerComponent(Component... components) {
        for (Component component : components) {
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        lastPoint = e.getLocationOnScreen();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        lastPoint = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (lastPoint == null) {
            return;
        }
        Component source = e.getComponent();
        Window window = source instanceof Window ? (Window) source : SwingUtilities.getWindowAncestor(source);
        if (window == null) {
            return;
        }
        Point point = e.getLocationOnScreen();
        Point location = window.getLocation();
        window.setLocation(location.x + point.x - lastPoint.x, location.y + point.y - lastPoint.y);
        lastPoint = point;
    }
}
