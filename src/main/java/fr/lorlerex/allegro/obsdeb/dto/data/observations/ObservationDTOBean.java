/*
 * Holds the editable state of one observation (survey type, date range, landing location,
 * observers, parent observation, recorder and two free-text strings) in mutable fields behind the
 * ObservationDTO accessors. Every setter follows the same order: read the current value, assign
 * the new one, then pass both to the inherited firePropertyChange under the property's name, so
 * each change is reported with its before and after values. toStringProperties extends the
 * inherited description with these fields, listing the observer list through sizeOf instead of
 * ref.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bean implementation of {@link ObservationDTO}: plain fields, each setter fires a property change.
 */
public class ObservationDTOBean extends AbstractObsdebBean implements ObservationDTO {

    /**
     * Fixed at 1. Java serialization compares this value when reading a stored instance, so
     * changing it makes previously serialized beans fail to load.
     */
    private static final long serialVersionUID = 1L;

    protected ObsdebSurveyType surveyType;
    protected Date startDate;
    protected Date endDate;
    protected LocationDTO landingLocation;
    /**
     * Starts as an empty ArrayList, so a new bean returns an empty list rather than null.
     * setObservers can still replace it with null or with a list the caller keeps a reference to.
     */
    protected List<PersonDTO> observers = new ArrayList<PersonDTO>();
    /**
     * Typed by the interface, so the parent may be any ObservationDTO implementation, not only
     * this bean.
     */
    protected ObservationDTO parentObservation;
    protected String samplingStrataRef;
    protected PersonDTO recorderPerson;
    protected String comment;
    protected String synchronizationStatus;

    @Override
    public ObsdebSurveyType getSurveyType() {
        return surveyType;
    }

    @Override
    public void setSurveyType(ObsdebSurveyType surveyType) {
        // The old value must be captured before the assignment. Read afterwards, it would equal
        // the new value and the event would carry no change.
        ObsdebSurveyType oldValue = this.surveyType;
        this.surveyType = surveyType;
        // The name string must stay equal to the bean property name surveyType, since it is what
        // listeners receive as the name of what changed. The same holds for every setter below.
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
    public LocationDTO getLandingLocation() {
        return landingLocation;
    }

    @Override
    public void setLandingLocation(LocationDTO landingLocation) {
        LocationDTO oldValue = this.landingLocation;
        this.landingLocation = landingLocation;
        firePropertyChange("landingLocation", oldValue, landingLocation);
    }

    @Override
    public List<PersonDTO> getObservers() {
        // Returns the stored list itself, not a copy. Adding or removing observers through it
        // changes this bean without going through setObservers, so this class fires no property
        // change for such edits.
        return observers;
    }

    @Override
    public void setObservers(List<PersonDTO> observers) {
        List<PersonDTO> oldValue = this.observers;
        this.observers = observers;
        firePropertyChange("observers", oldValue, observers);
    }

    @Override
    public ObservationDTO getParentObservation() {
        return parentObservation;
    }

    @Override
    public void setParentObservation(ObservationDTO parentObservation) {
        ObservationDTO oldValue = this.parentObservation;
        this.parentObservation = parentObservation;
        firePropertyChange("parentObservation", oldValue, parentObservation);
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
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Inherited properties are added first, so they appear before this bean's fields in the
        // resulting string.
        super.toStringProperties(helper);
        helper.add("surveyType", ref(surveyType));
        helper.add("startDate", ref(startDate));
        helper.add("endDate", ref(endDate));
        helper.add("landingLocation", ref(landingLocation));
        // The observer list is the only field passed to sizeOf; every other field goes through
        // ref.
        helper.add("observers", sizeOf(observers));
        helper.add("parentObservation", ref(parentObservation));
        helper.add("samplingStrataRef", ref(samplingStrataRef));
        helper.add("recorderPerson", ref(recorderPerson));
        helper.add("comment", ref(comment));
        helper.add("synchronizationStatus", ref(synchronizationStatus));
    }
}
