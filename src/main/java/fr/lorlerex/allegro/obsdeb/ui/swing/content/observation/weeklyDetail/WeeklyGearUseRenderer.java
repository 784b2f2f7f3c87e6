package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import jaxx.runtime.SwingUtil;

import static org.nuiton.i18n.I18n.t;

/**
 * Draws a day cell of the weekly gear-use table: a check box (the gear is used that day), enabled
 * when the cell is editable, and, when the day has a fishing trip, a button opening it (the trip
 * id is its client property {@code "fishingTripId"}). {@link WeeklyGearUseEditor} edits the cell
 * with a panel of its own.
 */
public class WeeklyGearUseRenderer extends JPanel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    protected final JCheckBox checkBox = new JCheckBox();

    protected final JButton fishingTripButton = new JButton(SwingUtil.createActionIcon("edit"));

    public WeeklyGearUseRenderer() {
        super(new BorderLayout());
        checkBox.setOpaque(false);
        fishingTripButton.setToolTipText(t("obsdeb.action.edit.fishingTrip.title"));
        add(checkBox, BorderLayout.CENTER);
        add(fishingTripButton, BorderLayout.EAST);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : NO_FOCUS_BORDER);
        checkBox.setSelected(Boolean.TRUE.equals(value));
        checkBox.setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        Integer fishingTripId = ((WeeklyGearUseTableModel) table.getModel()).getFishingTripId(
                table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        fishingTripButton.putClientProperty("fishingTripId", fishingTripId);
        fishingTripButton.setVisible(fishingTripId != null);
        return this;
    }
}
