package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

/**
 * Model of the packet composition table: the taxon groups of the packet with their ratios. It is
 * valid when every row is and the ratios do not go over 1 in all (a composition whose ratios make
 * 1 is complete).
 */
public class PacketCompositionTableUIModel extends AbstractObsdebTableUIModel<PacketCompositionDTO, PacketCompositionRowModel,
        PacketCompositionTableUIModel> {

    /** Tolerance of the ratio sums (decimal ratios do not add up exactly in doubles). */
    public static final double RATIO_EPSILON = 1e-6;

    public PacketCompositionTableUIModel() {
        super(PacketCompositionRowModel.class, null, null);
    }

    @Override
    protected PacketCompositionDTO newBean() {
        return ObsdebBeanFactory.newPacketCompositionDTO();
    }

    /** The sum of the ratios entered. */
    public double getRatioSum() {
        double sum = 0;
        for (PacketCompositionRowModel row : rows) {
            if (row.getRatio() != null) {
                sum += row.getRatio();
            }
        }
        return sum;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && getRatioSum() <= 1 + RATIO_EPSILON;
    }
}
