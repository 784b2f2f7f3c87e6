/*
 * Stores a vessel's activity on one metier over a calendar period as a mutable bean, with id
 * handling and `firePropertyChange` inherited from `AbstractObsdebBean`. Each setter saves the
 * previous value, assigns the field, then notifies with both values. `toStringProperties` extends
 * the inherited description with the three fields in declaration order.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

/**
 * Bean implementation of {@link AggregateMetierActivityDTO}: plain fields, each setter fires a property change.
 */
public class AggregateMetierActivityDTOBean extends AbstractObsdebBean implements AggregateMetierActivityDTO {

    private static final long serialVersionUID = 1L;

    protected MetierDTO metier;
    /**
     * These are primitive fields, so a new bean starts inactive with zero trips, and neither field
     * can be null, unlike metier.
     */
    protected boolean active;
    protected int tripsNb;

    @Override
    public MetierDTO getMetier() {
        return metier;
    }

    @Override
    public void setMetier(MetierDTO metier) {
        MetierDTO oldValue = this.metier;
        this.metier = metier;
        firePropertyChange("metier", oldValue, metier);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        // The two fields are independent: `setActive(false)` leaves `tripsNb` unchanged, and
        // setting a trip count does not switch `active` on.
        boolean oldValue = this.active;
        this.active = active;
        firePropertyChange("active", oldValue, active);
    }

    @Override
    public int getTripsNb() {
        return tripsNb;
    }

    @Override
    public void setTripsNb(int tripsNb) {
        // There is no range check, so a negative trip count is stored and reported as given.
        int oldValue = this.tripsNb;
        this.tripsNb = tripsNb;
        firePropertyChange("tripsNb", oldValue, tripsNb);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("metier", ref(metier));
        helper.add("active", ref(active));
        helper.add("tripsNb", ref(tripsNb));
    }
}
