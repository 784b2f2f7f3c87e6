package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebEmptyUIModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Model of the survey selector ({@link SelectObservationUI}): the surveys of one type and the
 * selected one. {@link #setSelectedObservationId(Integer)} selects by id among the surveys.
 * <p>
 * Bound properties: {@value #PROPERTY_SELECTED_OBSERVATION}, {@value #PROPERTY_OBSERVATIONS},
 * {@value #PROPERTY_OBSERVATIONS_FILLED}.
 */
public class SelectObservationUIModel extends AbstractObsdebEmptyUIModel<SelectObservationUIModel> {

    public static final String PROPERTY_SELECTED_OBSERVATION = "selectedObservation";

    public static final String PROPERTY_OBSERVATIONS = "observations";

    public static final String PROPERTY_OBSERVATIONS_FILLED = "observationsFilled";

    /** The type of the surveys listed. */
    private ObsdebSurveyType surveyType;

    private List<ObservationDTO> observations = new ArrayList<>();

    private ObservationDTO selectedObservation;

    public ObsdebSurveyType getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(ObsdebSurveyType surveyType) {
        this.surveyType = surveyType;
    }

    public List<ObservationDTO> getObservations() {
        return observations;
    }

    /** Sets the surveys (fires {@value #PROPERTY_OBSERVATIONS} and {@value #PROPERTY_OBSERVATIONS_FILLED}). */
    public void setObservations(List<ObservationDTO> observations) {
        boolean oldFilled = isObservationsFilled();
        List<ObservationDTO> oldValue = this.observations;
        this.observations = observations == null ? new ArrayList<>() : new ArrayList<>(observations);
        firePropertyChange(PROPERTY_OBSERVATIONS, oldValue, this.observations);
        firePropertyChange(PROPERTY_OBSERVATIONS_FILLED, oldFilled, isObservationsFilled());
    }

    /** True when there is at least one survey to choose from. */
    public boolean isObservationsFilled() {
        return !observations.isEmpty();
    }

    public ObservationDTO getSelectedObservation() {
        return selectedObservation;
    }

    public void setSelectedObservation(ObservationDTO selectedObservation) {
        ObservationDTO oldValue = this.selectedObservation;
        this.selectedObservation = selectedObservation;
        firePropertyChange(PROPERTY_SELECTED_OBSERVATION, oldValue, selectedObservation);
    }

    /** The id of the selected survey, null when none is selected. */
    public Integer getSelectedObservationId() {
        return selectedObservation == null ? null : selectedObservation.getId();
    }

    /** Selects the survey of the id among the surveys (none when null or not among them). */
    public void setSelectedObservationId(Integer id) {
        ObservationDTO found = null;
        if (id != null) {
            for (ObservationDTO observation : observations) {
                if (Objects.equals(id, observation.getId())) {
                    found = observation;
                    break;
                }
            }
        }
        setSelectedObservation(found);
    }
}
