/*
 * Draws a cell through DefaultTableCellRenderer after turning numbers into text, then styles it by
 * its row. getRow finds the row model either from a tree table node's user object or from the
 * table model entry of the view row. A row whose isCalculated is true gets an italic font and,
 * unless selected, the given color. The single component is reused for every cell, so alignment,
 * font and color are set again on each call.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Draws the values of a column, in the given color and in italics on computed rows (rows whose
 * {@link AbstractObsdebRowUIModel#isCalculated()} is true). Numbers are right-aligned with at
 * most three decimals.
 */
public class CalculatedCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Color calculatedColor;

    public CalculatedCellRenderer(Color calculatedColor) {
        this.calculatedColor = calculatedColor;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // The pattern keeps up to three decimals, drops trailing zeros and keeps at least one
        // integer digit: 3.14159 shows as 3.142, 4.0 as 4 and 0.5 as 0.5.
        Object shown = value instanceof Number ? new DecimalFormat("0.###").format(value) : value;
        super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
        setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEADING);
        AbstractObsdebRowUIModel<?, ?> rowModel = getRow(table, row);
        boolean calculated = rowModel != null && rowModel.isCalculated();
        setFont(calculated ? table.getFont().deriveFont(Font.ITALIC) : table.getFont());
        // Only unselected calculated rows take the given color; a selected row, calculated or not,
        // takes the table's selection foreground.
        if (calculated && !isSelected) {
            setForeground(calculatedColor);
        } else {
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        }
        return this;
    }

    /** The row model of a view row, in a tree table or in a table of rows; null otherwise. */
    private static AbstractObsdebRowUIModel<?, ?> getRow(JTable table, int row) {
        if (table instanceof JXTreeTable) {
            // A row with no tree path gives no row model.
            TreePath path = ((JXTreeTable) table).getPathForRow(row);
            Object node = path == null ? null : path.getLastPathComponent();
            if (node instanceof AbstractObsdebTreeTableNode) {
                Object userObject = ((AbstractObsdebTreeTableNode<?, ?>) node).getUserObject();
                return userObject instanceof AbstractObsdebRowUIModel ? (AbstractObsdebRowUIModel<?, ?>) userObject : null;
            }
            return null;
        }
        if (table.getModel() instanceof AbstractObsdebTableModel) {
            // The view row is turned into a model row, so sorting or filtering the table does not
            // pick another row's entry.
            int modelRow = table.convertRowIndexToModel(row);
            return ((AbstractObsdebTableModel<?>) table.getModel()).getEntry(modelRow);
        }
        return null;
    }
}
