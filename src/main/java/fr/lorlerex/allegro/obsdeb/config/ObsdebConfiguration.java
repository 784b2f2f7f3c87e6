/*
 * Builds one configuration for the whole application on a nuiton ApplicationConfig and hands its
 * options out as typed values. The constructor registers the option defaults, points the
 * persistence library's directories and JDBC URL under the obsdeb data directory, and parses the
 * arguments. It then fixes the user file's location through the nested ObsdebApplicationConfig and
 * creates the working directories unless the launch is silent. Getters go through a few protected
 * helpers that turn the raw string into a String, boolean, Integer, int, File or Color, each with
 * its own rule for blank or malformed text. Setters of last values call setAndSave, which writes
 * the user file at once.
 */
package fr.lorlerex.allegro.obsdeb.config;

import fr.lorlerex.adagio.core.config.AdagioConfigurationOption;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.common.synchro.config.SynchroConfiguration;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.config.ApplicationConfig;
import org.nuiton.config.ApplicationConfigSaveException;
import org.nuiton.config.ArgumentsParserException;
import org.nuiton.config.ConfigOptionDef;
import org.nuiton.version.Version;

/**
 * The obsdeb configuration, read through a nuiton {@link ApplicationConfig}.
 * <p>
 * Sources, later ones winning: option defaults ({@link ObsdebConfigurationOption} and the
 * persistence/synchronization options), the class path, {@code /etc/<file>}, the user file
 * {@code <config directory>/<file>}, {@code ./<file>}, the environment, JVM properties
 * ({@code -Dkey=value}) and the command line ({@code --option key value}).
 * <p>
 * The user file is placed from what is known before it is read (defaults, JVM properties,
 * command line) and then stays put for the session: {@link #save()} and the configuration screen
 * write back to the file that was read, {@link #getConfigFile()}.
 */
public class ObsdebConfiguration {

    /**
     * A static logger, because the static forceMkdir writes through it as well as the instance
     * methods.
     */
    private static final Log log = LogFactory.getLog(ObsdebConfiguration.class);

    /**
     * isFullLaunchMode compares this with the launch mode option, ignoring case; the option
     * default "normal" matches neither this nor LAUNCH_MODE_SILENT, so both tests return false
     * until a mode is given.
     */
    public static final String LAUNCH_MODE_FULL = "full";

    /**
     * In this mode the constructor creates no directory and save() writes nothing, so setAndSave
     * then only changes the value held in memory.
     */
    public static final String LAUNCH_MODE_SILENT = "silent";

    /**
     * The process-wide instance; nothing in this class fills it, so getInstance returns null until
     * setInstance is called, and reads and writes are not synchronized.
     */
    private static ObsdebConfiguration instance;

    public static ObsdebConfiguration getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance outright; a later call overwrites the earlier one without any
     * check.
     */
    public static void setInstance(ObsdebConfiguration instance) {
        ObsdebConfiguration.instance = instance;
    }

    /**
     * The nested ObsdebApplicationConfig built in the constructor; every getter and setter below
     * reads or writes through it.
     */
    protected final ApplicationConfig applicationConfig;

    /**
     * Set once in the constructor, after the arguments are parsed; later changes to the
     * configuration directory option do not move it.
     */
    protected final File configFile;

    /**
     * The steps run in a fixed order: defaults, then parsing, then fixing the user file, then
     * creating directories, which depend on the parsed values. configFileName is the bare file
     * name looked up in each source, and args may be empty; a malformed argument list raises
     * ObsdebTechnicalException with the arguments in its message.
     */
    public ObsdebConfiguration(String configFileName, String... args) {
        ObsdebApplicationConfig config = new ObsdebApplicationConfig(configFileName);

        // The persistence library's options are registered first and the obsdeb ones second; the
        // setDefaultOption calls below come after both, so they replace the library's own defaults
        // for those keys.
        config.loadDefaultOptions(AdagioConfigurationOption.values());
        config.loadDefaultOptions(ObsdebConfigurationOption.values());
        // the synchronization library reads its options (direct import JDBC) from the same config
        SynchroConfiguration.setInstance(new SynchroConfiguration(config));

        // the persistence directories of the maker's library live in the obsdeb data directory
        String dbDirectoryKey = AdagioConfigurationOption.DB_DIRECTORY.getKey();
        // Each default is a ${key} reference rather than a resolved path, so it follows
        // DATA_DIRECTORY whichever source sets it: with the data directory at <basedir>/data, the
        // database directory becomes <basedir>/data/db.
        config.setDefaultOption(dbDirectoryKey, "${" + ObsdebConfigurationOption.DATA_DIRECTORY.getKey() + "}/db");
        config.setDefaultOption(AdagioConfigurationOption.DB_BACKUP_DIRECTORY.getKey(),
                "${" + ObsdebConfigurationOption.DATA_DIRECTORY.getKey() + "}/db-backup");
        config.setDefaultOption(AdagioConfigurationOption.DB_ATTACHMENT_DIRECTORY.getKey(),
                "${" + ObsdebConfigurationOption.DATA_DIRECTORY.getKey() + "}/meas_files");
        config.setDefaultOption(AdagioConfigurationOption.DB_CACHE_DIRECTORY.getKey(),
                "${" + ObsdebConfigurationOption.DATA_DIRECTORY.getKey() + "}/db-cache");
        // The URL nests two references; with the default DB_NAME "obsdeb" and the database
        // directory above, it resolves to jdbc:hsqldb:file:<data directory>/db/obsdeb, and it
        // follows either option when that one changes.
        config.setDefaultOption(AdagioConfigurationOption.JDBC_URL.getKey(),
                "jdbc:hsqldb:file:${" + dbDirectoryKey + "}/${" + ObsdebConfigurationOption.DB_NAME.getKey() + "}");

        // the packaged jar carries the real version
        String implementationVersion = ObsdebConfiguration.class.getPackage() == null
                ? null : ObsdebConfiguration.class.getPackage().getImplementationVersion();
        // getImplementationVersion is null when the class does not come from a jar whose manifest
        // carries a version; VERSION then keeps its enum default "1.0".
        if (implementationVersion != null) {
            config.setDefaultOption(ObsdebConfigurationOption.VERSION.getKey(), implementationVersion);
        }

        // Must come after the defaults are registered, so that the values parsed here are laid
        // over the defaults and not the other way round.
        try {
            config.parse(args);
        } catch (ArgumentsParserException e) {
            // Arrays.toString renders the arguments as, for example, [--option, key, value] inside
            // the message.
            throw new ObsdebTechnicalException("Could not parse the command-line arguments %s", e, Arrays.toString(args));
        }

        // Assigned before anything else that reads it: the log line and the directory creation
        // below call getters that go through this field.
        this.applicationConfig = config;
        // Fixed only after parsing, so a configuration directory given as a JVM property or on the
        // command line decides where the user file lives.
        this.configFile = config.fixUserConfigDirectory();

        if (log.isInfoEnabled()) {
            log.info(String.format("Configuration file: %s, data directory: %s", configFile, getDataDirectory()));
        }

        // Silent runs touch nothing on disk. Otherwise only missing directories are created, and
        // forceMkdir just logs a failure, so start-up goes on even when one cannot be created.
        if (!isSilentLaunchMode()) {
            forceMkdir(getDataDirectory());
            forceMkdir(getConfigDirectory());
            forceMkdir(getTmpDirectory());
        }
    }

    /**
     * Gives callers the raw configuration, for example to read by key an option that has no typed
     * getter here.
     */
    public ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    /**
     * @return the user configuration file, read at start and written by {@link #save()}
     */
    public File getConfigFile() {
        return configFile;
    }

    /**
     * Writes the user configuration file: every option set in this session or read from that
     * file, except transient and final ones and those given on the command line. Nothing is written
     * in silent launch mode.
     */
    public void save() {
        // The silent check comes first, so in that mode the user file is never opened or replaced.
        if (isSilentLaunchMode()) {
            return;
        }
        // The excluded keys are gathered from the obsdeb options only; the flags of the
        // persistence library's options are not consulted here. For example, VERSION and
        // LAUNCH_MODE are transient, while ENABLE_STATUS_CODE and the two calendar bounds are
        // final, so all of them stay out of the file.
        List<String> excludedKeys = new ArrayList<>();
        for (ObsdebConfigurationOption option : ObsdebConfigurationOption.values()) {
            if (option.isTransient() || option.isFinal()) {
                excludedKeys.add(option.getKey());
            }
        }
        try {
            // The varargs list holds the keys to leave out of the written file.
            applicationConfig.saveForUser(excludedKeys.toArray(new String[0]));
        } catch (ApplicationConfigSaveException e) {
            // The library's failure is wrapped with the target file in its message; setAndSave
            // catches this and only logs it, whereas callers of save() receive it.
            throw new ObsdebTechnicalException("Could not save the configuration to %s", e, configFile);
        }
    }

    // ------------------------------------------------------------------ launch / application

    public Version getVersion() {
        // The library parses the VERSION option, which holds the jar manifest version when the
        // constructor found one and "1.0" otherwise.
        return applicationConfig.getOptionAsVersion(ObsdebConfigurationOption.VERSION.getKey());
    }

    public boolean isFullLaunchMode() {
        return LAUNCH_MODE_FULL.equalsIgnoreCase(getString(ObsdebConfigurationOption.LAUNCH_MODE));
    }

    public boolean isSilentLaunchMode() {
        return LAUNCH_MODE_SILENT.equalsIgnoreCase(getString(ObsdebConfigurationOption.LAUNCH_MODE));
    }

    public boolean isUpdateCheckAtStartUp() {
        return getBoolean(ObsdebConfigurationOption.UPDATE_CHECK_AT_STARTUP);
    }

    public boolean isShowFullConfigEnabled() {
        return getBoolean(ObsdebConfigurationOption.SHOW_FULL_CONFIG);
    }

    public Locale getI18nLocale() {
        // The library parses the stored string, such as the default "fr_FR", into a Locale.
        return applicationConfig.getOptionAsLocale(ObsdebConfigurationOption.I18N_LOCALE.getKey());
    }

    public void setI18nLocale(Locale locale) {
        // Stored as Locale.toString(), so Locale.FRANCE becomes "fr_FR", the same form as the
        // default. A null locale stores an empty value, and either way the file is saved at once.
        setAndSave(ObsdebConfigurationOption.I18N_LOCALE, locale == null ? null : locale.toString());
    }

    // ------------------------------------------------------------------ directories and files

    public File getBaseDirectory() {
        // All directory and file getters share getFile, so a blank option yields null and not a
        // File for the working directory.
        return getFile(ObsdebConfigurationOption.BASE_DIRECTORY);
    }

    public File getDataDirectory() {
        return getFile(ObsdebConfigurationOption.DATA_DIRECTORY);
    }

    public File getConfigDirectory() {
        return getFile(ObsdebConfigurationOption.CONFIG_DIRECTORY);
    }

    public File getTmpDirectory() {
        // The constructor creates this directory unless the launch is silent; this getter itself
        // creates nothing.
        return getFile(ObsdebConfigurationOption.TMP_DIRECTORY);
    }

    public File getHelpDirectory() {
        return getFile(ObsdebConfigurationOption.HELP_DIRECTORY);
    }

    public File getPluginsDirectory() {
        return getFile(ObsdebConfigurationOption.PLUGINS_DIRECTORY);
    }

    /**
     * @return the file of the swing session (window sizes, table columns...)
     */
    public File getUIConfigFile() {
        return getFile(ObsdebConfigurationOption.UI_CONFIG_FILE);
    }

    public File getStartActionFile() {
        return getFile(ObsdebConfigurationOption.START_ACTION_FILE);
    }

    // ------------------------------------------------------------------ persistence

    public File getDbDirectory() {
        // Defaults to <data directory>/db through the reference set in the constructor.
        return getFile(AdagioConfigurationOption.DB_DIRECTORY);
    }

    /**
     * @return the backup directory, created when missing (file choosers open in it)
     */
    public File getDbBackupDirectory() {
        // Unlike the other directory getters, this one creates the directory on every call, in
        // silent mode too. A failed creation is only logged, so the returned directory may still
        // be missing.
        File directory = getFile(AdagioConfigurationOption.DB_BACKUP_DIRECTORY);
        forceMkdir(directory);
        return directory;
    }

    public String getDbName() {
        return getString(ObsdebConfigurationOption.DB_NAME);
    }

    public String getJdbcUrl() {
        return getString(AdagioConfigurationOption.JDBC_URL);
    }

    /**
     * @return the connection settings of the local database: {@code hibernate.connection.*} keys,
     * and {@code user}/{@code password} so that it can be given to
     * {@link java.sql.DriverManager#getConnection(String, Properties)} as it is
     */
    public Properties getConnectionProperties() {
        Properties properties = new Properties();
        // A null user name or password becomes "", because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        String username = StringUtils.defaultString(getString(ObsdebConfigurationOption.JDBC_USERNAME));
        String password = StringUtils.defaultString(getString(ObsdebConfigurationOption.JDBC_PASSWORD));
        properties.setProperty("hibernate.connection.url", getJdbcUrl());
        properties.setProperty("hibernate.connection.username", username);
        properties.setProperty("hibernate.connection.password", password);
        properties.setProperty("hibernate.connection.driver_class", getString(ObsdebConfigurationOption.JDBC_DRIVER));
        // The same credentials are repeated under the plain keys, so both Hibernate-style and
        // JDBC-style readers find them in one object.
        properties.setProperty("user", username);
        properties.setProperty("password", password);
        return properties;
    }

    public int getDbCompactTriggerSizeMb() {
        // Goes through getInt: an unparsable value such as "10MB" logs a warning and falls back to
        // the option default of 100; an empty default would give 0.
        return getInt(ObsdebConfigurationOption.DB_COMPACT_TRIGGER_SIZE_MB);
    }

    public String getEnableStatusCode() {
        // A final option, so save() never writes it to the user file.
        return getString(ObsdebConfigurationOption.ENABLE_STATUS_CODE);
    }

    public String getDirtySynchronizationStatusCode() {
        return getString(ObsdebConfigurationOption.DIRTY_SYNCHRONIZATION_STATUS_CODE);
    }

    // ------------------------------------------------------------------ outside servers

    public URL getSiteUrl() {
        // The library builds the URL from the resolved string, by default the server URL followed
        // by /site/.
        return applicationConfig.getOptionAsURL(ObsdebConfigurationOption.SITE_URL.getKey());
    }

    public String getUpdateApplicationUrl() {
        return getString(ObsdebConfigurationOption.UPDATE_APPLICATION_URL);
    }

    public String getUpdateDataUrl() {
        return getString(ObsdebConfigurationOption.UPDATE_DATA_URL);
    }

    public String getUpdatePluginsUrl() {
        return getString(ObsdebConfigurationOption.UPDATE_PLUGINS_URL);
    }

    public String getInstallDbUrl() {
        return getString(ObsdebConfigurationOption.INSTALL_DB_URL);
    }

    // ------------------------------------------------------------------ synchronization

    public boolean isSynchronizationUsingSynchroServer() {
        return getBoolean(ObsdebConfigurationOption.SYNCHRONIZATION_USE_SERVER);
    }

    public URL getSynchronizationSiteUrl() {
        return applicationConfig.getOptionAsURL(ObsdebConfigurationOption.SYNCHRONIZATION_SITE_URL.getKey());
    }

    /**
     * @return connect and read timeout of the synchronization server, in milliseconds
     */
    public int getSynchronizationSiteTimeout() {
        // Goes through getInt, so an empty or unparsable value gives the 30000 default and not 0.
        return getInt(ObsdebConfigurationOption.SYNCHRONIZATION_SITE_TIMEOUT);
    }

    /**
     * @return delay between two status requests, in milliseconds
     */
    public int getSynchronizationRefreshTimeout() {
        return getInt(ObsdebConfigurationOption.SYNCHRONIZATION_REFRESH_TIMEOUT);
    }

    /**
     * @return age in months above which data not yet exported raises a warning
     */
    public int getSynchronizationWarnDirtyPeriod() {
        return getInt(ObsdebConfigurationOption.SYNCHRONIZATION_WARN_DIRTY_PERIOD);
    }

    public boolean isSynchronizationCheckNotExportableDataEnable() {
        return getBoolean(ObsdebConfigurationOption.SYNCHRONIZATION_CHECK_NOT_EXPORTABLE_DATA);
    }

    public boolean isSynchronizationCheckOldDirtyDataEnable() {
        return getBoolean(ObsdebConfigurationOption.SYNCHRONIZATION_CHECK_OLD_DIRTY_DATA);
    }

    public boolean isSynchronizationCleanUpUnusedDataEnable() {
        return getBoolean(ObsdebConfigurationOption.SYNCHRONIZATION_CLEAN_UP_UNUSED_DATA);
    }

    // ------------------------------------------------------------------ referential / data

    /**
     * @return the regionalization names (comma-separated option), empty when none
     */
    public List<String> getRegionalizationNames() {
        List<String> names = new ArrayList<>();
        // For example, " a, ,b " splits into " a", " " and "b ", because StringUtils.split drops
        // only empty tokens; the blank token is skipped and the others are trimmed, giving [a, b].
        // A null option is first turned into "", which gives an empty list.
        for (String name : StringUtils.split(StringUtils.defaultString(getString(ObsdebConfigurationOption.REGIONALIZATION_NAMES)), ',')) {
            if (StringUtils.isNotBlank(name)) {
                names.add(name.trim());
            }
        }
        return names;
    }

    public String getRegionalization() {
        // Returned as stored, so the empty default comes back as "" and not null.
        return getString(ObsdebConfigurationOption.REGIONALIZATION);
    }

    public boolean isRegionalizationShowLocalNames() {
        return getBoolean(ObsdebConfigurationOption.REGIONALIZATION_SHOW_LOCAL_NAMES);
    }

    public String getFilterObserverDepartmentCode() {
        // trimToNull turns the empty default, or a value of spaces, into null, which reads as "no
        // filter".
        return StringUtils.trimToNull(getString(ObsdebConfigurationOption.FILTER_OBSERVER_DEPARTMENT_CODE));
    }

    public int getPredocumentationPeriodLength() {
        return getInt(ObsdebConfigurationOption.PREDOC_PERIOD_LENGTH);
    }

    public int getActivityCalendarDefaultPeriod() {
        // The default of 7 lies between the final bounds of 3 and 15, but unlike them it is
        // neither transient nor final, so a value the user sets is kept by save().
        return getInt(ObsdebConfigurationOption.ACTIVITY_CALENDAR_PERIOD_DEFAULT);
    }

    public int getActivityCalendarMinPeriod() {
        return getInt(ObsdebConfigurationOption.ACTIVITY_CALENDAR_PERIOD_MIN);
    }

    public int getActivityCalendarMaxPeriod() {
        return getInt(ObsdebConfigurationOption.ACTIVITY_CALENDAR_PERIOD_MAX);
    }

    /**
     * @return the decorated label of the default fuel type, null when none
     */
    public String getDefaultFuelType() {
        // A blank label reads as null, which means no default fuel type.
        return StringUtils.trimToNull(getString(ObsdebConfigurationOption.EXPENSES_DEFAULT_FUEL_TYPE));
    }

    public int getLocationLevelCountry() {
        return getInt(ObsdebConfigurationOption.LOCATION_LEVEL_COUNTRY);
    }

    public int getLocationLevelRegistration() {
        return getInt(ObsdebConfigurationOption.LOCATION_LEVEL_REGISTRATION);
    }

    public int getPrimaryLocationLevel() {
        // The three location levels default to 1, 2 and 3; the country and registration levels are
        // separate options, even though by default they share the values 1 and 2 with the first
        // two.
        return getInt(ObsdebConfigurationOption.LOCATION_LEVEL_1);
    }

    public int getSecondaryLocationLevel() {
        return getInt(ObsdebConfigurationOption.LOCATION_LEVEL_2);
    }

    public int getTerciaryLocationLevel() {
        return getInt(ObsdebConfigurationOption.LOCATION_LEVEL_3);
    }

    /**
     * @return the label of the default country location
     */
    public String getDefaultCountry() {
        return getString(ObsdebConfigurationOption.DEFAULT_COUNTRY);
    }

    public int getVesselSelectionNumberMaximum() {
        return getInt(ObsdebConfigurationOption.VESSEL_SELECTION_MAXIMUM_NUMBER);
    }

    public boolean isPhoneSurveyEnable() {
        return getBoolean(ObsdebConfigurationOption.PHONE_SURVEY);
    }

    public boolean isRecorderIsObserverOnNewObservedLocation() {
        return getBoolean(ObsdebConfigurationOption.RECORDER_IS_OBSERVER);
    }

    public boolean isLandingsAggregatedViewEnable() {
        return getBoolean(ObsdebConfigurationOption.LANDINGS_AGGREGATED_TABLE);
    }

    /**
     * Landings are aggregated (several fishing trips a row) when the aggregated view is on.
     */
    public boolean isAggregatedLandings() {
        // Pure delegation, so it always gives the same answer as isLandingsAggregatedViewEnable.
        return isLandingsAggregatedViewEnable();
    }

    public boolean isLandingsMetierColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.LANDINGS_METIER_COLUMN);
    }

    public boolean isLandingsPortStateColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.LANDINGS_PORT_STATE_COLUMN);
    }

    public boolean isLandingsDateColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.LANDINGS_DATE_COLUMN);
    }

    public boolean isLandingsVesselTypeColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.LANDINGS_VESSEL_TYPE_COLUMN);
    }

    public int getVesselDecoratorIndex() {
        // An int through getInt, so an empty value gives the default index of 0.
        return getInt(ObsdebConfigurationOption.VESSEL_DECORATOR_INDEX);
    }

    public boolean isVesselBasePortLocationColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.VESSEL_BASE_PORT_LOCATION_COLUMN);
    }

    public boolean isTempVesselListPrintable() {
        return getBoolean(ObsdebConfigurationOption.TEMP_VESSEL_LIST_PRINTABLE);
    }

    public boolean isTempVesselExtendedPropertiesEnabled() {
        return getBoolean(ObsdebConfigurationOption.TEMP_VESSEL_EXTENDED_PROPERTIES);
    }

    public boolean isEffortDepthGradientColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.EFFORT_DEPTH_GRADIENT_COLUMN);
    }

    public boolean isEffortOperationNbColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.EFFORT_OPERATION_NB_COLUMN);
    }

    public boolean isEffortGearSizeColumnEnable() {
        return getBoolean(ObsdebConfigurationOption.EFFORT_GEAR_SIZE_COLUMN);
    }

    public boolean isEffortVesselFishingTimeMandatory() {
        return getBoolean(ObsdebConfigurationOption.EFFORT_VESSEL_FISHING_TIME_IS_MANDATORY);
    }

    public boolean isFishingTripDistanceToCoastGradientMandatory() {
        return getBoolean(ObsdebConfigurationOption.FISHING_TRIP_DISTANCE_TO_COAST_GRADIENT_IS_MANDATORY);
    }

    public boolean isFishingTripTransferToObsventeEnabled() {
        return getBoolean(ObsdebConfigurationOption.FISHING_TRIP_TRANSFER_TO_OBSVENTE);
    }

    public boolean isPacketCatchesEnable() {
        return getBoolean(ObsdebConfigurationOption.CATCHES_PACKET);
    }

    public int getDefaultPacketCompositionNumber() {
        return getInt(ObsdebConfigurationOption.CATCHES_PACKET_COMPOSITION_DEFAULT_NUMBER);
    }

    public boolean isIceQuantityEnabled() {
        return getBoolean(ObsdebConfigurationOption.EXPENSES_ICE_QUANTITY_ENABLE);
    }

    public boolean isBaitQuantityEnabled() {
        return getBoolean(ObsdebConfigurationOption.EXPENSES_BAIT_QUANTITY_ENABLE);
    }

    public String getLocaleCurrencyUnit() {
        return getString(ObsdebConfigurationOption.LOCALE_CURRENCY_UNIT);
    }

    // ------------------------------------------------------------------ user interface

    public Color getColorAlternateRow() {
        // Each colour getter leaves parsing of the hex string, such as "#eef3fa", to the library.
        return getColor(ObsdebConfigurationOption.COLOR_ALTERNATE_ROW);
    }

    public Color getColorSelectedRow() {
        return getColor(ObsdebConfigurationOption.COLOR_SELECTED_ROW);
    }

    public Color getColorRowInvalid() {
        return getColor(ObsdebConfigurationOption.COLOR_ROW_INVALID);
    }

    public Color getColorRowReadOnly() {
        return getColor(ObsdebConfigurationOption.COLOR_ROW_READ_ONLY);
    }

    public Color getColorCellWithValue() {
        return getColor(ObsdebConfigurationOption.COLOR_CELL_WITH_VALUE);
    }

    public Color getColorComputedWeights() {
        return getColor(ObsdebConfigurationOption.COLOR_COMPUTED_WEIGHTS);
    }

    /**
     * Computed calendar rows use the colour of computed values.
     */
    public Color getColorComputedRow() {
        // Shares COLOR_COMPUTED_WEIGHTS, so changing that one option recolours both computed
        // weights and computed rows.
        return getColorComputedWeights();
    }

    public String getDateFormat() {
        return getString(ObsdebConfigurationOption.DATE_FORMAT);
    }

    public String getDateTimeFormat() {
        return getString(ObsdebConfigurationOption.DATE_TIME_FORMAT);
    }

    public boolean isShowTableCheckbox() {
        return getBoolean(ObsdebConfigurationOption.TABLES_CHECKBOX);
    }

    public boolean isAutoPopupNumberEditor() {
        return getBoolean(ObsdebConfigurationOption.AUTO_POPUP_NUMBER_EDITOR);
    }

    public boolean isShowNumberEditorButton() {
        return getBoolean(ObsdebConfigurationOption.SHOW_NUMBER_EDITOR_BUTTON);
    }

    public boolean isSaveLastSelectedHistoryEnable() {
        return getBoolean(ObsdebConfigurationOption.SAVE_LAST_SELECTED_HISTORY_ENABLED);
    }

    public boolean isShowVesselsInHistoryEnable() {
        return getBoolean(ObsdebConfigurationOption.SHOW_VESSELS_IN_HISTORY_ENABLED);
    }

    public void setShowVesselsInHistoryEnable(boolean value) {
        // Stored as "true" or "false" and saved at once; getBoolean reads it back.
        setAndSave(ObsdebConfigurationOption.SHOW_VESSELS_IN_HISTORY_ENABLED, String.valueOf(value));
    }

    // ------------------------------------------------------------------ last values (saved at once)

    public Integer getLastObservationId() {
        // Reads through getInteger, not getInt, so the empty default gives null and not 0.
        return getInteger(ObsdebConfigurationOption.LAST_OBSERVATION_ID);
    }

    public void setLastObservationId(Integer id) {
        // For example, setLastObservationId(42) stores "42" and saves; setLastObservationId(null)
        // stores "", which getLastObservationId reads back as null.
        setAndSave(ObsdebConfigurationOption.LAST_OBSERVATION_ID, id == null ? null : id.toString());
    }

    public Integer getLastPhoneSurveyId() {
        return getInteger(ObsdebConfigurationOption.LAST_PHONE_SURVEY_ID);
    }

    public void setLastPhoneSurveyId(Integer id) {
        setAndSave(ObsdebConfigurationOption.LAST_PHONE_SURVEY_ID, id == null ? null : id.toString());
    }

    public Integer getLastOpportunisticSurveyId() {
        return getInteger(ObsdebConfigurationOption.LAST_OPPORTUNISTIC_SURVEY_ID);
    }

    public void setLastOpportunisticSurveyId(Integer id) {
        setAndSave(ObsdebConfigurationOption.LAST_OPPORTUNISTIC_SURVEY_ID, id == null ? null : id.toString());
    }

    public boolean isDataTypeObs() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_DATA_TYPE_OBSERVATION);
    }

    public void setDataTypeObs(boolean value) {
        // Like every history setter, this writes the whole user file straight away through
        // setAndSave.
        setAndSave(ObsdebConfigurationOption.HISTORY_DATA_TYPE_OBSERVATION, String.valueOf(value));
    }

    public boolean isDataTypePhoneSurvey() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_DATA_TYPE_PHONE_SURVEY);
    }

    public void setDataTypePhoneSurvey(boolean value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_DATA_TYPE_PHONE_SURVEY, String.valueOf(value));
    }

    public boolean isDataTypeOpportunisticSurvey() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_DATA_TYPE_OPPORTUNISTIC_SURVEY);
    }

    public void setDataTypeOpportunisticSurvey(boolean value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_DATA_TYPE_OPPORTUNISTIC_SURVEY, String.valueOf(value));
    }

    public boolean isStateSynchronized() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_STATE_SYNCHRONIZED);
    }

    public void setStateToSynchronized(boolean value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_STATE_SYNCHRONIZED, String.valueOf(value));
    }

    public boolean isStateReadyToSynchronize() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_STATE_READY_TO_SYNCHRONIZE);
    }

    public void setStateToReadySynchronized(boolean value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_STATE_READY_TO_SYNCHRONIZE, String.valueOf(value));
    }

    public boolean isStateEdited() {
        return getBoolean(ObsdebConfigurationOption.HISTORY_STATE_EDITED);
    }

    public void setStateEdited(boolean value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_STATE_EDITED, String.valueOf(value));
    }

    public String getLastVesselCodeHistory() {
        // getStringOrNull makes both the empty default and a value cleared with null read as null.
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_VESSEL_CODE);
    }

    public void setLastVesselCodeHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_VESSEL_CODE, value);
    }

    public String getLastRegistrationCodeHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_REGISTRATION_CODE);
    }

    public void setLastRegistrationCodeHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_REGISTRATION_CODE, value);
    }

    public String getLastSurveyHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_SURVEY);
    }

    public void setLastSurveyHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_SURVEY, value);
    }

    public String getLastRecorderHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_RECORDER);
    }

    public void setLastRecorderHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_RECORDER, value);
    }

    public String getLastPlanRefHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_PLAN_REF);
    }

    public void setLastPlanRefHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_PLAN_REF, value);
    }

    public String getLastLandingLocationHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_LANDING_LOCATION);
    }

    public void setLastLandingLocationHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_LANDING_LOCATION, value);
    }

    public String getLastStartDateHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_START_DATE);
    }

    public void setLastStartDateHistory(String value) {
        // Kept as an opaque string; this class neither parses nor checks the date text.
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_START_DATE, value);
    }

    public String getLastEndDateHistory() {
        return getStringOrNull(ObsdebConfigurationOption.HISTORY_LAST_END_DATE);
    }

    public void setLastEndDateHistory(String value) {
        setAndSave(ObsdebConfigurationOption.HISTORY_LAST_END_DATE, value);
    }

    // ------------------------------------------------------------------ internal

    protected String getString(ConfigOptionDef option) {
        // The library's value for the key, which can be null when the key has none; every other
        // helper builds on this one.
        return applicationConfig.getOption(option.getKey());
    }

    protected String getStringOrNull(ConfigOptionDef option) {
        // Both "" and "  " become null; any other value loses its surrounding spaces.
        return StringUtils.trimToNull(getString(option));
    }

    protected boolean getBoolean(ConfigOptionDef option) {
        // The value is trimmed, then passed to Boolean.parseBoolean, which ignores case and treats
        // null as false: " TRUE " gives true, while "yes" or "1" give false.
        return Boolean.parseBoolean(StringUtils.trim(getString(option)));
    }

    protected Integer getInteger(ConfigOptionDef option) {
        // An empty value returns null quietly; only non-empty text that is not an integer logs a
        // warning. For example, " 12 " gives 12, and "12.5" logs and gives null.
        String value = getStringOrNull(option);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            if (log.isWarnEnabled()) {
                log.warn(String.format("Option %s is not a number: %s", option.getKey(), value));
            }
            return null;
        }
    }

    /**
     * @return the value, else the option's default, else 0
     */
    protected int getInt(ConfigOptionDef option) {
        // For DB_COMPACT_TRIGGER_SIZE_MB, a stored "abc" gives null, so the default "100" is
        // trimmed and parsed to 100; an option whose default is empty, such as
        // LAST_OBSERVATION_ID, gives 0.
        Integer value = getInteger(option);
        if (value == null && StringUtils.isNotBlank(option.getDefaultValue())) {
            value = Integer.valueOf(option.getDefaultValue().trim());
        }
        return value == null ? 0 : value;
    }

    /**
     * @return the file, or null when the option is empty
     */
    protected File getFile(ConfigOptionDef option) {
        String value = getStringOrNull(option);
        // A relative path stays relative to the working directory, and nothing checks that the
        // file exists.
        return value == null ? null : new File(value);
    }

    protected Color getColor(ConfigOptionDef option) {
        return applicationConfig.getOptionAsColor(option.getKey());
    }

    /**
     * Sets an option (null or empty clears it) and writes the user file at once, so last values
     * survive a crash; a failed write is only logged.
     */
    protected void setAndSave(ConfigOptionDef option, String value) {
        // "" is stored in place of null, so the key stays present and reads back as null through
        // getStringOrNull and getInteger.
        applicationConfig.setOption(option.getKey(), value == null ? "" : value);
        try {
            // Rewrites the whole user file, not just this key; in silent mode save() returns at
            // once, so the change stays in memory only.
            save();
        } catch (ObsdebTechnicalException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
        }
    }

    protected static void forceMkdir(File directory) {
        // The conditions are checked left to right: a null or existing directory stops the check,
        // mkdirs runs only when it is needed, and a failed mkdirs is logged only when warnings are
        // enabled. Nothing is thrown.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs() && log.isWarnEnabled()) {
            log.warn("Could not create directory " + directory);
        }
    }

    /**
     * Reads and writes the user file in the obsdeb configuration directory rather than in
     * {@code ~/.config}.
     */
    protected static class ObsdebApplicationConfig extends ApplicationConfig {

        /**
         * Null until fixUserConfigDirectory runs; until then the directory follows
         * CONFIG_DIRECTORY live.
         */
        private String userConfigDirectory;

        protected ObsdebApplicationConfig(String configFileName) {
            super(configFileName);
        }

        @Override
        public String getUserConfigDirectory() {
            // Once the directory is fixed, the cached path wins over any later change to
            // CONFIG_DIRECTORY.
            if (userConfigDirectory != null) {
                return userConfigDirectory;
            }
            String directory = getOption(ObsdebConfigurationOption.CONFIG_DIRECTORY.getKey());
            // A blank option falls back to the library's default user directory; otherwise the
            // path is made absolute against the working directory, so "conf" started from /opt/app
            // gives /opt/app/conf.
            return StringUtils.isBlank(directory) ? super.getUserConfigDirectory() : new File(directory).getAbsolutePath();
        }

        /**
         * Keeps the user file where it was read, whatever the directory options become.
         */
        protected File fixUserConfigDirectory() {
            userConfigDirectory = getUserConfigDirectory();
            return new File(userConfigDirectory, getConfigFileName());
        }
    }
}
