/*
 * UI model of the sales-packet table. It records whether the selected row is a child row and
 * offers two checks over all rows. One check needs each row to have a total price, entered or
 * computed. The other needs each row whose packet has a count to have a number.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.dto.data.sales.SalePacketDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

public class SalesPacketTableUIModel extends AbstractObsdebTableUIModel<SalePacketDTO, SalesPacketRowModel,
        SalesPacketTableUIModel> {

    public static final String EVENT_DATA_UPDATED = "dataUpdated";

    private boolean childRowSelected;

    @Override
    public void setModify(boolean modify) {
        super.setModify(modify);
    }

    @Override
    public void setSingleSelectedRow(SalesPacketRowModel singleSelectedRow) {
        // A null selection counts as no child row; the flag is set before the base setter runs.
        childRowSelected = singleSelectedRow != null && singleSelectedRow.hasParent();
        super.setSingleSelectedRow(singleSelectedRow);
    }

    public boolean isChildRowSelected() {
        return childRowSelected;
    }

    /**
     * Check all rows to ensure there is no empty totalPrice
     *
     * @return true if no row have a null total price, false otherwise
     */
    public boolean hasNoRowWithoutTotalPrice() {
        for (SalesPacketRowModel row : rows) {
            // A total that is either entered or computed is enough; with no rows the check is
            // true.
            if (row.getTotalPriceComputableData().getDataOrComputedData() == null) {
                return false;
            }
        }
        return true;
    }

    public boolean hasNoRowWithoutNumber() {
        for (SalesPacketRowModel row : rows) {
            // Rows whose packet has no count are exempt, since they cannot be split.
            if (row.getPacket().getNumber() != null && row.getNumber() == null) {
                return false;
            }
        }
        return true;
    }

}
