/*
 * Holds the sales tree table's rows and selection, records whether the single selected row is a
 * child row, and answers whole-table checks on missing prices and numbers.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

/**
 * Model of sales tree table on sales UI
 */
public class SalesTableUIModel extends AbstractObsdebTableUIModel<SaleDTO, SalesRowModel, SalesTableUIModel> {

    /**
     * Fired by the table handler with null old and new values after each price recomputation.
     */
    public static final String EVENT_DATA_UPDATED = "dataUpdated";

    private boolean childRowSelected;

    public SalesTableUIModel() {
        super(SalesRowModel.class, null, null);
    }

    @Override
    protected SaleDTO newBean() {
        return ObsdebBeanFactory.newSaleDTO();
    }

    @Override
    public void setSingleSelectedRow(SalesRowModel singleSelectedRow) {
        // A selection counts as a child when the row has a parent; clearing the selection resets
        // the flag to false.
        childRowSelected = singleSelectedRow != null ? singleSelectedRow.hasParent() : false;
        super.setSingleSelectedRow(singleSelectedRow);
    }

    public boolean isChildRowSelected() {
        return childRowSelected;
    }

    public boolean hasNoRowWithoutTotalPrice() {

        // Returns true for an empty table; otherwise every row needs an entered or computed total
        // price.
        for (SalesRowModel row : rows) {
            if (row.getTotalPriceComputableData().getDataOrComputedData() == null) {
                return false;
            }
        }

        return true;
    }

    public boolean hasNoRowWithoutNumber() {

        for (SalesRowModel row : rows) {
            // Only rows with a catch number must have a number; rows without one never fail this
            // check.
            if (row.getCatchNumber() != null && row.getNumber() == null) {
                return false;
            }
        }

        return true;
    }
}
