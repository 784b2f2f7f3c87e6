package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as a centered icon (no text) chosen from the cell value, with a tool tip.
 *
 * @param <T> the value type
 */
public abstract class IconCellRenderer<T> extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public IconCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /** Icon of a (non-null) value. */
    protected abstract Icon getIcon(T object);

    /** Tool tip of a (non-null) value; none by default. */
    protected String getToolTipText(T object) {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        T object = (T) value;
        setIcon(object == null ? null : getIcon(object));
        setToolTipText(object == null ? null : getToolTipText(object));
        return this;
    }
}
