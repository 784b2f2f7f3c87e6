/*
 * Declares the six columns of the catches tree table and decides which cells can be edited. The ID
 * column is read-only. The other five columns use the row properties of the same names, and the
 * handler picks their editors and renderers by those names. Editing is refused first for read-only
 * columns, then wherever the base model refuses it. The effort-line column is also locked while
 * the handler's model has an effort line chosen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import com.google.common.collect.ImmutableList;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;

import java.util.List;

import static org.nuiton.i18n.I18n.n;

/**
 * Columns of the catches tree table. The first one holds the tree (its icon only). The effort
 * line of a catch is chosen only when the table is not filtered on one.
 */
public class CatchesTreeTableModel extends AbstractObsdebTreeTableModel<CatchesTreeTableNode, CatchesTreeTableUIHandler> {

    /**
     * Shows the row id. Aggregate rows carry negative ids, and a new catch has none until it is
     * saved.
     */
    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> ID = ObsdebColumnIdentifier.newReadOnlyId(
            "id", n("obsdeb.property.id"), n("obsdeb.property.catch.id.tip"), Integer.class);

    /**
     * The property names given here are the keys the handler's configureTreeTableColumn switches
     * on. A renamed column would lose its combo editor and renderer.
     */
    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> OPERATION_GROUP = ObsdebColumnIdentifier.newId(
            "operationGroup", n("obsdeb.property.operationGroup"), n("obsdeb.property.operationGroup.tip"),
            FishingOperationGroupDTO.class, true);

    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> TAXON_GROUP = ObsdebColumnIdentifier.newId(
            "taxonGroup", n("obsdeb.property.taxonGroup"), n("obsdeb.property.catch.taxonGroup.tip"),
            TaxonGroupDTO.class, true);

    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> CATEGORY = ObsdebColumnIdentifier.newId(
            "category", n("obsdeb.property.category"), n("obsdeb.property.catch.category.tip"),
            QualitativeValueDTO.class);

    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> WEIGHT = ObsdebColumnIdentifier.newId(
            "weight", n("obsdeb.property.weight"), n("obsdeb.property.catch.weight.tip"), Double.class, true);

    public static final ObsdebColumnIdentifier<CatchesTreeTableNode> NUMBER = ObsdebColumnIdentifier.newId(
            "number", n("obsdeb.property.number"), n("obsdeb.property.catch.number.tip"), Integer.class);

    /**
     * An immutable list, so the column set cannot change once the class is loaded.
     */
    private static final List<ObsdebColumnIdentifier<CatchesTreeTableNode>> COLUMNS =
            ImmutableList.of(ID, OPERATION_GROUP, TAXON_GROUP, CATEGORY, WEIGHT, NUMBER);

    @Override
    protected List<? extends ObsdebColumnIdentifier<CatchesTreeTableNode>> getInternalIdentifierList() {
        return COLUMNS;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        ObsdebColumnIdentifier<CatchesTreeTableNode> identifier = getIdentifierList().get(column);
        // The read-only check comes first, so ID is never editable whatever the base model allows.
        if (identifier.isReadOnly() || !super.isCellEditable(node, column)) {
            return false;
        }
        // A null handler counts as no effort line chosen. For example, with line X chosen the
        // effort cell is locked; with none chosen it can be edited.
        if (OPERATION_GROUP.equals(identifier)) {
            // filtered on an effort line: the catches are that line's
            return getHandler() == null || getHandler().getModel().getSelectedEffort() == null;
        }
        return true;
    }
}
