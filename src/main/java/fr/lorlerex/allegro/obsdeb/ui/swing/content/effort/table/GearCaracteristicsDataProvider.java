/*
 * Feeds a tree table of gear characteristic rows. prepareData copies the rows from getData into a
 * map keyed by freshly assigned node ids, and the node loader then reads root and child rows from
 * that map. flushData writes the kept rows back through setData. New rows take the next node id
 * and are registered in the same map, and removing a row also removes its descendants. The class
 * is abstract, so a concrete subclass supplies the provider.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableDataProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class GearCaracteristicsDataProvider extends AbstractObsdebTreeTableDataProvider<GearCaracteristicsRowModel> {

    public GearCaracteristicsDataProvider() {
        // A LinkedHashMap keeps insertion order, so iterating over values follows the order in
        // which node ids were assigned.
        dataMap = Maps.newLinkedHashMap();
    }

    @Override
    public final void prepareData() {

        // The map is cleared and the node-id counter reset, so ids from an earlier load never mix
        // with the new ones.
        dataMap.clear();
        // The rows are sorted in a copy, which leaves the list returned by getData in its original
        // order.
        List<GearCaracteristicsRowModel> _gearCaracteristics = Lists.newArrayList(getData());
        sortGearCaracteristics(_gearCaracteristics);

        resetNodeId();

        for (GearCaracteristicsRowModel lc : _gearCaracteristics) {
            // Each row gets a new node id, replacing any id it carried before.
            lc.setNodeId(getNextNodeId());
            dataMap.put(lc.getNodeId(), lc);
        }
    }

    @Override
    public void flushData() {
        List<GearCaracteristicsRowModel> _gearCaracteristics = Lists.newArrayList();
        // A null or empty map passes an empty list to setData.
        if (dataMap != null && !dataMap.isEmpty()) {
            for (GearCaracteristicsRowModel row : dataMap.values()) {

                // An invalid row loses its id before filtering, so it is kept as if new: a row
                // with id 7 that fails validation becomes null and is still added.
                if (!row.isValid()) {
                    row.setId(null);
                }
                // Rows are kept when their id is null or positive; for example, id 12 is kept and
                // id -3 is dropped.
                if (row.getId() == null || row.getId() > 0) {
                    _gearCaracteristics.add(row);
                }
            }
        }
        setData(_gearCaracteristics);
    }

    private void sortGearCaracteristics(List<? extends GearCaracteristicsRowModel> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<GearCaracteristicsRowModel>() {

            @Override
            public int compare(GearCaracteristicsRowModel o1, GearCaracteristicsRowModel o2) {
                return 1;
            }
        });

    }

    /**
     * Roots are the rows with no parent, taken in map order before sorting.
     */
    public List<GearCaracteristicsRowModel> getGearCaracteristics() {
        List<GearCaracteristicsRowModel> roots = Lists.newArrayList();

        for (GearCaracteristicsRowModel gearCaract : dataMap.values()) {
            if (gearCaract != null && gearCaract.getParent() == null) {
                roots.add(gearCaract);
            }
        }
        sortGearCaracteristics(roots);
        return roots;
    }

    /**
     * Returns an empty list, never null, when parentId is null, unknown to the map, or the parent
     * has no children.
     */
    public List<GearCaracteristicsRowModel> getChildrenCatches(String parentId) {
        List<GearCaracteristicsRowModel> children = Lists.newArrayList();

        if (parentId != null && dataMap.get(parentId) != null
                && dataMap.get(parentId).sizeChildren() > 0) {
            children.addAll(dataMap.get(parentId).getChildren());
            sortGearCaracteristics(children);
        }
        return children;
    }

    @Override
    public GearCaracteristicsRowModel getNewRow() {
        // The new row gets a node id from the same counter and is registered right away, so it can
        // be looked up by node id before the next prepareData.
        GearCaracteristicsRowModel row = new GearCaracteristicsRowModel();
        row.setNodeId(getNextNodeId());
        dataMap.put(row.getNodeId(), row);
        return row;
    }

    @Override
    public void removeRow(GearCaracteristicsRowModel row) {
        // Rows without a node id are ignored; children are removed depth-first before the row
        // itself leaves the map.
        if (row != null && row.getNodeId() != null) {
            if (row.sizeChildren() > 0) {
                for (GearCaracteristicsRowModel child : row.getChildren()) {
                    removeRow(child);
                }
            }
            dataMap.remove(row.getNodeId());
        }
    }

}
