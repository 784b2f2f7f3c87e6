/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.renderer), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.nuiton.decorator.Decorator;

/**
 * Shows a cell value as its decorator turns it into text.
 */
public class DecoratorTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final Decorator<?> decorator;

    /** Whether the cell's tool tip shows its text too (handy for cut texts). */
    protected final boolean showToolTipText;

    public DecoratorTableCellRenderer(Decorator<?> decorator) {
        this(decorator, false);
    }

    /**
     * @param decorator       turns values into text
     * @param showToolTipText also show the text as the cell's tool tip
     */
    public DecoratorTableCellRenderer(Decorator<?> decorator, boolean showToolTipText) {
        this.decorator = decorator;
        this.showToolTipText = showToolTipText;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        String text = value == null ? "" : decorator.toString(value);
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        if (showToolTipText) {
            setToolTipText(text.isEmpty() ? null : text);
        }
        return this;
    }
}
