/*
 * Configures a SwingX table with fixed column widths and custom cell handling for its rows other
 * than the first and last. In those middle rows, column 1 is drawn as a check box that is greyed
 * out when the cell is not editable, and it is edited with the table's Boolean editor; column 2
 * uses the Integer editor. The first and last rows fall back to the defaults. The editors and
 * renderer are fetched once in the constructor and reused for every cell.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

public class MetierRowHeaderTable extends JXTable {

    /**
     * Pixel widths. Column 0 only gets a minimum, so it absorbs extra space; columns 1 and 2 are
     * pinned by equal minimum and maximum.
     */
    private final static int COL_METIER_SIZE = 300;
    private final static int COL_ACTIVE_SIZE = 60;
    private final static int COL_TRIPS_SIZE = 88;

    private final DefaultCellEditor integerEditor;
    private final DefaultCellEditor checkBoxEditor;
    private final CheckBoxRenderer checkBoxRenderer;

    public MetierRowHeaderTable() {
        // Cached so getCellEditor can force these editors by column, whatever class the model
        // reports for that column.
        this.integerEditor = (DefaultCellEditor) getDefaultEditor(Integer.class);
        this.checkBoxEditor = (DefaultCellEditor) getDefaultEditor(Boolean.class);
        this.checkBoxRenderer = new CheckBoxRenderer((DefaultTableRenderer) getDefaultRenderer(Boolean.class));
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);

        // Widths are reapplied after every model event. Any non-empty model must have at least
        // three columns here.
        if (getColumnCount() > 0) {
            TableColumnModel tcm = getColumnModel();
            tcm.getColumn(0).setMinWidth(COL_METIER_SIZE);

            tcm.getColumn(1).setMinWidth(COL_ACTIVE_SIZE);
            tcm.getColumn(1).setMaxWidth(COL_ACTIVE_SIZE);

            tcm.getColumn(2).setMinWidth(COL_TRIPS_SIZE);
            tcm.getColumn(2).setMaxWidth(COL_TRIPS_SIZE);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // With 5 rows, rows 1 to 3 of column 1 get checkBoxRenderer, while rows 0 and 4 get the
        // default.
        if (column == 1) {
            // first and last rows keep the default renderer
            if (row == 0 || row == getRowCount() - 1) {
                return super.getCellRenderer(row, column);
            }
            return this.checkBoxRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (row > 0 && row < getRowCount() - 1) {
            if (column == 1) {
                return checkBoxEditor;
            } else if (column == 2) {
                return integerEditor;
            }
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Renders the check box disabled when the cell is not editable.
     */
    private class CheckBoxRenderer extends JComponent implements TableCellRenderer {

        protected DefaultTableRenderer defaultRenderer;

        public CheckBoxRenderer(DefaultTableRenderer defaultRenderer) {
            this.defaultRenderer = defaultRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Delegates drawing to the default Boolean renderer and only toggles its enabled
            // state.
            JComponent render = (JComponent) this.defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            boolean editable = table.isCellEditable(row, column);
            render.setEnabled(editable);
            return render;
        }
    }
}
