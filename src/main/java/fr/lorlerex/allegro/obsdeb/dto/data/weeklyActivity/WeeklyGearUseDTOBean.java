/*
 * Stores one gear use of a weekly activity: a metier, a gear, a list of day flags, a list of
 * fishing trip ids, a deletion mark and a comment. Both lists start empty and are held by
 * reference: the getters hand out the live lists and the setters keep the caller's list, so edits
 * made through a list fire no property change. Each setter reports old and new values under its
 * property name.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean implementation of {@link WeeklyGearUseDTO}: plain fields, each setter fires a property change.
 */
public class WeeklyGearUseDTOBean extends AbstractObsdebBean implements WeeklyGearUseDTO {

    private static final long serialVersionUID = 1L;

    protected MetierDTO metier;
    protected GearDTO gear;
    /**
     * Starts empty; nothing here fills it or checks its length, so callers decide how many day
     * flags it holds and which index means which day.
     */
    protected List<Boolean> dayActivity = new ArrayList<Boolean>();
    protected List<Integer> fishingTripIds = new ArrayList<Integer>();
    /**
     * Only a mark; setting it removes nothing from any list here.
     */
    protected boolean toDelete;
    protected String comment;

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
    public GearDTO getGear() {
        return gear;
    }

    @Override
    public void setGear(GearDTO gear) {
        GearDTO oldValue = this.gear;
        this.gear = gear;
        firePropertyChange("gear", oldValue, gear);
    }

    @Override
    public List<Boolean> getDayActivity() {
        return dayActivity;
    }

    @Override
    public void setDayActivity(List<Boolean> dayActivity) {
        List<Boolean> oldValue = this.dayActivity;
        this.dayActivity = dayActivity;
        // From here on the caller and this bean share one list instance.
        firePropertyChange("dayActivity", oldValue, dayActivity);
    }

    @Override
    public List<Integer> getFishingTripIds() {
        return fishingTripIds;
    }

    @Override
    public void setFishingTripIds(List<Integer> fishingTripIds) {
        List<Integer> oldValue = this.fishingTripIds;
        this.fishingTripIds = fishingTripIds;
        firePropertyChange("fishingTripIds", oldValue, fishingTripIds);
    }

    @Override
    public boolean isToDelete() {
        return toDelete;
    }

    @Override
    public void setToDelete(boolean toDelete) {
        boolean oldValue = this.toDelete;
        this.toDelete = toDelete;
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
        helper.add("metier", ref(metier));
        helper.add("gear", ref(gear));
        // The lists are passed to sizeOf rather than ref, unlike the single-valued fields.
        helper.add("dayActivity", sizeOf(dayActivity));
        helper.add("fishingTripIds", sizeOf(fishingTripIds));
        helper.add("toDelete", ref(toDelete));
        helper.add("comment", ref(comment));
    }
}
