/*
 * Implements a history record as a mutable bean with plain fields and property-change events.
 * Scalar setters capture the old value, assign, and fire. The observers list follows the same
 * null-tolerant pattern as the other beans: queries treat null as empty, adds re-create a missing
 * list, removes fire only when something was removed, and in-place changes fire with a null old
 * value. toStringProperties lists every field after the superclass properties and shows observers
 * through sizeOf.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.history;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Bean implementation of {@link RecordedItemHistoryDTO}: plain fields, each setter fires a property change.
 */
public class RecordedItemHistoryDTOBean extends AbstractObsdebBean implements RecordedItemHistoryDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int that stays 0 until setObjectId is called.
     */
    protected int objectId;
    protected ObsdebSurveyType surveyType;
    protected Date startDate;
    protected Date endDate;
    protected LocationDTO location;
    protected VesselDTO vessel;
    /**
     * Initialised empty but replaceable by setObservers with any list or with null.
     */
    protected List<PersonDTO> observers = new ArrayList<PersonDTO>();
    protected PersonDTO recorderPerson;
    protected String samplingStrataRef;
    protected String synchronizationStatus;
    protected String comment;

    @Override
    public int getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(int objectId) {
        // The int is boxed for the event; on the first call, for example, old is 0 and new is
        // whatever id is set.
        int oldValue = this.objectId;
        this.objectId = objectId;
        firePropertyChange("objectId", oldValue, objectId);
    }

    @Override
    public ObsdebSurveyType getSurveyType() {
        return surveyType;
    }

    @Override
    public void setSurveyType(ObsdebSurveyType surveyType) {
        ObsdebSurveyType oldValue = this.surveyType;
        this.surveyType = surveyType;
        firePropertyChange("surveyType", oldValue, surveyType);
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public void setStartDate(Date startDate) {
        Date oldValue = this.startDate;
        this.startDate = startDate;
        firePropertyChange("startDate", oldValue, startDate);
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public void setEndDate(Date endDate) {
        Date oldValue = this.endDate;
        this.endDate = endDate;
        firePropertyChange("endDate", oldValue, endDate);
    }

    @Override
    public LocationDTO getLocation() {
        return location;
    }

    @Override
    public void setLocation(LocationDTO location) {
        LocationDTO oldValue = this.location;
        this.location = location;
        firePropertyChange("location", oldValue, location);
    }

    @Override
    public VesselDTO getVessel() {
        return vessel;
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        VesselDTO oldValue = this.vessel;
        this.vessel = vessel;
        firePropertyChange("vessel", oldValue, vessel);
    }

    @Override
    public List<PersonDTO> getObservers() {
        return observers;
    }

    @Override
    public void setObservers(List<PersonDTO> observers) {
        // Stored by reference, so changes made through the caller's list fire no event.
        List<PersonDTO> oldValue = this.observers;
        this.observers = observers;
        firePropertyChange("observers", oldValue, observers);
    }

    @Override
    public PersonDTO getObservers(int index) {
        return getChild(observers, index);
    }

    @Override
    public boolean isObserversEmpty() {
        // Null and empty both count as empty; sizeObservers likewise returns 0 for null.
        return observers == null || observers.isEmpty();
    }

    @Override
    public int sizeObservers() {
        return observers == null ? 0 : observers.size();
    }

    @Override
    public void addObservers(PersonDTO observers) {
        // Lazy re-creation lets an add work after setObservers(null); the new list is always an
        // ArrayList.
        if (this.observers == null) {
            this.observers = new ArrayList<PersonDTO>();
        }
        this.observers.add(observers);
        // Null old value because the same list object is both old and new after an in-place add.
        firePropertyChange("observers", null, this.observers);
    }

    @Override
    public void addAllObservers(Collection<PersonDTO> observers) {
        if (this.observers == null) {
            this.observers = new ArrayList<PersonDTO>();
        }
        this.observers.addAll(observers);
        firePropertyChange("observers", null, this.observers);
    }

    @Override
    public boolean removeObservers(PersonDTO observers) {
        // The short-circuit avoids dereferencing a null list, and false is returned in that case.
        boolean removed = this.observers != null && this.observers.remove(observers);
        if (removed) {
            firePropertyChange("observers", null, this.observers);
        }
        return removed;
    }

    @Override
    public boolean removeAllObservers(Collection<PersonDTO> observers) {
        // True if at least one element was removed, and only then is an event fired.
        boolean removed = this.observers != null && this.observers.removeAll(observers);
        if (removed) {
            firePropertyChange("observers", null, this.observers);
        }
        return removed;
    }

    @Override
    public boolean containsObservers(PersonDTO observers) {
        return this.observers != null && this.observers.contains(observers);
    }

    @Override
    public boolean containsAllObservers(Collection<PersonDTO> observers) {
        // False for a null list even when the argument is empty, whereas an empty list gives true.
        return this.observers != null && this.observers.containsAll(observers);
    }

    @Override
    public PersonDTO getRecorderPerson() {
        return recorderPerson;
    }

    @Override
    public void setRecorderPerson(PersonDTO recorderPerson) {
        PersonDTO oldValue = this.recorderPerson;
        this.recorderPerson = recorderPerson;
        firePropertyChange("recorderPerson", oldValue, recorderPerson);
    }

    @Override
    public String getSamplingStrataRef() {
        return samplingStrataRef;
    }

    @Override
    public void setSamplingStrataRef(String samplingStrataRef) {
        String oldValue = this.samplingStrataRef;
        this.samplingStrataRef = samplingStrataRef;
        firePropertyChange("samplingStrataRef", oldValue, samplingStrataRef);
    }

    @Override
    public String getSynchronizationStatus() {
        return synchronizationStatus;
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        String oldValue = this.synchronizationStatus;
        this.synchronizationStatus = synchronizationStatus;
        firePropertyChange("synchronizationStatus", oldValue, synchronizationStatus);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Base properties first; the output order follows the order of the add calls.
        super.toStringProperties(helper);
        helper.add("objectId", ref(objectId));
        helper.add("surveyType", ref(surveyType));
        helper.add("startDate", ref(startDate));
        helper.add("endDate", ref(endDate));
        helper.add("location", ref(location));
        helper.add("vessel", ref(vessel));
        // Only the number of observers is shown, through sizeOf.
        helper.add("observers", sizeOf(observers));
        helper.add("recorderPerson", ref(recorderPerson));
        helper.add("samplingStrataRef", ref(samplingStrataRef));
        helper.add("synchronizationStatus", ref(synchronizationStatus));
        helper.add("comment", ref(comment));
    }
}
