package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.Date;
import java.util.List;

/**
 * The activity of a vessel on one day: its active metiers and its fishing trips.
 */
public interface DailyActivityDTO extends ObsdebEntity {

    Date getDate();

    void setDate(Date date);

    List<MetierDTO> getActiveMetier();

    void setActiveMetier(List<MetierDTO> activeMetier);

    boolean isActiveMetierEmpty();

    List<FishingTripDTO> getFishingTrips();

    void setFishingTrips(List<FishingTripDTO> fishingTrips);
}
