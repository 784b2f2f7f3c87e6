package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the sales tree: the sale lines of a taxon group and category split in several disposals
 * get an aggregate row (not stored, negative id) summing their shares, weights, numbers and total
 * prices, with the lines under it.
 */
public abstract class SalesDataProvider extends AbstractObsdebTreeTableDataProvider<SalesRowModel> {

    public SalesDataProvider() {
        dataMap = new LinkedHashMap<>();
    }

    @Override
    public final void prepareData() {
        dataMap.clear();
        List<SalesRowModel> sales = new ArrayList<>(getData());
        Map<List<Integer>, List<SalesRowModel>> groups = new LinkedHashMap<>();
        for (SalesRowModel row : sales) {
            row.setParent(null);
            row.setChildren(null);
            List<Integer> key = Arrays.asList(row.getTaxonGroup() == null ? null : row.getTaxonGroup().getId(),
                    row.getCategory() == null ? null : row.getCategory().getId());
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        int aggregateId = -1;
        for (List<SalesRowModel> group : groups.values()) {
            if (group.size() < 2) {
                continue;
            }
            SalesRowModel first = group.get(0);
            SalesRowModel aggregate = new SalesRowModel();
            aggregate.setId(aggregateId--);
            aggregate.setTaxonGroup(first.getTaxonGroup());
            aggregate.setCategory(first.getCategory());
            aggregate.setCatchWeight(first.getCatchWeight());
            aggregate.setCatchNumber(first.getCatchNumber());
            aggregate.setChildren(new ArrayList<>(group));
            calculateAggregation(aggregate);
        }
        resetNodeId();
        // the aggregate rows take the place of their first line
        for (SalesRowModel row : sales) {
            SalesRowModel parent = row.getParent();
            if (parent != null && parent.getNodeId() == null) {
                parent.setNodeId(getNextNodeId());
                dataMap.put(parent.getNodeId(), parent);
            }
            row.setNodeId(getNextNodeId());
            dataMap.put(row.getNodeId(), row);
        }
    }

    /**
     * Sums the lines of the aggregate row (and makes it their parent): shares, weights, numbers and
     * total prices, entered or computed; a total none of the lines gives stays empty.
     */
    public void calculateAggregation(SalesRowModel aggregate) {
        Double ratio = null;
        Double weight = null;
        Integer number = null;
        Double totalPrice = null;
        for (SalesRowModel child : aggregate.getChildren()) {
            child.setParent(aggregate);
            ratio = add(ratio, child.getRatioComputableData().getDataOrComputedData());
            weight = add(weight, child.getWeightComputableData().getDataOrComputedData());
            totalPrice = add(totalPrice, child.getTotalPriceComputableData().getDataOrComputedData());
            if (child.getNumber() != null) {
                number = (number == null ? 0 : number) + child.getNumber();
            }
        }
        aggregate.setRatio(ObsdebEntities.roundDouble(ratio));
        aggregate.setWeight(ObsdebEntities.roundDouble(weight));
        aggregate.setNumber(number);
        aggregate.setTotalPrice(ObsdebEntities.roundDouble(totalPrice));
    }

    private static Double add(Double total, Double value) {
        if (value == null) {
            return total;
        }
        return Double.valueOf((total == null ? 0 : total) + value);
    }

    /** Gives back to the model the sale lines of the tree (not the aggregate rows). */
    @Override
    public void flushData() {
        List<SalesRowModel> sales = new ArrayList<>();
        for (SalesRowModel row : dataMap.values()) {
            if (row.getId() == null || row.getId() > 0) {
                sales.add(row);
            }
        }
        setData(sales);
    }

    /** The rows at the top of the tree: the lines alone and the aggregate rows. */
    public List<SalesRowModel> getRootSales() {
        List<SalesRowModel> roots = new ArrayList<>();
        for (SalesRowModel row : dataMap.values()) {
            if (row.getParent() == null) {
                roots.add(row);
            }
        }
        return roots;
    }

    /** The lines under an aggregate row. */
    public List<SalesRowModel> getChildrenSales(String parentId) {
        SalesRowModel parent = parentId == null ? null : dataMap.get(parentId);
        return parent == null || parent.sizeChildren() == 0 ? new ArrayList<>() : new ArrayList<>(parent.getChildren());
    }

    @Override
    public SalesRowModel getNewRow() {
        SalesRowModel row = new SalesRowModel();
        row.setNodeId(getNextNodeId());
        dataMap.put(row.getNodeId(), row);
        return row;
    }

    @Override
    public void removeRow(SalesRowModel row) {
        if (row == null || row.getNodeId() == null) {
            return;
        }
        if (row.sizeChildren() > 0) {
            for (SalesRowModel child : row.getChildren()) {
                removeRow(child);
            }
        }
        dataMap.remove(row.getNodeId());
    }
}
