package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

/**
 * A node of the catches tree table, holding one row (the root holds none).
 */
public class CatchesTreeTableNode extends AbstractObsdebTreeTableNode<CatchesRowModel, CatchesTreeTableNode> {

    public CatchesTreeTableNode(CatchesRowModel rowModel, String context, CatchesNodeLoador childLoador) {
        super(rowModel, context, childLoador);
    }

    /** Every column of the node may be edited (the model and the row decide). */
    @Override
    public boolean isEditable(int column) {
        return getUserObject() != null;
    }
}
