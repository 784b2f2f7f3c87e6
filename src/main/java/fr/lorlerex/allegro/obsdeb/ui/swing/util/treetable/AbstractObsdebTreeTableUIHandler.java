package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import fr.lorlerex.allegro.obsdeb.decorator.DecoratorComparator;
import fr.lorlerex.allegro.obsdeb.decorator.ObsdebDecorator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebBeanMonitor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataTableCell;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.CheckTableColumn;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnControlButton;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jaxx.runtime.swing.editor.cell.NumberCellEditor;
import jaxx.runtime.swing.nav.treetable.NavTreeTableModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.sort.TableSortController;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;

/**
 * Abstract implementation of the handler of a tree table ui.
 * 
 * Also provide a {@link ObsdebBeanMonitor} on table rows. When a row is modified : then
 * the monitor give all his properties. At this time we can recompute
 * the valid state of the row (and then update the model).
 * 
 * @param <R> type of row in the model of the nav ui
 * @param <M> type of model of the nav ui
 * @param <N> type of node in the tree table model
 * @param <H> type of tree table helper
 * @param <UI> type of ui
 * 
 * Method to Override in implementations :
 * 
 * - {@link #getHelper()}
 * - {@link #getTreeTable()}
 * - {@link #getTreeTableModelClass()}
 * - {@link #configureTreeTableColumn(TableModel, TableColumnExt)}
 * - {@link #saveSelectedRowIfRequired(ObsdebBeanMonitor, AbstractObsdebTreeTableNode)}
 * 
 */
public abstract class AbstractObsdebTreeTableUIHandler<R extends AbstractObsdebNodeUIModel,
		M extends AbstractObsdebTableUIModel<?, R, M>,
		N extends AbstractObsdebTreeTableNode<R, N>,
		H extends AbstractObsdebTreeTableHelper<?, R, N, ?>,
		UI extends ObsdebUI<M, ?>>
		extends AbstractObsdebUIHandler<M, UI> {

	/** logger. */
	private static final Log log = LogFactory.getLog(AbstractObsdebTableUIHandler.class);

	/** monitor the currently selected row */
	private final ObsdebBeanMonitor<R> rowMonitor;

	/** identifier ot use for selection on tree table */
	ObsdebColumnIdentifier<R> checkColumnId;

	/**
	 * Each listener field is non-null exactly while it is installed, and the install methods
	 * refuse to overwrite it.
	 */
	private TreeSelectionListener treeSelectionListener;
	private TreeSelectionListener tableScrollSelectionListener;
	private KeyAdapter keyAdapter;

	// -- abstract methods --//

	public abstract H getHelper();

	public abstract JXTreeTable getTreeTable();

	/**
	 * Instantiated reflectively in initTreeTable() through its no-argument constructor.
	 */
	public abstract Class<? extends AbstractObsdebTreeTableModel> getTreeTableModelClass();

	public AbstractObsdebTreeTableModel<?, ?> getTreeTableModel() {
		// Valid only once initTreeTable() has set the helper's model. The helper model must be a
		// NavTreeTableModel wrapping an AbstractObsdebTreeTableModel, otherwise the cast fails.
		return (AbstractObsdebTreeTableModel) ((NavTreeTableModel) getHelper().getModel()).getDelegate();
	}

	/**
	 * Called for every column except the hierarchical one, after header and tooltip are set.
	 */
	public abstract void configureTreeTableColumn(TableModel tableModel, TableColumnExt columnExt);

	// -- inherited methods --//

	/**
	 * Determine the validity of the given row.
	 *
	 * By default, inspect if there is a value for each mandatory columns
	 * (case when value is a {@link ComputableData} then we inspect on the
	 * final value - let say by {@link ComputableData#getDataOrComputedData()}).
	 *
	 * You can override this method, then you must also override the method
	 * {@link #onRowModified(AbstractObsdebNodeUIModel, String, Object, Object)}
	 * to be sure the implementation is correct.
	 *
	 * @param row the row to test
	 * @return the valid state of the row
	 */
	@SuppressWarnings({"unchecked"})
	protected boolean isRowValid(R row) {
		// With no mandatory identifiers every row is valid. A ComputableData value counts as
		// present if either its data or its computed data is non-null.
		for (ObsdebColumnIdentifier id : getTreeTableModel().getMandatoryIdentifiers()) {
			Object value = id.getValue(row);
			if (value instanceof ComputableData<?>) {
				value = ((ComputableData) value).getDataOrComputedData();
			}
			if (value == null) {

				// found at least one missing data, row is invalid
				return false;
			}
		}
		// all mandatory columns contains a value, row is valid
		return true;
	}

	/**
	 * Method invoke from monitor when a property of the current selected row
	 * changed.
	 *
	 * Skip modification if table is not edtiable (says row.isEditable is false)
	 * or value are equals (says oldValue == newValue) or if a constant
	 * {@link #getRowPropertiesToIgnore} list this property.
	 *
	 * By default, just mark the model of the nav ui as modifed, and recompute the valid
	 * status of the row.
	 *
	 * Note : when overriding this method, you must be carefull to also override
	 * {@link #isRowValid(AbstractObsdebNodeUIModel)} in order to be consistent
	 * with the states of the row.
	 *
	 * @param row          row modified
	 * @param propertyName property name changed
	 * @param oldValue     previous value
	 * @param newValue     new value
	 */
	protected void onRowModified(R row, String propertyName, Object oldValue, Object newValue) {

		// mark model as modify
		((AbstractObsdebTableUIModel) getModel()).setModify(true);

		// re-compute row valid state
		recomputeRowValidState(row);
	}

	/**
	 * Method invoked when curren selected row can (and needs) to be saved.
	 *
	 * You should do a copy of all properties of the selected row to it
	 * corresponding object, then the nav ui will stay consistent.
	 *
	 * You should only use {@link #rowMonitor} to ask for selected row and
	 * {@link #getModel()} to get the entry which needs to be updated.
	 *
	 * Note : To be sure the selected row needs to be saved,
	 * you should inspect the properties coming from {@link #rowMonitor} but
	 * consider that if row {@link AbstractObsdebNodeUIModel#isEditable()} is not editable,
	 * then it should not be modified.
	 *
	 * @param selectedRow the previously selected node in the treetable
	 * @param rowMonitor  the monitor on the treetable selected row
	 */
	protected abstract void saveSelectedRowIfRequired(
			ObsdebBeanMonitor<R> rowMonitor,
			N selectedRow);

	protected AbstractObsdebTreeTableUIHandler(String... properties) {
		super();
		// The given property names are the ones the monitor tracks for modification.
		rowMonitor = new ObsdebBeanMonitor<R>(properties);

		// listen when rowMonitor row changed (when selecting a new row)
		rowMonitor.addPropertyChangeListener("bean",
											 new PropertyChangeListener() {

												 // getRowPropertiesToIgnore() is called here, while
												 // the base constructor is still running, so an
												 // override runs before the subclass's own fields are
												 // set. It must return a constant list, and the list
												 // is read only once.
												 final Set<String> propertiesToSkip =
														 Sets.newHashSet(ArrayUtils.addAll(getRowPropertiesToIgnore(), "editable", "calculated")); // row states, not edits

												 // A single listener instance is moved from the old
												 // monitored row to the new one, so only the row
												 // currently held by rowMonitor reports changes.
												 final PropertyChangeListener l = new PropertyChangeListener() {
													 @Override
													 public void propertyChange(PropertyChangeEvent evt) {

														 String propertyName = evt.getPropertyName();

														 R row = (R) evt.getSource();
														 Object oldValue = evt.getOldValue();
														 Object newValue = evt.getNewValue();

														 // "valid", "modify" and "selected" are dispatched to
														 // their own hooks before the ignore list is checked,
														 // so listing them in getRowPropertiesToIgnore() has
														 // no effect, and they never reach onRowModified.
														 if ("valid".equals(
																 propertyName)) {
															 onRowValidStateChanged(
																 row,
																 (Boolean) oldValue,
																 (Boolean) newValue
															 );
														 } else {

                                                             if ("modify".equals(
                                                                     propertyName)) {
                                                                 onRowModifyStateChanged(
                                                                         row,
                                                                         (Boolean) oldValue,
                                                                         (Boolean) newValue
                                                                 );
                                                             } else {

                                                                 if ("selected".equals(
                                                                         propertyName)) {
                                                                     onRowSelectedStateChanged(
                                                                             row,
                                                                             (Boolean) oldValue,
                                                                             (Boolean) newValue
                                                                     );
                                                                 } else if (
                                                                         !propertiesToSkip.contains(propertyName)) {

                                                                     // property was modified
                                                                     // check if real changemnet
                                                                     if (row.isEditable() && oldValue != newValue) {

                                                                         if (log.isDebugEnabled()) {
                                                                             log.debug("row [" + row.getNodeId() +
                                                                                       "] property " + propertyName +
                                                                                       " changed from " + oldValue +
                                                                                       " to " + newValue);
                                                                         }
                                                                         // Reached only for editable rows whose old and new
                                                                         // values are different references. An ignored
                                                                         // property, or any change on a non-editable row,
                                                                         // neither marks the model modified nor recomputes
                                                                         // validity.
                                                                         onRowModified(
                                                                                 row,
                                                                                 propertyName,
                                                                                 oldValue,
                                                                                 newValue
                                                                         );
                                                                     }
                                                                 }
                                                             }
                                                         }
													 }
												 };

												 @Override
												 public void propertyChange(PropertyChangeEvent evt) {
													 R oldValue = (R) evt.getOldValue();
													 R newValue = (R) evt.getNewValue();

													 if (log.isDebugEnabled()) {
														 log.debug("Monitor row changed from " + oldValue + " to " +
																   newValue);
													 }

													 // oldValue is null the first time a row is
													 // monitored, and newValue is null when the monitor
													 // bean is cleared.
													 if (oldValue != null) {
														 oldValue.removePropertyChangeListener(l);
													 }
													 if (newValue != null) {
														 newValue.addPropertyChangeListener(l);
													 }
												 }
											 }
		);
	}

	/**
	 * Obtain the list of row properties to ignore from monitor row.
	 *
	 * By default, no property is ignored.
	 *
	 * @return the list of property names to ignore from monitored row
	 */
	protected String[] getRowPropertiesToIgnore() {
		return ArrayUtils.EMPTY_STRING_ARRAY;
	}

	// -- Utility methods -- //

	/**
	 * Method to invoke on any operation (add, remove) rows on validator model.
	 *
	 * Cleans the row monitor, recomputes the valid state of all rows and refreshes the tree table.
	 *
	 * If you override this method, do not forget to call this method of super class.
	 *
	 * @see AbstractObsdebTableUIModel#getRows()
	 */
	public void onModelRowsChanged() {

		// The monitor's modified state is cleared before validity is recomputed and the tree
		// refreshed.
		cleanRowMonitor();

		recomputeRowsValidState();

		// refresh nav table
		getHelper().refreshAll();
	}

	/**
	 * Cette méthode est appelée pour recalculer l'état valid
	 * de toutes lignes de validator.
	 *
	 * @see AbstractObsdebNodeUIModel#isValid()
	 */
	private void recomputeRowsValidState() {

		List<R> rows = ((AbstractObsdebTableUIModel) getModel()).getRows();
		if (log.isDebugEnabled()) {
			log.debug("Will set " + (rows == null ? 0 : rows.size()) + " rows on model.");
		}
		// For a null or empty row list, setRowsInError is not called, so the previous set of rows
		// in error stays as it was.
		if (CollectionUtils.isNotEmpty(rows)) {
			Set<R> invalidRows = Sets.newHashSet();
			for (R row : rows) {
				row.setValid(isRowValid(row));
				// empile les lignes invalides
				if (!row.isValid()) {
					// All invalid rows are collected first so the rows-in-error property fires
					// once, not once per row.
					invalidRows.add(row);
				}
			}
			// use this method to fire rows in error property
			((AbstractObsdebTableUIModel) getModel()).setRowsInError(invalidRows);
		}
	}

	protected void onRowModifyStateChanged(R row,
	                                       Boolean oldValue,
	                                       Boolean newValue) {
		if (log.isDebugEnabled()) {
			log.debug("row [" + row.getNodeId() +
					  "] modify state changed from " + oldValue + " to " + newValue);
		}
	}

	protected void onRowValidStateChanged(R row,
	                                      Boolean oldValue,
	                                      Boolean newValue) {
		if (log.isDebugEnabled()) {
			log.debug("row [" + row.getNodeId() +
					  "] valid state changed from " + oldValue + " to " + newValue);
		}
	}

	protected void onRowSelectedStateChanged(R row,
	                                         Boolean oldValue,
	                                         Boolean newValue) {
		if (log.isDebugEnabled()) {
			log.debug("row [" + row.getNodeId() +
					  "] selected state changed from " + oldValue + " to " + newValue);
		}
        recalculateRowSelection(row);
    }

    /**
     * populateSelectedRows() runs even when row is null. The check column header is only refreshed
     * when there is a reference row.
     */
    private void recalculateRowSelection(R row) {
        ((AbstractObsdebTableUIModel) getModel()).populateSelectedRows();
        if (row == null) {
            return;
        }

        // update check column
        for (TableColumn column : getTreeTable().getColumns()) {
            if (column instanceof CheckTableColumn<?>) {
                CheckTableColumn checkTableColumn = (CheckTableColumn) column;
                boolean all = true;
                Boolean current = row.isSelected();

                for (R _row : ((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRows()) {

                    if (!current.equals(_row.isSelected())) {
                        all = false;
                        break;
                    }
                }
                checkTableColumn.setAllEnabled(all);
                // The header state follows the given row compared with every row. With states
                // true, false, true, all is false: the header is disabled and shown selected. With
                // all rows false and current false, it is enabled and unselected.
                checkTableColumn.setAllSelected(!all || all && current);
                JTableHeader h = getTreeTable().getTableHeader();
                // Only the header cell of the check column is repainted. The model index is
                // converted to the view index because columns may be hidden.
                h.repaint(h.getHeaderRect(getTreeTable().convertColumnIndexToView(checkTableColumn.getModelIndex())));
                // Only the first CheckTableColumn found is updated.
                break;
            }
        }
    }

	/**
	 * To select all editable rows in the table.
	 * <p/>
	 * Only rows that are not calculated and are editable are taken into account.
	 */
	@SuppressWarnings("unchecked")
	public void selectAllEditableRows() {

		// Calculated rows and non-editable rows keep their current selected state.
		for (R row : ((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRows()) {
			if (!row.isCalculated() && row.isEditable()) {
				row.setSelected(true);
			}
		}

		// The first row serves as the reference for the header state, and null is passed when the
		// model has no rows.
		recalculateRowSelection(
				((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRowCount() > 0 ?
						((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRows().get(0) :
						null);
	}

	/** To unselect all rows. */
	@SuppressWarnings("unchecked")
	public void unselectAllRows() {

		for (R row : ((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRows()) {
			row.setSelected(false);
		}

		recalculateRowSelection(
				((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRowCount() > 0 ?
						((AbstractObsdebTableUIModel<?, R, ?>) getModel()).getRows().get(0) :
						null);
	}

	/**
	 * Init the treetable model, much of the logic should be overide in implementations.
	 */
	protected void initTreeTable() {

		final JXTreeTable treeTable = getTreeTable();

		// creation du model technique
		final AbstractObsdebTreeTableModel delegate;
		try {
			// Invoked with no arguments, so the model class needs an accessible no-argument
			// constructor. Any reflective failure is rethrown as ObsdebTechnicalException.
			delegate = ConstructorUtils.invokeConstructor(getTreeTableModelClass(), (Object[]) null);
		} catch (Exception ex) {
			throw new ObsdebTechnicalException("create.object", ex);
		}

		// set the delegated model on handler
		delegate.setHandler(this);
		// Checkbox mode forces single selection, since row selection is then carried by the check
		// column rather than the tree selection.
		if (getConfig().isShowTableCheckbox()) {

			// add a check column
			treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			checkColumnId = ObsdebColumnIdentifier.newId(
					"selected",
					null,
					I18n.n("obsdeb.treeTable.checkAllColumn.tip"),
					Boolean.class);
			delegate.setCheckColumnIdentifier(checkColumnId);

		} else {

			// can have multiple selection
			treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		// creation de la column factory
		treeTable.setColumnFactory(new ColumnFactory() {

			@Override
			public TableColumnExt createTableColumn(int modelIndex) {
				// The check column is only created at model index 0, and only when checkbox mode
				// set checkColumnId. The delegate is expected to expose that identifier first.
				if (checkColumnId != null && modelIndex == 0) {

					// on first collumn and if table model want this column : always add one
					TableColumnExt checkColumn = new CheckTableColumn(
							getTreeTable(), 0, getModel());
					checkColumn.setIdentifier(checkColumnId);

					return checkColumn;
				}

				TableColumnExt column = super.createTableColumn(modelIndex);
				// Identifiers are looked up by model index, so the identifier list order must
				// match the model's column order.
				column.setIdentifier(getTreeTableModel().getIdentifierList().get(modelIndex));
				return column;
			}

			@Override
			public void configureTableColumn(TableModel tableModel,
			                                 TableColumnExt columnExt) {

				// The hierarchical column is fixed at 50 px by setting all four widths. The early
				// return also skips configureTreeTableColumn for it.
				if (columnExt.getModelIndex() == getTreeTableModel().getHierarchicalColumn()) {
					int width = 50;
					columnExt.setMaxWidth(width);
					columnExt.setMinWidth(width);
					columnExt.setWidth(width);
					columnExt.setPreferredWidth(width);
					return;
				}

				ObsdebColumnIdentifier identifier = (ObsdebColumnIdentifier)
						getTreeTableModel().getIdentifierList().get(columnExt.getModelIndex());

				// Header text and tooltip of the check column are left to CheckTableColumn, but
				// configureTreeTableColumn is still called for it.
				if (identifier != checkColumnId) {
					if (identifier.isMandatory()) {

						// A mandatory column's translated header and tooltip are wrapped in the
						// mandatoryColumn message keys.
						String header = I18n.t(
								identifier.getHeaderI18nKey(), new Object[0]);
						columnExt.setHeaderValue(I18n.t(
								"obsdeb.table.mandatoryColumn.header", header));

						String headerTip = I18n.t(
								identifier.getHeaderTipI18nKey(), new Object[0]);
						columnExt.setToolTipText(I18n.t(
								"obsdeb.table.mandatoryColumn.tip", headerTip));

					} else {

						columnExt.setHeaderValue(I18n.t(
								identifier.getHeaderI18nKey(), new Object[0]));
						columnExt.setToolTipText(I18n.t(
								identifier.getHeaderTipI18nKey(), new Object[0]));
					}
				}

				// Call the abstract method for concrete handler
				configureTreeTableColumn(tableModel, columnExt);
			}
		});

		// Columns are then built once, explicitly, through the factory above. Later model
		// structure events will not rebuild them and lose this configuration.
		treeTable.setAutoCreateColumnsFromModel(false);

		TreeTableModel model = getHelper().createModel(delegate);

		treeTable.setTreeTableModel(model);

		// Must come after setTreeTableModel, because the factory reads identifiers from
		// getTreeTableModel(), which goes through the helper's model.
		treeTable.createDefaultColumnsFromModel();

		treeTable.setAutoResizeMode(JXTreeTable.AUTO_RESIZE_NEXT_COLUMN);

		// set default row height
		treeTable.setRowHeight(24);

		// add column control (on top right)
		treeTable.setColumnControlVisible(true);

		// force the horizontal scroll flag
		treeTable.setHorizontalScrollEnabled(true);

		treeTable.packAll();

		// cannot hide hierarchical column
		TableColumnExt hierarchicalColmunExt =
				treeTable.getColumnExt(treeTable.getHierarchicalColumn());
		hierarchicalColmunExt.setHideable(false);

		// do not allow columns re-ordening
		treeTable.getTableHeader().setReorderingAllowed(false);

		// Add highlighters
		addHighlighters(treeTable);

		((AbstractObsdebTableUIModel) getModel()).addPropertyChangeListener(
				"rowsLoaded",
				new PropertyChangeListener() {
					// Any "rowsLoaded" event reloads the whole tree from the helper.
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// on recharge l'intégralité de la table
						getHelper().modelChanged();
					}
				}
		);

		// create a listener for node selection changes of the treetable
		installTableSaveOnRowChangedSelectionListener();

		// now set the ui on the helper (with the node selection listener)
		getHelper().setUI(treeTable, true, treeSelectionListener);

		// The scroll listener keeps the selected cell visible when the newly selected node has
		// many values.
		treeTable.setDoubleBuffered(true);

		// used for last cell selected visible when new node selected
		// and theses nodes contains a lot of value (so lat cell could be hidden)
		uninstallTableScrollSelectionListener();

		installTableScrollSelectionListener();

		// There may be no row sorter. Only columns whose property type has a registered decorator
		// get a decorator-based comparator, and the rest keep the default ordering.
		TableSortController controller = (TableSortController) treeTable.getRowSorter();
		if (controller != null) {
			for (int i = 0, max = treeTable.getColumnCount(); i < max; i++) {
				TableColumn column = treeTable.getColumn(i);
				if (column.getIdentifier() instanceof ObsdebColumnIdentifier) {
					ObsdebColumnIdentifier identifier = (ObsdebColumnIdentifier) column.getIdentifier();
					ObsdebDecorator decorator = (ObsdebDecorator) getContext().getDecoratorService().
							getDecoratorByType(
									identifier.getPropertyType(),
									identifier.getDecoratorName());
					if (decorator != null) {
						DecoratorComparator comparator = new DecoratorComparator(decorator);

						controller.setComparator(column.getModelIndex(), comparator);
					}
				}
			}
		}

		getTreeTable().setColumnControl(new ObsdebColumnControlButton(getTreeTable()));
		// Installed last, after the columns and their editors are configured, since the adapter is
		// attached to the editors present at that moment. Removed first because install rejects an
		// existing adapter.
		uninstallTableKeyListener();
		installTableKeyListener();
	}

	/**
	 * Must run before helper.setUI(), which receives this field. The listener is not added to the
	 * table here. Because this field is never reset, a second initTreeTable() call fails this
	 * check.
	 */
	protected void installTableSaveOnRowChangedSelectionListener() {
		// listen when rowMonitor row changed (when selecting a new row)
		Preconditions.checkState(treeSelectionListener == null,
				"There is already a treeSelectionListener registred, remove it before invoking this method.");

		treeSelectionListener = new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {

				// Either lead path can be null, for example on the first selection or when the
				// selection is cleared.
				N oldNode = null;
				N newNode = null;
				if (e.getOldLeadSelectionPath() != null) {
					oldNode = (N) e.getOldLeadSelectionPath().getLastPathComponent();
				}
				if (e.getNewLeadSelectionPath() != null) {
					newNode = (N) e.getNewLeadSelectionPath().getLastPathComponent();
				}

				// The old row is saved before the monitor switches beans, while rowMonitor still
				// holds that row's modifications.
				if (oldNode != null) {

					// save current selected row
					saveSelectedRowIfRequired(rowMonitor, oldNode);
				}

				// update selection states
				if (getTreeTable().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION
						&& ArrayUtils.isNotEmpty(e.getPaths())) {

					// mult-selection, set selection state on paths
					for (int pathIndex = 0; pathIndex < e.getPaths().length; pathIndex++) {
						N node = (N) e.getPaths()[pathIndex].getLastPathComponent();
						boolean selected = e.isAddedPath(pathIndex);
						node.setSelected(selected);
					}

				}

				// populate selected rows on table ui model
				((AbstractObsdebTableUIModel) getModel()).populateSelectedRows();


				// new monitor bean
				boolean deferredBindRowMonitor = false;
				R newRow = null;
				// When there is no new lead node, or it is the same node as before, the single
				// selected row is set to null and the monitor keeps its bean.
				if (newNode != null && oldNode != newNode) {

					newRow = newNode.getUserObject();
					if (log.isDebugEnabled()) {
						log.debug("Will monitor entry: " + newRow.getNodeId());
					}
					// For a node in the new-row context, binding the monitor waits until after
					// onAfterSelectedNodeChanged. This avoids the modify/reparent loop described
					// below.
					deferredBindRowMonitor = AbstractObsdebTreeTableNode.CONTEXT_NEW_ROW.equals(newNode.getContext());
					if (!deferredBindRowMonitor) {

						// set new bean (but not for a new row because the new row
						// is not yet fully edded in model)
						rowMonitor.setBean(newRow);
					}
					((AbstractObsdebTableUIModel<?, R, ?>) getModel()).setSingleSelectedRow(newRow);
				} else {
					((AbstractObsdebTableUIModel<?, R, ?>) getModel()).setSingleSelectedRow(null);
				}

				// fire some extra logic when selected node changed
				onAfterSelectedNodeChanged(oldNode, newNode);

				if (deferredBindRowMonitor) {

					// bind row monitor (after everything has been done - otherwise by binding it
					// row can be modified and then parent node can change and we fall in an infinite loop
					rowMonitor.setBean(newRow);
				}
			}
		};

		if (log.isDebugEnabled()) {
			log.debug("Intall " + treeSelectionListener + " on treeTable " + getTreeTable());
		}
	}

	/**
	 * Method invoked after selected node has changed, ando after node selected state has been updated.
	 *
	 * This is just used for special treatment after selected node changed.
	 *
	 * There is no comportment here by default.
	 *
	 * @param oldNode old selected node (could be null)
	 * @param newNode new selected node (could be null)
	 */
	protected void onAfterSelectedNodeChanged(N oldNode, N newNode) {
		if (log.isDebugEnabled()) {
			log.debug("Selected row changed from [" + (oldNode == null ? "none" : oldNode.getId()) + "] to [" +
					  (newNode == null ? "none" : newNode.getId()) + "]");
		}
	}

	protected void installTableKeyListener() {
		// Add key adapter to navigate between editable cells and rows
		Preconditions.checkState(keyAdapter == null,
				"There is already a keyAdapter registred, remove it before invoking this method.");

		final MoveToNextEditableCellAction nextCellAction = MoveToNextEditableCellAction.newAction(getHelper());
		final MoveToPreviousEditableCellAction previousCellAction = MoveToPreviousEditableCellAction.newAction(getHelper());
		final MoveToNextEditableRowAction nextRowAction = MoveToNextEditableRowAction.newAction(getHelper());
		final MoveToPreviousEditableRowAction previousRowAction = MoveToPreviousEditableRowAction.newAction(getHelper());

		keyAdapter = new KeyAdapter() {

			/** Enter pressed in a combo box editor: only its release moves to the next row. */
			private boolean comboEnter;

			@Override
			public void keyPressed(KeyEvent e) {
				TableCellEditor editor = getTreeTable().getCellEditor();
				int keyCode = e.getKeyCode();
				comboEnter = keyCode == KeyEvent.VK_ENTER && editor instanceof FilterableComboBoxCellEditor;
				// && binds tighter than ||, so this is Left alone or Shift+Tab. The combo editor
				// keeps the key event unconsumed, but editing still stops and focus moves.
				if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_TAB && e.isShiftDown()) {

					if (!(editor instanceof FilterableComboBoxCellEditor)) {
						e.consume();
					}
					if (editor != null) {
						editor.stopCellEditing();
					}
					previousCellAction.actionPerformed(null);
				} else {

					if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_TAB) {

						if (!(editor instanceof FilterableComboBoxCellEditor)) {
							e.consume();
						}
						if (editor != null) {
							editor.stopCellEditing();
						}
						nextCellAction.actionPerformed(null);
					} else if (!(editor instanceof FilterableComboBoxCellEditor) &&
							   (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_ENTER && e.isShiftDown())) {
						e.consume();
						if (editor != null) {
							editor.stopCellEditing();
						}
						previousRowAction.actionPerformed(null);
					} else if (!(editor instanceof FilterableComboBoxCellEditor) &&
							   (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_ENTER)) {
						e.consume();
						if (editor != null) {
							editor.stopCellEditing();
						}
						nextRowAction.actionPerformed(null);
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				TableCellEditor editor = getTreeTable().getCellEditor();
				int keyCode = e.getKeyCode();
				if (editor instanceof FilterableComboBoxCellEditor) {
					final FilterableComboBoxCellEditor boxCellEditor =
							(FilterableComboBoxCellEditor) editor;
					// Shift is read at release time and captured for the deferred action.
					final boolean previous = e.isShiftDown();
					// The move is posted with invokeLater so the combo finishes handling Enter
					// first, and its popup does not reopen on the next row. Nothing happens while
					// the editor is dirty, nor for the release of an Enter pressed elsewhere (the
					// cell left by that Enter already moved to this row).
					if (keyCode == KeyEvent.VK_ENTER && comboEnter) {
						comboEnter = false;

						// when use ENTER key, the combo box popup pops up even if
						// there is nothing to show, so:
						final boolean dirty = boxCellEditor.isDirty();
						if (!dirty) {
							// hide selection then do action in a later to avoid display menu on next row
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									boxCellEditor.stopCellEditing();
									if (previous) {
										previousRowAction.actionPerformed(null);
									} else {
										nextRowAction.actionPerformed(null);
									}
								}
							});

						}
					}
				}
			}
		};
		if (log.isDebugEnabled()) {
			log.debug("Intall " + keyAdapter);
		}
		getTreeTable().addKeyListener(keyAdapter);
		// While a cell is being edited, key events reach the editor component rather than the
		// table. The adapter is therefore also attached to the inner text field of these three
		// editor types, and other editors get no navigation keys.
		for (TableColumn tableColumn : getTreeTable().getColumns()) {
			TableCellEditor cellEditor = tableColumn.getCellEditor();
			if (cellEditor instanceof NumberCellEditor) {
				NumberCellEditor editor = (NumberCellEditor) cellEditor;
				editor.getNumberEditor().getTextField().addKeyListener(keyAdapter);
			} else if (cellEditor instanceof ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor) {
				ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor editor = (ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor) cellEditor;
				editor.getNumberEditor().getTextField().addKeyListener(keyAdapter);
			} else if (cellEditor instanceof FilterableComboBoxCellEditor) {
				FilterableComboBoxCellEditor editor = (FilterableComboBoxCellEditor) cellEditor;
				Component component = editor.getCombo().getCombobox().getEditor().getEditorComponent();
				component.addKeyListener(keyAdapter);
			}
		}
	}

	protected void uninstallTableKeyListener() {
		if (keyAdapter != null) {
			if (log.isDebugEnabled()) {
				log.debug("Desintall " + keyAdapter);
			}
			getTreeTable().removeKeyListener(keyAdapter);
			// Detaches from the same editor components that installTableKeyListener attached to,
			// then clears the field so it can be installed again.
			TableColumnModel columnModel = getTreeTable().getColumnModel();
			@SuppressWarnings("unchecked")
			Enumeration<TableColumn> columns = columnModel.getColumns();
			while (columns.hasMoreElements()) {
				TableColumn tableColumn = columns.nextElement();
				TableCellEditor cellEditor = tableColumn.getCellEditor();
				if (cellEditor instanceof NumberCellEditor) {
					NumberCellEditor editor = (NumberCellEditor) cellEditor;
					editor.getNumberEditor().getTextField().removeKeyListener(keyAdapter);
				} else if (cellEditor instanceof ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor) {
					ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor editor = (ComputableDataTableCell.ObsdebComputedOrNotDataTableCellEditor) cellEditor;
					editor.getNumberEditor().getTextField().removeKeyListener(keyAdapter);
				} else if (cellEditor instanceof FilterableComboBoxCellEditor) {
					FilterableComboBoxCellEditor editor = (FilterableComboBoxCellEditor) cellEditor;
					Component component = editor.getCombo().getCombobox().getEditor().getEditorComponent();
					component.removeKeyListener(keyAdapter);
				}
			}
			keyAdapter = null;
		}
	}

	protected void installTableScrollSelectionListener() {
		Preconditions.checkState(tableScrollSelectionListener == null,
				"There is already a tableScrollSelectionListener registred, remove it before invoking this method.");
		tableScrollSelectionListener = new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Both indices come from the current table selection, after the tree selection has
				// changed.
				int colIndex = getTreeTable().getSelectedColumn();
				int rowIndex = getTreeTable().getSelectedRow();
				getTreeTable().scrollCellToVisible(rowIndex, colIndex);

			}
		};
		getTreeTable().addTreeSelectionListener(tableScrollSelectionListener);
	}

	protected void uninstallTableScrollSelectionListener() {
		if (tableScrollSelectionListener != null) {
			if (log.isDebugEnabled()) {
				log.debug("Desintall " + tableScrollSelectionListener);
			}
			getTreeTable().removeTreeSelectionListener(tableScrollSelectionListener);
			tableScrollSelectionListener = null;
		}
	}


	public void cleanRowMonitor() {
		// Only the monitor's modified state is cleared; the monitored bean stays the same.
		rowMonitor.clearModified();
	}

	/**
	 * Re-compute the row validity and change it in the {@link #getModel()}
	 * (marks a validator model has row in error if needed).
	 *
	 * @param row the row to re-compute state
	 */
	protected final void recomputeRowValidState(R row) {
		// Validity is stored on the row first, then the model's rows-in-error set is updated to
		// match.
		row.setValid(isRowValid(row));
		if (row.isValid()) {

			// remove row in error
			((AbstractObsdebTableUIModel) getModel()).removeRowInError(row);

		} else {

			// mark has row in error
			((AbstractObsdebTableUIModel) getModel()).addRowInError(row);
		}
	}

	@Override
	protected <O> TableCellRenderer newTableCellRender(Class<O> type, String name) {
		Decorator<O> decorator = getDecorator(type, name);
		return newTableCellRender(decorator);
	}

	@Override
	protected <O> TableCellRenderer newTableCellRender(Class<O> type) {
		// A null name selects the decorator registered for the type alone.
		return newTableCellRender(type, null);
	}

	protected <O> TableCellRenderer newTableCellRender(Decorator<O> decorator) {
		// Every renderer built here wraps its decorator in a TreeTableCellRenderer.
		return new TreeTableCellRenderer<>(decorator);
	}
}
