/*
 * Holds one taxon group and its ratio as mutable properties. Each setter saves the previous value,
 * assigns the field, then fires a change event named after the property. toStringProperties
 * appends both values after those of the base bean.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * Bean implementation of {@link PacketCompositionDTO}: plain fields, each setter fires a property change.
 */
public class PacketCompositionDTOBean extends AbstractObsdebBean implements PacketCompositionDTO {

    private static final long serialVersionUID = 1L;

    protected TaxonGroupDTO taxonGroup;
    protected Double ratio;

    @Override
    public TaxonGroupDTO getTaxonGroup() {
        return taxonGroup;
    }

    @Override
    public void setTaxonGroup(TaxonGroupDTO taxonGroup) {
        TaxonGroupDTO oldValue = this.taxonGroup;
        this.taxonGroup = taxonGroup;
        firePropertyChange("taxonGroup", oldValue, taxonGroup);
    }

    @Override
    public Double getRatio() {
        return ratio;
    }

    @Override
    public void setRatio(Double ratio) {
        // No range check happens here: a ratio outside 0..1, or a null ratio, is stored and
        // announced exactly as given.
        Double oldValue = this.ratio;
        this.ratio = ratio;
        firePropertyChange("ratio", oldValue, ratio);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("taxonGroup", ref(taxonGroup));
        helper.add("ratio", ref(ratio));
    }
}
