package fr.lorlerex.allegro.obsdeb.ui.swing.util.component;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import jaxx.runtime.swing.renderer.DecoratorListCellRenderer;

import org.nuiton.decorator.Decorator;

/**
 * A list renderer showing each value as its decorator turns it into text, with that text as tool
 * tip too (handy when the list is too narrow for the text).
 */
public class ToolTipListCellRenderer extends DecoratorListCellRenderer {

    public ToolTipListCellRenderer(Decorator<?> decorator) {
        super(decorator);
    }

    public ToolTipListCellRenderer(ListCellRenderer<?> delegate, Decorator<?> decorator) {
        super(delegate, decorator);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (component instanceof JComponent) {
            String text = value == null ? null : decorator.toString(value);
            ((JComponent) component).setToolTipText(text == null || text.isEmpty() ? null : text);
        }
        return component;
    }
}
