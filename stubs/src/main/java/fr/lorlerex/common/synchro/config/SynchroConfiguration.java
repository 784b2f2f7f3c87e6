/*
 * Stand-in for the maker's common synchronization library (fr.lorlerex.common.synchro.*),
 * which no registry serves here. Written from the calls the program makes; only those members.
 */
package fr.lorlerex.common.synchro.config;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.config.ApplicationConfig;

/**
 * Synchronization settings, read from the program's {@link ApplicationConfig} (the options of
 * {@link SynchroConfigurationOption}). The program creates it once at start-up and registers it
 * with {@link #setInstance(SynchroConfiguration)}.
 */
public class SynchroConfiguration {

    /** Connection property keys (Hibernate names, as in the program's own connection properties). */
    private static final String JDBC_URL = "hibernate.connection.url";

    private static final String JDBC_USERNAME = "hibernate.connection.username";

    private static final String JDBC_PASSWORD = "hibernate.connection.password";

    private static final String JDBC_SCHEMA = "hibernate.default_schema";

    private static SynchroConfiguration instance;

    private final ApplicationConfig applicationConfig;

    /** Reads the options from the given configuration, after adding their defaults to it. */
    public SynchroConfiguration(ApplicationConfig applicationConfig) {
        this.applicationConfig = applicationConfig;
        applicationConfig.loadDefaultOptions(SynchroConfigurationOption.values());
    }

    /**
     * @return the registered configuration
     * @throws IllegalStateException if none was registered yet
     */
    public static SynchroConfiguration getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No SynchroConfiguration registered: call SynchroConfiguration.setInstance() first");
        }
        return instance;
    }

    public static void setInstance(SynchroConfiguration configuration) {
        instance = configuration;
    }

    /**
     * JDBC connection properties of the central database for the direct import:
     * {@code hibernate.connection.url}, {@code hibernate.connection.username},
     * {@code hibernate.connection.password} and {@code hibernate.default_schema}, each present only
     * when its option is set. The values are read at each call, so changes made in the
     * configuration screen apply.
     */
    public Properties getImportConnectionProperties() {
        Properties properties = new Properties();
        putIfNotBlank(properties, JDBC_URL, SynchroConfigurationOption.IMPORT_JDBC_URL);
        putIfNotBlank(properties, JDBC_USERNAME, SynchroConfigurationOption.IMPORT_JDBC_USERNAME);
        putIfNotBlank(properties, JDBC_PASSWORD, SynchroConfigurationOption.IMPORT_JDBC_PASSWORD);
        putIfNotBlank(properties, JDBC_SCHEMA, SynchroConfigurationOption.IMPORT_JDBC_SCHEMA);
        return properties;
    }

    private void putIfNotBlank(Properties properties, String propertyKey, SynchroConfigurationOption option) {
        String value = applicationConfig.getOption(option.getKey());
        if (StringUtils.isNotBlank(value)) {
            properties.setProperty(propertyKey, value);
        }
    }
}
