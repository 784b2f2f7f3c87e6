/*
 * Shows the metier rows of the calendar in a table whose cells get their renderer and editor by
 * row and column. Only the rows between the first and the last (the metier rows) get the check box
 * for the practised flag and the integer editor for the number of trips; the total rows keep the
 * defaults. After each model change the three columns get their widths back, and sorting stays off
 * so row indexes keep matching the model's first, metier and last rows.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.CheckBoxRenderer;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

/**
 * The row header of the calendar (see {@link DailyActivityMetierTableModel}): the metiers, with a
 * check box (practised) and a number of trips; the first and last rows are totals.
 */
public class DailyActivityMetierTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private static final int COL_METIER_SIZE = 250;

    private static final int COL_ACTIVE_SIZE = 60;

    private static final int COL_TRIPS_SIZE = 88;

    private final CheckBoxRenderer checkBoxRenderer = new CheckBoxRenderer();

    private final DefaultCellEditor checkBoxEditor;

    private final DefaultCellEditor integerEditor;

    private TableCellRenderer metierRenderer;

    public DailyActivityMetierTable() {
        // The check box is centered and starts editing on a single click, so one click toggles the
        // practised flag.
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBoxEditor = new DefaultCellEditor(checkBox);
        checkBoxEditor.setClickCountToStart(1);
        // The trips editor turns the typed text into a count of at least zero: " 12 " gives 12,
        // "-3" gives 0, and an empty or non-numeric text such as "abc" gives 0, so the model never
        // receives text or a negative number.
        integerEditor = new DefaultCellEditor(new JTextField()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getCellEditorValue() {
                String text = String.valueOf(super.getCellEditorValue()).trim();
                try {
                    return text.isEmpty() ? 0 : Math.max(0, Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        };
        setSortable(false);
    }

    public void setMetierRenderer(TableCellRenderer metierRenderer) {
        this.metierRenderer = metierRenderer;
    }

    /**
     * Row 0 and the last row are totals; with two metiers (four rows) only rows 1 and 2 pass.
     */
    private boolean isMetierRow(int row) {
        return row > 0 && row < getRowCount() - 1;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (isMetierRow(row)) {
            // Until a metier renderer is set, the metier cell falls back to the table's default
            // renderer.
            if (column == DailyActivityMetierTableModel.METIER_COLUMN && metierRenderer != null) {
                return metierRenderer;
            }
            if (column == DailyActivityMetierTableModel.ACTIVE_COLUMN) {
                return checkBoxRenderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (isMetierRow(row)) {
            if (column == DailyActivityMetierTableModel.ACTIVE_COLUMN) {
                return checkBoxEditor;
            }
            if (column == DailyActivityMetierTableModel.TRIPS_COLUMN) {
                return integerEditor;
            }
        }
        return super.getCellEditor(row, column);
    }

    /** The columns keep their width after they are made again. */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // The check skips models with fewer than three columns, such as an empty model; columns 1
        // and 2 get equal min and max widths, which fixes them, while column 0 only gets a floor
        // and may widen.
        if (getColumnModel() != null && getColumnCount() >= 3) {
            TableColumnModel columnModel = getColumnModel();
            columnModel.getColumn(0).setMinWidth(COL_METIER_SIZE);
            columnModel.getColumn(0).setPreferredWidth(COL_METIER_SIZE);
            columnModel.getColumn(1).setMinWidth(COL_ACTIVE_SIZE);
            columnModel.getColumn(1).setMaxWidth(COL_ACTIVE_SIZE);
            columnModel.getColumn(2).setMinWidth(COL_TRIPS_SIZE);
            columnModel.getColumn(2).setMaxWidth(COL_TRIPS_SIZE);
        }
    }
}
