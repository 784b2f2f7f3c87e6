package fr.lorlerex.allegro.obsdeb.service.synchro;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroDatabase.Column;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroDatabase.ForeignKey;
import fr.lorlerex.common.synchro.dao.Daos;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Chooses the rows a synchronization copies, on one database, with the rules shared by the
 * program and the synchronization server. Data rows hang below other data rows through the
 * foreign keys between data tables (a landing below its survey, a trip below its landing...); a
 * <b>root row</b> refers to no other data row.
 * <ul>
 * <li>the synchronization state of a data row is its {@value #STATUS_COLUMN} column, when its
 * table has one: {@value #STATUS_SYNC} (as on the server), {@value #STATUS_READY} (terminated, to
 * export) or the configured dirty code (being edited); rows without that column follow their
 * parents;</li>
 * <li>the owner of a root row is its {@value #USER_COLUMN} column, its date the first of
 * {@link #PERIOD_COLUMNS} it has (else its first date column other than update and creation
 * dates), its last change its {@value #UPDATE_DATE_COLUMN} column;</li>
 * <li>a referential row is temporary when its {@value #REFERENTIAL_STATUS_COLUMN} is
 * {@value #TEMPORARY_STATUS}.</li>
 * </ul>
 * Selections are multimaps of upper case table names to row keys (see {@link SynchroDatabase}),
 * tables in schema order. Rows are read once per table and kept until {@link #clear()}.
 */
public class SynchroRowSelector {

    public static final String STATUS_COLUMN = "SYNCHRONIZATION_STATUS";

    public static final String UPDATE_DATE_COLUMN = "UPDATE_DATE";

    public static final String USER_COLUMN = "RECORDER_PERSON_ID";

    /** Status of rows that are as on the server. */
    public static final String STATUS_SYNC = "SYNC";

    /** Status of terminated rows, to export. */
    public static final String STATUS_READY = "READY_TO_SYNCHRONIZE";

    /** Status column of the referential rows. */
    public static final String REFERENTIAL_STATUS_COLUMN = "STATUS_CODE";

    /** Referential status of temporary rows (temporary vessels, metiers...). */
    public static final String TEMPORARY_STATUS = "TEMPORARY";

    /**
     * First id of the data rows a local database creates (its identities start there); the
     * server's own ids stay below it, and an export gives such rows the server's ids.
     */
    public static final long LOCAL_KEY_START = 1_000_000_000L;

    /** Status of data rows being edited, when none is given. */
    public static final String DEFAULT_DIRTY_STATUS = "DIRTY";

    /** Statuses read as terminated. */
    public static final Set<String> READY_STATUSES = Set.of(STATUS_READY, "READY_TO_SYNC");

    /** Columns tried, in order, as the date of a root row for the period of a data import. */
    public static final List<String> PERIOD_COLUMNS = List.of("START_DATE", "START_DATE_TIME", "OBSERVATION_DATE",
            "SURVEY_DATE", "DEPARTURE_DATE_TIME", "LANDING_DATE_TIME", "DATE", "YEAR_DATE");

    /** A row: table and key. */
    public static final class RowRef {

        private final String table;

        private final String key;

        public RowRef(String table, String key) {
            this.table = table;
            this.key = key;
        }

        public String getTable() {
            return table;
        }

        public String getKey() {
            return key;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RowRef && ((RowRef) o).table.equals(table) && ((RowRef) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(table, key);
        }
    }

    private final SynchroDatabase db;

    private final SynchroSchema schema;

    private final Map<String, Map<String, Map<String, Object>>> rowsByTable = new HashMap<>();

    /** (parent table + referenced columns) to (referenced values to parent key). */
    private final Map<String, Map<List<Object>, String>> parentIndexes = new HashMap<>();

    private final String dirtyStatus;

    /** The database whose foreign keys tell how rows hang together (the rows' one, or another one). */
    private final SynchroDatabase structure;

    public SynchroRowSelector(SynchroDatabase db, SynchroSchema schema) {
        this(db, schema, DEFAULT_DIRTY_STATUS, null);
    }

    /**
     * @param dirtyStatus the status of data rows being edited (configuration's dirty code)
     */
    public SynchroRowSelector(SynchroDatabase db, SynchroSchema schema, String dirtyStatus) {
        this(db, schema, dirtyStatus, null);
    }

    /**
     * @param dirtyStatus the status of data rows being edited (configuration's dirty code)
     * @param structure   the database whose foreign keys are used (null: the rows' database); a
     *                    temporary database exchanged with the server has no foreign keys, so its
     *                    selector takes those of the local database or of the server's store
     */
    public SynchroRowSelector(SynchroDatabase db, SynchroSchema schema, String dirtyStatus, SynchroDatabase structure) {
        this.db = db;
        this.schema = schema;
        this.dirtyStatus = dirtyStatus == null ? DEFAULT_DIRTY_STATUS : dirtyStatus;
        this.structure = structure == null ? db : structure;
    }

    /** The foreign keys of the table, from the structure database. */
    public List<ForeignKey> getForeignKeys(String table) {
        return structure.getForeignKeys(table);
    }

    public SynchroDatabase getDatabase() {
        return db;
    }

    // ------------------------------------------------------------------ tables

    /** The referential tables the database has, parents first. */
    public List<String> getReferentialTables() {
        return orderTables(schema.getReferentialTables());
    }

    /** The data tables the database has, parents first. */
    public List<String> getDataTables() {
        return orderTables(schema.getDataTables());
    }

    /** The tables (of the list) the database has, each after the tables it refers to. */
    public List<String> orderTables(List<String> tables) {
        List<String> present = new ArrayList<>();
        for (String table : tables) {
            if (db.hasTable(table)) {
                present.add(table);
            }
        }
        List<String> ordered = new ArrayList<>();
        Set<String> visiting = new LinkedHashSet<>();
        for (String table : present) {
            visit(table, present, ordered, visiting);
        }
        return ordered;
    }

    private void visit(String table, List<String> tables, List<String> ordered, Set<String> visiting) {
        if (ordered.contains(table) || !visiting.add(table)) {
            return;
        }
        for (ForeignKey fk : getForeignKeys(table)) {
            if (tables.contains(fk.getParentTable()) && !fk.getParentTable().equals(table)) {
                visit(fk.getParentTable(), tables, ordered, visiting);
            }
        }
        visiting.remove(table);
        ordered.add(table);
    }

    /** The foreign keys of a data table to other data tables. */
    public List<ForeignKey> getDataParentKeys(String table) {
        List<ForeignKey> keys = new ArrayList<>();
        for (ForeignKey fk : getForeignKeys(table)) {
            if (schema.isData(fk.getParentTable()) && !fk.getParentTable().equals(table)) {
                keys.add(fk);
            }
        }
        return keys;
    }

    /** The column giving the date of the rows of a data table, or null. */
    public String getPeriodColumn(String table) {
        for (String column : PERIOD_COLUMNS) {
            if (db.hasColumn(table, column)) {
                return column;
            }
        }
        for (Column column : db.getColumns(table)) {
            if (column.isDate() && !column.getName().equals(UPDATE_DATE_COLUMN) && !column.getName().contains("CREATION")) {
                return column.getName();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ rows

    /** Every row of the table, by key (read once). */
    public Map<String, Map<String, Object>> getRows(String table) {
        return rowsByTable.computeIfAbsent(table, t -> db.selectRows(t, null));
    }

    /** Forgets the rows read (after the database changed). */
    public void clear() {
        rowsByTable.clear();
        parentIndexes.clear();
    }

    /** The key of the row referred to by the foreign key of a row, null when it refers to nothing. */
    public String getParentKey(ForeignKey fk, Map<String, Object> row) {
        List<Object> values = new ArrayList<>();
        for (String column : fk.getColumns()) {
            Object value = row.get(column);
            if (value == null) {
                return null;
            }
            values.add(String.valueOf(value));
        }
        String indexKey = fk.getParentTable() + fk.getParentColumns();
        Map<List<Object>, String> index = parentIndexes.computeIfAbsent(indexKey, k -> {
            Map<List<Object>, String> built = new HashMap<>();
            for (Map.Entry<String, Map<String, Object>> entry : getRows(fk.getParentTable()).entrySet()) {
                List<Object> referenced = new ArrayList<>();
                for (String column : fk.getParentColumns()) {
                    referenced.add(String.valueOf(entry.getValue().get(column)));
                }
                built.put(referenced, entry.getKey());
            }
            return built;
        });
        return index.get(values);
    }

    /** The synchronization status of the row (null when the table has none). */
    public static String getStatus(Map<String, Object> row) {
        Object status = row.get(STATUS_COLUMN);
        return status == null ? null : status.toString();
    }

    public static boolean isReady(Map<String, Object> row) {
        String status = getStatus(row);
        return status != null && READY_STATUSES.contains(status);
    }

    /** The update date of the row, or null. */
    public static Date getUpdateDate(Map<String, Object> row) {
        Object date = row.get(UPDATE_DATE_COLUMN);
        return date instanceof Date ? (Date) date : null;
    }

    // ------------------------------------------------------------------ selections

    /** True when the data row refers to no other data row (a survey, a trip entered alone...). */
    public boolean isRootRow(String table, Map<String, Object> row) {
        for (ForeignKey fk : getDataParentKeys(table)) {
            if (getParentKey(fk, row) != null) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSelectedParent(String table, Map<String, Object> row, Multimap<String, String> selection) {
        for (ForeignKey fk : getDataParentKeys(table)) {
            String parentKey = getParentKey(fk, row);
            if (parentKey != null && selection.containsEntry(fk.getParentTable(), parentKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rows to export: the terminated rows, and the rows below them that are not being edited
     * (a row below with its own status being the dirty one stays, with its own rows).
     */
    public Multimap<String, String> selectRowsToExport() {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        for (String table : getDataTables()) {
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                Map<String, Object> row = entry.getValue();
                if (isReady(row) || !dirtyStatus.equals(getStatus(row)) && hasSelectedParent(table, row, selection)) {
                    selection.put(table, entry.getKey());
                }
            }
        }
        return selection;
    }

    /**
     * The data rows above the selected ones that are not selected themselves (the parents a
     * server needs to store the selected rows).
     */
    public Multimap<String, String> selectAncestors(Multimap<String, String> selection) {
        Set<RowRef> found = new LinkedHashSet<>();
        Deque<RowRef> toVisit = new ArrayDeque<>();
        for (Map.Entry<String, String> entry : selection.entries()) {
            toVisit.add(new RowRef(entry.getKey(), entry.getValue()));
        }
        while (!toVisit.isEmpty()) {
            RowRef ref = toVisit.poll();
            Map<String, Object> row = getRows(ref.getTable()).get(ref.getKey());
            if (row == null || !schema.isData(ref.getTable())) {
                continue;
            }
            for (ForeignKey fk : getDataParentKeys(ref.getTable())) {
                String parentKey = getParentKey(fk, row);
                if (parentKey == null || selection.containsEntry(fk.getParentTable(), parentKey)) {
                    continue;
                }
                RowRef parent = new RowRef(fk.getParentTable(), parentKey);
                if (found.add(parent)) {
                    toVisit.add(parent);
                }
            }
        }
        Multimap<String, String> result = LinkedHashMultimap.create();
        for (String table : getDataTables()) {
            for (RowRef ref : found) {
                if (ref.getTable().equals(table)) {
                    result.put(table, ref.getKey());
                }
            }
        }
        return result;
    }

    /** The temporary referential rows ({@value #REFERENTIAL_STATUS_COLUMN} = {@value #TEMPORARY_STATUS}). */
    public Multimap<String, String> selectTemporaryReferential() {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        for (String table : getReferentialTables()) {
            if (!db.hasColumn(table, REFERENTIAL_STATUS_COLUMN)) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                if (TEMPORARY_STATUS.equals(String.valueOf(entry.getValue().get(REFERENTIAL_STATUS_COLUMN)))) {
                    selection.put(table, entry.getKey());
                }
            }
        }
        return selection;
    }

    /**
     * The data rows whose own status is the given one and whose data parents do not have it (the
     * topmost rows in that state, e.g. the surveys being edited).
     */
    public Multimap<String, String> selectTopRowsByStatus(String status) {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        for (String table : getDataTables()) {
            if (!db.hasColumn(table, STATUS_COLUMN)) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                if (!status.equals(getStatus(entry.getValue()))) {
                    continue;
                }
                boolean parentInState = false;
                for (ForeignKey fk : getDataParentKeys(table)) {
                    String parentKey = getParentKey(fk, entry.getValue());
                    Map<String, Object> parent = parentKey == null ? null : getRows(fk.getParentTable()).get(parentKey);
                    parentInState |= parent != null && status.equals(getStatus(parent));
                }
                if (!parentInState) {
                    selection.put(table, entry.getKey());
                }
            }
        }
        return selection;
    }

    /**
     * The data of a data import: the root data rows (see {@link #isRootRow}) of the user (any user
     * when null) changed after {@code since} (to the second; all when null) whose date is in the
     * period (bounds may be null), with the rows below them. With row keys to include, only those rows and the rows
     * below them.
     */
    public Multimap<String, String> selectDataExtract(Integer userId, Date since, Date start, Date end,
                                                      Multimap<String, String> pkIncludes) {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        if (pkIncludes != null && !pkIncludes.isEmpty()) {
            for (String table : getDataTables()) {
                for (String key : pkIncludes.get(table)) {
                    if (getRows(table).containsKey(key)) {
                        selection.put(table, key);
                    }
                }
            }
            return addDescendants(selection);
        }
        for (String table : getDataTables()) {
            String periodColumn = getPeriodColumn(table);
            boolean hasUser = db.hasColumn(table, USER_COLUMN);
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                Map<String, Object> row = entry.getValue();
                if (!isRootRow(table, row)) {
                    continue;
                }
                if (userId != null && hasUser && row.get(USER_COLUMN) != null
                        && !String.valueOf(userId).equals(String.valueOf(row.get(USER_COLUMN)))) {
                    continue;
                }
                Date updateDate = getUpdateDate(row);
                if (since != null && updateDate != null && Daos.compareUpdateDates(updateDate, since) <= 0) {
                    continue;
                }
                if (periodColumn != null && row.get(periodColumn) instanceof Date) {
                    Date date = (Date) row.get(periodColumn);
                    if (start != null && date.before(start) || end != null && date.after(end)) {
                        continue;
                    }
                }
                selection.put(table, entry.getKey());
            }
        }
        return addDescendants(selection);
    }

    /**
     * The referential rows changed after {@code since}, to the second as the import dates are kept
     * (all when null or without update date).
     */
    public Multimap<String, String> selectReferentialChanges(Date since) {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        for (String table : getReferentialTables()) {
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                Date updateDate = getUpdateDate(entry.getValue());
                if (since == null || updateDate == null || Daos.compareUpdateDates(updateDate, since) > 0) {
                    selection.put(table, entry.getKey());
                }
            }
        }
        return selection;
    }

    /** The selection with every data row below its rows, whatever their status (in a new multimap). */
    public Multimap<String, String> addDescendants(Multimap<String, String> selection) {
        Multimap<String, String> result = addRowsBelow(selection, false);
        // rows of tables not among the data tables are kept as they are
        for (Map.Entry<String, String> entry : selection.entries()) {
            if (!schema.isData(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The selection with the data rows below its rows that follow their status (rows without a
     * status of their own); a row below with its own status, and the rows below it, are not added.
     */
    public Multimap<String, String> addFollowingRows(Multimap<String, String> selection) {
        return addRowsBelow(selection, true);
    }

    /** The data rows of the selection and those below them (only those without a status of their own if asked). */
    private Multimap<String, String> addRowsBelow(Multimap<String, String> selection, boolean followingOnly) {
        Multimap<String, String> result = LinkedHashMultimap.create();
        for (String table : getDataTables()) {
            for (Map.Entry<String, Map<String, Object>> entry : getRows(table).entrySet()) {
                if (selection.containsEntry(table, entry.getKey()) || (!followingOnly || getStatus(entry.getValue()) == null)
                        && hasSelectedParent(table, entry.getValue(), result)) {
                    result.put(table, entry.getKey());
                }
            }
        }
        return result;
    }

    /** The latest update date of the selected rows, null when none has one. */
    public Date getMaxUpdateDate(Multimap<String, String> selection, Collection<String> tables) {
        Date max = null;
        for (String table : tables) {
            for (String key : selection.get(table)) {
                Map<String, Object> row = getRows(table).get(key);
                Date date = row == null ? null : getUpdateDate(row);
                if (date != null && (max == null || date.after(max))) {
                    max = new Date(date.getTime());
                }
            }
        }
        return max;
    }

    /** A line describing the row for the user: table, key, and its date when it has one. */
    public String describe(String table, String key) {
        StringBuilder text = new StringBuilder(table.toLowerCase()).append(" #").append(key);
        Map<String, Object> row = getRows(table).get(key);
        if (row != null) {
            String periodColumn = getPeriodColumn(table);
            if (periodColumn != null && row.get(periodColumn) != null) {
                text.append(" (").append(row.get(periodColumn)).append(')');
            }
        }
        return text.toString();
    }
}
