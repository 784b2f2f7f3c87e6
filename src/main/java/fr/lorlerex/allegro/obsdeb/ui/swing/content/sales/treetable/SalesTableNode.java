package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

/**
 * A node of the sales tree table, holding one row (the root holds none).
 */
public class SalesTableNode extends AbstractObsdebTreeTableNode<SalesRowModel, SalesTableNode> {

    public SalesTableNode(SalesRowModel rowModel, String context, SalesNodeLoador childLoador) {
        super(rowModel, context, childLoador);
    }

    /** Every column of the node may be edited (the model and the row decide). */
    @Override
    public boolean isEditable(int column) {
        return getUserObject() != null;
    }
}
