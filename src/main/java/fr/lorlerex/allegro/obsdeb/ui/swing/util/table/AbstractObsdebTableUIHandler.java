package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import fr.lorlerex.allegro.obsdeb.decorator.DecoratorComparator;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataTableCell;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.CheckBoxRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ObsdebNumberCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.editor.FilterableComboBoxCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jaxx.runtime.swing.editor.cell.NumberCellEditor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.sort.TableSortController;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;
import org.nuiton.jaxx.application.swing.util.ApplicationUIUtil;

/**
 * Handler of a screen holding a table of rows ({@link AbstractObsdebRowUIModel}) kept in a table
 * UI model ({@link AbstractObsdebTableUIModel}).
 *
 * <p>{@link #initTable(JXTable, boolean)} ties the table to the model: the table shows the
 * model's rows, the table selection gives the model's selected rows and single selected row
 * (and a single selected row set on the model selects it in the table), and the rows are
 * watched: a change of a row property (a cell edit, or one of the properties given to the
 * constructor) of an editable row calls {@link #onRowModified(int, AbstractObsdebRowUIModel,
 * String, Integer, Object, Object)}, which by default marks the model modified and recomputes
 * the row's valid state ({@link #isRowValid}: every mandatory column has a value). The model is
 * valid when no row is in error.</p>
 *
 * @param <R>  the row type
 * @param <M>  the table UI model type
 * @param <UI> the UI type
 */
public abstract class AbstractObsdebTableUIHandler<R extends AbstractObsdebRowUIModel<?, R>,
        M extends AbstractObsdebTableUIModel<?, R, M>, UI extends ObsdebUI<M, ?>>
        extends AbstractObsdebUIHandler<M, UI> {

    private static final Log log = LogFactory.getLog(AbstractObsdebTableUIHandler.class);

    /** Row state properties, never seen as modifications. */
    private static final Set<String> ROW_STATE_PROPERTIES = new LinkedHashSet<>(Arrays.asList(
            AbstractObsdebRowUIModel.PROPERTY_SELECTED, AbstractObsdebRowUIModel.PROPERTY_EDITABLE,
            AbstractObsdebRowUIModel.PROPERTY_CALCULATED, AbstractObsdebRowUIModel.PROPERTY_MODIFY,
            AbstractObsdebRowUIModel.PROPERTY_VALID));

    /** Background of the complete cells of an edit status column. */
    private static final Color COMPLETE_COLOR = new Color(200, 240, 200);

    /** Background of the incomplete cells of an edit status column. */
    private static final Color INCOMPLETE_COLOR = new Color(255, 220, 160);

    /** Row properties watched besides the properties of the table columns. */
    private final Set<String> rowProperties;

    /** The rows this handler listens to. */
    private final Set<R> listenedRows = Collections.newSetFromMap(new IdentityHashMap<>());

    private final PropertyChangeListener rowListener = this::onRowPropertyChanged;

    /** True while the handler itself changes the table or model selection. */
    private boolean selectionAdjusting;

    private KeyAdapter keyAdapter;

    /**
     * @param rowProperties row properties whose changes are modifications even when no column
     *                      shows them (changes of the columns' properties always are)
     */
    protected AbstractObsdebTableUIHandler(String... rowProperties) {
        this.rowProperties = new LinkedHashSet<>(Arrays.asList(rowProperties));
    }

    public abstract AbstractObsdebTableModel<R> getTableModel();

    public abstract JXTable getTable();

    // ------------------------------------------------------------------ columns

    /** A new column model for the table columns. */
    protected DefaultTableColumnModelExt newTableColumnModel() {
        return new DefaultTableColumnModelExt();
    }

    /** Adds a column with the default editor and renderer of its type. */
    protected TableColumnExt addColumnToModel(TableColumnModel model, ColumnIdentifier<?> identifier) {
        return addColumnToModel(model, null, null, identifier);
    }

    /**
     * Adds a column at the end of the model (its model index is the number of columns already
     * there, hidden ones included), with its header and tip translated (marked when mandatory).
     *
     * @param editor   editor of the cells, null for the default one of the column type
     * @param renderer renderer of the cells, null for the default one of the column type
     */
    protected TableColumnExt addColumnToModel(TableColumnModel model, TableCellEditor editor,
                                              TableCellRenderer renderer, ColumnIdentifier<?> identifier) {
        int modelIndex = model instanceof DefaultTableColumnModelExt
                ? ((DefaultTableColumnModelExt) model).getColumnCount(true) : model.getColumnCount();
        TableColumnExt column = new TableColumnExt(modelIndex);
        column.setIdentifier(identifier);
        column.setCellEditor(editor);
        column.setCellRenderer(renderer);
        String header = translate(identifier.getHeaderI18nKey());
        String tip = translate(identifier.getHeaderTipI18nKey());
        if (identifier instanceof ObsdebColumnIdentifier && ((ObsdebColumnIdentifier<?>) identifier).isMandatory()) {
            header = I18n.t("obsdeb.table.mandatoryColumn.header", header);
            tip = I18n.t("obsdeb.table.mandatoryColumn.tip", tip);
        }
        column.setHeaderValue(header);
        column.setToolTipText(tip);
        model.addColumn(column);
        return column;
    }

    /** Adds a column of check boxes. */
    protected TableColumnExt addBooleanColumnToModel(TableColumnModel model, ColumnIdentifier<?> identifier,
                                                     JTable table) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        DefaultCellEditor editor = new DefaultCellEditor(checkBox);
        editor.setClickCountToStart(1);
        return addColumnToModel(model, editor, new CheckBoxRenderer(), identifier);
    }

    /** Adds a column of unsigned integers whose text must match the pattern. */
    protected TableColumnExt addIntegerColumnToModel(TableColumnModel model, ColumnIdentifier<?> identifier,
                                                     String numberPattern, JTable table) {
        return addColumnToModel(model, new ObsdebNumberCellEditor<>(Integer.class, false, numberPattern),
                newNumberCellRenderer(0), identifier);
    }

    /**
     * Adds a column whose values are chosen in a filterable combo box of the given data, shown
     * by the decorator of the column type and context.
     *
     * @param showReset the combo box has a button clearing the value
     */
    protected <T> TableColumnExt addFilterableComboDataColumnToModel(TableColumnModel model,
                                                                     ColumnIdentifier<?> identifier,
                                                                     List<T> data, boolean showReset) {
        return addColumnToModel(model, newFilterableComboBoxCellEditor(data, identifier, showReset),
                newTableCellRender(identifier), identifier);
    }

    /**
     * Adds a column that is not shown, nor listed by the column control (its values stay readable
     * through the model).
     */
    protected TableColumnExt addHiddenColumnToModel(TableColumnModel model, ColumnIdentifier<?> identifier) {
        TableColumnExt column = addColumnToModel(model, identifier);
        column.putClientProperty(ObsdebColumnControlButton.NOT_CONTROLLED, Boolean.TRUE);
        column.setVisible(false);
        return column;
    }

    /** Gives the column a fixed width. */
    protected void fixColumnWidth(TableColumnExt column, int width) {
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    /** A renderer of the column values, through the decorator of the column type and context. */
    protected TableCellRenderer newTableCellRender(ColumnIdentifier<?> identifier) {
        if (identifier instanceof ObsdebColumnIdentifier) {
            ObsdebColumnIdentifier<?> id = (ObsdebColumnIdentifier<?>) identifier;
            if (id.getPropertyType() != null) {
                return newTableCellRender(id.getPropertyType(), id.getDecoratorName());
            }
        }
        return null;
    }

    /**
     * An editor choosing the column values in a filterable combo box of the data, shown by the
     * decorator of the column type and context.
     */
    @SuppressWarnings("unchecked")
    protected <T> FilterableComboBoxCellEditor<T> newFilterableComboBoxCellEditor(List<T> data,
                                                                                 ColumnIdentifier<?> identifier,
                                                                                 boolean showReset) {
        Class<T> type = null;
        String decoratorName = null;
        if (identifier instanceof ObsdebColumnIdentifier) {
            type = (Class<T>) ((ObsdebColumnIdentifier<?>) identifier).getPropertyType();
            decoratorName = ((ObsdebColumnIdentifier<?>) identifier).getDecoratorName();
        }
        Decorator<T> decorator = type == null ? null : getDecorator(type, decoratorName);
        return new FilterableComboBoxCellEditor<>(type, decorator, data, showReset);
    }

    // ------------------------------------------------------------------ table

    protected void initTable(JXTable table) {
        initTable(table, false);
    }

    /**
     * Ties the table to the model (see the class comment) and sets up its look.
     *
     * @param singleSelection only one row can be selected at a time
     */
    @SuppressWarnings("unchecked")
    protected void initTable(JXTable table, boolean singleSelection) {
        M model = getModel();
        model.setRowFactory(() -> getTableModel().createNewRow());

        table.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION
                : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setColumnControl(new ObsdebColumnControlButton(table));
        table.setColumnControlVisible(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSurrendersFocusOnKeystroke(true);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        addHighlighters(table);
        addRowStateHighlighters(table);
        installDecoratorComparators(table);

        model.addPropertyChangeListener(AbstractObsdebTableUIModel.PROPERTY_ROWS, evt -> onModelRowsChanged());
        model.addPropertyChangeListener(AbstractObsdebTableUIModel.PROPERTY_ROWS_ADDED,
                evt -> onRowsAdded((List<R>) evt.getNewValue()));
        model.addPropertyChangeListener(AbstractObsdebTableUIModel.PROPERTY_SINGLE_SELECTED_ROW,
                evt -> selectRow((R) evt.getNewValue()));
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                onTableSelectionChanged();
            }
        });

        onModelRowsChanged();
    }

    /**
     * Columns of beans (values that are not comparable themselves) sort on the text their
     * decorator shows.
     */
    protected void installDecoratorComparators(JXTable table) {
        if (!(table.getRowSorter() instanceof TableSortController)) {
            return;
        }
        TableSortController<?> controller = (TableSortController<?>) table.getRowSorter();
        for (TableColumn column : table.getColumns(true)) {
            if (!(column.getIdentifier() instanceof ObsdebColumnIdentifier)) {
                continue;
            }
            ObsdebColumnIdentifier<?> identifier = (ObsdebColumnIdentifier<?>) column.getIdentifier();
            Class<?> type = identifier.getPropertyType();
            if (type == null || Comparable.class.isAssignableFrom(type) || type.isPrimitive()) {
                continue;
            }
            Decorator<?> decorator = getDecorator(type, identifier.getDecoratorName());
            if (decorator != null) {
                controller.setComparator(column.getModelIndex(), new DecoratorComparator<>(decorator));
            }
        }
    }

    /** Shows the model rows in the table, keeping the model selection, and watches the rows. */
    protected void onModelRowsChanged() {
        JXTable table = getTable();
        AbstractObsdebTableModel<R> tableModel = getTableModel();
        List<R> rows = getModel().getRows();
        listenRows(rows);
        selectionAdjusting = true;
        try {
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
            tableModel.setRows(rows);
            for (R row : getModel().getSelectedRows()) {
                int viewRow = toViewRow(row);
                if (viewRow >= 0) {
                    table.addRowSelectionInterval(viewRow, viewRow);
                }
            }
        } finally {
            selectionAdjusting = false;
        }
        onTableSelectionChanged();
        recomputeRowsValidState();
    }

    /** Called after rows are added to the model; by default computes their valid state. */
    protected void onRowsAdded(List<R> addedRows) {
        if (addedRows != null) {
            for (R row : addedRows) {
                recomputeRowValidState(row);
            }
        }
    }

    /** Selects the row in the table (a null row changes nothing). */
    public void selectRow(R row) {
        if (selectionAdjusting || row == null) {
            return;
        }
        int viewRow = toViewRow(row);
        JXTable table = getTable();
        if (viewRow >= 0 && !(table.getSelectedRowCount() == 1 && table.getSelectedRow() == viewRow)) {
            table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
            table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
        }
    }

    /** Selects the row and puts the focus on its first editable cell. */
    protected void setFocusOnCell(R row) {
        int viewRow = toViewRow(row);
        if (viewRow < 0) {
            return;
        }
        JXTable table = getTable();
        int viewColumn = 0;
        for (int column = 0; column < table.getColumnCount(); column++) {
            if (table.isCellEditable(viewRow, column)) {
                viewColumn = column;
                break;
            }
        }
        table.changeSelection(viewRow, viewColumn, false, false);
        table.scrollRectToVisible(table.getCellRect(viewRow, viewColumn, true));
        SwingUtilities.invokeLater(table::requestFocusInWindow);
    }

    private int toViewRow(R row) {
        int modelRow = row == null ? -1 : getTableModel().getRowIndex(row);
        return modelRow < 0 ? -1 : getTable().convertRowIndexToView(modelRow);
    }

    /** Gives the table selection to the rows and to the model. */
    private void onTableSelectionChanged() {
        if (selectionAdjusting) {
            return;
        }
        JXTable table = getTable();
        AbstractObsdebTableModel<R> tableModel = getTableModel();
        if (tableModel.getRowCount() != getModel().getRowCount()) {
            // the table does not show the model rows yet
            return;
        }
        Set<R> selected = new LinkedHashSet<>();
        for (int viewRow : table.getSelectedRows()) {
            selected.add(tableModel.getEntry(table.convertRowIndexToModel(viewRow)));
        }
        for (R row : getModel().getRows()) {
            row.setSelected(selected.contains(row));
        }
        R single = null;
        int lead = table.getSelectionModel().getLeadSelectionIndex();
        if (lead >= 0 && lead < table.getRowCount() && table.isRowSelected(lead)) {
            single = tableModel.getEntry(table.convertRowIndexToModel(lead));
        } else if (!selected.isEmpty()) {
            single = selected.iterator().next();
        }
        selectionAdjusting = true;
        try {
            getModel().setSelectedRows(selected);
            getModel().setSingleSelectedRow(single);
        } finally {
            selectionAdjusting = false;
        }
    }

    // ------------------------------------------------------------------ highlighters

    /** Colors the computed rows and the invalid rows as configured. */
    protected void addRowStateHighlighters(JXTable table) {
        table.addHighlighter(new ColorHighlighter(
                (renderer, adapter) -> isRowAt(adapter, AbstractObsdebRowUIModel::isCalculated),
                getConfig().getColorComputedRow(), null));
        table.addHighlighter(new ColorHighlighter(
                (renderer, adapter) -> isRowAt(adapter, row -> !row.isValid()),
                getConfig().getColorRowInvalid(), null));
    }

    /** Colors the cells of the column that hold a comment (a non-blank text). */
    protected void addCommentHighlighter(JXTable table, ColumnIdentifier<?> identifier) {
        HighlightPredicate hasComment = (renderer, adapter) -> {
            Object value = adapter.getValue();
            return value != null && StringUtils.isNotBlank(value.toString());
        };
        table.addHighlighter(new ColorHighlighter(new HighlightPredicate.AndHighlightPredicate(
                new HighlightPredicate.IdentifierHighlightPredicate(identifier), hasComment),
                getConfig().getColorCellWithValue(), null));
    }

    /**
     * Colors the cells of the column by their {@link EditStatus}: complete ones in green,
     * incomplete ones in orange.
     */
    protected void addEditStatusHighlighter(JXTable table, ColumnIdentifier<?> identifier) {
        HighlightPredicate column = new HighlightPredicate.IdentifierHighlightPredicate(identifier);
        table.addHighlighter(new ColorHighlighter(new HighlightPredicate.AndHighlightPredicate(column,
                (renderer, adapter) -> EditStatus.COMPLETE.equals(adapter.getValue())), COMPLETE_COLOR, null));
        table.addHighlighter(new ColorHighlighter(new HighlightPredicate.AndHighlightPredicate(column,
                (renderer, adapter) -> EditStatus.INCOMPLETE.equals(adapter.getValue())), INCOMPLETE_COLOR, null));
    }

    private boolean isRowAt(ComponentAdapter adapter, Predicate<R> test) {
        AbstractObsdebTableModel<R> tableModel = getTableModel();
        int modelRow = adapter.convertRowIndexToModel(adapter.row);
        return modelRow >= 0 && modelRow < tableModel.getRowCount() && test.test(tableModel.getEntry(modelRow));
    }

    // ------------------------------------------------------------------ row changes

    private void listenRows(List<R> rows) {
        Set<R> present = Collections.newSetFromMap(new IdentityHashMap<>());
        present.addAll(rows);
        listenedRows.removeIf(row -> {
            if (!present.contains(row)) {
                row.removePropertyChangeListener(rowListener);
                return true;
            }
            return false;
        });
        for (R row : rows) {
            if (listenedRows.add(row)) {
                row.addPropertyChangeListener(rowListener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onRowPropertyChanged(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (propertyName == null || ROW_STATE_PROPERTIES.contains(propertyName) || !isWatched(propertyName)) {
            return;
        }
        R row = (R) evt.getSource();
        Object oldValue = evt.getOldValue();
        Object newValue = evt.getNewValue();
        if (!row.isEditable() || oldValue == newValue) {
            return;
        }
        int rowIndex = getTableModel().getRowIndex(row);
        Integer propertyIndex = evt instanceof IndexedPropertyChangeEvent
                ? ((IndexedPropertyChangeEvent) evt).getIndex() : null;
        if (log.isDebugEnabled()) {
            log.debug("row " + rowIndex + " property " + propertyName + " changed from " + oldValue + " to " + newValue);
        }
        onRowModified(rowIndex, row, propertyName, propertyIndex, oldValue, newValue);
        if (rowIndex >= 0 && rowIndex < getTableModel().getRowCount()) {
            getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    /** A property is watched when one of the columns shows it or the constructor named it. */
    private boolean isWatched(String propertyName) {
        if (rowProperties.contains(propertyName)) {
            return true;
        }
        AbstractObsdebTableModel<R> tableModel = getTableModel();
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            ColumnIdentifier<R> identifier = tableModel.getIdentifier(column);
            if (identifier != null && propertyName.equals(identifier.getPropertyName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A property of an editable row changed.
     *
     * @param rowIndex      model index of the row
     * @param propertyIndex index of the changed element for a list property, else null
     */
    protected void onRowModified(int rowIndex, R row, String propertyName, Integer propertyIndex,
                                 Object oldValue, Object newValue) {
        onRowModified(rowIndex, row, propertyName, oldValue, newValue);
    }

    /** A property of an editable row changed: marks the row and the model modified, checks the row. */
    protected void onRowModified(int rowIndex, R row, String propertyName, Object oldValue, Object newValue) {
        row.setModify(true);
        getModel().setModify(true);
        recomputeRowValidState(row);
    }

    /** A row is valid when every mandatory column has a value (entered or computed). */
    @SuppressWarnings("rawtypes")
    protected boolean isRowValid(R row) {
        AbstractObsdebTableModel<R> tableModel = getTableModel();
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            ColumnIdentifier<R> identifier = tableModel.getIdentifier(column);
            if (identifier instanceof ObsdebColumnIdentifier && ((ObsdebColumnIdentifier) identifier).isMandatory()) {
                Object value = identifier.getValue(row);
                if (value instanceof ComputableData) {
                    value = ((ComputableData) value).getDataOrComputedData();
                }
                if (value == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Computes the valid state of the row and puts it in or out of the model's rows in error. */
    protected void recomputeRowValidState(R row) {
        row.setValid(isRowValid(row));
        if (row.isValid()) {
            getModel().removeRowInError(row);
        } else {
            getModel().addRowInError(row);
        }
    }

    /** Computes the valid state of every row; the model gets the rows in error at once. */
    public void recomputeRowsValidState() {
        Set<R> invalidRows = new LinkedHashSet<>();
        for (R row : getModel().getRows()) {
            row.setValid(isRowValid(row));
            if (!row.isValid()) {
                invalidRows.add(row);
            }
        }
        getModel().setRowsInError(invalidRows);
    }

    // ------------------------------------------------------------------ keyboard

    /**
     * Keyboard moves between editable cells: Right or Tab to the next one, Left or Shift-Tab to the
     * previous one, Down or Enter to the next row, Up or Shift-Enter to the previous row. Going
     * past the last cell adds a new row when the table model creates new rows. The keys are
     * listened on the table and on the text fields of the number and combo box editors of the
     * columns.
     */
    protected void installTableKeyListener(TableColumnModel columnModel, JTable table) {
        if (keyAdapter != null) {
            table.removeKeyListener(keyAdapter);
        }
        KeyAdapter previousAdapter = keyAdapter;
        keyAdapter = new KeyAdapter() {

            /** Enter pressed in a combo box editor: only its release moves to the next row. */
            private boolean comboEnter;

            @Override
            public void keyPressed(KeyEvent e) {
                TableCellEditor editor = table.getCellEditor();
                boolean combo = editor instanceof fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;
                int keyCode = e.getKeyCode();
                comboEnter = keyCode == KeyEvent.VK_ENTER && combo;
                if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_TAB && e.isShiftDown()) {
                    if (!combo || keyCode == KeyEvent.VK_TAB) {
                        e.consume();
                        moveToCell(table, -1);
                    }
                } else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_TAB) {
                    if (!combo || keyCode == KeyEvent.VK_TAB) {
                        e.consume();
                        moveToCell(table, 1);
                    }
                } else if (!combo && (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_ENTER && e.isShiftDown())) {
                    e.consume();
                    moveToRow(table, -1);
                } else if (!combo && (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_ENTER)) {
                    e.consume();
                    moveToRow(table, 1);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                TableCellEditor editor = table.getCellEditor();
                // not for the release of an Enter pressed elsewhere (the cell it left already moved here)
                if (e.getKeyCode() == KeyEvent.VK_ENTER && comboEnter
                        && editor instanceof fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor
                        && !((fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor<?>) editor).isDirty()) {
                    boolean previous = e.isShiftDown();
                    SwingUtilities.invokeLater(() -> moveToRow(table, previous ? -1 : 1));
                }
            }
        };
        table.addKeyListener(keyAdapter);
        for (TableColumn column : Collections.list(columnModel.getColumns())) {
            Component component = null;
            TableCellEditor cellEditor = column.getCellEditor();
            if (cellEditor instanceof NumberCellEditor) {
                component = ((NumberCellEditor<?>) cellEditor).getNumberEditor().getTextField();
            } else if (cellEditor instanceof ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor) {
                component = ((ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor<?>) cellEditor)
                        .getNumberEditor().getTextField();
            } else if (cellEditor instanceof fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor) {
                component = ((fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor<?>) cellEditor)
                        .getCombo().getCombobox().getEditor().getEditorComponent();
            }
            if (component != null) {
                component.removeKeyListener(previousAdapter);
                component.addKeyListener(keyAdapter);
            }
        }
    }

    /** Moves to the next (step 1) or previous (step -1) editable cell, row after row. */
    private void moveToCell(JTable table, int step) {
        stopEditing(table);
        int rowCount = table.getRowCount();
        int columnCount = table.getColumnCount();
        if (columnCount == 0) {
            return;
        }
        int row = Math.max(table.getSelectedRow(), 0);
        int column = table.getSelectedColumn();
        int cells = rowCount * columnCount;
        int index = row * columnCount + column;
        for (int i = 0; i < cells; i++) {
            index += step;
            if (index < 0) {
                return;
            }
            if (index >= cells) {
                addRowFromKeyboard();
                return;
            }
            int r = index / columnCount;
            int c = index % columnCount;
            if (table.isCellEditable(r, c)) {
                ApplicationUIUtil.doSelectCell(table, r, c);
                return;
            }
        }
    }

    /** Moves to the same column of the next (step 1) or previous (step -1) row. */
    private void moveToRow(JTable table, int step) {
        stopEditing(table);
        int row = table.getSelectedRow() + step;
        int column = Math.max(table.getSelectedColumn(), 0);
        if (row < 0) {
            return;
        }
        if (row >= table.getRowCount()) {
            addRowFromKeyboard();
            return;
        }
        ApplicationUIUtil.doSelectCell(table, row, column);
    }

    private void stopEditing(JTable table) {
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    /** Adds a row when the table model creates new rows, then goes to its first editable cell. */
    private void addRowFromKeyboard() {
        if (!getTableModel().isCreateNewRow()) {
            return;
        }
        getModel().addNewRow();
        List<R> rows = getModel().getRows();
        R newRow = rows.get(rows.size() - 1);
        int viewRow = toViewRow(newRow);
        if (viewRow < 0) {
            return;
        }
        JXTable table = getTable();
        for (int column = 0; column < table.getColumnCount(); column++) {
            if (table.isCellEditable(viewRow, column)) {
                if (getTableModel().isEditNewRow()) {
                    ApplicationUIUtil.doSelectCell(table, viewRow, column);
                } else {
                    table.changeSelection(viewRow, column, false, false);
                    table.scrollRectToVisible(table.getCellRect(viewRow, column, true));
                }
                return;
            }
        }
    }

    private static String translate(String key) {
        return key == null ? null : I18n.t(key);
    }
}
