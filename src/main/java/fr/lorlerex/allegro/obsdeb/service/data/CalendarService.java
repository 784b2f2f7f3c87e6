package fr.lorlerex.allegro.obsdeb.service.data;

import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.insert;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.list;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.now;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.single;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.sqlDate;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.update;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Activity calendars of the observed vessels (schema-activity.sql): for a vessel of a survey, the
 * days of a period before the survey with the metiers active each day (or only an aggregate: the
 * number of activity days and, by metier, whether it was practised and how many trips).
 * <p>
 * The default period of a survey's calendar ends the day the survey starts and lasts the
 * configured default number of days.
 */
public class CalendarService {

    protected ObsdebConfiguration getConfig() {
        return ObsdebConfiguration.getInstance();
    }

    protected FishingTripService getFishingTripService() {
        return ObsdebServiceLocator.instance().getFishingTripService();
    }

    /** The id of the vessel's calendar in the survey, null when there is none yet. */
    public Integer getCalendarId(Integer observedLocationId, String vesselCode) {
        if (observedLocationId == null || vesselCode == null) {
            return null;
        }
        return single("SELECT id FROM activity_calendar WHERE observed_location_id = ? AND vessel_code = ?",
                rs -> rs.getInt(1), observedLocationId, vesselCode);
    }

    /**
     * The vessel's calendar in the survey with its metiers (in order, with their aggregate
     * activity) and its daily activities (every day of the period, with the metiers active that
     * day and the vessel's trips that day); null when there is none yet.
     */
    public CalendarDTO getCalendar(Integer observedLocationId, String vesselCode) {
        Integer calendarId = getCalendarId(observedLocationId, vesselCode);
        if (calendarId == null) {
            return null;
        }
        CalendarDTO calendar = single("SELECT id, start_date, end_date, aggregate_only, activity_days_nb"
                + " FROM activity_calendar WHERE id = ?", rs -> {
            CalendarDTO bean = ObsdebBeanFactory.newCalendarDTO();
            bean.setId(rs.getInt("id"));
            bean.setStartDate(rs.getDate("start_date") == null ? null : new Date(rs.getDate("start_date").getTime()));
            bean.setEndDate(rs.getDate("end_date") == null ? null : new Date(rs.getDate("end_date").getTime()));
            bean.setAggregateOnly(rs.getBoolean("aggregate_only"));
            bean.setActivityDaysNb(rs.getInt("activity_days_nb"));
            return bean;
        }, calendarId);
        ReferentialResolver resolver = new ReferentialResolver();
        List<AggregateMetierActivityDTO> aggregates = new ArrayList<>();
        for (Object[] row : list("SELECT metier_id, active, trips_nb FROM activity_calendar_metier WHERE calendar_id = ?"
                        + " ORDER BY rank_order", rs -> new Object[]{rs.getInt("metier_id"), rs.getBoolean("active"),
                        rs.getInt("trips_nb")}, calendarId)) {
            MetierDTO metier = resolver.metier((Integer) row[0]);
            if (metier != null) {
                AggregateMetierActivityDTO aggregate = ObsdebBeanFactory.newAggregateMetierActivityDTO();
                aggregate.setMetier(metier);
                aggregate.setActive((Boolean) row[1]);
                aggregate.setTripsNb((Integer) row[2]);
                aggregates.add(aggregate);
            }
        }
        calendar.setAggregateMetierActivity(aggregates);

        Map<Date, List<MetierDTO>> activeMetiers = new LinkedHashMap<>();
        for (Object[] row : list("SELECT activity_date, metier_id FROM daily_activity_metier WHERE calendar_id = ?"
                + " ORDER BY activity_date, metier_id", rs -> new Object[]{new Date(rs.getDate(1).getTime()), rs.getInt(2)}, calendarId)) {
            MetierDTO metier = resolver.metier((Integer) row[1]);
            if (metier != null) {
                activeMetiers.computeIfAbsent((Date) row[0], d -> new ArrayList<>()).add(metier);
            }
        }
        calendar.setDailyActivity(getDailyActivities(vesselCode, calendar.getStartDate(), calendar.getEndDate(), activeMetiers));
        return calendar;
    }

    /**
     * One daily activity per day of the period (both bounds included), with the vessel's trips
     * that day and the given active metiers of the day (none when absent).
     */
    public List<DailyActivityDTO> getDailyActivities(String vesselCode, Date startDate, Date endDate,
                                                     Map<Date, List<MetierDTO>> activeMetiers) {
        List<DailyActivityDTO> result = new ArrayList<>();
        if (startDate == null || endDate == null || startDate.after(endDate)) {
            return result;
        }
        List<FishingTripDTO> trips = vesselCode == null ? new ArrayList<>()
                : getFishingTripService().getFishingTripsOnPeriod(vesselCode, startDate, endDate);
        Date day = DateUtils.truncate(startDate, Calendar.DATE);
        Date last = DateUtils.truncate(endDate, Calendar.DATE);
        while (!day.after(last)) {
            DailyActivityDTO daily = ObsdebBeanFactory.newDailyActivityDTO();
            daily.setDate(day);
            List<MetierDTO> metiers = activeMetiers == null ? null : activeMetiers.get(day);
            daily.setActiveMetier(metiers == null ? new ArrayList<>() : new ArrayList<>(metiers));
            List<FishingTripDTO> dayTrips = new ArrayList<>();
            for (FishingTripDTO trip : trips) {
                if (isOnDay(trip, day)) {
                    dayTrips.add(trip);
                }
            }
            daily.setFishingTrips(dayTrips);
            result.add(daily);
            day = DateUtils.addDays(day, 1);
        }
        return result;
    }

    /**
     * Creates or updates the vessel's calendar in the survey: its period and aggregate, its
     * metiers (in the order given, with their aggregate activity) and the metiers active each day
     * (the daily activities, unless only the aggregate is entered). The calendar gets its id and
     * becomes dirty.
     */
    public CalendarDTO saveCalendar(Integer observedLocationId, String vesselCode, CalendarDTO calendar) {
        String dirty = getConfig().getDirtySynchronizationStatusCode();
        return ActivityJdbc.inTransaction(connection -> {
            Integer calendarId = getCalendarId(observedLocationId, vesselCode);
            if (calendarId == null) {
                Integer landingId = single("SELECT id FROM landing WHERE observed_location_id = ? AND vessel_code = ?",
                        rs -> rs.getInt(1), observedLocationId, vesselCode);
                calendarId = insert("INSERT INTO activity_calendar (observed_location_id, landing_id, vessel_code, start_date,"
                                + " end_date, aggregate_only, activity_days_nb, synchronization_status, update_date)"
                                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", observedLocationId, landingId, vesselCode,
                        sqlDate(calendar.getStartDate()), sqlDate(calendar.getEndDate()), calendar.isAggregateOnly(),
                        calendar.getActivityDaysNb(), dirty, now());
            } else {
                update("UPDATE activity_calendar SET start_date = ?, end_date = ?, aggregate_only = ?, activity_days_nb = ?,"
                                + " synchronization_status = ?, update_date = ? WHERE id = ?", sqlDate(calendar.getStartDate()),
                        sqlDate(calendar.getEndDate()), calendar.isAggregateOnly(), calendar.getActivityDaysNb(), dirty, now(),
                        calendarId);
                update("DELETE FROM activity_calendar_metier WHERE calendar_id = ?", calendarId);
                update("DELETE FROM daily_activity_metier WHERE calendar_id = ?", calendarId);
            }
            calendar.setId(calendarId);
            // a vessel without activity in the period: its calendar is complete with no metier
            update("UPDATE landing SET has_inactive_calendar = ?, update_date = ? WHERE observed_location_id = ? AND vessel_code = ?",
                    calendar.isAggregateOnly() && calendar.getActivityDaysNb() == 0, now(), observedLocationId, vesselCode);
            int rank = 0;
            LinkedHashSet<Integer> metierIds = new LinkedHashSet<>();
            if (calendar.getAggregateMetierActivity() != null) {
                for (AggregateMetierActivityDTO aggregate : calendar.getAggregateMetierActivity()) {
                    if (aggregate.getMetier() != null && metierIds.add(aggregate.getMetier().getId())) {
                        update("INSERT INTO activity_calendar_metier (calendar_id, metier_id, rank_order, active, trips_nb)"
                                        + " VALUES (?, ?, ?, ?, ?)", calendarId, aggregate.getMetier().getId(), rank++,
                                aggregate.isActive(), aggregate.getTripsNb());
                    }
                }
            }
            if (!calendar.isAggregateOnly() && calendar.getDailyActivity() != null) {
                for (DailyActivityDTO daily : calendar.getDailyActivity()) {
                    if (daily.getDate() == null || daily.isActiveMetierEmpty()) {
                        continue;
                    }
                    LinkedHashSet<Integer> dayMetiers = new LinkedHashSet<>();
                    for (MetierDTO metier : daily.getActiveMetier()) {
                        if (metier != null && metierIds.contains(metier.getId()) && dayMetiers.add(metier.getId())) {
                            update("INSERT INTO daily_activity_metier (calendar_id, activity_date, metier_id) VALUES (?, ?, ?)",
                                    calendarId, sqlDate(DateUtils.truncate(daily.getDate(), Calendar.DATE)), metier.getId());
                        }
                    }
                }
            }
            return calendar;
        });
    }

    /**
     * The metiers the vessel practised in the predocumentation period (months of the
     * configuration) before the date (today when null): those of its trips and of its other
     * calendars, the most used first.
     */
    public List<MetierDTO> getPredocumentationMetiers(Integer calendarId, String vesselCode, Date date) {
        if (vesselCode == null) {
            return new ArrayList<>();
        }
        Date end = date == null ? new Date() : date;
        Date start = DateUtils.addMonths(end, -getConfig().getPredocumentationPeriodLength());
        return getFishingTripService().getPredocumentationMetiers(vesselCode, start, end, -1,
                calendarId == null ? -1 : calendarId);
    }

    /** The last day of the default calendar period of the survey (the day it starts), null when unknown. */
    public Date getDefaultCalendarEndDate(Integer observedLocationId) {
        if (observedLocationId == null) {
            return null;
        }
        Date start = single("SELECT start_date FROM observed_location WHERE id = ?",
                rs -> ActivityJdbc.getDate(rs, "start_date"), observedLocationId);
        return start == null ? null : DateUtils.truncate(start, Calendar.DATE);
    }

    /** The first day of the default calendar period ending on the day given. */
    public Date getDefaultCalendarStartDate(Date endDate) {
        return endDate == null ? null : DateUtils.addDays(endDate, 1 - Math.max(1, getConfig().getActivityCalendarDefaultPeriod()));
    }

    /** True when the vessel made a fishing trip during the default calendar period of the survey. */
    public boolean existsFishingTripOnDefaultCalendarPeriod(Integer observedLocationId, String vesselCode) {
        Date end = getDefaultCalendarEndDate(observedLocationId);
        if (end == null || vesselCode == null) {
            return false;
        }
        return !getFishingTripService().getFishingTripsOnPeriod(vesselCode, getDefaultCalendarStartDate(end), end).isEmpty();
    }

    /** Whether a trip covers the day (from its start day to its end day). */
    private static boolean isOnDay(FishingTripDTO trip, Date day) {
        Date start = trip.getStartDateTime() != null ? trip.getStartDateTime() : trip.getEndDateTime();
        Date end = trip.getEndDateTime() != null ? trip.getEndDateTime() : trip.getStartDateTime();
        if (start == null) {
            return false;
        }
        return !DateUtils.truncate(start, Calendar.DATE).after(day) && !DateUtils.truncate(end, Calendar.DATE).before(day);
    }
}
