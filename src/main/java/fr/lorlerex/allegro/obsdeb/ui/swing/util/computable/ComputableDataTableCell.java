package fr.lorlerex.allegro.obsdeb.ui.swing.util.computable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jaxx.runtime.swing.editor.NumberEditor;

/**
 * Table cells holding a {@link ComputableData}: a renderer showing the entered value, or else
 * the computed one in the computed data color and in italics, and an editor of the entered
 * value.
 */
public final class ComputableDataTableCell {

    private ComputableDataTableCell() {
    }

    /**
     * An editor of the entered number of the cell's computable value.
     *
     * @param type          number type
     * @param numberPattern pattern the typed text must match
     * @param computedColor color of the computed value shown while nothing is entered
     */
    public static <N extends Number> ObsdebComputedOrNotDataTableCellEditor<N> newEditor(Class<N> type,
                                                                                      String numberPattern,
                                                                                      Color computedColor) {
        return new ObsdebComputedOrNotDataTableCellEditor<>(type, numberPattern, computedColor);
    }

    /**
     * A renderer drawing the shown value of the cell's computable value through the delegate.
     *
     * @param delegate      draws the number
     * @param computedColor color of a computed value
     */
    public static TableCellRenderer newRender(TableCellRenderer delegate, Color computedColor) {
        return new ComputableDataTableCellRenderer(delegate, computedColor);
    }

    /** Draws the entered value, or the computed one in color and italics. */
    public static class ComputableDataTableCellRenderer implements TableCellRenderer {

        private final TableCellRenderer delegate;

        private final Color computedColor;

        public ComputableDataTableCellRenderer(TableCellRenderer delegate, Color computedColor) {
            this.delegate = delegate;
            this.computedColor = computedColor;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            boolean computed = false;
            Object shown = value;
            if (value instanceof ComputableData) {
                ComputableData<?> data = (ComputableData<?>) value;
                shown = data.getDataOrComputedData();
                computed = data.isComputed();
            }
            Component component = delegate.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row,
                    column);
            component.setFont(computed ? table.getFont().deriveFont(Font.ITALIC) : table.getFont());
            if (computed && !isSelected) {
                component.setForeground(computedColor);
            } else {
                component.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            }
            return component;
        }
    }

    /**
     * Edits the entered number of a cell's {@link ComputableData} (the computed one is shown while
     * nothing is typed). The edited value is the same computable value, with its new entered data.
     * Cells holding plain numbers are edited as numbers.
     *
     * @param <N> number type
     */
    public static class ObsdebComputedOrNotDataTableCellEditor<N extends Number> extends AbstractCellEditor
            implements TableCellEditor {

        private static final long serialVersionUID = 1L;

        private final ComputableDataEditor<N> numberEditor;

        private Object value;

        public ObsdebComputedOrNotDataTableCellEditor(Class<N> type, String numberPattern, Color computedColor) {
            numberEditor = new ComputableDataEditor<>(null);
            numberEditor.setModelType(type);
            numberEditor.setNumberPattern(numberPattern);
            numberEditor.setComputedDataColor(computedColor);
            numberEditor.setShowReset(false);
            numberEditor.setShowPopupButton(false);
            numberEditor.setAutoPopup(false);
            numberEditor.setSelectAllTextOnError(true);
            // the data is written when the edition stops, not at each key
            numberEditor.setProperty(null);
            numberEditor.getTextField().addActionListener(e -> stopCellEditing());
        }

        public NumberEditor getNumberEditor() {
            return numberEditor;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {
            this.value = value;
            Object number = value;
            if (value instanceof ComputableData) {
                numberEditor.setBean(value);
                number = ((ComputableData<?>) value).getData();
            } else {
                numberEditor.setBean(null);
            }
            numberEditor.setModel(number instanceof Number ? (Number) number : null);
            numberEditor.getTextField().selectAll();
            SwingUtilities.invokeLater(() -> numberEditor.getTextField().requestFocusInWindow());
            return numberEditor;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object getCellEditorValue() {
            Number number = numberEditor.getModel();
            if (value instanceof ComputableData) {
                ((ComputableData<Number>) value).setData(number);
                return value;
            }
            return number;
        }
    }
}
