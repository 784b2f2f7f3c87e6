/*
 * Reads and writes a vessel's fishing trips and their effort lines through the ActivityJdbc SQL
 * helpers, mapping each row into a DTO whose referential fields are resolved by a
 * ReferentialResolver created once per public call. Saving a trip rewrites its metier and observer
 * link rows from the DTO's ordered lists. Saving effort lines compares each given line with its
 * stored copy so that only real differences are written, deletes stored lines that are no longer
 * given, and saves each line's physical gear measurements the same way. Every write path that
 * changes data ends by marking the trip dirty with the configured status code. Predocumentation
 * counts how often each metier appears on the vessel's other trips and calendars and ranks the
 * metiers by that count.
 */
package fr.lorlerex.allegro.obsdeb.service.data;

import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.getDate;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.getDouble;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.id;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.insert;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.list;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.now;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.single;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.update;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.getInteger;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Fishing trips of the observed vessels (schema-activity.sql): the trips, their metiers and
 * observers, their fishing operation groups (effort lines) with the physical gear and its
 * measurements, and the predocumentation of the metiers.
 */
public class FishingTripService {

    /**
     * Columns read by trip(rs, resolver); each trip query selects exactly this list, so every
     * column name the mapper reads is present in the result set.
     */
    private static final String TRIP_COLUMNS = "id, observed_location_id, vessel_code, start_date_time, end_date_time,"
            + " departure_location_id, return_location_id, fishing_area_id, distance_to_coast_gradient_id,"
            + " nb_men_onboard, no_effort, no_catch, transfer_to_obsvente, comments, synchronization_status";

    /**
     * Columns read by operationGroup; rank_order is not among them, which is why
     * saveFishingOperationGroups fetches it separately to detect a line that only changed
     * position.
     */
    private static final String GROUP_COLUMNS = "id, date_time, metier_id, gear_id, fishing_area_id,"
            + " distance_to_coast_gradient_id, depth_gradient_id, proximity_gradient_id, vessel_fishing_time,"
            + " gear_fishing_time, operation_nb, mesh_size, gear_size, undefined, no_catch, comments";

    /**
     * Overridable access to the configuration singleton, which supplies the dirty synchronization
     * status code and the predocumentation period length in months.
     */
    protected ObsdebConfiguration getConfig() {
        return ObsdebConfiguration.getInstance();
    }

    // ------------------------------------------------------------------ trips

    /**
     * The trips of a vessel in a survey, the latest first (all the vessel's trips of the survey;
     * none when the vessel is null).
     */
    public List<FishingTripDTO> getFishingTripList(Integer observedLocationId, String vesselCode) {
        // A null vessel gives an empty list without running a query.
        if (vesselCode == null) {
            return new ArrayList<>();
        }
        // One resolver is shared by every row mapped in this call, including the metier and
        // observer lookups that trip(rs, resolver) makes.
        ReferentialResolver resolver = new ReferentialResolver();
        // A null survey selects the vessel's trips that belong to no survey, with IS NULL, because
        // an "= ?" test bound to null would match no row in SQL.
        if (observedLocationId == null) {
            return list("SELECT " + TRIP_COLUMNS + " FROM fishing_trip WHERE vessel_code = ? AND observed_location_id IS NULL"
                    + " ORDER BY start_date_time DESC, id DESC", rs -> trip(rs, resolver), vesselCode);
        }
        // The id DESC tie-break keeps the order stable when two trips share a start time or both
        // have none.
        return list("SELECT " + TRIP_COLUMNS + " FROM fishing_trip WHERE vessel_code = ? AND observed_location_id = ?"
                + " ORDER BY start_date_time DESC, id DESC", rs -> trip(rs, resolver), vesselCode, observedLocationId);
    }

    /** All the trips of a vessel, whatever the survey, the latest first. */
    public List<FishingTripDTO> getFishingTripList(String vesselCode) {
        ReferentialResolver resolver = new ReferentialResolver();
        return list("SELECT " + TRIP_COLUMNS + " FROM fishing_trip WHERE vessel_code = ?"
                + " ORDER BY start_date_time DESC, id DESC", rs -> trip(rs, resolver), vesselCode);
    }

    /** The trips of a vessel that overlap the period (both bounds included, days). */
    public List<FishingTripDTO> getFishingTripsOnPeriod(String vesselCode, Date startDate, Date endDate) {
        ReferentialResolver resolver = new ReferentialResolver();
        // Day-level overlap test: a trip missing one bound uses the other for both. It is kept
        // when its first day is on or before endDate and its last day on or after startDate. For
        // example, a trip from the 3rd to the 5th of a month, checked against the 5th to the 10th,
        // passes because 3 ≤ 10 and 5 ≥ 5. The parameters are bound end first, then start,
        // matching the order of the placeholders.
        return list("SELECT " + TRIP_COLUMNS + " FROM fishing_trip WHERE vessel_code = ?"
                        + " AND CAST(COALESCE(start_date_time, end_date_time) AS DATE) <= ?"
                        + " AND CAST(COALESCE(end_date_time, start_date_time) AS DATE) >= ?"
                        + " ORDER BY start_date_time, id", rs -> trip(rs, resolver), vesselCode,
                ActivityJdbc.sqlDate(endDate), ActivityJdbc.sqlDate(startDate));
    }

    /** The trip of the id (with its metiers and observers), null when unknown. */
    public FishingTripDTO getFishingTripById(Integer id) {
        // A null id returns null without running a query.
        if (id == null) {
            return null;
        }
        ReferentialResolver resolver = new ReferentialResolver();
        return single("SELECT " + TRIP_COLUMNS + " FROM fishing_trip WHERE id = ?", rs -> trip(rs, resolver), id);
    }

    /** The survey a trip belongs to, null when unknown. */
    public Integer getObservedLocationId(Integer fishingTripId) {
        // The value is read with getInteger instead of rs.getInt, because JDBC's getInt would
        // return 0 for a NULL survey.
        return single("SELECT observed_location_id FROM fishing_trip WHERE id = ?",
                rs -> getInteger(rs, "observed_location_id"), fishingTripId);
    }

    /**
     * Creates (no id) or updates the trip in the survey, with its metiers (in order) and
     * observers; the trip gets its id and becomes dirty. The vessel is required.
     */
    public FishingTripDTO saveFishingTrip(FishingTripDTO trip, Integer observedLocationId) {
        // The vessel is checked before the transaction: its code is written on the trip row and is
        // used to find the landing.
        if (trip.getVessel() == null || trip.getVessel().getCode() == null) {
            throw new IllegalArgumentException("A fishing trip needs a vessel");
        }
        String dirty = getConfig().getDirtySynchronizationStatusCode();
        return ActivityJdbc.inTransaction(connection -> {
            // The trip is attached to the vessel's landing in the survey, found by survey and
            // vessel code; a trip without a survey gets no landing.
            Integer landingId = observedLocationId == null ? null
                    : single("SELECT id FROM landing WHERE observed_location_id = ? AND vessel_code = ?",
                    rs -> rs.getInt(1), observedLocationId, trip.getVessel().getCode());
            // Values are listed in the column order shared by the INSERT and the UPDATE, with
            // update_date last; the UPDATE appends the id for its WHERE clause.
            Object[] values = {observedLocationId, landingId, trip.getVessel().getCode(), trip.getStartDateTime(),
                    trip.getEndDateTime(), id(trip.getDepartureLocation()), id(trip.getReturnLocation()),
                    id(trip.getFishingArea()), id(trip.getDistanceToCoastGradient()), trip.getNbMenOnboard(),
                    trip.isNoEffort(), trip.isNoCatch(), trip.isTransferToObsvente(), trip.getComment(), dirty, now()};
            // A null id means a new trip. The generated id is set on the DTO here, before the link
            // rows below use it.
            if (trip.getId() == null) {
                trip.setId(insert("INSERT INTO fishing_trip (observed_location_id, landing_id, vessel_code, start_date_time,"
                        + " end_date_time, departure_location_id, return_location_id, fishing_area_id,"
                        + " distance_to_coast_gradient_id, nb_men_onboard, no_effort, no_catch, transfer_to_obsvente,"
                        + " comments, synchronization_status, update_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        values));
            } else {
                // The id is copied onto the end of the values array so it binds to the final WHERE
                // placeholder.
                Object[] withId = new Object[values.length + 1];
                System.arraycopy(values, 0, withId, 0, values.length);
                withId[values.length] = trip.getId();
                update("UPDATE fishing_trip SET observed_location_id = ?, landing_id = ?, vessel_code = ?, start_date_time = ?,"
                        + " end_date_time = ?, departure_location_id = ?, return_location_id = ?, fishing_area_id = ?,"
                        + " distance_to_coast_gradient_id = ?, nb_men_onboard = ?, no_effort = ?, no_catch = ?,"
                        + " transfer_to_obsvente = ?, comments = ?, synchronization_status = ?, update_date = ? WHERE id = ?",
                        withId);
            }
            // The metier links are rebuilt from scratch. Old rows are deleted, then one row per
            // metier is inserted in list order with rank_order 0, 1, 2 and so on.
            update("DELETE FROM fishing_trip_metier WHERE fishing_trip_id = ?", trip.getId());
            int rank = 0;
            // The LinkedHashSet drops repeated metiers, as judged by MetierDTO equality, and keeps
            // each one at its first position; nonNull turns a null list into no rows. For example,
            // [A, B, A] gives A at rank 0 and B at rank 1.
            for (MetierDTO metier : new LinkedHashSet<>(nonNull(trip.getMetier()))) {
                update("INSERT INTO fishing_trip_metier (fishing_trip_id, metier_id, rank_order) VALUES (?, ?, ?)",
                        trip.getId(), metier.getId(), rank++);
            }
            // Observers are rebuilt the same way, with the rank counter restarted at 0.
            update("DELETE FROM fishing_trip_observer WHERE fishing_trip_id = ?", trip.getId());
            rank = 0;
            for (PersonDTO observer : new LinkedHashSet<>(nonNull(trip.getObservers()))) {
                update("INSERT INTO fishing_trip_observer (fishing_trip_id, person_id, rank_order) VALUES (?, ?, ?)",
                        trip.getId(), observer.getId(), rank++);
            }
            if (trip.isNoEffort()) {
                // no effort: the effort lines (and so the catches) go
                update("DELETE FROM fishing_operation_group WHERE fishing_trip_id = ?", trip.getId());
            }
            // A trip flagged as having no catch loses all its catch and packet rows, while its
            // effort lines are kept.
            if (trip.isNoCatch()) {
                update("DELETE FROM landed_catch WHERE fishing_trip_id = ?", trip.getId());
                update("DELETE FROM landed_packet WHERE fishing_trip_id = ?", trip.getId());
            }
            // The DTO's status is updated to match the row just written, so callers see the trip
            // as dirty without reloading it.
            trip.setSynchronizationStatus(dirty);
            return trip;
        });
    }

    /** Deletes the trip and everything under it. */
    public void deleteFishingTrip(Integer id) {
        // Only this one statement runs; no other table is touched by this code.
        update("DELETE FROM fishing_trip WHERE id = ?", id);
    }

    /** Marks the trip as changed here (to export again). */
    public void setDirty(Integer fishingTripId) {
        // Marks the trip dirty and stamps its update date. It is called after any change to the
        // trip's metiers, effort lines or gear measurements.
        update("UPDATE fishing_trip SET synchronization_status = ?, update_date = ? WHERE id = ?",
                getConfig().getDirtySynchronizationStatusCode(), now(), fishingTripId);
    }

    /** True when an effort line or a catch of the trip uses the metier. */
    public boolean isMetierUsedInFishingTrip(Integer fishingTripId, Integer metierId) {
        // A null trip or null metier answers false without running a query.
        if (fishingTripId == null || metierId == null) {
            return false;
        }
        // Only the trip's effort lines are counted, and a single matching line is enough to answer
        // true.
        return single("SELECT COUNT(*) FROM fishing_operation_group WHERE fishing_trip_id = ? AND metier_id = ?",
                rs -> rs.getInt(1), fishingTripId, metierId) > 0;
    }

    /**
     * Removes the metier from the trips (their metier list), and clears it on their effort lines.
     */
    public void removeMetierFromFishingTrips(Integer observedLocationId, List<Integer> fishingTripIds, MetierDTO metier) {
        // An empty or null trip list, or a null metier, leaves everything unchanged.
        if (CollectionUtils.isEmpty(fishingTripIds) || metier == null) {
            return;
        }
        ActivityJdbc.inTransaction(connection -> {
            for (Integer tripId : fishingTripIds) {
                // When a survey is given, trips that belong to another survey or to no survey are
                // skipped; when no survey is given, every listed trip is processed. This costs one
                // lookup query per trip.
                if (observedLocationId != null && !Objects.equals(observedLocationId, getObservedLocationId(tripId))) {
                    continue;
                }
                // The metier link is deleted, but effort lines that used the metier are kept with
                // their metier cleared.
                update("DELETE FROM fishing_trip_metier WHERE fishing_trip_id = ? AND metier_id = ?", tripId, metier.getId());
                update("UPDATE fishing_operation_group SET metier_id = NULL WHERE fishing_trip_id = ? AND metier_id = ?",
                        tripId, metier.getId());
                // Every processed trip is marked dirty, even when neither statement matched a row.
                setDirty(tripId);
            }
            // The transaction callback must return a value, and this operation has no result to
            // pass back.
            return null;
        });
    }

    /**
     * The metiers the vessel practised in the months (predocumentation period of the
     * configuration) before the date (today when null): those of its other trips and of its
     * calendars in that period, the most used first.
     */
    public List<MetierDTO> getPredocumentationMetiers(Integer fishingTripId, String vesselCode, Date until) {
        // A null vessel gives an empty list.
        if (vesselCode == null) {
            return new ArrayList<>();
        }
        Date end = until == null ? new Date() : until;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        // The start is the configured number of months before the end. Calendar.add clamps the day
        // to the target month's length, so day 31 moved back into a 30-day month becomes day 30.
        calendar.add(Calendar.MONTH, -getConfig().getPredocumentationPeriodLength());
        Date start = calendar.getTime();
        // With no trip given, -1 is compared with <> in the query and so only a trip whose id is
        // -1 could be excluded; no calendar is excluded here.
        return getPredocumentationMetiers(vesselCode, start, end, fishingTripId == null ? -1 : fishingTripId, -1);
    }

    /** See {@link #getPredocumentationMetiers(Integer, String, Date)}; the trip and calendar excluded. */
    List<MetierDTO> getPredocumentationMetiers(String vesselCode, Date start, Date end, int excludedTripId,
                                               int excludedCalendarId) {
        // Maps each metier id to the number of trip links and active calendar metiers that mention
        // it.
        Map<Integer, Integer> uses = new HashMap<>();
        // A trip is dated by its end, or by its start when it has no end, and BETWEEN includes
        // both bounds. Each link row counts once, so a metier used on five trips counts five.
        for (Integer metierId : list("SELECT ftm.metier_id FROM fishing_trip_metier ftm"
                        + " JOIN fishing_trip ft ON ft.id = ftm.fishing_trip_id"
                        + " WHERE ft.vessel_code = ? AND ft.id <> ?"
                        + " AND COALESCE(ft.end_date_time, ft.start_date_time) BETWEEN ? AND ?",
                rs -> rs.getInt(1), vesselCode, excludedTripId, start, end)) {
            uses.merge(metierId, 1, Integer::sum);
        }
        // Calendars contribute only the metiers marked active, and they are dated by their
        // end_date. Here the bounds go through sqlDate, unlike in the trip query above.
        for (Integer metierId : list("SELECT cm.metier_id FROM activity_calendar_metier cm"
                        + " JOIN activity_calendar c ON c.id = cm.calendar_id"
                        + " WHERE c.vessel_code = ? AND c.id <> ? AND cm.active = TRUE"
                        + " AND c.end_date BETWEEN ? AND ?",
                rs -> rs.getInt(1), vesselCode, excludedCalendarId,
                ActivityJdbc.sqlDate(start), ActivityJdbc.sqlDate(end))) {
            uses.merge(metierId, 1, Integer::sum);
        }
        List<Integer> ids = new ArrayList<>(uses.keySet());
        // Sorts by use count, highest first, and breaks ties by ascending id. For example, counts
        // {7:2, 3:2, 9:5} give the order 9, 3, 7.
        ids.sort((a, b) -> uses.get(b).equals(uses.get(a)) ? a.compareTo(b) : uses.get(b).compareTo(uses.get(a)));
        ReferentialResolver resolver = new ReferentialResolver();
        List<MetierDTO> result = new ArrayList<>();
        for (Integer metierId : ids) {
            // Ids the resolver cannot turn into a metier are left out of the result.
            MetierDTO metier = resolver.metier(metierId);
            if (metier != null) {
                result.add(metier);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ fishing operation groups

    /** The effort lines of the trip (with their physical gear and measurements), by date. */
    public List<FishingOperationGroupDTO> getFishingOperationGroup(Integer fishingTripId) {
        // A null trip gives an empty list.
        if (fishingTripId == null) {
            return new ArrayList<>();
        }
        ReferentialResolver resolver = new ReferentialResolver();
        // Lines are ordered by rank_order first, which is the list order last saved by
        // saveFishingOperationGroups; date and then id break ties.
        List<FishingOperationGroupDTO> groups = list("SELECT " + GROUP_COLUMNS
                        + " FROM fishing_operation_group WHERE fishing_trip_id = ? ORDER BY rank_order, date_time, id",
                rs -> operationGroup(rs, resolver), fishingTripId);
        for (FishingOperationGroupDTO group : groups) {
            // This adds a physical-gear query and a measurement query for every line.
            group.setPhysicalGear(getPhysicalGear(group.getId(), resolver));
        }
        return groups;
    }

    /**
     * Makes the effort lines of the trip be the given ones: new ones (no id) are created, the
     * others updated, the trip's lines not given are deleted (with their catches and packets).
     * The physical gear of each line is saved with it. The groups get their ids.
     *
     * @return true when something changed
     */
    public boolean saveFishingOperationGroups(Integer fishingTripId, List<? extends FishingOperationGroupDTO> groups) {
        return ActivityJdbc.inTransaction(connection -> {
            // The stored lines are read first. They serve both as the previous state for
            // comparison and as the candidates for deletion at the end.
            List<FishingOperationGroupDTO> stored = getFishingOperationGroup(fishingTripId);
            Set<Integer> kept = new HashSet<>();
            boolean changed = false;
            // Rank follows position in the given list, so reordering the lines changes their
            // stored rank_order.
            int rank = 0;
            for (FishingOperationGroupDTO group : groups) {
                // Values are in column order: index 16 is the rank and the last value is the
                // update date. The UPDATE appends the id after them.
                Object[] values = {fishingTripId, group.getDate(), id(group.getMetier()), id(group.getGear()),
                        id(group.getFishingArea()), id(group.getDistanceToCoastGradient()), id(group.getDepthGradient()),
                        id(group.getProximityGradient()), group.getVesselFishingTime(), group.getGearFishingTime(),
                        group.getOperationNb(), group.getMeshSize(), group.getGearSize(), group.isUndefined(),
                        group.isNoCatch(), group.getComment(), rank++, now()};
                // A line whose id is null, or whose id is not among this trip's stored lines, is
                // inserted as a new row and gets a new id.
                FishingOperationGroupDTO previous = find(stored, group.getId());
                if (previous == null) {
                    group.setId(insert("INSERT INTO fishing_operation_group (fishing_trip_id, date_time, metier_id, gear_id,"
                            + " fishing_area_id, distance_to_coast_gradient_id, depth_gradient_id, proximity_gradient_id,"
                            + " vessel_fishing_time, gear_fishing_time, operation_nb, mesh_size, gear_size, undefined, no_catch,"
                            + " comments, rank_order, update_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            values));
                    // Whenever a line is inserted, the save counts as a change.
                    changed = true;
                } else if (!sameGroup(previous, group) || !Objects.equals(values[16],
                        single("SELECT rank_order FROM fishing_operation_group WHERE id = ?",
                                rs -> getInteger(rs, "rank_order"), group.getId()))) {
                    // Reached when a field differs or only the rank changed; the stored rank is
                    // read separately because operationGroup does not map it. Comments that differ
                    // only as blank versus null count as equal and cause no update.
                    Object[] withId = new Object[values.length + 1];
                    System.arraycopy(values, 0, withId, 0, values.length);
                    withId[values.length] = group.getId();
                    update("UPDATE fishing_operation_group SET fishing_trip_id = ?, date_time = ?, metier_id = ?, gear_id = ?,"
                            + " fishing_area_id = ?, distance_to_coast_gradient_id = ?, depth_gradient_id = ?,"
                            + " proximity_gradient_id = ?, vessel_fishing_time = ?, gear_fishing_time = ?, operation_nb = ?,"
                            + " mesh_size = ?, gear_size = ?, undefined = ?, no_catch = ?, comments = ?, rank_order = ?,"
                            + " update_date = ? WHERE id = ?", withId);
                    changed = true;
                }
                if (group.isNoCatch()) {
                    // no catch on this effort: its catches and packets go
                    changed |= update("DELETE FROM landed_catch WHERE operation_group_id = ?", group.getId()) > 0;
                    changed |= update("DELETE FROM landed_packet WHERE operation_group_id = ?", group.getId()) > 0;
                }
                // The physical gear is saved for every given line, unchanged ones included, using
                // the line's gear id; any rewrite of measurements counts as a change.
                changed |= savePhysicalGear(group.getId(), group.getGear() == null ? null : group.getGear().getId(),
                        group.getPhysicalGear() == null ? null : group.getPhysicalGear().getPhysicalGearMeasurements());
                // Newly inserted lines are kept too, since the insert above already set their id.
                kept.add(group.getId());
            }
            // Stored lines that are missing from the given list are deleted, so an empty list
            // deletes all of the trip's lines. A null list is not accepted, because the loop above
            // iterates it.
            for (FishingOperationGroupDTO group : stored) {
                if (!kept.contains(group.getId())) {
                    update("DELETE FROM fishing_operation_group WHERE id = ?", group.getId());
                    changed = true;
                }
            }
            // The trip is marked dirty once, and only when at least one write changed something.
            if (changed) {
                setDirty(fishingTripId);
            }
            return changed;
        });
    }

    /**
     * Writes the values of the measurements (matched by pmfm) of the effort line's physical gear.
     *
     * @return true when a value changed
     */
    public boolean saveGearMeasurements(Integer operationGroupId, Collection<? extends PhysicalGearMeasurementDTO> measurements) {
        // A null line id answers false without running a query.
        if (operationGroupId == null) {
            return false;
        }
        return ActivityJdbc.inTransaction(connection -> {
            // The gear id comes from the stored line, so the physical gear keeps the line's
            // current gear.
            Integer gearId = single("SELECT gear_id FROM fishing_operation_group WHERE id = ?",
                    rs -> getInteger(rs, "gear_id"), operationGroupId);
            boolean changed = savePhysicalGear(operationGroupId, gearId, measurements);
            if (changed) {
                // The trip to mark dirty is found from the line's fishing_trip_id.
                setDirty(single("SELECT fishing_trip_id FROM fishing_operation_group WHERE id = ?",
                        rs -> rs.getInt(1), operationGroupId));
            }
            return changed;
        });
    }

    /**
     * The gear characteristics a program measures on the gear: one physical gear whose
     * measurements have the pmfms of the program strategy for the acquisition level (those of the
     * gear and those of no gear), without value. Empty when the strategy has none.
     */
    public List<PhysicalGearDTO> getGearPhysicalFeaturesByProgramAndGear(String programCode, Integer gearId, String acquisitionLevel) {
        List<PhysicalGearDTO> result = new ArrayList<>();
        // Selects the strategy's pmfms for this gear plus those tied to no gear. A null gearId
        // matches only the no-gear rows, because "gear_id = NULL" never holds in SQL.
        List<Integer> pmfmIds = list("SELECT pmfm_id FROM pmfm_strategy WHERE program_code = ? AND acquisition_level = ?"
                        + " AND (gear_id IS NULL OR gear_id = ?) ORDER BY rank_order, pmfm_id",
                rs -> rs.getInt(1), programCode, acquisitionLevel, gearId);
        // When the strategy lists no pmfm, no physical gear is built and the list is empty.
        if (pmfmIds.isEmpty()) {
            return result;
        }
        ReferentialResolver resolver = new ReferentialResolver();
        PhysicalGearDTO physicalGear = ObsdebBeanFactory.newPhysicalGearDTO();
        physicalGear.setGear(resolver.gear(gearId));
        physicalGear.setPhysicalGearMeasurements(new ArrayList<>());
        // A pmfm listed both for the gear and for no gear appears only once, at its first position
        // in the query order.
        for (Integer pmfmId : new LinkedHashSet<>(pmfmIds)) {
            PmfmDTO pmfm = resolver.pmfm(pmfmId);
            // Pmfm ids the resolver cannot resolve are skipped, which leaves a physical gear with
            // no measurements when none resolves.
            if (pmfm != null) {
                physicalGear.addPhysicalGearMeasurements(measurement(null, pmfm, null));
            }
        }
        result.add(physicalGear);
        return result;
    }

    // ------------------------------------------------------------------ internal

    private PhysicalGearDTO getPhysicalGear(Integer operationGroupId, ReferentialResolver resolver) {
        // Reads one physical gear row for the line.
        PhysicalGearDTO physicalGear = single("SELECT id, gear_id FROM physical_gear WHERE operation_group_id = ?", rs -> {
            PhysicalGearDTO bean = ObsdebBeanFactory.newPhysicalGearDTO();
            bean.setId(rs.getInt("id"));
            bean.setGear(resolver.gear(getInteger(rs, "gear_id")));
            return bean;
        }, operationGroupId);
        // A line with no physical gear row yields null, and getFishingOperationGroup sets that
        // null on the line.
        if (physicalGear == null) {
            return null;
        }
        // Measurements come back in their saved rank order, and each one is filled in with its
        // pmfm's descriptive fields.
        physicalGear.setPhysicalGearMeasurements(new ArrayList<>(list(
                "SELECT id, pmfm_id, numerical_value FROM physical_gear_measurement WHERE physical_gear_id = ?"
                        + " ORDER BY rank_order, id",
                rs -> measurement(rs.getInt("id"), resolver.pmfm(rs.getInt("pmfm_id")), getDouble(rs, "numerical_value")),
                physicalGear.getId())));
        return physicalGear;
    }

    /** Replaces the measurements of the effort line's physical gear; true when something changed. */
    private boolean savePhysicalGear(Integer operationGroupId, Integer gearId,
                                     Collection<? extends PhysicalGearMeasurementDTO> measurements) {
        // values holds one value per pmfm id, and order keeps the first-seen order used for ranks.
        // Only the first measurement of each pmfm counts; entries missing a pmfm or a pmfm id are
        // dropped.
        Map<Integer, Double> values = new HashMap<>();
        List<Integer> order = new ArrayList<>();
        if (measurements != null) {
            for (PhysicalGearMeasurementDTO measurement : measurements) {
                if (measurement != null && measurement.getPmfm() != null && measurement.getPmfm().getId() != null
                        && !values.containsKey(measurement.getPmfm().getId())) {
                    values.put(measurement.getPmfm().getId(), measurement.getNumericalValue());
                    order.add(measurement.getPmfm().getId());
                }
            }
        }
        // The stored row gives the physical gear's id at index 0 and its gear id at index 1.
        Object[] stored = single("SELECT id, gear_id FROM physical_gear WHERE operation_group_id = ?",
                rs -> new Object[]{rs.getInt("id"), getInteger(rs, "gear_id")}, operationGroupId);
        Map<Integer, Double> storedValues = new HashMap<>();
        if (stored != null) {
            for (Object[] row : list("SELECT pmfm_id, numerical_value FROM physical_gear_measurement WHERE physical_gear_id = ?",
                    rs -> new Object[]{rs.getInt("pmfm_id"), getDouble(rs, "numerical_value")}, stored[0])) {
                storedValues.put((Integer) row[0], (Double) row[1]);
            }
            // Nothing is written when the gear and the full pmfm-to-value map both equal what is
            // stored. A value that is null still counts as a key, so a null measurement differs
            // from an absent one.
            if (Objects.equals(stored[1], gearId) && storedValues.equals(values)) {
                return false;
            }
        } else if (values.isEmpty()) {
            return false;
        }
        Integer physicalGearId;
        // A new physical gear row is inserted, or the existing one gets the new gear id. In both
        // cases the old measurements are deleted and rewritten below.
        if (stored == null) {
            physicalGearId = insert("INSERT INTO physical_gear (operation_group_id, gear_id, update_date) VALUES (?, ?, ?)",
                    operationGroupId, gearId, now());
        } else {
            physicalGearId = (Integer) stored[0];
            update("UPDATE physical_gear SET gear_id = ?, update_date = ? WHERE id = ?", gearId, now(), physicalGearId);
            update("DELETE FROM physical_gear_measurement WHERE physical_gear_id = ?", physicalGearId);
        }
        int rank = 0;
        // Measurements are inserted in first-seen order with rank_order starting at 0.
        for (Integer pmfmId : order) {
            update("INSERT INTO physical_gear_measurement (physical_gear_id, pmfm_id, numerical_value, rank_order, update_date)"
                    + " VALUES (?, ?, ?, ?, ?)", physicalGearId, pmfmId, values.get(pmfmId), rank++, now());
        }
        // Reaching this point means rows were written, so the result is always true here.
        return true;
    }

    /**
     * Builds a measurement DTO and copies the pmfm's parameter, matrix, fraction, method and unit
     * onto it; a null pmfm leaves those fields unset. The template lines of
     * getGearPhysicalFeaturesByProgramAndGear pass a null id and a null value.
     */
    static PhysicalGearMeasurementDTO measurement(Integer id, PmfmDTO pmfm, Double value) {
        PhysicalGearMeasurementDTO bean = ObsdebBeanFactory.newPhysicalGearMeasurementDTO();
        bean.setId(id);
        bean.setPmfm(pmfm);
        if (pmfm != null) {
            bean.setParameterCode(pmfm.getParameterCode());
            bean.setParameterName(pmfm.getParameterName());
            bean.setMatrixName(pmfm.getMatrixName());
            bean.setFractionName(pmfm.getFractionName());
            bean.setMethodName(pmfm.getMethodName());
            bean.setUnit(pmfm.getUnit());
        }
        bean.setNumericalValue(value);
        return bean;
    }

    /**
     * Maps one trip row and runs two more queries, for the metier and observer links, both in rank
     * order. Ids the resolver cannot resolve are left out of the lists.
     */
    private FishingTripDTO trip(ResultSet rs, ReferentialResolver resolver) throws SQLException {
        FishingTripDTO trip = ObsdebBeanFactory.newFishingTripDTO();
        trip.setId(rs.getInt("id"));
        // The vessel is resolved from its code, since the trip row stores the code rather than an
        // id.
        trip.setVessel(resolver.vessel(rs.getString("vessel_code")));
        trip.setStartDateTime(getDate(rs, "start_date_time"));
        trip.setEndDateTime(getDate(rs, "end_date_time"));
        trip.setDepartureLocation(resolver.location(getInteger(rs, "departure_location_id")));
        trip.setReturnLocation(resolver.location(getInteger(rs, "return_location_id")));
        trip.setFishingArea(resolver.location(getInteger(rs, "fishing_area_id")));
        trip.setDistanceToCoastGradient(resolver.gradient(getInteger(rs, "distance_to_coast_gradient_id")));
        trip.setNbMenOnboard(getInteger(rs, "nb_men_onboard"));
        trip.setNoEffort(rs.getBoolean("no_effort"));
        trip.setNoCatch(rs.getBoolean("no_catch"));
        trip.setTransferToObsvente(rs.getBoolean("transfer_to_obsvente"));
        trip.setComment(rs.getString("comments"));
        trip.setSynchronizationStatus(rs.getString("synchronization_status"));
        List<MetierDTO> metiers = new ArrayList<>();
        for (Integer metierId : list("SELECT metier_id FROM fishing_trip_metier WHERE fishing_trip_id = ? ORDER BY rank_order",
                r -> r.getInt(1), trip.getId())) {
            MetierDTO metier = resolver.metier(metierId);
            if (metier != null) {
                metiers.add(metier);
            }
        }
        trip.setMetier(metiers);
        List<PersonDTO> observers = new ArrayList<>();
        for (Integer personId : list("SELECT person_id FROM fishing_trip_observer WHERE fishing_trip_id = ? ORDER BY rank_order",
                r -> r.getInt(1), trip.getId())) {
            PersonDTO person = resolver.person(personId);
            if (person != null) {
                observers.add(person);
            }
        }
        trip.setObservers(observers);
        return trip;
    }

    /**
     * Maps one effort line row. Its physical gear is attached afterwards by
     * getFishingOperationGroup.
     */
    private FishingOperationGroupDTO operationGroup(ResultSet rs, ReferentialResolver resolver) throws SQLException {
        FishingOperationGroupDTO group = ObsdebBeanFactory.newFishingOperationGroupDTO();
        group.setId(rs.getInt("id"));
        group.setDate(getDate(rs, "date_time"));
        group.setMetier(resolver.metier(getInteger(rs, "metier_id")));
        group.setGear(resolver.gear(getInteger(rs, "gear_id")));
        group.setFishingArea(resolver.location(getInteger(rs, "fishing_area_id")));
        group.setDistanceToCoastGradient(resolver.gradient(getInteger(rs, "distance_to_coast_gradient_id")));
        group.setDepthGradient(resolver.gradient(getInteger(rs, "depth_gradient_id")));
        group.setProximityGradient(resolver.gradient(getInteger(rs, "proximity_gradient_id")));
        group.setVesselFishingTime(getDouble(rs, "vessel_fishing_time"));
        group.setGearFishingTime(getDouble(rs, "gear_fishing_time"));
        group.setOperationNb(getInteger(rs, "operation_nb"));
        group.setMeshSize(getInteger(rs, "mesh_size"));
        group.setGearSize(getInteger(rs, "gear_size"));
        group.setUndefined(rs.getBoolean("undefined"));
        group.setNoCatch(rs.getBoolean("no_catch"));
        group.setComment(rs.getString("comments"));
        return group;
    }

    /**
     * Compares every stored field except the id, rank and physical gear. Referentials are compared
     * by id, so two different DTO instances of the same referential count as equal.
     */
    private static boolean sameGroup(FishingOperationGroupDTO a, FishingOperationGroupDTO b) {
        return Objects.equals(a.getDate(), b.getDate()) && Objects.equals(id(a.getMetier()), id(b.getMetier()))
                && Objects.equals(id(a.getGear()), id(b.getGear()))
                && Objects.equals(id(a.getFishingArea()), id(b.getFishingArea()))
                && Objects.equals(id(a.getDistanceToCoastGradient()), id(b.getDistanceToCoastGradient()))
                && Objects.equals(id(a.getDepthGradient()), id(b.getDepthGradient()))
                && Objects.equals(id(a.getProximityGradient()), id(b.getProximityGradient()))
                && Objects.equals(a.getVesselFishingTime(), b.getVesselFishingTime())
                && Objects.equals(a.getGearFishingTime(), b.getGearFishingTime())
                && Objects.equals(a.getOperationNb(), b.getOperationNb()) && Objects.equals(a.getMeshSize(), b.getMeshSize())
                && Objects.equals(a.getGearSize(), b.getGearSize()) && a.isUndefined() == b.isUndefined()
                && a.isNoCatch() == b.isNoCatch() && Objects.equals(blankToNull(a.getComment()), blankToNull(b.getComment()));
    }

    /**
     * A whitespace-only comment counts as null; any other value is returned untrimmed, so "a" and
     * " a" still differ.
     */
    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /**
     * Linear search by id; a null id, or one found in no bean, gives null.
     */
    private static <T extends fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity> T find(List<T> beans, Integer id) {
        if (id == null) {
            return null;
        }
        for (T bean : beans) {
            if (id.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns a new empty list for a null collection, and the given collection itself otherwise.
     */
    private static <T> Collection<T> nonNull(Collection<T> collection) {
        return collection == null ? new ArrayList<>() : collection;
    }
}
