/*
 * Builds the nodes of the gear-characteristics tree table for the base helper, which links the UI
 * handler and the data provider. The root node carries no row and gets its children through a
 * GearCaracteristicsNodeLoador. Each new-row node wraps a fresh row from the data provider.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableHelper;

public class GearCaracteristicsTreeTableHelper extends AbstractObsdebTreeTableHelper<GearCaracteristicsTreeTableUIHandler, GearCaracteristicsRowModel, GearCaracteristicsTreeTableNode, GearCaracteristicsDataProvider> {

    public GearCaracteristicsTreeTableHelper(GearCaracteristicsDataProvider dataProvider, GearCaracteristicsTreeTableUIHandler treeTableUIHandler) {
        // The base constructor takes the handler before the provider, the reverse of this
        // constructor's parameter order.
        super(treeTableUIHandler, dataProvider, false);
    }

    @Override
    protected GearCaracteristicsTreeTableNode getNewRootNode() {
        // The root has no row model and no context; only its loader fills in child nodes.
        return new GearCaracteristicsTreeTableNode(null, null, getChildLoador(GearCaracteristicsNodeLoador.class));
    }

    @Override
    protected GearCaracteristicsTreeTableNode getNewNode() {
        // A new node is tagged CONTEXT_NEW_ROW and gets no child loader, unlike the root.
        return new GearCaracteristicsTreeTableNode(getDataProvider().getNewRow(), GearCaracteristicsTreeTableNode.CONTEXT_NEW_ROW, null);
    }

}
