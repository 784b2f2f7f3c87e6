/*
 * Table row for one recorded-item history entry: it implements RecordedItemHistoryDTO by
 * forwarding each property accessor to delegateObject, a DTO held by the base row class, and adds
 * read-only values derived from it for display. The two static binders go to the base constructor
 * and copy properties between a DTO and a row, one in each direction. newBean supplies a fresh DTO
 * from the bean factory. The derived values, duration and the combined status text, are recomputed
 * from the delegate on every read. They therefore follow any change to start date, end date,
 * status or survey type without extra bookkeeping.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.nuiton.util.DateUtil;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

public class ObservationHistoryRowModel extends AbstractObsdebRowUIModel<RecordedItemHistoryDTO, ObservationHistoryRowModel> implements RecordedItemHistoryDTO {

    /**
     * Property names of the derived columns; the table model reuses these constants as column
     * identifiers, so renaming a derived getter means changing its constant too.
     */
    public static final String PROPERTY_DURATION = "duration";

    public static final String PROPERTY_SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE = "synchronizationStatusWithSurveyType";

    /**
     * Placed between the synchronization status and the survey type label in the combined column
     * value.
     */
    public static final char PROPERTY_SEPARATOR = '|';

    /**
     * Static, so one binder is built for the class and shared by every row; it copies from a DTO
     * into a row.
     */
    protected static final Binder<RecordedItemHistoryDTO, ObservationHistoryRowModel> fromBeanBinder =
            BinderFactory.newBinder(RecordedItemHistoryDTO.class,
                                    ObservationHistoryRowModel.class);

    /**
     * Reverse binder, copying a row's properties back into a DTO.
     */
    protected static final Binder<ObservationHistoryRowModel, RecordedItemHistoryDTO> toBeanBinder =
            BinderFactory.newBinder(ObservationHistoryRowModel.class,
                                    RecordedItemHistoryDTO.class);

    public ObservationHistoryRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected RecordedItemHistoryDTO newBean() {
        return ObsdebBeanFactory.newRecordedItemHistoryDTO();
    }

    /**
     * Computed on each call from the delegate's start and end dates using the library's minute
     * difference, so for a start at 10:00 and an end at 11:30 the value is 90. Nothing is stored
     * and the class declares no setter for it.
     */
    public Integer getDuration() {
        return DateUtil.getDifferenceInMinutes(
                getStartDate(),
                getEndDate()
        );
    }

    /**
     * Returns null when the row has no vessel, otherwise that vessel's code, so callers need no
     * null check on the vessel itself.
     */
    public String getVesselCode() {
        return getVessel() != null ? getVessel().getCode() : null;
    }

    /**
     * Concatenates the status, the separator and the localized survey type label, so status S with
     * label L gives "S|L".
     */
    public String getSynchronizationStatusWithSurveyType() {
        return getSynchronizationStatus() + PROPERTY_SEPARATOR + ObsdebEntities.getSurveyTypeI18n(getSurveyType());
    }

    public void setSynchronizationStatusWithSurveyType(String synchronizationStatusWithSurveyType) {
        // derived property, nothing to store
    }

    /**
     * From here on each accessor forwards to the wrapped DTO, so reads and writes act on the
     * delegate rather than on fields of the row.
     */
    @Override
    public Date getStartDate() {
        return delegateObject.getStartDate();
    }

    @Override
    public void setStartDate(Date startDate) {
        delegateObject.setStartDate(startDate);
    }

    @Override
    public Date getEndDate() {
        return delegateObject.getEndDate();
    }

    @Override
    public void setEndDate(Date endDate) {
        delegateObject.setEndDate(endDate);
    }

    @Override
    public int getObjectId() {
        return delegateObject.getObjectId();
    }

    @Override
    public void setObjectId(int objectId) {
        delegateObject.setObjectId(objectId);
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
    public String getSynchronizationStatus() {
        return delegateObject.getSynchronizationStatus();
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        delegateObject.setSynchronizationStatus(synchronizationStatus);
    }

    /**
     * Observer list operations are passed through as well, so adding or removing observers through
     * the row changes the delegate's observers.
     */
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
    public List<PersonDTO> getObservers() {
        return delegateObject.getObservers();
    }

    @Override
    public void setObservers(List<PersonDTO> observers) {
        delegateObject.setObservers(observers);
    }

    @Override
    public LocationDTO getLocation() {
        return delegateObject.getLocation();
    }

    @Override
    public void setLocation(LocationDTO location) {
        delegateObject.setLocation(location);
    }

    @Override
    public ObsdebSurveyType getSurveyType() {
        return delegateObject.getSurveyType();
    }

    @Override
    public void setSurveyType(ObsdebSurveyType surveyType) {
        delegateObject.setSurveyType(surveyType);
    }

    /**
     * getVesselCode and both vessel columns of the table read through this accessor.
     */
    @Override
    public VesselDTO getVessel() {
        return delegateObject.getVessel();
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        delegateObject.setVessel(vessel);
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
}
