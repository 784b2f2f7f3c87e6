package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;

import org.nuiton.decorator.Decorator;

/**
 * Editor of a cell whose value is chosen in a {@link BeanFilterableComboBox}: typing filters
 * the choices, choosing one in the popup ends the edition.
 *
 * @param <T> the value type
 */
public class FilterableComboBoxCellEditor<T> extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    protected final BeanFilterableComboBox<T> combo;

    protected final Decorator<T> decorator;

    private Object initialValue;

    private boolean editing;

    /**
     * @param type      type of the values (may be null)
     * @param decorator shows the values (may be null: their text)
     * @param data      the values to choose from
     * @param showReset the combo box has a button clearing the value
     */
    public FilterableComboBoxCellEditor(Class<T> type, Decorator<T> decorator, List<T> data, boolean showReset) {
        this.decorator = decorator;
        combo = new BeanFilterableComboBox<>();
        combo.setBeanType(type);
        combo.setShowReset(showReset);
        combo.setShowDecorator(false);
        combo.setFilterable(true);
        combo.init(decorator, data);
        combo.setBorder(null);
        combo.getCombobox().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // a value chosen in the popup ends the edition
                SwingUtilities.invokeLater(() -> {
                    if (editing && !isDirty() && !Objects.equals(initialValue, combo.getSelectedItem())) {
                        stopCellEditing();
                    }
                });
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public BeanFilterableComboBox<T> getCombo() {
        return combo;
    }

    /**
     * True while the typed text is not the text of the chosen value (the user is still typing a
     * filter).
     */
    public boolean isDirty() {
        Component editor = combo.getCombobox().getEditor().getEditorComponent();
        if (!combo.getCombobox().isEditable() || !(editor instanceof JTextComponent)) {
            return false;
        }
        String text = ((JTextComponent) editor).getText();
        Object selected = combo.getSelectedItem();
        String selectedText = selected == null ? "" : decorator == null ? String.valueOf(selected)
                : decorator.toString(selected);
        return !Objects.equals(text == null ? "" : text.trim(), selectedText.trim());
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        initialValue = value;
        editing = true;
        combo.setSelectedItem(value);
        SwingUtilities.invokeLater(() -> {
            Component editor = combo.getCombobox().getEditor().getEditorComponent();
            editor.requestFocusInWindow();
            if (editor instanceof JTextComponent) {
                ((JTextComponent) editor).selectAll();
            }
        });
        return combo;
    }

    @Override
    public Object getCellEditorValue() {
        return combo.getSelectedItem();
    }

    @Override
    public boolean stopCellEditing() {
        combo.getCombobox().hidePopup();
        editing = false;
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        combo.getCombobox().hidePopup();
        editing = false;
        super.cancelCellEditing();
    }
}
