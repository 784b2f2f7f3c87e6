package fr.lorlerex.allegro.obsdeb.service.referential;

import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_DISABLE;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_TEMPORARY;
import static org.nuiton.i18n.I18n.t;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Import and export of the temporary referential rows as CSV files, and replacement of a temporary
 * row by a real one.
 *
 * <p>CSV layout (the same for the example file, the export of the existing temporary rows and the
 * import): UTF-8, one header line naming the columns, then one line per row, the values separated
 * by {@value #SEPARATOR} (no quoting: a {@code ;} or a line break in an exported value becomes
 * {@code ,} or a space). Empty lines are skipped. The columns:</p>
 * <ul>
 * <li>gears and taxon groups: {@code label;name}</li>
 * <li>metiers: {@code label;name;gearLabel;taxonGroupLabel} (the gear and the target taxon group
 * by their label, both optional)</li>
 * <li>persons: {@code lastname;firstname;departmentCode} (first name and department optional)</li>
 * </ul>
 *
 * <p>Temporary rows have the status {@code TEMPORARY}; those created here get negative ids (see
 * schema-referential.sql).</p>
 */
public class ReferentialImportExportService {

    private static final Log log = LogFactory.getLog(ReferentialImportExportService.class);

    /** Separator of the values of a CSV line. */
    public static final String SEPARATOR = ";";

    static final String[] GEAR_COLUMNS = {"label", "name"};

    static final String[] METIER_COLUMNS = {"label", "name", "gearLabel", "taxonGroupLabel"};

    static final String[] PERSON_COLUMNS = {"lastname", "firstname", "departmentCode"};

    static final String[] TAXON_GROUP_COLUMNS = {"label", "name"};

    /** Synchronization status of the data already exported (see schema-observation.sql). */
    private static final String SYNC_STATUS_SYNCHRONIZED = "SYNC";

    /** Synchronization status of the data waiting for the export. */
    private static final String SYNC_STATUS_READY = "READY_TO_SYNCHRONIZE";

    /** The referential tables whose temporary rows can be replaced. */
    enum Kind {
        METIER("metier"),
        PERSON("person"),
        TAXON_GROUP("taxon_group");

        final String table;

        Kind(String table) {
            this.table = table;
        }
    }

    /**
     * A column referencing the id of a referential row.
     *
     * @param kind        the referenced referential
     * @param table       the table holding the column
     * @param column      the column
     * @param uniqueWith  the other columns of a unique key of the table holding the column (empty
     *                    when none): a row that would duplicate another once moved is dropped
     * @param statusTable the data table whose row must be exported again when the column changes
     *                    (its synchronization_status goes from SYNC to READY_TO_SYNCHRONIZE), or
     *                    null for a referential table
     * @param statusKey   SQL expression over the columns of {@code table} giving the id of the
     *                    {@code statusTable} row
     */
    record Reference(Kind kind, String table, String column, List<String> uniqueWith, String statusTable, String statusKey) {
    }

    private static final String TRIP = "fishing_trip";

    private static final String CALENDAR = "activity_calendar";

    /**
     * Every use of a metier, person or taxon group id in the database: the one list the
     * replacement moves. Keep it in step with the schema-*.sql files.
     */
    static final List<Reference> REFERENCES = List.of(
            // schema-referential.sql
            new Reference(Kind.METIER, "regionalization_item", "metier_id", List.of(), null, null),
            new Reference(Kind.TAXON_GROUP, "metier", "taxon_group_id", List.of(), null, null),
            // schema-observation.sql
            new Reference(Kind.PERSON, "observed_location", "recorder_person_id", List.of(), "observed_location", "id"),
            new Reference(Kind.PERSON, "observed_location_observer", "person_id", List.of("observed_location_id"),
                    "observed_location", "observed_location_id"),
            new Reference(Kind.METIER, "landing", "main_metier_id", List.of(), "landing", "id"),
            new Reference(Kind.METIER, "port_status", "main_metier_id", List.of(), "port_status", "id"),
            // schema-activity.sql
            new Reference(Kind.PERSON, "fishing_trip_observer", "person_id", List.of("fishing_trip_id"), TRIP, "fishing_trip_id"),
            new Reference(Kind.METIER, "fishing_trip_metier", "metier_id", List.of("fishing_trip_id"), TRIP, "fishing_trip_id"),
            new Reference(Kind.METIER, "fishing_operation_group", "metier_id", List.of(), TRIP, "fishing_trip_id"),
            new Reference(Kind.METIER, "activity_calendar_metier", "metier_id", List.of("calendar_id"), CALENDAR, "calendar_id"),
            new Reference(Kind.METIER, "daily_activity_metier", "metier_id", List.of("calendar_id", "activity_date"), CALENDAR, "calendar_id"),
            new Reference(Kind.TAXON_GROUP, "landed_catch", "taxon_group_id", List.of(), TRIP, "fishing_trip_id"),
            new Reference(Kind.TAXON_GROUP, "packet_composition", "taxon_group_id", List.of(), TRIP,
                    "(SELECT p.fishing_trip_id FROM landed_packet p WHERE p.id = packet_composition.packet_id)"),
            new Reference(Kind.TAXON_GROUP, "sale", "taxon_group_id", List.of(), TRIP,
                    "(SELECT o.fishing_trip_id FROM overall_sale o WHERE o.id = sale.overall_sale_id)")
    );

    // ------------------------------------------------------------------ example files

    public void exportTemporaryGearExample(File file) {
        writeCsv(file, GEAR_COLUMNS, List.<Object[]>of(new Object[]{"TMP-GEAR", "Example temporary gear"}));
    }

    public void exportTemporaryMetierExample(File file) {
        writeCsv(file, METIER_COLUMNS, List.<Object[]>of(new Object[]{"TMP-MET", "Example temporary metier", "", ""}));
    }

    public void exportTemporaryPersonExample(File file) {
        writeCsv(file, PERSON_COLUMNS, List.<Object[]>of(new Object[]{"EXAMPLE", "Temporary", ""}));
    }

    public void exportTemporaryTaxonGroupExample(File file) {
        writeCsv(file, TAXON_GROUP_COLUMNS, List.<Object[]>of(new Object[]{"TMP-TG", "Example temporary taxon group"}));
    }

    // ------------------------------------------------------------------ existing temporary rows

    public void exportExistingTemporaryGear(File file) {
        writeCsv(file, GEAR_COLUMNS, query("SELECT label, name FROM gear WHERE status_code = ? ORDER BY label",
                GEAR_COLUMNS.length, STATUS_TEMPORARY));
    }

    public void exportExistingTemporaryMetier(File file) {
        writeCsv(file, METIER_COLUMNS, query("SELECT m.label, m.name, g.label, tg.label FROM metier m"
                        + " LEFT JOIN gear g ON g.id = m.gear_id LEFT JOIN taxon_group tg ON tg.id = m.taxon_group_id"
                        + " WHERE m.status_code = ? ORDER BY m.label",
                METIER_COLUMNS.length, STATUS_TEMPORARY));
    }

    public void exportExistingTemporaryPerson(File file) {
        writeCsv(file, PERSON_COLUMNS, query("SELECT lastname, firstname, department_code FROM person"
                        + " WHERE status_code = ? ORDER BY lastname, firstname",
                PERSON_COLUMNS.length, STATUS_TEMPORARY));
    }

    public void exportExistingTemporaryTaxonGroup(File file) {
        writeCsv(file, TAXON_GROUP_COLUMNS, query("SELECT label, name FROM taxon_group WHERE status_code = ? ORDER BY label",
                TAXON_GROUP_COLUMNS.length, STATUS_TEMPORARY));
    }

    // ------------------------------------------------------------------ import

    /**
     * Imports temporary metiers from a CSV file in the metier layout: a label not in the
     * referential adds a temporary metier, the label of a temporary metier updates its name, gear
     * and taxon group. The whole file is checked before anything is written; a file not in the
     * layout, or naming a metier of the referential that is not temporary, or an unknown gear or
     * taxon group, is refused with an {@link ObsdebBusinessException} and changes nothing.
     */
    public ReferentialImportResult<MetierDTO> importTemporaryMetier(File file) {
        List<CsvLine> lines = readCsv(file, METIER_COLUMNS);

        Map<String, Integer> gearIds = labelIds("gear");
        Map<String, Integer> taxonGroupIds = labelIds("taxon_group");
        Map<String, Object[]> existing = new HashMap<>();
        for (Object[] row : query("SELECT label, id, name, gear_id, taxon_group_id, status_code FROM metier", 6)) {
            existing.put((String) row[0], row);
        }

        // check the whole file first
        List<Object[]> rows = new ArrayList<>();
        Set<String> labels = new HashSet<>();
        for (CsvLine line : lines) {
            String label = line.required(file, 0);
            String name = line.required(file, 1);
            Integer gearId = line.reference(file, 2, gearIds);
            Integer taxonGroupId = line.reference(file, 3, taxonGroupIds);
            if (!labels.add(label)) {
                throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.duplicate", file.getName(), line.number, label));
            }
            Object[] current = existing.get(label);
            if (current != null && !STATUS_TEMPORARY.equals(current[5])) {
                throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.notTemporary", file.getName(), line.number, label));
            }
            rows.add(new Object[]{label, name, gearId, taxonGroupId, current});
        }

        // then write
        ReferentialImportResult<MetierDTO> result = new ReferentialImportResult<>();
        inTransaction(() -> {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            for (Object[] row : rows) {
                String label = (String) row[0];
                String name = (String) row[1];
                Integer gearId = (Integer) row[2];
                Integer taxonGroupId = (Integer) row[3];
                Object[] current = (Object[]) row[4];
                MetierDTO metier = ObsdebBeanFactory.newMetierDTO();
                metier.setLabel(label);
                metier.setName(name);
                if (current == null) {
                    metier.setId(ReferentialJdbc.nextTemporaryId("metier"));
                    ReferentialJdbc.update("INSERT INTO metier (id, label, name, gear_id, taxon_group_id, status_code, update_date)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?)", metier.getId(), label, name, gearId, taxonGroupId, STATUS_TEMPORARY, now);
                    result.addAdded(metier);
                } else {
                    metier.setId((Integer) current[1]);
                    if (!Objects.equals(name, current[2]) || !Objects.equals(gearId, current[3])
                            || !Objects.equals(taxonGroupId, current[4])) {
                        ReferentialJdbc.update("UPDATE metier SET name = ?, gear_id = ?, taxon_group_id = ?, update_date = ? WHERE id = ?",
                                name, gearId, taxonGroupId, now, metier.getId());
                        result.addUpdated(metier);
                    }
                }
            }
        });
        ObsdebServiceLocator.instance().getCacheService().clearAllCaches();
        if (log.isInfoEnabled()) {
            log.info("Temporary metiers imported from " + file + ": " + result.getNbRefAdded() + " added, "
                    + result.getNbRefUpdated() + " updated");
        }
        return result;
    }

    // ------------------------------------------------------------------ replace

    public void replaceMetier(MetierDTO source, MetierDTO target, boolean delete) {
        replace(Kind.METIER, source, target, delete);
    }

    public void replacePerson(PersonDTO source, PersonDTO target, boolean delete) {
        replace(Kind.PERSON, source, target, delete);
    }

    public void replaceTaxonGroup(TaxonGroupDTO source, TaxonGroupDTO target, boolean delete) {
        replace(Kind.TAXON_GROUP, source, target, delete);
    }

    /**
     * Moves every use of the temporary row {@code source} (see {@link #REFERENCES}) to the row
     * {@code target}, then deletes the source when asked; all or nothing. Data already exported
     * that changes is made ready to be exported again.
     */
    void replace(Kind kind, ObsdebEntity source, ObsdebEntity target, boolean delete) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(target);
        Integer sourceId = source.getId();
        Integer targetId = target.getId();
        Preconditions.checkArgument(sourceId != null && targetId != null && !sourceId.equals(targetId),
                "The source and the target must be two different stored rows");
        String sourceStatus = ReferentialJdbc.single("SELECT status_code FROM " + kind.table + " WHERE id = ?",
                rs -> rs.getString(1), sourceId);
        if (!STATUS_TEMPORARY.equals(sourceStatus)) {
            throw new ObsdebBusinessException(t("obsdeb.replaceTemporary.error.notTemporary", sourceId));
        }
        if (ReferentialJdbc.single("SELECT id FROM " + kind.table + " WHERE id = ?", rs -> rs.getInt(1), targetId) == null) {
            throw new ObsdebBusinessException(t("obsdeb.replaceTemporary.error.noTarget", targetId));
        }

        inTransaction(() -> {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            for (Reference reference : REFERENCES) {
                if (reference.kind() != kind) {
                    continue;
                }
                String table = reference.table();
                String column = reference.column();
                if (reference.statusTable() != null) {
                    ReferentialJdbc.update("UPDATE " + reference.statusTable() + " SET update_date = ?,"
                                    + " synchronization_status = CASE WHEN synchronization_status = ? THEN ? ELSE synchronization_status END"
                                    + " WHERE id IN (SELECT " + reference.statusKey() + " FROM " + table + " WHERE " + column + " = ?)",
                            now, SYNC_STATUS_SYNCHRONIZED, SYNC_STATUS_READY, sourceId);
                }
                if (!reference.uniqueWith().isEmpty()) {
                    StringBuilder sameKey = new StringBuilder();
                    for (String other : reference.uniqueWith()) {
                        sameKey.append(" AND t.").append(other).append(" = s.").append(other);
                    }
                    ReferentialJdbc.update("DELETE FROM " + table + " s WHERE s." + column + " = ? AND EXISTS (SELECT 1 FROM "
                            + table + " t WHERE t." + column + " = ?" + sameKey + ")", sourceId, targetId);
                }
                int moved = ReferentialJdbc.update("UPDATE " + table + " SET " + column + " = ? WHERE " + column + " = ?",
                        targetId, sourceId);
                if (log.isDebugEnabled()) {
                    log.debug(moved + " " + table + "." + column + " moved from " + sourceId + " to " + targetId);
                }
            }
            if (delete) {
                ReferentialJdbc.update("DELETE FROM " + kind.table + " WHERE id = ? AND status_code = ?", sourceId, STATUS_TEMPORARY);
            }
        });
        ObsdebServiceLocator.instance().getCacheService().clearAllCaches();
        if (log.isInfoEnabled()) {
            log.info("Temporary " + kind.table + " " + sourceId + " replaced by " + targetId + (delete ? " and deleted" : ""));
        }
    }

    // ------------------------------------------------------------------ CSV

    /** A line of a CSV file: its number in the file (from 1) and its values, trimmed. */
    static final class CsvLine {

        final int number;

        final String[] values;

        final String[] columns;

        CsvLine(int number, String[] values, String[] columns) {
            this.number = number;
            this.values = values;
            this.columns = columns;
        }

        /** The value of the column, refused when empty. */
        String required(File file, int index) {
            String value = values[index];
            if (value.isEmpty()) {
                throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.required", file.getName(), number, columns[index]));
            }
            return value;
        }

        /** The id of the row whose label is the value of the column (null when empty), refused when unknown. */
        Integer reference(File file, int index, Map<String, Integer> idsByLabel) {
            String value = values[index];
            if (value.isEmpty()) {
                return null;
            }
            Integer id = idsByLabel.get(value);
            if (id == null) {
                throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.unknown", file.getName(), number, columns[index], value));
            }
            return id;
        }
    }

    /** The header line of a layout. */
    static String header(String[] columns) {
        return String.join(SEPARATOR, columns);
    }

    /**
     * Reads a CSV file in the given layout: its first line must be the header, each other
     * non-empty line must have one value per column.
     */
    static List<CsvLine> readCsv(File file, String[] columns) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (CharacterCodingException e) {
            throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.encoding", file.getName()), e);
        } catch (IOException e) {
            throw new ObsdebTechnicalException(t("obsdeb.referentialImport.error.read", file, e.getMessage()), e);
        }
        String header = header(columns);
        String first = lines.isEmpty() ? "" : StringUtils.removeStart(lines.get(0), "\uFEFF").trim();
        if (!header.equalsIgnoreCase(first)) {
            throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.header", file.getName(), header));
        }
        List<CsvLine> result = new ArrayList<>();
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] values = line.split(SEPARATOR, -1);
            if (values.length != columns.length) {
                throw new ObsdebBusinessException(t("obsdeb.referentialImport.error.columns", file.getName(), i + 1, header));
            }
            for (int j = 0; j < values.length; j++) {
                values[j] = values[j].trim();
            }
            result.add(new CsvLine(i + 1, values, columns));
        }
        return result;
    }

    /** Writes the header of the layout, then the rows. */
    static void writeCsv(File file, String[] columns, List<Object[]> rows) {
        try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writer.write(header(columns));
            writer.newLine();
            for (Object[] row : rows) {
                List<String> values = new ArrayList<>();
                for (Object value : row) {
                    values.add(value == null ? "" : value.toString().replace(SEPARATOR, ",").replaceAll("[\\r\\n]+", " ").trim());
                }
                writer.write(String.join(SEPARATOR, values));
                writer.newLine();
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException(t("obsdeb.referentialExport.error.write", file, e.getMessage()), e);
        }
        if (log.isInfoEnabled()) {
            log.info(rows.size() + " row(s) written to " + file);
        }
    }

    // ------------------------------------------------------------------ JDBC

    /** The rows of a query, each as an array of its first {@code width} columns. */
    private static List<Object[]> query(String sql, int width, Object... params) {
        return ReferentialJdbc.list(sql, rs -> row(rs, width), params);
    }

    private static Object[] row(ResultSet rs, int width) throws SQLException {
        Object[] row = new Object[width];
        for (int i = 0; i < width; i++) {
            row[i] = rs.getObject(i + 1);
        }
        return row;
    }

    /** The ids of the rows of a referential table that are not disabled, by label. */
    private static Map<String, Integer> labelIds(String table) {
        Map<String, Integer> result = new HashMap<>();
        for (Object[] row : query("SELECT label, id FROM " + table + " WHERE status_code <> ?", 2, STATUS_DISABLE)) {
            result.put((String) row[0], (Integer) row[1]);
        }
        return result;
    }

    /** Runs the work in one transaction on the open connection: committed, or rolled back on failure. */
    private static void inTransaction(Runnable work) {
        Connection connection = ReferentialJdbc.connection();
        try {
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            try {
                work.run();
                connection.commit();
            } catch (RuntimeException e) {
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not write the referential: " + e.getMessage(), e);
        }
    }
}
