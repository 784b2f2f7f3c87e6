package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyGearUseDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.List;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * A row of the weekly gear-use table: a metier and its gear, used or not on each of the 7 days of
 * the week (with the fishing trip of each day).
 */
public class WeeklyGearUseRowModel extends AbstractObsdebRowUIModel<WeeklyGearUseDTO, WeeklyGearUseRowModel>
        implements WeeklyGearUseDTO {

    public static final String PROPERTY_DAY_ACTIVITY = "dayActivity";

    private static final Binder<WeeklyGearUseDTO, WeeklyGearUseRowModel> fromBeanBinder =
            BinderFactory.newBinder(WeeklyGearUseDTO.class, WeeklyGearUseRowModel.class);

    private static final Binder<WeeklyGearUseRowModel, WeeklyGearUseDTO> toBeanBinder =
            BinderFactory.newBinder(WeeklyGearUseRowModel.class, WeeklyGearUseDTO.class);

    /** True while the handler changes the row itself (its changes are then not handled again). */
    private boolean adjusting;

    public WeeklyGearUseRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected WeeklyGearUseDTO newBean() {
        return ObsdebBeanFactory.newWeeklyGearUseDTO();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    /** Whether the gear is used on the day (0 to 6). */
    public boolean isDayActive(int day) {
        return Boolean.TRUE.equals(getDayActivity().get(day));
    }

    /** Ticks or unticks the day (0 to 6); fires an indexed change of "dayActivity". */
    public void setDayActive(int day, boolean active) {
        Boolean oldValue = getDayActivity().set(day, active);
        fireIndexedPropertyChanged(PROPERTY_DAY_ACTIVITY, day, oldValue, active);
    }

    @Override
    public MetierDTO getMetier() {
        return delegateObject.getMetier();
    }

    @Override
    public void setMetier(MetierDTO metier) {
        delegateObject.setMetier(metier);
    }

    @Override
    public GearDTO getGear() {
        return delegateObject.getGear();
    }

    @Override
    public void setGear(GearDTO gear) {
        delegateObject.setGear(gear);
    }

    @Override
    public List<Boolean> getDayActivity() {
        return delegateObject.getDayActivity();
    }

    @Override
    public void setDayActivity(List<Boolean> dayActivity) {
        delegateObject.setDayActivity(dayActivity);
    }

    @Override
    public List<Integer> getFishingTripIds() {
        return delegateObject.getFishingTripIds();
    }

    @Override
    public void setFishingTripIds(List<Integer> fishingTripIds) {
        delegateObject.setFishingTripIds(fishingTripIds);
    }

    @Override
    public boolean isToDelete() {
        return delegateObject.isToDelete();
    }

    @Override
    public void setToDelete(boolean toDelete) {
        delegateObject.setToDelete(toDelete);
    }

    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }
}
