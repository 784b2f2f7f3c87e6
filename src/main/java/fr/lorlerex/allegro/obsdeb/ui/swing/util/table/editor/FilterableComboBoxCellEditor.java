package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.editor;

import java.util.List;

import org.nuiton.decorator.Decorator;

/**
 * The filterable combo box cell editor as the handlers create it
 * ({@code newFilterableComboBoxCellEditor}); it is also a
 * {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor},
 * so code using either name gets the same editor.
 *
 * @param <T> the value type
 */
public class FilterableComboBoxCellEditor<T>
        extends fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor<T> {

    private static final long serialVersionUID = 1L;

    /**
     * @param type      type of the values (may be null)
     * @param decorator shows the values (may be null: their text)
     * @param data      the values to choose from
     * @param showReset the combo box has a button clearing the value
     */
    public FilterableComboBoxCellEditor(Class<T> type, Decorator<T> decorator, List<T> data, boolean showReset) {
        super(type, decorator, data, showReset);
    }
}
