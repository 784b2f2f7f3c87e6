/*
 * Declares the two columns of the packet composition table, taxon group and ratio, and creates
 * empty rows for it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import org.jdesktop.swingx.table.TableColumnModelExt;

import static org.nuiton.i18n.I18n.n;

/**
 * Columns of the packet composition table.
 */
public class PacketCompositionTableModel extends AbstractObsdebTableModel<PacketCompositionRowModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Each identifier pairs a row property name with a label key and a tip key, the latter two
     * marked with n() and not translated here, plus the column's value type.
     */
    public static final ObsdebColumnIdentifier<PacketCompositionRowModel> TAXON_GROUP = ObsdebColumnIdentifier.newId(
            "taxonGroup", n("obsdeb.property.taxonGroup"), n("obsdeb.property.packet.composition.taxonGroup.tip"),
            TaxonGroupDTO.class, true);

    public static final ObsdebColumnIdentifier<PacketCompositionRowModel> RATIO = ObsdebColumnIdentifier.newId(
            "ratio", n("obsdeb.property.packet.composition.ratio"), n("obsdeb.property.packet.composition.ratio.tip"),
            Double.class, true);

    public PacketCompositionTableModel(TableColumnModelExt columnModel) {
        super(columnModel, true, true);
    }

    @Override
    public PacketCompositionRowModel createNewRow() {
        return new PacketCompositionRowModel();
    }
}
