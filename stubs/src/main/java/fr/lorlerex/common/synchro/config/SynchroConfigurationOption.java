/*
 * Stand-in for the maker's common synchronization library (fr.lorlerex.common.synchro.*),
 * which no registry serves here. Written from the calls the program makes; only those members.
 */
package fr.lorlerex.common.synchro.config;

import org.nuiton.config.ConfigOptionDef;
import org.nuiton.i18n.I18n;

/**
 * Options of the direct (JDBC) import from the central database. No defaults: the user fills them
 * in the configuration screen.
 */
public enum SynchroConfigurationOption implements ConfigOptionDef {

    IMPORT_JDBC_URL(
            "adagio.synchro.import.jdbc.url",
            I18n.n("adagio.config.option.synchro.import.jdbc.url.description")),

    IMPORT_JDBC_SCHEMA(
            "adagio.synchro.import.jdbc.schema",
            I18n.n("adagio.config.option.synchro.import.jdbc.schema.description")),

    IMPORT_JDBC_USERNAME(
            "adagio.synchro.import.jdbc.username",
            I18n.n("adagio.config.option.synchro.import.jdbc.username.description")),

    IMPORT_JDBC_PASSWORD(
            "adagio.synchro.import.jdbc.password",
            I18n.n("adagio.config.option.synchro.import.jdbc.password.description"));

    private final String key;

    /** i18n key of the description. */
    private final String description;

    private String defaultValue;

    private boolean isTransient;

    private boolean isFinal;

    SynchroConfigurationOption(String key, String description) {
        this.key = key;
        this.description = description;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Class<?> getType() {
        return String.class;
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
