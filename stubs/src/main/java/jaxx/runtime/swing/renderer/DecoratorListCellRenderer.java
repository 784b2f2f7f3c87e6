/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.renderer), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.nuiton.decorator.Decorator;

/**
 * Shows a list value as its decorator turns it into text. The component comes from a delegate
 * renderer (a {@link DefaultListCellRenderer} unless one is given), which gets the value itself;
 * when that component is a label its text is then replaced by the decorated text.
 */
public class DecoratorListCellRenderer implements ListCellRenderer<Object> {

    protected final ListCellRenderer<Object> delegate;

    protected final Decorator<?> decorator;

    public DecoratorListCellRenderer(Decorator<?> decorator) {
        this(new DefaultListCellRenderer(), decorator);
    }

    @SuppressWarnings("unchecked")
    public DecoratorListCellRenderer(ListCellRenderer<?> delegate, Decorator<?> decorator) {
        this.delegate = (ListCellRenderer<Object>) delegate;
        this.decorator = decorator;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (component instanceof JLabel) {
            ((JLabel) component).setText(value == null ? "" : decorator.toString(value));
        }
        return component;
    }
}
