/*
 * Lists every configuration option as a constant of an enum implementing nuiton's ConfigOptionDef,
 * which the library reads through its key, description, type, default and flags.
 * ObsdebConfiguration loads all the constants as defaults, reads them by key through its typed
 * getters, and leaves the transient and final ones out of the saved user file. Defaults are
 * strings, and several hold ${key} references to other options, so one base or data directory
 * moves the whole tree below it. The default and both flags can be changed through setters, and
 * since each constant is one object for the whole JVM, such a change reaches every configuration.
 */
package fr.lorlerex.allegro.obsdeb.config;

import static org.nuiton.i18n.I18n.n;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import org.nuiton.config.ConfigOptionDef;
import org.nuiton.version.Version;

/**
 * Every option of the obsdeb configuration: key, description (i18n key), default value, type and
 * the transient/final flags.
 * <p>
 * Layout of the directories: every application directory defaults under {@link #BASE_DIRECTORY}
 * (the folder the program is started from) and every data directory under
 * {@link #DATA_DIRECTORY} ({@code <basedir>/data}); defaults refer to other options with
 * {@code ${key}}, so moving the base or the data directory (setting, {@code -Dkey=value} or
 * {@code --option key value}) moves everything below it.
 * <p>
 * Outside servers (update site, synchronization server) default under {@link #SERVER_URL}, a
 * server on this machine.
 */
public enum ObsdebConfigurationOption implements ConfigOptionDef {

    // ------------------------------------------------------------------ launch / application

    VERSION("obsdeb.version",
            n("obsdeb.config.option.version.description"),
            "1.0", Version.class, true, true),

    /** "normal" (default), "full" (started by the launcher: updates at start-up) or "silent" (no UI). */
    LAUNCH_MODE("obsdeb.launch.mode",
            n("obsdeb.config.option.launch.mode.description"),
            "normal", String.class, true, false),

    /**
     * Read by isUpdateCheckAtStartUp through getBoolean, so only "true" in any case, with spaces
     * ignored, turns it on; a typed "yes" turns the check off.
     */
    UPDATE_CHECK_AT_STARTUP("obsdeb.update.checkAtStartup",
            n("obsdeb.config.option.update.checkAtStartup.description"),
            "true", Boolean.class),

    /**
     * Neither transient nor final, so once the user changes it, save() keeps it in the user file.
     */
    SHOW_FULL_CONFIG("obsdeb.ui.config.showFull.enable",
            n("obsdeb.config.option.ui.config.showFull.enable.description"),
            "false", Boolean.class),

    /**
     * Kept in Locale.toString() form, language then country joined by an underscore, which is the
     * same form setI18nLocale writes back.
     */
    I18N_LOCALE("obsdeb.i18n.locale",
            n("obsdeb.config.option.i18n.locale.description"),
            "fr_FR", Locale.class),

    // ------------------------------------------------------------------ directories and files

    BASE_DIRECTORY("obsdeb.basedir",
            n("obsdeb.config.option.basedir.description"),
            "${user.dir}", File.class),

    /**
     * Moving this one option also moves the config, temp and start-action locations, the UI
     * session file, and the database, backup, attachment and cache directories, whose defaults all
     * reference it directly or through CONFIG_DIRECTORY.
     */
    DATA_DIRECTORY("obsdeb.data.directory",
            n("obsdeb.config.option.data.directory.description"),
            "${obsdeb.basedir}/data", File.class),

    /**
     * Also decides where the user configuration file is read and written, because
     * ObsdebApplicationConfig takes its directory from this key; a blank value falls back to the
     * library's own user directory.
     */
    CONFIG_DIRECTORY("obsdeb.config.directory",
            n("obsdeb.config.option.config.directory.description"),
            "${obsdeb.data.directory}/config", File.class),

    /**
     * Created at start-up together with the data and config directories, unless the launch mode is
     * silent.
     */
    TMP_DIRECTORY("obsdeb.tmp.directory",
            n("obsdeb.config.option.tmp.directory.description"),
            "${obsdeb.data.directory}/temp", File.class),

    /**
     * Application directories such as this one hang on BASE_DIRECTORY and not on the data
     * directory, so moving only the data leaves them next to the program.
     */
    I18N_DIRECTORY("obsdeb.i18n.directory",
            n("obsdeb.config.option.i18n.directory.description"),
            "${obsdeb.basedir}/i18n", File.class),

    /**
     * Like the i18n and plugins directories, this follows BASE_DIRECTORY, and getHelpDirectory
     * returns null when the option is set blank.
     */
    HELP_DIRECTORY("obsdeb.help.directory",
            n("obsdeb.config.option.help.directory.description"),
            "${obsdeb.basedir}/help", File.class),

    /**
     * Resolved from the base directory, so with the defaults it ends up as <basedir>/plugins,
     * beside help and i18n.
     */
    PLUGINS_DIRECTORY("obsdeb.plugins.directory",
            n("obsdeb.config.option.plugins.directory.description"),
            "${obsdeb.basedir}/plugins", File.class),

    /**
     * A chain of references, from base to data to config to this file: when nothing is overridden
     * it resolves to <basedir>/data/config/obsdeb-ui.session.
     */
    UI_CONFIG_FILE("obsdeb.ui.config.file",
            n("obsdeb.config.option.ui.config.file.description"),
            "${obsdeb.config.directory}/obsdeb-ui.session", File.class),

    /** Action to run at the next start (written before exit code 89). */
    START_ACTION_FILE("obsdeb.startAction.file",
            n("obsdeb.config.option.startAction.file.description"),
            "${obsdeb.data.directory}/start-action", File.class),

    // ------------------------------------------------------------------ persistence

    DB_NAME("obsdeb.persistence.db.name",
            n("obsdeb.config.option.persistence.db.name.description"),
            "obsdeb", String.class),

    /**
     * getConnectionProperties sends this under both hibernate.connection.username and user; a
     * value left empty goes out as "".
     */
    JDBC_USERNAME("obsdeb.persistence.jdbc.username",
            n("obsdeb.config.option.persistence.jdbc.username.description"),
            "sa", String.class),

    /**
     * Empty by default, so getConnectionProperties sends an empty string rather than leaving the
     * property out.
     */
    JDBC_PASSWORD("obsdeb.persistence.jdbc.password",
            n("obsdeb.config.option.persistence.jdbc.password.description"),
            "", String.class),

    /**
     * Handed over as hibernate.connection.driver_class; it has to load the kind of database named
     * by the jdbc:hsqldb URL that ObsdebConfiguration builds.
     */
    JDBC_DRIVER("obsdeb.persistence.jdbc.driver",
            n("obsdeb.config.option.persistence.jdbc.driver.description"),
            "org.hsqldb.jdbc.JDBCDriver", String.class),

    /**
     * getDbCompactTriggerSizeMb falls back to this 100 whenever the stored value is empty or not a
     * whole number.
     */
    DB_COMPACT_TRIGGER_SIZE_MB("obsdeb.persistence.db.compact.trigger.size.mb",
            n("obsdeb.config.option.persistence.db.compact.trigger.size.mb.description"),
            "100", Integer.class),

    /** Where external backups go (e.g. a removable drive); none by default. */
    DB_BACKUP_EXTERNAL_DIRECTORY("obsdeb.persistence.db.backup.external.directory",
            n("obsdeb.config.option.persistence.db.backup.external.directory.description"),
            "", File.class),

    /**
     * A resource name kept as a String, so unlike the directory options it is never made into a
     * File.
     */
    DB_ENUMERATION_RESOURCE("obsdeb.persistence.db.enumeration.path",
            n("obsdeb.config.option.persistence.db.enumeration.path.description"),
            "obsdeb-db-enumerations.properties", String.class),

    /**
     * Final, so save() leaves it out of the user file, and the value it holds is not carried over
     * to the next session through that file.
     */
    ENABLE_STATUS_CODE("obsdeb.status.enable.code",
            n("obsdeb.config.option.status.enable.code.description"),
            "1", String.class, false, true),

    /**
     * Has the same flags as ENABLE_STATUS_CODE: not transient, final, and therefore never saved.
     */
    DIRTY_SYNCHRONIZATION_STATUS_CODE("obsdeb.synchronization.status.dirty",
            n("obsdeb.config.option.synchronization.status.dirty.description"),
            "DIRTY", String.class, false, true),

    // ------------------------------------------------------------------ outside servers

    /** Base of every outside server URL below (the stand-in server of this machine). */
    SERVER_URL("obsdeb.server.url",
            n("obsdeb.config.option.server.url.description"),
            "http://localhost:8480", String.class),

    /**
     * Typed URL and resolved from SERVER_URL; unlike the update URLs below, the default ends with
     * a slash.
     */
    SITE_URL("obsdeb.site.url",
            n("obsdeb.config.option.site.url.description"),
            "${obsdeb.server.url}/site/", URL.class),

    /**
     * Changing SERVER_URL alone moves this URL and every other outside-server default that
     * references it.
     */
    UPDATE_APPLICATION_URL("obsdeb.update.application.url",
            n("obsdeb.config.option.update.application.url.description"),
            "${obsdeb.server.url}/update/application", String.class),

    /**
     * Read raw by getUpdateDataUrl as a String, with ${obsdeb.server.url} resolved by the
     * configuration.
     */
    UPDATE_DATA_URL("obsdeb.update.data.url",
            n("obsdeb.config.option.update.data.url.description"),
            "${obsdeb.server.url}/update/data", String.class),

    /**
     * Follows the same /update/<kind> layout under the server URL as the application and data
     * update URLs.
     */
    UPDATE_PLUGINS_URL("obsdeb.update.plugins.url",
            n("obsdeb.config.option.update.plugins.url.description"),
            "${obsdeb.server.url}/update/plugins", String.class),

    /**
     * Another String default under the server URL; getInstallDbUrl returns it without checking
     * that it forms a valid URL.
     */
    INSTALL_DB_URL("obsdeb.install.db.url",
            n("obsdeb.config.option.install.db.url.description"),
            "${obsdeb.server.url}/install/db", String.class),

    /**
     * The intranet and extranet defaults point at the same <server url>/auth endpoint; they differ
     * only once one of them is set on its own.
     */
    AUTHENTICATION_INTRANET_SITE_URL("obsdeb.authentication.intranet.site.url",
            n("obsdeb.config.option.authentication.intranet.site.url.description"),
            "${obsdeb.server.url}/auth", String.class),

    /**
     * An Integer default of 30000, the same figure as the synchronization site timeout.
     */
    AUTHENTICATION_INTRANET_SITE_TIMEOUT("obsdeb.authentication.intranet.site.timeout",
            n("obsdeb.config.option.authentication.intranet.site.timeout.description"),
            "30000", Integer.class),

    /**
     * Follows SERVER_URL like the intranet one, so by default the two resolve to the same string.
     */
    AUTHENTICATION_EXTRANET_SITE_URL("obsdeb.authentication.extranet.site.url",
            n("obsdeb.config.option.authentication.extranet.site.url.description"),
            "${obsdeb.server.url}/auth", String.class),

    /**
     * Its default mirrors the intranet timeout of 30000.
     */
    AUTHENTICATION_EXTRANET_SITE_TIMEOUT("obsdeb.authentication.extranet.site.timeout",
            n("obsdeb.config.option.authentication.extranet.site.timeout.description"),
            "30000", Integer.class),

    /**
     * A boolean that is off by default; as a plain option it is saved with the user file once set.
     */
    AUTHENTICATION_FORCED("obsdeb.authentication.forced",
            n("obsdeb.config.option.authentication.forced.description"),
            "false", Boolean.class),

    // ------------------------------------------------------------------ synchronization

    SYNCHRONIZATION_USE_SERVER("obsdeb.synchronization.useServer",
            n("obsdeb.config.option.synchronization.useServer.description"),
            "true", Boolean.class),

    /**
     * Read through getOptionAsURL, so after references are resolved it has to form a valid URL,
     * unlike the update URLs, which are kept as Strings.
     */
    SYNCHRONIZATION_SITE_URL("obsdeb.synchronization.site.url",
            n("obsdeb.config.option.synchro.site.url.description"),
            "${obsdeb.server.url}/synchro", URL.class),

    /** Connect and read timeout, in milliseconds. */
    SYNCHRONIZATION_SITE_TIMEOUT("obsdeb.synchronization.site.timeout",
            n("obsdeb.config.option.synchro.site.timeout.description"),
            "30000", Integer.class),

    /** Delay between two status requests, in milliseconds. */
    SYNCHRONIZATION_REFRESH_TIMEOUT("obsdeb.synchronization.refresh.timeout",
            n("obsdeb.config.option.synchro.refresh.timeout.description"),
            "500", Integer.class),

    /** Age, in months, above which data not yet exported raises a warning. */
    SYNCHRONIZATION_WARN_DIRTY_PERIOD("obsdeb.synchronization.warnDirtyPeriod",
            n("obsdeb.config.option.synchronization.warnDirtyPeriod.description"),
            "3", Integer.class),

    /**
     * On by default; read through getBoolean, so any text other than "true" switches the check
     * off.
     */
    SYNCHRONIZATION_CHECK_NOT_EXPORTABLE_DATA("obsdeb.synchronization.checkNotExportableData.enable",
            n("obsdeb.config.option.synchronization.checkNotExportableData.enable.description"),
            "true", Boolean.class),

    /**
     * Works together with SYNCHRONIZATION_WARN_DIRTY_PERIOD, whose default of 3 gives the age of
     * data not yet exported that this check looks for.
     */
    SYNCHRONIZATION_CHECK_OLD_DIRTY_DATA("obsdeb.synchronization.checkOldDirtyData.enable",
            n("obsdeb.config.option.synchronization.checkOldDirtyData.enable.description"),
            "true", Boolean.class),

    /**
     * On by default, like the two checks above, and read the same way through getBoolean.
     */
    SYNCHRONIZATION_CLEAN_UP_UNUSED_DATA("obsdeb.synchronization.cleanUpUnusedData.enable",
            n("obsdeb.config.option.synchronization.cleanUpUnusedData.enable.description"),
            "true", Boolean.class),

    // ------------------------------------------------------------------ referential / data

    REGIONALIZATION_NAMES("obsdeb.regionalization.names",
            n("obsdeb.config.option.regionalization.names.description"),
            "", String.class),

    /**
     * Empty by default, and getRegionalization hands back "" rather than null.
     */
    REGIONALIZATION("obsdeb.regionalization",
            n("obsdeb.config.option.regionalization.description"),
            "", String.class),

    /**
     * A boolean read through getBoolean; it is off unless set.
     */
    REGIONALIZATION_SHOW_LOCAL_NAMES("obsdeb.regionalization.showLocalNames",
            n("obsdeb.config.option.regionalization.showLocalNames.description"),
            "false", Boolean.class),

    /**
     * The empty default reaches callers as null through getFilterObserverDepartmentCode's
     * trimToNull.
     */
    FILTER_OBSERVER_DEPARTMENT_CODE("obsdeb.person.observers.departmentCodeFilter",
            n("obsdeb.config.option.person.observers.departmentCodeFilter.description"),
            "", String.class),

    /** In months. */
    PREDOC_PERIOD_LENGTH("obsdeb.predocumentation.period.length",
            n("obsdeb.config.option.predocumentation.period.length.description"),
            "12", Integer.class),

    /** Number of days the activity calendar shows (ending on the observation's date), between the two bounds below. */
    ACTIVITY_CALENDAR_PERIOD_DEFAULT("obsdeb.calendar.period.default",
            n("obsdeb.config.option.calendar.period.default.description"),
            "7", Integer.class),

    /** Fewest days of the activity calendar. */
    ACTIVITY_CALENDAR_PERIOD_MIN("obsdeb.calendar.period.min",
            n("obsdeb.config.option.calendar.period.min.description"),
            "3", Integer.class, false, true),

    /** Most days of the activity calendar. */
    ACTIVITY_CALENDAR_PERIOD_MAX("obsdeb.calendar.period.max",
            n("obsdeb.config.option.calendar.period.max.description"),
            "15", Integer.class, false, true),

    /** Decorated label of the fuel type; empty for none. */
    EXPENSES_DEFAULT_FUEL_TYPE("obsdeb.expenses.default.fuelType",
            n("obsdeb.config.option.expenses.default.fuelType.description"),
            "", String.class),

    /**
     * Read through getInt: an empty or non-numeric value falls back to 1, the same default as
     * LOCATION_LEVEL_1.
     */
    LOCATION_LEVEL_COUNTRY("obsdeb.location.level.country",
            n("obsdeb.config.option.location.level.country.description"),
            "1", Integer.class),

    /**
     * Defaults to 2, the same value as LOCATION_LEVEL_2.
     */
    LOCATION_LEVEL_REGISTRATION("obsdeb.location.level.registration",
            n("obsdeb.config.option.location.level.registration.description"),
            "2", Integer.class),

    /**
     * The primary, secondary and tertiary levels default to the ascending numbers 1, 2 and 3.
     */
    LOCATION_LEVEL_1("obsdeb.location.level.1",
            n("obsdeb.config.option.location.level.1.description"),
            "1", Integer.class),

    LOCATION_LEVEL_2("obsdeb.location.level.2",
            n("obsdeb.config.option.location.level.2.description"),
            "2", Integer.class),

    LOCATION_LEVEL_3("obsdeb.location.level.3",
            n("obsdeb.config.option.location.level.3.description"),
            "3", Integer.class),

    /** Label of the default country location. */
    DEFAULT_COUNTRY("obsdeb.location.country.default",
            n("obsdeb.config.option.country.description"),
            "FRA", String.class),

    /**
     * A whole number read through getInt, so it falls back to 20 when the stored value cannot be
     * parsed.
     */
    VESSEL_SELECTION_MAXIMUM_NUMBER("obsdeb.vessel.selection.maximum.number",
            n("obsdeb.config.option.vessel.selection.maximum.number.description"),
            "20", Integer.class),

    /**
     * On by default; read by isPhoneSurveyEnable.
     */
    PHONE_SURVEY("obsdeb.phoneSurvey.enable",
            n("obsdeb.config.option.phoneSurvey.enable.description"),
            "true", Boolean.class),

    /**
     * On by default; isRecorderIsObserverOnNewObservedLocation reads it with getBoolean.
     */
    RECORDER_IS_OBSERVER("obsdeb.observation.recorderIsObserver.enable",
            n("obsdeb.config.option.observation.recorderIsObserver.enable.description"),
            "true", Boolean.class),

    /**
     * On by default, while the declared variant below is off by default.
     */
    LANDINGS_AUTO_PREDOCUMENTATION("obsdeb.landings.autoPredocumentation.enable",
            n("obsdeb.config.option.landings.autoPredocumentation.enable.description"),
            "true", Boolean.class),

    LANDINGS_AUTO_PREDOCUMENTATION_DECLARED("obsdeb.landings.autoPredocumentation.declared.enable",
            n("obsdeb.config.option.landings.autoPredocumentation.declared.enable.description"),
            "false", Boolean.class),

    /**
     * Besides the aggregated view, it also drives isAggregatedLandings, which just delegates to
     * it.
     */
    LANDINGS_AGGREGATED_TABLE("obsdeb.landings.aggregatedView.enable",
            n("obsdeb.config.option.landings.aggregatedView.enable.description"),
            "false", Boolean.class),

    /**
     * The landings column switches default to true, so every column shows until it is turned off.
     */
    LANDINGS_METIER_COLUMN("obsdeb.landings.metierColumn.enable",
            n("obsdeb.config.option.landings.metierColumn.enable.description"),
            "true", Boolean.class),

    LANDINGS_PORT_STATE_COLUMN("obsdeb.landings.portStateColumn.enable",
            n("obsdeb.config.option.landings.portStateColumn.enable.description"),
            "true", Boolean.class),

    LANDINGS_DATE_COLUMN("obsdeb.landings.dateColumn.enable",
            n("obsdeb.config.option.landings.dateColumn.enable.description"),
            "true", Boolean.class),

    LANDINGS_VESSEL_TYPE_COLUMN("obsdeb.landings.column.vesselType.enable",
            n("obsdeb.config.option.landings.column.vesselType.enable.description"),
            "true", Boolean.class),

    /**
     * Off by default; as a plain option it is saved with the user file once set.
     */
    VESSEL_REGISTRATION_CODE_INTERNATIONAL_PRIORITY_ENABLE("obsdeb.vessel.registrationCode.priority.international.enable",
            n("obsdeb.config.option.vessel.registrationCode.priority.international.enable.description"),
            "false", Boolean.class),

    /** Context index of the vessel decorator used in vessel lists. */
    VESSEL_DECORATOR_INDEX("obsdeb.vessel.decorator.index",
            n("obsdeb.config.option.vessel.decorator.index.description"),
            "0", Integer.class),

    /**
     * Vessel list column switches default to true, like the landings ones.
     */
    VESSEL_BASE_PORT_LOCATION_COLUMN("obsdeb.vessel.column.basePortLocation",
            n("obsdeb.config.option.vessel.column.basePortLocation.description"),
            "true", Boolean.class),

    VESSEL_CODE_COLUMN("obsdeb.vessel.column.code",
            n("obsdeb.config.option.vessel.column.code.description"),
            "true", Boolean.class),

    VESSEL_FLAG_COLUMN("obsdeb.vessel.column.flag",
            n("obsdeb.config.option.vessel.column.flag.description"),
            "true", Boolean.class),

    VESSEL_REGISTRATION_LOCATION_COLUMN("obsdeb.vessel.column.registrationLocation",
            n("obsdeb.config.option.vessel.column.registrationLocation.description"),
            "true", Boolean.class),

    /**
     * On by default; read by isTempVesselListPrintable.
     */
    TEMP_VESSEL_LIST_PRINTABLE("obsdeb.tempVessel.list.printable",
            n("obsdeb.config.option.tempVessel.list.printable.description"),
            "true", Boolean.class),

    TEMP_VESSEL_EXTENDED_PROPERTIES("obsdeb.tempVessel.extendedProperties.enable",
            n("obsdeb.config.option.tempVessel.extendedProperties.enable.description"),
            "true", Boolean.class),

    /**
     * The effort column switches default to true, while the two "is mandatory" options below
     * default to false.
     */
    EFFORT_DEPTH_GRADIENT_COLUMN("obsdeb.effort.column.depthGradient.enable",
            n("obsdeb.config.option.effort.column.depthGradient.enable.description"),
            "true", Boolean.class),

    EFFORT_OPERATION_NB_COLUMN("obsdeb.effort.column.operationNb.enable",
            n("obsdeb.config.option.effort.column.operationNb.enable.description"),
            "true", Boolean.class),

    EFFORT_GEAR_SIZE_COLUMN("obsdeb.effort.column.gearSize.enable",
            n("obsdeb.config.option.effort.column.gearSize.enable.description"),
            "true", Boolean.class),

    /**
     * Off by default, so the field stays optional unless it is enabled.
     */
    EFFORT_VESSEL_FISHING_TIME_IS_MANDATORY("obsdeb.effort.vesselFishingTime.isMandatory",
            n("obsdeb.config.option.effort.vesselFishingTime.isMandatory.description"),
            "false", Boolean.class),

    FISHING_TRIP_DISTANCE_TO_COAST_GRADIENT_IS_MANDATORY("obsdeb.fishingTrip.distanceToCoastGradient.isMandatory",
            n("obsdeb.config.option.fishingTrip.distanceToCoastGradient.isMandatory.description"),
            "false", Boolean.class),

    /**
     * Off by default; isFishingTripTransferToObsventeEnabled reads it.
     */
    FISHING_TRIP_TRANSFER_TO_OBSVENTE("obsdeb.fishingTrip.transferToObsvente.enable",
            n("obsdeb.config.option.fishingTrip.transferToObsvente.enable.description"),
            "false", Boolean.class),

    /**
     * Defaults to true as a plain boolean option, saved with the user file once set.
     */
    CATCHES_WHOLE_FRESH_DEFAULT("obsdeb.catches.wholeAndFreshByDefault.enable",
            n("obsdeb.config.option.catches.wholeAndFreshByDefault.enable.description"),
            "true", Boolean.class),

    CATCHES_PACKET("obsdeb.catches.packet.enable",
            n("obsdeb.config.option.catches.packet.enable.description"),
            "true", Boolean.class),

    /**
     * getDefaultPacketCompositionNumber reads it through getInt, falling back to this 3 when the
     * stored value is not a number.
     */
    CATCHES_PACKET_COMPOSITION_DEFAULT_NUMBER("obsdeb.catches.packet.composition.default.number",
            n("obsdeb.config.option.catches.packet.composition.default.number.description"),
            "3", Integer.class),

    /**
     * The ice and bait quantity switches both default to true.
     */
    EXPENSES_ICE_QUANTITY_ENABLE("obsdeb.expenses.ice.quantity.enable",
            n("obsdeb.config.option.expenses.ice.quantity.enable.description"),
            "true", Boolean.class),

    EXPENSES_BAIT_QUANTITY_ENABLE("obsdeb.expenses.bait.quantity.enable",
            n("obsdeb.config.option.expenses.bait.quantity.enable.description"),
            "true", Boolean.class),

    /**
     * Returned as is by getLocaleCurrencyUnit; the default is a single currency symbol.
     */
    LOCALE_CURRENCY_UNIT("obsdeb.locale.currency.unit",
            n("obsdeb.config.option.locale.currency.unit.description"),
            "€", String.class),

    // ------------------------------------------------------------------ user interface

    COLOR_ALTERNATE_ROW("obsdeb.ui.color.alternateRow",
            n("obsdeb.config.option.ui.color.alternateRow.description"),
            "#eef3fa", Color.class),

    /**
     * Each colour default is a hex RGB string that the library parses when getColor is called.
     */
    COLOR_SELECTED_ROW("obsdeb.ui.color.selectedRow",
            n("obsdeb.config.option.ui.color.selectedRow.description"),
            "#6f9fd8", Color.class),

    COLOR_ROW_INVALID("obsdeb.ui.color.rowInvalid",
            n("obsdeb.config.option.ui.color.rowInvalid.description"),
            "#ffcccc", Color.class),

    COLOR_ROW_READ_ONLY("obsdeb.ui.color.rowReadOnly",
            n("obsdeb.config.option.ui.color.rowReadOnly.description"),
            "#e1e1e1", Color.class),

    COLOR_CELL_WITH_VALUE("obsdeb.ui.color.cellWithValue",
            n("obsdeb.config.option.ui.color.cellWithValue.description"),
            "#ffffb4", Color.class),

    /** Text colour of computed values (weights, computed calendar rows). */
    COLOR_COMPUTED_WEIGHTS("obsdeb.ui.color.computedWeights",
            n("obsdeb.config.option.ui.color.computedWeights.description"),
            "#0064c8", Color.class),

    /**
     * A Color like the others, with the same hex string form.
     */
    COLOR_BLOCKING_LAYER("obsdeb.ui.color.blockingLayer",
            n("obsdeb.config.option.ui.color.blockingLayer.description"),
            "#c8c8c8", Color.class),

    /**
     * The default pattern puts day, month and year in that order, separated by slashes.
     */
    DATE_FORMAT("obsdeb.ui.dateFormat",
            n("obsdeb.config.option.ui.dateFormat.description"),
            "dd/MM/yyyy", String.class),

    /**
     * Extends DATE_FORMAT with hours and minutes in 24-hour form.
     */
    DATE_TIME_FORMAT("obsdeb.ui.dateTimeFormat",
            n("obsdeb.config.option.ui.dateTimeFormat.description"),
            "dd/MM/yyyy HH:mm", String.class),

    /**
     * Off by default; isShowTableCheckbox reads it.
     */
    TABLES_CHECKBOX("obsdeb.ui.table.showCheckbox",
            n("obsdeb.config.option.ui.table.showCheckbox.description"),
            "false", Boolean.class),

    AUTO_POPUP_NUMBER_EDITOR("obsdeb.ui.autoPopupNumberEditor",
            n("obsdeb.config.option.ui.autoPopupNumberEditor.description"),
            "false", Boolean.class),

    /**
     * On by default, while the automatic popup above is off by default.
     */
    SHOW_NUMBER_EDITOR_BUTTON("obsdeb.ui.showNumberEditorButton",
            n("obsdeb.config.option.ui.showNumberEditorButton.description"),
            "true", Boolean.class),

    /**
     * On by default; isSaveLastSelectedHistoryEnable reads it.
     */
    SAVE_LAST_SELECTED_HISTORY_ENABLED("obsdeb.saveLastSelectedHistory.enable",
            n("obsdeb.config.option.saveLastSelectedHistory.enable.description"),
            "true", Boolean.class),

    /**
     * Off by default; setShowVesselsInHistoryEnable changes it and saves at once.
     */
    SHOW_VESSELS_IN_HISTORY_ENABLED("obsdeb.showVesselsInHistory.enable",
            n("obsdeb.config.option.showVesselsInHistory.enable.description"),
            "false", Boolean.class),

    // ------------------------------------------------------------------ last values (kept between sessions)

    LAST_OBSERVATION_ID("obsdeb.last.observation.id",
            n("obsdeb.config.option.last.observation.id.description"),
            "", Integer.class),

    /**
     * The empty default reads as null through getInteger, not 0, so a caller can tell that no
     * survey has been recorded yet.
     */
    LAST_PHONE_SURVEY_ID("obsdeb.last.phoneSurvey.id",
            n("obsdeb.config.option.last.phoneSurvey.id.description"),
            "", Integer.class),

    /**
     * Same convention as the other last ids: empty means none, and the setter stores "" for null.
     */
    LAST_OPPORTUNISTIC_SURVEY_ID("obsdeb.last.opportunisticSurvey.id",
            n("obsdeb.config.option.last.opportunisticSurvey.id.description"),
            "", Integer.class),

    /**
     * The history filter flags all default to true, and each setter writes the file at once.
     */
    HISTORY_DATA_TYPE_OBSERVATION("obsdeb.history.last.dataType.observation",
            n("obsdeb.config.option.history.last.dataType.observation.description"),
            "true", Boolean.class),

    HISTORY_DATA_TYPE_PHONE_SURVEY("obsdeb.history.last.dataType.phoneSurvey",
            n("obsdeb.config.option.history.last.dataType.phoneSurvey.description"),
            "true", Boolean.class),

    HISTORY_DATA_TYPE_OPPORTUNISTIC_SURVEY("obsdeb.history.last.dataType.opportunisticSurvey",
            n("obsdeb.config.option.history.last.dataType.opportunisticSurvey.description"),
            "true", Boolean.class),

    /**
     * The state filter flags also default to true, so the history first shows every state.
     */
    HISTORY_STATE_SYNCHRONIZED("obsdeb.history.last.state.synchronized",
            n("obsdeb.config.option.history.last.state.synchronized.description"),
            "true", Boolean.class),

    HISTORY_STATE_READY_TO_SYNCHRONIZE("obsdeb.history.last.state.readyToSynchronize",
            n("obsdeb.config.option.history.last.state.readyToSynchronize.description"),
            "true", Boolean.class),

    HISTORY_STATE_EDITED("obsdeb.history.last.state.edited",
            n("obsdeb.config.option.history.last.state.edited.description"),
            "true", Boolean.class),

    /**
     * Cleared by passing null to its setter, which stores ""; the getter then reads it back as
     * null.
     */
    HISTORY_LAST_VESSEL_CODE("obsdeb.history.last.vesselCode",
            n("obsdeb.config.option.history.last.vesselCode.description"),
            "", String.class),

    HISTORY_LAST_REGISTRATION_CODE("obsdeb.history.last.registrationCode",
            n("obsdeb.config.option.history.last.registrationCode.description"),
            "", String.class),

    /**
     * Its key ends in "surveyer" while the getter is named getLastSurveyHistory; code matches them
     * by the constant, not by name.
     */
    HISTORY_LAST_SURVEY("obsdeb.history.last.surveyer",
            n("obsdeb.config.option.history.last.surveyer.description"),
            "", String.class),

    HISTORY_LAST_RECORDER("obsdeb.history.last.recorder",
            n("obsdeb.config.option.history.last.recorder.description"),
            "", String.class),

    /**
     * Empty by default; getLastPlanRefHistory reads it as null.
     */
    HISTORY_LAST_PLAN_REF("obsdeb.history.last.planRef",
            n("obsdeb.config.option.history.last.planRef.description"),
            "", String.class),

    /**
     * Empty by default, read through getStringOrNull like the other last values.
     */
    HISTORY_LAST_LANDING_LOCATION("obsdeb.history.last.landingLocation",
            n("obsdeb.config.option.history.last.landingLocation.description"),
            "", String.class),

    /** Stored as {@code Date.toString()}, the form the history screen parses back. */
    HISTORY_LAST_START_DATE("obsdeb.history.last.startDate",
            n("obsdeb.config.option.history.last.startDate.description"),
            "", String.class),

    /**
     * Kept in the same string form as HISTORY_LAST_START_DATE.
     */
    HISTORY_LAST_END_DATE("obsdeb.history.last.endDate",
            n("obsdeb.config.option.history.last.endDate.description"),
            "", String.class);

    /**
     * The dotted property name, used as the key in every source and by ${key} references.
     */
    private final String key;

    /**
     * Holds the i18n key marked with n(), not the text shown to the user.
     */
    private final String description;

    /**
     * The Java type that the library converts the string to, for example Color for the colour
     * options.
     */
    private final Class<?> type;

    /**
     * Not final, because setDefaultValue can replace it at run time.
     */
    private String defaultValue;

    /**
     * Mutable through setTransient; save() reads it to decide whether the key is written.
     */
    private boolean isTransient;

    /**
     * Mutable through setFinal; save() treats it like the transient flag.
     */
    private boolean isFinal;

    /**
     * The plain form, used by every constant that gives no flags: such an option is neither
     * transient nor final, so save() writes it.
     */
    ObsdebConfigurationOption(String key, String description, String defaultValue, Class<?> type) {
        this(key, description, defaultValue, type, false, false);
    }

    /**
     * Called directly by the six constants with explicit flags: VERSION, LAUNCH_MODE, both status
     * codes and the two calendar bounds.
     */
    ObsdebConfigurationOption(String key, String description, String defaultValue, Class<?> type,
                              boolean isTransient, boolean isFinal) {
        this.key = key;
        this.description = description;
        this.defaultValue = defaultValue;
        this.type = type;
        this.isTransient = isTransient;
        this.isFinal = isFinal;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDefaultValue() {
        // Returns the current default, which setDefaultValue may have changed;
        // ObsdebConfiguration.getInt falls back to it when the stored value is missing.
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
        // Changes the default for the whole JVM, since the constant is shared, and getInt parses
        // it as an integer for Integer options.
        this.defaultValue = defaultValue;
    }

    @Override
    public void setTransient(boolean isTransient) {
        // Turning this on makes save() leave the key out from its next call onwards.
        this.isTransient = isTransient;
    }

    @Override
    public void setFinal(boolean isFinal) {
        // Applies to the whole JVM in the same way, and save() then skips the key.
        this.isFinal = isFinal;
    }
}
