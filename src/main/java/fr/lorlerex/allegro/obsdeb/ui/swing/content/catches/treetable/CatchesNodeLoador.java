/*
 * Supplies the nodes of the catches tree table from a CatchesDataProvider. A null parent id asks
 * for the top-level rows, and any other id asks for the catches under that aggregate row. Each new
 * node is flagged from its row: a row with children becomes a calculated, read-only aggregate that
 * is always valid. The node context tells child, parent and plain rows apart.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;
import jaxx.runtime.swing.nav.NavHelper;
import jaxx.runtime.swing.nav.treetable.NavTreeTableNodeChildLoador;

/**
 * Loads the nodes of the catches tree table from its data provider: the roots (catches alone and
 * aggregate rows), then the catches under each aggregate row.
 */
public class CatchesNodeLoador extends NavTreeTableNodeChildLoador<CatchesRowModel, CatchesRowModel, CatchesTreeTableNode> {

    public CatchesNodeLoador() {
        super(CatchesRowModel.class);
    }

    @Override
    public List<CatchesRowModel> getData(Class<?> parentClass, String parentId, NavDataProvider dataProvider) {
        CatchesDataProvider provider = (CatchesDataProvider) dataProvider;
        // The provider handed in must be a CatchesDataProvider, or the cast fails.
        return parentId == null ? provider.getRootCatches() : provider.getChildrenCatches(parentId);
    }

    @Override
    public CatchesTreeTableNode createNode(CatchesRowModel data, NavDataProvider dataProvider) {
        // Having children is what marks an aggregate row, and the flags are set again each time a
        // node is created for a row.
        boolean aggregate = data.sizeChildren() > 0;
        data.setCalculated(aggregate);
        data.setEditable(!aggregate);
        if (aggregate) {
            data.setValid(true);
        }
        // hasParent is tested first, so a catch under an aggregate gets the child context even
        // though it has no children of its own.
        String context = data.hasParent() ? AbstractObsdebTreeTableNode.CONTEXT_CHILD_ROW
                : aggregate ? AbstractObsdebTreeTableNode.CONTEXT_PARENT_ROW : AbstractObsdebTreeTableNode.CONTEXT_NORMAL_ROW;
        return new CatchesTreeTableNode(data, context, NavHelper.getChildLoador(CatchesNodeLoador.class));
    }
}
