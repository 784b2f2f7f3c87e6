package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Optional;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a comment cell: editing the cell (double click, or a key) opens a dialog with the
 * whole comment; validating it ends the edition with the new comment (null when emptied),
 * cancelling it cancels the edition.
 */
public class CommentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    /** The dialogs are shown over this component. */
    private final Component parent;

    private final JLabel label = new JLabel();

    private String text;

    public static CommentCellEditor newEditor(ObsdebUI<?, ?> ui) {
        return new CommentCellEditor(ui instanceof Component ? (Component) ui : null);
    }

    protected CommentCellEditor(Component parent) {
        this.parent = parent;
        label.setOpaque(true);
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        text = value == null ? null : String.valueOf(value);
        label.setText(text);
        label.setBackground(table.getSelectionBackground());
        label.setForeground(table.getSelectionForeground());
        SwingUtilities.invokeLater(() -> {
            if (!table.isEditing() || table.getCellEditor() != this) {
                return;
            }
            Optional<String> edited = CommentEditorDialog.edit(parent != null ? parent : table, text);
            if (edited.isPresent()) {
                text = CommentEditorDialog.emptyToNull(edited.get());
                stopCellEditing();
            } else {
                cancelCellEditing();
            }
            table.requestFocusInWindow();
        });
        return label;
    }

    @Override
    public Object getCellEditorValue() {
        return text;
    }
}
