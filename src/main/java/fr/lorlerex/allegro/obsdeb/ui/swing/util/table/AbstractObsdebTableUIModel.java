package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.nuiton.util.beans.Binder;

/**
 * Model of a table screen: the rows (made from beans), the selected rows, the single selected
 * row and the rows in error. The model is valid when no row is in error.
 *
 * <p>Events: {@code "rows"} whenever the row list changes (the table shows the new list),
 * {@code "rowsLoaded"} after beans are loaded ({@link #setBeans}, {@link #addBeans}),
 * {@code "rowsAdded"} (new value: the added rows) after {@link #addNewRow()} and
 * {@link #addBean(Object)}, {@code "selectedRows"}, {@code "singleSelectedRow"} and
 * {@code "rowsInError"}.</p>
 *
 * @param <B> the bean type of the rows
 * @param <R> the row type
 * @param <M> the model type itself
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractObsdebTableUIModel<B, R extends AbstractObsdebRowUIModel, M extends AbstractObsdebTableUIModel<B, R, M>>
        extends AbstractObsdebBeanUIModel<B, M> {

    public static final String PROPERTY_ROWS = "rows";

    public static final String PROPERTY_ROWS_LOADED = "rowsLoaded";

    public static final String PROPERTY_ROWS_ADDED = "rowsAdded";

    public static final String PROPERTY_SELECTED_ROWS = "selectedRows";

    public static final String PROPERTY_SINGLE_SELECTED_ROW = "singleSelectedRow";

    public static final String PROPERTY_ROWS_IN_ERROR = "rowsInError";

    /** Type of the rows (made with its no-argument constructor), may be null. */
    protected final Class<R> rowType;

    protected List<R> rows = new ArrayList<>();

    protected Set<R> selectedRows = new LinkedHashSet<>();

    protected R singleSelectedRow;

    protected Set<R> rowsInError = new LinkedHashSet<>();

    /** Makes new rows; the table handler installs its table model's factory. */
    private Supplier<R> rowFactory;

    protected AbstractObsdebTableUIModel() {
        this(null, null, null);
    }

    @SuppressWarnings("unchecked")
    protected AbstractObsdebTableUIModel(Class<R> rowType, Binder fromBeanBinder, Binder toBeanBinder) {
        super(fromBeanBinder, toBeanBinder);
        this.rowType = rowType;
    }

    /** A table model has no bean of its own by default. */
    @Override
    protected B newBean() {
        return null;
    }

    void setRowFactory(Supplier<R> rowFactory) {
        this.rowFactory = rowFactory;
    }

    /** A new empty row, from the table model's factory or else from the row type. */
    protected R newRow() {
        if (rowFactory != null) {
            return rowFactory.get();
        }
        if (rowType == null) {
            throw new IllegalStateException("No way to create a row of " + getClass().getName());
        }
        try {
            return rowType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create a row of type " + rowType.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    protected R newRow(B bean, boolean calculated) {
        R row = newRow();
        row.fromBean(bean);
        if (calculated) {
            row.setCalculated(true);
            row.setEditable(false);
        }
        return row;
    }

    // ------------------------------------------------------------------ rows

    public List<R> getRows() {
        return rows;
    }

    /** Replaces the rows (the list is copied); selection and errors keep only remaining rows. */
    public void setRows(List<R> rows) {
        this.rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        rowsChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public void addRows(List<R> newRows) {
        if (newRows != null) {
            rows.addAll(newRows);
        }
        rowsChanged();
    }

    public void deleteRows(Collection<R> rowsToDelete) {
        if (rowsToDelete != null) {
            rows.removeAll(rowsToDelete);
        }
        rowsChanged();
    }

    public void deleteSelectedRows() {
        deleteRows(new ArrayList<>(selectedRows));
    }

    /** Adds a new empty row at the end (fires {@code "rowsAdded"}). */
    public void addNewRow() {
        R row = newRow();
        rows.add(row);
        rowsChanged();
        firePropertyChange(PROPERTY_ROWS_ADDED, null, Collections.singletonList(row));
    }

    // ------------------------------------------------------------------ beans

    /** The beans of the rows (new beans made by each row). */
    @SuppressWarnings("unchecked")
    public List<B> getBeans() {
        List<B> beans = new ArrayList<>(rows.size());
        for (R row : rows) {
            beans.add((B) row.toBean());
        }
        return beans;
    }

    public void setBeans(List<B> beans) {
        setBeans(beans, false);
    }

    /**
     * Replaces the rows by rows made from the beans.
     *
     * @param calculated the rows are computed ones: not editable
     */
    public void setBeans(List<B> beans, boolean calculated) {
        rows = new ArrayList<>();
        addBeans(beans, calculated);
    }

    /**
     * Adds rows made from the beans after the current ones.
     *
     * @param calculated the rows are computed ones: not editable
     */
    public void addBeans(List<B> beans, boolean calculated) {
        if (beans != null) {
            for (B bean : beans) {
                rows.add(newRow(bean, calculated));
            }
        }
        rowsChanged();
        firePropertyChange(PROPERTY_ROWS_LOADED, null, rows);
    }

    /** Adds a row made from the bean (fires {@code "rowsAdded"}). */
    public void addBean(B bean) {
        R row = newRow(bean, false);
        rows.add(row);
        rowsChanged();
        firePropertyChange(PROPERTY_ROWS_ADDED, null, Collections.singletonList(row));
    }

    /** Copies the bean into the row. */
    @SuppressWarnings("unchecked")
    public void updateBean(R row, B bean) {
        row.fromBean(bean);
        rowsChanged();
    }

    // ------------------------------------------------------------------ selection

    public Set<R> getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(Set<R> selectedRows) {
        Set<R> oldValue = this.selectedRows;
        this.selectedRows = selectedRows == null ? new LinkedHashSet<>() : new LinkedHashSet<>(selectedRows);
        firePropertyChange(PROPERTY_SELECTED_ROWS, oldValue, this.selectedRows);
    }

    /** Rebuilds the selected rows from the rows' selected state. */
    public void populateSelectedRows() {
        Set<R> selected = new LinkedHashSet<>();
        for (R row : rows) {
            if (row.isSelected()) {
                selected.add(row);
            }
        }
        setSelectedRows(selected);
    }

    public R getSingleSelectedRow() {
        return singleSelectedRow;
    }

    public void setSingleSelectedRow(R singleSelectedRow) {
        R oldValue = this.singleSelectedRow;
        this.singleSelectedRow = singleSelectedRow;
        firePropertyChange(PROPERTY_SINGLE_SELECTED_ROW, oldValue, singleSelectedRow);
    }

    /** Selects the row whose bean has this id (none when no row has it). */
    public void setSingleSelectedRowId(Integer id) {
        R found = null;
        for (R row : rows) {
            if (id != null && Objects.equals(id, row.getId())) {
                found = row;
                break;
            }
        }
        setSingleSelectedRow(found);
    }

    // ------------------------------------------------------------------ errors

    public Set<R> getRowsInError() {
        return rowsInError;
    }

    public void setRowsInError(Set<R> rowsInError) {
        Set<R> oldValue = this.rowsInError;
        this.rowsInError = rowsInError == null ? new LinkedHashSet<>() : new LinkedHashSet<>(rowsInError);
        firePropertyChange(PROPERTY_ROWS_IN_ERROR, oldValue, this.rowsInError);
        setValid(this.rowsInError.isEmpty());
    }

    public void addRowInError(R row) {
        Set<R> newValue = new LinkedHashSet<>(rowsInError);
        newValue.add(row);
        setRowsInError(newValue);
    }

    public void removeRowInError(R row) {
        Set<R> newValue = new LinkedHashSet<>(rowsInError);
        newValue.remove(row);
        setRowsInError(newValue);
    }

    /** Keeps in the selection and in the errors only the rows still there, then fires "rows". */
    protected void rowsChanged() {
        Set<R> present = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        present.addAll(rows);
        if (!present.containsAll(selectedRows)) {
            Set<R> kept = new LinkedHashSet<>(selectedRows);
            kept.retainAll(present);
            setSelectedRows(kept);
        }
        if (singleSelectedRow != null && !present.contains(singleSelectedRow)) {
            setSingleSelectedRow(null);
        }
        if (!present.containsAll(rowsInError)) {
            Set<R> kept = new HashSet<>(rowsInError);
            kept.retainAll(present);
            setRowsInError(new LinkedHashSet<>(kept));
        }
        firePropertyChange(PROPERTY_ROWS, null, rows);
    }
}
