package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the catches tree: the catches shown (those of the chosen effort line, or all of them)
 * are grouped by taxon group and category; a group of two catches or more gets an aggregate row
 * (not stored, negative id) summing their weights and numbers, with the catches under it.
 */
public abstract class CatchesDataProvider extends AbstractObsdebTreeTableDataProvider<CatchesRowModel> {

    public CatchesDataProvider() {
        dataMap = new LinkedHashMap<>();
    }

    /** Gives a new row its default values (e.g. the chosen effort line). */
    protected abstract void initNewRow(CatchesRowModel row);

    @Override
    public final void prepareData() {
        dataMap.clear();
        List<CatchesRowModel> catches = new ArrayList<>(getData());
        Map<List<Integer>, CatchesRowModel> aggregates = new LinkedHashMap<>();
        Map<List<Integer>, List<CatchesRowModel>> groups = new LinkedHashMap<>();
        for (CatchesRowModel row : catches) {
            row.setParent(null);
            row.setChildren(null);
            if (row.getTaxonGroup() != null) {
                List<Integer> key = Arrays.asList(row.getTaxonGroup().getId(),
                        row.getCategory() == null ? null : row.getCategory().getId());
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
            }
        }
        int aggregateId = -1;
        for (Map.Entry<List<Integer>, List<CatchesRowModel>> group : groups.entrySet()) {
            if (group.getValue().size() < 2) {
                continue;
            }
            CatchesRowModel first = group.getValue().get(0);
            CatchesRowModel aggregate = new CatchesRowModel();
            aggregate.setId(aggregateId--);
            aggregate.setTaxonGroup(first.getTaxonGroup());
            aggregate.setCategory(first.getCategory());
            aggregate.setChildren(new ArrayList<>(group.getValue()));
            calculateAggregation(aggregate);
            aggregates.put(group.getKey(), aggregate);
        }

        resetNodeId();
        // the aggregate rows take the place of their first catch
        for (CatchesRowModel row : catches) {
            CatchesRowModel parent = row.getParent();
            if (parent != null && parent.getNodeId() == null) {
                parent.setNodeId(getNextNodeId());
                dataMap.put(parent.getNodeId(), parent);
            }
            row.setNodeId(getNextNodeId());
            dataMap.put(row.getNodeId(), row);
        }
    }

    /**
     * Sums the catches of the aggregate row (and makes it their parent); a total no catch gives
     * stays empty.
     */
    public void calculateAggregation(CatchesRowModel aggregate) {
        Double weight = null;
        Integer number = null;
        for (CatchesRowModel child : aggregate.getChildren()) {
            child.setParent(aggregate);
            if (child.getWeight() != null) {
                weight = (weight == null ? 0 : weight) + child.getWeight();
            }
            if (child.getNumber() != null) {
                number = (number == null ? 0 : number) + child.getNumber();
            }
        }
        aggregate.setWeight(ObsdebEntities.roundDouble(weight));
        aggregate.setNumber(number);
    }

    /** Gives back to the model the catches of the tree (not the aggregate rows). */
    @Override
    public void flushData() {
        List<CatchesRowModel> catches = new ArrayList<>();
        for (CatchesRowModel row : dataMap.values()) {
            if (row.getId() == null || row.getId() > 0) {
                catches.add(row);
            }
        }
        setData(catches);
    }

    /** The rows at the top of the tree: the catches alone and the aggregate rows. */
    public List<CatchesRowModel> getRootCatches() {
        List<CatchesRowModel> roots = new ArrayList<>();
        for (CatchesRowModel row : dataMap.values()) {
            if (row.getParent() == null) {
                roots.add(row);
            }
        }
        return roots;
    }

    /** The catches under an aggregate row. */
    public List<CatchesRowModel> getChildrenCatches(String parentId) {
        CatchesRowModel parent = parentId == null ? null : dataMap.get(parentId);
        return parent == null || parent.sizeChildren() == 0 ? new ArrayList<>() : new ArrayList<>(parent.getChildren());
    }

    @Override
    public CatchesRowModel getNewRow() {
        CatchesRowModel row = new CatchesRowModel();
        initNewRow(row);
        row.setNodeId(getNextNodeId());
        dataMap.put(row.getNodeId(), row);
        return row;
    }

    @Override
    public void removeRow(CatchesRowModel row) {
        if (row == null || row.getNodeId() == null) {
            return;
        }
        if (row.sizeChildren() > 0) {
            for (CatchesRowModel child : row.getChildren()) {
                removeRow(child);
            }
        }
        dataMap.remove(row.getNodeId());
    }
}
