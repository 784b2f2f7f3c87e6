/*
 * Reads and writes the vessel referential on the shared connection of ReferentialJdbc. Searches
 * collect WHERE clauses and their parameters in a Criteria object and append them to one common
 * SELECT, whose aliased columns are turned into VesselDTO beans by the vessel mapper. The
 * temporary-vessel operations look vessels up again by code before acting. They find the data
 * columns that refer to a vessel through INFORMATION_SCHEMA; isVesselUsed and
 * replaceTemporaryVessel scan those columns. replaceTemporaryVessel runs its updates with
 * auto-commit off and rolls back if any of them fails.
 */
package fr.lorlerex.allegro.obsdeb.service.referential.vessel;

import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_DISABLE;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_TEMPORARY;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.list;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.single;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.update;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The vessels of the local database: searches, vessel types and owners, and the temporary
 * vessels (status 'TEMPORARY', negative ids and codes 'TMP-n' when created here, see
 * schema-referential.sql): list, save, delete when unused, replace by a real vessel.
 * <p>
 * The uses of a vessel are the rows of the data tables having a column vessel_code (or
 * vessel_id), found through INFORMATION_SCHEMA; the survey types come from the observed
 * locations of the landings (schema-observation.sql: landing.vessel_code,
 * landing.observed_location_id, observed_location.survey_type).
 */
public class VesselService {

    /**
     * Used only for the debug lines of the replacement.
     */
    private static final Log log = LogFactory.getLog(VesselService.class);

    /** Prefix of the codes of the temporary vessels created here. */
    public static final String TEMPORARY_CODE_PREFIX = "TMP-";

    /** Tables of the referential that hold vessel columns but are not uses of a vessel. */
    private static final Set<String> REFERENTIAL_TABLES = Set.of("VESSEL", "VESSEL_OWNER_PERIOD");

    /**
     * The joined columns are aliased with the prefixes vt_, rl_, fl_ and bl_ so that the mapper
     * can call ReferentialJdbc.location with each prefix. LEFT JOINs keep vessels with no type or
     * location; those joins give a null id, which maps to a null bean. Callers append their WHERE
     * clause and order, and findVesselByPortParentLocation puts a WITH clause in front.
     */
    private static final String VESSEL_SELECT = "SELECT v.id, v.code, v.name, v.registration_code,"
            + " v.int_registration_code, v.registration_start_date, v.registration_end_date, v.status_code,"
            + " vt.id AS vt_id, vt.label AS vt_label, vt.name AS vt_name,"
            + " rl.id AS rl_id, rl.label AS rl_label, rl.name AS rl_name,"
            + " fl.id AS fl_id, fl.label AS fl_label, fl.name AS fl_name,"
            + " bl.id AS bl_id, bl.label AS bl_label, bl.name AS bl_name"
            + " FROM vessel v"
            + " LEFT JOIN vessel_type vt ON vt.id = v.vessel_type_id"
            + " LEFT JOIN location rl ON rl.id = v.registration_location_id"
            + " LEFT JOIN location fl ON fl.id = v.flag_location_id"
            + " LEFT JOIN location bl ON bl.id = v.base_port_location_id";

    /**
     * The code comes last so that vessels sharing a registration code and a name still sort in a
     * stable order.
     */
    private static final String VESSEL_ORDER = " ORDER BY v.registration_code, v.name, v.code";

    protected ObsdebConfiguration getConfig() {
        return ObsdebConfiguration.getInstance();
    }

    // ------------------------------------------------------------------ vessel types and owners

    public List<VesselTypeDTO> getAllVesselType() {
        // Unlike the referential service, the disabled code is bound as a parameter here, with the
        // same effect: enabled and temporary types are returned.
        return list("SELECT id, label, name FROM vessel_type WHERE status_code <> ? ORDER BY label", rs -> {
            VesselTypeDTO type = ObsdebBeanFactory.newVesselTypeDTO();
            type.setId(rs.getInt("id"));
            type.setLabel(rs.getString("label"));
            type.setName(rs.getString("name"));
            return type;
        }, STATUS_DISABLE);
    }

    /**
     * The owner of a vessel at a date (null: today, or else the latest owner), null when unknown.
     */
    public VesselOwnerDTO getVesselOwner(String vesselCode, Date date) {
        if (vesselCode == null) {
            return null;
        }
        // With no date given, today's periods are searched first.
        Date day = date == null ? new Date() : date;
        String sql = "SELECT o.id, o.firstname, o.lastname FROM vessel_owner o"
                + " JOIN vessel_owner_period p ON p.vessel_owner_id = o.id"
                + " JOIN vessel v ON v.id = p.vessel_id WHERE v.code = ?";
        // Keeps the periods that cover the day, ending on that day or later, or open-ended. single
        // takes the first row of the descending start order, so the most recently started covering
        // period wins.
        VesselOwnerDTO owner = single(sql + " AND p.start_date <= ? AND (p.end_date IS NULL OR p.end_date >= ?)"
                        + " ORDER BY p.start_date DESC", VesselService::vesselOwner,
                vesselCode, ReferentialJdbc.toSqlDate(day), ReferentialJdbc.toSqlDate(day));
        // The fallback runs only when no date was given: it returns the owner of the latest period
        // even if that period has ended. An explicit date never falls back.
        if (owner == null && date == null) {
            owner = single(sql + " ORDER BY p.start_date DESC", VesselService::vesselOwner, vesselCode);
        }
        return owner;
    }

    // ------------------------------------------------------------------ searches

    public VesselDTO getVesselByCode(String code) {
        // Exact match on the code with no status filter, so temporary and disabled vessels are
        // found too.
        return code == null ? null : single(VESSEL_SELECT + " WHERE v.code = ?", VesselService::vessel, code);
    }

    /**
     * The vessels matching every given criterion (null or blank criteria are ignored).
     *
     * @param statusCode  only vessels of this status; null for the enabled and temporary ones
     * @param surveyTypes only vessels that can be observed in each of these survey types
     * @param fpcOnly     only the vessels of the small coastal fleet
     */
    public List<VesselDTO> findVessel(LocationDTO flagLocation, LocationDTO registrationLocation,
                                      LocationDTO basePortLocation, String code, String registrationCode,
                                      String name, VesselTypeDTO type, String statusCode,
                                      List<ObsdebSurveyType> surveyTypes, boolean fpcOnly) {
        Criteria criteria = new Criteria();
        // Each location criterion is added only when the bean and its id are non-null.
        criteria.equal("v.flag_location_id", flagLocation);
        criteria.equal("v.registration_location_id", registrationLocation);
        criteria.equal("v.base_port_location_id", basePortLocation);
        addCommonCriteria(criteria, code, registrationCode, name, type, statusCode, surveyTypes, fpcOnly);
        // criteria.params() gives the parameters in the order their clauses were added, which
        // matches the order of the question marks in the WHERE text.
        return list(VESSEL_SELECT + criteria.where() + VESSEL_ORDER, VesselService::vessel, criteria.params());
    }

    /**
     * As {@link #findVessel}, the location criterion being a base port below the given location
     * (at any depth) or the location itself.
     */
    public List<VesselDTO> findVesselByPortParentLocation(LocationDTO parentLocation, String code,
                                                          String registrationCode, String name, VesselTypeDTO type,
                                                          String statusCode, List<ObsdebSurveyType> surveyTypes,
                                                          boolean fpcOnly) {
        Criteria criteria = new Criteria();
        String with = "";
        // The WITH clause comes before the SELECT in the SQL text, so its question mark is the
        // first one. Its parameter must therefore be added to the list before any other criterion.
        if (parentLocation != null && parentLocation.getId() != null) {
            // Unlike getLocationsByLevelAndParent, the tree starts at the location itself. A
            // vessel whose base port is the given location therefore matches too.
            with = "WITH RECURSIVE tree (id) AS (SELECT id FROM location WHERE id = ?"
                    + " UNION ALL SELECT c.id FROM location c JOIN tree t ON c.parent_location_id = t.id) ";
            criteria.params.add(parentLocation.getId());
            criteria.add("v.base_port_location_id IN (SELECT id FROM tree)");
        }
        addCommonCriteria(criteria, code, registrationCode, name, type, statusCode, surveyTypes, fpcOnly);
        return list(with + VESSEL_SELECT + criteria.where() + VESSEL_ORDER, VesselService::vessel, criteria.params());
    }

    /** The vessels whose national or international registration code is one of the given codes. */
    public List<VesselDTO> findVesselByRegistrationCodes(List<String> registrationCodes,
                                                         List<ObsdebSurveyType> surveyTypes) {
        if (registrationCodes == null || registrationCodes.isEmpty()) {
            return new ArrayList<>();
        }
        Criteria criteria = new Criteria();
        // One question mark per code, joined by commas. For example, three codes give "?, ?, ?".
        String marks = StringUtils.repeat("?", ", ", registrationCodes.size());
        criteria.add("(v.registration_code IN (" + marks + ") OR v.int_registration_code IN (" + marks + "))");
        // The codes are added twice, once for each IN list. Three codes therefore bind six
        // parameters.
        criteria.params.addAll(registrationCodes);
        criteria.params.addAll(registrationCodes);
        // Only survey types are filtered here. A null status still keeps enabled and temporary
        // vessels, and the fleet filter is off.
        addCommonCriteria(criteria, null, null, null, null, null, surveyTypes, false);
        return list(VESSEL_SELECT + criteria.where() + VESSEL_ORDER, VesselService::vessel, criteria.params());
    }

    private void addCommonCriteria(Criteria criteria, String code, String registrationCode, String name,
                                   VesselTypeDTO type, String statusCode, List<ObsdebSurveyType> surveyTypes,
                                   boolean fpcOnly) {
        // The code, and later the name, are matched as substrings, ignoring case: the column is
        // uppercased in SQL and the text is trimmed and uppercased in Criteria.contains.
        criteria.contains("UPPER(v.code)", code);
        if (StringUtils.isNotBlank(registrationCode)) {
            // spaces are ignored: "BL 912345" matches "BL912345"
            String pattern = "%" + StringUtils.deleteWhitespace(registrationCode).toUpperCase() + "%";
            // Spaces are removed on both sides, from the stored codes in SQL and from the input
            // above. The same pattern is bound for the national and the international code.
            criteria.add("(REPLACE(UPPER(v.registration_code), ' ', '') LIKE ?"
                    + " OR REPLACE(UPPER(v.int_registration_code), ' ', '') LIKE ?)");
            criteria.params.add(pattern);
            criteria.params.add(pattern);
        }
        criteria.contains("UPPER(v.name)", name);
        criteria.equal("v.vessel_type_id", type);
        if (statusCode == null) {
            // With no status asked, only disabled vessels are excluded.
            criteria.add("v.status_code <> ?");
            criteria.params.add(STATUS_DISABLE);
        } else {
            criteria.add("v.status_code = ?");
            criteria.params.add(statusCode);
        }
        if (surveyTypes != null) {
            // The LinkedHashSet drops duplicate types so that each one adds a single clause. Null
            // and NOT_DEFINED entries add no clause.
            for (ObsdebSurveyType surveyType : new LinkedHashSet<>(surveyTypes)) {
                if (surveyType != null && surveyType != ObsdebSurveyType.NOT_DEFINED) {
                    // Each type adds its own clause, so a vessel must allow every requested type.
                    // A vessel with null survey_types allows all of them. The stored list is
                    // stripped of spaces and wrapped in commas, so whole names match: for example,
                    // "X, Y" becomes ",X,Y,", which matches "%,Y,%" but not a type whose name
                    // merely contains Y.
                    criteria.add("(v.survey_types IS NULL OR ',' || REPLACE(v.survey_types, ' ', '') || ',' LIKE ?)");
                    criteria.params.add("%," + surveyType.name() + ",%");
                }
            }
        }
        if (fpcOnly) {
            criteria.add("v.fpc = TRUE");
        }
    }

    // ------------------------------------------------------------------ temporary vessels

    /** The temporary vessels, by name (a modifiable list). */
    public List<VesselDTO> getTemporaryVessels() {
        // Ordered by name, then code, unlike the searches, which sort by registration code.
        return list(VESSEL_SELECT + " WHERE v.status_code = ? ORDER BY v.name, v.code", VesselService::vessel,
                STATUS_TEMPORARY);
    }

    /**
     * Creates (no code yet) or updates a temporary vessel.
     *
     * @return the vessel as stored, with its id and code
     */
    public VesselDTO saveTemporaryVessel(VesselDTO vessel) {
        // One timestamp is used as update_date for both creation and update.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String code = vessel.getCode();
        // The values are in the same order as the placeholders in the columns string. Blank text
        // is stored as NULL, and a null type or location is stored as a NULL id.
        Object[] values = {
                StringUtils.trimToNull(vessel.getName()),
                StringUtils.trimToNull(vessel.getRegistrationCode()),
                StringUtils.trimToNull(vessel.getIntRegistrationCode()),
                ReferentialJdbc.toSqlDate(vessel.getRegistrationStartDate()),
                ReferentialJdbc.toSqlDate(vessel.getRegistrationEndDate()),
                idOf(vessel.getType()),
                idOf(vessel.getRegistrationLocation()),
                idOf(vessel.getFlagLocation()),
                idOf(vessel.getBasePortLocation()),
                now};
        String columns = "name = ?, registration_code = ?, int_registration_code = ?, registration_start_date = ?,"
                + " registration_end_date = ?, vessel_type_id = ?, registration_location_id = ?,"
                + " flag_location_id = ?, base_port_location_id = ?, update_date = ?";

        if (code == null) {
            // nextTemporaryId returns one below the smallest id, or -1 when no id is negative. For
            // example, a smallest id of -3 gives id -4 and code TMP-4, and an empty or
            // all-positive table gives TMP-1.
            int id = ReferentialJdbc.nextTemporaryId("vessel");
            code = TEMPORARY_CODE_PREFIX + (-id);
            // A new row gets only its id, code and temporary status here; the shared UPDATE below
            // fills in the other columns.
            update("INSERT INTO vessel (id, code, status_code) VALUES (?, ?, ?)", id, code, STATUS_TEMPORARY);
        } else {
            VesselDTO stored = getVesselByCode(code);
            // Updating is refused unless the stored row, found by code, has the temporary status.
            // The status carried by the given bean is not used.
            if (stored == null || stored.getStatus() == null || !STATUS_TEMPORARY.equals(stored.getStatus().getCode())) {
                throw new ObsdebBusinessException("The vessel " + code + " is not a temporary vessel");
            }
        }
        // The code is added after the ten values to bind the WHERE clause, giving eleven
        // parameters.
        Object[] params = new Object[values.length + 1];
        System.arraycopy(values, 0, params, 0, values.length);
        params[values.length] = code;
        update("UPDATE vessel SET " + columns + " WHERE code = ?", params);
        // The vessel is read back so that the caller gets the stored id, code, status and joined
        // labels.
        return getVesselByCode(code);
    }

    /** True when a data row (landing, fishing trip, calendar...) refers to the vessel. */
    public boolean isVesselUsed(String vesselCode) {
        VesselDTO vessel = getVesselByCode(vesselCode);
        // An unknown code counts as unused.
        if (vessel == null) {
            return false;
        }
        for (String[] column : getVesselColumns()) {
            // VESSEL_ID columns are compared with the numeric id and VESSEL_CODE columns with the
            // code. The names are compared in upper case, as returned by getVesselColumns.
            Object value = "VESSEL_ID".equals(column[1]) ? vessel.getId() : vessel.getCode();
            // LIMIT 1 stops at the first matching row, and the loop returns at the first table
            // that has one.
            Integer found = single("SELECT 1 FROM " + column[0] + " WHERE " + column[1] + " = ? LIMIT 1",
                    rs -> rs.getInt(1), value);
            if (found != null) {
                return true;
            }
        }
        return false;
    }

    /** Deletes a temporary vessel; refused when it is used or not temporary. */
    public void deleteTemporaryVessel(String vesselCode) {
        VesselDTO vessel = getVesselByCode(vesselCode);
        if (vessel == null) {
            // Deleting an unknown code does nothing, without raising an error.
            return;
        }
        if (!isTemporary(vessel)) {
            throw new ObsdebBusinessException("The vessel " + vesselCode + " is not a temporary vessel");
        }
        if (isVesselUsed(vesselCode)) {
            throw new ObsdebBusinessException("The temporary vessel " + vesselCode + " is used and can't be deleted");
        }
        // The owner periods of the vessel are removed before the vessel row. vessel_owner_period
        // is left out of getVesselColumns, so periods never count as a use that would block the
        // deletion.
        update("DELETE FROM vessel_owner_period WHERE vessel_id = ?", vessel.getId());
        update("DELETE FROM vessel WHERE id = ?", vessel.getId());
    }

    /** The survey types of the observed locations where the vessel is observed. */
    public List<ObsdebSurveyType> getSurveyTypesUsedByTemporaryVessel(VesselDTO vessel) {
        List<ObsdebSurveyType> result = new ArrayList<>();
        if (vessel == null || vessel.getCode() == null) {
            return result;
        }
        // Only landings link a vessel to survey types here. DISTINCT and the ORDER BY give each
        // type once, sorted by its stored name.
        for (String name : list("SELECT DISTINCT o.survey_type FROM observed_location o"
                        + " JOIN landing l ON l.observed_location_id = o.id WHERE l.vessel_code = ?"
                        + " ORDER BY o.survey_type",
                rs -> rs.getString(1), vessel.getCode())) {
            // valueOf throws IllegalArgumentException when a stored survey_type matches no
            // constant.
            result.add(ObsdebSurveyType.valueOf(name));
        }
        return result;
    }

    /** The observed locations where both vessels are observed (a replacement would merge them). */
    public List<ObservationDTO> getObservedLocationWithBothVessel(VesselDTO tempVessel, VesselDTO realVessel) {
        ReferentialService referential = ObsdebServiceLocator.instance().getReferentialService();
        // An observed location is kept when it has at least one landing of each vessel; the two
        // subqueries bind the temporary code first, then the real code.
        List<Object[]> rows = list("SELECT o.id, o.survey_type, o.start_date, o.end_date, o.landing_location_id,"
                        + " o.recorder_person_id FROM observed_location o"
                        + " WHERE o.id IN (SELECT observed_location_id FROM landing WHERE vessel_code = ?)"
                        + " AND o.id IN (SELECT observed_location_id FROM landing WHERE vessel_code = ?)"
                        + " ORDER BY o.start_date",
                rs -> new Object[]{rs.getInt(1), rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4),
                        ReferentialJdbc.getInteger(rs, "landing_location_id"),
                        ReferentialJdbc.getInteger(rs, "recorder_person_id")},
                tempVessel.getCode(), realVessel.getCode());
        List<ObservationDTO> result = new ArrayList<>();
        // list reads and closes the first result set before this loop runs. The location and
        // person lookups made for each row therefore go out as separate queries afterwards.
        for (Object[] row : rows) {
            ObservationDTO observation = ObsdebBeanFactory.newObservationDTO();
            observation.setId((Integer) row[0]);
            observation.setSurveyType(ObsdebSurveyType.valueOf((String) row[1]));
            // Timestamps are turned into plain java.util.Date values; a null date stays null.
            observation.setStartDate(row[2] == null ? null : new Date(((Timestamp) row[2]).getTime()));
            observation.setEndDate(row[3] == null ? null : new Date(((Timestamp) row[3]).getTime()));
            observation.setLandingLocation(referential.getLocation((Integer) row[4]));
            observation.setRecorderPerson(referential.getPerson((Integer) row[5]));
            result.add(observation);
        }
        return result;
    }

    /** Replaces the temporary vessel by the real one in the data, keeping the temporary vessel. */
    public void replaceTemporaryVessel(VesselDTO tempVessel, VesselDTO realVessel) {
        // The temporary vessel row is kept.
        replaceTemporaryVessel(tempVessel, realVessel, false);
    }

    /**
     * Replaces the temporary vessel by the real one in every data row (which becomes dirty), then
     * deletes the temporary vessel when asked. One transaction.
     */
    public void replaceTemporaryVessel(VesselDTO tempVessel, VesselDTO realVessel, boolean deleteTempVessel) {
        // Both vessels are looked up again by code, so the stored ids and status are used rather
        // than those of the given beans.
        VesselDTO temp = getVesselByCode(tempVessel.getCode());
        VesselDTO real = getVesselByCode(realVessel.getCode());
        if (temp == null || real == null) {
            throw new ObsdebBusinessException("Unknown vessel: " + (temp == null ? tempVessel.getCode() : realVessel.getCode()));
        }
        if (!isTemporary(temp)) {
            throw new ObsdebBusinessException("The vessel " + temp.getCode() + " is not a temporary vessel");
        }
        // The column and table metadata are read before auto-commit is turned off, so these reads
        // are not part of the transaction.
        List<String[]> columns = getVesselColumns();
        // Tables that have a synchronization_status column also get the configured dirty code and
        // a new update_date for each row they change.
        Set<String> dirtyTables = getTablesWithColumn("SYNCHRONIZATION_STATUS");
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String dirty = getConfig().getDirtySynchronizationStatusCode();

        Connection connection = ReferentialJdbc.connection();
        try {
            // All the updates below go through ReferentialJdbc.update on the connection that
            // ReferentialJdbc.connection returns, so they share this one transaction.
            connection.setAutoCommit(false);
            try {
                for (String[] column : columns) {
                    // Each column is matched on the value of its own kind: the id for VESSEL_ID,
                    // the code for VESSEL_CODE.
                    boolean byId = "VESSEL_ID".equals(column[1]);
                    Object from = byId ? temp.getId() : temp.getCode();
                    Object to = byId ? real.getId() : real.getCode();
                    String set = column[1] + " = ?";
                    if (dirtyTables.contains(column[0])) {
                        int changed = update("UPDATE " + column[0] + " SET " + set + ", synchronization_status = ?,"
                                + " update_date = ? WHERE " + column[1] + " = ?", to, dirty, now, from);
                        log(column, changed);
                    } else {
                        log(column, update("UPDATE " + column[0] + " SET " + set + " WHERE " + column[1] + " = ?", to, from));
                    }
                }
                if (deleteTempVessel) {
                    // The optional deletion runs inside the same transaction, after every data row
                    // has been switched to the real vessel.
                    update("DELETE FROM vessel_owner_period WHERE vessel_id = ?", temp.getId());
                    update("DELETE FROM vessel WHERE id = ?", temp.getId());
                }
                connection.commit();
            } catch (RuntimeException e) {
                connection.rollback();
                throw e;
            } finally {
                // Auto-commit is turned back on whether the transaction committed or rolled back,
                // so later calls on the shared connection commit one by one again.
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not replace the temporary vessel: " + e.getMessage(), e);
        }
    }

    private static void log(String[] column, int changed) {
        // The message is built only when debug logging is on.
        if (log.isDebugEnabled()) {
            log.debug(String.format("vessel replaced in %s rows of %s.%s", changed, column[0], column[1]));
        }
    }

    // ------------------------------------------------------------------ internals

    private static boolean isTemporary(VesselDTO vessel) {
        // A vessel with no status bean is not treated as temporary.
        return vessel.getStatus() != null && STATUS_TEMPORARY.equals(vessel.getStatus().getCode());
    }

    /** The (table, column) pairs of the data tables naming a vessel: columns VESSEL_CODE and VESSEL_ID. */
    protected List<String[]> getVesselColumns() {
        // Only base tables of the current schema are scanned, so views are left out. The column
        // names are given in upper case, and the rows are ordered by table name.
        List<String[]> columns = list("SELECT c.table_name, c.column_name FROM information_schema.columns c"
                        + " JOIN information_schema.tables t ON t.table_schema = c.table_schema AND t.table_name = c.table_name"
                        + " WHERE c.table_schema = CURRENT_SCHEMA AND t.table_type = 'BASE TABLE'"
                        + " AND c.column_name IN ('VESSEL_CODE', 'VESSEL_ID') ORDER BY c.table_name",
                rs -> new String[]{rs.getString(1), rs.getString(2)});
        // The vessel and vessel_owner_period tables have vessel columns but are not data uses, so
        // they are skipped when checking or replacing uses.
        columns.removeIf(column -> REFERENTIAL_TABLES.contains(column[0]));
        return columns;
    }

    protected Set<String> getTablesWithColumn(String columnName) {
        // Unlike getVesselColumns, this lists tables and views alike. The set only serves to test
        // whether a table has the column.
        return new LinkedHashSet<>(list("SELECT table_name FROM information_schema.columns"
                        + " WHERE table_schema = CURRENT_SCHEMA AND column_name = ?",
                rs -> rs.getString(1), columnName));
    }

    private static Integer idOf(fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity entity) {
        // A null bean gives a NULL id.
        return entity == null ? null : entity.getId();
    }

    private static VesselDTO vessel(ResultSet rs) throws SQLException {
        VesselDTO vessel = ObsdebBeanFactory.newVesselDTO();
        // The id is read with getInt, so a NULL id would become 0. The dates are read through
        // ReferentialJdbc.getDate to keep them null when SQL NULL.
        vessel.setId(rs.getInt("id"));
        vessel.setCode(rs.getString("code"));
        vessel.setName(rs.getString("name"));
        vessel.setRegistrationCode(rs.getString("registration_code"));
        vessel.setIntRegistrationCode(rs.getString("int_registration_code"));
        vessel.setRegistrationStartDate(ReferentialJdbc.getDate(rs, "registration_start_date"));
        vessel.setRegistrationEndDate(ReferentialJdbc.getDate(rs, "registration_end_date"));
        Integer typeId = ReferentialJdbc.getInteger(rs, "vt_id");
        // A vessel with no type has a NULL vt_id from the LEFT JOIN and gets no type bean.
        if (typeId != null) {
            VesselTypeDTO type = ObsdebBeanFactory.newVesselTypeDTO();
            type.setId(typeId);
            type.setLabel(rs.getString("vt_label"));
            type.setName(rs.getString("vt_name"));
            vessel.setType(type);
        }
        // Each location returns null when its joined id is NULL.
        vessel.setRegistrationLocation(ReferentialJdbc.location(rs, "rl_"));
        vessel.setFlagLocation(ReferentialJdbc.location(rs, "fl_"));
        vessel.setBasePortLocation(ReferentialJdbc.location(rs, "bl_"));
        // A status bean is always set, holding only the code; isTemporary and saveTemporaryVessel
        // read it.
        StatusDTO status = ObsdebBeanFactory.newStatusDTO();
        status.setCode(rs.getString("status_code"));
        vessel.setStatus(status);
        return vessel;
    }

    private static VesselOwnerDTO vesselOwner(ResultSet rs) throws SQLException {
        VesselOwnerDTO owner = ObsdebBeanFactory.newVesselOwnerDTO();
        owner.setId(rs.getInt("id"));
        owner.setFirstname(rs.getString("firstname"));
        owner.setLastname(rs.getString("lastname"));
        return owner;
    }

    /** WHERE clauses and their parameters, in order. */
    private static final class Criteria {

        /**
         * The clauses are joined with AND in the order they were added.
         */
        private final List<String> clauses = new ArrayList<>();

        /**
         * Read directly by VesselService when a clause binds several parameters or a parameter
         * comes from a WITH clause. It must stay in the same order as the question marks.
         */
        private final List<Object> params = new ArrayList<>();

        void add(String clause) {
            clauses.add(clause);
        }

        void equal(String column, fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity entity) {
            // A null bean, or one with a null id, adds no clause, so the criterion is ignored.
            if (entity != null && entity.getId() != null) {
                clauses.add(column + " = ?");
                params.add(entity.getId());
            }
        }

        /**
         * The caller passes a column already uppercased in SQL. Blank text adds no clause.
         */
        void contains(String upperColumn, String text) {
            if (StringUtils.isNotBlank(text)) {
                clauses.add(upperColumn + " LIKE ?");
                // The text is trimmed, uppercased and wrapped in % signs for a substring match.
                // For example, " abc " becomes "%ABC%".
                params.add("%" + text.trim().toUpperCase() + "%");
            }
        }

        String where() {
            // With no clause, this returns an empty string, so the base SELECT runs unfiltered.
            return clauses.isEmpty() ? "" : " WHERE " + String.join(" AND ", clauses);
        }

        Object[] params() {
            // A new array on each call, passed as the varargs of ReferentialJdbc.list.
            return params.toArray();
        }
    }
}
