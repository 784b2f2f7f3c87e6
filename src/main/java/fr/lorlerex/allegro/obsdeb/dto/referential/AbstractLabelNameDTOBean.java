/*
 * Stores a label and a name for referential beans; FuelTypeDTOBean, GearDTOBean, GradientDTOBean,
 * LocationDTOBean and MetierDTOBean declare no fields or methods of their own and meet their
 * interfaces' label and name methods through the ones inherited here.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Base of the referential beans shown by a label and a name: plain fields, each setter fires a
 * property change.
 */
public abstract class AbstractLabelNameDTOBean extends AbstractObsdebBean {

    private static final long serialVersionUID = 1L;

    protected String label;
    protected String name;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        String oldValue = this.label;
        this.label = label;
        firePropertyChange("label", oldValue, label);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = this.name;
        this.name = name;
        firePropertyChange("name", oldValue, name);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        // Appended after the base entries, so every subclass shows label and name in its string.
        helper.add("label", ref(label));
        helper.add("name", ref(name));
    }
}
