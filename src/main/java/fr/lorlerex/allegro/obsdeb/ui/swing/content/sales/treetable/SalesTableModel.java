/*
 * Declares the sales tree table's columns and decides which cells may be edited. The base class
 * gets the fixed list of identifiers through getInternalIdentifierList. isCellEditable maps a
 * column index to its identifier through getIdentifierList. It then applies the rules in order: a
 * read-only identifier refuses at once, the superclass must agree, and AVERAGE_PACKAGING_PRICE
 * also needs a number on the row.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import com.google.common.collect.ImmutableList;

import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;

import java.util.List;

import static org.nuiton.i18n.I18n.n;

/**
 * Columns of the sales tree table. The first one holds the tree (its icon only); the taxon group
 * and category come from the catches and are not edited here; a packaging price needs a number.
 */
public class SalesTableModel extends AbstractObsdebTreeTableModel<SalesTableNode, SalesTableUIHandler> {

    /**
     * Identifiers built with newReadOnlyId (ID, TAXON_GROUP, CATEGORY) report isReadOnly, so
     * isCellEditable refuses them before asking the superclass or the node.
     */
    public static final ObsdebColumnIdentifier<SalesTableNode> ID = ObsdebColumnIdentifier.newReadOnlyId(
            "id", n("obsdeb.property.id"), n("obsdeb.property.sale.id.tip"), Integer.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> TAXON_GROUP = ObsdebColumnIdentifier.newReadOnlyId(
            "taxonGroup", n("obsdeb.property.taxonGroup"), n("obsdeb.property.sale.taxonGroup.tip"), TaxonGroupDTO.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> CATEGORY = ObsdebColumnIdentifier.newReadOnlyId(
            "category", n("obsdeb.property.category"), n("obsdeb.property.sale.category.tip"), QualitativeValueDTO.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> DISPOSAL = ObsdebColumnIdentifier.newId(
            "disposal", n("obsdeb.property.disposal"), n("obsdeb.property.disposal.tip"), QualitativeValueDTO.class, true);

    public static final ObsdebColumnIdentifier<SalesTableNode> RATIO = ObsdebColumnIdentifier.newId(
            "ratioComputableData", n("obsdeb.property.sale.ratio"), n("obsdeb.property.sale.ratio.tip"), Double.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> WEIGHT = ObsdebColumnIdentifier.newId(
            "weightComputableData", n("obsdeb.property.weight"), n("obsdeb.property.sale.weight.tip"), Double.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> NUMBER = ObsdebColumnIdentifier.newId(
            "number", n("obsdeb.property.number"), n("obsdeb.property.sale.number.tip"), Integer.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> AVERAGE_PRICE = ObsdebColumnIdentifier.newId(
            "averagePriceComputableData", n("obsdeb.property.averagePrice"), n("obsdeb.property.averagePrice.tip"),
            Double.class);

    /**
     * The one column with an extra editability rule: its cells open only when the row's number is
     * set.
     */
    public static final ObsdebColumnIdentifier<SalesTableNode> AVERAGE_PACKAGING_PRICE = ObsdebColumnIdentifier.newId(
            "averagePackagingPriceComputableData", n("obsdeb.property.averagePackagingPrice"),
            n("obsdeb.property.averagePackagingPrice.tip"), Double.class);

    public static final ObsdebColumnIdentifier<SalesTableNode> TOTAL_PRICE = ObsdebColumnIdentifier.newId(
            "totalPriceComputableData", n("obsdeb.property.totalPrice"), n("obsdeb.property.totalPrice.tip"), Double.class);

    /**
     * ImmutableList keeps this order fixed, and this is the order handed to the base class as the
     * internal identifier list.
     */
    private static final List<ObsdebColumnIdentifier<SalesTableNode>> COLUMNS = ImmutableList.of(ID, TAXON_GROUP, CATEGORY,
            DISPOSAL, RATIO, WEIGHT, NUMBER, AVERAGE_PRICE, AVERAGE_PACKAGING_PRICE, TOTAL_PRICE);

    @Override
    protected List<? extends ObsdebColumnIdentifier<SalesTableNode>> getInternalIdentifierList() {
        return COLUMNS;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        ObsdebColumnIdentifier<SalesTableNode> identifier = getIdentifierList().get(column);
        // The read-only test short-circuits, so the superclass is consulted only for editable
        // identifiers.
        if (identifier.isReadOnly() || !super.isCellEditable(node, column)) {
            return false;
        }
        if (AVERAGE_PACKAGING_PRICE.equals(identifier)) {
            // The cast relies on the table holding SalesTableNode nodes. For example, a row whose
            // getNumber() is null keeps its average packaging price cell closed while its weight
            // cell stays editable.
            return ((SalesTableNode) node).getUserObject().getNumber() != null;
        }
        return true;
    }
}
