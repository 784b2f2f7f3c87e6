/*
 * Builds the nodes of the sales-packet tree table and fills in a duplicated row so that it takes
 * whatever its packet has not yet handed out. The root node carries no row and loads its children
 * through a SalesPacketNodeLoador. New nodes wrap a fresh row from the data provider in the
 * new-row context and have no loader. Duplication runs after the base copy, then overwrites the
 * packet, number, weight and rank order.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableHelper;

public class SalesPacketTableHelper extends AbstractObsdebTreeTableHelper<SalesPacketTableUIHandler,
                                                                                SalesPacketRowModel,
                                                                                SalesPacketTableNode,
                                                                                SalesPacketDataProvider> {

    public SalesPacketTableHelper(SalesPacketDataProvider dataProvider, SalesPacketTableUIHandler handler) {
        super(handler, dataProvider, false);
    }

    @Override
    protected SalesPacketTableNode getNewRootNode() {
        // The root has a null row and a null context; its children come only from the loader.
        return new SalesPacketTableNode(null, null, getChildLoador(SalesPacketNodeLoador.class));
    }

    @Override
    protected SalesPacketTableNode getNewNode() {
        return new SalesPacketTableNode(getDataProvider().getNewRow(), SalesPacketTableNode.CONTEXT_NEW_ROW, null);
    }

    @Override
    protected void duplicateRow(SalesPacketRowModel newRow, SalesPacketRowModel rowToDuplicate) {
        super.duplicateRow(newRow, rowToDuplicate);

        // The new row shares the duplicated row's packet, so both split the same packet count and
        // weight.
        newRow.setPacket(rowToDuplicate.getPacket());

        // Starts from the packet's full count and weight; every existing split below takes its
        // share off.
        Integer number = rowToDuplicate.getPacket().getNumber();

        Double weight = rowToDuplicate.getPacket().getWeight();

        int rankOrder = 0;

        // Retire le nombre et le poids déjà affectés aux lots frères
        if (rowToDuplicate.hasSiblings()) {
            for (SalesPacketRowModel sibling : rowToDuplicate.getSiblings()) {
                if (sibling.getNumber() != null) {
                    number = number - sibling.getNumber();
                }
                if (sibling.getWeight() != null) {
                    weight = weight - sibling.getWeight();
                }

                // Tracks the highest rank order among the splits so that the new row goes after
                // all of them.
                rankOrder = Math.max(rankOrder, sibling.getRankOrder());
            }
        }

        // The duplicated row's own share is also removed, so the new row gets only what is still
        // unassigned.
        if (rowToDuplicate.getNumber() != null) {
            number = number - rowToDuplicate.getNumber();
        }
        if (rowToDuplicate.getWeight() != null) {
            weight = weight - rowToDuplicate.getWeight();
        }

        rankOrder = Math.max(rankOrder, rowToDuplicate.getRankOrder());

        newRow.setNumber(number);
        newRow.setWeight(weight);

        // Example: packet 10 items and 20.0 weight, a sibling with 3 and 6.0 at rank 1, and a
        // duplicated row with 4 and 8.0 at rank 2 give a new row with 3, 6.0 and rank 3.
        newRow.setRankOrder(rankOrder + 1);

    }
}
