/*
 * Deletes the survey selected in the selector's model once the user confirms, then updates the
 * shared context and the screen. prepareAction stores the selected survey in a field, checks that
 * it is usable and asks for confirmation; doAction deletes it through the observation service by
 * id; postSuccessAction reads the same field again to report the deletion, clear any "last survey"
 * ids in the context that match it, and either open a new survey screen or reload the selector's
 * list. The calls must run in that order, because doAction and postSuccessAction rely on the field
 * that prepareAction fills.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Deletes the survey chosen in the selector, with everything entered for it, after a
 * confirmation. When it is the survey shown on the survey screen, the screen then opens a new
 * survey of the same type; otherwise the selector's list is read again.
 */
public class DeleteObservationAction extends AbstractObsdebAction<SelectObservationUIModel, SelectObservationUI, SelectObservationUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteObservationAction.class);

    /**
     * The survey chosen at preparation; it is kept after the deletion so that its id and type stay
     * available to postSuccessAction.
     */
    private ObservationDTO observation;

    public DeleteObservationAction(SelectObservationUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.delete.observation.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        observation = getModel().getSelectedObservation();
        // Stops without asking when the parent preparation refuses, when nothing is selected, or
        // when the survey has no id; the warning is logged only for the no-selection case.
        if (!super.prepareAction() || observation == null || observation.getId() == null) {
            if (log.isWarnEnabled() && observation == null) {
                log.warn("no survey selected: nothing to delete");
            }
            return false;
        }
        ObsdebSurveyType surveyType = observation.getSurveyType();
        // The survey type's name is passed as the decorator context, as the selector's combo does,
        // so the message names the survey as the combo shows it.
        String surveyLabel = getHandler().decorate(observation, surveyType.name());
        // The deletion runs only if the user confirms this dialog.
        return getHandler().askBeforeDelete(
                I18n.t("obsdeb.action.delete.observation.title"),
                I18n.t("obsdeb.action.delete.observation.message", getHandler().getTheSurveyType(surveyType), surveyLabel));
    }

    @Override
    public void doAction() throws Exception {
        // The id cannot be null here, since prepareAction refuses a survey without one.
        getContext().getObservationService().deleteObservation(observation.getId());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        ObsdebUIContext context = getContext();
        // The id and type come from the DTO kept in the field, so they remain readable after the
        // database row is gone.
        Integer id = observation.getId();
        ObsdebSurveyType surveyType = observation.getSurveyType();
        sendMessage(I18n.t("obsdeb.flash.info.observationDeleted", getHandler().getTheSurveyType(surveyType)));

        // the deleted survey is no more the last one of its type
        if (Objects.equals(id, context.getLastObservationId())) {
            context.setLastObservationId(null);
        }
        if (Objects.equals(id, context.getLastPhoneSurveyId())) {
            context.setLastPhoneSurveyId(null);
        }
        if (Objects.equals(id, context.getLastOpportunisticSurveyId())) {
            context.setLastOpportunisticSurveyId(null);
        }
        // The four checks are independent, so an id that matches several context entries is
        // cleared in each of them.
        if (Objects.equals(id, context.getLastWeeklyActivityId())) {
            context.setLastWeeklyActivityId(null);
        }

        // The screen that holds this selector decides what follows: the survey screen, or any
        // other screen.
        ObsdebUI<?, ?> parentUI = ObsdebUIUtil.getParentUI((ObsdebUI<?, ?>) getUI());
        if (parentUI instanceof ObservationUI && Objects.equals(id, context.getObservedLocationId())) {
            // the survey screen showed it: nothing left to save, open a new survey of the type
            ObservationUIModel observationModel = ((ObservationUI) parentUI).getModel();
            // The change flags are cleared on the survey model, on its vessels table model and on
            // that table's aggregation model; each nested model is skipped when it is null.
            observationModel.setModify(false);
            if (observationModel.getVesselsTableUIModel() != null) {
                observationModel.getVesselsTableUIModel().setModify(false);
                if (observationModel.getVesselsTableUIModel().getAggregationTableUIModel() != null) {
                    observationModel.getVesselsTableUIModel().getAggregationTableUIModel().setModify(false);
                }
            }
            context.setObservedLocationId(null);
            // A phone survey opens a new phone survey and an opportunistic survey opens a new
            // opportunistic one; every other type, weekly activity included, opens a new
            // observation.
            switch (surveyType) {
                case PHONE_SURVEY:
                    getHandler().changeScreenAction(GoToNewPhoneSurveyAction.class);
                    break;
                case OPPORTUNISTIC_SURVEY:
                    getHandler().changeScreenAction(GoToNewOpportunisticSurveyAction.class);
                    break;
                default:
                    getHandler().changeScreenAction(GoToNewObservationAction.class);
                    break;
            }
        } else {
            // Reloading keeps the selection by id, so the deleted survey is no longer found and
            // the selection becomes null.
            getHandler().loadObservationList();
        }
    }
}
