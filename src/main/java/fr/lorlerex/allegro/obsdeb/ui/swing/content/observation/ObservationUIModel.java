/*
 * Holds the state of the survey editing screen as a bindable model. The survey's own fields live
 * in a wrapped bean (delegateObject) and are copied in and out by two binders; the location
 * combos, the recorder text and the child screen models are fields of this class. The start and
 * end date setters, the third-level location setter and the two validation switches also fire a
 * derived "checked" property, so the validator sees changes to the effective end date and port. A
 * listener on the observed vessels table turns its selected rows into a boolean vessel-selected
 * property. As a tab content, it reports itself empty while the survey is being created.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select.SelectObservationUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Model of the survey screen ({@link ObservationUI}): the edited survey (an {@link ObservationDTO},
 * general tab) with the state of its location combos (levels, lists, chosen location of each
 * level), the recorder shown as text, and the models of the survey selector and of the observed
 * vessels tab.
 * <p>
 * The validator of the screen checks the rules of {@code ObservationUIModel-validation.properties};
 * {@link #setLocationValidation(boolean)} and {@link #setEndDateValidation(boolean)} turn off the
 * rules of the location levels (phone surveys have no port level) and of the end date
 * (opportunistic surveys have none to enter) through {@link #getCheckedTerciaryLocation()} and
 * {@link #getCheckedEndDate()}.
 */
public class ObservationUIModel extends AbstractObsdebBeanUIModel<ObservationDTO, ObservationUIModel>
        implements ObservationDTO, TabContentModel {

    /**
     * Names of the properties fired by the setters below; each one matches the name of its getter
     * and setter pair (for example getCheckedEndDate for "checkedEndDate").
     */
    public static final String PROPERTY_PRIMARY_LOCATION_LEVEL = "primaryLocationLevel";

    public static final String PROPERTY_SECONDARY_LOCATION_LEVEL = "secondaryLocationLevel";

    public static final String PROPERTY_TERCIARY_LOCATION_LEVEL = "terciaryLocationLevel";

    public static final String PROPERTY_PRIMARY_LOCATION = "primaryLocation";

    public static final String PROPERTY_SECONDARY_LOCATION = "secondaryLocation";

    public static final String PROPERTY_TERCIARY_LOCATION = "terciaryLocation";

    public static final String PROPERTY_PRIMARY_LOCATION_LIST = "primaryLocationList";

    public static final String PROPERTY_SECONDARY_LOCATION_LIST = "secondaryLocationList";

    public static final String PROPERTY_TERCIARY_LOCATION_LIST = "terciaryLocationList";

    public static final String PROPERTY_RECORDER_PERSON_AS_STRING = "recorderPersonAsString";

    public static final String PROPERTY_VESSELS_TABLE_UI_MODEL = "vesselsTableUIModel";

    public static final String PROPERTY_SELECT_OBSERVATION_UI_MODEL = "selectObservationUIModel";

    public static final String PROPERTY_VESSEL_SELECTED = "vesselSelected";

    public static final String PROPERTY_LOCATION_VALIDATION = "locationValidation";

    public static final String PROPERTY_END_DATE_VALIDATION = "endDateValidation";

    public static final String PROPERTY_CHECKED_TERCIARY_LOCATION = "checkedTerciaryLocation";

    public static final String PROPERTY_CHECKED_END_DATE = "checkedEndDate";

    /**
     * Static and shared by all instances; used by the superclass constructor to copy a survey
     * bean's values into the model.
     */
    protected static final Binder<ObservationDTO, ObservationUIModel> FROM_BEAN_BINDER =
            BinderFactory.newBinder(ObservationDTO.class, ObservationUIModel.class);

    /**
     * The reverse binder, copying the model's values into a new survey bean in toBean.
     */
    protected static final Binder<ObservationUIModel, ObservationDTO> TO_BEAN_BINDER =
            BinderFactory.newBinder(ObservationUIModel.class, ObservationDTO.class);

    /**
     * The level shown by each of the three location combos; it is held here only and never written
     * into the survey bean.
     */
    private LocationLevelDTO primaryLocationLevel;

    private LocationLevelDTO secondaryLocationLevel;

    private LocationLevelDTO terciaryLocationLevel;

    /**
     * The choices offered by each location combo; the setters replace the whole list and fire its
     * property.
     */
    private List<LocationDTO> primaryLocationList;

    private List<LocationDTO> secondaryLocationList;

    private List<LocationDTO> terciaryLocationList;

    /**
     * The location chosen in each combo; only the third one feeds the validator, through
     * getCheckedTerciaryLocation.
     */
    private LocationDTO primaryLocation;

    private LocationDTO secondaryLocation;

    private LocationDTO terciaryLocation;

    private String recorderPersonAsString;

    /**
     * Its selected rows are watched through selectedRowsListener, attached and detached in the
     * setter.
     */
    private ObservedVesselsTableUIModel vesselsTableUIModel;

    private SelectObservationUIModel selectObservationUIModel;

    private WeeklyObservedVesselsUIModel weeklyObservedVesselsUIModel;

    /** True while the screen fills the model: its listeners must not react. */
    private boolean modelAdjusting;

    /**
     * Starts true, so the third location level is required until a survey type turns it off.
     */
    private boolean locationValidation = true;

    /**
     * Starts true, so the end date is required until it is turned off.
     */
    private boolean endDateValidation = true;

    /** Follows the selection of the observed vessels table ({@value #PROPERTY_VESSEL_SELECTED}). */
    private final PropertyChangeListener selectedRowsListener = evt -> {
        // The previous vessel-selected value is rebuilt from the old selection: old rows [] and
        // new rows [r1] give false then true; an old value that is null or not a collection counts
        // as not selected.
        boolean oldValue = evt.getOldValue() instanceof java.util.Collection
                && !((java.util.Collection<?>) evt.getOldValue()).isEmpty();
        // The new value comes from the table model instead of the event, so it always agrees with
        // isVesselSelected.
        firePropertyChange(PROPERTY_VESSEL_SELECTED, oldValue, isVesselSelected());
    };

    /**
     * Hands both binders to the superclass, which copies values through them.
     */
    public ObservationUIModel() {
        super(FROM_BEAN_BINDER, TO_BEAN_BINDER);
    }

    @Override
    protected ObservationDTO newBean() {
        return ObsdebBeanFactory.newObservationDTO();
    }

    /** Copies the survey into the model, its id included. */
    @Override
    public void fromBean(ObservationDTO bean) {
        // The id is set apart from the binder copy; a null bean leaves the model with a null id.
        super.fromBean(bean);
        setId(bean == null ? null : bean.getId());
    }

    /** A new survey bean holding the values of the model, its id included. */
    @Override
    public ObservationDTO toBean() {
        // The id and the observers are added after the binder copy; the observers go into a new
        // list, so the returned bean does not share the model's list, and null becomes an empty
        // list.
        ObservationDTO bean = super.toBean();
        bean.setId(getId());
        bean.setObservers(getObservers() == null ? new ArrayList<>() : new ArrayList<>(getObservers()));
        return bean;
    }

    // ------------------------------------------------------------------------------------------
    // the survey (delegated to the bean)
    // ------------------------------------------------------------------------------------------

    @Override
    public ObsdebSurveyType getSurveyType() {
        // These survey accessors read and write the wrapped bean directly; apart from the two date
        // setters, they fire no event of their own.
        return delegateObject.getSurveyType();
    }

    @Override
    public void setSurveyType(ObsdebSurveyType surveyType) {
        delegateObject.setSurveyType(surveyType);
    }

    @Override
    public Date getStartDate() {
        return delegateObject.getStartDate();
    }

    @Override
    public void setStartDate(Date startDate) {
        // The checked end date is read before the change: with end-date validation off it equals
        // the start date, so a new start date must fire it again.
        Date oldChecked = getCheckedEndDate();
        delegateObject.setStartDate(startDate);
        firePropertyChange(PROPERTY_CHECKED_END_DATE, oldChecked, getCheckedEndDate());
    }

    @Override
    public Date getEndDate() {
        return delegateObject.getEndDate();
    }

    @Override
    public void setEndDate(Date endDate) {
        // With end-date validation on, the checked end date equals the end date, so this refires
        // it with its value from before the change.
        Date oldChecked = getCheckedEndDate();
        delegateObject.setEndDate(endDate);
        firePropertyChange(PROPERTY_CHECKED_END_DATE, oldChecked, getCheckedEndDate());
    }

    /** Sets the hours and minutes of the start date (nothing while there is no start date). */
    public void setStartTime(Date time) {
        // withTime gives null when there is no start date, no time, or no change, and then nothing
        // is set and no event fires.
        Date date = withTime(getStartDate(), time);
        if (date != null) {
            setStartDate(date);
        }
    }

    /** Sets the hours and minutes of the end date (nothing while there is no end date). */
    public void setEndTime(Date time) {
        // Same rule as setStartTime, applied to the end date.
        Date date = withTime(getEndDate(), time);
        if (date != null) {
            setEndDate(date);
        }
    }

    @Override
    public LocationDTO getLandingLocation() {
        // When location validation is off, getCheckedTerciaryLocation returns this value instead
        // of the third-level location.
        return delegateObject.getLandingLocation();
    }

    @Override
    public void setLandingLocation(LocationDTO landingLocation) {
        delegateObject.setLandingLocation(landingLocation);
    }

    @Override
    public List<PersonDTO> getObservers() {
        return delegateObject.getObservers();
    }

    /** Sets the observers (a copy of the list). */
    @Override
    public void setObservers(List<PersonDTO> observers) {
        // The list is copied and null is stored as an empty list, so callers can change their own
        // list without changing the survey.
        delegateObject.setObservers(observers == null ? new ArrayList<>() : new ArrayList<>(observers));
    }

    @Override
    public ObservationDTO getParentObservation() {
        return delegateObject.getParentObservation();
    }

    @Override
    public void setParentObservation(ObservationDTO parentObservation) {
        delegateObject.setParentObservation(parentObservation);
    }

    @Override
    public String getSamplingStrataRef() {
        return delegateObject.getSamplingStrataRef();
    }

    @Override
    public void setSamplingStrataRef(String samplingStrataRef) {
        delegateObject.setSamplingStrataRef(samplingStrataRef);
    }

    @Override
    public PersonDTO getRecorderPerson() {
        return delegateObject.getRecorderPerson();
    }

    @Override
    public void setRecorderPerson(PersonDTO recorderPerson) {
        delegateObject.setRecorderPerson(recorderPerson);
    }

    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }

    @Override
    public String getSynchronizationStatus() {
        return delegateObject.getSynchronizationStatus();
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        delegateObject.setSynchronizationStatus(synchronizationStatus);
    }

    // ------------------------------------------------------------------------------------------
    // locations
    // ------------------------------------------------------------------------------------------

    public LocationLevelDTO getPrimaryLocationLevel() {
        return primaryLocationLevel;
    }

    /**
     * The level setters only store the value and fire their property; they do not touch the list
     * or the location of their level.
     */
    public void setPrimaryLocationLevel(LocationLevelDTO primaryLocationLevel) {
        Object oldValue = this.primaryLocationLevel;
        this.primaryLocationLevel = primaryLocationLevel;
        firePropertyChange(PROPERTY_PRIMARY_LOCATION_LEVEL, oldValue, primaryLocationLevel);
    }

    public LocationLevelDTO getSecondaryLocationLevel() {
        return secondaryLocationLevel;
    }

    public void setSecondaryLocationLevel(LocationLevelDTO secondaryLocationLevel) {
        Object oldValue = this.secondaryLocationLevel;
        this.secondaryLocationLevel = secondaryLocationLevel;
        firePropertyChange(PROPERTY_SECONDARY_LOCATION_LEVEL, oldValue, secondaryLocationLevel);
    }

    public LocationLevelDTO getTerciaryLocationLevel() {
        return terciaryLocationLevel;
    }

    public void setTerciaryLocationLevel(LocationLevelDTO terciaryLocationLevel) {
        Object oldValue = this.terciaryLocationLevel;
        this.terciaryLocationLevel = terciaryLocationLevel;
        firePropertyChange(PROPERTY_TERCIARY_LOCATION_LEVEL, oldValue, terciaryLocationLevel);
    }

    public List<LocationDTO> getPrimaryLocationList() {
        return primaryLocationList;
    }

    /**
     * Replacing a list does not clear the location chosen at that level; that location keeps its
     * own value.
     */
    public void setPrimaryLocationList(List<LocationDTO> primaryLocationList) {
        Object oldValue = this.primaryLocationList;
        this.primaryLocationList = primaryLocationList;
        firePropertyChange(PROPERTY_PRIMARY_LOCATION_LIST, oldValue, primaryLocationList);
    }

    public List<LocationDTO> getSecondaryLocationList() {
        return secondaryLocationList;
    }

    public void setSecondaryLocationList(List<LocationDTO> secondaryLocationList) {
        Object oldValue = this.secondaryLocationList;
        this.secondaryLocationList = secondaryLocationList;
        firePropertyChange(PROPERTY_SECONDARY_LOCATION_LIST, oldValue, secondaryLocationList);
    }

    public List<LocationDTO> getTerciaryLocationList() {
        return terciaryLocationList;
    }

    public void setTerciaryLocationList(List<LocationDTO> terciaryLocationList) {
        Object oldValue = this.terciaryLocationList;
        this.terciaryLocationList = terciaryLocationList;
        firePropertyChange(PROPERTY_TERCIARY_LOCATION_LIST, oldValue, terciaryLocationList);
    }

    public LocationDTO getPrimaryLocation() {
        return primaryLocation;
    }

    /** Fires {@value #PROPERTY_PRIMARY_LOCATION} (the screen then reloads the second level). */
    public void setPrimaryLocation(LocationDTO primaryLocation) {
        Object oldValue = this.primaryLocation;
        this.primaryLocation = primaryLocation;
        firePropertyChange(PROPERTY_PRIMARY_LOCATION, oldValue, primaryLocation);
    }

    public LocationDTO getSecondaryLocation() {
        return secondaryLocation;
    }

    /** Fires {@value #PROPERTY_SECONDARY_LOCATION} (the screen then reloads the third level). */
    public void setSecondaryLocation(LocationDTO secondaryLocation) {
        Object oldValue = this.secondaryLocation;
        this.secondaryLocation = secondaryLocation;
        firePropertyChange(PROPERTY_SECONDARY_LOCATION, oldValue, secondaryLocation);
    }

    public LocationDTO getTerciaryLocation() {
        return terciaryLocation;
    }

    /** Fires {@value #PROPERTY_TERCIARY_LOCATION} (the screen then sets the landing location). */
    public void setTerciaryLocation(LocationDTO terciaryLocation) {
        Object oldValue = this.terciaryLocation;
        // The checked value is read before the assignment; it changes only while location
        // validation is on, and otherwise it stays the landing location.
        Object oldChecked = getCheckedTerciaryLocation();
        this.terciaryLocation = terciaryLocation;
        // Two events in this order: first the location itself for the screen, then the checked
        // value for the validator.
        firePropertyChange(PROPERTY_TERCIARY_LOCATION, oldValue, terciaryLocation);
        firePropertyChange(PROPERTY_CHECKED_TERCIARY_LOCATION, oldChecked, getCheckedTerciaryLocation());
    }

    // ------------------------------------------------------------------------------------------
    // validation
    // ------------------------------------------------------------------------------------------

    public boolean isLocationValidation() {
        return locationValidation;
    }

    /** Whether the third location level (the port) must be given. */
    public void setLocationValidation(boolean locationValidation) {
        // Toggling the switch moves the checked value between the third-level location and the
        // landing location: with a third level portA and a landing location portB, turning it off
        // changes the checked value from portA to portB.
        Object oldChecked = getCheckedTerciaryLocation();
        boolean oldValue = this.locationValidation;
        this.locationValidation = locationValidation;
        firePropertyChange(PROPERTY_LOCATION_VALIDATION, oldValue, locationValidation);
        firePropertyChange(PROPERTY_CHECKED_TERCIARY_LOCATION, oldChecked, getCheckedTerciaryLocation());
    }

    public boolean isEndDateValidation() {
        return endDateValidation;
    }

    /** Whether the end date must be given (and not before the start date). */
    public void setEndDateValidation(boolean endDateValidation) {
        // For example, with a start date set and no end date, turning this off changes the checked
        // value from null, which the validator flags, to the start date, which it accepts.
        Date oldChecked = getCheckedEndDate();
        boolean oldValue = this.endDateValidation;
        this.endDateValidation = endDateValidation;
        firePropertyChange(PROPERTY_END_DATE_VALIDATION, oldValue, endDateValidation);
        firePropertyChange(PROPERTY_CHECKED_END_DATE, oldChecked, getCheckedEndDate());
    }

    /**
     * For the validator: the third-level location, or (when that level is not validated) the
     * landing location, which the second level then gives.
     */
    public Object getCheckedTerciaryLocation() {
        return locationValidation ? terciaryLocation : getLandingLocation();
    }

    /**
     * For the validator: the end date, or (when it is not validated) the start date.
     */
    public Date getCheckedEndDate() {
        return endDateValidation ? getEndDate() : getStartDate();
    }

    // ------------------------------------------------------------------------------------------
    // screen state
    // ------------------------------------------------------------------------------------------

    public String getRecorderPersonAsString() {
        return recorderPersonAsString;
    }

    public void setRecorderPersonAsString(String recorderPersonAsString) {
        Object oldValue = this.recorderPersonAsString;
        this.recorderPersonAsString = recorderPersonAsString;
        firePropertyChange(PROPERTY_RECORDER_PERSON_AS_STRING, oldValue, recorderPersonAsString);
    }

    public ObservedVesselsTableUIModel getVesselsTableUIModel() {
        return vesselsTableUIModel;
    }

    /** The model of the observed vessels tab; its selection gives {@link #isVesselSelected()}. */
    public void setVesselsTableUIModel(ObservedVesselsTableUIModel vesselsTableUIModel) {
        ObservedVesselsTableUIModel oldValue = this.vesselsTableUIModel;
        // The listener is moved from the old table model to the new one, so only the current table
        // drives vesselSelected and the old one stops notifying this model.
        if (oldValue != null) {
            oldValue.removePropertyChangeListener(ObservedVesselsTableUIModel.PROPERTY_SELECTED_ROWS, selectedRowsListener);
        }
        this.vesselsTableUIModel = vesselsTableUIModel;
        if (vesselsTableUIModel != null) {
            vesselsTableUIModel.addPropertyChangeListener(ObservedVesselsTableUIModel.PROPERTY_SELECTED_ROWS, selectedRowsListener);
        }
        firePropertyChange(PROPERTY_VESSELS_TABLE_UI_MODEL, oldValue, vesselsTableUIModel);
        // The vessel-selected event is fired with a null old value and the new table's current
        // selection state.
        firePropertyChange(PROPERTY_VESSEL_SELECTED, null, isVesselSelected());
    }

    /** True when vessels are selected in the observed vessels table (they can be terminated). */
    public boolean isVesselSelected() {
        // False with no table model and with a null or empty selection, because
        // CollectionUtils.isNotEmpty accepts null.
        return vesselsTableUIModel != null && CollectionUtils.isNotEmpty(vesselsTableUIModel.getSelectedRows());
    }

    public SelectObservationUIModel getSelectObservationUIModel() {
        return selectObservationUIModel;
    }

    public void setSelectObservationUIModel(SelectObservationUIModel selectObservationUIModel) {
        Object oldValue = this.selectObservationUIModel;
        this.selectObservationUIModel = selectObservationUIModel;
        firePropertyChange(PROPERTY_SELECT_OBSERVATION_UI_MODEL, oldValue, selectObservationUIModel);
    }

    /** The model of the weekly-activity panels of the survey (no screen shows them yet). */
    public WeeklyObservedVesselsUIModel getWeeklyObservedVesselsUIModel() {
        return weeklyObservedVesselsUIModel;
    }

    public void setWeeklyObservedVesselsUIModel(WeeklyObservedVesselsUIModel weeklyObservedVesselsUIModel) {
        // Unlike the other setters, this one fires no property change.
        this.weeklyObservedVesselsUIModel = weeklyObservedVesselsUIModel;
    }

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        // A plain flag with no event; callers set it to true and reset it in a finally block, as
        // SaveObservationAction does around reloading the selector's list.
        this.modelAdjusting = modelAdjusting;
    }

    // ------------------------------------------------------------------------------------------
    // tab
    // ------------------------------------------------------------------------------------------

    @Override
    public boolean isEmpty() {
        // The general tab counts as empty while the survey is still being created (isCreate comes
        // from the superclass).
        return isCreate();
    }

    @Override
    public String getTitle() {
        // Returns the i18n key, not translated text.
        return "obsdeb.tab.general.title";
    }

    @Override
    public String getIcon() {
        // The tab icon depends on the survey type, mapped through ObsdebEntities.
        return ObsdebEntities.getSurveyTypeI18n(getSurveyType());
    }

    @Override
    public boolean isCloseable() {
        // The general tab can never be closed.
        return false;
    }

    /**
     * Returns the day of date with the hours and minutes of time; it returns null when either one
     * is missing or when the result would not differ from date.
     */
    private static Date withTime(Date date, Date time) {
        if (date == null || time == null) {
            return null;
        }
        // Both calendars use the default time zone, so hours are read and written in local time.
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        result.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        // Seconds and milliseconds are cleared: for a date at 08:00:00 and a time of 14:35:20, the
        // result is 14:35:00.000 on the same day.
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        // If date is already 14:35:00.000 and the time is 14:35, the result equals date and null
        // is returned, so setStartTime and setEndTime fire nothing.
        return Objects.equals(result.getTime(), date) ? null : result.getTime();
    }
}
