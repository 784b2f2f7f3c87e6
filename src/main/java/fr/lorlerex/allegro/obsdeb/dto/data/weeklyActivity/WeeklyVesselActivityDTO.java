/*
 * Declares one weekly activity of a vessel: a rank, a list of landing measurements, a list of gear
 * uses, a deletion mark and a comment. Both lists come with the same set of accessors: whole-list
 * and indexed reads, size and emptiness checks, and add, remove and contains in single and
 * collection forms. WeeklyVesselActivityDTOs.newWeeklyVesselActivityDTO fills the measurement list
 * with seven new measurements, one per day index 0 to 6.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTO;

import java.util.Collection;
import java.util.List;

/**
 * One activity block of a vessel in a week: a situation per day (landingMeasurements, index 0..6) and gear uses.
 */
public interface WeeklyVesselActivityDTO extends ObsdebEntity, CommentAware {

    /**
     * A short, so ranks are limited to -32768 through 32767.
     */
    short getRankOrder();

    void setRankOrder(short rankOrder);

    List<MeasurementDTO> getLandingMeasurements();

    void setLandingMeasurements(List<MeasurementDTO> landingMeasurements);

    /**
     * For a list built by WeeklyVesselActivityDTOs, index 0 to 6 selects one day's measurement.
     */
    MeasurementDTO getLandingMeasurements(int index);

    boolean isLandingMeasurementsEmpty();

    int sizeLandingMeasurements();

    void addLandingMeasurements(MeasurementDTO landingMeasurements);

    void addAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements);

    boolean removeLandingMeasurements(MeasurementDTO landingMeasurements);

    boolean removeAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements);

    boolean containsLandingMeasurements(MeasurementDTO landingMeasurements);

    boolean containsAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements);

    List<WeeklyGearUseDTO> getGearUses();

    void setGearUses(List<WeeklyGearUseDTO> gearUses);

    WeeklyGearUseDTO getGearUses(int index);

    boolean isGearUsesEmpty();

    int sizeGearUses();

    void addGearUses(WeeklyGearUseDTO gearUses);

    void addAllGearUses(Collection<WeeklyGearUseDTO> gearUses);

    boolean removeGearUses(WeeklyGearUseDTO gearUses);

    boolean removeAllGearUses(Collection<WeeklyGearUseDTO> gearUses);

    boolean containsGearUses(WeeklyGearUseDTO gearUses);

    boolean containsAllGearUses(Collection<WeeklyGearUseDTO> gearUses);

    boolean isToDelete();

    void setToDelete(boolean toDelete);

    String getComment();

    void setComment(String comment);
}
