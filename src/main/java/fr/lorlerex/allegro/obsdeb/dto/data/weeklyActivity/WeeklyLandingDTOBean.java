/*
 * Keeps a vessel, its list of weekly activities and a dirty flag. The activity list starts as an
 * empty ArrayList, but setActivities may replace it with the caller's list or with null, so every
 * list method checks for null: size and emptiness read null as empty, contains and remove return
 * false, and the add methods first create a new ArrayList. Add methods always fire an activities
 * change, remove methods only when something was removed, and both pass null as the old value
 * because the list is changed in place.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Bean implementation of {@link WeeklyLandingDTO}: plain fields, each setter fires a property change.
 */
public class WeeklyLandingDTOBean extends AbstractObsdebBean implements WeeklyLandingDTO {

    private static final long serialVersionUID = 1L;

    protected VesselDTO vessel;
    /**
     * Held by reference: getActivities returns this live list, so edits made through it fire no
     * change.
     */
    protected List<WeeklyVesselActivityDTO> activities = new ArrayList<WeeklyVesselActivityDTO>();
    protected boolean dirty;

    @Override
    public VesselDTO getVessel() {
        return vessel;
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        VesselDTO oldValue = this.vessel;
        this.vessel = vessel;
        firePropertyChange("vessel", oldValue, vessel);
    }

    @Override
    public List<WeeklyVesselActivityDTO> getActivities() {
        return activities;
    }

    @Override
    public void setActivities(List<WeeklyVesselActivityDTO> activities) {
        List<WeeklyVesselActivityDTO> oldValue = this.activities;
        this.activities = activities;
        firePropertyChange("activities", oldValue, activities);
    }

    @Override
    public WeeklyVesselActivityDTO getActivities(int index) {
        return getChild(activities, index);
    }

    @Override
    public boolean isActivitiesEmpty() {
        return activities == null || activities.isEmpty();
    }

    @Override
    public int sizeActivities() {
        return activities == null ? 0 : activities.size();
    }

    @Override
    public void addActivities(WeeklyVesselActivityDTO activities) {
        if (this.activities == null) {
            this.activities = new ArrayList<WeeklyVesselActivityDTO>();
        }
        this.activities.add(activities);
        // Old value is null because the list is changed in place, so there is no separate old list
        // to report; the event fires on every add, and an element already present is added a
        // second time.
        firePropertyChange("activities", null, this.activities);
    }

    @Override
    public void addAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        if (this.activities == null) {
            this.activities = new ArrayList<WeeklyVesselActivityDTO>();
        }
        // Fires even for an empty collection, which changes nothing; if addAll throws, a list
        // created just above stays in the field.
        this.activities.addAll(activities);
        firePropertyChange("activities", null, this.activities);
    }

    @Override
    public boolean removeActivities(WeeklyVesselActivityDTO activities) {
        // List.remove drops only the first equal element: with [a, b, a], removing a leaves [b, a]
        // and returns true.
        boolean removed = this.activities != null && this.activities.remove(activities);
        if (removed) {
            firePropertyChange("activities", null, this.activities);
        }
        return removed;
    }

    @Override
    public boolean removeAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        // removeAll drops every equal element, so [a, b, a] minus [a] leaves [b]; a null field
        // short-circuits to false without reading the argument.
        boolean removed = this.activities != null && this.activities.removeAll(activities);
        if (removed) {
            firePropertyChange("activities", null, this.activities);
        }
        return removed;
    }

    @Override
    public boolean containsActivities(WeeklyVesselActivityDTO activities) {
        return this.activities != null && this.activities.contains(activities);
    }

    @Override
    public boolean containsAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        return this.activities != null && this.activities.containsAll(activities);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        boolean oldValue = this.dirty;
        this.dirty = dirty;
        firePropertyChange("dirty", oldValue, dirty);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("vessel", ref(vessel));
        helper.add("activities", sizeOf(activities));
        helper.add("dirty", ref(dirty));
    }
}
