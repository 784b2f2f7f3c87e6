/*
 * Holds the state of the fishing trip selection screen. This covers the vessel whose trips are
 * listed, the observation whose end date bounds trip end times, and the trip set picked in the
 * table. It also holds start and end date-times, departure and return locations, and a
 * duplicate-effort flag. Setting the selected trips also sets the model's validity. Both date
 * setters truncate to the minute and keep start no later than end by moving the other bound.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;
import org.nuiton.util.DateUtil;

public class SelectFishingTripUIModel
        extends
        AbstractObsdebTableUIModel<FishingTripDTO, FishingTripRowModel, SelectFishingTripUIModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Must be set before isEndDateTimeValid is called with a non-null date, because its end date
     * is read there.
     */
    private ObservationDTO observedLocation;

    private VesselDTO vessel;

    /**
     * Null when no row is selected; the handler fills it with at most one trip.
     */
    private Set<FishingTripDTO> selectedFishingTrips;

    public static final String PROPERTY_SELECTED_FISHING_TRIPS = "selectedFishingTrips";

    private Date startDateTime;

    public static final String PROPERTY_START_DATE_TIME = "startDateTime";

    private Date endDateTime;

    public static final String PROPERTY_END_DATE_TIME = "endDateTime";

    private LocationDTO departureLocation;

    public static final String PROPERTY_DEPARTURE_LOCATION = "departureLocation";

    private LocationDTO returnLocation;

    public static final String PROPERTY_RETURN_LOCATION = "returnLocation";

    private boolean duplicateEffort;

    public static final String PROPERTY_DUPLICATE_EFFORT = "duplicateEffort";

    public SelectFishingTripUIModel() {
        // Rows are FishingTripRowModel instances, and both binder arguments are null here.
        super(FishingTripRowModel.class, null, null);
    }

    @Override
    protected FishingTripDTO newBean() {
        return ObsdebBeanFactory.newFishingTripDTO();
    }

    public ObservationDTO getObservedLocation() {
        return observedLocation;
    }

    public void setObservedLocation(ObservationDTO observedLocation) {
        this.observedLocation = observedLocation;
    }

    public VesselDTO getVessel() {
        return vessel;
    }

    public void setVessel(VesselDTO vessel) {
        this.vessel = vessel;
    }

    public Set<FishingTripDTO> getSelectedFishingTrips() {
        return this.selectedFishingTrips;
    }

    public void setSelectedFishingTrips(Set<FishingTripDTO> selectedFishingTrips) {
        this.selectedFishingTrips = selectedFishingTrips;
        // Validity follows the selection: null or empty gives false, and one or more trips gives
        // true.
        setValid(selectedFishingTrips != null && !selectedFishingTrips.isEmpty());
        // Old and new values are both passed as null, so listeners must read the new set through
        // the getter.
        firePropertyChange(PROPERTY_SELECTED_FISHING_TRIPS, null, null);
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date date) {
        final Date oldValue = getStartDateTime();
        if (date != null) {
            // Seconds and milliseconds are dropped; for example, 10:42:37.500 becomes
            // 10:42:00.000.
            date = DateUtils.truncate(date, Calendar.MINUTE);
            // A start after the current end drags the end along. With end at 10:00, setting start
            // to 12:30 first sets end to 12:30 and then start, so both end at 12:30. When the old
            // start is not after the old end, the nested setEndDateTime does not call back,
            // because the new end is not before the old start.
            if (getEndDateTime() != null && date.after(getEndDateTime())) {
                setEndDateTime(date);
            }
        }
        // Assigned only after the end has been adjusted, so the nested call compares against the
        // old start.
        startDateTime = date;
        firePropertyChange(PROPERTY_START_DATE_TIME, oldValue, date);
    }

    public void setStartTime(Date time) {
        if (time != null && getStartDateTime() != null) {
            // Keeps the day of the current start and copies only the hour and minute from time.
            // For example, a start at 08:15 with a time of 14:40 gives 14:40 on that same day.
            // Nothing happens if either value is null.
            Calendar calendar = DateUtil.getDefaultCalendar(getStartDateTime());
            Calendar timeCalendar = DateUtil.getDefaultCalendar(time);
            calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            setStartDateTime(calendar.getTime());
        }
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date date) {
        final Date oldValue = getEndDateTime();
        if (date != null) {
            date = DateUtils.truncate(date, Calendar.MINUTE);
            // Mirror of setStartDateTime: an end before the current start pulls the start down to
            // the same minute.
            if (getStartDateTime() != null && date.before(getStartDateTime())) {
                setStartDateTime(date);
            }
        }
        endDateTime = date;
        firePropertyChange(PROPERTY_END_DATE_TIME, oldValue, date);
    }

    public void setEndTime(Date time) {
        // Same rule as setStartTime, applied to the end: the day of the current end is kept and
        // the hour and minute come from time.
        if (time != null && getEndDateTime() != null) {
            Calendar calendar = DateUtil.getDefaultCalendar(getEndDateTime());
            Calendar timeCalendar = DateUtil.getDefaultCalendar(time);
            calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            setEndDateTime(calendar.getTime());
        }
    }

    public boolean isEndDateTimeValid(Date date) {
        // A missing date counts as valid; otherwise the date may equal the observation's end date
        // but not pass it.
        if (date == null) return true;
        return !date.after(observedLocation.getEndDate());
    }

    public LocationDTO getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(LocationDTO departureLocation) {
        final LocationDTO oldValue = getDepartureLocation();
        this.departureLocation = departureLocation;
        // Fires with the previous value, so listeners see the change from the old location to the
        // new one.
        firePropertyChange(PROPERTY_DEPARTURE_LOCATION, oldValue, departureLocation);
    }

    public LocationDTO getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDTO returnLocation) {
        final LocationDTO oldValue = getReturnLocation();
        this.returnLocation = returnLocation;
        firePropertyChange(PROPERTY_RETURN_LOCATION, oldValue, returnLocation);
    }

    public boolean isDuplicateEffort() {
        return duplicateEffort;
    }

    public void setDuplicateEffort(boolean duplicateEffort) {
        final boolean oldValue = isDuplicateEffort();
        this.duplicateEffort = duplicateEffort;
        // Fires the old and new flag values, so the event is passed on to listeners only when the
        // flag actually changes.
        firePropertyChange(PROPERTY_DUPLICATE_EFFORT, oldValue, duplicateEffort);
    }

}
