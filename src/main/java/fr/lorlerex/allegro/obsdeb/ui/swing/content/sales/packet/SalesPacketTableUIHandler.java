/*
 * Drives the sales-packet tree table. It creates the UI model, builds the helper over a data
 * provider backed by the model's rows, and configures the renderers and editors. After each row
 * edit it clamps the number to what the packet has left and recomputes weight and prices. It then
 * refreshes the row and its parent's aggregation, and saves through the sales screen's save action
 * without reloading. setSalesUIHandler must be called before any edit reaches onRowModified,
 * because saveData uses that handler. Prices are also recomputed for every row when the model
 * reports that rows were loaded.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SalesUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebBeanMonitor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataTableCell;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.editor.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer.CalculatedCellRenderer;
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
import org.nuiton.i18n.I18n;

public class SalesPacketTableUIHandler extends AbstractObsdebTreeTableUIHandler<SalesPacketRowModel,
                                                                                       SalesPacketTableUIModel,
                                                                                       SalesPacketTableNode,
                                                                                       SalesPacketTableHelper,
                                                                                       SalesPacketTableUI> {

    private static final Log log = LogFactory.getLog(SalesPacketTableUIHandler.class);

    /**
     * Created in initSalesTreeTable during afterInit; getHelper returns null before that.
     */
    private SalesPacketTableHelper helper;

    /**
     * Owner of the save action; it is set from outside and only read in saveData.
     */
    private SalesUIHandler salesUIHandler;

    public void setSalesUIHandler(SalesUIHandler salesUIHandler) {
        this.salesUIHandler = salesUIHandler;
    }

    public SalesPacketTableUIHandler() {
        super("disposal", "averagePrice", "totalPrice");
    }

    @Override
    public SalesPacketTableHelper getHelper() {
        return helper;
    }

    @Override
    public Class<? extends AbstractObsdebTreeTableModel> getTreeTableModelClass() {
        return SalesPacketTableModel.class;
    }

    @Override
    public JXTreeTable getTreeTable() {
        return ui.getTable();
    }

    @Override
    public void beforeInit(SalesPacketTableUI ui) {
        super.beforeInit(ui);

        // A new UI model is made for each UI and stored as the UI's context value before afterInit
        // runs.
        SalesPacketTableUIModel model = new SalesPacketTableUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SalesPacketTableUI ui) {
        initUI(ui);
        // Create specific table model
        initSalesTreeTable();

        // Need to recalculate prices if rows are loaded
        getModel().addPropertyChangeListener("rowsLoaded", new PropertyChangeListener() {

                                                 @Override
                                                 public void propertyChange(PropertyChangeEvent evt) {
                                                     // Loaded rows carry only entered values, so each row
                                                     // gets its weight, computed prices and parent
                                                     // aggregation rebuilt here. With no rows, the
                                                     // listener does nothing.
                                                     if (getModel().getRowCount() > 0) {
                                                         for (SalesPacketRowModel row : getModel().getRows()) {
                                                             computePrices(row);
                                                         }
                                                     }
                                                 }
                                             }
        );

        // Applies the enabled-state bindings of the disposal and delete actions once the model and
        // table are set up.
        ui.applyDataBinding("addDisposalMenuItem.enabled");
        ui.applyDataBinding("copyDisposalMenuItem.enabled");
        ui.applyDataBinding("deleteMenuItem.enabled");
        ui.applyDataBinding("addDisposalButton.enabled");
        ui.applyDataBinding("copyDisposalButton.enabled");
        ui.applyDataBinding("deleteButton.enabled");

    }

    /**
     * Wires a data provider whose storage is the UI model's row list, creates the helper on it,
     * and then builds the tree table and its hierarchy-column renderer.
     */
    private void initSalesTreeTable() {

        // Use default data provider (on the getData List)

        SalesPacketDataProvider dataProvider = new SalesPacketDataProvider() {

            @Override
            protected List<SalesPacketRowModel> getData() {
                // With no rows, a new empty list is returned instead of the model's list.
                if (getModel().getRowCount() == 0) {
                    return Lists.newArrayList();
                } else {
                    return getModel().getRows();
                }
            }

            @Override
            protected void setData(List<SalesPacketRowModel> list) {
                // The provider writes back directly into the model, so rows added or removed
                // through the helper become the model's rows.
                getModel().setRows(list);
            }
        };

        helper = new SalesPacketTableHelper(dataProvider, this);

        initTreeTable();

        // Both icons are created once and reused on every paint of the tree column.
        final Icon batchIcon = SwingUtil.createActionIcon("batch");
        final Icon fractionBatchIcon = SwingUtil.createActionIcon("fractionBatch");


        getTreeTable().setTreeCellRenderer(new DefaultTreeCellRenderer() {

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                SalesPacketTableNode node = (SalesPacketTableNode) value;
                Icon icon = null;
                // Normal, new and parent rows show the batch icon and child rows show the fraction
                // icon; any other context shows no icon.
                if (SalesPacketTableNode.CONTEXT_NORMAL_ROW.equals(node.getContext())
                        || SalesPacketTableNode.CONTEXT_NEW_ROW.equals(node.getContext())) {
                    icon = batchIcon;
                } else if (SalesPacketTableNode.CONTEXT_PARENT_ROW.equals(node.getContext())) {
                    icon = batchIcon;
                } else if (SalesPacketTableNode.CONTEXT_CHILD_ROW.equals(node.getContext())) {
                    icon = fractionBatchIcon;
                }

                label.setIcon(icon);
                // A greyed disabled icon is made only for an ImageIcon when the tree is disabled;
                // other Icon types keep the default disabled look.
                if (!tree.isEnabled() && icon instanceof ImageIcon) {
                    label.setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) icon).getImage())));
                }

                // The hierarchy column shows the packet's rank order; the root node, which has no
                // row, shows no text.
                label.setText(node.getUserObject() == null ? null : node.getUserObject().getPacket().getRankOrder().toString());

                return label;
            }
        });

        getTreeTable().setDefaultRenderer(QualitativeValueDTO.class, newTableCellRender(QualitativeValueDTO.class));

        // Adds a comment highlighter to the composition column, which also gets the comment cell
        // renderer in configureTreeTableColumn.
        addCommentHighlighter(getTreeTable(), SalesPacketTableModel.PACKET_COMPOSITION);

    }

    @Override
    protected void configureHierarchicalColumn(TableModel model, TableColumnExt columnExt) {
        // The tree column carries the packet ID header and tooltip and is capped at 100 pixels.
        columnExt.setHeaderValue(I18n.t("obsdeb.property.packet.id"));
        columnExt.setToolTipText(I18n.t("obsdeb.property.packet.id.tip"));
        columnExt.setMaxWidth(100);
    }

    @Override
    public void configureTreeTableColumn(TableModel model, TableColumnExt columnExt) {
        ObsdebColumnIdentifier identifier = (ObsdebColumnIdentifier) columnExt.getIdentifier();

        // Columns are matched by property name; a column not listed here keeps the default editor
        // and renderer.
        switch (identifier.getPropertyName()) {

            case "packetRankOrder":
                columnExt.setMaxWidth(100);
                columnExt.setMinWidth(100);
                break;

            case "compositionDetail":
                columnExt.setCellRenderer(CommentCellRenderer.newRender());
                columnExt.setMaxWidth(100);
                columnExt.setMinWidth(100);
                break;

            case "disposal": {
                // The combo box is filled with every disposal value from the referential service
                // each time this column is configured.
                FilterableComboBoxCellEditor cellEditor = newFilterableComboBoxCellEditor(getContext().getReferentialService().getAllDisposal(), QualitativeValueDTO.class, false);
                columnExt.setCellEditor(cellEditor);
                break;
            }

            case "weight":
                // Weight is derived in computePrices, so it is drawn with the computed-weights
                // color.
                columnExt.setCellRenderer(new CalculatedCellRenderer(getConfig().getColorComputedWeights()));
                break;
            case "number":
                // The pattern accepts at most four digits with no sign or decimals, so 0 to 9999.
                columnExt.setCellEditor(newNumberCellEditor(Integer.class, false, "\\d{0,4}"));
                columnExt.setCellRenderer(newNumberCellRenderer(0));
                break;
            case "averagePriceComputableData":
                // The pattern allows up to six integer digits and up to two decimals: 123456.78
                // passes, but 1234567 or 1.234 does not.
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
    protected boolean isRowValid(SalesPacketRowModel row) {
        boolean isValid;
        // A calculated row is valid only if its number is set and does not exceed the packet
        // count. With a packet of 10, a number of 12 is invalid and 10 is valid. Other rows follow
        // the base rule.
        if (row.isCalculated()) {
            isValid = row.getNumber() != null && row.getNumber() <= row.getPacket().getNumber();
        } else {
            isValid = super.isRowValid(row);
        }
        return isValid;
    }

    public void saveData() {
        // Reload is turned off so that the save does not reload the sales screen while the table
        // is being edited.
        salesUIHandler.getSaveSalesAction().setReloadAfterSave(false);
        getContext().getActionEngine().runInternalAction(salesUIHandler.getSaveSalesAction());
    }

    @Override
    protected String[] getRowPropertiesToIgnore() {
        // Changes to dirty are left out of the row properties the base class watches;
        // onRowModified sets dirty on every edit.
        return new String[]{"dirty"};
    }

    @Override
    protected void onRowModified(SalesPacketRowModel row, String propertyName, Object oldValue, Object newValue) {
        // The row is locked while its values are recomputed and unlocked again before the base
        // handling runs.
        row.setDirty(true);
        row.setEditable(false);
        switch (propertyName) {
            case "number":
                // Vérification que le nombre saisi n'est pas supérieur au nombre de lots présents dans le lot commercial
                Integer maxNumber = getMaxNumber(row);
                if (row.getNumber() != null && maxNumber != null && row.getNumber() > maxNumber) {
                    row.setNumber(maxNumber);
                }
                computePrices(row);
                break;

            // Entering an average price drops the entered total and both computed values, so
            // computePrices derives the total from the average.
            case "averagePrice": {
                row.setComputedAveragePrice(null);
                row.setTotalPrice(null);
                row.setComputedTotalPrice(null);
                computePrices(row);
                break;
            }
            // Entering a total price drops the entered average and both computed values, so
            // computePrices derives the average from the total.
            case "totalPrice": {
                row.setComputedAveragePrice(null);
                row.setAveragePrice(null);
                row.setComputedTotalPrice(null);
                computePrices(row);
                break;
            }
        }
        row.setEditable(true);

        // Base handling runs after the local recomputation, so it sees the clamped number and the
        // updated prices.
        super.onRowModified(row, propertyName, oldValue, newValue);

        // Every row edit triggers a save of the whole sales screen.
        saveData();
    }

    @Override
    protected void saveSelectedRowIfRequired(ObsdebBeanMonitor<SalesPacketRowModel> rowMonitor, SalesPacketTableNode node) {
        // nothing to save
    }

    /**
     * Récupère le nombre de lots restant disponible
     */
    private Integer getMaxNumber(SalesPacketRowModel row) {
        // The row's own number is not subtracted; sibling numbers that are null count as 0.
        // Example: with a packet of 10 and siblings holding 3 and null, the maximum is 7. Returns
        // null when the packet has no count.
        Integer maxNb = row.getPacket().getNumber();
        if (maxNb != null) {
            if (row.hasSiblings()) {
                for (SalesPacketRowModel sibling : row.getSiblings()) {
                    Integer siblingNb = sibling.getNumber();
                    maxNb = maxNb - (siblingNb == null ? 0 : siblingNb);
                }
            }
            return maxNb;
        }
        return null;
    }

    /**
     * Computed price is calculated using the formula
     * <p>
     * AVERAGE_PRICE * NUMBER = TOTAL_PRICE
     *
     * @param row row to compute
     */
    private void computePrices(SalesPacketRowModel row) {
        // Without a number, the weight and computed prices are cleared and the method returns
        // before any refresh or event. Otherwise weight is the packet weight times the number
        // divided by the packet count: 20.0 times 3 divided by 10 gives 6.0.
        if (row.getNumber() == null) {
            row.setWeight(null);
            row.setComputedAveragePrice(null);
            row.setComputedTotalPrice(null);
            return;
        }
        // Calcul du poids
        row.setWeight(
                (row.getPacket().getWeight() * row.getNumber()) /
                        row.getPacket().getNumber());

        // Calcul du prix moyen et total
        if (row.getAveragePrice() != null) {
            // When an average is entered, the total is computed from it and any entered total is
            // cleared. Using the formula above, 2.5 times 4 gives 10.0. When neither price is set,
            // nothing is computed.
            Double totalPrice = ObsdebEntities.calculateTotalPrice(row.getAveragePrice(), row.getNumber().doubleValue());
            row.setComputedTotalPrice(totalPrice);
            row.setTotalPrice(null);
        } else if (row.getTotalPrice() != null) {
            // When only a total is entered, the average is computed from it, 10.0 over 4 giving
            // 2.5, and any entered average is cleared.
            Double averagePrice = ObsdebEntities.calculateAveragePrice(row.getTotalPrice(), row.getNumber().doubleValue());
            row.setComputedAveragePrice(averagePrice);
            row.setAveragePrice(null);
        }

        getHelper().refreshRow(row);

        // A child row's change alters its parent's totals, so the parent's aggregation is
        // recalculated, its validity is rechecked and the row is redrawn before the dataUpdated
        // event is fired.
        if (row.hasParent()) {
            SalesPacketRowModel parentRow = row.getParent();

            getHelper().getDataProvider().calculateAggregation(parentRow);

            // Recompute row state
            recomputeRowValidState(parentRow);

            getHelper().refreshRow(parentRow);
        }

        // Notify listeners that data was updated
        getModel().firePropertyChanged(SalesPacketTableUIModel.EVENT_DATA_UPDATED, null, null);
    }

    @Override
    public void onCloseUI() {
        // On close, only the validators are released; the model and its listeners are kept.
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }

        // remove validators
        clearValidators();
    }

    public SwingValidator<SalesPacketTableUIModel> getValidator() {
        return ui.getValidator();
    }

    /**
     * Returns null, so no component is named for focus.
     */
    protected JComponent getComponentToFocus() {
        return null;
    }

}
