package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.decorator.DecoratorService;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.service.referential.vessel.VesselService;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.context.DefaultJAXXContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;
import org.nuiton.i18n.init.ClassPathI18nInitializer;
import org.nuiton.jaxx.application.swing.ApplicationUIContext;
import org.nuiton.jaxx.application.swing.action.ApplicationActionEngine;
import org.nuiton.jaxx.application.swing.action.ApplicationActionUI;

/**
 * The UI context of the application (one per program, see {@link #newContext} and
 * {@link #getInstance()}): configuration, action factory and engine, main window, swing session,
 * dialogs, and the state shared by the screens (current screen, survey type, selected ids, locale,
 * database and authentication state), as bound properties.
 * <p>
 * Property changes are delivered on the event thread (a change made on another thread waits for
 * its listeners there), since the listeners update the UI.
 * <p>
 * <b>Messages</b>: nuiton-i18n bundles are found on the class path by
 * {@link ClassPathI18nInitializer}: files {@code i18n/<name>_<locale>.properties} (e.g.
 * {@code i18n/obsdeb_fr_FR.properties}, {@code i18n/obsdeb_en_GB.properties}); with none, keys
 * show as they are.
 */
public class ObsdebUIContext implements ApplicationUIContext, JAXXContext {

    private static final Log log = LogFactory.getLog(ObsdebUIContext.class);

    public static final String PROPERTY_SCREEN = "screen";

    public static final String PROPERTY_LOCALE = "locale";

    public static final String PROPERTY_SURVEY_TYPE = "surveyType";

    public static final String PROPERTY_VALIDATION_CONTEXT = "validationContext";

    public static final String PROPERTY_DB_EXIST = "dbExist";

    public static final String PROPERTY_DB_LOADED = "dbLoaded";

    public static final String PROPERTY_AUTHENTICATED = "authenticated";

    public static final String PROPERTY_AUTHENTICATION_INFO = "authenticationInfo";

    public static final String PROPERTY_OBSERVED_LOCATION_ID = "observedLocationId";

    public static final String PROPERTY_VESSEL_CODE = "vesselCode";

    public static final String PROPERTY_FISHING_TRIP_ID = "fishingTripId";

    public static final String PROPERTY_CALENDAR_ID = "calendarId";

    public static final String PROPERTY_LAST_OBSERVATION_ID = "lastObservationId";

    public static final String PROPERTY_LAST_PHONE_SURVEY_ID = "lastPhoneSurveyId";

    public static final String PROPERTY_LAST_OPPORTUNISTIC_SURVEY_ID = "lastOpportunisticSurveyId";

    public static final String PROPERTY_LAST_WEEKLY_ACTIVITY_ID = "lastWeeklyActivityId";

    public static final String PROPERTY_LAST_VESSEL_CODE = "lastVesselCode";

    public static final String PROPERTY_LAST_LANDING_ID = "lastLandingId";

    /**
     * The properties the main window title follows (a change of one refreshes it): the survey
     * type and the last ids remembered per survey type (those of observations, phone and
     * opportunistic surveys are saved in the configuration, so they survive a restart).
     * Never holds {@value #PROPERTY_SCREEN}.
     */
    public static final Collection<String> PROPERTIES_TO_SAVE = Collections.unmodifiableList(List.of(
            PROPERTY_SURVEY_TYPE,
            PROPERTY_LAST_OBSERVATION_ID,
            PROPERTY_LAST_PHONE_SURVEY_ID,
            PROPERTY_LAST_OPPORTUNISTIC_SURVEY_ID,
            PROPERTY_LAST_WEEKLY_ACTIVITY_ID,
            PROPERTY_LAST_VESSEL_CODE));

    private static ObsdebUIContext instance;

    /**
     * Creates the context of the program; {@link #getInstance()} returns it from then on.
     */
    public static ObsdebUIContext newContext(ObsdebConfiguration config) {
        instance = new ObsdebUIContext(config);
        return instance;
    }

    /** The context made by {@link #newContext}, null before. */
    public static ObsdebUIContext getInstance() {
        return instance;
    }

    protected final ObsdebConfiguration config;

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected final DefaultJAXXContext jaxxContext = new DefaultJAXXContext();

    protected final ObsdebActionFactory actionFactory;

    protected final ApplicationActionEngine actionEngine;

    protected final ObsdebErrorHelper errorHelper;

    protected final ObsdebDialogHelper dialogHelper;

    protected final List<UIMessageNotifier> messageNotifiers = new CopyOnWriteArrayList<>();

    protected final Deque<ObsdebScreen> screenBreadcrumb = new LinkedList<>();

    /** The survey type and survey of each screen of the breadcrumb, in the same order. */
    protected final Deque<ScreenSurvey> screenSurveyBreadcrumb = new LinkedList<>();

    protected DecoratorService decoratorService;

    protected ApplicationActionUI actionUI;

    protected MainUI mainUI;

    protected ObsdebSession obsdebSession;

    protected volatile boolean busy;

    protected volatile boolean bodyVisible = true;

    protected ObsdebScreen screen;

    protected Locale locale;

    protected ObsdebSurveyType surveyType;

    protected String validationContext;

    protected boolean dbExist;

    protected boolean dbLoaded;

    protected AuthenticationInfo authenticationInfo;

    protected Integer observedLocationId;

    protected String vesselCode;

    protected String lastVesselCode;

    protected Integer fishingTripId;

    protected Integer calendarId;

    protected Integer lastLandingId;

    protected Integer lastWeeklyActivityId;

    protected Integer selectedFishingOperationGroupId;

    protected Date newFishingTripEndDate;

    protected List<MetierDTO> newFishingTripMetiers;

    protected boolean newFishingTripFromCalendar;

    protected ObsdebUIContext(ObsdebConfiguration config) {
        this.config = Objects.requireNonNull(config, "config");
        this.actionFactory = new ObsdebActionFactory();
        this.actionEngine = new ApplicationActionEngine(this);
        this.errorHelper = new ObsdebErrorHelper(this);
        this.dialogHelper = new ObsdebDialogHelper(this);
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Loads the messages in the configured locale. Does not fail when no bundle exists.
     */
    public void init() {
        locale = config.getI18nLocale();
        if (locale == null) {
            locale = Locale.FRANCE;
        }
        try {
            I18n.init(new ClassPathI18nInitializer(ObsdebUIContext.class.getClassLoader()), locale);
        } catch (RuntimeException e) {
            log.error("Could not load the messages, keys will show as they are", e);
        }
    }

    /**
     * Opens what the UI needs: the swing session (file of the configuration's
     * {@code obsdeb.ui.config.file}, saved also when a registered window closes).
     */
    public void open() {
        if (obsdebSession == null) {
            File sessionFile = config.getUIConfigFile();
            if (sessionFile == null) {
                sessionFile = new File(config.getConfigDirectory(), "obsdeb-ui.session");
            }
            obsdebSession = ObsdebSession.newObsdebSession(sessionFile, true, Collections.emptyMap());
        }
    }

    /** Closes the database and releases what {@link #open()} and the UI took: message notifiers, main window, busy window. */
    public void close() {
        closePersistenceService();
        messageNotifiers.clear();
        screenBreadcrumb.clear();
        screenSurveyBreadcrumb.clear();
        actionUI = null;
        mainUI = null;
    }

    // ------------------------------------------------------------------ infrastructure

    public ObsdebConfiguration getConfig() {
        return config;
    }

    @Override
    public ObsdebActionFactory getActionFactory() {
        return actionFactory;
    }

    @Override
    public ApplicationActionEngine getActionEngine() {
        return actionEngine;
    }

    @Override
    public ApplicationActionUI getActionUI() {
        return actionUI;
    }

    public void setActionUI(ApplicationActionUI actionUI) {
        this.actionUI = actionUI;
    }

    @Override
    public MainUI getMainUI() {
        return mainUI;
    }

    public void setMainUI(MainUI mainUI) {
        this.mainUI = mainUI;
    }

    /** The swing session, made by {@link #open()} (null before). */
    public ObsdebSession getObsdebSession() {
        return obsdebSession;
    }

    public synchronized DecoratorService getDecoratorService() {
        if (decoratorService == null) {
            decoratorService = new DecoratorService();
        }
        return decoratorService;
    }

    public ObsdebErrorHelper getErrorHelper() {
        return errorHelper;
    }

    public ObsdebDialogHelper getDialogHelper() {
        return dialogHelper;
    }

    @Override
    public void showError(String message, Throwable error) {
        errorHelper.showErrorDialog(message, error);
    }

    public void addMessageNotifier(UIMessageNotifier notifier) {
        if (notifier != null && !messageNotifiers.contains(notifier)) {
            messageNotifiers.add(notifier);
        }
    }

    public void removeMessageNotifier(UIMessageNotifier notifier) {
        messageNotifiers.remove(notifier);
    }

    /** Gives the message to every registered notifier (only logged when there is none). */
    @Override
    public void showInformationMessage(String message) {
        if (messageNotifiers.isEmpty()) {
            if (log.isInfoEnabled()) {
                log.info(message);
            }
            return;
        }
        for (UIMessageNotifier notifier : messageNotifiers) {
            notifier.showInformationMessage(message);
        }
    }

    // ------------------------------------------------------------------ bean support

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    /** Every listener; those of one property come as {@link java.beans.PropertyChangeListenerProxy}. */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return pcs.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    /**
     * Fires the change (nothing when both values are equal and not null) on the event thread,
     * waiting for the listeners when called from another thread.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        fire(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
    }

    protected void fire(PropertyChangeEvent event) {
        if (!pcs.hasListeners(event.getPropertyName()) || SwingUtilities.isEventDispatchThread()) {
            pcs.firePropertyChange(event);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> pcs.firePropertyChange(event));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    // ------------------------------------------------------------------ UI state

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        boolean oldValue = this.busy;
        this.busy = busy;
        firePropertyChange(PROPERTY_BUSY, oldValue, busy);
    }

    @Override
    public boolean isBodyVisible() {
        return bodyVisible;
    }

    /** Fires {@value #PROPERTY_HIDE_BODY} with the new visibility. */
    @Override
    public void setBodyVisible(boolean bodyVisible) {
        boolean oldValue = this.bodyVisible;
        this.bodyVisible = bodyVisible;
        firePropertyChange(PROPERTY_HIDE_BODY, oldValue, bodyVisible);
    }

    public ObsdebScreen getScreen() {
        return screen;
    }

    /**
     * Sets the screen shown in the main window. The change is always fired, even for the screen
     * already shown (so that it is built again, e.g. another observation on the same screen).
     */
    public void setScreen(ObsdebScreen screen) {
        ObsdebScreen oldValue = this.screen;
        this.screen = screen;
        firePropertyChange(PROPERTY_SCREEN, Objects.equals(oldValue, screen) ? null : oldValue, screen);
    }

    /** The screens left so far, the last one at the end ({@code peekLast()}). No null element. */
    public Deque<ObsdebScreen> getScreenBreadcrumb() {
        return screenBreadcrumb;
    }

    /** The survey type and survey each screen of {@link #getScreenBreadcrumb()} showed when it was left. */
    public Deque<ScreenSurvey> getScreenSurveyBreadcrumb() {
        return screenSurveyBreadcrumb;
    }

    /** The survey type and the survey (observed location id) a screen showed. */
    public record ScreenSurvey(ObsdebSurveyType surveyType, Integer observedLocationId) {
    }

    public Locale getLocale() {
        return locale;
    }

    /** Switches the messages to the locale and saves it in the configuration. */
    public void setLocale(Locale locale) {
        Locale oldValue = this.locale;
        this.locale = locale;
        if (locale != null) {
            I18n.setDefaultLocale(locale);
        }
        config.setI18nLocale(locale);
        firePropertyChange(PROPERTY_LOCALE, oldValue, locale);
    }

    public ObsdebSurveyType getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(ObsdebSurveyType surveyType) {
        ObsdebSurveyType oldValue = this.surveyType;
        this.surveyType = surveyType;
        firePropertyChange(PROPERTY_SURVEY_TYPE, oldValue, surveyType);
    }

    public boolean isSurveyTypeFilled() {
        return surveyType != null;
    }

    /** The validation context of the screens' validators (e.g. "edit"). */
    public String getValidationContext() {
        return validationContext;
    }

    public void setValidationContext(String validationContext) {
        String oldValue = this.validationContext;
        this.validationContext = validationContext;
        firePropertyChange(PROPERTY_VALIDATION_CONTEXT, oldValue, validationContext);
    }

    // ------------------------------------------------------------------ database state

    public boolean isDbExist() {
        return dbExist;
    }

    public void setDbExist(boolean dbExist) {
        boolean oldValue = this.dbExist;
        this.dbExist = dbExist;
        firePropertyChange(PROPERTY_DB_EXIST, oldValue, dbExist);
    }

    public boolean isDbLoaded() {
        return dbLoaded;
    }

    public void setDbLoaded(boolean dbLoaded) {
        boolean oldValue = this.dbLoaded;
        this.dbLoaded = dbLoaded;
        firePropertyChange(PROPERTY_DB_LOADED, oldValue, dbLoaded);
    }

    // --- database ---

    /** Set when an import changed the database: {@link #checkDbContext()} then runs the post-import work. */
    protected boolean runPostImportAction;

    /** The service of the local database (open or not). */
    public fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService getPersistenceService() {
        return ObsdebServiceLocator.instance().getPersistenceService();
    }

    /**
     * Opens the configured database (which must exist) after emptying the caches; it is then
     * existing and loaded.
     *
     * @param importMode true for a database just imported or installed (only logged)
     */
    public void openPersistenceService(boolean importMode) {
        if (log.isInfoEnabled()) {
            log.info(String.format("Open the database %s (import mode: %s)", config.getJdbcUrl(), importMode));
        }
        clearAllCaches();
        getPersistenceService().open();
        setDbExist(true);
        setDbLoaded(true);
    }

    /**
     * Closes the database when open, empties the caches and signs the user out (the user is a
     * person of the database); {@link #isDbExist()} then tells whether its files exist.
     */
    public void closePersistenceService() {
        getPersistenceService().close();
        clearAllCaches();
        setDbLoaded(false);
        setDbExist(fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper.isDbExist());
        if (isAuthenticated()) {
            setAuthenticationInfo(null);
        }
    }

    /** Empties the caches of the services. */
    public void clearAllCaches() {
        ObsdebServiceLocator.instance().getCacheService().clearAllCaches();
    }

    /** Empties the caches of the services so that they read the database again. */
    public void reloadDbCache() {
        clearAllCaches();
    }

    public boolean isRunPostImportAction() {
        return runPostImportAction;
    }

    public void setRunPostImportAction(boolean runPostImportAction) {
        this.runPostImportAction = runPostImportAction;
    }

    /**
     * Forgets what the context selected in the database (survey, vessel, fishing trip, calendar)
     * and empties the caches, e.g. before the database changes under the screens.
     */
    public void clearDbContext() {
        setObservedLocationId(null);
        setVesselCode(null);
        setFishingTripId(null);
        setCalendarId(null);
        setSelectedFishingOperationGroupId(null);
        clearAllCaches();
    }

    /**
     * Checks the context against the open database. After an import
     * ({@link #setRunPostImportAction(boolean)}) the caches are emptied and the database is
     * compacted when its files are over the configured size
     * ({@code obsdeb.persistence.db.compact.trigger.size.mb}). Then the last ids remembered per
     * survey type, the last landing and the last vessel are forgotten when the database does not
     * hold them.
     */
    public void checkDbContext() {
        if (!isDbLoaded()) {
            return;
        }
        fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService persistenceService = getPersistenceService();
        if (runPostImportAction) {
            runPostImportAction = false;
            clearAllCaches();
            long sizeMb = org.apache.commons.io.FileUtils.sizeOfDirectory(config.getDbDirectory()) / (1024 * 1024);
            if (sizeMb >= config.getDbCompactTriggerSizeMb()) {
                if (log.isInfoEnabled()) {
                    log.info(String.format("Database of %d MB after an import: compact it", sizeMb));
                }
                persistenceService.compactDb();
            }
        }
        java.sql.Connection connection = persistenceService.getConnection();
        String surveySql = "SELECT 1 FROM observed_location WHERE id = ? AND survey_type = ?";
        if (!existsInDb(connection, surveySql, getLastObservationId(), ObsdebSurveyType.OBSERVATION.name())) {
            setLastObservationId(null);
        }
        if (!existsInDb(connection, surveySql, getLastPhoneSurveyId(), ObsdebSurveyType.PHONE_SURVEY.name())) {
            setLastPhoneSurveyId(null);
        }
        if (!existsInDb(connection, surveySql, getLastOpportunisticSurveyId(), ObsdebSurveyType.OPPORTUNISTIC_SURVEY.name())) {
            setLastOpportunisticSurveyId(null);
        }
        if (!existsInDb(connection, surveySql, getLastWeeklyActivityId(), ObsdebSurveyType.WEEKLY_ACTIVITY.name())) {
            setLastWeeklyActivityId(null);
        }
        if (!existsInDb(connection, "SELECT 1 FROM landing WHERE id = ?", getLastLandingId())) {
            setLastLandingId(null);
        }
        if (!existsInDb(connection, "SELECT 1 FROM vessel WHERE code = ?", getLastVesselCode())) {
            setLastVesselCode(null);
        }
    }

    /**
     * True when the query (parameters: the key, then the others) gives a row, or when the key is
     * null or the query cannot run (table missing): then there is nothing to forget.
     */
    private static boolean existsInDb(java.sql.Connection connection, String sql, Object key, Object... others) {
        if (key == null) {
            return true;
        }
        try (java.sql.PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, key);
            for (int i = 0; i < others.length; i++) {
                statement.setObject(i + 2, others[i]);
            }
            try (java.sql.ResultSet rs = statement.executeQuery()) {
                return rs.next();
            }
        } catch (java.sql.SQLException e) {
            if (log.isDebugEnabled()) {
                log.debug("Could not check " + sql + ": " + e.getMessage());
            }
            return true;
        }
    }

    // ------------------------------------------------------------------ selection state

    public Integer getObservedLocationId() {
        return observedLocationId;
    }

    public void setObservedLocationId(Integer observedLocationId) {
        Integer oldValue = this.observedLocationId;
        this.observedLocationId = observedLocationId;
        resetCachedObservedLocation();
        firePropertyChange(PROPERTY_OBSERVED_LOCATION_ID, oldValue, observedLocationId);
    }

    public boolean isObservedLocationFilled() {
        return observedLocationId != null;
    }

    public String getVesselCode() {
        return vesselCode;
    }

    /** Sets the selected vessel; a vessel code also becomes the {@link #getLastVesselCode() last one}. */
    public void setVesselCode(String vesselCode) {
        String oldValue = this.vesselCode;
        this.vesselCode = vesselCode;
        firePropertyChange(PROPERTY_VESSEL_CODE, oldValue, vesselCode);
        if (vesselCode != null) {
            setLastVesselCode(vesselCode);
        }
    }

    /** The last vessel selected (kept when the selection is cleared), to reselect it in lists. */
    public String getLastVesselCode() {
        return lastVesselCode;
    }

    public void setLastVesselCode(String lastVesselCode) {
        String oldValue = this.lastVesselCode;
        this.lastVesselCode = lastVesselCode;
        firePropertyChange(PROPERTY_LAST_VESSEL_CODE, oldValue, lastVesselCode);
    }

    public Integer getFishingTripId() {
        return fishingTripId;
    }

    public void setFishingTripId(Integer fishingTripId) {
        Integer oldValue = this.fishingTripId;
        this.fishingTripId = fishingTripId;
        firePropertyChange(PROPERTY_FISHING_TRIP_ID, oldValue, fishingTripId);
    }

    public boolean isFishingTripFilled() {
        return fishingTripId != null;
    }

    public Integer getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(Integer calendarId) {
        Integer oldValue = this.calendarId;
        this.calendarId = calendarId;
        firePropertyChange(PROPERTY_CALENDAR_ID, oldValue, calendarId);
    }

    /** The landing (observed vessel) last opened. */
    public Integer getLastLandingId() {
        return lastLandingId;
    }

    public void setLastLandingId(Integer lastLandingId) {
        Integer oldValue = this.lastLandingId;
        this.lastLandingId = lastLandingId;
        firePropertyChange(PROPERTY_LAST_LANDING_ID, oldValue, lastLandingId);
    }

    public Integer getSelectedFishingOperationGroupId() {
        return selectedFishingOperationGroupId;
    }

    public void setSelectedFishingOperationGroupId(Integer selectedFishingOperationGroupId) {
        this.selectedFishingOperationGroupId = selectedFishingOperationGroupId;
        firePropertyChange("selectedFishingOperationGroupId", null, selectedFishingOperationGroupId); // asked again: fired again
    }

    /**
     * Asks the next new fishing trip to start from the calendar: its dates become the end date and
     * its metiers the given ones. {@code (null, null)} clears the request.
     */
    public void setNewFishingTripFromCalendar(Date endDate, List<MetierDTO> metiers) {
        this.newFishingTripEndDate = endDate;
        this.newFishingTripMetiers = metiers == null ? null : new ArrayList<>(metiers);
        this.newFishingTripFromCalendar = endDate != null || metiers != null;
    }

    public boolean isNewFishingTripFromCalendar() {
        return newFishingTripFromCalendar;
    }

    public Date getNewFishingTripEndDate() {
        return newFishingTripEndDate;
    }

    public List<MetierDTO> getNewFishingTripMetiers() {
        return newFishingTripMetiers;
    }

    // ------------------------------------------------------------------ last ids per survey type

    /** Saved in the configuration. */
    public Integer getLastObservationId() {
        return config.getLastObservationId();
    }

    public void setLastObservationId(Integer id) {
        Integer oldValue = getLastObservationId();
        config.setLastObservationId(id);
        firePropertyChange(PROPERTY_LAST_OBSERVATION_ID, oldValue, id);
    }

    /** Saved in the configuration. */
    public Integer getLastPhoneSurveyId() {
        return config.getLastPhoneSurveyId();
    }

    public void setLastPhoneSurveyId(Integer id) {
        Integer oldValue = getLastPhoneSurveyId();
        config.setLastPhoneSurveyId(id);
        firePropertyChange(PROPERTY_LAST_PHONE_SURVEY_ID, oldValue, id);
    }

    /** Saved in the configuration. */
    public Integer getLastOpportunisticSurveyId() {
        return config.getLastOpportunisticSurveyId();
    }

    public void setLastOpportunisticSurveyId(Integer id) {
        Integer oldValue = getLastOpportunisticSurveyId();
        config.setLastOpportunisticSurveyId(id);
        firePropertyChange(PROPERTY_LAST_OPPORTUNISTIC_SURVEY_ID, oldValue, id);
    }

    /** Kept for the session only (the configuration has no option for it). */
    public Integer getLastWeeklyActivityId() {
        return lastWeeklyActivityId;
    }

    public void setLastWeeklyActivityId(Integer id) {
        Integer oldValue = this.lastWeeklyActivityId;
        this.lastWeeklyActivityId = id;
        firePropertyChange(PROPERTY_LAST_WEEKLY_ACTIVITY_ID, oldValue, id);
    }

    /** Forgets the last ids of every survey type and the last vessel (e.g. after a new database). */
    public void clearLastIds() {
        setLastObservationId(null);
        setLastPhoneSurveyId(null);
        setLastOpportunisticSurveyId(null);
        setLastWeeklyActivityId(null);
        setLastVesselCode(null);
        setLastLandingId(null);
    }

    // ------------------------------------------------------------------ authentication

    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }

    /**
     * Sets the credentials of the signed-in user (null: signed out, which also clears
     * {@link SecurityContextHelper}'s user); fires {@value #PROPERTY_AUTHENTICATED} and
     * {@value #PROPERTY_AUTHENTICATION_INFO}.
     */
    public void setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        boolean wasAuthenticated = isAuthenticated();
        this.authenticationInfo = authenticationInfo;
        if (authenticationInfo == null) {
            SecurityContextHelper.setObsdebUser(null);
        }
        firePropertyChange(PROPERTY_AUTHENTICATED, wasAuthenticated, isAuthenticated());
        updateAuthenticationLabel();
    }

    public boolean isAuthenticated() {
        return authenticationInfo != null;
    }

    /**
     * Refreshes what shows the signed-in user (the main window's authentication label): fires
     * {@value #PROPERTY_AUTHENTICATION_INFO} with the current credentials, always.
     */
    public void updateAuthenticationLabel() {
        firePropertyChange(PROPERTY_AUTHENTICATION_INFO, null, authenticationInfo);
    }

    // --- referential ---

    public ReferentialService getReferentialService() {
        return ObsdebServiceLocator.instance().getReferentialService();
    }

    public VesselService getVesselService() {
        return ObsdebServiceLocator.instance().getVesselService();
    }

    /**
     * The fuel type whose decorated label is the configured default (option
     * obsdeb.expenses.default.fuelType), null when none is set or found.
     */
    public FuelTypeDTO getDefaultFuelType() {
        String label = config.getDefaultFuelType();
        if (label == null || !isDbLoaded()) {
            return null;
        }
        Decorator<FuelTypeDTO> decorator = getDecoratorService().getDecoratorByType(FuelTypeDTO.class);
        for (FuelTypeDTO fuelType : getReferentialService().getAllFuelType()) {
            if (label.equals(decorator.toString(fuelType))) {
                return fuelType;
            }
        }
        return null;
    }

    /** The current owner of the selected vessel ({@link #getVesselCode()}), null when none. */
    public VesselOwnerDTO getVesselOwner() {
        String code = getVesselCode();
        return code == null ? null : getVesselService().getVesselOwner(code, null);
    }

    // --- observation ---

    /** The survey of {@link #getObservedLocationId()}, read once (null: not read yet). */
    protected fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO cachedObservedLocation;

    /** Its observed vessels, read once (null: not read yet). */
    protected List<fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO> cachedVesselOnSiteList;

    /** Its port statuses, read once (null: not read yet). */
    protected List<fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO> cachedPortStatusList;

    /** The survey id the cached values belong to. */
    protected Integer cachedObservationId;

    /** The status icons made so far, by name. */
    protected final java.util.Map<String, javax.swing.Icon> statusIcons = new java.util.concurrent.ConcurrentHashMap<>();

    public fr.lorlerex.allegro.obsdeb.service.data.ObservationService getObservationService() {
        return ObsdebServiceLocator.instance().getObservationService();
    }

    public fr.lorlerex.allegro.obsdeb.service.data.LandingService getLandingService() {
        return ObsdebServiceLocator.instance().getLandingService();
    }

    /**
     * The selected survey ({@link #getObservedLocationId()}), read once; a new empty survey (of
     * the current survey type) when no survey is selected or the selected one does not exist.
     */
    public synchronized fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO getObservedLocation() {
        Integer id = getObservedLocationId();
        checkObservationCache(id);
        if (id != null && cachedObservedLocation == null) {
            cachedObservedLocation = getObservationService().getObservation(id);
        }
        if (cachedObservedLocation != null) {
            return cachedObservedLocation;
        }
        fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO result =
                fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory.newObservationDTO();
        result.setSurveyType(getSurveyType());
        return result;
    }

    /** The observed vessels of the selected survey, read once (empty when none is selected). */
    public synchronized List<fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO> getVesselOnSiteList() {
        Integer id = getObservedLocationId();
        checkObservationCache(id);
        if (cachedVesselOnSiteList == null) {
            cachedVesselOnSiteList = id == null ? new ArrayList<>() : getObservationService().getVesselOnSiteList(id);
        }
        return cachedVesselOnSiteList;
    }

    /** The port statuses entered for the selected survey, read once (empty when none is selected). */
    public synchronized List<fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO> getPortStatusList() {
        Integer id = getObservedLocationId();
        checkObservationCache(id);
        if (cachedPortStatusList == null) {
            cachedPortStatusList = id == null ? new ArrayList<>() : getObservationService().getPortStatusList(id);
        }
        return cachedPortStatusList;
    }

    /** Reads the observed vessels of the selected survey again on next use. */
    public synchronized void resetCachedVesselOnSiteList() {
        cachedVesselOnSiteList = null;
    }

    /** Reads the selected survey, its observed vessels and its port statuses again on next use. */
    public synchronized void resetCachedObservedLocation() {
        cachedObservedLocation = null;
        cachedVesselOnSiteList = null;
        cachedPortStatusList = null;
    }

    private void checkObservationCache(Integer id) {
        if (!Objects.equals(id, cachedObservationId)) {
            resetCachedObservedLocation();
            cachedObservationId = id;
        }
    }

    /**
     * The icon of the status of a referential object (e.g. type "vessel"): the image
     * {@code status-<type>-<code>} when the program has one, else a dot coloured by the status
     * (enabled green, temporary orange, disabled red, none grey).
     */
    public javax.swing.Icon getObjectStatusIcon(String type, String statusCode) {
        String code = statusCode == null ? "none" : statusCode.toLowerCase(Locale.ROOT);
        java.awt.Color color = "1".equals(statusCode) ? new java.awt.Color(0x3c, 0xa0, 0x3c)
                : "temporary".equals(code) ? new java.awt.Color(0xf0, 0x96, 0x1e)
                : "0".equals(statusCode) ? new java.awt.Color(0xc8, 0x28, 0x28) : java.awt.Color.GRAY;
        return getStatusIcon("status-" + type + "-" + code, color);
    }

    /**
     * The icon of the synchronization status of a data object (types "observation",
     * "phoneSurvey", "opportunisticSurvey", "fishingTrip", "calendar"...): the image
     * {@code synchro-<type>-<status>} when the program has one, else a dot coloured by the status
     * (edited orange, ready to synchronize blue, synchronized green, none grey).
     */
    public javax.swing.Icon getObjectSynchronizationStatusIcon(String type, String synchronizationStatus) {
        String status = synchronizationStatus == null ? "none" : synchronizationStatus.toLowerCase(Locale.ROOT);
        java.awt.Color color = "sync".equals(status) ? new java.awt.Color(0x3c, 0xa0, 0x3c)
                : "ready_to_synchronize".equals(status) ? new java.awt.Color(0x32, 0x6e, 0xd2)
                : synchronizationStatus == null ? java.awt.Color.LIGHT_GRAY : new java.awt.Color(0xf0, 0x96, 0x1e);
        return getStatusIcon("synchro-" + type + "-" + status, color);
    }

    private javax.swing.Icon getStatusIcon(String name, java.awt.Color color) {
        return statusIcons.computeIfAbsent(name, key -> {
            java.net.URL url = ObsdebUIContext.class.getResource("/icons/" + key + ".png");
            if (url != null) {
                return new javax.swing.ImageIcon(url);
            }
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            try {
                graphics.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setColor(color);
                graphics.fillOval(3, 3, 10, 10);
                graphics.setColor(color.darker());
                graphics.drawOval(3, 3, 10, 10);
            } finally {
                graphics.dispose();
            }
            javax.swing.ImageIcon icon = new javax.swing.ImageIcon(image);
            icon.setDescription(key);
            return icon;
        });
    }

    // ------------------------------------------------------------------ update site and help

    /**
     * Tries to read the URL ({@code http(s):} answer below 400, or any other URL / plain file
     * path that opens), with the configuration's synchronization site timeout.
     *
     * @param url       the URL to reach
     * @param showError show a warning when it cannot be reached
     * @return true when it could be reached
     */
    public boolean checkUpdateReachable(String url, boolean showError) {
        String problem = null;
        if (StringUtils.isBlank(url)) {
            problem = "no URL";
        } else {
            try {
                URL target;
                try {
                    target = new URL(url);
                } catch (MalformedURLException e) {
                    target = new File(url).toURI().toURL();
                }
                URLConnection connection = target.openConnection();
                int timeout = Math.max(0, config.getSynchronizationSiteTimeout());
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (connection instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) connection;
                    try {
                        int code = http.getResponseCode();
                        if (code >= 400) {
                            problem = "HTTP " + code;
                        }
                    } finally {
                        http.disconnect();
                    }
                } else {
                    try (InputStream ignored = connection.getInputStream()) {
                        // opened: reachable
                    }
                }
            } catch (IOException | RuntimeException e) {
                problem = e.toString();
            }
        }
        if (problem == null) {
            return true;
        }
        if (log.isWarnEnabled()) {
            log.warn(String.format("Could not reach %s: %s", url, problem));
        }
        if (showError) {
            errorHelper.showWarningDialog(I18n.t("obsdeb.error.url.unreachable", url, problem));
        }
        return false;
    }

    /**
     * Opens the help page of the id (null: the broker's default id) in the current locale; when it
     * has no page, the page of the default id; when none exists, says so in the status bar; when
     * no browser can be opened here, says so with the page's address.
     *
     * @see ObsdebHelpBroker#getHelpUrl(String, Locale)
     */
    public void showHelp(JAXXContext ui, ObsdebHelpBroker broker, String helpId) {
        String id = helpId != null ? helpId : broker.getDefaultId();
        URL url = broker.getHelpUrl(id, locale);
        if (url == null && !Objects.equals(id, broker.getDefaultId())) {
            url = broker.getHelpUrl(broker.getDefaultId(), locale);
        }
        if (url == null) {
            if (log.isInfoEnabled()) {
                log.info("No help page for " + id);
            }
            showInformationMessage(I18n.t("obsdeb.help.notFound", id));
            return;
        }
        if (!java.awt.Desktop.isDesktopSupported()
                || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            // No browser on this system: say so plainly, with the page's address.
            errorHelper.showWarningDialog(I18n.t("obsdeb.error.desktop.browse.notSupported") + "\n"
                    + I18n.t("obsdeb.error.openLink", url));
            return;
        }
        ObsdebUIUtil.openLink(url);
    }

    // --- activity ---

    /** The data of the selected fishing trip, read once (see {@link ObsdebDataContext}). */
    protected ObsdebDataContext dataContext;

    public synchronized ObsdebDataContext getDataContext() {
        if (dataContext == null) {
            dataContext = new ObsdebDataContext(this);
        }
        return dataContext;
    }

    public fr.lorlerex.allegro.obsdeb.service.data.FishingTripService getFishingTripService() {
        return ObsdebServiceLocator.instance().getFishingTripService();
    }

    public fr.lorlerex.allegro.obsdeb.service.data.CalendarService getCalendarService() {
        return ObsdebServiceLocator.instance().getCalendarService();
    }

    /** The selected fishing trip ({@link #getFishingTripId()}), null when none (a new one). */
    public fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO getFishingTrip() {
        return getDataContext().getFishingTrip();
    }

    /**
     * Saves the fishing trip in the selected survey (the selected vessel's when it has none) and
     * makes it the selected fishing trip.
     */
    public fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO saveFishingTrip(
            fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO fishingTrip) {
        if (fishingTrip.getVessel() == null && getVesselCode() != null) {
            fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO vessel = fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory.newVesselDTO();
            vessel.setCode(getVesselCode());
            fishingTrip.setVessel(vessel);
        }
        getFishingTripService().saveFishingTrip(fishingTrip, getObservedLocationId());
        // a trip without effort or catch has lost them: its sales follow
        getLandingService().updateSalesByFishingTrip(fishingTrip.getId());
        setFishingTripId(fishingTrip.getId());
        getDataContext().resetLocalCache();
        resetCachedVesselOnSiteList();
        return fishingTrip;
    }

    /** Deletes the fishing trip (and all its data); it is no longer selected. */
    public void deleteFishingTrip(Integer fishingTripId) {
        getFishingTripService().deleteFishingTrip(fishingTripId);
        if (Objects.equals(fishingTripId, getFishingTripId())) {
            setFishingTripId(null);
        }
        getDataContext().resetLocalCache();
        resetCachedVesselOnSiteList();
    }

    /** Reads the data of the selected fishing trip again on next use. */
    public void resetCachedFishingTrip() {
        getDataContext().resetLocalCache();
    }

    /** The effort lines of the selected fishing trip. */
    public List<fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO> getFishingOperationGroups() {
        return getDataContext().getFishingOperationGroups();
    }

    /**
     * Makes the effort lines of the selected fishing trip be the given ones (lines not given are
     * deleted with their catches); they get their ids.
     */
    public void saveFishingOperationGroup(List<fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO> groups) {
        Integer fishingTripId = getFishingTripId();
        if (fishingTripId == null) {
            throw new fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException("No fishing trip to save the efforts in");
        }
        getFishingTripService().saveFishingOperationGroups(fishingTripId, groups);
        getLandingService().updateSalesByFishingTrip(fishingTripId);
        getDataContext().resetLocalCache();
        resetCachedVesselOnSiteList();
    }

    /**
     * Saves the gear characteristics (matched by pmfm) of the effort line selected in the context
     * ({@link #getSelectedFishingOperationGroupId()}).
     *
     * @return true when a value changed
     */
    public boolean saveGearCaracteristics(List<? extends fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO> measurements) {
        boolean saved = getFishingTripService().saveGearMeasurements(getSelectedFishingOperationGroupId(), measurements);
        if (saved) {
            getDataContext().resetLocalCache();
        }
        return saved;
    }

    /** The landed catches of the selected fishing trip. */
    public List<fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO> getLandedCatches() {
        return getDataContext().getLandedCatches();
    }

    /**
     * Makes the landed catches of the selected fishing trip be the given ones.
     *
     * @return true when something changed
     */
    public boolean saveLandedCatches(List<? extends fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO> landedCatches) {
        boolean saved = getLandingService().saveLandedCatches(getFishingTripId(), landedCatches);
        getDataContext().resetLandedCatches();
        getDataContext().resetFishingTrip();
        resetCachedVesselOnSiteList();
        return saved;
    }

    /** Makes the sales of the selected fishing trip follow its catches (a sale line per catch). */
    public void updateSalesByFishingTrip() {
        getLandingService().updateSalesByFishingTrip(getFishingTripId());
        getDataContext().resetOverallSale();
        getDataContext().resetFishingTrip();
    }

    /** The landed packets of the selected fishing trip. */
    public List<fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO> getLandedPackets() {
        return getDataContext().getLandedPackets();
    }

    /** Makes the landed packets of the selected fishing trip be the given ones; returns them as saved. */
    public List<fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO> saveLandedPacketCatches(
            List<fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO> packets) {
        List<fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO> saved =
                getLandingService().saveLandedPackets(getFishingTripId(), packets, getFishingOperationGroups());
        getDataContext().resetLandedPackets();
        getDataContext().resetFishingTrip();
        return saved;
    }

    /** The overall sale of the selected fishing trip, null when none was entered. */
    public fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO getOverallSale() {
        return getDataContext().getOverallSale();
    }

    /**
     * Saves the overall sale (and its sale lines) of the selected fishing trip; it gets its id.
     *
     * @return true when something changed
     */
    public boolean saveOverallSale(fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO overallSale) {
        boolean saved = getLandingService().saveOverallSale(getFishingTripId(), overallSale);
        // each catch keeps a sale line (a reset or a deletion leaves an empty one)
        getLandingService().updateSalesByFishingTrip(getFishingTripId());
        getDataContext().resetOverallSale();
        getDataContext().resetFishingTrip();
        return saved;
    }

    /** The overall expense of the selected fishing trip, null when none was entered. */
    public fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO getOverallExpense() {
        return getDataContext().getOverallExpense();
    }

    /**
     * Saves the overall expense of the selected fishing trip; it gets its id.
     *
     * @return true when something changed
     */
    public boolean saveOverallExpense(fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO overallExpense) {
        boolean saved = getLandingService().saveOverallExpense(getFishingTripId(), overallExpense);
        getDataContext().resetOverallExpense();
        getDataContext().resetFishingTrip();
        return saved;
    }

    // --- temporary referential ---

    public fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService getReferentialImportExportService() {
        return fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator.instance().getReferentialImportExportService();
    }

    // --- synchro ---

    /** The synchronization state, made on first use. */
    protected fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext synchroContext;

    /** The synchronization popup's UI, built on first use (on the event thread). */
    protected volatile fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUI synchroUI;

    /** The synchronization state (import and export contexts, status, progression). */
    public synchronized fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext getSynchroContext() {
        if (synchroContext == null) {
            synchroContext = new fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext(this);
        }
        return synchroContext;
    }

    /**
     * The handler of the synchronization popup, whose model is {@link #getSynchroContext()}. The
     * popup's UI is built on the event thread on first use (from another thread, waiting for it).
     */
    public fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler getSynchroHandler() {
        if (synchroUI == null) {
            Runnable create = () -> {
                if (synchroUI == null) {
                    synchroUI = new fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUI(
                            (fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI<?, ?>) mainUI);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                create.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(create);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while building the synchronization popup", e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not build the synchronization popup", e.getCause());
                }
            }
        }
        return synchroUI.getHandler();
    }

    /**
     * True when a synchronization can run: a database is open, a user is signed in, and the
     * synchronization server URL (or, without server, the central database's JDBC URL) is set.
     */
    public boolean isSynchroEnabled() {
        if (!isDbLoaded() || !isAuthenticated()) {
            return false;
        }
        if (config.isSynchronizationUsingSynchroServer()) {
            return config.getSynchronizationSiteUrl() != null;
        }
        return StringUtils.isNotBlank(fr.lorlerex.allegro.obsdeb.dao.DaoUtils.getUrl(
                fr.lorlerex.common.synchro.config.SynchroConfiguration.getInstance().getImportConnectionProperties()));
    }

    /** Where the synchronization keeps its files: {@code <data directory>/synchro}. */
    public File getSynchronizationDirectory() {
        return fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService.getSynchronizationDirectory(config);
    }

    /**
     * The synchronization directory of the signed-in user ({@code <synchro directory>/<login>},
     * {@code default} when no one is signed in): import and export contexts and files.
     */
    public File getSynchronizationUserDirectory() {
        String login = authenticationInfo == null ? null : authenticationInfo.getLogin();
        return fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService.getSynchronizationUserDirectory(
                getSynchronizationDirectory(), login);
    }

    /** Forgets every synchronization context (of every user), e.g. when another database is installed. */
    public void deleteAllSynchroContext() {
        getSynchroContext().deleteAll();
        org.apache.commons.io.FileUtils.deleteQuietly(getSynchronizationDirectory());
    }

    // ------------------------------------------------------------------ JAXXContext

    @Override
    public <T> void setContextValue(T value) {
        setContextValue(value, null);
    }

    @Override
    public <T> void setContextValue(T value, String name) {
        if (value != this) {
            jaxxContext.setContextValue(value, name);
        }
    }

    /** This context for any type it is an instance of; else the stored value. */
    @Override
    public <T> T getContextValue(Class<T> type) {
        return getContextValue(type, null);
    }

    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        if (name == null && type.isInstance(this)) {
            return type.cast(this);
        }
        return jaxxContext.getContextValue(type, name);
    }

    @Override
    public <T> void removeContextValue(Class<T> type) {
        removeContextValue(type, null);
    }

    @Override
    public <T> void removeContextValue(Class<T> type, String name) {
        jaxxContext.removeContextValue(type, name);
    }
}
