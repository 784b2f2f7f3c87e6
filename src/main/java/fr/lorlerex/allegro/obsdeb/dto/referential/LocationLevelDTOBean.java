/*
 * Stores only the name of a location level. Unlike the label-and-name referential beans, it
 * extends AbstractObsdebBean directly and keeps its own name field, reporting each change under
 * the name property and adding that name to its string after the base entries.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link LocationLevelDTO}: plain fields, each setter fires a property change.
 */
public class LocationLevelDTOBean extends AbstractObsdebBean implements LocationLevelDTO {

    private static final long serialVersionUID = 1L;

    protected String name;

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
        helper.add("name", ref(name));
    }
}
