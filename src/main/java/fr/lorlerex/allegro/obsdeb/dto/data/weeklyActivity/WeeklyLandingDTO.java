/*
 * Declares a vessel's weekly landing: the vessel, an ordered list of weekly activities with
 * indexed and collection-style accessors, and a dirty flag.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.Collection;
import java.util.List;

/**
 * The weekly landing of a vessel: its activity blocks.
 */
public interface WeeklyLandingDTO extends ObsdebEntity {

    VesselDTO getVessel();

    void setVessel(VesselDTO vessel);

    List<WeeklyVesselActivityDTO> getActivities();

    void setActivities(List<WeeklyVesselActivityDTO> activities);

    WeeklyVesselActivityDTO getActivities(int index);

    boolean isActivitiesEmpty();

    int sizeActivities();

    void addActivities(WeeklyVesselActivityDTO activities);

    void addAllActivities(Collection<WeeklyVesselActivityDTO> activities);

    /**
     * In WeeklyLandingDTOBean this returns true only when an element was removed, and only then
     * fires an activities change.
     */
    boolean removeActivities(WeeklyVesselActivityDTO activities);

    boolean removeAllActivities(Collection<WeeklyVesselActivityDTO> activities);

    boolean containsActivities(WeeklyVesselActivityDTO activities);

    boolean containsAllActivities(Collection<WeeklyVesselActivityDTO> activities);

    /**
     * The list methods of WeeklyLandingDTOBean never change this flag.
     */
    boolean isDirty();

    void setDirty(boolean dirty);
}
