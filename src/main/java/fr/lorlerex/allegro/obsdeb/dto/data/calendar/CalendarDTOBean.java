/*
 * Stores a vessel's activity calendar as a mutable bean. Every setter records the previous value,
 * assigns the field, then calls the inherited `firePropertyChange` with both values. Getters hand
 * out the stored objects themselves, so callers edit the same `Date` and `List` instances the bean
 * holds. `toStringProperties` lists the scalar fields through `ref` and the two lists through
 * `sizeOf`.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bean implementation of {@link CalendarDTO}: plain fields, each setter fires a property change.
 */
public class CalendarDTOBean extends AbstractObsdebBean implements CalendarDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Dates are stored as given, without a copy, and nothing ties them together: an end before the
     * start is kept as is.
     */
    protected Date startDate;
    protected Date endDate;
    protected boolean aggregateOnly;
    protected int activityDaysNb;
    /**
     * Both lists start empty rather than null, so a new calendar can be filled through its getters
     * without any setter call; a setter can still make them null.
     */
    protected List<AggregateMetierActivityDTO> aggregateMetierActivity = new ArrayList<AggregateMetierActivityDTO>();
    protected List<DailyActivityDTO> dailyActivity = new ArrayList<DailyActivityDTO>();

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public void setStartDate(Date startDate) {
        // Mutating the `Date` returned by `getStartDate` changes the bean without any
        // notification; only this setter fires one.
        Date oldValue = this.startDate;
        this.startDate = startDate;
        firePropertyChange("startDate", oldValue, startDate);
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public void setEndDate(Date endDate) {
        Date oldValue = this.endDate;
        this.endDate = endDate;
        firePropertyChange("endDate", oldValue, endDate);
    }

    @Override
    public boolean isAggregateOnly() {
        return aggregateOnly;
    }

    @Override
    public void setAggregateOnly(boolean aggregateOnly) {
        boolean oldValue = this.aggregateOnly;
        this.aggregateOnly = aggregateOnly;
        firePropertyChange("aggregateOnly", oldValue, aggregateOnly);
    }

    @Override
    public int getActivityDaysNb() {
        return activityDaysNb;
    }

    @Override
    public void setActivityDaysNb(int activityDaysNb) {
        int oldValue = this.activityDaysNb;
        this.activityDaysNb = activityDaysNb;
        firePropertyChange("activityDaysNb", oldValue, activityDaysNb);
    }

    @Override
    public List<AggregateMetierActivityDTO> getAggregateMetierActivity() {
        // Returns the live list, so adding or removing elements through it fires no property
        // change.
        return aggregateMetierActivity;
    }

    @Override
    public void setAggregateMetierActivity(List<AggregateMetierActivityDTO> aggregateMetierActivity) {
        // The event carries the previous list reference; passing the same list back makes the old
        // and new values the same instance.
        List<AggregateMetierActivityDTO> oldValue = this.aggregateMetierActivity;
        this.aggregateMetierActivity = aggregateMetierActivity;
        firePropertyChange("aggregateMetierActivity", oldValue, aggregateMetierActivity);
    }

    @Override
    public List<DailyActivityDTO> getDailyActivity() {
        return dailyActivity;
    }

    @Override
    public void setDailyActivity(List<DailyActivityDTO> dailyActivity) {
        List<DailyActivityDTO> oldValue = this.dailyActivity;
        this.dailyActivity = dailyActivity;
        firePropertyChange("dailyActivity", oldValue, dailyActivity);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("startDate", ref(startDate));
        helper.add("endDate", ref(endDate));
        helper.add("aggregateOnly", ref(aggregateOnly));
        helper.add("activityDaysNb", ref(activityDaysNb));
        helper.add("aggregateMetierActivity", sizeOf(aggregateMetierActivity));
        helper.add("dailyActivity", sizeOf(dailyActivity));
    }
}
