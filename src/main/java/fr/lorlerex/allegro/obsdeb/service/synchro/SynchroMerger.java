package fr.lorlerex.allegro.obsdeb.service.synchro;

import com.google.common.collect.Multimap;

import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroDatabase.ForeignKey;
import fr.lorlerex.common.synchro.dao.Daos;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Copies rows between two databases, table by table, by primary key (a row the target has is
 * updated, another one inserted), only through the columns both tables have.
 * <p>
 * {@link #mergeExport} is the merge of an export into the database of the synchronization (the
 * server's store, or the central database in direct mode); the synchronization server uses it as
 * the program does.
 */
public class SynchroMerger {

    private static final Log log = LogFactory.getLog(SynchroMerger.class);

    /** Format of the server's update date in a BAD_UPDATE_DATE line. */
    public static final String REJECT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.S";

    /** Decides whether a source row replaces the target's one. */
    public interface RowFilter {

        /**
         * @param key       key of the row
         * @param source    the source row
         * @param target    the target row, null when the target has none (it is then inserted)
         * @return true to write the source row into the target
         */
        boolean accept(String key, Map<String, Object> source, Map<String, Object> target);
    }

    private SynchroMerger() {
    }

    /** The store's next key of a table, below {@link SynchroRowSelector#LOCAL_KEY_START}. */
    private static Object nextKey(SynchroDatabase store, String table, String column) throws SQLException {
        String sql = "SELECT COALESCE(MAX(" + store.column(table, column) + "), 0) + 1 FROM " + store.qualify(table)
                + " WHERE " + store.column(table, column) + " < ?";
        try (PreparedStatement statement = store.getConnection().prepareStatement(sql)) {
            statement.setLong(1, SynchroRowSelector.LOCAL_KEY_START);
            try (ResultSet rs = statement.executeQuery()) {
                rs.next();
                return store.parseKey(table, rs.getString(1)).get(0);
            }
        }
    }

    /**
     * Copies rows of a table.
     *
     * @param source    rows of the source database (its selector)
     * @param target    the target database
     * @param table     the table (both databases must have it)
     * @param keys      the keys of the rows to copy; null for every row of the source table
     * @param filter    decides for each row (null: every row)
     * @param overrides values written instead of the source's (e.g. a status), for the columns the
     *                  target has; may be null
     * @return the number of rows written
     */
    public static int copyRows(SynchroRowSelector source, SynchroDatabase target, String table, Collection<String> keys,
                               RowFilter filter, Map<String, Object> overrides) {
        if (!target.hasTable(table)) {
            return 0;
        }
        Map<String, Map<String, Object>> rows = source.getRows(table);
        Collection<String> toCopy = keys == null ? rows.keySet() : keys;
        int count = 0;
        for (String key : toCopy) {
            Map<String, Object> row = rows.get(key);
            if (row == null) {
                continue;
            }
            Map<String, Object> existing = target.findRow(table, key);
            if (filter != null && !filter.accept(key, row, existing)) {
                continue;
            }
            Map<String, Object> values = new LinkedHashMap<>(row);
            if (overrides != null) {
                for (Map.Entry<String, Object> override : overrides.entrySet()) {
                    if (values.containsKey(override.getKey()) || target.hasColumn(table, override.getKey())) {
                        values.put(override.getKey(), override.getValue());
                    }
                }
            }
            if (existing == null) {
                target.insertRow(table, values);
            } else {
                target.updateRow(table, key, values);
            }
            count++;
        }
        return count;
    }

    /**
     * Merges exported rows into the synchronization's database, in one transaction:
     * <ul>
     * <li>referential rows the store does not hold are added (temporary referential); the others
     * are left as they are;</li>
     * <li>a data row is added, or replaces the store's one, and gets the {@value SynchroRowSelector#STATUS_SYNC}
     * status; it is rejected as {@link RejectedRowStatus#DUPLICATE_KEY} when the store's row of
     * that key belongs to another user ({@value SynchroRowSelector#USER_COLUMN}), as
     * {@link RejectedRowStatus#BAD_UPDATE_DATE} when the store's row was changed later
     * ({@value SynchroRowSelector#UPDATE_DATE_COLUMN}); the rows below a rejected row are rejected
     * with it;</li>
     * <li>a data row created in a local database (key from {@link SynchroRowSelector#LOCAL_KEY_START})
     * is added under the store's next key, the rows below it following (the result's new keys).</li>
     * </ul>
     *
     * @param exported the rows exported: a selector of the uploaded export database (which has no
     *                 foreign keys: give it the store as structure database), or of the local database
     * @param store    the database of the synchronization
     * @param keys     the rows to merge by table; null for every row of the export database
     * @return the result: rejected rows (by table, lines {@code key;STATUS} or
     * {@code key;BAD_UPDATE_DATE;<store update date>}), new keys and the number of data rows treated
     */
    public static SynchroResult mergeExport(SynchroRowSelector exported, SynchroDatabase store, Multimap<String, String> keys) {
        SynchroResult result = new SynchroResult();
        Connection connection = store.getConnection();
        boolean autoCommit = true;
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);

            for (String table : exported.getReferentialTables()) {
                Collection<String> tableKeys = keys == null ? null : keys.get(table);
                copyRows(exported, store, table, tableKeys, (key, source, target) -> target == null, null);
            }

            Map<String, Map<String, RejectedRowStatus>> rejected = new HashMap<>();
            Map<String, Object> synchronizedStatus = Map.of(SynchroRowSelector.STATUS_COLUMN, SynchroRowSelector.STATUS_SYNC);
            int treated = 0;
            for (String table : exported.getDataTables()) {
                if (!store.hasTable(table)) {
                    continue;
                }
                List<ForeignKey> parentKeys = exported.getDataParentKeys(table);
                Collection<String> tableKeys = keys == null ? exported.getRows(table).keySet() : keys.get(table);
                StringBuilder lines = new StringBuilder();
                for (String key : tableKeys) {
                    Map<String, Object> row = exported.getRows(table).get(key);
                    if (row == null) {
                        continue;
                    }
                    treated++;
                    RejectedRowStatus status = null;
                    Map<String, Object> values = new LinkedHashMap<>(row);
                    for (ForeignKey fk : parentKeys) {
                        String parentKey = exported.getParentKey(fk, row);
                        Map<String, RejectedRowStatus> parentRejected = rejected.get(fk.getParentTable());
                        if (parentKey != null && parentRejected != null && parentRejected.containsKey(parentKey)) {
                            status = parentRejected.get(parentKey);
                        }
                        String newParentKey = parentKey == null ? null
                                : result.getNewKeys().getOrDefault(fk.getParentTable(), Map.of()).get(parentKey);
                        if (newParentKey != null && fk.getColumns().size() == 1) {
                            values.put(fk.getColumns().get(0), store.parseKey(fk.getParentTable(), newParentKey).get(0));
                        }
                    }
                    // a row created in a local database gets a key of the store
                    List<String> pk = store.getPrimaryKey(table);
                    boolean newRow = status == null && pk.size() == 1 && key.matches("\\d{1,18}")
                            && Long.parseLong(key) >= SynchroRowSelector.LOCAL_KEY_START;
                    if (newRow) {
                        values.put(pk.get(0), nextKey(store, table, pk.get(0)));
                    }
                    String storeKey = store.getKey(table, values);
                    if (newRow) {
                        result.getNewKeys().computeIfAbsent(table, t -> new LinkedHashMap<>()).put(key, storeKey);
                    }
                    Map<String, Object> existing = newRow ? null : store.findRow(table, storeKey);
                    String line = null;
                    if (status == null && existing != null) {
                        Object owner = existing.get(SynchroRowSelector.USER_COLUMN);
                        Object newOwner = row.get(SynchroRowSelector.USER_COLUMN);
                        Date storeDate = SynchroRowSelector.getUpdateDate(existing);
                        if (owner != null && newOwner != null && !String.valueOf(owner).equals(String.valueOf(newOwner))) {
                            status = RejectedRowStatus.DUPLICATE_KEY;
                        } else if (Daos.compareUpdateDates(storeDate, SynchroRowSelector.getUpdateDate(row)) > 0) {
                            status = RejectedRowStatus.BAD_UPDATE_DATE;
                            line = key + ";" + status.name() + ";"
                                    + new SimpleDateFormat(REJECT_DATE_PATTERN).format(new Timestamp(storeDate.getTime()));
                        }
                    }
                    if (status != null) {
                        rejected.computeIfAbsent(table, t -> new HashMap<>()).put(key, status);
                        lines.append(lines.length() == 0 ? "" : "\n").append(line != null ? line : key + ";" + status.name());
                        continue;
                    }
                    if (store.hasColumn(table, SynchroRowSelector.STATUS_COLUMN)) {
                        values.putAll(synchronizedStatus);
                    }
                    if (existing == null) {
                        store.insertRow(table, values);
                    } else {
                        store.updateRow(table, storeKey, values);
                    }
                }
                if (lines.length() > 0) {
                    result.getRejectedRows().put(table, lines.toString());
                }
            }
            result.setTotalTreated(treated);
            connection.commit();
            if (log.isInfoEnabled()) {
                log.info(String.format("Export merged: %d data rows, rejected: %s", treated, result.getRejectedRows().keySet()));
            }
            return result;
        } catch (SQLException | RuntimeException e) {
            try {
                connection.rollback();
            } catch (SQLException rollbackError) {
                log.error("Could not roll back the merge", rollbackError);
            }
            throw e instanceof RuntimeException ? (RuntimeException) e
                    : new fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException("synchro.database.write", e);
        } finally {
            try {
                connection.setAutoCommit(autoCommit);
            } catch (SQLException e) {
                log.warn("Could not restore auto-commit", e);
            }
        }
    }
}
