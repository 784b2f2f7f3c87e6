/*
 * Holds the fishing trip being edited in the form, keeping the FishingTripDTO in the inherited
 * delegateObject and forwarding the getters and setters of the DTO interface to it. The start and
 * end setters pass their dates through keepTime and withTime before storing them. getDuration
 * derives a text from the two stored dates and is announced again whenever a startDateTime or
 * endDateTime property change is fired. Form-only state lives in plain fields next to the bean:
 * the adjusting flag, the metier filter, the gradient rule and the linked activity model. The
 * class also gives the tab container a fixed title key, icon name and closing rule.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Model of the fishing trip form (first tab of the landing): the trip being edited, plus the
 * form's own state (model adjusting, predocumented metiers filter, whether the distance to coast
 * gradient is mandatory).
 * <p>
 * The start and end of the trip are each edited by a date picker (the day) and a time editor
 * (the time): a day chosen in the picker keeps the time already entered, a time keeps the day.
 * "duration" is fired whenever the start or the end changes.
 */
public class FishingTripUIModel extends AbstractObsdebBeanUIModel<FishingTripDTO, FishingTripUIModel>
        implements FishingTripDTO, TabContentModel {

    /**
     * Name of the derived duration property. It has no field or setter, only the events sent by
     * the constructor's listeners and the getDuration getter.
     */
    public static final String PROPERTY_DURATION = "duration";

    /**
     * Property name fired by setFilterMetier, carrying the old and new flag.
     */
    public static final String PROPERTY_FILTER_METIER = "filterMetier";

    /**
     * Built once and shared by every instance, then handed to the base constructor. It maps a
     * FishingTripDTO onto this model.
     */
    private static final Binder<FishingTripDTO, FishingTripUIModel> fromBeanBinder =
            BinderFactory.newBinder(FishingTripDTO.class, FishingTripUIModel.class);

    /**
     * Counterpart of fromBeanBinder, mapping this model back to a FishingTripDTO.
     */
    private static final Binder<FishingTripUIModel, FishingTripDTO> toBeanBinder =
            BinderFactory.newBinder(FishingTripUIModel.class, FishingTripDTO.class);

    /**
     * Handler of the form, given at construction and only returned by getHandler in this class.
     */
    private final FishingTripUIHandler handler;

    /**
     * Activity model linked from outside through setActivityUIModel. It is null until set and is
     * not read anywhere else in this class.
     */
    private ObservedActivityUIModel activityUIModel;

    /** Plain flag: set while values are loaded, so that listeners do not react. */
    private boolean modelAdjusting;

    /**
     * Of the three form flags, only this one fires an event when set.
     */
    private boolean filterMetier;

    /**
     * Chooses what getMandatoryDistanceToCoastGradient returns. Setting it fires no event, so
     * listeners are not told of the change.
     */
    private boolean distanceToCoastGradientMandatory;

    public FishingTripUIModel(FishingTripUIHandler handler) {
        super(fromBeanBinder, toBeanBinder);
        this.handler = handler;
        // Each listener recomputes the duration and fires it with a null old value, so listeners
        // get the new text on every start or end change event, with nothing to compare it against.
        addPropertyChangeListener(PROPERTY_START_DATE_TIME, evt -> firePropertyChange(PROPERTY_DURATION, null, getDuration()));
        addPropertyChangeListener(PROPERTY_END_DATE_TIME, evt -> firePropertyChange(PROPERTY_DURATION, null, getDuration()));
    }

    /**
     * These names are declared after the constructor, but as static constants they are already set
     * when the constructor registers its listeners. They must match the names of the events fired
     * for the trip's start and end.
     */
    private static final String PROPERTY_START_DATE_TIME = "startDateTime";

    private static final String PROPERTY_END_DATE_TIME = "endDateTime";

    @Override
    protected FishingTripDTO newBean() {
        // Supplies a new empty trip from ObsdebBeanFactory when the base model asks for a bean.
        return ObsdebBeanFactory.newFishingTripDTO();
    }

    public FishingTripUIHandler getHandler() {
        return handler;
    }

    public ObservedActivityUIModel getActivityUIModel() {
        return activityUIModel;
    }

    public void setActivityUIModel(ObservedActivityUIModel activityUIModel) {
        this.activityUIModel = activityUIModel;
    }

    /**
     * While this is true, keepTime stores dates exactly as given. Nothing here resets it, so
     * whoever sets it must clear it, or days picked later stop keeping the time.
     */
    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }

    public boolean isFilterMetier() {
        return filterMetier;
    }

    public void setFilterMetier(boolean filterMetier) {
        // The old value is captured before the assignment so the event carries both values. For
        // example, switching from false to true fires filterMetier false to true.
        boolean oldValue = this.filterMetier;
        this.filterMetier = filterMetier;
        firePropertyChange(PROPERTY_FILTER_METIER, oldValue, filterMetier);
    }

    public boolean isDistanceToCoastGradientMandatory() {
        return distanceToCoastGradientMandatory;
    }

    public void setDistanceToCoastGradientMandatory(boolean distanceToCoastGradientMandatory) {
        this.distanceToCoastGradientMandatory = distanceToCoastGradientMandatory;
    }

    /**
     * For the validation: the distance to coast gradient when it is mandatory (null when missing),
     * else a marker (never missing).
     */
    public Object getMandatoryDistanceToCoastGradient() {
        // For example, with the flag off this returns Boolean.TRUE even when no gradient is
        // chosen. With the flag on and no gradient, it returns null.
        return distanceToCoastGradientMandatory ? getDistanceToCoastGradient() : Boolean.TRUE;
    }

    /**
     * The time between the start and the end of the trip, as "&lt;hours&gt; h &lt;minutes&gt;"
     * (e.g. "26 h 30"); empty when one is missing or the end is before the start.
     */
    public String getDuration() {
        Date start = getStartDateTime();
        Date end = getEndDateTime();
        // Equal dates pass this test and give "0 h 00". Only an end strictly before the start is
        // rejected.
        if (start == null || end == null || end.before(start)) {
            return "";
        }
        // Leftover seconds are dropped. For example, 95,400,000 ms divided by 60000 gives 1590
        // minutes, then 1590 / 60 = 26 and 1590 % 60 = 30, shown as "26 h 30" with the minutes
        // padded to two digits.
        long minutes = (end.getTime() - start.getTime()) / 60000L;
        return String.format("%d h %02d", minutes / 60, minutes % 60);
    }

    // ------------------------------------------------------------------ start and end

    @Override
    public Date getStartDateTime() {
        return delegateObject.getStartDateTime();
    }

    /** A day chosen alone (midnight) keeps the time of day already entered. */
    @Override
    public void setStartDateTime(Date startDateTime) {
        // Example: with a stored start of 2 March 08:30, a picked day of 5 March 00:00:00 is
        // stored as 5 March 08:30:00.000. A picked value with any non-zero hour, minute or second
        // is stored as given.
        delegateObject.setStartDateTime(keepTime(startDateTime, getStartDateTime()));
    }

    /** Sets the time of day of the start (the day stays). */
    public void setStartTime(Date time) {
        // Example: a stored start of 5 March 14:10:45 and a time of 08:30 give 5 March
        // 08:30:00.000. With no stored start, the time value is stored as is, its own day
        // included. A null time leaves the start unchanged.
        delegateObject.setStartDateTime(withTime(getStartDateTime(), time));
    }

    @Override
    public Date getEndDateTime() {
        return delegateObject.getEndDateTime();
    }

    /** A day chosen alone (midnight) keeps the time of day already entered. */
    @Override
    public void setEndDateTime(Date endDateTime) {
        // Same rule as setStartDateTime, applied to the stored end.
        delegateObject.setEndDateTime(keepTime(endDateTime, getEndDateTime()));
    }

    /** Sets the time of day of the end (the day stays). */
    public void setEndTime(Date time) {
        // Same combination as setStartTime, applied to the stored end.
        delegateObject.setEndDateTime(withTime(getEndDateTime(), time));
    }

    /** The new day with the time of the old date when the new one is midnight (not while loading). */
    private Date keepTime(Date newDate, Date oldDate) {
        // The new date is returned unchanged while loading, when it is null (so the date can be
        // cleared), or when there is no earlier time to keep.
        if (modelAdjusting || newDate == null || oldDate == null) {
            return newDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newDate);
        // Only hour, minute and second are checked, so a value at midnight with non-zero
        // milliseconds still counts as a day alone. A midnight entry is taken as a day alone too,
        // and it gets the old time.
        if (calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0
                || calendar.get(Calendar.SECOND) != 0) {
            return newDate;
        }
        return withTime(newDate, oldDate);
    }

    /** The day of the date at the time (hour and minute) of the time; the time alone when no date. */
    private static Date withTime(Date date, Date time) {
        // A null time returns the date untouched, so clearing the time editor never clears the
        // day.
        if (time == null) {
            return date;
        }
        if (date == null) {
            // With no day yet, the time value is returned as is, keeping whatever day it carries.
            return time;
        }
        // Both calendars use the default time zone, so the hour and minute are read and written in
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so a combined value always falls on a whole minute
        // and getDuration counts exact minutes for it.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // ------------------------------------------------------------------ delegated properties

    @Override
    public VesselDTO getVessel() {
        // From here to the tab section, trip properties are forwarded one to one to the delegate
        // bean without firing events. Only the two list setters add a copy.
        return delegateObject.getVessel();
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        delegateObject.setVessel(vessel);
    }

    @Override
    public LocationDTO getDepartureLocation() {
        return delegateObject.getDepartureLocation();
    }

    @Override
    public void setDepartureLocation(LocationDTO departureLocation) {
        delegateObject.setDepartureLocation(departureLocation);
    }

    @Override
    public LocationDTO getReturnLocation() {
        return delegateObject.getReturnLocation();
    }

    @Override
    public void setReturnLocation(LocationDTO returnLocation) {
        delegateObject.setReturnLocation(returnLocation);
    }

    @Override
    public List<MetierDTO> getMetier() {
        return delegateObject.getMetier();
    }

    /** The list is copied (the model never shares its list with a bean or an editor). */
    @Override
    public void setMetier(List<MetierDTO> metier) {
        // A null list is passed through as null. Any other list is copied into a new ArrayList
        // before being stored.
        delegateObject.setMetier(metier == null ? null : new ArrayList<>(metier));
    }

    @Override
    public MetierDTO getMetier(int index) {
        return delegateObject.getMetier(index);
    }

    @Override
    public boolean isMetierEmpty() {
        return delegateObject.isMetierEmpty();
    }

    @Override
    public int sizeMetier() {
        return delegateObject.sizeMetier();
    }

    @Override
    public void addMetier(MetierDTO metier) {
        delegateObject.addMetier(metier);
    }

    @Override
    public void addAllMetier(Collection<MetierDTO> metier) {
        delegateObject.addAllMetier(metier);
    }

    @Override
    public boolean removeMetier(MetierDTO metier) {
        return delegateObject.removeMetier(metier);
    }

    @Override
    public boolean removeAllMetier(Collection<MetierDTO> metier) {
        return delegateObject.removeAllMetier(metier);
    }

    @Override
    public boolean containsMetier(MetierDTO metier) {
        return delegateObject.containsMetier(metier);
    }

    @Override
    public boolean containsAllMetier(Collection<MetierDTO> metier) {
        return delegateObject.containsAllMetier(metier);
    }

    @Override
    public LocationDTO getFishingArea() {
        return delegateObject.getFishingArea();
    }

    @Override
    public void setFishingArea(LocationDTO fishingArea) {
        delegateObject.setFishingArea(fishingArea);
    }

    @Override
    public GradientDTO getDistanceToCoastGradient() {
        return delegateObject.getDistanceToCoastGradient();
    }

    @Override
    public void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient) {
        delegateObject.setDistanceToCoastGradient(distanceToCoastGradient);
    }

    @Override
    public Integer getNbMenOnboard() {
        return delegateObject.getNbMenOnboard();
    }

    @Override
    public void setNbMenOnboard(Integer nbMenOnboard) {
        delegateObject.setNbMenOnboard(nbMenOnboard);
    }

    @Override
    public List<PersonDTO> getObservers() {
        return delegateObject.getObservers();
    }

    /** The list is copied (the model never shares its list with a bean or an editor). */
    @Override
    public void setObservers(List<PersonDTO> observers) {
        // As in setMetier, a null list stays null and any other list is copied into a new
        // ArrayList before being stored.
        delegateObject.setObservers(observers == null ? null : new ArrayList<>(observers));
    }

    @Override
    public PersonDTO getObservers(int index) {
        return delegateObject.getObservers(index);
    }

    @Override
    public boolean isObserversEmpty() {
        return delegateObject.isObserversEmpty();
    }

    @Override
    public int sizeObservers() {
        return delegateObject.sizeObservers();
    }

    @Override
    public void addObservers(PersonDTO observers) {
        delegateObject.addObservers(observers);
    }

    @Override
    public void addAllObservers(Collection<PersonDTO> observers) {
        delegateObject.addAllObservers(observers);
    }

    @Override
    public boolean removeObservers(PersonDTO observers) {
        return delegateObject.removeObservers(observers);
    }

    @Override
    public boolean removeAllObservers(Collection<PersonDTO> observers) {
        return delegateObject.removeAllObservers(observers);
    }

    @Override
    public boolean containsObservers(PersonDTO observers) {
        return delegateObject.containsObservers(observers);
    }

    @Override
    public boolean containsAllObservers(Collection<PersonDTO> observers) {
        return delegateObject.containsAllObservers(observers);
    }

    @Override
    public Collection<FishingOperationGroupDTO> getOperationGroup() {
        return delegateObject.getOperationGroup();
    }

    @Override
    public void setOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        // Unlike the metier and observer setters, this stores the collection as given, without a
        // copy.
        delegateObject.setOperationGroup(operationGroup);
    }

    @Override
    public FishingOperationGroupDTO getOperationGroup(int index) {
        // Index access on a property typed as Collection. Which element an index reaches is
        // decided by the delegate.
        return delegateObject.getOperationGroup(index);
    }

    @Override
    public boolean isOperationGroupEmpty() {
        return delegateObject.isOperationGroupEmpty();
    }

    @Override
    public int sizeOperationGroup() {
        return delegateObject.sizeOperationGroup();
    }

    @Override
    public void addOperationGroup(FishingOperationGroupDTO operationGroup) {
        delegateObject.addOperationGroup(operationGroup);
    }

    @Override
    public void addAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        delegateObject.addAllOperationGroup(operationGroup);
    }

    @Override
    public boolean removeOperationGroup(FishingOperationGroupDTO operationGroup) {
        return delegateObject.removeOperationGroup(operationGroup);
    }

    @Override
    public boolean removeAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        return delegateObject.removeAllOperationGroup(operationGroup);
    }

    @Override
    public boolean containsOperationGroup(FishingOperationGroupDTO operationGroup) {
        return delegateObject.containsOperationGroup(operationGroup);
    }

    @Override
    public boolean containsAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        return delegateObject.containsAllOperationGroup(operationGroup);
    }

    @Override
    public boolean isNoCatch() {
        return delegateObject.isNoCatch();
    }

    @Override
    public void setNoCatch(boolean noCatch) {
        delegateObject.setNoCatch(noCatch);
    }

    @Override
    public boolean isNoEffort() {
        return delegateObject.isNoEffort();
    }

    @Override
    public void setNoEffort(boolean noEffort) {
        delegateObject.setNoEffort(noEffort);
    }

    @Override
    public boolean isTransferToObsvente() {
        return delegateObject.isTransferToObsvente();
    }

    @Override
    public void setTransferToObsvente(boolean transferToObsvente) {
        delegateObject.setTransferToObsvente(transferToObsvente);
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

    // ------------------------------------------------------------------ tab

    @Override
    public boolean isEmpty() {
        // Always false, so the trip tab is never reported as empty, whatever the bean holds.
        return false;
    }

    @Override
    public String getTitle() {
        // I18n.n marks the key for extraction and returns the key itself rather than a translated
        // text.
        return I18n.n("obsdeb.tab.fishingTrip.title");
    }

    @Override
    public String getIcon() {
        // A fixed icon name handed to the tab container, the same for every trip.
        return "fishingTrip";
    }

    @Override
    public boolean isCloseable() {
        // Always false, so the trip tab reports itself as not closeable.
        return false;
    }
}
