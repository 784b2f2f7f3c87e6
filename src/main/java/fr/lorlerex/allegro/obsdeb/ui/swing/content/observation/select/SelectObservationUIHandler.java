package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractChangeScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservationHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToOpportunisticSurveyHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPhoneSurveyHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the survey selector ({@link SelectObservationUI}): the combo of the surveys of one
 * type with its actions (edit, history, delete, new).
 * <p>
 * The type is the selector's own ({@code localSurveyType}, on the home screen, which shows one
 * selector per type) or else the context's (on the survey screen). On the home screen the
 * selected survey becomes the last one of its type, which the edit and activity buttons open.
 */
public class SelectObservationUIHandler extends AbstractObsdebUIHandler<SelectObservationUIModel, SelectObservationUI> {

    private static final Log log = LogFactory.getLog(SelectObservationUIHandler.class);

    @Override
    public void beforeInit(SelectObservationUI ui) {
        super.beforeInit(ui);
        SelectObservationUIModel model = new SelectObservationUIModel();
        model.setSurveyType(ui.localSurveyType != null ? ui.localSurveyType : getContext().getSurveyType());
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SelectObservationUI ui) {
        initUI(ui);

        ObsdebSurveyType surveyType = getSurveyTypeOrDefault();

        // the texts of the actions follow the survey type
        ui.surveyTypeI18n = ObsdebEntities.getSurveyTypeI18n(surveyType);
        ui.firePropertyChange("surveyTypeI18n", null, ui.surveyTypeI18n);

        initActionComboBox(ui.getActionCombobox());

        initAction(ui.getEditObservationButton(), getEditActionType(surveyType));
        initAction(ui.getShowObservationHistoryButton(), getHistoryActionType(surveyType));
        initAction(ui.getNewObservationButton(), getNewActionType(surveyType));

        initBeanFilterableComboBox(ui.getObservationCombobox(), new ArrayList<ObservationDTO>(), null, surveyType.name());

        if (isHomeSelector()) {
            // the survey chosen on the home screen is the last one of its type
            getModel().addPropertyChangeListener(SelectObservationUIModel.PROPERTY_SELECTED_OBSERVATION, evt -> {
                ObservationDTO observation = (ObservationDTO) evt.getNewValue();
                if (observation != null) {
                    setLastId(surveyType, observation.getId());
                }
            });
        }

        loadObservationList();
    }

    /**
     * Reads the surveys of the type again; the selected survey stays selected when it is still
     * there.
     */
    public void loadObservationList() {
        SelectObservationUIModel model = getModel();
        Integer selectedId = model.getSelectedObservationId();
        List<ObservationDTO> observations = new ArrayList<>();
        if (getContext().isDbLoaded()) {
            observations = getContext().getObservationService().getObservations(getSurveyTypeOrDefault());
        }
        model.setObservations(observations);
        ui.getObservationCombobox().setData(new ArrayList<>(observations));
        model.setSelectedObservationId(selectedId);
        ui.getObservationCombobox().setSelectedItem(model.getSelectedObservation());
        if (log.isDebugEnabled()) {
            log.debug(observations.size() + " surveys of type " + getSurveyTypeOrDefault());
        }
    }

    /** The edit action opens the survey screen: not offered on the survey screen itself. */
    public boolean isEditButtonAllowed() {
        return isHomeSelector();
    }

    /** True on the home screen (the selector has its own survey type). */
    protected boolean isHomeSelector() {
        return ui.localSurveyType != null;
    }

    private ObsdebSurveyType getSurveyTypeOrDefault() {
        ObsdebSurveyType surveyType = getModel() == null ? null : getModel().getSurveyType();
        return surveyType == null ? ObsdebSurveyType.OBSERVATION : surveyType;
    }

    private void setLastId(ObsdebSurveyType surveyType, Integer id) {
        switch (surveyType) {
            case OBSERVATION:
                getContext().setLastObservationId(id);
                break;
            case PHONE_SURVEY:
                getContext().setLastPhoneSurveyId(id);
                break;
            case OPPORTUNISTIC_SURVEY:
                getContext().setLastOpportunisticSurveyId(id);
                break;
            case WEEKLY_ACTIVITY:
                getContext().setLastWeeklyActivityId(id);
                break;
            default:
                break;
        }
    }

    private static Class<? extends AbstractChangeScreenAction> getEditActionType(ObsdebSurveyType surveyType) {
        switch (surveyType) {
            case PHONE_SURVEY:
                return GoToPhoneSurveyAction.class;
            case OPPORTUNISTIC_SURVEY:
                return GoToOpportunisticSurveyAction.class;
            default:
                return GoToObservationAction.class;
        }
    }

    private static Class<? extends AbstractChangeScreenAction> getHistoryActionType(ObsdebSurveyType surveyType) {
        switch (surveyType) {
            case PHONE_SURVEY:
                return GoToPhoneSurveyHistoryAction.class;
            case OPPORTUNISTIC_SURVEY:
                return GoToOpportunisticSurveyHistoryAction.class;
            default:
                return GoToObservationHistoryAction.class;
        }
    }

    private static Class<? extends AbstractChangeScreenAction> getNewActionType(ObsdebSurveyType surveyType) {
        switch (surveyType) {
            case PHONE_SURVEY:
                return GoToNewPhoneSurveyAction.class;
            case OPPORTUNISTIC_SURVEY:
                return GoToNewOpportunisticSurveyAction.class;
            default:
                return GoToNewObservationAction.class;
        }
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getObservationCombobox();
    }

    /** The selector has no validator. */
    @Override
    public SwingValidator<SelectObservationUIModel> getValidator() {
        return null;
    }
}
