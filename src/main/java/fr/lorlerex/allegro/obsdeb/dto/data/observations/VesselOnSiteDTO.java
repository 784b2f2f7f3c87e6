/*
 * Declares the accessors for one vessel seen at an observed landing location. These cover the
 * vessel, its latest observation date, refusal and inactive-calendar flags, main metier and
 * situation. Its fishing trip and its calendar each get an id, an edit status and a
 * synchronization status, and there is also an overall synchronization status, a rank, a trip
 * count and read/write flags. Wrapper types (Boolean, Integer) allow null, while the primitives
 * (rankOrder, fishingTripsNb, readeable, writeable) always hold a value.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.Date;

/**
 * A vessel observed in an observed location (its landing), with the state of its trip and calendar.
 */
public interface VesselOnSiteDTO extends ObsdebEntity {

    VesselDTO getVessel();

    void setVessel(VesselDTO vessel);

    Date getLatestObservationDate();

    void setLatestObservationDate(Date latestObservationDate);

    /**
     * Boolean rather than boolean, so implementations may return null as a third state besides
     * true and false.
     */
    Boolean getHasRefusedObservation();

    void setHasRefusedObservation(Boolean hasRefusedObservation);

    Boolean getHasInactiveCalendar();

    void setHasInactiveCalendar(Boolean hasInactiveCalendar);

    MetierDTO getMainMetier();

    void setMainMetier(MetierDTO mainMetier);

    QualitativeValueDTO getVesselSituation();

    void setVesselSituation(QualitativeValueDTO vesselSituation);

    EditStatus getFishingTripEditStatus();

    void setFishingTripEditStatus(EditStatus fishingTripEditStatus);

    EditStatus getCalendarEditStatus();

    void setCalendarEditStatus(EditStatus calendarEditStatus);

    Integer getFishingTripId();

    void setFishingTripId(Integer fishingTripId);

    Integer getCalendarId();

    void setCalendarId(Integer calendarId);

    /**
     * Primitive int, so unlike the Integer ids it cannot be null.
     */
    int getRankOrder();

    void setRankOrder(int rankOrder);

    String getFishingTripSynchronizationStatus();

    void setFishingTripSynchronizationStatus(String fishingTripSynchronizationStatus);

    String getCalendarSynchronizationStatus();

    void setCalendarSynchronizationStatus(String calendarSynchronizationStatus);

    String getSynchronizationStatus();

    void setSynchronizationStatus(String synchronizationStatus);

    int getFishingTripsNb();

    void setFishingTripsNb(int fishingTripsNb);

    boolean isReadeable();

    void setReadeable(boolean readeable);

    boolean isWriteable();

    void setWriteable(boolean writeable);
}
