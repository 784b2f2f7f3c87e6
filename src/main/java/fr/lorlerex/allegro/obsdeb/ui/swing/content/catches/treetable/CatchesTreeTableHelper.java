package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableHelper;

/**
 * Builds the catches tree from its data provider; a new catch (button or keyboard past the last
 * row) goes at once to the model.
 */
public class CatchesTreeTableHelper extends AbstractObsdebTreeTableHelper<CatchesTreeTableUIHandler, CatchesRowModel,
        CatchesTreeTableNode, CatchesDataProvider> {

    public CatchesTreeTableHelper(CatchesDataProvider dataProvider, CatchesTreeTableUIHandler handler) {
        super(handler, dataProvider, true);
    }

    @Override
    protected CatchesTreeTableNode getNewRootNode() {
        return new CatchesTreeTableNode(null, null, getChildLoador(CatchesNodeLoador.class));
    }

    @Override
    protected CatchesTreeTableNode getNewNode() {
        return new CatchesTreeTableNode(getDataProvider().getNewRow(), CatchesTreeTableNode.CONTEXT_NEW_ROW, null);
    }

    @Override
    public void addNewNode() {
        super.addNewNode();
        flushModel();
        CatchesTreeTableNode node = getSelectedNode();
        if (node != null && node.getUserObject() != null) {
            handler.onRowAdded(node.getUserObject());
        }
    }
}
