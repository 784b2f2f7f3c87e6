package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * The share (ratio, 0..1) of one taxon group in a landed packet.
 */
public interface PacketCompositionDTO extends ObsdebEntity {

    TaxonGroupDTO getTaxonGroup();

    void setTaxonGroup(TaxonGroupDTO taxonGroup);

    Double getRatio();

    void setRatio(Double ratio);
}
