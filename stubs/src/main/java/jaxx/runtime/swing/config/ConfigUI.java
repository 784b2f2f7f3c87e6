/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jaxx.runtime.swing.config.model.CategoryModel;
import jaxx.runtime.swing.config.model.ConfigUIModel;
import jaxx.runtime.swing.config.model.OptionModel;

import org.nuiton.i18n.I18n;

/**
 * The configuration editor: one tab per category holding a table of its options (short label,
 * value; the description as tooltip and below the table), and Save, Reset and Close buttons.
 * Values are edited with the option's editor, else by type: a check box for booleans, a colour
 * chooser for colours, a text field for the rest (converted to the option's type).
 */
public class ConfigUI extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final ConfigUIModel model;

    protected final ConfigUIHandler handler;

    protected final JTabbedPane tabs = new JTabbedPane();

    protected final List<OptionTable> tables = new ArrayList<>();

    protected final JLabel description = new JLabel(" ");

    protected final JButton saveButton = new JButton(I18n.t("jaxx.config.action.save"));

    protected final JButton resetButton = new JButton(I18n.t("jaxx.config.action.reset"));

    protected final JButton closeButton = new JButton(I18n.t("jaxx.config.action.close"));

    public ConfigUI(ConfigUIModel model) {
        super(new BorderLayout());
        this.model = model;
        this.handler = new ConfigUIHandler(this, model);

        for (CategoryModel category : model.getCategories()) {
            OptionTable table = new OptionTable(new OptionTableModel(category));
            tables.add(table);
            tabs.addTab(I18n.t(category.getI18nName()), null, new JScrollPane(table), I18n.t(category.getI18nDescription()));
        }
        tabs.addChangeListener(e -> showDescription());
        add(tabs, BorderLayout.CENTER);

        description.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(resetButton);
        buttons.add(saveButton);
        buttons.add(closeButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(description, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);

        saveButton.addActionListener(e -> handler.save());
        resetButton.addActionListener(e -> handler.reset());
        closeButton.addActionListener(e -> handler.close());
        updateButtons();
    }

    public ConfigUIHandler getHandler() {
        return handler;
    }

    public ConfigUIModel getModel() {
        return model;
    }

    /** Shows the tab of a category, by its i18n name. */
    public void selectCategory(String i18nName) {
        List<CategoryModel> categories = model.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getI18nName().equals(i18nName)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    /** Shows the values of the model again. */
    public void refresh() {
        for (OptionTable table : tables) {
            ((OptionTableModel) table.getModel()).fireTableDataChanged();
        }
        updateButtons();
    }

    public void stopEditing() {
        for (OptionTable table : tables) {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        }
    }

    public void cancelEditing() {
        for (OptionTable table : tables) {
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
        }
    }

    protected void updateButtons() {
        boolean modified = model.isModified();
        saveButton.setEnabled(modified);
        resetButton.setEnabled(modified);
    }

    protected void showDescription() {
        int index = tabs.getSelectedIndex();
        OptionModel option = null;
        if (index >= 0) {
            OptionTable table = tables.get(index);
            int row = table.getSelectedRow();
            if (row >= 0) {
                option = ((OptionTableModel) table.getModel()).getOption(row);
            }
        }
        description.setText(option == null ? " " : descriptionOf(option));
    }

    protected static String descriptionOf(OptionModel option) {
        String key = option.getDef().getDescription();
        return key == null ? option.getKey() : I18n.t(key);
    }

    /** The options of a category: short label, value. */
    protected class OptionTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        protected final CategoryModel category;

        protected OptionTableModel(CategoryModel category) {
            this.category = category;
        }

        public OptionModel getOption(int row) {
            return category.getOptions().get(row);
        }

        @Override
        public int getRowCount() {
            return category.getOptions().size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? I18n.t("jaxx.config.column.option") : I18n.t("jaxx.config.column.value");
        }

        @Override
        public Object getValueAt(int row, int column) {
            OptionModel option = getOption(row);
            return column == 0 ? option.getShortLabel() : option.getValue();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1 && getOption(row).isEditable();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (!getOption(row).setValue(value)) {
                Toolkit.getDefaultToolkit().beep();
            }
            fireTableRowsUpdated(row, row);
            updateButtons();
        }
    }

    /** A table choosing the editor and renderer of each value by its option. */
    protected class OptionTable extends JTable {

        private static final long serialVersionUID = 1L;

        protected final TableCellEditor textEditor = new DefaultCellEditor(new JTextField());

        protected final TableCellEditor booleanEditor;

        protected final TableCellEditor colorEditor = new ColorCellEditor();

        protected final TableCellRenderer colorRenderer = new ColorCellRenderer();

        protected final TableCellRenderer labelRenderer = new LabelRenderer();

        protected OptionTable(OptionTableModel model) {
            super(model);
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            booleanEditor = new DefaultCellEditor(checkBox);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowHeight(Math.max(getRowHeight(), 22));
            putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            getTableHeader().setReorderingAllowed(false);
            getSelectionModel().addListSelectionListener(e -> showDescription());
        }

        protected OptionModel option(int row) {
            return ((OptionTableModel) getModel()).getOption(convertRowIndexToModel(row));
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            OptionModel option = option(row);
            if (option.getEditor() != null) {
                return option.getEditor();
            }
            Class<?> type = option.getType();
            if (type == Boolean.class || type == boolean.class) {
                return booleanEditor;
            }
            if (Color.class.isAssignableFrom(type)) {
                return colorEditor;
            }
            return textEditor;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (convertColumnIndexToModel(column) == 0) {
                return labelRenderer;
            }
            OptionModel option = option(row);
            if (option.getRenderer() != null) {
                return option.getRenderer();
            }
            Class<?> type = option.getType();
            if (type == Boolean.class || type == boolean.class) {
                return getDefaultRenderer(Boolean.class);
            }
            if (Color.class.isAssignableFrom(type)) {
                return colorRenderer;
            }
            return getDefaultRenderer(Object.class);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            int row = rowAtPoint(event.getPoint());
            if (row < 0) {
                return null;
            }
            OptionModel option = option(row);
            return "<html>" + descriptionOf(option) + "<br><i>" + option.getKey() + "</i></html>";
        }
    }

    /** The short label, in bold while its value is changed and not saved. */
    protected static class LabelRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            OptionModel option = ((OptionTable) table).option(row);
            setFont(table.getFont().deriveFont(option.isModified() ? Font.BOLD : Font.PLAIN));
            setEnabled(option.isEditable());
            return this;
        }
    }

    /** A colour swatch with its #rrggbb text. */
    protected static class ColorCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value == null ? "" : OptionModel.toText(value),
                    isSelected, hasFocus, row, column);
            if (value instanceof Color) {
                Color color = (Color) value;
                setBackground(color);
                double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
                setForeground(luminance < 128 ? Color.WHITE : Color.BLACK);
            }
            return this;
        }
    }

    /** Edits a colour with a colour chooser, opened when editing starts (double click). */
    protected static class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 1L;

        protected final JButton button = new JButton();

        protected Color color;

        protected ColorCellEditor() {
            button.addActionListener(e -> {
                Color chosen = JColorChooser.showDialog(button, null, color);
                if (chosen == null) {
                    fireEditingCanceled();
                } else {
                    color = chosen;
                    fireEditingStopped();
                }
            });
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
        }

        @Override
        public Object getCellEditorValue() {
            return color;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            color = value instanceof Color ? (Color) value : null;
            button.setBackground(color);
            button.setText(value == null ? "" : OptionModel.toText(value));
            SwingUtilities.invokeLater(button::doClick);
            return button;
        }
    }
}
