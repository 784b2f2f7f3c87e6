/*
 * Stores one weekly activity: a rank, a list of landing measurements, a list of gear uses, a
 * deletion mark and a comment. The two lists follow one pattern: they start as empty ArrayLists, a
 * setter may swap in the caller's list or null, reads treat null as empty, adds create a new
 * ArrayList first, and removes return false on null. List changes made through these methods fire
 * a property change with null as the old value, since the same list is modified in place; changes
 * made directly on a list taken from a getter fire none.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Bean implementation of {@link WeeklyVesselActivityDTO}: plain fields, each setter fires a property change.
 */
public class WeeklyVesselActivityDTOBean extends AbstractObsdebBean implements WeeklyVesselActivityDTO {

    private static final long serialVersionUID = 1L;

    protected short rankOrder;
    /**
     * Starts empty; the seven-day filling is done by WeeklyVesselActivityDTOs, not here, so a bean
     * made another way has no measurements until some are added or set.
     */
    protected List<MeasurementDTO> landingMeasurements = new ArrayList<MeasurementDTO>();
    protected List<WeeklyGearUseDTO> gearUses = new ArrayList<WeeklyGearUseDTO>();
    protected boolean toDelete;
    protected String comment;

    @Override
    public short getRankOrder() {
        return rankOrder;
    }

    @Override
    public void setRankOrder(short rankOrder) {
        short oldValue = this.rankOrder;
        this.rankOrder = rankOrder;
        // The shorts are boxed for the event: moving the rank from 1 to 2 reports 1 as old and 2
        // as new.
        firePropertyChange("rankOrder", oldValue, rankOrder);
    }

    @Override
    public List<MeasurementDTO> getLandingMeasurements() {
        return landingMeasurements;
    }

    @Override
    public void setLandingMeasurements(List<MeasurementDTO> landingMeasurements) {
        List<MeasurementDTO> oldValue = this.landingMeasurements;
        // The list's length is not checked: after setting a list of five, only indices 0 to 4
        // exist, and a list of eight adds an index 7.
        this.landingMeasurements = landingMeasurements;
        firePropertyChange("landingMeasurements", oldValue, landingMeasurements);
    }

    @Override
    public MeasurementDTO getLandingMeasurements(int index) {
        return getChild(landingMeasurements, index);
    }

    @Override
    public boolean isLandingMeasurementsEmpty() {
        return landingMeasurements == null || landingMeasurements.isEmpty();
    }

    @Override
    public int sizeLandingMeasurements() {
        return landingMeasurements == null ? 0 : landingMeasurements.size();
    }

    @Override
    public void addLandingMeasurements(MeasurementDTO landingMeasurements) {
        if (this.landingMeasurements == null) {
            this.landingMeasurements = new ArrayList<MeasurementDTO>();
        }
        // Appends after the last index: on a seven-entry list the new measurement lands at index
        // 7, beyond the day range.
        this.landingMeasurements.add(landingMeasurements);
        firePropertyChange("landingMeasurements", null, this.landingMeasurements);
    }

    @Override
    public void addAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        if (this.landingMeasurements == null) {
            this.landingMeasurements = new ArrayList<MeasurementDTO>();
        }
        this.landingMeasurements.addAll(landingMeasurements);
        firePropertyChange("landingMeasurements", null, this.landingMeasurements);
    }

    @Override
    public boolean removeLandingMeasurements(MeasurementDTO landingMeasurements) {
        // Positions after the removed element shift down by one: removing the measurement at index
        // 2 of seven moves the one at index 3 to index 2, so index and day no longer line up.
        // List.remove uses equals and stops at the first match, so an equal element earlier in the
        // list is the one removed.
        boolean removed = this.landingMeasurements != null && this.landingMeasurements.remove(landingMeasurements);
        if (removed) {
            firePropertyChange("landingMeasurements", null, this.landingMeasurements);
        }
        return removed;
    }

    @Override
    public boolean removeAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        // Removes every element equal to one in the argument, with the same index shift; a null
        // field short-circuits to false without reading the argument.
        boolean removed = this.landingMeasurements != null && this.landingMeasurements.removeAll(landingMeasurements);
        if (removed) {
            firePropertyChange("landingMeasurements", null, this.landingMeasurements);
        }
        return removed;
    }

    @Override
    public boolean containsLandingMeasurements(MeasurementDTO landingMeasurements) {
        return this.landingMeasurements != null && this.landingMeasurements.contains(landingMeasurements);
    }

    @Override
    public boolean containsAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        return this.landingMeasurements != null && this.landingMeasurements.containsAll(landingMeasurements);
    }

    @Override
    public List<WeeklyGearUseDTO> getGearUses() {
        return gearUses;
    }

    @Override
    public void setGearUses(List<WeeklyGearUseDTO> gearUses) {
        List<WeeklyGearUseDTO> oldValue = this.gearUses;
        // The caller's list becomes this bean's list; later edits through either reference are
        // shared.
        this.gearUses = gearUses;
        firePropertyChange("gearUses", oldValue, gearUses);
    }

    @Override
    public WeeklyGearUseDTO getGearUses(int index) {
        return getChild(gearUses, index);
    }

    @Override
    public boolean isGearUsesEmpty() {
        return gearUses == null || gearUses.isEmpty();
    }

    @Override
    public int sizeGearUses() {
        return gearUses == null ? 0 : gearUses.size();
    }

    @Override
    public void addGearUses(WeeklyGearUseDTO gearUses) {
        if (this.gearUses == null) {
            this.gearUses = new ArrayList<WeeklyGearUseDTO>();
        }
        this.gearUses.add(gearUses);
        // Fires on every add, duplicates included, since nothing checks for an element already
        // present.
        firePropertyChange("gearUses", null, this.gearUses);
    }

    @Override
    public void addAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        if (this.gearUses == null) {
            this.gearUses = new ArrayList<WeeklyGearUseDTO>();
        }
        // An empty collection still fires a change; if addAll throws, a list created just above
        // stays in the field.
        this.gearUses.addAll(gearUses);
        firePropertyChange("gearUses", null, this.gearUses);
    }

    @Override
    public boolean removeGearUses(WeeklyGearUseDTO gearUses) {
        boolean removed = this.gearUses != null && this.gearUses.remove(gearUses);
        if (removed) {
            firePropertyChange("gearUses", null, this.gearUses);
        }
        return removed;
    }

    @Override
    public boolean removeAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        // Only a real change fires an event: with gear uses [g1, g2], removing [g3] returns false
        // and fires nothing.
        boolean removed = this.gearUses != null && this.gearUses.removeAll(gearUses);
        if (removed) {
            firePropertyChange("gearUses", null, this.gearUses);
        }
        return removed;
    }

    @Override
    public boolean containsGearUses(WeeklyGearUseDTO gearUses) {
        // A null field gives false rather than an exception.
        return this.gearUses != null && this.gearUses.contains(gearUses);
    }

    @Override
    public boolean containsAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        return this.gearUses != null && this.gearUses.containsAll(gearUses);
    }

    @Override
    public boolean isToDelete() {
        return toDelete;
    }

    @Override
    public void setToDelete(boolean toDelete) {
        boolean oldValue = this.toDelete;
        this.toDelete = toDelete;
        // Only a mark; setting it removes nothing from either list here.
        firePropertyChange("toDelete", oldValue, toDelete);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("rankOrder", ref(rankOrder));
        helper.add("landingMeasurements", sizeOf(landingMeasurements));
        helper.add("gearUses", sizeOf(gearUses));
        helper.add("toDelete", ref(toDelete));
        helper.add("comment", ref(comment));
    }
}
