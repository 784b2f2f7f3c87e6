package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * Swing model of a table whose rows are {@link AbstractObsdebRowUIModel}s and whose columns are
 * the columns of the given column model (hidden ones included), each identified by its
 * {@link ColumnIdentifier}: the model index of a column gives its identifier, which reads and
 * writes the cell on the row.
 *
 * <p>The rows are the list of the table UI model (the handler gives it with
 * {@link #setRows(List)}). A cell is editable when its column is not made non-editable here, its
 * identifier is not read-only and its row is editable; button columns stay usable on non-editable
 * rows, since a button is an action, not an edit.</p>
 *
 * @param <R> the row type
 */
public abstract class AbstractObsdebTableModel<R extends AbstractObsdebRowUIModel<?, ?>> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** The column model the columns come from. */
    protected final TableColumnModelExt columnModel;

    /** Identifiers by model index. */
    protected final List<ColumnIdentifier<R>> identifiers;

    /** Moving past the last cell of the last row (keyboard navigation) adds a new row. */
    protected final boolean createNewRow;

    /** A row added by the keyboard navigation starts the edition of its first editable cell. */
    protected final boolean editNewRow;

    /** The columns whose cells are never edited. */
    protected final Set<ColumnIdentifier<?>> noneEditableCols = new HashSet<>();

    protected List<R> rows = Collections.emptyList();

    @SuppressWarnings("unchecked")
    protected AbstractObsdebTableModel(TableColumnModelExt columnModel, boolean createNewRow, boolean editNewRow) {
        this.columnModel = columnModel;
        this.createNewRow = createNewRow;
        this.editNewRow = editNewRow;
        List<TableColumn> columns = columnModel.getColumns(true);
        int size = 0;
        for (TableColumn column : columns) {
            size = Math.max(size, column.getModelIndex() + 1);
        }
        identifiers = new ArrayList<>(Collections.nCopies(size, null));
        for (TableColumn column : columns) {
            Object identifier = column.getIdentifier();
            if (identifier instanceof ColumnIdentifier) {
                identifiers.set(column.getModelIndex(), (ColumnIdentifier<R>) identifier);
            }
        }
    }

    /** A new empty row (used to add rows). */
    public abstract R createNewRow();

    public boolean isCreateNewRow() {
        return createNewRow;
    }

    public boolean isEditNewRow() {
        return editNewRow;
    }

    /** Shows the given rows (the list is used as is, not copied). */
    public void setRows(List<R> rows) {
        this.rows = rows == null ? Collections.emptyList() : rows;
        fireTableDataChanged();
    }

    public List<R> getRows() {
        return rows;
    }

    public R getEntry(int rowIndex) {
        return rows.get(rowIndex);
    }

    /** Model index of the row, -1 when the row is not in the table. */
    public int getRowIndex(R row) {
        return rows.indexOf(row);
    }

    public ColumnIdentifier<R> getIdentifier(int columnIndex) {
        return identifiers.get(columnIndex);
    }

    /** Model index of the column, -1 when it is not in the table. */
    public int getColumnIndex(ColumnIdentifier<?> identifier) {
        return identifiers.indexOf(identifier);
    }

    public void setNoneEditableCols(ColumnIdentifier<?>... identifiers) {
        noneEditableCols.clear();
        noneEditableCols.addAll(Arrays.asList(identifiers));
        fireTableDataChanged();
    }

    public void addNonEditableColumn(ColumnIdentifier<?> identifier) {
        noneEditableCols.add(identifier);
    }

    public void removeNonEditableColumn(ColumnIdentifier<?> identifier) {
        noneEditableCols.remove(identifier);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return identifiers.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        ColumnIdentifier<R> identifier = identifiers.get(columnIndex);
        if (identifier instanceof ObsdebColumnIdentifier) {
            Class<?> type = ((ObsdebColumnIdentifier<R>) identifier).getPropertyType();
            if (type != null) {
                return type;
            }
        }
        return Object.class;
    }

    @Override
    public String getColumnName(int columnIndex) {
        ColumnIdentifier<R> identifier = identifiers.get(columnIndex);
        return identifier == null ? super.getColumnName(columnIndex) : identifier.getPropertyName();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        ColumnIdentifier<R> identifier = identifiers.get(columnIndex);
        return identifier != null && isCellEditable(rowIndex, columnIndex, identifier);
    }

    /** Whether the cell may be edited; subclasses may narrow or widen this per column. */
    public boolean isCellEditable(int rowIndex, int columnIndex, ColumnIdentifier propertyName) {
        if (noneEditableCols.contains(propertyName)) {
            return false;
        }
        if (propertyName instanceof ObsdebColumnIdentifier && ((ObsdebColumnIdentifier<?>) propertyName).isReadOnly()) {
            return false;
        }
        return getEntry(rowIndex).isEditable() || isButtonColumn(propertyName);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ColumnIdentifier<R> identifier = identifiers.get(columnIndex);
        return identifier == null ? null : identifier.getValue(getEntry(rowIndex));
    }

    /** Writes the value on the row (the identifier makes the change observable on the row). */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        ColumnIdentifier<R> identifier = identifiers.get(columnIndex);
        if (identifier == null) {
            return;
        }
        identifier.setValue(getEntry(rowIndex), value);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    private boolean isButtonColumn(ColumnIdentifier<?> identifier) {
        for (TableColumn column : columnModel.getColumns(true)) {
            if (column.getIdentifier() == identifier) {
                return column.getCellEditor() instanceof ButtonCellEditor;
            }
        }
        return false;
    }
}
