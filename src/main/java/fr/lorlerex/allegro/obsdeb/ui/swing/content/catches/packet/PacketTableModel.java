/*
 * Describes the packet table: six column identifiers, each pairing a PacketRowModel property name
 * with label and tooltip keys and a value type, plus row creation and an editability rule. New
 * rows start as empty PacketRowModel instances. The operation group column is editable on every
 * row, while the other columns follow the superclass rules.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * Table model of packets.
 * 
 */
public class PacketTableModel extends AbstractObsdebTableModel<PacketRowModel> {

    /**
     * I18n.n marks the keys for translation and returns them as keys; the ID column reads
     * rankOrder, which PacketRowModel forwards to its delegate.
     */
    public static final ObsdebColumnIdentifier<PacketRowModel> ID = ObsdebColumnIdentifier.newId(
            "rankOrder",
            I18n.n("obsdeb.property.id"),
            I18n.n("obsdeb.property.packetNumber.tip"),
            Integer.class);

    public static final ObsdebColumnIdentifier<PacketRowModel> NUMBER = ObsdebColumnIdentifier.newId(
    		"number",
            I18n.n("obsdeb.property.number"),
            I18n.n("obsdeb.property.packetCount.tip"),
            Integer.class,true);

    /**
     * Bound to the ComputableData property rather than to plain weight, although the declared type
     * is Double.class.
     */
    public static final ObsdebColumnIdentifier<PacketRowModel> WEIGHT = ObsdebColumnIdentifier.newId(
    		PacketRowModel.PROPERTY_WEIGHT_COMPUTABLE_DATA,
            I18n.n("obsdeb.property.weight"),
            I18n.n("obsdeb.property.packetWeight.tip"),
            Double.class, true);

    public static final ObsdebColumnIdentifier<PacketRowModel> OPERATION_GROUP = ObsdebColumnIdentifier.newId(
            "operationGroup",
            I18n.n("obsdeb.property.operationGroup"),
            I18n.n("obsdeb.property.operationGroup.tip"),
            FishingOperationGroupDTO.class, true);

    /**
     * COMPOSITION and DETAIL show values that PacketRowModel derives from its composition on each
     * read.
     */
    public static final ObsdebColumnIdentifier<PacketRowModel> COMPOSITION = ObsdebColumnIdentifier.newId(
            PacketRowModel.PROPERTY_COMPOSITION_EDIT_STATUS,
            I18n.n("obsdeb.property.catches.packet.composition"),
            I18n.n("obsdeb.property.catches.packet.composition.tip"),
            EditStatus.class);

    public static final ObsdebColumnIdentifier<PacketRowModel> DETAIL = ObsdebColumnIdentifier.newId(
            PacketRowModel.PROPERTY_COMPOSITION_DETAIL,
            I18n.n("obsdeb.property.detail"),
            I18n.n("obsdeb.property.catches.packet.compositionDetail.tip"),
            String.class);

    public PacketTableModel(TableColumnModelExt columnModel) {
        super(columnModel, false, false);
    }
    
    @Override
    public PacketRowModel createNewRow() {
        return new PacketRowModel();
    }

    /**
     * OPERATION_GROUP skips the superclass check for every row and column index; all other
     * columns, including the derived composition columns, get the superclass answer.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex, ColumnIdentifier propertyName) {

        // The operation group column is always editable.
        if (propertyName.equals(OPERATION_GROUP)) {
            return true;
        }
        return super.isCellEditable(rowIndex, columnIndex, propertyName);
    }
}
