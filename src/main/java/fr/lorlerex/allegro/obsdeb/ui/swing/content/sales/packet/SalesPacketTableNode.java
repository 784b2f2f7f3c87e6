/*
 * Tree node of the sales-packet table that wraps one row model with a context string and an
 * optional child loader; editability is left entirely to the base class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

public class SalesPacketTableNode extends AbstractObsdebTreeTableNode<SalesPacketRowModel, SalesPacketTableNode> {

    public SalesPacketTableNode(SalesPacketRowModel rowModel, String context, SalesPacketNodeLoador childLoador) {
        super(rowModel, context, childLoador);
    }

    @Override
    public boolean isEditable(int column) {
        return super.isEditable(column);
    }

}
