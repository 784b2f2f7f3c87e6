/*
 * Shows one column per day of the calendar period and picks each cell's renderer and editor by
 * row. The first row is plain centered text, the last row uses the button renderer and editor when
 * they are set, and every other row uses a labeled check box. After each model change every day
 * column gets its width back, and sorting stays off so rows and columns stay aligned with the days
 * and with the metier table.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.LabeledCheckBoxEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.LabeledCheckBoxRenderer;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * The table of the days of the calendar (see {@link DailyActivityTableModel}): the first row shows
 * the number of fishing trips of the day, the metier rows a check box per day, the last row a
 * button adding a fishing trip on the day.
 */
public class DailyActivityTable extends JXTable {

    private static final long serialVersionUID = 1L;

    private static final int DAY_COLUMN_WIDTH = 80;

    private final LabeledCheckBoxRenderer checkBoxRenderer = new LabeledCheckBoxRenderer();

    private final DefaultTableCellRenderer tripsRenderer = new DefaultTableCellRenderer();

    private ButtonCellRenderer fishingTripButtonRenderer;

    private ButtonCellEditor fishingTripButtonEditor;

    /**
     * Created here so the metier rows can be edited without setup; setCheckBoxEditor replaces it.
     */
    private LabeledCheckBoxEditor checkBoxEditor = new LabeledCheckBoxEditor();

    public DailyActivityTable() {
        tripsRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        setSortable(false);
    }

    public DailyActivityTableModel getDailyActivityTableModel() {
        return (DailyActivityTableModel) getModel();
    }

    public void setFishingTripButtonRenderer(ButtonCellRenderer fishingTripButtonRenderer) {
        this.fishingTripButtonRenderer = fishingTripButtonRenderer;
    }

    public void setFishingTripButtonEditor(ButtonCellEditor fishingTripButtonEditor) {
        this.fishingTripButtonEditor = fishingTripButtonEditor;
    }

    public void setCheckBoxEditor(LabeledCheckBoxEditor checkBoxEditor) {
        this.checkBoxEditor = checkBoxEditor;
    }

    private boolean isFishingTripRow(int row) {
        // The instanceof test keeps the cast from failing while the table holds a model of another
        // type; no row is then the button row.
        return getModel() instanceof DailyActivityTableModel && row == getDailyActivityTableModel().getFishingTripRowIndex();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (row == 0) {
            return tripsRenderer;
        }
        if (isFishingTripRow(row)) {
            // Until a button renderer is set, the last row uses the default renderer.
            return fishingTripButtonRenderer != null ? fishingTripButtonRenderer : super.getCellRenderer(row, column);
        }
        return checkBoxRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (isFishingTripRow(row)) {
            return fishingTripButtonEditor != null ? fishingTripButtonEditor : super.getCellEditor(row, column);
        }
        // Row 0 gets the default editor, but the day model never lets it be edited; the metier
        // rows' check box opens only when the model allows it, which it refuses when only the
        // aggregate is entered.
        return row > 0 ? checkBoxEditor : super.getCellEditor(row, column);
    }

    /** The days keep their width after the columns are made again. */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (getColumnModel() != null) {
            // Columns rebuilt on a structure change start at the default width, so each day gets
            // its floor of 80 back: a period of 7 days then needs at least 560 pixels.
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                TableColumn column = getColumnModel().getColumn(i);
                column.setMinWidth(DAY_COLUMN_WIDTH);
                column.setPreferredWidth(DAY_COLUMN_WIDTH);
            }
        }
    }
}
