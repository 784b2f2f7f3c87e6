package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

/**
 * The activity of a vessel on a metier over a calendar period: active or not, number of trips.
 */
public interface AggregateMetierActivityDTO extends ObsdebEntity {

    MetierDTO getMetier();

    void setMetier(MetierDTO metier);

    boolean isActive();

    void setActive(boolean active);

    int getTripsNb();

    void setTripsNb(int tripsNb);
}
