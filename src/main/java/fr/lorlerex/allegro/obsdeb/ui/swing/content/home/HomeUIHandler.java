/*
 * Sets up the home screen, which has three survey selectors: observations, phone surveys and
 * opportunistic surveys. For each selector, afterInit gives a terminate button a tooltip, a
 * wrapped TerminateAction and a keyboard shortcut. It also listens to that selector's
 * "selectedObservation" property, so a new selection updates a flag in HomeUIModel and is handed
 * to the matching action. After a terminate action finishes, its afterAction reloads that
 * selector's list and reselects the last id the context holds. beforeInit creates the home model
 * before afterInit and the listeners read it through getModel().
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.home;

import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.TerminateAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class HomeUIHandler extends AbstractObsdebUIHandler<HomeUIModel, HomeUI> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(HomeUIHandler.class);

    @Override
    public void beforeInit(final HomeUI ui) {
	// The base initialisation runs before the model is created.
	super.beforeInit(ui);
	// create the model
	HomeUIModel model = new HomeUIModel();
	// Stores the new model as the UI context value, which is done before afterInit runs.
	ui.setContextValue(model);
    }

    @Override
    public void afterInit(final HomeUI ui) {

	// Common UI initialisation runs before the screen-specific wiring below.
	initUI(ui);

	// phone survey
	if (!getConfig().isPhoneSurveyEnable()) {
	    // Only the panel is hidden; the phone survey button, action and listener below are still
	    // wired.
	    ui.getPhoneSurveyPanel().setVisible(false);
	}

	// terminate observation
	final AbstractButton terminateObservationButton = ui.getTerminateObservationButton();
	// The same i18n key serves all three buttons, with the survey type label as its argument.
	terminateObservationButton.setToolTipText(I18n.t("obsdeb.action.terminate.tip",
		getTheSurveyType(ObsdebSurveyType.OBSERVATION)));
	// An anonymous subclass overrides afterAction so the observation list reloads once the
	// terminate action has run.
	final TerminateAction terminateObservationAction = new TerminateAction(
		getContext().getMainUI().getHandler(), ObsdebSurveyType.OBSERVATION) {

	    @Override
	    protected void afterAction() {
		refreshObservationList();
	    }
	};
	// The action factory wraps the TerminateAction into the Swing action the button triggers.
	terminateObservationButton.setAction(getContext().getActionFactory().createUIAction(
		terminateObservationButton, terminateObservationAction));
	// Each survey gets its own shortcut: ctrl F3 here, ctrl F5 for phone surveys and ctrl F7 for
	// opportunistic surveys.
	affectKeyStroke(terminateObservationButton, "ctrl F3");

	// listen to observation selected
	ui.getSelectObservationUI().getModel().addPropertyChangeListener("selectedObservation",
		new PropertyChangeListener() {

		    @Override
		    public void propertyChange(final PropertyChangeEvent evt) {
			// The new value is null when the selection is cleared.
			ObservationDTO observedLocation = (ObservationDTO) evt.getNewValue();
			// A null selection sets the flag to false, and buildObservedLocationMap returns null,
			// so the action gets no survey.
			getModel().setObservationSelected(observedLocation != null);
			terminateObservationAction.setObservedLocationMap(buildObservedLocationMap(observedLocation));
		    }
		});

	// force to refresh the selected observation
	ui.getSelectObservationUI().getModel().setSelectedObservationId(getContext().getLastObservationId());

	// Re-applies the enabled bindings after the selection flags have been set above.
	ui.applyDataBinding("activityObservationButton.enabled");
	ui.applyDataBinding("terminateObservationButton.enabled");

	// terminate phone survey
	final AbstractButton terminatePhoneSurveyButton = ui.getTerminatePhoneSurveyButton();
	terminatePhoneSurveyButton.setToolTipText(I18n.t("obsdeb.action.terminate.tip",
		getTheSurveyType(ObsdebSurveyType.PHONE_SURVEY)));
	final TerminateAction terminatePhoneSurveyAction = new TerminateAction(
		getContext().getMainUI().getHandler(), ObsdebSurveyType.PHONE_SURVEY) {

	    @Override
	    protected void afterAction() {
		refreshPhoneSurveyList();
	    }
	};
	terminatePhoneSurveyButton.setAction(getContext().getActionFactory().createUIAction(
		terminatePhoneSurveyButton, terminatePhoneSurveyAction));
	affectKeyStroke(terminatePhoneSurveyButton, "ctrl F5");

	// listen to phone survey selected
	ui.getSelectPhoneSurveyUI().getModel().addPropertyChangeListener("selectedObservation",
		new PropertyChangeListener() {

		    @Override
		    public void propertyChange(final PropertyChangeEvent evt) {
			ObservationDTO observedLocation = (ObservationDTO) evt.getNewValue();
			getModel().setPhoneSurveySelected(observedLocation != null);
			terminatePhoneSurveyAction.setObservedLocationMap(buildObservedLocationMap(observedLocation));
		    }
		});

	// force to refresh the selected phone survey
	ui.getSelectPhoneSurveyUI().getModel().setSelectedObservationId(getContext().getLastPhoneSurveyId());

	ui.applyDataBinding("activityPhoneSurveyButton.enabled");
	ui.applyDataBinding("terminatePhoneSurveyButton.enabled");

	// terminate opportunistic survey
	final AbstractButton terminateOpportunisticSurveyButton = ui.getTerminateOpportunisticSurveyButton();
	terminateOpportunisticSurveyButton.setToolTipText(I18n.t("obsdeb.action.terminate.tip",
		getTheSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY)));
	final TerminateAction terminateOpportunisticSurveyAction = new TerminateAction(
		getContext().getMainUI().getHandler(), ObsdebSurveyType.OPPORTUNISTIC_SURVEY) {

	    @Override
	    protected void afterAction() {
		refreshOpportunisticSurveyList();
	    }
	};
	terminateOpportunisticSurveyButton.setAction(getContext().getActionFactory()
		.createUIAction(terminateOpportunisticSurveyButton, terminateOpportunisticSurveyAction));
	affectKeyStroke(terminateOpportunisticSurveyButton, "ctrl F7");

	// listen to opportunistic survey selected
	ui.getSelectOpportunisticSurveyUI().getModel().addPropertyChangeListener("selectedObservation",
		new PropertyChangeListener() {

		    @Override
		    public void propertyChange(final PropertyChangeEvent evt) {
			ObservationDTO observedLocation = (ObservationDTO) evt.getNewValue();
			getModel().setOpportunisticSurveySelected(observedLocation != null);
			terminateOpportunisticSurveyAction.setObservedLocationMap(buildObservedLocationMap(observedLocation));
		    }
		});

	// force to refresh the selected opportunistic survey
	ui.getSelectOpportunisticSurveyUI().getModel()
		.setSelectedObservationId(getContext().getLastOpportunisticSurveyId());

	ui.applyDataBinding("activityOpportunisticSurveyButton.enabled");
	ui.applyDataBinding("terminateOpportunisticSurveyButton.enabled");
    }

    /**
     * Reloads all three selector lists, in the order observation, phone survey, opportunistic
     * survey.
     */
    public void refreshAllList() {
	refreshObservationList();
	refreshPhoneSurveyList();
	refreshOpportunisticSurveyList();
    }

    /**
     * Reloads first and then reselects, so the last observation id is looked up in the fresh list.
     */
    private void refreshObservationList() {
	// force to refresh the list
	ui.getSelectObservationUI().getHandler().loadObservationList();

	// and select the good one
	ui.getSelectObservationUI().getModel().setSelectedObservationId(getContext().getLastObservationId());
    }

    private void refreshPhoneSurveyList() {
	// force to refresh the list
	ui.getSelectPhoneSurveyUI().getHandler().loadObservationList();

	// and select the good one
	ui.getSelectPhoneSurveyUI().getModel().setSelectedObservationId(getContext().getLastPhoneSurveyId());
    }

    private void refreshOpportunisticSurveyList() {
	// force to refresh the list
	ui.getSelectOpportunisticSurveyUI().getHandler().loadObservationList();

	// and select the good one
	ui.getSelectOpportunisticSurveyUI().getModel().setSelectedObservationId(
		getContext().getLastOpportunisticSurveyId());
    }

    /**
     * Wraps one survey as the only key of a new map, with a null list as its value; a null survey
     * gives a null map instead of an empty one.
     */
    private Map<ObservationDTO, List<String>> buildObservedLocationMap(final ObservationDTO observedLocation) {
	if (observedLocation == null) {
	    return null;
	}
	Map<ObservationDTO, List<String>> observationMap = Maps.newHashMap();
	observationMap.put(observedLocation, null);
	return observationMap;
    }

    @Override
    public void onCloseUI() {
	if (log.isDebugEnabled()) {
	    // The guard skips building the debug string when debug logging is off.
	    log.debug("closing: " + ui);
	}

	// Fermeture du listener de selection des observations
	PropertyChangeListener[] listeners = getModel().getPropertyChangeListeners();
	for (PropertyChangeListener listener : listeners) {
	    getModel().removePropertyChangeListener(listener);
	}

	// Validators are cleared after the listeners have been removed.
	clearValidators();
    }

    /**
     * The home screen supplies no validator and returns null.
     */
    public SwingValidator<HomeUIModel> getValidator() {
	return null;
    }

    /**
     * No component is named for initial focus; null is returned.
     */
    protected JComponent getComponentToFocus() {
	return null;
    }
}
