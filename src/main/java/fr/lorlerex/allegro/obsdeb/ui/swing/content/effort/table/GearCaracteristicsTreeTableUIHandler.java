/*
 * Shows a physical gear's measured characteristics as a tree table and saves edits to them as the
 * user makes them. The UI runs beforeInit, which makes the table model, and then afterInit, which
 * builds the cell editors and the tree table and hides leading columns. Each cell edit reaches
 * onRowModified, which uses the row's editable flag to stop re-entry, checks whether the change
 * may be kept and, for a valid row, starts the save action. That action exists only after
 * setEffortFormUIHandler has run; until then saveData does nothing.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebBeanMonitor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableUIHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;

public class GearCaracteristicsTreeTableUIHandler
        extends
        AbstractObsdebTreeTableUIHandler<
                GearCaracteristicsRowModel,
                GearCaracteristicsTreeTableUIModel,
                GearCaracteristicsTreeTableNode,
                GearCaracteristicsTreeTableHelper,
                GearCaracteristicsTreeTableUI> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(GearCaracteristicsTreeTableUIHandler.class);

    private GearCaracteristicsTreeTableHelper helper;

    private FilterableComboBoxCellEditor<QualitativeValueDTO> parameterCellEditor;

    private FilterableComboBoxCellEditor<QualitativeValueDTO> unitCellEditor;

    private FilterableComboBoxCellEditor<QualitativeValueDTO> supportCellEditor;

    private FilterableComboBoxCellEditor<QualitativeValueDTO> fractionCellEditor;

    private FilterableComboBoxCellEditor<QualitativeValueDTO> methodCellEditor;

    private SaveGearCaracteristicsWorkerAction saveGearCaracteristicsWorkerAction;

    public GearCaracteristicsTreeTableUIHandler() {
        super("id",
                "numericalValue",
                GearCaracteristicsRowModel.PROPERTY_VALUE,
                GearCaracteristicsRowModel.PROPERTY_MATRIX,
                GearCaracteristicsRowModel.PROPERTY_FRACTION,
                GearCaracteristicsRowModel.PROPERTY_METHOD);
    }

// ------------------------------------------------------------------------//
// -- Methods initialisating UI components                                 --//
// ------------------------------------------------------------------------//

    public void setEffortFormUIHandler(EffortFormUIHandler effortFormUIHandler) {
        // Binds the save action to the enclosing effort form handler as a non-blocking action, so
        // later calls to saveData run it without blocking the UI.
        saveGearCaracteristicsWorkerAction = getContext().getActionFactory().createNonBlockingUIAction(effortFormUIHandler, SaveGearCaracteristicsWorkerAction.class);
    }

    @Override
    public Class<? extends AbstractObsdebTreeTableModel> getTreeTableModelClass() {
        return GearCaracteristicsTreeTableModel.class;
    }

    @Override
    public void configureTreeTableColumn(TableModel model, TableColumnExt columnExt) {
        // Get the column identifier (which is the name of the column by default)
        ObsdebColumnIdentifier identifier = (ObsdebColumnIdentifier) columnExt.getIdentifier();

        // Only the numericalValue column gets a custom editor and renderer; every other column
        // keeps what the base handler sets.
        if (identifier.getPropertyName() == "numericalValue") {
            // Number format field
            columnExt.setCellEditor(newNumberCellEditor(Double.class, false, "\\d{0,6}(\\.\\d{0,2})?"));
            columnExt.setCellRenderer(newNumberCellRenderer(2));
        }
    }

    @Override
    public GearCaracteristicsTreeTableHelper getHelper() {
        return helper;
    }

    @Override
    public JXTreeTable getTreeTable() {
        return ui.getTreeTable();
    }

    /**
     * A row that is not editable counts as valid; only editable rows are checked by the base
     * rules. onRowModified turns the flag off while it works, so a check made in that window
     * always passes.
     */
    @Override
    protected boolean isRowValid(GearCaracteristicsRowModel row) {

        // we only reference requis data
        boolean valid = !row.isEditable() || super.isRowValid(row);

        return valid;
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    /**
     * No validator is attached to this table.
     */
    public SwingValidator<GearCaracteristicsTreeTableUIModel> getValidator() {
        return null;
    }

    protected JComponent getComponentToFocus() {
        return getTreeTable();
    }

    /**
     * Sets up the helper with a data provider, then the tree table, the tree column renderer and
     * the renderer for qualitative values. Until this runs, getHelper returns null.
     */
    private void initCaracteristicTreeTable() {

        GearCaracteristicsDataProvider gearCaracteristicsDataProvider = new GearCaracteristicsDataProvider() {
            @Override
            protected List<GearCaracteristicsRowModel> getData() {
                return getFilteredGearCaracteristicsRowList();
            }

            @Override
            protected void setData(List<GearCaracteristicsRowModel> list) {
                // Replacing data removes the rows the provider currently reports, then appends the
                // new list; both steps change the shared model.
                getModel().deleteRows(ObsdebEntities.getSet(getFilteredGearCaracteristicsRowList()));
                getModel().addRows(list);
            }
        };
        // The helper gets this handler and the provider, so its reads and writes go through the
        // anonymous class above.
        helper = new GearCaracteristicsTreeTableHelper(gearCaracteristicsDataProvider, this);
        initTreeTable();

        final Icon batchIcon = SwingUtil.createActionIcon("batch");
        final Icon fractionBatchIcon = SwingUtil.createActionIcon("fractionBatch");

        getTreeTable().setTreeCellRenderer(new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree,
                                                          Object value,
                                                          boolean selected,
                                                          boolean expanded,
                                                          boolean leaf,
                                                          int row,
                                                          boolean hasFocus) {
                // The renderer component is reused for every node, so the icon is reset before the
                // node's context picks a new one.
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,
                        value,
                        selected,
                        expanded,
                        leaf,
                        row,
                        hasFocus);

                GearCaracteristicsTreeTableNode node = (GearCaracteristicsTreeTableNode) value;

                label.setIcon(null);
                // Normal, new and parent rows show the batch icon; child rows show the fraction
                // icon; any other context shows no icon.
                if (GearCaracteristicsTreeTableNode.CONTEXT_NORMAL_ROW.equals(node.getContext()) ||
                        GearCaracteristicsTreeTableNode.CONTEXT_NEW_ROW.equals(node.getContext())) {

                        label.setIcon(batchIcon);

                } else {
                    if (GearCaracteristicsTreeTableNode.CONTEXT_PARENT_ROW.equals(node.getContext())) {
                        label.setIcon(batchIcon);

                    } else if (GearCaracteristicsTreeTableNode.CONTEXT_CHILD_ROW.equals(node.getContext())) {
                        label.setIcon(fractionBatchIcon);
                    }
                }
                // Text is cleared so the tree column shows only the icon.
                label.setText(null);

                return label;

            }

            @Override
            public Dimension getPreferredSize() {
                // The width grows by three pixels, so a 16 pixel icon cell becomes 19 pixels wide;
                // a null size is returned as it is.
                Dimension retDimension = super.getPreferredSize();

                if (retDimension != null) {
                    retDimension = new Dimension(retDimension.width + 3,
                            retDimension.height);
                }

                return retDimension;
            }

        });

        getTreeTable().setDefaultRenderer(QualitativeValueDTO.class, newTableCellRender(QualitativeValueDTO.class));
    }

    /**
     * Get the list of filtered gear caracteristics list
     *
     * @return a list of gear caracteristics rows
     */
    private List<GearCaracteristicsRowModel> getFilteredGearCaracteristicsRowList() {

        // With no rows this returns a new empty list rather than the model's list; otherwise it
        // returns the model's own row list.
        if (getModel().getRowCount() == 0) {
            return Lists.newArrayList();
        }

        if (getModel().getSelectedRows() == null) {
            return getModel().getRows();
        } else {
            return getModel().getRows();
        }
    }

    private void initRenderersAndEditors() {

        // Each combo box editor starts with an empty list of values and does not allow a null
        // choice flag by the last argument; its values must be filled in elsewhere.
        parameterCellEditor = newFilterableComboBoxCellEditor(new ArrayList<QualitativeValueDTO>(), QualitativeValueDTO.class, false);
        // The listeners react to neither the end nor the cancel of an edit.
        parameterCellEditor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {

            }
        });

        unitCellEditor = newFilterableComboBoxCellEditor(new ArrayList<QualitativeValueDTO>(), QualitativeValueDTO.class, false);
        unitCellEditor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {

            }
        });

        fractionCellEditor = newFilterableComboBoxCellEditor(new ArrayList<QualitativeValueDTO>(), QualitativeValueDTO.class, false);
        methodCellEditor = newFilterableComboBoxCellEditor(new ArrayList<QualitativeValueDTO>(), QualitativeValueDTO.class, false);

    }

// ------------------------------------------------------------------------//
// -- Methods implementing UIHandler interfaces                           --//
// ------------------------------------------------------------------------//

    @Override
    protected void saveSelectedRowIfRequired(ObsdebBeanMonitor<GearCaracteristicsRowModel> rowMonitor, GearCaracteristicsTreeTableNode node) {

    }

    @Override
    public void beforeInit(GearCaracteristicsTreeTableUI ui) {
        super.beforeInit(ui);
        // A new UI model is made for each UI and registered as its context value before the base
        // initialisation in afterInit uses it.
        GearCaracteristicsTreeTableUIModel model = new GearCaracteristicsTreeTableUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(GearCaracteristicsTreeTableUI ui) {

        initUI(ui);

        // Init various cell editors
        initRenderersAndEditors();

        // Initiate tree table
        ui.getTreeTable().setVisibleRowCount(2);
        // The helper and tree table are built after the editors so that the editors already exist
        // when the table is set up.
        initCaracteristicTreeTable();

        // Add property change listener on selected gear caracteristic
        getModel().addPropertyChangeListener(GearCaracteristicsTreeTableUIModel.PROPERTY_SELECTED_GEAR_CARACTERISTIC,
                new PropertyChangeListener() {
                    /**
                     * Refresh the table when selected gear caracteristic changed
                     */
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Any change of the selected characteristic property, which the model
                        // fires from fromBean, makes the helper reload the rows.
                        getHelper().modelChanged();
                    }
                });

        // The first column is always removed from the column model; this hides it from view but
        // leaves it in the table model.
        TableColumn columnChekBox = getTreeTable().getTableHeader().getColumnModel().getColumn(0);
        getTreeTable().getTableHeader().getColumnModel().removeColumn(columnChekBox);

        if (getConfig().isShowTableCheckbox()) { // the check column came first: the id is next
        // After the first removal, the next column moves to index 0, so this hides it too. With
        // the check column shown, the view goes from check, id, value to value.
        TableColumn column = getTreeTable().getTableHeader().getColumnModel().getColumn(0);
        getTreeTable().getTableHeader().getColumnModel().removeColumn(column);
        }

    }

    /**
     * The row's editable flag guards against re-entry: setting a value on the row below fires this
     * method again, and that call returns at once while the flag is off.
     */
    @Override
    protected void onRowModified(GearCaracteristicsRowModel row, String propertyName, Object oldValue, Object newValue) {

        // disable listener (to avoid this method recursion)
        if (!row.isEditable()) {
            return;
        }
        row.setEditable(false);

        // where a create row, no edition
        boolean isRowToSave = !row.isDirty() || row.isCreate();

        if ("numericalValue".equals(propertyName)) {
            Double oldNumber = (Double) oldValue;

            row.setEditable(true);
            // For a dirty row that already exists, the edit is undone. For example, old value 2.5
            // and new value 3.0 on such a row puts 2.5 back, with the listener off so that the
            // reset is not processed again.
            if (!isRowToSave) {
                row.setEditable(false);
                row.setNumericalValue(oldNumber);
                isRowToSave = false;
            }
        }

        // A change to a child row can change its parent's validity, so the parent is checked again
        // and the child redrawn.
        if (row.hasParent()) {
            GearCaracteristicsRowModel parentRow = row.getParent();
            recomputeRowValidState(parentRow);
            getHelper().refreshRow(row);
        }

        if (isRowToSave) {
            super.onRowModified(row, propertyName, oldValue, newValue);
            // After the first saved edit the row is dirty, so a later numeric edit on the same row
            // is undone unless the row is a new one.
            row.setDirty(true);
            // Only a valid row starts a save; an invalid row keeps its value but is not written.
            if (row.isValid()) {
                saveData();
            }
        }

        // enabling listener again
        row.setEditable(true);
    }

    public void saveData() {
        // Does nothing until setEffortFormUIHandler has created the action.
        if (null != saveGearCaracteristicsWorkerAction) {
            saveGearCaracteristicsWorkerAction.execute();
        }
    }

}
