package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.nuiton.i18n.I18n;

/**
 * Renderer of a column whose values are chosen in a list: the cell is drawn by the delegate
 * renderer, and a value that is not (or no longer) in the list of choices is shown in red with
 * a tool tip saying so. The list is asked for each time a cell is drawn.
 *
 * @param <T> the value type
 */
public abstract class ComboBoxCellRenderer<T> implements TableCellRenderer {

    private static final Color NOT_IN_LIST_COLOR = Color.RED;

    private final TableCellRenderer delegateRenderer;

    public ComboBoxCellRenderer(TableCellRenderer delegateRenderer) {
        this.delegateRenderer = delegateRenderer == null ? new DefaultTableCellRenderer() : delegateRenderer;
    }

    /** The values that may be chosen. */
    protected abstract List<T> getList();

    public TableCellRenderer getDelegateRenderer() {
        return delegateRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Component component = delegateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);
        List<T> list = getList();
        boolean notInList = value != null && list != null && !list.contains(value);
        if (notInList) {
            component.setForeground(NOT_IN_LIST_COLOR);
            if (component instanceof JComponent) {
                ((JComponent) component).setToolTipText(I18n.t("obsdeb.table.valueNotInList.tip"));
            }
        } else {
            component.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            if (component instanceof JComponent
                    && I18n.t("obsdeb.table.valueNotInList.tip").equals(((JComponent) component).getToolTipText())) {
                ((JComponent) component).setToolTipText(null);
            }
        }
        return component;
    }
}
