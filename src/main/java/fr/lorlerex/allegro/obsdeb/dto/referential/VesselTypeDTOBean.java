package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link VesselTypeDTO}: plain fields, each setter fires a property change.
 */
public class VesselTypeDTOBean extends AbstractObsdebBean implements VesselTypeDTO {

    private static final long serialVersionUID = 1L;

    protected String label;
    protected String name;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        String oldValue = this.label;
        this.label = label;
        firePropertyChange("label", oldValue, label);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        String oldValue = this.name;
        this.name = name;
        firePropertyChange("name", oldValue, name);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("label", ref(label));
        helper.add("name", ref(name));
    }
}
