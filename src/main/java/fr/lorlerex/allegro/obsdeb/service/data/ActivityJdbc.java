package fr.lorlerex.allegro.obsdeb.service.data;

import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.connection;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.RowMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * JDBC helpers of the activity services (schema-activity.sql): queries with parameters on the
 * open connection of the persistence service, inserts returning the generated id, and a
 * transaction wrapper. The connection, row mapper, parameter binding and integer reading are
 * those of {@link ReferentialJdbc}.
 */
final class ActivityJdbc {

    /** Work done inside a transaction. */
    interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    private ActivityJdbc() {
    }

    static <T> List<T> list(String sql, RowMapper<T> mapper, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            List<T> result = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(mapper.map(rs));
                }
            }
            return result;
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Query failed: " + sql, e);
        }
    }

    /** The first row mapped, null when there is none. */
    static <T> T single(String sql, RowMapper<T> mapper, Object... params) {
        List<T> result = list(sql, mapper, params);
        return result.isEmpty() ? null : result.get(0);
    }

    static int update(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Update failed: " + sql, e);
        }
    }

    /** Runs an insert and returns the generated id. */
    static Integer insert(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : null;
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Insert failed: " + sql, e);
        }
    }

    /**
     * Runs the work in one transaction: committed when it returns, rolled back when it fails;
     * auto-commit is restored afterwards. A transaction already running is joined.
     */
    static <T> T inTransaction(Work<T> work) {
        Connection connection = connection();
        try {
            if (!connection.getAutoCommit()) {
                return work.run(connection);
            }
            connection.setAutoCommit(false);
            boolean done = false;
            try {
                T result = work.run(connection);
                connection.commit();
                done = true;
                return result;
            } finally {
                if (!done) {
                    connection.rollback();
                }
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Transaction failed", e);
        }
    }

    /** Binds as {@link ReferentialJdbc#bind}, a bean standing for its id. */
    static void bind(PreparedStatement ps, Object... params) throws SQLException {
        Object[] values = params.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof ObsdebEntity) {
                values[i] = ((ObsdebEntity) values[i]).getId();
            }
        }
        ReferentialJdbc.bind(ps, values);
    }

    /** The id of a bean, null for none. */
    static Integer id(ObsdebEntity entity) {
        return entity == null ? null : entity.getId();
    }

    static java.sql.Date sqlDate(Date date) {
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    static Double getDouble(ResultSet rs, String column) throws SQLException {
        double value = rs.getDouble(column);
        return rs.wasNull() ? null : value;
    }

    static Date getDate(ResultSet rs, String column) throws SQLException {
        Timestamp value = rs.getTimestamp(column);
        return value == null ? null : new Date(value.getTime());
    }
}
