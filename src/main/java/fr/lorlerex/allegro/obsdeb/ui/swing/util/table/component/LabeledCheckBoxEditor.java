package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a check box cell whose value is a {@link LabeledCheckBoxBean} (or a Boolean). A
 * click toggles the box and ends the edition; the value is then a new bean with the same label
 * (or a Boolean). {@link #stopCellEditing(JCheckBox, int, int)} is called with the edited cell
 * when the edition ends, so subclasses can refuse it.
 */
public class LabeledCheckBoxEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final JCheckBox editor = new JCheckBox();

    private Object value;

    private int row = -1;

    private int column = -1;

    public LabeledCheckBoxEditor() {
        editor.setHorizontalAlignment(SwingConstants.LEFT);
        editor.setOpaque(true);
        editor.addActionListener(e -> stopCellEditing());
    }

    public JCheckBox getEditor() {
        return editor;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 1;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        this.value = value;
        this.row = row;
        this.column = column;
        if (value instanceof LabeledCheckBoxBean) {
            editor.setSelected(((LabeledCheckBoxBean) value).isChecked());
            editor.setText(((LabeledCheckBoxBean) value).getText());
        } else {
            editor.setSelected(Boolean.TRUE.equals(value));
            editor.setText(null);
        }
        editor.setBackground(table.getSelectionBackground());
        editor.setForeground(table.getSelectionForeground());
        return editor;
    }

    @Override
    public Object getCellEditorValue() {
        if (value instanceof LabeledCheckBoxBean) {
            return new LabeledCheckBoxBean(editor.isSelected(), ((LabeledCheckBoxBean) value).getText());
        }
        return editor.isSelected();
    }

    @Override
    public boolean stopCellEditing() {
        return stopCellEditing(editor, row, column);
    }

    /**
     * Ends the edition of the cell (view indexes); returns false to keep editing. By default the
     * new value is accepted.
     */
    public boolean stopCellEditing(JCheckBox editor, int row, int column) {
        return super.stopCellEditing();
    }
}
