/*
 * Feeds the sales tree table from a SalesDataProvider. For a null parent id it returns the lone
 * lines and aggregate rows, and for an aggregate its lines. Each row is then wrapped in a
 * SalesTableNode whose context and editability match its place in the tree.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;
import jaxx.runtime.swing.nav.NavHelper;
import jaxx.runtime.swing.nav.treetable.NavTreeTableNodeChildLoador;

/**
 * Loads the nodes of the sales tree table from its data provider: the roots (sale lines alone
 * and aggregate rows), then the lines under each aggregate row.
 */
public class SalesNodeLoador extends NavTreeTableNodeChildLoador<SalesRowModel, SalesRowModel, SalesTableNode> {

    public SalesNodeLoador() {
        super(SalesRowModel.class);
    }

    @Override
    public List<SalesRowModel> getData(Class<?> parentClass, String parentId, NavDataProvider dataProvider) {
        // Any provider other than a SalesDataProvider fails here with a ClassCastException.
        SalesDataProvider provider = (SalesDataProvider) dataProvider;
        return parentId == null ? provider.getRootSales() : provider.getChildrenSales(parentId);
    }

    @Override
    public SalesTableNode createNode(SalesRowModel data, NavDataProvider dataProvider) {
        // A row with children is an aggregate, so it is marked calculated and read-only.
        // CopySalesDisposalAction uses that flag to skip it.
        boolean aggregate = data.sizeChildren() > 0;
        data.setCalculated(aggregate);
        data.setEditable(!aggregate);
        // Example: an aggregate over two lines gets the parent context, each of its two lines the
        // child context, and a lone line the normal context.
        String context = data.hasParent() ? AbstractObsdebTreeTableNode.CONTEXT_CHILD_ROW
                : aggregate ? AbstractObsdebTreeTableNode.CONTEXT_PARENT_ROW : AbstractObsdebTreeTableNode.CONTEXT_NORMAL_ROW;
        return new SalesTableNode(data, context, NavHelper.getChildLoador(SalesNodeLoador.class));
    }
}
