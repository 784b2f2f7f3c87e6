/*
 * Declares a vessel activity calendar: a date range, an aggregate-only flag, a count of activity
 * days and two child lists, one of per-metier aggregates and one of per-day activities, each as a
 * getter and setter pair.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

import java.util.Date;
import java.util.List;

/**
 * The activity calendar of a vessel over a period.
 */
public interface CalendarDTO extends ObsdebEntity {

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    boolean isAggregateOnly();

    void setAggregateOnly(boolean aggregateOnly);

    int getActivityDaysNb();

    void setActivityDaysNb(int activityDaysNb);

    /**
     * Both lists are exchanged as whole values; `CalendarDTOBean` starts each of them as an empty
     * `ArrayList` rather than null.
     */
    List<AggregateMetierActivityDTO> getAggregateMetierActivity();

    void setAggregateMetierActivity(List<AggregateMetierActivityDTO> aggregateMetierActivity);

    List<DailyActivityDTO> getDailyActivity();

    void setDailyActivity(List<DailyActivityDTO> dailyActivity);
}
