/*
 * Builds the administration screen that edits the application configuration, as one handler whose
 * afterInit drives a jaxx ConfigUIHelper over the configuration and its file. It first registers
 * three reload callbacks keyed by the CALLBACK_ constants, then declares categories in order, each
 * tied to one callback name, and fills them with options, custom editors and short labels. Which
 * options appear depends on configuration state read at that moment: the regionalization count,
 * the full-config flag, the synchronization mode and whether a database is loaded. The callbacks
 * route to reloadUI, reloadApplication and reloadCache, and the finished ConfigUI is placed in the
 * centre of this screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.config;

import com.google.common.collect.Lists;

import fr.lorlerex.adagio.core.config.AdagioConfigurationOption;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfigurationOption;
import fr.lorlerex.allegro.obsdeb.config.ObsdebSecuredConfigurationOption;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebAuthority;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ReloadObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.CheckBoxRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.DatePatternCellEditor;
import fr.lorlerex.common.synchro.config.SynchroConfigurationOption;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.swing.config.ConfigUI;
import jaxx.runtime.swing.config.ConfigUIHelper;
import jaxx.runtime.swing.config.model.MainCallBackFinalizer;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.nuiton.i18n.I18n;

/**
 * Admin screen handler
 *
 */
public class ObsdebConfigUIHandler extends AbstractObsdebUIHandler<ObsdebUIContext, ObsdebConfigUI> {

    /**
     * Logger used only by onCloseUI, and only when debug output is enabled.
     */
    private static final Log log = LogFactory.getLog(ObsdebConfigUIHandler.class);

    /**
     * Callback key for the data, technical, authentication and synchronization categories;
     * afterInit binds it to reloadApplication, which runs ReloadObsdebAction through the action
     * engine.
     */
    public static final String CALLBACK_APPLICATION = "application";
    /**
     * Callback key for the UI category; afterInit binds it to reloadUI, which asks the main UI
     * handler to rebuild the interface.
     */
    public static final String CALLBACK_UI = "ui";
    /**
     * Callback key for the applications category; afterInit binds it to reloadCache, which reloads
     * the database cache and then the UI.
     */
    public static final String CALLBACK_CACHE = "cache";

    /**
     * No validator is supplied for this screen: the method returns null on every call.
     */
    public SwingValidator<ObsdebUIContext> getValidator() {
        return null;
    }

    /**
     * Runs once the generated screen exists and assembles the whole configuration panel. The
     * helper works as a builder: addCategory opens a category, each following addOption lands in
     * the category opened most recently, and each setOption call styles the option added just
     * before it. Statement order therefore decides which category an option belongs to. The
     * regionalization and fuel-type editors are filled before any category is declared, so they
     * already hold their items and selection when attached. Conditional blocks read the
     * configuration only at this point, so changing a controlling flag takes effect after a reload
     * rebuilds this screen.
     */
    @Override
    public void afterInit(ObsdebConfigUI ui) {
        // Base-class initialisation of the screen comes first, before anything is added to it.
        initUI(ui);

        // Records this screen by its component name with the session, using the name set on the
        // UI, so the session tracks it among its unsaved root components.
        getContext().getObsdebSession().addUnsavedRootComponentByName(ui.getName());

        ObsdebConfiguration config = getConfig();

        // The helper reads and writes both the in-memory application configuration and the
        // configuration file, so edits made here reach the file as well as the running settings.
        ConfigUIHelper helper = new ConfigUIHelper(config.getApplicationConfig(), config.getConfigFile());


        // Registers the three named callbacks in one chain; each Runnable only forwards to a
        // handler method, so the reload logic can be changed there without touching the helper
        // setup. The cache callback reuses the reload-ui icon.
        helper.registerCallBack(CALLBACK_UI,
                I18n.n("obsdeb.config.action.reload.ui"),
                SwingUtil.createActionIcon("reload-ui"),
                new Runnable() {
                    @Override
                    public void run() {
                        reloadUI();
                    }
                }
        ).registerCallBack(CALLBACK_APPLICATION,
                I18n.n("obsdeb.config.action.reload.application"),
                SwingUtil.createActionIcon("reload-application"),
                new Runnable() {
                    @Override
                    public void run() {
                        reloadApplication();
                    }
                }
        ).registerCallBack(CALLBACK_CACHE,
                I18n.n("obsdeb.config.action.reload.cache"),
                SwingUtil.createActionIcon("reload-ui"),
                new Runnable() {
                    @Override
                    public void run() {
                        reloadCache();
                    }
                }
        );

        // Combo editor for the regionalization option, filled with all known regionalization names
        // and preselecting the current one. It is built even when the option is later left out of
        // the panel.
        ComboBoxCellEditor regionalizationCellEditor = new ComboBoxCellEditor(new JComboBox<String>());
        SwingUtil.fillComboBox((JComboBox<?>) regionalizationCellEditor.getComponent(), config.getRegionalizationNames(), config.getRegionalization());

        // The fuel-type choices always start with the localized label meaning no fuel type, so a
        // default of none can be picked.
        List<String> fuelTypes = Lists.newArrayList(I18n.t("obsdeb.config.option.expenses.default.fuelType.none"));

        // Referential fuel types are added only when a database is loaded; with no database the
        // list holds just the none entry, e.g. one item instead of one plus every fuel type
        // returned.
        if (getContext().isDbLoaded()) {

            for (FuelTypeDTO fuelType : getContext().getReferentialService().getAllFuelType()) {
                // Each fuel type is added as its decorated text, so the combo holds strings and
                // the saved default is that same text, matched again by
                // config.getDefaultFuelType() when preselecting.
                fuelTypes.add(decorate(fuelType));
            }
        }

        // Same pattern as the regionalization editor: a combo editor whose items are the fuel-type
        // strings built above, preselecting the configured default fuel type.
        ComboBoxCellEditor fuelTypeCellEditor = new ComboBoxCellEditor(new JComboBox<String>());
        SwingUtil.fillComboBox((JComboBox<?>) fuelTypeCellEditor.getComponent(), fuelTypes, config.getDefaultFuelType());

        // Opens the applications category bound to the cache callback; the options added next, up
        // to the data category, fall into it.
        helper.addCategory(I18n.n("obsdeb.config.category.applications"),
                I18n.n("obsdeb.config.category.applications.description"),
                CALLBACK_CACHE);

        // Regionalization options appear only when there are at least two names: an empty list and
        // a single name both skip the block, e.g. names A and B show the options, name A alone
        // hides them since there is nothing to choose.
        if (!config.getRegionalizationNames().isEmpty() && config.getRegionalizationNames().size() != 1) {
            // The regionalization option uses the prefilled combo editor; the show-local-names
            // option uses a check box renderer for its boolean value.
            helper.addOption(ObsdebConfigurationOption.REGIONALIZATION)
                    .setOptionEditor(regionalizationCellEditor)
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.regionalization.shortLabel"))
                    .addOption(ObsdebConfigurationOption.REGIONALIZATION_SHOW_LOCAL_NAMES)
                    .setOptionRenderer(new CheckBoxRenderer())
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.regionalization.showLocalNames.shortLabel"));
        }

        // Still in the applications category. The department filter gets a plain text editor. The
        // predocumentation period editor accepts at most two digits between 1 and 24, so 12 passes
        // while 123 is refused by the pattern. The default calendar period uses the configured
        // minimum and maximum as bounds, and those same two values are passed into its label so
        // the user sees the allowed range. The default fuel type uses the prefilled combo editor.
        helper.addOption(ObsdebConfigurationOption.FILTER_OBSERVER_DEPARTMENT_CODE)
                .setOptionEditor(new DefaultCellEditor(new JTextField()))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.person.observers.departmentCodeFilter.shortLabel"))

                .addOption(ObsdebConfigurationOption.PREDOC_PERIOD_LENGTH)
                .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,2}", 1, 24))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.predocumentation.period.length.shortLabel"))

                .addOption(ObsdebConfigurationOption.ACTIVITY_CALENDAR_PERIOD_DEFAULT)
                .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,2}", getConfig().getActivityCalendarMinPeriod(), getConfig().getActivityCalendarMaxPeriod()))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.calendar.period.default.shortLabel", getConfig().getActivityCalendarMinPeriod(), getConfig().getActivityCalendarMaxPeriod()))

                .addOption(ObsdebConfigurationOption.EXPENSES_DEFAULT_FUEL_TYPE)
                .setOptionEditor(fuelTypeCellEditor)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.expenses.default.fuelType.shortLabel"))

        ;

        // Role list shared by every ObsdebSecuredConfigurationOption below; all of them receive
        // this same SUPERUSER and ADMIN pair.
        List<ObsdebAuthority> neededRoles = Lists.newArrayList(ObsdebAuthority.SUPERUSER, ObsdebAuthority.ADMIN);

        // Data category bound to the application callback, so editing any of these location levels
        // or the default country leads to a full application reload. Each option is wrapped with
        // the shared role list.
        helper.addCategory(I18n.n("obsdeb.config.category.data"),
                I18n.n("obsdeb.config.category.data.description"),
                CALLBACK_APPLICATION)
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LOCATION_LEVEL_COUNTRY, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.location.level.country.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LOCATION_LEVEL_REGISTRATION, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.location.level.registration.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LOCATION_LEVEL_1, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.location.level.1.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LOCATION_LEVEL_2, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.location.level.2.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LOCATION_LEVEL_3, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.location.level.3.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.DEFAULT_COUNTRY, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.country.shortLabel"))
        ;

        // Extra data options, added only when the full-config flag is on. Because no category is
        // opened here, they fall into the data category opened just above. Every one is secured
        // with the same roles.
        if (getConfig().isShowFullConfigEnabled()) {
            helper.addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_SELECTION_MAXIMUM_NUMBER, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.selection.maximum.number.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.PHONE_SURVEY, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.phoneSurvey.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_AUTO_PREDOCUMENTATION, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.autoPredocumentation.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_AUTO_PREDOCUMENTATION_DECLARED, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.autoPredocumentation.declared.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_AGGREGATED_TABLE, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.aggregatedView.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_METIER_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.metierColumn.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_PORT_STATE_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.portStateColumn.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_DATE_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.dateColumn.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.LANDINGS_VESSEL_TYPE_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.landings.column.vesselType.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_REGISTRATION_CODE_INTERNATIONAL_PRIORITY_ENABLE, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.registrationCode.priority.international.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_BASE_PORT_LOCATION_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.column.basePortLocation.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_CODE_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.column.code.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_FLAG_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.column.flag.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.VESSEL_REGISTRATION_LOCATION_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.vessel.column.registrationLocation.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EFFORT_DEPTH_GRADIENT_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.effort.column.depthGradient.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EFFORT_OPERATION_NB_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.effort.column.operationNb.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EFFORT_GEAR_SIZE_COLUMN, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.effort.column.gearSize.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.FISHING_TRIP_DISTANCE_TO_COAST_GRADIENT_IS_MANDATORY, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.fishingTrip.distanceToCoastGradient.isMandatory.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EFFORT_VESSEL_FISHING_TIME_IS_MANDATORY, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.effort.vesselFishingTime.isMandatory.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.CATCHES_WHOLE_FRESH_DEFAULT, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.catches.wholeAndFreshByDefault.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.CATCHES_PACKET, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.catches.packet.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EXPENSES_ICE_QUANTITY_ENABLE, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.expenses.ice.quantity.enable.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.EXPENSES_BAIT_QUANTITY_ENABLE, neededRoles))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.expenses.bait.quantity.enable.shortLabel"))
            ;
        }

        // UI category bound to the UI callback, so colour, date-format and table-display changes
        // need only an interface rebuild, not an application reload. The date and date-time
        // formats use a date-pattern editor, and the three boolean display options use check box
        // renderers.
        helper.addCategory(I18n.n("obsdeb.config.category.ui"),
                I18n.n("obsdeb.config.category.ui.description"),
                CALLBACK_UI)
                .addOption(ObsdebConfigurationOption.COLOR_ALTERNATE_ROW)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.alternateRow.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_SELECTED_ROW)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.selectedRow.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_ROW_INVALID)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.rowInvalid.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_ROW_READ_ONLY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.rowReadOnly.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_CELL_WITH_VALUE)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.cellWithValue.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_COMPUTED_WEIGHTS)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.computedWeights.shortLabel"))
                .addOption(ObsdebConfigurationOption.COLOR_BLOCKING_LAYER)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.color.blockingLayer.shortLabel"))

                .addOption(ObsdebConfigurationOption.DATE_FORMAT)
                .setOptionEditor(new DatePatternCellEditor())
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.dateFormat.shortLabel"))
                .addOption(ObsdebConfigurationOption.DATE_TIME_FORMAT)
                .setOptionEditor(new DatePatternCellEditor())
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.dateTimeFormat.shortLabel"))

                .addOption(ObsdebConfigurationOption.TABLES_CHECKBOX)
                .setOptionRenderer(new CheckBoxRenderer())
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.table.showCheckbox.shortLabel"))
                .addOption(ObsdebConfigurationOption.SAVE_LAST_SELECTED_HISTORY_ENABLED)
                .setOptionRenderer(new CheckBoxRenderer())
                .setOptionShortLabel(I18n.t("obsdeb.config.option.saveLastSelectedHistory.enable.shortLabel"))
                .addOption(ObsdebConfigurationOption.SHOW_VESSELS_IN_HISTORY_ENABLED)
                .setOptionRenderer(new CheckBoxRenderer())
                .setOptionShortLabel(I18n.t("obsdeb.config.option.showVesselsInHistory.enable.shortLabel"))
        ;

        // Technical category bound to the application callback, holding directories, database and
        // persistence settings, site and update URLs, and JDBC batching. Both Obsdeb and Adagio
        // options are mixed here; only the JDBC batch option gets a custom renderer, a check box,
        // while the others use the helper's default editing.
        helper.addCategory(I18n.n("obsdeb.config.category.technical"),
                I18n.n("obsdeb.config.category.technical.description"),
                CALLBACK_APPLICATION)
                .addOption(ObsdebConfigurationOption.BASE_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.basedir.shortLabel"))
                .addOption(ObsdebConfigurationOption.DATA_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.data.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.TMP_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.tmp.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.I18N_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.i18n.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.HELP_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.help.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.CONFIG_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.config.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.PLUGINS_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.plugins.directory.shortLabel"))
                .addOption(AdagioConfigurationOption.JDBC_URL)
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.jdbc.url.shortLabel"))
                .addOption(ObsdebConfigurationOption.DB_COMPACT_TRIGGER_SIZE_MB)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.persistence.db.compact.trigger.size.mb.shortLabel"))
                .addOption(AdagioConfigurationOption.DB_DIRECTORY)
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.db.directory.shortLabel"))
                .addOption(AdagioConfigurationOption.DB_BACKUP_DIRECTORY)
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.db.backup.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.DB_BACKUP_EXTERNAL_DIRECTORY)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.persistence.db.backup.external.directory.shortLabel"))
                .addOption(AdagioConfigurationOption.DB_ATTACHMENT_DIRECTORY)
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.db.attachment.directory.shortLabel"))
                .addOption(AdagioConfigurationOption.DB_CACHE_DIRECTORY)
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.db.cache.directory.shortLabel"))
                .addOption(ObsdebConfigurationOption.DB_ENUMERATION_RESOURCE)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.persistence.db.enumeration.path.shortLabel"))
                .addOption(ObsdebConfigurationOption.UI_CONFIG_FILE)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.ui.config.file.shortLabel"))

                .addOption(ObsdebConfigurationOption.SITE_URL)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.site.url.shortLabel"))
                .addOption(ObsdebConfigurationOption.UPDATE_APPLICATION_URL)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.update.application.url.shortLabel"))
                .addOption(ObsdebConfigurationOption.UPDATE_DATA_URL)
                .setOptionShortLabel(I18n.t("obsdeb.config.option.update.data.url.shortLabel"))

                .addOption(AdagioConfigurationOption.JDBC_BATCH_ENABLE)
                .setOptionRenderer(new CheckBoxRenderer())
                .setOptionShortLabel(I18n.t("adagio.config.option.persistence.jdbc.batch.enable.shortLabel"))
        ;

        // Authentication category bound to the application callback, with every option secured by
        // the shared roles. The two URL options use plain text editors, and the timeouts accept up
        // to six digits, so 999999 is the largest value the pattern allows.
        helper.addCategory(I18n.n("obsdeb.config.category.authentication"),
                I18n.n("obsdeb.config.category.authentication.description"),
                CALLBACK_APPLICATION)
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.AUTHENTICATION_INTRANET_SITE_URL, neededRoles))
                .setOptionEditor(new DefaultCellEditor(new JTextField()))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.authentication.intranet.site.url.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.AUTHENTICATION_INTRANET_SITE_TIMEOUT, neededRoles))
                .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,6}"))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.authentication.intranet.site.timeout.shortLabel"))


                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.AUTHENTICATION_EXTRANET_SITE_URL, neededRoles))
                .setOptionEditor(new DefaultCellEditor(new JTextField()))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.authentication.extranet.site.url.shortLabel"))
                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.AUTHENTICATION_EXTRANET_SITE_TIMEOUT, neededRoles))
                .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,6}"))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.authentication.extranet.site.timeout.shortLabel"))

                .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.AUTHENTICATION_FORCED, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.authentication.forced.shortLabel"))
        ;

        // Opens the synchronization category alone; its options follow in separate statements
        // because part of them depends on the synchronization mode.
        helper.addCategory(I18n.n("obsdeb.config.category.synchro"),
                I18n.n("obsdeb.config.category.synchro.description"),
                CALLBACK_APPLICATION);


        // The use-server switch is always shown, whichever mode is active, so the mode itself can
        // be changed from this screen.
        helper.addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.SYNCHRONIZATION_USE_SERVER, neededRoles))
                .setOptionShortLabel(I18n.t("obsdeb.config.option.synchronization.useServer.shortLabel"));

        // The current synchronization mode chooses which settings to show: server URL and timeouts
        // when a synchronization server is used, import JDBC connection settings otherwise. After
        // the switch is changed, the other set appears only once the screen is rebuilt.
        if (getConfig().isSynchronizationUsingSynchroServer()) {

            // Server mode: the site timeout allows up to six digits and the refresh timeout up to
            // three, so 999 is its largest accepted value.
            helper.addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.SYNCHRONIZATION_SITE_URL, neededRoles))
                    .setOptionEditor(new DefaultCellEditor(new JTextField()))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.synchro.site.url.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.SYNCHRONIZATION_SITE_TIMEOUT, neededRoles))
                    .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,6}"))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.synchro.site.timeout.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(ObsdebConfigurationOption.SYNCHRONIZATION_REFRESH_TIMEOUT, neededRoles))
                    .setOptionEditor(newNumberCellEditor(Integer.class, false, "\\d{0,3}"))
                    .setOptionShortLabel(I18n.t("obsdeb.config.option.synchro.refresh.timeout.shortLabel"))
            ;

        } else {

            // Direct mode: the import JDBC URL, schema, user name and password all use plain text
            // editors and the shared role list.
            helper.addOption(new ObsdebSecuredConfigurationOption(SynchroConfigurationOption.IMPORT_JDBC_URL, neededRoles))
                    .setOptionEditor(new DefaultCellEditor(new JTextField()))
                    .setOptionShortLabel(I18n.t("adagio.config.option.synchro.import.jdbc.url.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(SynchroConfigurationOption.IMPORT_JDBC_SCHEMA, neededRoles))
                    .setOptionEditor(new DefaultCellEditor(new JTextField()))
                    .setOptionShortLabel(I18n.t("adagio.config.option.synchro.import.jdbc.schema.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(SynchroConfigurationOption.IMPORT_JDBC_USERNAME, neededRoles))
                    .setOptionEditor(new DefaultCellEditor(new JTextField()))
                    .setOptionShortLabel(I18n.t("adagio.config.option.synchro.import.jdbc.username.shortLabel"))
                    .addOption(new ObsdebSecuredConfigurationOption(SynchroConfigurationOption.IMPORT_JDBC_PASSWORD, neededRoles))
                    .setOptionEditor(new DefaultCellEditor(new JTextField()))
                    .setOptionShortLabel(I18n.t("adagio.config.option.synchro.import.jdbc.password.shortLabel"));

        }

        // The finalizer receives the application callback key, the same key used by the data,
        // technical, authentication and synchronization categories.
        helper.setFinalizer(new MainCallBackFinalizer(CALLBACK_APPLICATION));

        // When the configuration panel is closed, the user is returned to the previous screen.
        helper.setCloseAction(new Runnable() {
            @Override
            public void run() {

                // Runs GoToPreviousScreenAction as an internal action with this handler as its
                // source.
                getContext().getActionEngine().runInternalAction(ObsdebConfigUIHandler.this, GoToPreviousScreenAction.class);
            }
        });

        // Builds the panel into this screen, naming the applications category, the first one
        // declared, as the starting category.
        ConfigUI configUI = helper.buildUI(getUI(), I18n.n("obsdeb.config.category.applications"));

        // Gives the built panel's handler this screen as its top container.
        configUI.getHandler().setTopContainer(getUI());

        // Places the panel in the centre region of this screen's BorderLayout.
        getUI().add(configUI, BorderLayout.CENTER);
    }

    /**
     * The screen itself is returned as the component to focus, not any single field of the panel.
     */
    protected JComponent getComponentToFocus() {
        return getUI();
    }

    /**
     * Closing only writes a debug message that names the UI, when debug logging is enabled.
     */
    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    /**
     * Creates ReloadObsdebAction through the action factory with this handler as source, then
     * hands it to the action engine to run.
     */
    protected void reloadApplication() {
        ReloadObsdebAction action = getContext().getActionFactory().createLogicAction(this, ReloadObsdebAction.class);
        getContext().getActionEngine().runAction(action);
    }

    /**
     * Delegates to the main UI's handler, which rebuilds the whole interface rather than this
     * screen alone.
     */
    protected void reloadUI() {
        getContext().getMainUI().getHandler().reloadUI();
    }

    /**
     * Order matters: the database cache is reloaded before the UI, so screens rebuilt by reloadUI
     * read the refreshed cache and not the old one.
     */
    protected void reloadCache() {
        getContext().reloadDbCache();
        reloadUI();
    }


}
