package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.List;

/**
 * The use of a gear for a metier on each of the 7 days of a week, with the trip of each day.
 */
public interface WeeklyGearUseDTO extends ObsdebEntity, CommentAware {

    MetierDTO getMetier();

    void setMetier(MetierDTO metier);

    GearDTO getGear();

    void setGear(GearDTO gear);

    List<Boolean> getDayActivity();

    void setDayActivity(List<Boolean> dayActivity);

    List<Integer> getFishingTripIds();

    void setFishingTripIds(List<Integer> fishingTripIds);

    boolean isToDelete();

    void setToDelete(boolean toDelete);

    String getComment();

    void setComment(String comment);
}
