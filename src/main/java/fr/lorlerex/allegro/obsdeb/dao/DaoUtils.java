package fr.lorlerex.allegro.obsdeb.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers on JDBC connection properties, given with the Hibernate keys the configuration uses
 * ({@code hibernate.connection.url}, {@code .username}, {@code .password},
 * {@code hibernate.default_schema}).
 */
public final class DaoUtils {

    private static final Log log = LogFactory.getLog(DaoUtils.class);

    public static final String PROPERTY_URL = "hibernate.connection.url";

    public static final String PROPERTY_USERNAME = "hibernate.connection.username";

    public static final String PROPERTY_PASSWORD = "hibernate.connection.password";

    public static final String PROPERTY_SCHEMA = "hibernate.default_schema";

    private DaoUtils() {
    }

    public static String getUrl(Properties connectionProperties) {
        return connectionProperties == null ? null : connectionProperties.getProperty(PROPERTY_URL);
    }

    public static String getUser(Properties connectionProperties) {
        return connectionProperties == null ? null : connectionProperties.getProperty(PROPERTY_USERNAME);
    }

    public static String getJdbcPassword(Properties connectionProperties) {
        return connectionProperties == null ? null : connectionProperties.getProperty(PROPERTY_PASSWORD);
    }

    public static String getSchema(Properties connectionProperties) {
        String schema = connectionProperties == null ? null : connectionProperties.getProperty(PROPERTY_SCHEMA);
        return StringUtils.isBlank(schema) ? null : schema.trim();
    }

    /**
     * Opens a connection with the properties.
     *
     * @throws SQLException when the database cannot be reached or refuses the credentials
     */
    public static Connection createConnection(Properties connectionProperties) throws SQLException {
        return DriverManager.getConnection(getUrl(connectionProperties),
                StringUtils.defaultString(getUser(connectionProperties)),
                StringUtils.defaultString(getJdbcPassword(connectionProperties)));
    }

    /** @return true when a connection can be opened with the properties */
    public static boolean isValidConnectionProperties(Properties connectionProperties) {
        if (StringUtils.isBlank(getUrl(connectionProperties))) {
            return false;
        }
        try (Connection ignored = createConnection(connectionProperties)) {
            return true;
        } catch (SQLException e) {
            log.warn(String.format("Could not connect to %s: %s", getUrl(connectionProperties), e.getMessage()));
            return false;
        }
    }

    /** @return the date as a timestamp, null for null */
    public static Timestamp getTimestampOrNull(Date date) {
        if (date == null) {
            return null;
        }
        return date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
    }
}
