/*
 * Turns the flat list of sales packet rows into tree data for a tree table. prepareData sorts the
 * rows, puts consecutive rows with the same packet rank order under synthetic aggregate rows whose
 * id is negative and whose totals are sums, then gives every row a node id in dataMap. getSales
 * and getChildrenSales give the node loader the roots and the children of a node. flushData turns
 * dataMap back into the data list and skips the aggregates by their id.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableDataProvider;

import java.util.List;

public abstract class SalesPacketDataProvider extends AbstractObsdebTreeTableDataProvider<SalesPacketRowModel> {

    public SalesPacketDataProvider() {
        // An insertion-ordered map keeps node ids in the order of the sorted sales followed by the
        // aggregates.
        dataMap = Maps.newLinkedHashMap();
    }

    @Override
    public final void prepareData() {

        // Cleared first so that each call rebuilds the tree from scratch.
        dataMap.clear();

        // get and sort sales from ui model
        List<SalesPacketRowModel> _sales = Lists.newArrayList(getData());
        ObsdebEntities.sortSalesPacket(_sales);

        // identify packets with more than one sale and create special lines to represent aggregates
        List<SalesPacketRowModel> aggregateLines = Lists.newArrayList();
        // Aggregate ids count down from -1 (-1, -2, ...). flushData skips them because their id is
        // <= 0.
        int aggregateId = -1;
        SalesPacketRowModel currentAggregateLine = null;
        // Starts at -1 so that the first packet with any other rank order opens a new group.
        int aggregatePacketRankOrder = -1;
        for (SalesPacketRowModel sale : _sales) {

            // reinit parent and children for a new tree
            sale.setParent(null);
            // Links from an earlier call are cleared, so only the groups built in this pass
            // remain.
            sale.setChildren(null);

            // A row without a packet stays a root and does not change the current rank order. A
            // packet-less row between two rows of the same rank therefore does not split their
            // group.
            if (sale.getPacket() == null) {
                continue;
            }

            int packetRankOrder = sale.getPacket().getRankOrder();

            // Only consecutive rows are grouped, so grouping depends on sortSalesPacket placing
            // equal rank orders next to each other. For example, ranks 1, 1, 2 give one aggregate
            // for rank 1 with two children; the group for rank 2 has a single row and is dropped.
            if (aggregatePacketRankOrder == packetRankOrder) {

                if (currentAggregateLine != null) {
                    currentAggregateLine.getChildren().add(sale);
                }

            } else {

                aggregatePacketRankOrder = packetRankOrder;

                // if aggregate is composed of more than one element, add it to parents list
                if (currentAggregateLine != null && currentAggregateLine.sizeChildren() > 1) {
                    aggregateLines.add(currentAggregateLine);

                }

                // The candidate takes the packet, number and weight of its first sale. When the
                // group is kept, calculateAggregation replaces number and weight with sums.
                currentAggregateLine = new SalesPacketRowModel();
                currentAggregateLine.setId(aggregateId--);
                currentAggregateLine.setPacket(sale.getPacket());
                currentAggregateLine.setNumber(sale.getNumber());
                currentAggregateLine.setWeight(sale.getWeight());
                currentAggregateLine.setChildren(Lists.newArrayList(sale));
            }
        }

        // if aggregate is composed of more than one element, add it to parents list
        // beware of last iteration
        if (currentAggregateLine != null && currentAggregateLine.sizeChildren() > 1) {
            aggregateLines.add(currentAggregateLine);
        }

        for (SalesPacketRowModel aggregate : aggregateLines) {
            calculateAggregation(aggregate);
        }

        // add aggregate lines to sales list
        _sales.addAll(aggregateLines);

        // populate dataMap for jaxx nav API
        resetNodeId();
        // Node ids come from a counter that was reset just above, handed out in list order.
        for (SalesPacketRowModel sale : _sales) {
            sale.setNodeId(getNextNodeId());
            dataMap.put(sale.getNodeId(), sale);
        }
    }

    /**
     * Links each child to the aggregate and sums number, weight and total price, counting null as
     * 0. The total uses the entered value, or the computed one when none was entered. Example:
     * numbers 3 and null, weights 2.5 and 1.5, totals 10 entered and 4 computed give 3, 4.0 and
     * 14.0. The sum is stored as the entered total price.
     */
    public void calculateAggregation(SalesPacketRowModel aggregateRow) {
        double aggregateWeight = 0;
        int aggregateNumber = 0;
        double aggregateTotalPrice = 0;

        for (SalesPacketRowModel child : aggregateRow.getChildren()) {
            child.setParent(aggregateRow);
            Integer number = child.getNumber();
            aggregateNumber += number != null ? number : 0;
            Double weight = child.getWeight();
            aggregateWeight += weight != null ? weight : 0;
            Double total = child.getTotalPriceComputableData().getDataOrComputedData();
            aggregateTotalPrice += total != null ? total : 0;
        }

        aggregateRow.setNumber(aggregateNumber);
        aggregateRow.setWeight(aggregateWeight);
        aggregateRow.setTotalPrice(aggregateTotalPrice);

    }

    @Override
    public void flushData() {
        List<SalesPacketRowModel> _sales = Lists.newArrayList();
        // A null or empty map results in an empty data list.
        if (dataMap != null && !dataMap.isEmpty()) {
            for (SalesPacketRowModel row : dataMap.values()) {

                // rows must be invalid if all there fields are empty (should not be the case...)
                if (!row.isValid()) {
                    // An invalid row loses its id. A null id passes the check below, so such a row
                    // is still kept.
                    row.setId(null);
                }

                // Aggregate rows are skipped here because of their negative id.
                if (row.getId() != null && row.getId() <= 0) {
                    continue;
                }

                _sales.add(row);
            }
        }
        setData(_sales);
    }

    /**
     * @return root elements of sales tree
     */
    public List<SalesPacketRowModel> getSales() {

        // Roots are the rows without a parent: aggregates, sales not grouped and rows without a
        // packet. They are sorted again because the map keeps build order.
        List<SalesPacketRowModel> roots = Lists.newArrayList();
        for (SalesPacketRowModel sales : dataMap.values()) {
            if (sales != null && sales.getParent() == null) {
                roots.add(sales);
            }
        }

        ObsdebEntities.sortSalesPacket(roots);
        return roots;
    }

    /**
     * Returns a new sorted list of the node's children. The list is empty for a null id, an
     * unknown id or a node without children.
     */
    public List<SalesPacketRowModel> getChildrenSales(String parentId) {

        List<SalesPacketRowModel> children = Lists.newArrayList();

        if (parentId != null && dataMap.get(parentId) != null && dataMap.get(parentId).sizeChildren() > 0) {
            children.addAll(dataMap.get(parentId).getChildren());
            ObsdebEntities.sortSalesPacket(children);
        }

        return children;
    }

    @Override
    public SalesPacketRowModel getNewRow() {
        // The new empty row is registered in dataMap under a fresh node id and belongs to no
        // aggregate.
        SalesPacketRowModel row = new SalesPacketRowModel();
        row.setNodeId(getNextNodeId());
        dataMap.put(row.getNodeId(), row);
        return row;
    }

    @Override
    public void removeRow(SalesPacketRowModel row) {

        // Rows without a node id were never put into dataMap, so there is nothing to remove.
        if (row == null || row.getNodeId() == null) {
            // nothing to remove
            return;
        }

        // Children are removed from the map recursively before the row itself.
        if (row.sizeChildren() > 0) {
            for (SalesPacketRowModel child : row.getChildren()) {
                removeRow(child);
            }
        }

        dataMap.remove(row.getNodeId());
    }

}
