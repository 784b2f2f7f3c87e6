/*
 * Reads and writes surveys, their observed vessels (landing rows) and port statuses through plain
 * JDBC on the connection of the persistence service, and turns them into the beans the screens
 * use. Every write runs inside inTransaction, which turns off auto-commit, commits or rolls back,
 * then restores the previous mode; a failure leaves the tables unchanged. Reading a survey goes
 * through queryObservations, which also loads its observers and a single level of parent survey,
 * while getVesselOnSiteList reads the landing rows and then fillActivityInfo adds the state of the
 * fishing trips and activity calendar for each vessel. The history list first filters surveys in
 * SQL by dates and types, then filters the rest in memory. terminateObservedLocation checks
 * completeness in a fixed order before it sets the READY_TO_SYNCHRONIZE status on the vessels,
 * their activity and, when possible, the survey.
 */
package fr.lorlerex.allegro.obsdeb.service.data;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTOs;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The surveys (observed locations: observations in port, phone and opportunistic surveys), their
 * observed vessels (landings, the "vessels on site" of the screens) and port statuses, kept in the
 * tables of {@code db/schema-observation.sql}; the history list and its filters; the deletion and
 * the termination (ready to synchronize) of surveys and of their vessels.
 * <p>
 * Referential values are read from the tables of {@code db/schema-referential.sql}.
 */
public class ObservationService {

    /**
     * Used only by inTransaction, to log a failed rollback or a failed restore of the auto-commit
     * mode; in both cases the original error is still thrown.
     */
    private static final Log log = LogFactory.getLog(ObservationService.class);

    /** Synchronization status of data terminated, waiting for the export. */
    public static final String READY_TO_SYNCHRONIZE = "READY_TO_SYNCHRONIZE";

    /** Synchronization status of exported data. */
    public static final String SYNCHRONIZED = "SYNC";

    /** Default synchronization status of edited data (see the configuration). */
    public static final String DIRTY = "DIRTY";

    /** The program under which every survey type is recorded (its strategies are in pmfm_strategy). */
    public static final String PROGRAM_CODE = "SIH-OBSDEB";

    /** Error code of a survey whose general data are incomplete (start date, location, observers). */
    public static final String ERROR_OBSERVED_LOCATION_INCOMPLETE = "observedLocation.incomplete";

    /** Error code of vessels whose activity entries are incomplete. */
    public static final String ERROR_LANDING_INCOMPLETE = "landing.incomplete";

    /** Error code of vessels whose activity calendar is incomplete. */
    public static final String ERROR_CALENDAR_INCOMPLETE = "calendar.incomplete";

    /** Error code when none of the given vessels is in the survey. */
    public static final String ERROR_NO_VESSEL = "noVessel";

    /**
     * The column order is a contract with queryObservations, which reads the columns by position 1
     * to 10; adding or moving a column here means shifting every rs.get index there, and the
     * parent query built inside queryObservations must keep the same ten positions.
     */
    private static final String OBSERVATION_COLUMNS = "o.id, o.survey_type, o.start_date, o.end_date, "
            + "o.landing_location_id, o.parent_observed_location_id, o.sampling_strata_ref, o.recorder_person_id, "
            + "o.comments, o.synchronization_status";

    /**
     * Read by position in readVesselOnSite: the code is column 3 and the status column 11; column
     * 2 (observed_location_id) is selected but not read there, so keep it in place or renumber the
     * reader.
     */
    private static final String LANDING_COLUMNS = "l.id, l.observed_location_id, l.vessel_code, l.vessel_type_id, "
            + "l.rank_order, l.latest_observation_date, l.has_refused_observation, l.has_inactive_calendar, "
            + "l.main_metier_id, l.vessel_situation_id, l.synchronization_status";

    // ------------------------------------------------------------------------------------------
    // surveys
    // ------------------------------------------------------------------------------------------

    /** The survey of the id (with its observers), or null when there is none. */
    public ObservationDTO getObservation(Integer id) {
        // A null id returns null without opening a query, so callers such as
        // terminateObservedLocation get the same "no survey" answer as for an unknown id.
        if (id == null) {
            return null;
        }
        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        // queryObservations returns a list even for a lookup by primary key, so zero rows mean the
        // id does not exist.
        List<ObservationDTO> result = queryObservations(conn, refs,
                "SELECT " + OBSERVATION_COLUMNS + " FROM observed_location o WHERE o.id = ?", id);
        return result.isEmpty() ? null : result.get(0);
    }

    /** The surveys of a type, the most recent first. */
    public List<ObservationDTO> getObservations(ObsdebSurveyType surveyType) {
        // surveyType must not be null: its name() is taken to bind the parameter, which throws a
        // NullPointerException for null.
        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        // The id breaks ties between surveys that start at the same time, so the order stays
        // stable from one call to the next.
        return queryObservations(conn, refs, "SELECT " + OBSERVATION_COLUMNS + " FROM observed_location o "
                + "WHERE o.survey_type = ? ORDER BY o.start_date DESC, o.id DESC", surveyType.name());
    }

    /**
     * Saves the survey and its observers (created when it has no id, which it then gets). The
     * saved survey is marked as edited ({@link ObsdebConfiguration#getDirtySynchronizationStatusCode()});
     * a new survey without recorder gets the signed-in user.
     *
     * @return the bean, with its id
     */
    public ObservationDTO saveObservation(ObservationDTO observation) {
        // Both checks run before any database work; setObservationParameters calls
        // getSurveyType().name() and would fail later without the second check.
        Objects.requireNonNull(observation, "observation");
        Objects.requireNonNull(observation.getSurveyType(), "survey type");
        // The recorder defaults to the signed-in user only when that user has a person with an id;
        // otherwise the column is written as NULL through setId. An existing recorder is never
        // replaced.
        if (observation.getRecorderPerson() == null) {
            ObsdebUser user = SecurityContextHelper.getObsdebUser();
            if (user != null && user.getPerson() != null && user.getPerson().getId() != null) {
                observation.setRecorderPerson(user.getPerson());
            }
        }
        // Any save, even an update that changes nothing, marks the survey as edited again, so an
        // exported survey becomes pending once more after it is saved.
        observation.setSynchronizationStatus(getDirtyStatus());
        Connection conn = getConnection();
        // The survey row and its observer rows are written in one transaction, so a failure while
        // inserting observers also undoes the insert or update of the survey.
        inTransaction(conn, () -> {
            // No id means a new row; the database key is read back and set on the bean before the
            // observers are inserted, because they need it as a foreign key.
            if (observation.getId() == null) {
                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO observed_location (survey_type, start_date, "
                        + "end_date, landing_location_id, parent_observed_location_id, sampling_strata_ref, recorder_person_id, "
                        + "comments, synchronization_status, update_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        Statement.RETURN_GENERATED_KEYS)) {
                    setObservationParameters(ps, observation);
                    ps.executeUpdate();
                    observation.setId(generatedId(ps));
                }
            } else {
                // The first ten parameters match the INSERT order, so setObservationParameters
                // serves both statements; only the id in position 11 is added here.
                try (PreparedStatement ps = conn.prepareStatement("UPDATE observed_location SET survey_type = ?, start_date = ?, "
                        + "end_date = ?, landing_location_id = ?, parent_observed_location_id = ?, sampling_strata_ref = ?, "
                        + "recorder_person_id = ?, comments = ?, synchronization_status = ?, update_date = ? WHERE id = ?")) {
                    setObservationParameters(ps, observation);
                    ps.setInt(11, observation.getId());
                    // An update that matches no row throws, which inTransaction rethrows unchanged
                    // after the rollback, instead of silently inserting nothing.
                    if (ps.executeUpdate() == 0) {
                        throw new ObsdebTechnicalException("No survey of id " + observation.getId());
                    }
                }
                // The observers of an existing survey are replaced as a whole: the old rows are
                // deleted here and the current list is inserted below, with ranks starting from
                // zero.
                execute(conn, "DELETE FROM observed_location_observer WHERE observed_location_id = ?", observation.getId());
            }
            // The rank counts only inserted observers, so skipped entries leave no gaps; for
            // observers with ids 3, null, 3 and 5, the ids 3 and 5 get ranks 0 and 1.
            int rank = 0;
            Set<Integer> seen = new HashSet<>();
            if (observation.getObservers() != null) {
                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO observed_location_observer "
                        + "(observed_location_id, person_id, rank_order) VALUES (?, ?, ?)")) {
                    for (PersonDTO observer : observation.getObservers()) {
                        // Null observers, observers without an id and repeats of an id already
                        // inserted are skipped, so a person never appears twice in the same
                        // survey.
                        if (observer != null && observer.getId() != null && seen.add(observer.getId())) {
                            ps.setInt(1, observation.getId());
                            ps.setInt(2, observer.getId());
                            ps.setInt(3, rank++);
                            ps.executeUpdate();
                        }
                    }
                }
            }
        });
        // The same bean is returned, now carrying its id, its recorder and the edited status set
        // above.
        return observation;
    }

    /** Deletes the survey of the id and everything it holds (observers, vessels, port statuses). */
    public void deleteObservation(Integer id) {
        // A null id is ignored. Only the survey row is deleted here; what happens to the rows that
        // refer to it depends on the schema.
        if (id != null) {
            execute(getConnection(), "DELETE FROM observed_location WHERE id = ?", id);
        }
    }

    /** Deletes the survey of a history row (see {@link #deleteObservation(Integer)}). */
    public void deleteObservedLocationHistory(int observationId) {
        // Delegates directly to deleteObservation; the int cannot be null here, so the delete
        // always runs.
        deleteObservation(observationId);
    }

    /**
     * Deletes one vessel (and its activity) from a survey.
     *
     * @return true when the survey has no vessel left
     */
    public boolean deleteVesselFromObservedLocationHistory(int observationId, String vesselCode) {
        // Deletes the trips, the calendar and the landing row of the vessel together, then counts
        // the remaining vessels on the same connection after the commit, so the caller can tell
        // whether the survey is now empty.
        Connection conn = getConnection();
        inTransaction(conn, () -> deleteLanding(conn, observationId, vesselCode));
        return countLandings(conn, observationId) == 0;
    }

    /** The id of the survey a landing (observed vessel) belongs to, null when unknown. */
    public Integer getObservationIdByLandingId(Integer landingId) {
        // A null landing id returns null; otherwise the survey id is read from the landing row,
        // and an unknown landing also gives null.
        if (landingId == null) {
            return null;
        }
        try (PreparedStatement ps = getConnection().prepareStatement(
                "SELECT observed_location_id FROM landing WHERE id = ?")) {
            ps.setInt(1, landingId);
            try (ResultSet rs = ps.executeQuery()) {
                // rs.getInt is boxed into the Integer result; the survey id column of a landing
                // row is taken as present.
                return rs.next() ? rs.getInt(1) : null;
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the survey of landing " + landingId, e);
        }
    }

    /**
     * Creates a new activity of the weekly landing (one empty measurement per day, no gear use),
     * ranked after its other activities, adds it to the landing and returns it.
     */
    public WeeklyVesselActivityDTO addWeeklyVesselActivity(WeeklyLandingDTO landing) {
        // Nothing is stored here: the activity exists only in the bean until the landing is saved
        // elsewhere.
        WeeklyVesselActivityDTO activity = WeeklyVesselActivityDTOs.newWeeklyVesselActivityDTO();
        // The rank is the number of activities plus one, computed before the add; with two
        // activities the new one gets rank 3. The value is cast to short.
        activity.setRankOrder((short) (landing.sizeActivities() + 1));
        landing.addActivities(activity);
        return activity;
    }

    // ------------------------------------------------------------------------------------------
    // observed vessels
    // ------------------------------------------------------------------------------------------

    /** The observed vessels of a survey, in their rank order (empty for null). */
    public List<VesselOnSiteDTO> getVesselOnSiteList(Integer observationId) {
        // The list is mutable and built in rank order, and fillActivityInfo completes it
        // afterwards; a null survey id gives an empty list without a query.
        List<VesselOnSiteDTO> result = new ArrayList<>();
        if (observationId == null) {
            return result;
        }
        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        // Vessels with the same rank come out in the order of their id, so the order stays stable.
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + LANDING_COLUMNS + " FROM landing l "
                + "WHERE l.observed_location_id = ? ORDER BY l.rank_order, l.id")) {
            ps.setInt(1, observationId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(readVesselOnSite(rs, refs));
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the vessels of survey " + observationId, e);
        }
        // Runs after the result set is closed; it fills in the trip and calendar state, which
        // readVesselOnSite sets to NONE.
        fillActivityInfo(conn, result);
        return result;
    }

    /**
     * A new (unsaved) observed vessel for the vessel of the code: observed now, neither refused
     * nor inactive, nothing entered yet, editable.
     */
    public VesselOnSiteDTO newVesselOnSite(String vesselCode) {
        // The vessel is read in full from the referential; an unknown code throws rather than
        // returning an observed vessel without a vessel.
        VesselDTO vessel = new ReferentialResolver().fullVessel(vesselCode);
        if (vessel == null) {
            throw new ObsdebTechnicalException("No vessel of code " + vesselCode);
        }
        VesselOnSiteDTO result = ObsdebBeanFactory.newVesselOnSiteDTO();
        result.setVessel(vessel);
        result.setLatestObservationDate(new Date());
        result.setHasRefusedObservation(false);
        result.setHasInactiveCalendar(false);
        result.setFishingTripEditStatus(EditStatus.NONE);
        result.setCalendarEditStatus(EditStatus.NONE);
        // Rank 1 is a starting value only; the caller sets the real rank before
        // saveVesselOnSiteList writes it.
        result.setRankOrder(1);
        // The status is the configured dirty code (or DIRTY), the same one saveVesselOnSiteList
        // writes, so a new vessel already shows as edited.
        result.setSynchronizationStatus(getDirtyStatus());
        result.setReadeable(true);
        result.setWriteable(true);
        return result;
    }

    /**
     * Saves the observed vessels of a survey: the given ones are created (no id) or updated, the
     * survey's other vessels are deleted with their activity. A vessel present twice is kept once.
     */
    public void saveVesselOnSiteList(Integer observationId, List<? extends VesselOnSiteDTO> vesselsOnSite) {
        // The survey must exist and be given; the list itself may be null, in which case every
        // vessel of the survey is deleted.
        Objects.requireNonNull(observationId, "observationId");
        Connection conn = getConnection();
        inTransaction(conn, () -> {
            // Maps each stored vessel code to its landing id, in the order of the rows; it is used
            // both to reuse rows by code and, at the end, to delete the rows that were not kept.
            Map<String, Integer> existing = new LinkedHashMap<>();
            // Holds the stored values of each landing in the order of landingValues, so an
            // unchanged vessel can be detected by a single list equals and skipped.
            Map<Integer, List<Object>> storedValues = new HashMap<>();
            try (PreparedStatement ps = conn.prepareStatement("SELECT id, vessel_code, vessel_type_id, rank_order, "
                    + "latest_observation_date, has_refused_observation, has_inactive_calendar, main_metier_id, "
                    + "vessel_situation_id FROM landing WHERE observed_location_id = ?")) {
                ps.setInt(1, observationId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // The key is the vessel code, so if a survey held two rows with the same
                        // code, only the last one read is kept in the map.
                        existing.put(rs.getString(2), rs.getInt(1));
                        // getInteger keeps NULL foreign keys as null, and the timestamp becomes a
                        // java.util.Date, so these values compare equal with those built by
                        // landingValues.
                        storedValues.put(rs.getInt(1), java.util.Arrays.asList(getInteger(rs, 3), rs.getInt(4),
                                toDate(rs.getTimestamp(5)), rs.getBoolean(6), rs.getBoolean(7), getInteger(rs, 8),
                                getInteger(rs, 9)));
                    }
                }
            }
            // kept collects the landing ids that stay after this save; codes collects the vessel
            // codes already handled in this call.
            Set<Integer> kept = new HashSet<>();
            Set<String> codes = new HashSet<>();
            if (vesselsOnSite != null) {
                for (VesselOnSiteDTO vesselOnSite : vesselsOnSite) {
                    // A null entry, an entry without vessel, or a second entry with a code already
                    // handled is skipped; the skipped duplicate keeps its id and is written
                    // nowhere.
                    if (vesselOnSite == null || vesselOnSite.getVessel() == null
                            || !codes.add(vesselOnSite.getVessel().getCode())) {
                        continue;
                    }
                    // An id is trusted only when it belongs to a landing of this survey; otherwise
                    // the row is found by vessel code, so an id from another survey never causes
                    // an update of a foreign row.
                    Integer id = vesselOnSite.getId();
                    // Example: vessel V1 was saved with id 10, removed in the screen and added
                    // again as a new bean without id; it is matched by its code and updates row 10
                    // instead of inserting a second row.
                    if (id == null || !existing.containsValue(id)) {
                        // a vessel removed then added again keeps its row
                        id = existing.get(vesselOnSite.getVessel().getCode());
                    }
                    // No row for this code: a new landing is inserted with the dirty status and
                    // the current time as update date.
                    if (id == null) {
                        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO landing (vessel_type_id, rank_order, "
                                + "latest_observation_date, has_refused_observation, has_inactive_calendar, main_metier_id, "
                                + "vessel_situation_id, synchronization_status, update_date, observed_location_id, vessel_code) "
                                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                            setLandingParameters(ps, vesselOnSite);
                            ps.setInt(10, observationId);
                            ps.setString(11, vesselOnSite.getVessel().getCode());
                            ps.executeUpdate();
                            // The generated id is written back to the bean below, like the ids of
                            // the updated and unchanged vessels.
                            id = generatedId(ps);
                        }
                    } else if (!landingValues(vesselOnSite).equals(storedValues.get(id))) {
                        // only a changed vessel is marked as edited again
                        try (PreparedStatement ps = conn.prepareStatement("UPDATE landing SET vessel_type_id = ?, "
                                + "rank_order = ?, latest_observation_date = ?, has_refused_observation = ?, "
                                + "has_inactive_calendar = ?, main_metier_id = ?, vessel_situation_id = ?, "
                                + "synchronization_status = ?, update_date = ?, observed_location_id = ?, vessel_code = ? "
                                + "WHERE id = ?")) {
                            setLandingParameters(ps, vesselOnSite);
                            ps.setInt(10, observationId);
                            ps.setString(11, vesselOnSite.getVessel().getCode());
                            ps.setInt(12, id);
                            ps.executeUpdate();
                        }
                    }
                    // Every handled vessel, whether inserted, updated or unchanged, gets its row
                    // id and is kept; unchanged rows keep their stored status.
                    vesselOnSite.setId(id);
                    kept.add(id);
                }
            }
            // Runs after all inserts and updates: each stored vessel whose id was not kept is
            // deleted with its fishing trips and calendar. With stored V1 (10) and V2 (11) and
            // given V2 and V3, V1 is deleted.
            for (Map.Entry<String, Integer> entry : existing.entrySet()) {
                if (!kept.contains(entry.getValue())) {
                    deleteLanding(conn, observationId, entry.getKey());
                }
            }
        });
    }

    /**
     * The vessels with a predocumentation at the landing location of a survey: the vessels based
     * in that port and the vessels observed there in the other surveys, which may be observed in
     * the survey's type, by name.
     */
    public List<VesselDTO> getVesselFullPredocumentationByLandingLocation(Integer observationId) {
        // An unknown survey, or a survey without landing location, gives an empty list and no
        // query.
        List<VesselDTO> result = new ArrayList<>();
        ObservationDTO observation = getObservation(observationId);
        // getObservation also returns null for a null id, so a null observationId ends here.
        if (observation == null || observation.getLandingLocation() == null) {
            return result;
        }
        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        // Vessels qualify by their home port or by having been observed at the same landing
        // location in another survey; the current survey is excluded by its id. The result is
        // sorted by name, then by code.
        try (PreparedStatement ps = conn.prepareStatement("SELECT v.code, v.survey_types FROM vessel v "
                + "WHERE v.status_code <> '0' AND (v.base_port_location_id = ? OR v.code IN (SELECT l.vessel_code "
                + "FROM landing l JOIN observed_location o ON o.id = l.observed_location_id "
                + "WHERE o.landing_location_id = ? AND o.id <> ?)) ORDER BY v.name, v.code")) {
            ps.setInt(1, observation.getLandingLocation().getId());
            ps.setInt(2, observation.getLandingLocation().getId());
            ps.setInt(3, observationId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The survey type filter runs in Java, on the comma-separated list held by the
                    // vessel; a vessel with no list accepts every type.
                    if (acceptsSurveyType(rs.getString(2), observation.getSurveyType())) {
                        result.add(refs.fullVessel(rs.getString(1)));
                    }
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the predocumented vessels", e);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // port statuses
    // ------------------------------------------------------------------------------------------

    /** The port statuses entered for a survey (empty for null). */
    public List<PortStatusDTO> getPortStatusList(Integer observationId) {
        // A null survey id returns an empty list, as in getVesselOnSiteList.
        List<PortStatusDTO> result = new ArrayList<>();
        if (observationId == null) {
            return result;
        }
        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        // Port statuses come back in the rank order that savePortStatusList writes, starting from
        // 0.
        try (PreparedStatement ps = conn.prepareStatement("SELECT id, vessel_type_id, main_metier_id, "
                + "vessel_situation_id, vessel_count FROM port_status WHERE observed_location_id = ? ORDER BY rank_order, id")) {
            ps.setInt(1, observationId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    PortStatusDTO portStatus = ObsdebBeanFactory.newPortStatusDTO();
                    portStatus.setId(rs.getInt(1));
                    portStatus.setVesselType(refs.vesselType(getInteger(rs, 2)));
                    portStatus.setMainMetier(refs.metier(getInteger(rs, 3)));
                    portStatus.setVesselSituation(refs.qualitativeValue(getInteger(rs, 4)));
                    portStatus.setVesselCount(rs.getInt(5));
                    result.add(portStatus);
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the port statuses of survey " + observationId, e);
        }
        return result;
    }

    /** Replaces the port statuses of a survey by the given ones (which get their new ids). */
    public void savePortStatusList(Integer observationId, List<? extends PortStatusDTO> portStatuses) {
        Objects.requireNonNull(observationId, "observationId");
        Connection conn = getConnection();
        inTransaction(conn, () -> {
            // There is no matching of existing rows: every port status of the survey is deleted,
            // then the given ones are inserted as new rows, so their earlier ids are lost.
            execute(conn, "DELETE FROM port_status WHERE observed_location_id = ?", observationId);
            if (portStatuses == null) {
                return;
            }
            // A null list stops after the delete, which leaves the survey with no port status; the
            // early return still commits.
            int rank = 0;
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO port_status (observed_location_id, "
                    + "vessel_type_id, main_metier_id, vessel_situation_id, vessel_count, rank_order, "
                    + "synchronization_status, update_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                for (PortStatusDTO portStatus : portStatuses) {
                    // Null entries are skipped and do not consume a rank, so the ranks stay
                    // consecutive.
                    if (portStatus == null) {
                        continue;
                    }
                    ps.setInt(1, observationId);
                    setId(ps, 2, portStatus.getVesselType());
                    setId(ps, 3, portStatus.getMainMetier());
                    setId(ps, 4, portStatus.getVesselSituation());
                    ps.setInt(5, portStatus.getVesselCount());
                    // getVesselCount is bound with setInt, so the count must not be null.
                    ps.setInt(6, rank++);
                    ps.setString(7, getDirtyStatus());
                    ps.setTimestamp(8, now());
                    ps.executeUpdate();
                    // Each bean gets the key generated for its new row, which replaces any id it
                    // held before.
                    portStatus.setId(generatedId(ps));
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // history
    // ------------------------------------------------------------------------------------------

    /** Every survey, most recent first: one row per survey, or per observed vessel. */
    public List<RecordedItemHistoryDTO> getObservationsHistoryList(boolean withVessels) {
        // Every filter is null, so every survey is returned, ordered as in the filtered query.
        return getObservationsHistoryListWithFilters(null, null, null, null, null, null, null, null, null, null,
                withVessels);
    }

    /**
     * The surveys matching the filters, most recent first. A null or blank filter does not
     * filter (nor does an empty list of states or types); the texts are searched, ignoring
     * case, within the values.
     *
     * @param states           synchronization states: "SYNC", "READY_TO_SYNC", "DIRTY" (null: all)
     * @param planRef          text of the sampling strata reference
     * @param startDate        surveys starting at or after this date
     * @param endDate          surveys ending at or before this date
     * @param recorder         text of the recorder's name
     * @param surveyer         text of an observer's name
     * @param registrationCode text of an observed vessel's (national or international) registration
     * @param vesselCode       text of an observed vessel's code or name
     * @param landingLocation  text of the landing location's label or name
     * @param dataTypes        survey types: "Observation", "PhoneSurvey", "Oppsurvey" (null: all)
     * @param withVessels      one row per observed vessel (a survey without vessel keeps one row)
     */
    public List<RecordedItemHistoryDTO> getObservationsHistoryListWithFilters(List<String> states, String planRef,
                                                                              Date startDate, Date endDate,
                                                                              String recorder, String surveyer,
                                                                              String registrationCode, String vesselCode,
                                                                              String landingLocation, List<String> dataTypes,
                                                                              boolean withVessels) {
        // nothing ticked (the reset unticks everything) does not filter
        Set<String> statusCodes = states == null || states.isEmpty() ? null : toStatusCodes(states);
        // An unknown data type name reaches ObsdebSurveyType.valueOf in toSurveyTypes, which
        // throws IllegalArgumentException.
        Set<ObsdebSurveyType> surveyTypes = dataTypes == null || dataTypes.isEmpty() ? null : toSurveyTypes(dataTypes);

        // WHERE 1 = 1 lets each optional filter below be appended with AND, whether or not an
        // earlier one was added.
        StringBuilder sql = new StringBuilder("SELECT ").append(OBSERVATION_COLUMNS).append(" FROM observed_location o WHERE 1 = 1");
        List<Object> parameters = new ArrayList<>();
        if (startDate != null) {
            sql.append(" AND o.start_date >= ?");
            parameters.add(new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
            // A survey without end date is compared by its start date, so an open survey that
            // started before endDate still matches.
            sql.append(" AND COALESCE(o.end_date, o.start_date) <= ?");
            parameters.add(new Timestamp(endDate.getTime()));
        }
        if (surveyTypes != null) {
            // One placeholder per type; three types give "IN (?, ?, ?)", bound in the iteration
            // order of the set.
            sql.append(" AND o.survey_type IN (").append(placeholders(surveyTypes.size())).append(")");
            for (ObsdebSurveyType surveyType : surveyTypes) {
                parameters.add(surveyType.name());
            }
        }
        sql.append(" ORDER BY o.start_date DESC, o.id DESC");

        Connection conn = getConnection();
        ReferentialResolver refs = new ReferentialResolver();
        List<ObservationDTO> observations = queryObservations(conn, refs, sql.toString(), parameters.toArray());

        // The vessel filter is active when either vessel text is given; when both are blank,
        // contains accepts every vessel, so every vessel matches.
        boolean vesselFilter = StringUtils.isNotBlank(registrationCode) || StringUtils.isNotBlank(vesselCode);
        List<RecordedItemHistoryDTO> result = new ArrayList<>();
        for (ObservationDTO observation : observations) {
            // The text filters run in Java, after the SQL query, on the values that are already
            // resolved; each blank filter accepts every survey.
            if (!contains(observation.getSamplingStrataRef(), planRef)
                    || !containsPerson(observation.getRecorderPerson(), recorder)
                    || !containsAnyPerson(observation.getObservers(), surveyer)
                    || !containsLocation(observation.getLandingLocation(), landingLocation)) {
                continue;
            }
            List<VesselOnSiteDTO> matchingVessels = new ArrayList<>();
            // The vessels of each remaining survey are read, with their activity, one survey at a
            // time.
            List<VesselOnSiteDTO> vessels = getVesselOnSiteList(observation.getId());
            for (VesselOnSiteDTO vesselOnSite : vessels) {
                VesselDTO vessel = vesselOnSite.getVessel();
                boolean registrationMatches = contains(vessel.getRegistrationCode(), registrationCode)
                        || contains(vessel.getIntRegistrationCode(), registrationCode);
                boolean vesselMatches = contains(vessel.getCode(), vesselCode) || contains(vessel.getName(), vesselCode);
                // Both texts must match the same vessel: a registration found on one vessel and a
                // code found on another do not make the survey match.
                if (registrationMatches && vesselMatches) {
                    matchingVessels.add(vesselOnSite);
                }
            }
            // With a vessel filter, a survey is dropped when none of its vessels match; without
            // it, surveys with no vessel stay.
            if (vesselFilter && matchingVessels.isEmpty()) {
                continue;
            }
            // With vessels, each matching vessel gives one row, identified by its landing id and
            // filtered by the vessel's own status. A survey with three vessels, one of which
            // matches the code filter, gives one row. A survey without vessel falls through to a
            // single survey row.
            if (withVessels && !vessels.isEmpty()) {
                for (VesselOnSiteDTO vesselOnSite : matchingVessels) {
                    if (statusCodes == null || statusCodes.contains(vesselOnSite.getSynchronizationStatus())) {
                        RecordedItemHistoryDTO row = toHistory(observation);
                        row.setId(vesselOnSite.getId());
                        row.setVessel(vesselOnSite.getVessel());
                        row.setSynchronizationStatus(vesselOnSite.getSynchronizationStatus());
                        result.add(row);
                    }
                }
            } else if (statusCodes == null || statusCodes.contains(observation.getSynchronizationStatus())) {
                // One row for the survey, filtered by the survey's status; the row id is the
                // survey id.
                result.add(toHistory(observation));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // terminate
    // ------------------------------------------------------------------------------------------

    /**
     * Marks a survey, or some of its vessels, ready to synchronize: the survey's general data when
     * no vessel code is given, and the data of the vessels (their landing and the data entered
     * for it). Once every vessel of the survey is ready, the survey is too.
     *
     * @param observationId the survey
     * @param vesselCodes   the vessels to terminate, null or empty for the whole survey
     * @throws FinishDataForSynchronizationException when the survey's general data or a vessel's
     *                                               data are incomplete (nothing is changed then)
     */
    public void terminateObservedLocation(Integer observationId, List<String> vesselCodes)
            throws FinishDataForSynchronizationException {
        // getObservation returns null for a null or unknown id, which is reported as a technical
        // error and not as a completeness error.
        ObservationDTO observation = getObservation(observationId);
        if (observation == null) {
            throw new ObsdebTechnicalException("No survey of id " + observationId);
        }
        // A null or empty list of codes terminates the whole survey, including its general data.
        boolean wholeSurvey = vesselCodes == null || vesselCodes.isEmpty();

        // The general data are checked first, before anything is read or changed, only when the
        // whole survey is terminated; for some vessels they are checked later, inside the
        // transaction.
        if (wholeSurvey) {
            checkObservationComplete(observation);
        }

        // The vessels are read together with their trip and calendar state; filtering by code
        // keeps only the vessels that were asked for.
        List<VesselOnSiteDTO> vessels = new ArrayList<>();
        for (VesselOnSiteDTO vesselOnSite : getVesselOnSiteList(observationId)) {
            if (wholeSurvey || vesselCodes.contains(vesselOnSite.getVessel().getCode())) {
                vessels.add(vesselOnSite);
            }
        }
        // Codes that match no vessel of the survey are reported with the survey under a null key,
        // and nothing is changed.
        if (!wholeSurvey && vessels.isEmpty()) {
            Multimap<VesselDTO, ObsdebEntity> entities = ArrayListMultimap.create();
            entities.put(null, observation);
            throw new FinishDataForSynchronizationException(FinishDataForSynchronizationException.CONTEXT.OBSERVED_LOCATION,
                    ERROR_NO_VESSEL, entities);
        }

        // a vessel observed (not refused) whose fishing trips or calendar were started and not completed
        Multimap<VesselDTO, ObsdebEntity> incomplete = ArrayListMultimap.create();
        // A vessel whose observation was refused is not checked; NONE (nothing entered) and
        // COMPLETE both pass, only INCOMPLETE fails.
        for (VesselOnSiteDTO vesselOnSite : vessels) {
            if (!Boolean.TRUE.equals(vesselOnSite.getHasRefusedObservation())
                    && EditStatus.INCOMPLETE.equals(vesselOnSite.getFishingTripEditStatus())) {
                incomplete.put(vesselOnSite.getVessel(), vesselOnSite);
            }
        }
        // The trip check throws before the calendar check runs, so a vessel with both problems is
        // first reported for its trips.
        if (!incomplete.isEmpty()) {
            throw new FinishDataForSynchronizationException(FinishDataForSynchronizationException.CONTEXT.LANDING,
                    ERROR_LANDING_INCOMPLETE, incomplete);
        }
        // The same multimap is reused; it is empty here, because the trip check above threw
        // otherwise.
        for (VesselOnSiteDTO vesselOnSite : vessels) {
            if (!Boolean.TRUE.equals(vesselOnSite.getHasRefusedObservation())
                    && EditStatus.INCOMPLETE.equals(vesselOnSite.getCalendarEditStatus())) {
                incomplete.put(vesselOnSite.getVessel(), vesselOnSite);
            }
        }
        // As for the trips, a refused vessel or a calendar never started does not block the
        // termination.
        if (!incomplete.isEmpty()) {
            throw new FinishDataForSynchronizationException(FinishDataForSynchronizationException.CONTEXT.ACTIVITY_CALENDAR,
                    ERROR_CALENDAR_INCOMPLETE, incomplete);
        }

        // All checks have passed; every status change below is made in a single transaction.
        Connection conn = getConnection();
        inTransaction(conn, () -> {
            for (VesselOnSiteDTO vesselOnSite : vessels) {
                // A vessel already exported keeps its status, and its trips and calendar are not
                // touched.
                if (SYNCHRONIZED.equals(vesselOnSite.getSynchronizationStatus())) {
                    continue;
                }
                execute(conn, "UPDATE landing SET synchronization_status = ?, update_date = ? WHERE id = ?",
                        READY_TO_SYNCHRONIZE, now(), vesselOnSite.getId());
                // The table names come from this fixed array, not from the caller; rows already
                // SYNC stay SYNC, and any other status becomes READY_TO_SYNCHRONIZE.
                for (String table : new String[]{"fishing_trip", "activity_calendar"}) {
                    execute(conn, "UPDATE " + table + " SET synchronization_status = ? WHERE observed_location_id = ? "
                            + "AND vessel_code = ? AND synchronization_status <> ?",
                            READY_TO_SYNCHRONIZE, observationId, vesselOnSite.getVessel().getCode(), SYNCHRONIZED);
                }
            }
            // For the whole survey, the general data were checked at the start and every vessel
            // was just updated, so the survey is ready right away, even when it has no vessel.
            boolean allReady = wholeSurvey;
            if (!allReady) {
                // Counts the vessels of the survey that are neither ready nor synchronized; this
                // includes the vessels updated above, which are seen within the same transaction.
                try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM landing "
                        + "WHERE observed_location_id = ? AND synchronization_status NOT IN (?, ?)")) {
                    ps.setInt(1, observationId);
                    ps.setString(2, READY_TO_SYNCHRONIZE);
                    ps.setString(3, SYNCHRONIZED);
                    try (ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        allReady = rs.getInt(1) == 0;
                    }
                }
                // The last vessel made ready also makes the survey ready, but only if its general
                // data are complete; the exception is caught because here it only means the survey
                // stays as it is.
                if (allReady) {
                    try {
                        checkObservationComplete(observation);
                    } catch (FinishDataForSynchronizationException e) {
                        // the vessels are ready, the survey's general data stay to complete
                        allReady = false;
                    }
                }
            }
            // An exported survey is not set back to ready; otherwise the survey and all its port
            // statuses are marked ready together.
            if (allReady && !SYNCHRONIZED.equals(observation.getSynchronizationStatus())) {
                execute(conn, "UPDATE observed_location SET synchronization_status = ?, update_date = ? WHERE id = ?",
                        READY_TO_SYNCHRONIZE, now(), observationId);
                // Port statuses have no separate check and follow the survey: all of them are set,
                // whatever their previous status.
                execute(conn, "UPDATE port_status SET synchronization_status = ? WHERE observed_location_id = ?",
                        READY_TO_SYNCHRONIZE, observationId);
            }
        });
    }

    /** Checks the general data of a survey: start date, landing location, observers. */
    private void checkObservationComplete(ObservationDTO observation) throws FinishDataForSynchronizationException {
        // An empty observer list counts as missing. The end date, the recorder and the vessels are
        // not part of this check.
        boolean complete = observation.getStartDate() != null
                && observation.getLandingLocation() != null
                && observation.getObservers() != null && !observation.getObservers().isEmpty();
        if (!complete) {
            Multimap<VesselDTO, ObsdebEntity> entities = ArrayListMultimap.create();
            entities.put(null, observation);
            throw new FinishDataForSynchronizationException(FinishDataForSynchronizationException.CONTEXT.OBSERVED_LOCATION,
                    ERROR_OBSERVED_LOCATION_INCOMPLETE, entities);
        }
    }

    // ------------------------------------------------------------------------------------------
    // reading
    // ------------------------------------------------------------------------------------------

    private List<ObservationDTO> queryObservations(Connection conn, ReferentialResolver refs, String sql, Object... parameters) {
        // parentIds stores each row's parent id, so the parents are read after the main result set
        // is closed, one query per parent.
        List<ObservationDTO> result = new ArrayList<>();
        // Linked to keep the order of the rows, though the loop below goes through result itself.
        Map<Integer, Integer> parentIds = new LinkedHashMap<>();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            setParameters(ps, parameters);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ObservationDTO observation = ObsdebBeanFactory.newObservationDTO();
                    observation.setId(rs.getInt(1));
                    observation.setSurveyType(toSurveyType(rs.getString(2)));
                    observation.setStartDate(toDate(rs.getTimestamp(3)));
                    observation.setEndDate(toDate(rs.getTimestamp(4)));
                    observation.setLandingLocation(refs.storedLocation(getInteger(rs, 5)));
                    // getInteger keeps a NULL parent as null, and only surveys with a parent are
                    // recorded.
                    Integer parentId = getInteger(rs, 6);
                    if (parentId != null) {
                        parentIds.put(observation.getId(), parentId);
                    }
                    observation.setSamplingStrataRef(rs.getString(7));
                    observation.setRecorderPerson(refs.person(getInteger(rs, 8)));
                    observation.setComment(rs.getString(9));
                    observation.setSynchronizationStatus(rs.getString(10));
                    result.add(observation);
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the surveys", e);
        }
        // No survey means no observer and no parent query.
        if (result.isEmpty()) {
            return result;
        }
        // One statement is prepared and run again for each survey; persons the referential
        // resolver cannot find are dropped from the observer list.
        try (PreparedStatement ps = conn.prepareStatement("SELECT person_id FROM observed_location_observer "
                + "WHERE observed_location_id = ? ORDER BY rank_order")) {
            for (ObservationDTO observation : result) {
                List<PersonDTO> observers = new ArrayList<>();
                ps.setInt(1, observation.getId());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        PersonDTO person = refs.person(rs.getInt(1));
                        if (person != null) {
                            observers.add(person);
                        }
                    }
                }
                observation.setObservers(observers);
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the observers", e);
        }
        // The parent query selects NULL in the parent column, so a recursive call records no
        // parent and the recursion always stops after one level.
        for (ObservationDTO observation : result) {
            Integer parentId = parentIds.get(observation.getId());
            if (parentId != null) {
                // the parent's own parent is not read
                List<ObservationDTO> parents = queryObservations(conn, refs, "SELECT o.id, o.survey_type, o.start_date, "
                        + "o.end_date, o.landing_location_id, NULL, o.sampling_strata_ref, o.recorder_person_id, o.comments, "
                        + "o.synchronization_status FROM observed_location o WHERE o.id = ?", parentId);
                observation.setParentObservation(parents.isEmpty() ? null : parents.get(0));
            }
        }
        return result;
    }

    /**
     * Reads the columns of LANDING_COLUMNS by position; the trip and calendar state are set to
     * NONE here and completed later by fillActivityInfo.
     */
    private VesselOnSiteDTO readVesselOnSite(ResultSet rs, ReferentialResolver refs) throws SQLException {
        VesselOnSiteDTO result = ObsdebBeanFactory.newVesselOnSiteDTO();
        result.setId(rs.getInt(1));
        // A copy of the referential vessel is used, so setting the type observed in this survey
        // changes only this bean.
        VesselDTO vessel = refs.vesselCopy(rs.getString(3));
        Integer vesselTypeId = getInteger(rs, 4);
        if (vesselTypeId != null) {
            // the type seen in the survey
            vessel.setType(refs.vesselType(vesselTypeId));
        }
        result.setVessel(vessel);
        // rs.getInt gives 0 for a NULL rank, and booleans read from NULL give false.
        result.setRankOrder(rs.getInt(5));
        result.setLatestObservationDate(toDate(rs.getTimestamp(6)));
        result.setHasRefusedObservation(rs.getBoolean(7));
        result.setHasInactiveCalendar(rs.getBoolean(8));
        result.setMainMetier(refs.metier(getInteger(rs, 9)));
        result.setVesselSituation(refs.qualitativeValue(getInteger(rs, 10)));
        result.setSynchronizationStatus(rs.getString(11));
        result.setFishingTripEditStatus(EditStatus.NONE);
        result.setCalendarEditStatus(EditStatus.NONE);
        result.setReadeable(true);
        // Any vessel may be read, but one that is already exported cannot be written.
        result.setWriteable(!SYNCHRONIZED.equals(result.getSynchronizationStatus()));
        return result;
    }

    /**
     * Fills in the activity entered for each observed vessel in the tables of the landing screens
     * ({@code db/schema-activity.sql}): its fishing trips (number, the latest one, their state) and
     * its activity calendar. A fishing trip is complete when it has an effort (or "no effort") and
     * a catch (or "no catch"); a calendar when it has a metier or the vessel was inactive.
     */
    private void fillActivityInfo(Connection conn, List<VesselOnSiteDTO> vesselsOnSite) {
        // An empty list needs no statement, so none is prepared.
        if (vesselsOnSite.isEmpty()) {
            return;
        }
        // The boolean column of the trip query is true when the trip has an effort group or
        // no_effort, and a catch or no_catch; trips come newest first, so the first row is the
        // latest one.
        try (PreparedStatement trips = conn.prepareStatement("SELECT t.id, t.synchronization_status, "
                + "(t.no_effort OR EXISTS (SELECT 1 FROM fishing_operation_group g WHERE g.fishing_trip_id = t.id)) "
                + "AND (t.no_catch OR EXISTS (SELECT 1 FROM landed_catch c WHERE c.fishing_trip_id = t.id)) "
                + "FROM fishing_trip t WHERE t.observed_location_id = ? AND t.vessel_code = ? "
                + "ORDER BY t.start_date_time DESC, t.id DESC");
             PreparedStatement calendars = conn.prepareStatement("SELECT a.id, a.synchronization_status, "
                     + "EXISTS (SELECT 1 FROM activity_calendar_metier m WHERE m.calendar_id = a.id) "
                     + "FROM activity_calendar a WHERE a.observed_location_id = ? AND a.vessel_code = ?")) {
            // Both statements are prepared once and run again for each vessel, keyed by the survey
            // id and the vessel code.
            for (VesselOnSiteDTO vesselOnSite : vesselsOnSite) {
                // The survey id is read again from the landing row of each vessel, through the
                // connection given here.
                Integer observationId = getObservationIdByLandingId(conn, vesselOnSite.getId());
                String vesselCode = vesselOnSite.getVessel().getCode();

                trips.setInt(1, observationId);
                trips.setString(2, vesselCode);
                // count is the number of trips; complete stays true only if every trip is
                // complete, and status holds the worst status of the trips.
                int count = 0;
                boolean complete = true;
                String status = null;
                try (ResultSet rs = trips.executeQuery()) {
                    while (rs.next()) {
                        // Only the first row, the latest trip, sets the trip id shown for the
                        // vessel.
                        if (count++ == 0) {
                            vesselOnSite.setFishingTripId(rs.getInt(1));
                        }
                        // Example: trips with the statuses SYNC, then READY_TO_SYNCHRONIZE, then
                        // DIRTY end with DIRTY, so one trip still to export shows for the whole
                        // vessel.
                        status = worstStatus(status, rs.getString(2));
                        complete &= rs.getBoolean(3);
                    }
                }
                vesselOnSite.setFishingTripsNb(count);
                vesselOnSite.setFishingTripSynchronizationStatus(status);
                // No trip gives NONE; a single incomplete trip makes the whole vessel INCOMPLETE,
                // which terminateObservedLocation refuses unless the observation was refused.
                vesselOnSite.setFishingTripEditStatus(count == 0 ? EditStatus.NONE
                        : complete ? EditStatus.COMPLETE : EditStatus.INCOMPLETE);

                calendars.setInt(1, observationId);
                calendars.setString(2, vesselCode);
                try (ResultSet rs = calendars.executeQuery()) {
                    // Only the first calendar row is read; when there is none, the calendar fields
                    // keep the NONE status set by readVesselOnSite.
                    if (rs.next()) {
                        vesselOnSite.setCalendarId(rs.getInt(1));
                        vesselOnSite.setCalendarSynchronizationStatus(rs.getString(2));
                        // A calendar without a metier still counts as complete when the vessel was
                        // marked inactive.
                        boolean calendarComplete = rs.getBoolean(3) || Boolean.TRUE.equals(vesselOnSite.getHasInactiveCalendar());
                        vesselOnSite.setCalendarEditStatus(calendarComplete ? EditStatus.COMPLETE : EditStatus.INCOMPLETE);
                    }
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the activity of the observed vessels", e);
        }
    }

    /** Of two synchronization states, the one furthest from synchronized (null: none). */
    private static String worstStatus(String current, String other) {
        // Null means "no status yet": the other value is taken, so the first trip read sets the
        // status.
        if (current == null || other == null) {
            return current == null ? other : current;
        }
        // SYNC ranks lowest: any other status replaces it.
        if (SYNCHRONIZED.equals(current)) {
            return other;
        }
        // READY_TO_SYNCHRONIZE yields to everything except SYNC, so for example READY with DIRTY
        // gives DIRTY.
        if (READY_TO_SYNCHRONIZE.equals(current) && !SYNCHRONIZED.equals(other)) {
            return other;
        }
        // Any other current value, such as a dirty code, is kept, so the first edited status read
        // wins.
        return current;
    }

    /**
     * A separate version on a given connection, which lets fillActivityInfo propagate SQLException
     * to its own handler; an unknown landing gives null.
     */
    private static Integer getObservationIdByLandingId(Connection conn, Integer landingId) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT observed_location_id FROM landing WHERE id = ?")) {
            ps.setInt(1, landingId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : null;
            }
        }
    }

    /** Deletes an observed vessel of a survey with the activity entered for it. */
    private static void deleteLanding(Connection conn, int observationId, String vesselCode) {
        // The trips and the calendar go first, then the landing row; all three are matched by
        // survey id and vessel code, not by landing id.
        execute(conn, "DELETE FROM fishing_trip WHERE observed_location_id = ? AND vessel_code = ?", observationId, vesselCode);
        execute(conn, "DELETE FROM activity_calendar WHERE observed_location_id = ? AND vessel_code = ?", observationId, vesselCode);
        // Called inside a transaction by both of its callers, so the three deletes are committed
        // or rolled back together.
        execute(conn, "DELETE FROM landing WHERE observed_location_id = ? AND vessel_code = ?", observationId, vesselCode);
    }

    /** The RecordedItemHistoryDTO of a survey (without vessel). */
    private static RecordedItemHistoryDTO toHistory(ObservationDTO observation) {
        // Both the row id and the object id are the survey id; the vessel rows in the history list
        // then replace the id with the landing id.
        RecordedItemHistoryDTO row = ObsdebBeanFactory.newRecordedItemHistoryDTO();
        row.setId(observation.getId());
        row.setObjectId(observation.getId());
        row.setSurveyType(observation.getSurveyType());
        row.setStartDate(observation.getStartDate());
        row.setEndDate(observation.getEndDate());
        row.setLocation(observation.getLandingLocation());
        // The observers are copied into a new list, so changing the row's list does not change the
        // survey bean.
        row.setObservers(observation.getObservers() == null ? new ArrayList<>() : new ArrayList<>(observation.getObservers()));
        row.setRecorderPerson(observation.getRecorderPerson());
        row.setSamplingStrataRef(observation.getSamplingStrataRef());
        row.setSynchronizationStatus(observation.getSynchronizationStatus());
        row.setComment(observation.getComment());
        return row;
    }

    // ------------------------------------------------------------------------------------------
    // filters
    // ------------------------------------------------------------------------------------------

    /** The status codes of the history states, null for null. */
    private static Set<String> toStatusCodes(List<String> states) {
        // The caller passes null only for a null or empty list, so an empty list given here gives
        // an empty set, which filters everything out.
        if (states == null) {
            return null;
        }
        Set<String> result = new HashSet<>();
        {
            for (String state : states) {
                // Both the short name used by the history screen and the full status code are
                // accepted.
                if ("READY_TO_SYNC".equals(state) || READY_TO_SYNCHRONIZE.equals(state)) {
                    result.add(READY_TO_SYNCHRONIZE);
                } else if ("SYNC".equals(state)) {
                    result.add(SYNCHRONIZED);
                } else if ("DIRTY".equals(state)) {
                    // DIRTY means the configured dirty code, which is the one saved rows carry.
                    result.add(getDirtyStatus());
                } else if (state != null) {
                    // Any other non-null value is used as a status code unchanged; null entries
                    // are ignored.
                    result.add(state);
                }
            }
        }
        return result;
    }

    /** The survey types of the history data types, null for null. */
    private static Set<ObsdebSurveyType> toSurveyTypes(List<String> dataTypes) {
        if (dataTypes == null) {
            return null;
        }
        // Linked so that the IN placeholders are bound in the order the types were given.
        Set<ObsdebSurveyType> result = new java.util.LinkedHashSet<>();
        {
            for (String dataType : dataTypes) {
                if ("Observation".equals(dataType)) {
                    result.add(ObsdebSurveyType.OBSERVATION);
                } else if ("PhoneSurvey".equals(dataType)) {
                    result.add(ObsdebSurveyType.PHONE_SURVEY);
                } else if ("Oppsurvey".equals(dataType)) {
                    result.add(ObsdebSurveyType.OPPORTUNISTIC_SURVEY);
                } else if (dataType != null) {
                    // Any other value must be the exact name of an ObsdebSurveyType constant, or
                    // valueOf throws IllegalArgumentException.
                    result.add(ObsdebSurveyType.valueOf(dataType));
                }
            }
        }
        return result;
    }

    /** True when the filter is blank or found (ignoring case) in the value. */
    private static boolean contains(String value, String filter) {
        // A null or blank filter matches everything, including a null value.
        if (StringUtils.isBlank(filter)) {
            return true;
        }
        // Only the filter is trimmed; both sides are lowercased with Locale.ROOT, so the result
        // does not depend on the default locale. For example, the filter " port " matches the
        // value "Portsmouth".
        return value != null && value.toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean containsPerson(PersonDTO person, String filter) {
        if (StringUtils.isBlank(filter)) {
            return true;
        }
        // The filter is tried on the last name, on the first name, and on both joined with one
        // space in either order, so a full name typed in either order matches; null name parts
        // become empty.
        return person != null && (contains(person.getLastname(), filter) || contains(person.getFirstname(), filter)
                || contains(StringUtils.defaultString(person.getFirstname()) + " " + StringUtils.defaultString(person.getLastname()), filter)
                || contains(StringUtils.defaultString(person.getLastname()) + " " + StringUtils.defaultString(person.getFirstname()), filter));
    }

    private static boolean containsAnyPerson(Collection<PersonDTO> persons, String filter) {
        if (StringUtils.isBlank(filter)) {
            return true;
        }
        // A null or empty observer list never matches a non-blank filter.
        if (persons != null) {
            for (PersonDTO person : persons) {
                if (containsPerson(person, filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsLocation(LocationDTO location, String filter) {
        if (StringUtils.isBlank(filter)) {
            return true;
        }
        return location != null && (contains(location.getLabel(), filter) || contains(location.getName(), filter));
    }

    /** True when the vessel's survey types (comma-separated names, null for all) hold the type. */
    static boolean acceptsSurveyType(String vesselSurveyTypes, ObsdebSurveyType surveyType) {
        // A blank list or a null type accepts the vessel, so vessels with no survey types are
        // never filtered out.
        if (StringUtils.isBlank(vesselSurveyTypes) || surveyType == null) {
            return true;
        }
        // Each name is trimmed and compared exactly, with case; for example "OBSERVATION,
        // PHONE_SURVEY" accepts PHONE_SURVEY.
        for (String name : vesselSurveyTypes.split(",")) {
            if (surveyType.name().equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // JDBC
    // ------------------------------------------------------------------------------------------

    private static Connection getConnection() {
        // Every method asks for the connection again; transactions rely on inTransaction and its
        // callers working on the same connection object.
        return ObsdebServiceLocator.instance().getPersistenceService().getConnection();
    }

    /**
     * The configured code wins when it is present and not blank; without configuration, or with a
     * blank code, DIRTY is used.
     */
    private static String getDirtyStatus() {
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        String status = config == null ? null : config.getDirtySynchronizationStatusCode();
        return StringUtils.isBlank(status) ? DIRTY : status;
    }

    /** Work run in one transaction. */
    @FunctionalInterface
    interface SqlWork {
        void run() throws SQLException;
    }

    /** Runs the work in a transaction (committed, or rolled back on failure). */
    static void inTransaction(Connection conn, SqlWork work) {
        // Defaults to true so the finally block still has a value to restore when getAutoCommit
        // itself fails.
        boolean autoCommit = true;
        try {
            autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            work.run();
            conn.commit();
        } catch (SQLException | RuntimeException e) {
            // A failed rollback is only logged, so the original error, not the rollback error,
            // reaches the caller.
            try {
                conn.rollback();
            } catch (SQLException rollbackError) {
                log.error("Could not roll back", rollbackError);
            }
            // An ObsdebTechnicalException thrown by the work is rethrown as it is; SQL errors and
            // other runtime errors are wrapped with their message.
            if (e instanceof ObsdebTechnicalException) {
                throw (ObsdebTechnicalException) e;
            }
            throw new ObsdebTechnicalException("Could not save the data: " + e.getMessage(), e);
        } finally {
            // The previous auto-commit mode is restored after the commit or rollback, so a
            // caller's surrounding mode is not changed.
            try {
                conn.setAutoCommit(autoCommit);
            } catch (SQLException e) {
                log.error("Could not restore the auto-commit", e);
            }
        }
    }

    /**
     * Returns the number of rows changed and turns an SQLException into an
     * ObsdebTechnicalException that shows the SQL text.
     */
    static int execute(Connection conn, String sql, Object... parameters) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            setParameters(ps, parameters);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not run " + sql + ": " + e.getMessage(), e);
        }
    }

    /**
     * Parameters are bound by position, starting at 1, in the order given.
     */
    static void setParameters(PreparedStatement ps, Object... parameters) throws SQLException {
        for (int i = 0; i < parameters.length; i++) {
            Object value = parameters[i];
            // A java.util.Date that is not already a Timestamp is converted, so setObject receives
            // a JDBC type; other values, null included, are passed unchanged.
            if (value instanceof Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            }
            // A null value goes through setObject without a type; setId and setTimestamp are used
            // where a typed NULL is needed.
            ps.setObject(i + 1, value);
        }
    }

    /**
     * Binds positions 1 to 10 in the column order shared by the INSERT and the UPDATE of
     * saveObservation.
     */
    private static void setObservationParameters(PreparedStatement ps, ObservationDTO observation) throws SQLException {
        ps.setString(1, observation.getSurveyType().name());
        setTimestamp(ps, 2, observation.getStartDate());
        setTimestamp(ps, 3, observation.getEndDate());
        setId(ps, 4, observation.getLandingLocation());
        setId(ps, 5, observation.getParentObservation());
        ps.setString(6, StringUtils.trimToNull(observation.getSamplingStrataRef()));
        setId(ps, 7, observation.getRecorderPerson());
        ps.setString(8, StringUtils.trimToNull(observation.getComment()));
        ps.setString(9, observation.getSynchronizationStatus());
        // The update date is always the current time, set here for both statements.
        ps.setTimestamp(10, now());
    }

    /** The stored values of an observed vessel, in the order of the landing query. */
    private static List<Object> landingValues(VesselOnSiteDTO vesselOnSite) {
        // Must list the same values in the same order as storedValues in saveVesselOnSiteList, or
        // every vessel will be seen as changed and marked as edited.
        Date date = vesselOnSite.getLatestObservationDate();
        // The booleans are normalised as in setLandingParameters, and the date is rebuilt as a
        // plain Date so it compares by time with the stored value.
        return java.util.Arrays.asList(idOf(vesselOnSite.getVessel().getType()), vesselOnSite.getRankOrder(),
                date == null ? null : new Date(date.getTime()),
                Boolean.TRUE.equals(vesselOnSite.getHasRefusedObservation()),
                Boolean.TRUE.equals(vesselOnSite.getHasInactiveCalendar()),
                idOf(vesselOnSite.getMainMetier()), idOf(vesselOnSite.getVesselSituation()));
    }

    /**
     * Null entities give null, which compares equal to a NULL column read by getInteger.
     */
    private static Integer idOf(ObsdebEntity entity) {
        return entity == null ? null : entity.getId();
    }

    /**
     * Binds positions 1 to 9, shared by the landing INSERT and UPDATE; the caller binds the survey
     * id, the code and, for the update, the id.
     */
    private static void setLandingParameters(PreparedStatement ps, VesselOnSiteDTO vesselOnSite) throws SQLException {
        setId(ps, 1, vesselOnSite.getVessel().getType());
        ps.setInt(2, vesselOnSite.getRankOrder());
        setTimestamp(ps, 3, vesselOnSite.getLatestObservationDate());
        ps.setBoolean(4, Boolean.TRUE.equals(vesselOnSite.getHasRefusedObservation()));
        ps.setBoolean(5, Boolean.TRUE.equals(vesselOnSite.getHasInactiveCalendar()));
        setId(ps, 6, vesselOnSite.getMainMetier());
        setId(ps, 7, vesselOnSite.getVesselSituation());
        // Every insert or update marks the landing as edited again with the configured dirty code.
        ps.setString(8, getDirtyStatus());
        ps.setTimestamp(9, now());
    }

    /**
     * An entity without id is written as NULL, like a missing entity.
     */
    private static void setId(PreparedStatement ps, int index, ObsdebEntity entity) throws SQLException {
        if (entity == null || entity.getId() == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            ps.setInt(index, entity.getId());
        }
    }

    /**
     * A null date is written as a NULL of type TIMESTAMP.
     */
    private static void setTimestamp(PreparedStatement ps, int index, Date date) throws SQLException {
        if (date == null) {
            ps.setNull(index, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(index, new Timestamp(date.getTime()));
        }
    }

    /**
     * Reads the first generated key; a statement that returned no key becomes an SQLException,
     * which inTransaction rolls back.
     */
    private static Integer generatedId(PreparedStatement ps) throws SQLException {
        try (ResultSet keys = ps.getGeneratedKeys()) {
            if (!keys.next()) {
                throw new SQLException("No generated id");
            }
            return keys.getInt(1);
        }
    }

    /**
     * rs.getInt returns 0 for NULL, so wasNull is checked right after the read to tell NULL from a
     * real 0.
     */
    static Integer getInteger(ResultSet rs, int index) throws SQLException {
        int value = rs.getInt(index);
        // wasNull refers to the last column read, so no other column may be read between these two
        // lines.
        return rs.wasNull() ? null : value;
    }

    /**
     * Converts to a plain java.util.Date, so the beans never hold a Timestamp.
     */
    private static Date toDate(Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    /**
     * Taken again at each call, so the rows written in one transaction may carry slightly
     * different update dates.
     */
    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * A stored type that is not a constant name makes valueOf throw IllegalArgumentException.
     */
    private static ObsdebSurveyType toSurveyType(String name) {
        return name == null ? null : ObsdebSurveyType.valueOf(name);
    }

    /**
     * Builds count question marks joined with ", "; 2 gives "?, ?". A count of 0 is not passed,
     * because an empty set of types is turned into null first.
     */
    private static String placeholders(int count) {
        return String.join(", ", java.util.Collections.nCopies(count, "?"));
    }

    /**
     * COUNT(*) always returns one row, so rs.next() is not checked.
     */
    private static int countLandings(Connection conn, int observationId) {
        try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM landing WHERE observed_location_id = ?")) {
            ps.setInt(1, observationId);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not count the vessels of survey " + observationId, e);
        }
    }

    /**
     * @param surveyType a survey type, may be null
     * @return the code of the program recording that type of survey
     */
    public String getProgramCodeForSurveyType(ObsdebSurveyType surveyType) {
        // Returns the same program code for every survey type, null included.
        return PROGRAM_CODE;
    }
}
