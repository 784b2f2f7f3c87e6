/*
 * Holds three boolean flags that record whether an observation, a phone survey or an opportunistic
 * survey is currently selected on the home screen. HomeUIHandler sets them from the selector
 * listeners. Each setter fires a property change under its constant name, carrying the old and new
 * values.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.home;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

/**
 * Model for the home screen.
 */
public class HomeUIModel extends AbstractObsdebBeanUIModel<RecordedItemHistoryDTO, HomeUIModel> {

    /**
     * This is set true when the observation selector holds a non-null observation.
     */
    private boolean observationSelected;

    public static final String PROPERTY_OBSERVATION_SELECTED = "observationSelected";

    private boolean phoneSurveySelected;

    public static final String PROPERTY_PHONE_SURVEY_SELECTED = "phoneSurveySelected";

    private boolean opportunisticSurveySelected;

    public static final String PROPERTY_OPPORTUNISTIC_SURVEY_SELECTED = "opportunisticSurveySelected";

    /**
     * Constructeur.
     */
    public HomeUIModel() {
	// No bean or bean-copy setup is passed to the base model.
	super(null, null);
    }

    @Override
    protected RecordedItemHistoryDTO newBean() {
	// The model wraps no bean, so null is returned.
	return null;
    }

    public boolean isObservationSelected() {
	return observationSelected;
    }

    public void setObservationSelected(final boolean observationSelected) {
	// The old value is read before assignment so the event carries both values.
	boolean oldValue = isObservationSelected();
	this.observationSelected = observationSelected;
	firePropertyChange(PROPERTY_OBSERVATION_SELECTED, oldValue, observationSelected);
    }

    public boolean isPhoneSurveySelected() {
	return phoneSurveySelected;
    }

    public void setPhoneSurveySelected(boolean phoneSurveySelected) {
	boolean oldValue = isPhoneSurveySelected();
	this.phoneSurveySelected = phoneSurveySelected;
	firePropertyChange(PROPERTY_PHONE_SURVEY_SELECTED, oldValue, phoneSurveySelected);
    }

    public boolean isOpportunisticSurveySelected() {
	return opportunisticSurveySelected;
    }

    public void setOpportunisticSurveySelected(boolean opportunisticSurveySelected) {
	boolean oldValue = isOpportunisticSurveySelected();
	this.opportunisticSurveySelected = opportunisticSurveySelected;
	firePropertyChange(PROPERTY_OPPORTUNISTIC_SURVEY_SELECTED, oldValue, opportunisticSurveySelected);
    }

}
