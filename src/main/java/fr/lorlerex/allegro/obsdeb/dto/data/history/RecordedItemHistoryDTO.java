/*
 * Describes one history record as bean properties: object id, survey type, start and end dates,
 * location, vessel, observers, recorder person, sampling strata reference, synchronization status
 * and comment. Besides the plain getter and setter, observers get a full list API: indexed get,
 * size, empty test, add, remove and contains. The comment accessors also satisfy CommentAware.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.history;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * One entry of the history: an observed location (objectId), possibly restricted to one vessel.
 */
public interface RecordedItemHistoryDTO extends ObsdebEntity, CommentAware {

    /**
     * Primitive int, so no null id is possible, unlike the object-typed properties.
     */
    int getObjectId();

    void setObjectId(int objectId);

    ObsdebSurveyType getSurveyType();

    void setSurveyType(ObsdebSurveyType surveyType);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    LocationDTO getLocation();

    void setLocation(LocationDTO location);

    VesselDTO getVessel();

    void setVessel(VesselDTO vessel);

    List<PersonDTO> getObservers();

    void setObservers(List<PersonDTO> observers);

    /**
     * Indexed access into the observers list; this and the following observer methods mirror the
     * observer methods of FishingTripDTOBean.
     */
    PersonDTO getObservers(int index);

    boolean isObserversEmpty();

    int sizeObservers();

    void addObservers(PersonDTO observers);

    void addAllObservers(Collection<PersonDTO> observers);

    boolean removeObservers(PersonDTO observers);

    boolean removeAllObservers(Collection<PersonDTO> observers);

    boolean containsObservers(PersonDTO observers);

    boolean containsAllObservers(Collection<PersonDTO> observers);

    PersonDTO getRecorderPerson();

    void setRecorderPerson(PersonDTO recorderPerson);

    String getSamplingStrataRef();

    void setSamplingStrataRef(String samplingStrataRef);

    String getSynchronizationStatus();

    void setSynchronizationStatus(String synchronizationStatus);

    String getComment();

    void setComment(String comment);
}
