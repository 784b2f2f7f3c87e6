package fr.lorlerex.allegro.obsdeb.service.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Small JDBC helpers shared by the referential services: statements on the one open connection
 * of the persistence service, values always passed as parameters, and the row mappers of the
 * referential DTOs.
 */
public final class ReferentialJdbc {

    /** Status code of the enabled rows. */
    public static final String STATUS_ENABLE = "1";

    /** Status code of the disabled rows. */
    public static final String STATUS_DISABLE = "0";

    /** Status code of the temporary rows (see schema-referential.sql). */
    public static final String STATUS_TEMPORARY = "TEMPORARY";

    /** Maps the current row of a result set to a bean. */
    @FunctionalInterface
    public interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    private ReferentialJdbc() {
        // static helpers only
    }

    public static Connection connection() {
        return ObsdebServiceLocator.instance().getPersistenceService().getConnection();
    }

    /** Runs a query and maps every row. */
    public static <T> List<T> list(String sql, RowMapper<T> mapper, Object... params) {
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
            throw new ObsdebTechnicalException("Could not read the referential: " + e.getMessage(), e);
        }
    }

    /** Runs a query and maps its first row, null when there is none. */
    public static <T> T single(String sql, RowMapper<T> mapper, Object... params) {
        List<T> result = list(sql, mapper, params);
        return result.isEmpty() ? null : result.get(0);
    }

    /** Runs an insert, update or delete; returns the number of rows changed. */
    public static int update(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not write the referential: " + e.getMessage(), e);
        }
    }

    /** The next id of a local temporary row of the table: below every id, and negative. */
    public static int nextTemporaryId(String table) {
        Integer min = single("SELECT MIN(id) FROM " + table, rs -> rs.getObject(1) == null ? null : rs.getInt(1));
        return Math.min(min == null ? 0 : min, 0) - 1;
    }

    public static void bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value == null) {
                ps.setNull(i + 1, Types.NULL);
            } else if (value instanceof java.util.Date && !(value instanceof Date) && !(value instanceof Timestamp)) {
                ps.setTimestamp(i + 1, new Timestamp(((java.util.Date) value).getTime()));
            } else {
                ps.setObject(i + 1, value);
            }
        }
    }

    /** An integer column, null when SQL NULL. */
    public static Integer getInteger(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        return rs.wasNull() ? null : value;
    }

    /** A date column as a plain java.util.Date, null when SQL NULL. */
    public static java.util.Date getDate(ResultSet rs, String column) throws SQLException {
        Date value = rs.getDate(column);
        return value == null ? null : new java.util.Date(value.getTime());
    }

    /** A java.util.Date as an SQL date, null for null. */
    public static Date toSqlDate(java.util.Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    // ------------------------------------------------------------------ row mappers
    // Each reads the columns id, label, name (or firstname, lastname) of the selected table,
    // optionally prefixed (e.g. "rl_" for "rl_id", "rl_label", "rl_name").

    public static LocationDTO location(ResultSet rs, String prefix) throws SQLException {
        Integer id = getInteger(rs, prefix + "id");
        if (id == null) {
            return null;
        }
        LocationDTO bean = ObsdebBeanFactory.newLocationDTO();
        bean.setId(id);
        bean.setLabel(rs.getString(prefix + "label"));
        bean.setName(rs.getString(prefix + "name"));
        return bean;
    }

    public static LocationDTO location(ResultSet rs) throws SQLException {
        return location(rs, "");
    }

    public static PersonDTO person(ResultSet rs) throws SQLException {
        PersonDTO bean = ObsdebBeanFactory.newPersonDTO();
        bean.setId(rs.getInt("id"));
        bean.setFirstname(rs.getString("firstname"));
        bean.setLastname(rs.getString("lastname"));
        return bean;
    }

    public static MetierDTO metier(ResultSet rs) throws SQLException {
        MetierDTO bean = ObsdebBeanFactory.newMetierDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }

    public static GearDTO gear(ResultSet rs) throws SQLException {
        GearDTO bean = ObsdebBeanFactory.newGearDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }

    public static GradientDTO gradient(ResultSet rs) throws SQLException {
        GradientDTO bean = ObsdebBeanFactory.newGradientDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }
}
