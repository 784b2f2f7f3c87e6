/*
 * Clears every filter on the observation history screen: each check box, date editor and text
 * field is emptied in the UI, and the matching ObservationHistoryTableUIModel property is reset to
 * false or null right after it. After doAction, postSuccessAction asks the handler to reload the
 * history table so the list reflects the empty criteria.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResetHistoryObservationAction extends AbstractObsdebAction<ObservationHistoryTableUIModel, ObservationHistoryTableUI, ObservationHistoryTableUIHandler> {

    private static final Log log = LogFactory.getLog(HistoryObservationListSearchAction.class);

  public List<RecordedItemHistoryDTO> recordedItemHistoryList;

  public ResetHistoryObservationAction(ObservationHistoryTableUIHandler handler) {
    super(handler, false);
  }

  public void doAction() throws Exception {

    // Widget and model are cleared in pairs, so a new filter needs both a widget line and a model
    // line here, or the reset leaves it set.
    getUI().getStateSynchroCheckBox().setSelected(false);
    getModel().setStateSynchronized(false);

    getUI().getStateRSynchroCheckBox().setSelected(false);
    getModel().setStateRSynchronized(false);

    getUI().getStateEditCheckBox().setSelected(false);
    getModel().setStateEdited(false);

    getUI().getTypeObsCheckBox().setSelected(false);
    getModel().setDataTypeObservation(false);

    getUI().getTypeEnqTeleCheckBox().setSelected(false);
    getModel().setDataTypePhoneSurvey(false);

    getUI().getTypeEnqOppCheckBox().setSelected(false);
    getModel().setDataTypeOpportunisticSurvey(false);

    // Null dates pass through the model setters without truncation and simply clear the bound.
    getUI().getStartDateEditor().setDate(null);
    getModel().setStartDate(null);

    getUI().getEndDateEditor().setDate(null);
    getModel().setEndDate(null);

    getUI().getLandingLocationTextField().setText(null);
    getModel().setLandingLocation(null);

    getUI().getVesselTextField().setText(null);
    getModel().setVesselCode(null);

    getUI().getRegistrationTextField().setText(null);
    getModel().setRegistrationId(null);

    getUI().getSurveyerTextField().setText(null);
    getModel().setSurveyer(null);

    getUI().getRecorderTextField().setText(null);
    getModel().setRecorder(null);

    getUI().getRefPlanTextField().setText(null);
    getModel().setPlanRef(null);

  }

  @Override
  public void postSuccessAction() {
      getHandler().reloadHistoryObservationTable();
  }
}
