/*
 * Loads the nodes of the gear characteristics tree table from a GearCaracteristicsDataProvider. A
 * null parent id asks for root rows and any other id asks for that node's children. Each row is
 * wrapped in a GearCaracteristicsTreeTableNode that reuses the registered loader of this class for
 * its own children.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;
import jaxx.runtime.swing.nav.NavHelper;
import jaxx.runtime.swing.nav.treetable.NavTreeTableNodeChildLoador;

public class GearCaracteristicsNodeLoador extends
        NavTreeTableNodeChildLoador<GearCaracteristicsRowModel, GearCaracteristicsRowModel, GearCaracteristicsTreeTableNode> {

    public GearCaracteristicsNodeLoador() {
        super(GearCaracteristicsRowModel.class);
    }

    public List<GearCaracteristicsRowModel> getData(Class<?> parentClass,
            String parentId, NavDataProvider dataProvider) throws Exception {

        // The provider must be a GearCaracteristicsDataProvider; any other NavDataProvider makes
        // this cast throw ClassCastException.
        GearCaracteristicsDataProvider provider = (GearCaracteristicsDataProvider) dataProvider;

        if (parentId != null) {
            // get children Catch
            return provider.getChildrenCatches(parentId);
        }

        // get roots
        return provider.getGearCaracteristics();
    }

    @Override
    public GearCaracteristicsTreeTableNode createNode(
            GearCaracteristicsRowModel data, NavDataProvider dataProvider) {
        // Every node receives the same fixed context string.
        String context = "tbd";
        return new GearCaracteristicsTreeTableNode(data, context,
                NavHelper.getChildLoador(GearCaracteristicsNodeLoador.class));
    }
}
