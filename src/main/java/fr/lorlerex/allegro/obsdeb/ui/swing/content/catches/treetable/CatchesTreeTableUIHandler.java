/*
 * Drives the catches tree table. afterInit builds a data provider over the model's rows and a
 * helper that builds the tree from it, sets the tree icons, and adds listeners that keep the
 * effort column and the filter in step with the model. The provider reads only the rows of the
 * chosen effort line, and when it is flushed it replaces just those rows in the model. Changing
 * the chosen line, or calling reloadData, flushes the tree and rebuilds it, which regroups the
 * catches into aggregate rows. Editing a catch under an aggregate recomputes that aggregate's
 * sums.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.decorator.ObsdebDecorator;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.SaveCatchesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebBeanMonitor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.TreeTableCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Handler of the catches tree table of the catches tab: the landed catches of the trip, those of
 * the effort line chosen above the table (all when none is chosen), grouped by taxon group and
 * category ("aggregate" groups them again after edits). A new catch takes the chosen effort line.
 * The catches are saved by the tab's save (deleting catches saves at once).
 */
public class CatchesTreeTableUIHandler extends AbstractObsdebTreeTableUIHandler<CatchesRowModel, CatchesTreeTableUIModel,
        CatchesTreeTableNode, CatchesTreeTableHelper, CatchesTreeTableUI> {

    private static final Log log = LogFactory.getLog(CatchesTreeTableUIHandler.class);

    /** Parameter code of the catch categories (qualitative values). */
    public static final String PARAMETER_CATCH_CATEGORY = "CATCH_CATEGORY";

    /**
     * Created once in afterInit; getHelper returns null before then.
     */
    private CatchesTreeTableHelper helper;

    /**
     * Set from outside. When it is null, the effort lines come from the context, and
     * saveDataWithDelete only logs a warning.
     */
    private CatchesUIHandler catchesUIHandler;

    /**
     * Built in configureTreeTableColumn. The listeners later reload its choices and copy the
     * effort chooser's display index and sort order into it.
     */
    private FilterableComboBoxCellEditor<FishingOperationGroupDTO> operationGroupCellEditor;

    private TreeTableCellRenderer<?> operationGroupCellRenderer;

    public CatchesTreeTableUIHandler() {
        super("operationGroup", "taxonGroup", "category", "weight", "number");
    }

    public void setCatchesUIHandler(CatchesUIHandler catchesUIHandler) {
        this.catchesUIHandler = catchesUIHandler;
    }

    public CatchesUIHandler getCatchesUIHandler() {
        return catchesUIHandler;
    }

    @Override
    public void beforeInit(CatchesTreeTableUI ui) {
        super.beforeInit(ui);
        ui.setContextValue(new CatchesTreeTableUIModel());
    }

    @Override
    public void afterInit(CatchesTreeTableUI ui) {
        initUI(ui);

        // getData and setData work as a pair. getData remembers the rows it hands out, and setData
        // removes exactly those from the model and adds back what the tree holds. For example, the
        // model holds A1 and A2 on line A and B1 on line B, and line A is chosen. If A2 is deleted
        // and A3 is added, the flush deletes A1 and A2, adds A1 and A3, and leaves B1 alone.
        CatchesDataProvider dataProvider = new CatchesDataProvider() {

            /** The rows the tree was built from (the effort line chosen may have changed since). */
            private List<CatchesRowModel> treeRows = new ArrayList<>();

            @Override
            protected List<CatchesRowModel> getData() {
                // Recorded so that a later setData removes these rows, not those of whatever line
                // is chosen by then.
                treeRows = getShownRows();
                return treeRows;
            }

            @Override
            protected void setData(List<CatchesRowModel> rows) {
                // the rows of the other effort lines stay
                getModel().deleteRows(new ArrayList<>(treeRows));
                getModel().addRows(rows);
                // A copy, so the next flush deletes exactly the rows now in the model.
                treeRows = new ArrayList<>(rows);
            }

            @Override
            protected void initNewRow(CatchesRowModel row) {
                // Null when no effort line is chosen, in which case the line is picked in the
                // effort column, which is editable then.
                row.setOperationGroup(getModel().getSelectedEffort());
            }
        };
        helper = new CatchesTreeTableHelper(dataProvider, this);
        initTreeTable();

        Icon batchIcon = SwingUtil.createActionIcon("batch");
        Icon fractionBatchIcon = SwingUtil.createActionIcon("fractionBatch");
        getTreeTable().setTreeCellRenderer(new DefaultTreeCellRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                CatchesTreeTableNode node = (CatchesTreeTableNode) value;
                // Catches under an aggregate get the fraction icon; aggregates and lone catches
                // get the batch icon.
                label.setIcon(CatchesTreeTableNode.CONTEXT_CHILD_ROW.equals(node.getContext()) ? fractionBatchIcon : batchIcon);
                label.setText(null);
                return label;
            }
        });

        // the effort lines offered follow the trip's
        getModel().addPropertyChangeListener(CatchesTreeTableUIModel.PROPERTY_ROWS_LOADED, evt -> updateOperationGroups());
        // Refreshes the effort editor's choices both when the rows are loaded and when the trip's
        // effort lines change in the data context.
        getContext().getDataContext().addPropertyChangeListener("fishingOperationGroup", evt -> updateOperationGroups());

        // the table shows the catches of the effort line chosen
        getModel().addPropertyChangeListener(CatchesTreeTableUIModel.PROPERTY_SELECTED_EFFORT, evt -> {
            // Skipped until the helper has a tree model. Otherwise the row monitor is cleaned and
            // the tree is flushed to the model before the rebuild, so edits made under the
            // previous line are kept.
            if (helper.getModel() != null) {
                cleanRowMonitor();
                helper.flushModel();
                helper.modelChanged();
            }
        });

        // the effort lines are shown as in the effort chooser
        getModel().addPropertyChangeListener(CatchesTreeTableUIModel.PROPERTY_EFFORT_DECORATOR_INDEX, evt -> {
            // The new value is the effort chooser's decorator index. It sets the combo's display
            // and, when the renderer uses an ObsdebDecorator, the renderer's context index. The
            // repaint makes the cells already shown follow.
            int index = (Integer) evt.getNewValue();
            operationGroupCellEditor.getCombo().setIndex(index);
            if (operationGroupCellRenderer != null && operationGroupCellRenderer.getDecorator() instanceof ObsdebDecorator) {
                ((ObsdebDecorator<?>) operationGroupCellRenderer.getDecorator()).setContextIndex(index);
            }
            getTreeTable().repaint();
        });
        getModel().addPropertyChangeListener(CatchesTreeTableUIModel.PROPERTY_EFFORT_DECORATOR_REVERSE_SORT,
                evt -> operationGroupCellEditor.getCombo().setReverseSort((Boolean) evt.getNewValue()));
    }

    /** The catches shown: those of the chosen effort line, all of them when none is chosen. */
    protected List<CatchesRowModel> getShownRows() {
        FishingOperationGroupDTO effort = getModel().getSelectedEffort();
        List<CatchesRowModel> rows = new ArrayList<>();
        for (CatchesRowModel row : getModel().getRows()) {
            // A catch with no effort line is shown only when no line is chosen. Lines are matched
            // by id, so with line id 7 chosen, a row whose group has id 7 is shown even if it is a
            // different object.
            if (effort == null || row.getOperationGroup() != null
                    && Objects.equals(effort.getId(), row.getOperationGroup().getId())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The effort lines a catch can be on: those of the trip with catches. */
    protected List<FishingOperationGroupDTO> getFishingOperationGroupList() {
        // The tab handler's list comes first. Otherwise the context's groups are used, without
        // those flagged as no-catch.
        if (catchesUIHandler != null) {
            return catchesUIHandler.getFishingOperationGroupList();
        }
        List<FishingOperationGroupDTO> groups = new ArrayList<>();
        List<FishingOperationGroupDTO> contextGroups = getContext().getFishingOperationGroups();
        if (contextGroups != null) {
            for (FishingOperationGroupDTO group : contextGroups) {
                if (!group.isNoCatch()) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    private void updateOperationGroups() {
        if (operationGroupCellEditor != null) {
            List<FishingOperationGroupDTO> groups = getFishingOperationGroupList();
            operationGroupCellEditor.getCombo().setData(groups);
        }
    }

    @Override
    public CatchesTreeTableHelper getHelper() {
        return helper;
    }

    @Override
    public JXTreeTable getTreeTable() {
        return ui.getTreeTable();
    }

    @Override
    public Class<? extends AbstractObsdebTreeTableModel> getTreeTableModelClass() {
        return CatchesTreeTableModel.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void configureTreeTableColumn(TableModel tableModel, TableColumnExt columnExt) {
        ObsdebColumnIdentifier<CatchesTreeTableNode> identifier = (ObsdebColumnIdentifier<CatchesTreeTableNode>) columnExt.getIdentifier();
        // Switches on the property names declared in CatchesTreeTableModel. ID falls to the
        // default branch and keeps the table's default editor and renderer.
        switch (identifier.getPropertyName()) {
            case "operationGroup":
                operationGroupCellEditor = newFilterableComboBoxCellEditor(getFishingOperationGroupList(),
                        FishingOperationGroupDTO.class, false);
                columnExt.setCellEditor(operationGroupCellEditor);
                operationGroupCellRenderer = (TreeTableCellRenderer<?>) newTableCellRender(FishingOperationGroupDTO.class);
                columnExt.setCellRenderer(operationGroupCellRenderer);
                break;
            case "taxonGroup":
                columnExt.setCellEditor(newFilterableComboBoxCellEditor(
                        getContext().getReferentialService().getAllTaxonGroup(), TaxonGroupDTO.class, false));
                columnExt.setCellRenderer(newTableCellRender(TaxonGroupDTO.class));
                break;
            case "category":
                columnExt.setCellEditor(newFilterableComboBoxCellEditor(
                        getContext().getReferentialService().getQualitativeValues(PARAMETER_CATCH_CATEGORY),
                        QualitativeValueDTO.class, true));
                columnExt.setCellRenderer(newTableCellRender(QualitativeValueDTO.class));
                break;
            case "weight":
                // The pattern allows up to six integer digits and two decimals, so 123456.78 fits
                // and 1.234 does not. Two decimals are shown.
                columnExt.setCellEditor(newNumberCellEditor(Double.class, false, "\\d{0,6}(\\.\\d{0,2})?"));
                columnExt.setCellRenderer(newNumberCellRenderer(2));
                break;
            case "number":
                columnExt.setCellEditor(newNumberCellEditor(Integer.class, false, "\\d{0,6}"));
                columnExt.setCellRenderer(newNumberCellRenderer(0));
                break;
            default:
                break;
        }
    }

    /** The aggregate rows are always valid; a catch needs its mandatory columns. */
    @Override
    protected boolean isRowValid(CatchesRowModel row) {
        return row.isCalculated() || super.isRowValid(row);
    }

    @Override
    protected void onRowModified(CatchesRowModel row, String propertyName, Object oldValue, Object newValue) {
        super.onRowModified(row, propertyName, oldValue, newValue);
        // Only catches under an aggregate have a parent. The parent's sums are recomputed from all
        // of its children, then the parent is redrawn. For example, with children of 2.5 and 1.0,
        // editing the first to 3.0 makes the parent 4.0.
        if (row.hasParent()) {
            CatchesRowModel parent = row.getParent();
            helper.getDataProvider().calculateAggregation(parent);
            helper.refreshRow(parent);
        }
    }

    /** A catch was added to the table: it is checked, the table is modified. */
    public void onRowAdded(CatchesRowModel row) {
        // selected before it was among the model's rows
        getModel().populateSelectedRows();
        // Checks the new row at once, so an empty catch shows as invalid until its mandatory
        // columns are filled.
        recomputeRowValidState(row);
        getModel().setModify(true);
    }

    @Override
    protected void saveSelectedRowIfRequired(ObsdebBeanMonitor<CatchesRowModel> rowMonitor, CatchesTreeTableNode selectedRow) {
        // the catches are saved by the tab's save
    }

    /** Groups the catches again by taxon group and category (after edits). */
    public void reloadData() {
        // Follows the same steps as a change of effort line. The flush before modelChanged keeps
        // the edits, and the rebuild regroups the catches whose taxon group or category changed.
        cleanRowMonitor();
        helper.flushModel();
        helper.modelChanged();
    }

    /** Saves the catches left after a deletion. */
    public void saveDataWithDelete() {
        // Set before the check, so the model is marked modified even when there is no tab to save
        // through.
        getModel().setModify(true);
        if (catchesUIHandler == null) {
            log.warn("No catches tab to save the catches");
            return;
        }
        // The save runs on the catches tab handler, with a reload after saving, so the table is
        // rebuilt from the saved catches.
        SaveCatchesAction saveAction = getContext().getActionFactory().createLogicAction(catchesUIHandler, SaveCatchesAction.class);
        saveAction.setReloadAfterSave(true);
        getContext().getActionEngine().runInternalAction(saveAction);
    }

    @Override
    public SwingValidator<CatchesTreeTableUIModel> getValidator() {
        return null;
    }

    @Override
    protected JComponent getComponentToFocus() {
        return getTreeTable();
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }
}
