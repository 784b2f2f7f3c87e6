package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a day cell of the weekly gear-use table, drawn as {@link WeeklyGearUseRenderer} draws it:
 * a click on the check box ticks or unticks the day and ends the edition; the button of a day
 * having a fishing trip ends the edition and runs the given listener (the event's source is the
 * button, whose client property {@code "fishingTripId"} is the trip).
 */
public class WeeklyGearUseEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final WeeklyGearUseRenderer editor = new WeeklyGearUseRenderer();

    public WeeklyGearUseEditor(ActionListener openFishingTripListener) {
        editor.checkBox.addActionListener(e -> stopCellEditing());
        editor.fishingTripButton.addActionListener(e -> cancelCellEditing());
        editor.fishingTripButton.addActionListener(openFishingTripListener);
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 1;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        return editor.getTableCellRendererComponent(table, value, true, true, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return editor.checkBox.isSelected();
    }
}
