/*
 * Declares the seven columns of the sales-packet tree table, their display order and which cells
 * may be edited. The two price column labels embed the locale currency unit from the
 * configuration. Editability is the base class rule, narrowed here. The ID, composition and weight
 * columns are never editable. The number cell needs a packet count, and the average price cell
 * needs a row number, so prices can only be entered once the split size is known.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import com.google.common.collect.ImmutableList;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;

import java.util.List;

import org.nuiton.i18n.I18n;

public class SalesPacketTableModel extends AbstractObsdebTreeTableModel<SalesPacketTableNode, SalesPacketTableUIHandler> {

    /**
     * Called only while the static column constants are initialized, so the configuration instance
     * must exist before this class is first loaded. A later change of currency does not reach the
     * labels.
     */
    private static String getCurrencyUnit() {
        return ObsdebConfiguration.getInstance().getLocaleCurrencyUnit();
    }

    /**
     * The price labels are translated with t at once because the currency unit is passed as an
     * argument; the other columns pass their keys through n instead.
     */
    public static final ObsdebColumnIdentifier<SalesPacketTableNode> AVERAGE_PRICE = ObsdebColumnIdentifier.newId(
            "averagePriceComputableData",
            I18n.t("obsdeb.property.averagePrice.packet", getCurrencyUnit()),
            I18n.t("obsdeb.property.averagePrice.packet.tip"),
            Double.class);

    public static final ObsdebColumnIdentifier<SalesPacketTableNode> TOTAL_PRICE = ObsdebColumnIdentifier.newId(
            "totalPriceComputableData",
            I18n.t("obsdeb.property.totalPrice", getCurrencyUnit()),
            I18n.t("obsdeb.property.totalPrice.tip"), Double.class);

    /**
     * Created with newReadOnlyId, like the composition and weight columns. isCellEditable also
     * excludes these three explicitly.
     */
    public static final ObsdebColumnIdentifier<SalesPacketTableNode> PACKET_ID = ObsdebColumnIdentifier.newReadOnlyId(
            "packetRankOrder",
            I18n.n("obsdeb.property.packet.id"),
            I18n.n("obsdeb.property.packet.id.tip"),
            Integer.class);

    public static final ObsdebColumnIdentifier<SalesPacketTableNode> PACKET_COMPOSITION = ObsdebColumnIdentifier.newReadOnlyId(
            "compositionDetail",
            I18n.n("obsdeb.property.packet.composition"),
            I18n.n("obsdeb.property.packet.composition.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<SalesPacketTableNode> WEIGHT = ObsdebColumnIdentifier.newReadOnlyId(
            "weight",
            I18n.n("obsdeb.property.weight"),
            I18n.n("obsdeb.property.weight.tip"),
            Double.class);

    public static final ObsdebColumnIdentifier<SalesPacketTableNode> DISPOSAL = ObsdebColumnIdentifier.newId(
            "disposal",
            I18n.n("obsdeb.property.disposal"),
            I18n.n("obsdeb.property.disposal.tip"),
            QualitativeValueDTO.class,
            true);

    public static final ObsdebColumnIdentifier<SalesPacketTableNode> NUMBER = ObsdebColumnIdentifier.newId(
            "number",
            I18n.n("obsdeb.property.packet.number"),
            I18n.n("obsdeb.property.packet.number.tip"),
            Integer.class,
            true);

    /**
     * The order of this immutable list is the column order returned to the base model through
     * getInternalIdentifierList.
     */
    private final static List<ObsdebColumnIdentifier<SalesPacketTableNode>> columnList = ImmutableList.of(
            PACKET_ID,
            PACKET_COMPOSITION,
            DISPOSAL,
            NUMBER,
            WEIGHT,
            AVERAGE_PRICE,
            TOTAL_PRICE);

    @Override
    protected List<? extends ObsdebColumnIdentifier<SalesPacketTableNode>> getInternalIdentifierList() {
        return columnList;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        boolean editable = super.isCellEditable(node, column);
        // Even where the base class allows an edit, the rank order, composition and weight cells
        // stay locked; weight is derived from the number in the handler.
        editable &= !PACKET_ID.equals(getIdentifierList().get(column))
                && !PACKET_COMPOSITION.equals(getIdentifierList().get(column))
                && !WEIGHT.equals(getIdentifierList().get(column));

        // Example: on a row whose packet has number 10 but whose own number is null, the number
        // cell is editable but the average price cell is not. The total price cell has no extra
        // check here.
        if (editable) {
            // Check qu'il y ait des informations saisies dans le lot de vente
            SalesPacketRowModel row = ((SalesPacketTableNode) node).getUserObject();
            if (NUMBER.equals(getIdentifierList().get(column))) {
                // A packet without a count cannot be split, so its number cell is locked.
                editable = row.getPacket().getNumber() != null;
            }
            if (AVERAGE_PRICE.equals(getIdentifierList().get(column))) {
                editable = row.getNumber() != null;
            }

        }

        return editable;
    }

}
