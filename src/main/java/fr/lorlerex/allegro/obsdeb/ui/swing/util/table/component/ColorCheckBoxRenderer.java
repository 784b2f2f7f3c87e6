package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * A check box renderer whose checked cells take the given background color (the selection
 * color still wins on selected rows).
 */
public class ColorCheckBoxRenderer extends CheckBoxRenderer {

    private static final long serialVersionUID = 1L;

    private final Color checkedColor;

    public ColorCheckBoxRenderer(Color checkedColor) {
        this.checkedColor = checkedColor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected() && !isSelected) {
            setBackground(checkedColor);
        }
        return this;
    }
}
