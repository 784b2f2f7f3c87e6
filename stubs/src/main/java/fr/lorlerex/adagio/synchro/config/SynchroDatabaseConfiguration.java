/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.config;

import java.util.Properties;

/**
 * One side (source or target) of a synchronization: the JDBC connection properties of its
 * database.
 */
public class SynchroDatabaseConfiguration {

    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
