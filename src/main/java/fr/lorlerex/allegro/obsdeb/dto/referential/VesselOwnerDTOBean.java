/*
 * Mutable bean for a vessel owner's first and last name. Each setter stores the value, then
 * reports the previous and new value through the inherited firePropertyChange; toStringProperties
 * appends both names after the base class's properties.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link VesselOwnerDTO}: plain fields, each setter fires a property change.
 */
public class VesselOwnerDTOBean extends AbstractObsdebBean implements VesselOwnerDTO {

    private static final long serialVersionUID = 1L;

    protected String firstname;
    protected String lastname;

    @Override
    public String getFirstname() {
        return firstname;
    }

    @Override
    public void setFirstname(String firstname) {
        // Capturing the previous name before overwriting it is what lets listeners compare old and
        // new; setLastname keeps the same order.
        String oldValue = this.firstname;
        this.firstname = firstname;
        firePropertyChange("firstname", oldValue, firstname);
    }

    @Override
    public String getLastname() {
        return lastname;
    }

    @Override
    public void setLastname(String lastname) {
        String oldValue = this.lastname;
        this.lastname = lastname;
        firePropertyChange("lastname", oldValue, lastname);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("firstname", ref(firstname));
        helper.add("lastname", ref(lastname));
    }
}
