/*
 * Stores a vessel's activity on one date as a mutable bean holding a list of active metiers and a
 * list of fishing trips. Setters capture the previous value, assign the field, then call the
 * inherited `firePropertyChange` with both values, while getters return the stored instances.
 * `isActiveMetierEmpty` gives an emptiness test that tolerates null, and `toStringProperties`
 * reports both lists through `sizeOf`.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bean implementation of {@link DailyActivityDTO}: plain fields, each setter fires a property change.
 */
public class DailyActivityDTOBean extends AbstractObsdebBean implements DailyActivityDTO {

    private static final long serialVersionUID = 1L;

    protected Date date;
    /**
     * Both lists start empty, so `isActiveMetierEmpty` is true on a fresh bean; only
     * `setActiveMetier` or `setFishingTrips` can make them null.
     */
    protected List<MetierDTO> activeMetier = new ArrayList<MetierDTO>();
    protected List<FishingTripDTO> fishingTrips = new ArrayList<FishingTripDTO>();

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        Date oldValue = this.date;
        this.date = date;
        firePropertyChange("date", oldValue, date);
    }

    @Override
    public List<MetierDTO> getActiveMetier() {
        // Returns the live list, so metiers added through it are seen by `isActiveMetierEmpty` but
        // fire no event.
        return activeMetier;
    }

    @Override
    public void setActiveMetier(List<MetierDTO> activeMetier) {
        List<MetierDTO> oldValue = this.activeMetier;
        this.activeMetier = activeMetier;
        firePropertyChange("activeMetier", oldValue, activeMetier);
    }

    @Override
    public boolean isActiveMetierEmpty() {
        // Null and an empty list both count as empty: null gives true, `[]` gives true, and a list
        // holding one metier gives false.
        return activeMetier == null || activeMetier.isEmpty();
    }

    @Override
    public List<FishingTripDTO> getFishingTrips() {
        return fishingTrips;
    }

    @Override
    public void setFishingTrips(List<FishingTripDTO> fishingTrips) {
        List<FishingTripDTO> oldValue = this.fishingTrips;
        this.fishingTrips = fishingTrips;
        firePropertyChange("fishingTrips", oldValue, fishingTrips);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("date", ref(date));
        helper.add("activeMetier", sizeOf(activeMetier));
        helper.add("fishingTrips", sizeOf(fishingTrips));
    }
}
