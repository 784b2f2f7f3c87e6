/*
 * Drives the sales tree table: after UI init it builds a helper around a data provider that reads
 * and writes the model's rows, installs tree icons and per-column editors and renderers, and
 * recomputes prices whenever rows are loaded. Each user edit goes through onRowModified, which
 * clamps ratio, weight or number against the shares already taken by sibling rows, clears
 * whichever entered or computed values conflict with the edit, and recomputes prices. It then
 * refreshes the row and its parent's aggregation and auto-saves through a SaveSalesAction.
 * saveData uses the action created in setSalesUIHandler, so that call has to come before any edit
 * is saved.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SalesUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SaveSalesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebBeanMonitor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataTableCell;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableUIHandler;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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
 * Controller of sales tree table
 */
public class SalesTableUIHandler extends AbstractObsdebTreeTableUIHandler<SalesRowModel, SalesTableUIModel, SalesTableNode, SalesTableHelper, SalesTableUI> {
    private static final Log log = LogFactory.getLog(SalesTableUIHandler.class);

    /**
     * Created in initSalesTreeTable during afterInit; getHelper returns null before then.
     */
    private SalesTableHelper helper;
    private SaveSalesAction saveSalesAction;

    /**
     * Binds the save action to the parent sales handler; saveData runs this action after every row
     * modification.
     */
    public void setSalesUIHandler(SalesUIHandler salesUIHandler) {
        this.saveSalesAction = getContext().getActionFactory().createLogicAction(salesUIHandler, SaveSalesAction.class);
    }

    public SalesTableUIHandler() {
        super("disposal",
                "ratio",
                "averagePrice",
                "averagePackagingPrice",
                "totalPrice"
        );
    }

    @Override
    public SalesTableHelper getHelper() {
        return helper;
    }

    @Override
    public Class<? extends AbstractObsdebTreeTableModel> getTreeTableModelClass() {
        return SalesTableModel.class;
    }

    @Override
    public JXTreeTable getTreeTable() {
        return ((SalesTableUI) ui).getTable();
    }

    @Override
    public void beforeInit(SalesTableUI ui) {
        super.beforeInit(ui);

        // A new model is created for each UI and stored as the UI's context value before the base
        // initialization continues.
        SalesTableUIModel model = new SalesTableUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SalesTableUI ui) {
        initUI(ui);

        // Must run before the listener below can fire, because computePrices goes through
        // getHelper(), which is only set here.
        initSalesTreeTable();

        ((SalesTableUIModel) getModel()).addPropertyChangeListener("rowsLoaded", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // When rows are loaded, prices are recomputed for each row so the computed price
                // cells are filled from the stored values; an empty model skips the loop.
                if (((SalesTableUIModel) getModel()).getRowCount() > 0) {
                    for (SalesRowModel row : ((SalesTableUIModel) getModel()).getRows()) {
                        computePrices(row);
                    }
                }
            }
        });

        // Re-evaluates the enabled bindings of the add, copy and delete menu items and buttons
        // once the model and table are set up.
        ui.applyDataBinding("addDisposalMenuItem.enabled");
        ui.applyDataBinding("copyDisposalMenuItem.enabled");
        ui.applyDataBinding("deleteMenuItem.enabled");
        ui.applyDataBinding("addDisposalButton.enabled");
        ui.applyDataBinding("copyDisposalButton.enabled");
        ui.applyDataBinding("deleteButton.enabled");
    }

    private void initSalesTreeTable() {

        // Adapts the UI model's row list for the helper; when the model has no rows a new empty
        // list is returned instead of the model's list.
        SalesDataProvider salesDataProvider = new SalesDataProvider() {

            @Override
            protected List<SalesRowModel> getData() {
                if (getModel().getRowCount() == 0) {
                    return Lists.newArrayList();
                }
                return getModel().getRows();
            }

            @Override
            protected void setData(List<SalesRowModel> list) {
                getModel().setRows(list);
            }
        };

        // The helper is assigned before initTreeTable so that getHelper returns it from that point
        // on.
        helper = new SalesTableHelper(salesDataProvider, this);

        initTreeTable();

        Icon batchIcon = SwingUtil.createActionIcon("batch");
        Icon fractionBatchIcon = SwingUtil.createActionIcon("fractionBatch");

        // add custom renderer on tree
        getTreeTable().setTreeCellRenderer(new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                          boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Normal, new and parent rows show the batch icon, child rows the fraction batch
                // icon, and any other context shows no icon.
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                SalesTableNode node = (SalesTableNode) value;

                Icon icon = null;
                if (SalesTableNode.CONTEXT_NORMAL_ROW.equals(node.getContext()) || SalesTableNode.CONTEXT_NEW_ROW.equals(node.getContext())) {
                    icon = batchIcon;
                } else if (SalesTableNode.CONTEXT_PARENT_ROW.equals(node.getContext())) {
                    icon = batchIcon;
                } else if (SalesTableNode.CONTEXT_CHILD_ROW.equals(node.getContext())) {
                    icon = fractionBatchIcon;
                }

                label.setIcon(icon);
                // When the tree is disabled, an image icon gets a grayed copy as its disabled
                // icon; other icon types keep the label's default.
                if (!tree.isEnabled()) {
                    if (icon instanceof ImageIcon) {
                        label.setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) icon).getImage())));
                    }
                }

                // don't show text
                label.setText(null);

                return label;
            }
        });

        // Any column typed as QualitativeValueDTO without its own renderer falls back to this one.
        getTreeTable().setDefaultRenderer(QualitativeValueDTO.class, newTableCellRender(QualitativeValueDTO.class));

    }

    @SuppressWarnings("unchecked")
    @Override
    public void configureTreeTableColumn(TableModel model, TableColumnExt columnExt) {

        // Columns are matched by property name; any column not listed keeps its default editor and
        // renderer. The computable columns accept up to six integer digits and two decimals (for
        // example "123456.78" or "12."), render with two decimals and color computed values with
        // the configured color.
        ObsdebColumnIdentifier<SalesRowModel> identifier = (ObsdebColumnIdentifier<SalesRowModel>) columnExt.getIdentifier();

        switch (identifier.getPropertyName()) {
            case "taxonGroup":
                columnExt.setCellRenderer(newTableCellRender(SalesTableModel.TAXON_GROUP.getPropertyType()));
                break;

            case "category":
                columnExt.setCellRenderer(newTableCellRender(SalesTableModel.CATEGORY.getPropertyType()));
                break;

            case "disposal":
                // The combo offers every disposal value returned by the referential service.
                FilterableComboBoxCellEditor<QualitativeValueDTO> cellEditor = newFilterableComboBoxCellEditor(getContext().getReferentialService().getAllDisposal(), QualitativeValueDTO.class, false);
                columnExt.setCellEditor(cellEditor);
                break;

            case "ratioComputableData":
                columnExt.setCellEditor(ComputableDataTableCell.newEditor(Double.class, "\\d{0,6}(\\.\\d{0,2})?", getConfig().getColorComputedWeights()));
                columnExt.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2), getConfig().getColorComputedWeights()));
                break;

            case "weightComputableData":
                columnExt.setCellEditor(ComputableDataTableCell.newEditor(Double.class, "\\d{0,6}(\\.\\d{0,2})?", getConfig().getColorComputedWeights()));
                columnExt.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2), getConfig().getColorComputedWeights()));
                break;

            case "number":
                // Number accepts at most four digits, so 9999 is the largest value that can be
                // typed.
                columnExt.setCellEditor(newNumberCellEditor(Integer.class, false, "\\d{0,4}"));
                columnExt.setCellRenderer(newNumberCellRenderer(0));
                break;

            case "averagePriceComputableData":
                columnExt.setCellEditor(ComputableDataTableCell.newEditor(Double.class, "\\d{0,6}(\\.\\d{0,2})?", getConfig().getColorComputedWeights()));
                columnExt.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2), getConfig().getColorComputedWeights()));
                break;

            case "averagePackagingPriceComputableData":
                columnExt.setCellEditor(ComputableDataTableCell.newEditor(Double.class, "\\d{0,6}(\\.\\d{0,2})?", getConfig().getColorComputedWeights()));
                columnExt.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2), getConfig().getColorComputedWeights()));
                break;

            case "totalPriceComputableData":
                columnExt.setCellEditor(ComputableDataTableCell.newEditor(Double.class, "\\d{0,6}(\\.\\d{0,2})?", getConfig().getColorComputedWeights()));
                columnExt.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2), getConfig().getColorComputedWeights()));
                break;
        }
    }

    @Override
    protected boolean isRowValid(SalesRowModel row) {

        boolean isValid;

        // A calculated row only needs a ratio that is set and at most 100: 120 or null fails, 100
        // passes; other rows use the base rules.
        if (row.isCalculated()) {
            isValid = row.getRatio() != null && row.getRatio() <= 100;
        } else {

            isValid = super.isRowValid(row);
        }

        return isValid;
    }

    /**
     * No save on selection change; every modification is already saved by saveData at the end of
     * onRowModified.
     */
    @Override
    protected void saveSelectedRowIfRequired(ObsdebBeanMonitor<SalesRowModel> rowMonitor, SalesTableNode node) {
        // NOP
    }

    public void saveData() {
        // Reload is turned off so each auto-save does not reload the table under the user.
        saveSalesAction.setReloadAfterSave(false);
        getContext().getActionEngine().runInternalAction(saveSalesAction);
    }

    @Override
    protected String[] getRowPropertiesToIgnore() {
        // onRowModified sets dirty itself, so dirty is left out of the watched row properties.
        return new String[]{"dirty"};
    }

    @Override
    protected void onRowModified(SalesRowModel row, String propertyName, Object oldValue, Object newValue) {

        // mark row as modified
        row.setDirty(true);

        // lock edition while computing
        row.setEditable(false);

        // Editing is locked while the switch changes dependent properties, then unlocked. Ratio
        // and weight are alternatives: editing one clears the other and derives it from the catch
        // weight. Editing a price clears the other entered prices and all computed prices, keeping
        // the edited one as the source for computePrices.
        switch (propertyName) {

            // Example: siblings hold 30 and 50, so the maximum is 20 and an entered 35 becomes 20.
            case "ratio":
                row.setComputedRatio(null);
                double maxRatio = getMaxRatio(row);
                if (row.getRatio() != null && row.getRatio() > maxRatio) {
                    row.setRatio(maxRatio);
                }
                row.setWeight(null);
                if (row.getRatio() == null) {
                    row.setComputedWeight(null);
                } else {
                    // With no catch weight the computed weight keeps whatever value it had before.
                    if (row.getCatchWeight() != null) {
                        row.setComputedWeight(ObsdebEntities.calculateWeight(row.getRatio(), row.getCatchWeight()));
                    }
                }
                computePrices(row);
                break;
            case "weight":
                row.setComputedWeight(null);
                Double maxWeight = getMaxWeight(row);
                if (row.getWeight() != null && maxWeight != null && row.getWeight() > maxWeight) { // none without catch weight
                    row.setWeight(maxWeight);
                }
                row.setRatio(null);
                if (row.getWeight() == null) {
                    row.setComputedRatio(null);
                } else {
                    // The entered weight, already clamped above, becomes the source for the
                    // computed ratio.
                    row.setComputedRatio(ObsdebEntities.calculateRatio(row.getWeight(), row.getCatchWeight()));
                }
                computePrices(row);
                break;

            case "number":
                // Example: catch number 40 with siblings at 10 and unset gives a maximum of 30;
                // without a catch number no clamp applies.
                Integer maxNumber = getMaxNumber(row);
                if (row.getNumber() != null && maxNumber != null && row.getNumber() > maxNumber) {
                    row.setNumber(maxNumber);
                }
                computePrices(row);
                break;

            // Average price becomes the only entered price; computePrices derives the total from
            // weight and, with a number, the packaging price from that total.
            case "averagePrice":
                row.setComputedAveragePrice(null);
                row.setComputedAveragePackagingPrice(null);
                row.setAveragePackagingPrice(null);
                row.setTotalPrice(null);
                row.setComputedTotalPrice(null);
                computePrices(row);
                break;
            case "averagePackagingPrice":
                row.setComputedAveragePackagingPrice(null);
                row.setComputedAveragePrice(null);
                row.setAveragePrice(null);
                row.setTotalPrice(null);
                row.setComputedTotalPrice(null);
                computePrices(row);
                break;
            // Clearing both entered unit prices makes the entered total the source for
            // computePrices, which then derives the average and packaging prices from weight and
            // number.
            case "totalPrice":
                row.setComputedAveragePrice(null);
                row.setAveragePrice(null);
                row.setComputedAveragePackagingPrice(null);
                row.setAveragePackagingPrice(null);
                row.setComputedTotalPrice(null);
                computePrices(row);
                break;
        }

        // Editing is re-enabled only after computePrices has refreshed the row and its parent.
        row.setEditable(true);

        // The base handler is notified after the values are settled, and the row is then saved at
        // once.
        super.onRowModified(row, propertyName, oldValue, newValue);

        // auto save
        saveData();
    }

    private Double getMaxWeight(SalesRowModel row) {

        // The weight that corresponds to the largest ratio still free among siblings, derived from
        // the row's catch weight.
        return ObsdebEntities.calculateWeight(getMaxRatio(row), row.getCatchWeight());
    }

    private double getMaxRatio(SalesRowModel row) {

        // Subtracts each sibling's entered or computed ratio from 100, counting unset ones as 0;
        // siblings 30 and 45 leave 25, and the result is not floored at zero.
        double maxRatio = 100;

        if (row.hasSiblings()) {
            for (SalesRowModel sibling : row.getSiblings()) {
                Double siblingRatio = sibling.getRatioComputableData().getDataOrComputedData();
                maxRatio = maxRatio - (siblingRatio == null ? 0 : siblingRatio);
            }
        }

        return maxRatio;
    }

    private Integer getMaxNumber(SalesRowModel row) {

        // Catch number minus the siblings' entered numbers, unset ones counting as 0; null when
        // the row has no catch number.
        Integer maxNb = row.getCatchNumber();

        if (maxNb != null) {

            // remove existing part
            if (row.hasSiblings()) {
                for (SalesRowModel sibling : row.getSiblings()) {
                    Integer siblingNb = sibling.getNumber();
                    maxNb = maxNb - (siblingNb == null ? 0 : siblingNb);
                }
            }

            return maxNb;
        }

        return null;
    }

    private void computePrices(SalesRowModel row) {

        // Weight counts whether entered or computed, while number counts only when entered.
        boolean hasWeight = row.getWeightComputableData().getDataOrComputedData() != null;
        boolean hasNumber = row.getNumber() != null;

        // With neither quantity, only the computed prices are cleared; entered prices are kept.
        if (!hasWeight && !hasNumber) {
            row.setComputedAveragePrice(null);
            row.setComputedAveragePackagingPrice(null);
            row.setComputedTotalPrice(null);
        } else {

            // Average price times weight gives the computed total and clears the entered total;
            // otherwise an entered total divided by weight gives the computed average. Without
            // weight, both average prices are cleared.
            if (hasWeight) {
                if (row.getAveragePrice() != null) {
                    Double totalPrice = ObsdebEntities.calculateTotalPrice(row.getAveragePrice(), row.getWeightComputableData().getDataOrComputedData());
                    row.setComputedTotalPrice(totalPrice);
                    row.setTotalPrice(null);
                } else if (row.getTotalPrice() != null) {
                    Double averagePrice = ObsdebEntities.calculateAveragePrice(row.getTotalPrice(), row.getWeightComputableData().getDataOrComputedData());
                    row.setComputedAveragePrice(averagePrice);
                    row.setAveragePrice(null);
                }
            } else {
                row.setAveragePrice(null);
                row.setComputedAveragePrice(null);
            }

            // Runs after the weight branch, so a packaging price times number overrides any
            // weight-based computed total, and with weight the average price is re-derived from
            // that total. Otherwise the entered or computed total divided by number gives the
            // computed packaging price.
            if (hasNumber) {
                if (row.getAveragePackagingPrice() != null) {
                    Double totalPrice = ObsdebEntities.calculateTotalPrice(row.getAveragePackagingPrice(), row.getNumber().doubleValue());
                    row.setComputedTotalPrice(totalPrice);
                    row.setTotalPrice(null);
                    if (hasWeight) {
                        Double averagePrice = ObsdebEntities.calculateAveragePrice(row.getTotalPriceComputableData().getDataOrComputedData(), row.getWeightComputableData().getDataOrComputedData());
                        row.setComputedAveragePrice(averagePrice);
                        row.setAveragePrice(null);
                    }
                } else if (row.getTotalPriceComputableData().getDataOrComputedData() != null) {
                    Double averagePrice = ObsdebEntities.calculateAveragePrice(row.getTotalPriceComputableData().getDataOrComputedData(), row.getNumber().doubleValue());
                    row.setComputedAveragePackagingPrice(averagePrice);
                    row.setAveragePackagingPrice(null);
                }
            } else {
                row.setAveragePackagingPrice(null);
                row.setComputedAveragePackagingPrice(null);
            }
        }

        // refresh changes
        getHelper().refreshRow(row);

        // A child edit changes its parent's aggregated values, so the parent is recalculated,
        // revalidated and redrawn as well.
        if (row.hasParent()) {
            SalesRowModel parentRow = row.getParent();

            // update parent row
            getHelper().getDataProvider().calculateAggregation(parentRow);
            recomputeRowValidState(parentRow);
            getHelper().refreshRow(parentRow);
        }

        // fire global event
        getModel().firePropertyChanged(SalesTableUIModel.EVENT_DATA_UPDATED, null, null);
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }

        // Validators are released when the UI closes.
        clearValidators();
    }

    public SwingValidator<SalesTableUIModel> getValidator() {
        return ((SalesTableUI) ui).getValidator();
    }

    /**
     * No component of this table requests the initial focus.
     */
    protected JComponent getComponentToFocus() {
        return null;
    }
}
