package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationTableUIModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the edited survey: its general data, its observed vessels (created, changed, removed)
 * and the port statuses entered in the observed balance table. The survey then becomes the
 * selected one and the last one of its type; unless told otherwise
 * ({@link #setReloadAfterSave(boolean)}), the selector's list and the screen are read again.
 * <p>
 * {@link #prepareAction()} accepts only when something is modified and everything is valid.
 */
public class SaveObservationAction extends AbstractSaveAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    private static final Log log = LogFactory.getLog(SaveObservationAction.class);

    /** The id of the saved survey. */
    protected Integer savedId;

    public SaveObservationAction(ObservationUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.observation.title", handler.getTheSurveyType()));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        ObservationUIModel model = getModel();
        ObservedVesselsTableUIModel vesselsModel = model.getVesselsTableUIModel();
        ObservationAggregationTableUIModel aggregationModel = vesselsModel == null ? null : vesselsModel.getAggregationTableUIModel();

        boolean modified = model.isModify() || model.isCreate()
                || vesselsModel != null && vesselsModel.isModify()
                || aggregationModel != null && aggregationModel.isModify();
        SwingValidator<ObservationUIModel> validator = getHandler().getValidator();
        if (validator != null) {
            validator.doValidate();
        }
        boolean valid = model.isValid() && (validator == null || validator.isValid())
                && (vesselsModel == null || vesselsModel.isValid())
                && (aggregationModel == null || aggregationModel.isValid());
        if (modified && !valid) {
            // refused, with the messages of the screen's validation
            StringBuilder messages = new StringBuilder();
            if (validator != null) {
                for (SwingValidatorMessage message : validator.getMessages()) {
                    messages.append("<li>").append(message.getMessage()).append("</li>");
                }
            }
            String text = messages.length() == 0 ? t("obsdeb.action.save.observation.invalid.message")
                    : "<html>" + t("obsdeb.action.save.observation.invalid.message") + "<ul>" + messages + "</ul></html>";
            callOnEdt(() -> {
                getContext().getDialogHelper().showWarningDialog(text, getActionDescription());
                return null;
            });
        }
        return modified && valid;
    }

    @Override
    public void doAction() throws Exception {
        ObservationUIModel model = getModel();
        ObservationService service = getContext().getObservationService();

        // the general data, when changed (and valid: a save run without preparation may find
        // them invalid, then they are kept for later)
        savedId = model.getId();
        if ((model.isModify() || model.isCreate()) && model.isValid()) {
            ObservationDTO observation = model.toBean();
            if (observation.getSurveyType() == null) {
                observation.setSurveyType(getContext().getSurveyType());
            }
            service.saveObservation(observation);
            savedId = observation.getId();
        }
        if (savedId == null) {
            return;
        }

        ObservedVesselsTableUIModel vesselsModel = model.getVesselsTableUIModel();
        if (vesselsModel != null && vesselsModel.isModify()) {
            service.saveVesselOnSiteList(savedId, vesselsModel.getBeans());
        }

        ObservationAggregationTableUIModel aggregationModel = vesselsModel == null ? null : vesselsModel.getAggregationTableUIModel();
        if (aggregationModel != null && aggregationModel.isModify()) {
            // the computed rows (counts of the observed vessels) are not stored
            List<PortStatusDTO> portStatuses = new ArrayList<>();
            for (ObservationAggregationRowModel row : aggregationModel.getRows()) {
                if (!row.isCalculated()) {
                    portStatuses.add(row.toBean());
                }
            }
            service.savePortStatusList(savedId, portStatuses);
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        ObservationUIModel model = getModel();
        ObsdebUIContext context = getContext();
        if (savedId == null) {
            return;
        }

        boolean generalKept = model.isModify() && !model.isValid();
        if (!generalKept) {
            model.setModify(false);
        }
        if (model.getVesselsTableUIModel() != null) {
            model.getVesselsTableUIModel().setModify(false);
            if (model.getVesselsTableUIModel().getAggregationTableUIModel() != null) {
                model.getVesselsTableUIModel().getAggregationTableUIModel().setModify(false);
            }
        }

        // the saved survey is the selected one and the last one of its type
        context.setObservedLocationId(savedId);
        switch (context.getSurveyType()) {
            case OBSERVATION:
                context.setLastObservationId(savedId);
                break;
            case PHONE_SURVEY:
                context.setLastPhoneSurveyId(savedId);
                break;
            case OPPORTUNISTIC_SURVEY:
                context.setLastOpportunisticSurveyId(savedId);
                break;
            case WEEKLY_ACTIVITY:
                context.setLastWeeklyActivityId(savedId);
                break;
            default:
                break;
        }
        sendMessage(t("obsdeb.flash.info.observationSaved", getHandler().getTheSurveyType()));

        boolean reload = mustReloadAfterSave() && !generalKept;
        Runnable refresh = () -> {
            if (reload) {
                // the selector shows the saved survey, which is read again
                model.setId(savedId);
                getHandler().refreshObservedLocationList();
                getHandler().reloadObservedLocation();
            } else {
                // the screen is reloaded by the caller (e.g. another survey chosen): only the
                // selector's list is read again, its selection kept
                model.setModelAdjusting(true);
                try {
                    getUI().getSelectObservationUI().getHandler().loadObservationList();
                } finally {
                    model.setModelAdjusting(false);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            refresh.run();
        } else {
            SwingUtilities.invokeLater(refresh);
        }
    }

    /** The id of the survey saved by the last run. */
    public Integer getSavedId() {
        return savedId;
    }
}
