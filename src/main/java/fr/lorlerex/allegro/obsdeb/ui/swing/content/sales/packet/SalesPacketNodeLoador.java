/*
 * Supplies the nodes for the sales packet tree table. getData asks the data provider for the root
 * rows when no parent id is given, otherwise for the children of that node id. createNode marks
 * rows that have children as calculated and valid, and picks the display context from the row's
 * place in the tree.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;
import jaxx.runtime.swing.nav.NavHelper;
import jaxx.runtime.swing.nav.treetable.NavTreeTableNodeChildLoador;

public class SalesPacketNodeLoador extends NavTreeTableNodeChildLoador<SalesPacketRowModel, SalesPacketRowModel, SalesPacketTableNode> {

    public SalesPacketNodeLoador() {
        super(SalesPacketRowModel.class);
    }

    @Override
    public List<SalesPacketRowModel> getData(Class<?> parentClass, String parentId, final NavDataProvider dataProvider) throws Exception {
        // The cast requires the navigation provider to be a SalesPacketDataProvider; any other
        // type throws ClassCastException.
        SalesPacketDataProvider provider = (SalesPacketDataProvider) dataProvider;
        if (parentId != null) {
            return provider.getChildrenSales(parentId);
        }
        return provider.getSales();
    }

    @Override
    public SalesPacketTableNode createNode(SalesPacketRowModel data, NavDataProvider dataProvider) {


        // Only aggregate rows have children. They are flagged as calculated and forced valid, so
        // their summed values count as valid.
        boolean isAggregate  = data.sizeChildren() > 0;
        data.setCalculated(isAggregate);
        if (isAggregate) {
            data.setValid(true);
        }
        // A row with a parent is a child row, a row with children is a parent row, and any other
        // row is a normal row. For example, an aggregate with two sales is a parent row and each
        // of its sales is a child row.
        String context = data.hasParent() ? AbstractObsdebTreeTableNode.CONTEXT_CHILD_ROW : (data.sizeChildren() > 0 ?
                AbstractObsdebTreeTableNode.CONTEXT_PARENT_ROW : AbstractObsdebTreeTableNode.CONTEXT_NORMAL_ROW);
        SalesPacketTableNode node = new SalesPacketTableNode(data, context, NavHelper.<SalesPacketNodeLoador>getChildLoador(SalesPacketNodeLoador.class));
        return node;
    }

}
