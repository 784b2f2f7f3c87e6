package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a button column: starting to edit a cell (a click, or a key) runs
 * {@link #onButtonCellAction(int, int)} for that cell. The cell value is never changed: the
 * edition is cancelled before the action runs.
 */
public abstract class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    protected final JButton button = new JButton();

    private Object value;

    /**
     * Runs the action of the button of a cell.
     *
     * @param row    view index of the row
     * @param column view index of the column
     */
    public abstract void onButtonCellAction(int row, int column);

    public ButtonCellEditor() {
        button.setFocusable(false);
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 1;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        this.value = value;
        // look like the rendered button
        Component rendered = table.getCellRenderer(row, column)
                .getTableCellRendererComponent(table, value, true, true, row, column);
        if (rendered instanceof AbstractButton) {
            AbstractButton renderedButton = (AbstractButton) rendered;
            button.setIcon(renderedButton.getIcon());
            button.setText(renderedButton.getText());
            button.setToolTipText(renderedButton.getToolTipText());
        } else {
            button.setIcon(null);
            button.setText(value == null ? null : String.valueOf(value));
        }
        button.getModel().setPressed(true);
        button.getModel().setArmed(true);
        SwingUtilities.invokeLater(() -> {
            button.getModel().setPressed(false);
            button.getModel().setArmed(false);
            if (table.isEditing() && table.getCellEditor() == this
                    && table.getEditingRow() == row && table.getEditingColumn() == column) {
                cancelCellEditing();
                onButtonCellAction(row, column);
            }
        });
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
