/*
 * Reuses one check box as the renderer of every boolean cell, so each call resets all of its
 * state: colours from the row's selection, the check from the value, the enabled state from the
 * cell's editability, and the border from focus.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a boolean cell as a centered check box (a Boolean value, or a text such as
 * {@code "true"}). The box is enabled when the cell is editable.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public CheckBoxRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // Boolean.TRUE or the text "TRUE" (parseBoolean ignores case) checks the box; null, "yes"
        // or any other text leaves it unchecked.
        setSelected(value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString()));
        setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        // Without focus an empty 1-pixel border replaces the highlight, so the box keeps an inset
        // instead of losing its border.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : NO_FOCUS_BORDER);
        return this;
    }
}
