/*
 * Row model of the packet composition table, wrapping a PacketCompositionDTO delegate. The two
 * binders, passed to the base class, move values between the DTO and the row. newBean gives the
 * base class an empty DTO, and the taxon group and ratio accessors read and write the delegate
 * directly.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * A row of the packet composition table: a taxon group and its share of the packet (a ratio
 * between 0 and 1).
 */
public class PacketCompositionRowModel extends AbstractObsdebRowUIModel<PacketCompositionDTO, PacketCompositionRowModel>
        implements PacketCompositionDTO {

    /**
     * Binder from a DTO to a row; the one below goes the other way.
     */
    private static final Binder<PacketCompositionDTO, PacketCompositionRowModel> fromBeanBinder =
            BinderFactory.newBinder(PacketCompositionDTO.class, PacketCompositionRowModel.class);

    private static final Binder<PacketCompositionRowModel, PacketCompositionDTO> toBeanBinder =
            BinderFactory.newBinder(PacketCompositionRowModel.class, PacketCompositionDTO.class);

    public PacketCompositionRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected PacketCompositionDTO newBean() {
        return ObsdebBeanFactory.newPacketCompositionDTO();
    }

    @Override
    public TaxonGroupDTO getTaxonGroup() {
        // Reads and writes go straight to the delegate, so the row holds no copy of these values
        // that could drift from it.
        return delegateObject.getTaxonGroup();
    }

    @Override
    public void setTaxonGroup(TaxonGroupDTO taxonGroup) {
        delegateObject.setTaxonGroup(taxonGroup);
    }

    @Override
    public Double getRatio() {
        return delegateObject.getRatio();
    }

    @Override
    public void setRatio(Double ratio) {
        delegateObject.setRatio(ratio);
    }
}
