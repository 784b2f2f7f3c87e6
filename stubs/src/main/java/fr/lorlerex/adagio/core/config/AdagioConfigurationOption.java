/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.config;

import java.io.File;

import org.nuiton.config.ConfigOptionDef;
import org.nuiton.i18n.I18n;

/**
 * Persistence options of the Adagio layer: where the local database lives and how it is reached.
 * Directory defaults are relative to the program's data directory ({@code obsdeb.data.directory});
 * the JDBC URL points at the HSQLDB file database named "obsdeb" in the database directory.
 */
public enum AdagioConfigurationOption implements ConfigOptionDef {

    JDBC_URL(
            "adagio.persistence.jdbc.url",
            I18n.n("adagio.config.option.persistence.jdbc.url.description"),
            "jdbc:hsqldb:file:${adagio.persistence.db.directory}/obsdeb",
            String.class),

    DB_DIRECTORY(
            "adagio.persistence.db.directory",
            I18n.n("adagio.config.option.persistence.db.directory.description"),
            "${obsdeb.data.directory}/db",
            File.class),

    DB_BACKUP_DIRECTORY(
            "adagio.persistence.db.backup.directory",
            I18n.n("adagio.config.option.persistence.db.backup.directory.description"),
            "${obsdeb.data.directory}/db-backup",
            File.class),

    DB_ATTACHMENT_DIRECTORY(
            "adagio.persistence.db.attachment.directory",
            I18n.n("adagio.config.option.persistence.db.attachment.directory.description"),
            "${obsdeb.data.directory}/meas_files",
            File.class),

    DB_CACHE_DIRECTORY(
            "adagio.persistence.db.cache.directory",
            I18n.n("adagio.config.option.persistence.db.cache.directory.description"),
            "${obsdeb.data.directory}/db-cache",
            File.class),

    JDBC_BATCH_ENABLE(
            "adagio.persistence.jdbc.batch.enable",
            I18n.n("adagio.config.option.persistence.jdbc.batch.enable.description"),
            "true",
            Boolean.class);

    private final String key;

    /** i18n key of the description. */
    private final String description;

    private final Class<?> type;

    private String defaultValue;

    private boolean isTransient;

    private boolean isFinal;

    AdagioConfigurationOption(String key, String description, String defaultValue, Class<?> type) {
        this.key = key;
        this.description = description;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

    /** The translated description. */
    @Override
    public String getDescription() {
        return I18n.t(description);
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean isTransient() {
        return isTransient;
    }

    @Override
    public boolean isFinal() {
        return isFinal;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void setTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    @Override
    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
}
