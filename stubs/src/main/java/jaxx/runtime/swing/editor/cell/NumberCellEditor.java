/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.cell), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.cell;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import jaxx.runtime.swing.editor.NumberEditor;

/**
 * Edits a number cell with a {@link NumberEditor} (no reset, no keypad). Enter stops the editing.
 *
 * @param <E> the number type of the column
 */
public class NumberCellEditor<E extends Number> extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    protected final NumberEditor numberEditor;

    public NumberCellEditor(Class<E> type, boolean useSign) {
        numberEditor = new NumberEditor();
        numberEditor.setModelType(type);
        numberEditor.setUseSign(useSign);
        numberEditor.setShowReset(false);
        numberEditor.setShowPopupButton(false);
        numberEditor.setAutoPopup(false);
        numberEditor.getTextField().addActionListener(e -> stopCellEditing());
    }

    public NumberEditor getNumberEditor() {
        return numberEditor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        numberEditor.setModel(value instanceof Number ? (Number) value : null);
        numberEditor.getTextField().selectAll();
        SwingUtilities.invokeLater(() -> numberEditor.getTextField().requestFocusInWindow());
        return numberEditor;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getCellEditorValue() {
        return (E) numberEditor.getModel();
    }
}
