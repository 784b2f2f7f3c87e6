package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of a button column: each cell is drawn as a button whose icon, text and tool tip
 * come from {@link #getIcon}, {@link #getText} and {@link #getToolTipText}. The button is
 * enabled when the cell is editable (its {@link ButtonCellEditor} can run).
 */
public class ButtonCellRenderer implements TableCellRenderer {

    protected final JButton button = new JButton();

    /** Icon of every button, unless {@link #getIcon} is overridden. */
    private final Icon icon;

    /** Only the icon is shown (no text). */
    private final boolean iconOnly;

    /** Buttons showing the cell value as text, without icon. */
    public ButtonCellRenderer() {
        this(null, false);
    }

    /**
     * @param iconOnly only the icon is shown (no text)
     */
    public ButtonCellRenderer(boolean iconOnly) {
        this(null, iconOnly);
    }

    /**
     * @param icon     icon of every button
     * @param iconOnly only the icon is shown (no text)
     */
    public ButtonCellRenderer(Icon icon, boolean iconOnly) {
        this.icon = icon;
        this.iconOnly = iconOnly;
        button.setFocusable(false);
    }

    /** Icon of the cell's button; by default the icon given to the constructor. */
    protected Icon getIcon(JTable table, Object value, int row, int column) {
        return icon;
    }

    /** Text of the cell's button; by default the value (none when only the icon is shown). */
    protected String getText(JTable table, Object value, int row, int column) {
        return value == null ? null : String.valueOf(value);
    }

    /** Tool tip of the cell's button; none by default. */
    protected String getToolTipText(JTable table, Object value, int row, int column) {
        return null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // the table's highlighters colour the shared button: start each cell from the plain colours
        button.setBackground(UIManager.getColor("Button.background"));
        button.setForeground(UIManager.getColor("Button.foreground"));
        button.setIcon(getIcon(table, value, row, column));
        button.setText(iconOnly ? null : getText(table, value, row, column));
        button.setToolTipText(getToolTipText(table, value, row, column));
        button.setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        return button;
    }
}
