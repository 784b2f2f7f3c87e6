/*
 * Describes an observation as bean properties: survey type, start and end dates, landing location,
 * observers, recorder person, sampling strata reference, comment and synchronization status.
 * Unlike the history record, observers are exposed only through a plain list getter and setter,
 * with no per-element helpers.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

import java.util.Date;
import java.util.List;

/**
 * An observed location: an observation, a phone survey, an opportunistic survey or a weekly activity.
 */
public interface ObservationDTO extends ObsdebEntity, CommentAware {

    ObsdebSurveyType getSurveyType();

    void setSurveyType(ObsdebSurveyType surveyType);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    LocationDTO getLandingLocation();

    void setLandingLocation(LocationDTO landingLocation);

    List<PersonDTO> getObservers();

    void setObservers(List<PersonDTO> observers);

    /**
     * Typed as ObservationDTO itself, so one observation can refer to another as its parent, and
     * such links can form a chain.
     */
    ObservationDTO getParentObservation();

    void setParentObservation(ObservationDTO parentObservation);

    String getSamplingStrataRef();

    void setSamplingStrataRef(String samplingStrataRef);

    PersonDTO getRecorderPerson();

    void setRecorderPerson(PersonDTO recorderPerson);

    String getComment();

    void setComment(String comment);

    String getSynchronizationStatus();

    void setSynchronizationStatus(String synchronizationStatus);
}
