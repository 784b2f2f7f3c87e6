package fr.lorlerex.allegro.obsdeb.service.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.io.File;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One database seen by the synchronization, through a JDBC connection: its tables, columns,
 * primary and foreign keys (from the JDBC metadata, cached), and plain row operations. Tables and
 * columns are named in upper case whatever the database's case; rows are maps of upper case column
 * names to values, in the table's column order.
 * <p>
 * A row is identified by its <b>key</b>: the values of its primary key columns as text, joined by
 * {@value #KEY_SEPARATOR} when there are several (e.g. {@code "12"}, {@code "12~3"}).
 * <p>
 * It does not close the connection it was given (see {@link #shutdown()} for the temporary file
 * databases it opens itself with {@link #openFileDatabase(File, String)}).
 */
public class SynchroDatabase {

    private static final Log log = LogFactory.getLog(SynchroDatabase.class);

    /** Separator of the values of a composite key. */
    public static final String KEY_SEPARATOR = "~";

    /** User of the temporary HSQLDB file databases (empty password). */
    public static final String FILE_DATABASE_USER = "SA";

    /** A column of a table. */
    public static final class Column {

        private final String name;

        private final String realName;

        private final int sqlType;

        private final String typeName;

        private final int size;

        private final int decimals;

        Column(String realName, int sqlType, String typeName, int size, int decimals) {
            this.name = realName.toUpperCase(Locale.ROOT);
            this.realName = realName;
            this.sqlType = sqlType;
            this.typeName = typeName;
            this.size = size;
            this.decimals = decimals;
        }

        /** Upper case name. */
        public String getName() {
            return name;
        }

        public int getSqlType() {
            return sqlType;
        }

        /** True for DATE and TIMESTAMP columns. */
        public boolean isDate() {
            return sqlType == Types.DATE || sqlType == Types.TIMESTAMP || sqlType == Types.TIMESTAMP_WITH_TIMEZONE;
        }

        /** The SQL type to create such a column. */
        String getDefinition() {
            String type = typeName.toUpperCase(Locale.ROOT);
            switch (sqlType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                    return (type.contains("CHARACTER VARYING") ? "VARCHAR" : type) + "(" + Math.max(1, size) + ")";
                case Types.DECIMAL:
                case Types.NUMERIC:
                    return "DECIMAL(" + Math.max(1, size) + "," + Math.max(0, decimals) + ")";
                case Types.INTEGER:
                    return "INTEGER";
                case Types.BIGINT:
                    return "BIGINT";
                case Types.SMALLINT:
                    return "SMALLINT";
                case Types.TINYINT:
                    return "TINYINT";
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.REAL:
                    return "DOUBLE";
                case Types.BOOLEAN:
                case Types.BIT:
                    return "BOOLEAN";
                case Types.DATE:
                    return "DATE";
                case Types.TIMESTAMP:
                    return "TIMESTAMP";
                case Types.CLOB:
                    return "CLOB";
                case Types.BLOB:
                    return "BLOB";
                default:
                    return type;
            }
        }
    }

    /** A foreign key of a table: its columns refer to the primary key columns of a parent table. */
    public static final class ForeignKey {

        private final String parentTable;

        private final List<String> columns = new ArrayList<>();

        private final List<String> parentColumns = new ArrayList<>();

        ForeignKey(String parentTable) {
            this.parentTable = parentTable;
        }

        /** Upper case name of the parent table. */
        public String getParentTable() {
            return parentTable;
        }

        /** Upper case names of the columns of the child table, in key order. */
        public List<String> getColumns() {
            return columns;
        }

        /** Upper case names of the parent's columns, in key order. */
        public List<String> getParentColumns() {
            return parentColumns;
        }
    }

    private final Connection connection;

    private final String schema;

    private final String quote;

    /** Upper case table name to real name. */
    private Map<String, String> tables;

    private final Map<String, List<Column>> columns = new HashMap<>();

    private final Map<String, List<String>> primaryKeys = new HashMap<>();

    private final Map<String, List<ForeignKey>> foreignKeys = new HashMap<>();

    /**
     * @param connection the connection (kept open)
     * @param schema     the schema of the tables, null for the connection's default one
     */
    public SynchroDatabase(Connection connection, String schema) {
        this.connection = connection;
        this.schema = StringUtils.isBlank(schema) ? null : schema;
        try {
            String quoteString = connection.getMetaData().getIdentifierQuoteString();
            this.quote = quoteString == null || quoteString.isBlank() ? "" : quoteString.trim();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.metadata", e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    // ------------------------------------------------------------------ metadata

    public synchronized boolean hasTable(String table) {
        if (tables == null) {
            tables = new HashMap<>();
            try (ResultSet rs = connection.getMetaData().getTables(null, schemaPattern(), "%", new String[]{"TABLE"})) {
                while (rs.next()) {
                    String name = rs.getString("TABLE_NAME");
                    tables.put(name.toUpperCase(Locale.ROOT), name);
                }
            } catch (SQLException e) {
                throw new ObsdebTechnicalException("synchro.database.metadata", e);
            }
        }
        return tables.containsKey(table.toUpperCase(Locale.ROOT));
    }

    /** The columns of the table, in order (none when the table does not exist). */
    public synchronized List<Column> getColumns(String table) {
        String key = table.toUpperCase(Locale.ROOT);
        List<Column> result = columns.get(key);
        if (result == null) {
            result = new ArrayList<>();
            if (hasTable(key)) {
                TreeMap<Integer, Column> ordered = new TreeMap<>();
                try (ResultSet rs = connection.getMetaData().getColumns(null, schemaPattern(), realTable(key), "%")) {
                    while (rs.next()) {
                        ordered.put(rs.getInt("ORDINAL_POSITION"), new Column(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"),
                                rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
                    }
                } catch (SQLException e) {
                    throw new ObsdebTechnicalException("synchro.database.metadata", e);
                }
                result.addAll(ordered.values());
            }
            result = Collections.unmodifiableList(result);
            columns.put(key, result);
        }
        return result;
    }

    /** The column, or null when the table has none of that name. */
    public Column getColumn(String table, String column) {
        for (Column candidate : getColumns(table)) {
            if (candidate.getName().equalsIgnoreCase(column)) {
                return candidate;
            }
        }
        return null;
    }

    public boolean hasColumn(String table, String column) {
        return getColumn(table, column) != null;
    }

    /** Upper case names of the primary key columns, in key order (empty when none). */
    public synchronized List<String> getPrimaryKey(String table) {
        String key = table.toUpperCase(Locale.ROOT);
        List<String> result = primaryKeys.get(key);
        if (result == null) {
            TreeMap<Integer, String> ordered = new TreeMap<>();
            if (hasTable(key)) {
                try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, schemaPattern(), realTable(key))) {
                    while (rs.next()) {
                        ordered.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
                    }
                } catch (SQLException e) {
                    throw new ObsdebTechnicalException("synchro.database.metadata", e);
                }
            }
            result = Collections.unmodifiableList(new ArrayList<>(ordered.values()));
            primaryKeys.put(key, result);
        }
        return result;
    }

    /** The foreign keys of the table (to any table). */
    public synchronized List<ForeignKey> getForeignKeys(String table) {
        String key = table.toUpperCase(Locale.ROOT);
        List<ForeignKey> result = foreignKeys.get(key);
        if (result == null) {
            Map<String, ForeignKey> byName = new LinkedHashMap<>();
            Map<String, TreeMap<Integer, String[]>> columnsByName = new LinkedHashMap<>();
            if (hasTable(key)) {
                try (ResultSet rs = connection.getMetaData().getImportedKeys(null, schemaPattern(), realTable(key))) {
                    while (rs.next()) {
                        String parent = rs.getString("PKTABLE_NAME").toUpperCase(Locale.ROOT);
                        String name = StringUtils.defaultString(rs.getString("FK_NAME"), parent) + "/" + parent;
                        byName.computeIfAbsent(name, n -> new ForeignKey(parent));
                        columnsByName.computeIfAbsent(name, n -> new TreeMap<>()).put(rs.getInt("KEY_SEQ"), new String[]{
                                rs.getString("FKCOLUMN_NAME").toUpperCase(Locale.ROOT),
                                rs.getString("PKCOLUMN_NAME").toUpperCase(Locale.ROOT)});
                    }
                } catch (SQLException e) {
                    throw new ObsdebTechnicalException("synchro.database.metadata", e);
                }
            }
            for (Map.Entry<String, ForeignKey> entry : byName.entrySet()) {
                for (String[] pair : columnsByName.get(entry.getKey()).values()) {
                    entry.getValue().getColumns().add(pair[0]);
                    entry.getValue().getParentColumns().add(pair[1]);
                }
            }
            result = Collections.unmodifiableList(new ArrayList<>(byName.values()));
            foreignKeys.put(key, result);
        }
        return result;
    }

    /** The table's name as written in SQL (quoted, with its schema). */
    public String qualify(String table) {
        String name = quote(realTable(table.toUpperCase(Locale.ROOT)));
        return schema == null ? name : quote(schema) + "." + name;
    }

    private String realTable(String upperTable) {
        hasTable(upperTable);
        String real = tables.get(upperTable);
        return real == null ? upperTable : real;
    }

    private String realColumn(String table, String column) {
        for (Column candidate : getColumns(table)) {
            if (candidate.getName().equalsIgnoreCase(column)) {
                return candidate.realName;
            }
        }
        return column;
    }

    private String quote(String identifier) {
        return quote + identifier + quote;
    }

    private String schemaPattern() {
        return schema;
    }

    // ------------------------------------------------------------------ keys

    /** The key of a row of the table (see the class comment); null when the table has no primary key. */
    public String getKey(String table, Map<String, Object> row) {
        List<String> pk = getPrimaryKey(table);
        if (pk.isEmpty()) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String column : pk) {
            values.add(String.valueOf(row.get(column)));
        }
        return String.join(KEY_SEPARATOR, values);
    }

    /** The values of a key, typed as the primary key columns. */
    public List<Object> parseKey(String table, String key) {
        List<String> pk = getPrimaryKey(table);
        String[] parts = key.split(KEY_SEPARATOR, -1);
        if (parts.length != pk.size()) {
            throw new ObsdebTechnicalException(String.format("Bad key '%s' for table %s (primary key %s)", key, table, pk));
        }
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            Column column = getColumn(table, pk.get(i));
            values.add(convert(parts[i].trim(), column == null ? Types.VARCHAR : column.getSqlType()));
        }
        return values;
    }

    private static Object convert(String text, int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return Integer.valueOf(text);
            case Types.BIGINT:
                return Long.valueOf(text);
            case Types.DECIMAL:
            case Types.NUMERIC:
                return new java.math.BigDecimal(text);
            default:
                return text;
        }
    }

    // ------------------------------------------------------------------ rows

    /**
     * The rows of the table matching the condition, keyed by their key, in key order of the
     * database.
     *
     * @param where  SQL condition on the upper case column names (may be null)
     * @param params the values of the condition's parameters
     */
    public Map<String, Map<String, Object>> selectRows(String table, String where, Object... params) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        if (!hasTable(table)) {
            return rows;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(qualify(table));
        if (StringUtils.isNotBlank(where)) {
            sql.append(" WHERE ").append(where);
        }
        List<String> pk = getPrimaryKey(table);
        if (!pk.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < pk.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(realColumn(table, pk.get(i))));
            }
        }
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                int count = 0;
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        row.put(metaData.getColumnLabel(i).toUpperCase(Locale.ROOT), readValue(rs.getObject(i)));
                    }
                    String key = getKey(table, row);
                    rows.put(key == null ? String.valueOf(count) : key, row);
                    count++;
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.read", e, table);
        }
        return rows;
    }

    /** The row of the key, or null. */
    public Map<String, Object> findRow(String table, String key) {
        List<String> pk = getPrimaryKey(table);
        if (pk.isEmpty() || !hasTable(table)) {
            return null;
        }
        Map<String, Map<String, Object>> rows = selectRows(table, keyCondition(table), parseKey(table, key).toArray());
        return rows.isEmpty() ? null : rows.values().iterator().next();
    }

    /** Inserts the row (only the columns the table has). */
    public void insertRow(String table, Map<String, Object> row) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (hasColumn(table, entry.getKey())) {
                names.add(quote(realColumn(table, entry.getKey())));
                values.add(entry.getValue());
            }
        }
        String sql = "INSERT INTO " + qualify(table) + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
        execute(table, sql, values);
    }

    /** Updates the columns of the row of the key (only the columns the table has, never the key). */
    public void updateRow(String table, String key, Map<String, Object> values) {
        List<String> pk = getPrimaryKey(table);
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (hasColumn(table, entry.getKey()) && !pk.contains(entry.getKey())) {
                sets.add(quote(realColumn(table, entry.getKey())) + " = ?");
                params.add(entry.getValue());
            }
        }
        if (sets.isEmpty()) {
            return;
        }
        params.addAll(parseKey(table, key));
        execute(table, "UPDATE " + qualify(table) + " SET " + String.join(", ", sets) + " WHERE " + keyCondition(table), params);
    }

    /** Gives the row of the key (of a one-column primary key) a new key. */
    public void changeKey(String table, String key, String newKey) {
        List<Object> params = new ArrayList<>(parseKey(table, newKey));
        params.addAll(parseKey(table, key));
        execute(table, "UPDATE " + qualify(table) + " SET " + column(table, getPrimaryKey(table).get(0)) + " = ? WHERE "
                + keyCondition(table), params);
    }

    /** Deletes the row of the key. */
    public void deleteRow(String table, String key) {
        execute(table, "DELETE FROM " + qualify(table) + " WHERE " + keyCondition(table), parseKey(table, key));
    }

    private String keyCondition(String table) {
        List<String> conditions = new ArrayList<>();
        for (String column : getPrimaryKey(table)) {
            conditions.add(quote(realColumn(table, column)) + " = ?");
        }
        return String.join(" AND ", conditions);
    }

    /** The column's name as written in SQL conditions. */
    public String column(String table, String column) {
        return quote(realColumn(table, column));
    }

    private void execute(String table, String sql, List<Object> params) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.write", e, table + ": " + e.getMessage());
        }
    }

    /** Large objects are read into memory, so that they can be written into another database. */
    private static Object readValue(Object value) throws SQLException {
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        if (value instanceof Blob) {
            Blob blob = (Blob) value;
            return blob.getBytes(1, (int) blob.length());
        }
        return value;
    }

    // ------------------------------------------------------------------ structure

    /**
     * Creates the table as it is in the source database: same columns and types, same primary key,
     * no other constraint (so that a temporary database may hold rows without all their parents).
     */
    public void createTableLike(SynchroDatabase source, String table) {
        List<String> definitions = new ArrayList<>();
        for (Column column : source.getColumns(table)) {
            definitions.add(quote(column.getName()) + " " + column.getDefinition());
        }
        List<String> pk = source.getPrimaryKey(table);
        if (!pk.isEmpty()) {
            List<String> quoted = new ArrayList<>();
            for (String column : pk) {
                quoted.add(quote(column));
            }
            definitions.add("PRIMARY KEY (" + String.join(", ", quoted) + ")");
        }
        String sql = "CREATE TABLE " + quote(table.toUpperCase(Locale.ROOT)) + " (" + String.join(", ", definitions) + ")";
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.write", e, sql);
        }
        synchronized (this) {
            tables = null;
            columns.remove(table.toUpperCase(Locale.ROOT));
            primaryKeys.remove(table.toUpperCase(Locale.ROOT));
            foreignKeys.remove(table.toUpperCase(Locale.ROOT));
        }
    }

    // ------------------------------------------------------------------ temporary file databases

    /**
     * Opens (creating it when missing) the HSQLDB file database {@code <directory>/<name>}, user
     * {@value #FILE_DATABASE_USER} with an empty password.
     */
    public static SynchroDatabase openFileDatabase(File directory, String name) {
        String url = "jdbc:hsqldb:file:" + new File(directory, name).getAbsolutePath() + ";hsqldb.write_delay=false";
        try {
            Connection connection = DriverManager.getConnection(url, FILE_DATABASE_USER, "");
            return new SynchroDatabase(connection, null);
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.open", e, url);
        }
    }

    /**
     * The name of the HSQLDB database of the directory: the base name of its {@code .script} file
     * (the first in name order), null when there is none.
     */
    public static String findDatabaseName(File directory) {
        File[] scripts = directory.listFiles((dir, fileName) -> fileName.endsWith(".script"));
        if (scripts == null || scripts.length == 0) {
            return null;
        }
        Arrays.sort(scripts);
        String fileName = scripts[0].getName();
        return fileName.substring(0, fileName.length() - ".script".length());
    }

    /** Closes an HSQLDB database opened by {@link #openFileDatabase(File, String)} (its files are complete after). */
    public void shutdown() {
        try (Statement statement = connection.createStatement()) {
            statement.execute("SHUTDOWN");
        } catch (SQLException e) {
            log.warn("Could not shut the database down: " + e.getMessage());
        }
        try {
            connection.close();
        } catch (SQLException e) {
            log.debug("Could not close the connection: " + e.getMessage());
        }
    }
}
