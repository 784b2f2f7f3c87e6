/*
 * Tree-table node holding one gear-characteristic row model, a context tag and an optional child
 * loader; all behaviour comes from the base node class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableNode;

public class GearCaracteristicsTreeTableNode extends AbstractObsdebTreeTableNode<GearCaracteristicsRowModel, GearCaracteristicsTreeTableNode> {

    public GearCaracteristicsTreeTableNode(GearCaracteristicsRowModel rowModel, String context, GearCaracteristicsNodeLoador childLoador) {
        super(rowModel, context, childLoador);
    }

}
