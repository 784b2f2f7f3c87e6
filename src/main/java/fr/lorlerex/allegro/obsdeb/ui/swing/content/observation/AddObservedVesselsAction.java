/*
 * Adds the vessels picked in the select-vessel sub-UI to the current observation's vessel table,
 * then saves. prepareAction runs first and stores the selection in the vessels field. It refuses
 * an empty selection and asks for confirmation when the selection exceeds the configured maximum
 * or when a vessel's registration ended before the observation started. doAction then builds one
 * vessel-on-site row per vessel, appends each row to the table model and runs
 * SaveObservationAction inside this action. postSuccessAction refreshes the select-vessel model
 * and empties its list, so doAction depends on the field that prepareAction filled.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUIModel;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

import static org.nuiton.i18n.I18n.t;

/**
 * Ajouter des navires à observer.
 * 
 */
public class AddObservedVesselsAction extends AbstractObsdebAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(AddObservedVesselsAction.class);

    /**
     * Selection captured by prepareAction and read by doAction; it stays null until prepareAction
     * has run.
     */
    private Set<VesselDTO> vessels;

    public AddObservedVesselsAction(ObservationUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.add.observedVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        if (!super.prepareAction()) {

            // forbid the action
            return false;
        }

        // get selected vessels
        vessels = getUI().getSelectVesselUI().getModel().getSelectedVessels();

        // An empty selection should be impossible if the add button's enabled state tracks the
        // selection, so this is logged as a warning and the action is refused.
        if (vessels == null || vessels.isEmpty()) {

            // no selection, can't do nothing
            if (log.isWarnEnabled()) {
                // The log message names the button state because the add button is expected to be
                // disabled whenever nothing is selected.
                log.warn("this action is forbidden when no vessel is selected. check button enabled state.");
            }
            return false;
        }

        // check if not too much vessels selected
        if (vessels.size() > getConfig().getVesselSelectionNumberMaximum()) {

            // Stops only when the user refuses; once accepted, the registration-date check below
            // still runs.
            if (!getHandler().askBefore(
                    t("obsdeb.action.add.observedVessel.limit.title", getConfig().getVesselSelectionNumberMaximum()),
                    t("obsdeb.action.add.observedVessel.limit.message", vessels.size()),
                    t("obsdeb.action.add.observedVessel.limit.help"))) {
                // When the user refuses the over-limit warning, nothing is added.
                return false;
            }

        }

        ObservationDTO observation = getContext().getObservedLocation();

        // Only the first vessel found with an ended registration triggers a question, and the
        // answer becomes the result without checking the others. With three selected vessels, two
        // of them expired, the user gets a single question.
        for (VesselDTO vessel : vessels) {

            // A null end date counts as still registered; a vessel is flagged only if its end date
            // is strictly before the observation start date.
            if (vessel.getRegistrationEndDate() != null && vessel.getRegistrationEndDate().before(observation.getStartDate())) {
                return getHandler().askBefore(
                        t("obsdeb.action.add.observedVessel.checkActivity.title"),
                        t("obsdeb.action.add.observedVessel.checkActivity.message", getHandler().getTheSurveyType()),
                        t("obsdeb.action.add.observedVessel.checkActivity.help")
                );
            }
        }

        return true;
    }

    @Override
    public void doAction() throws Exception {

        ObservedVesselsTableUIModel detailModel = getModel().getVesselsTableUIModel();

        for (VesselDTO vessel : vessels) {
            VesselOnSiteDTO vesselOnSite = getContext().getObservationService().newVesselOnSite(vessel.getCode());
            // Every vessel added here gets rank order 1, whatever rows the table already holds.
            vesselOnSite.setRankOrder(1);

            // add in model
            detailModel.addBean(vesselOnSite);
            sendMessage(t("obsdeb.flash.info.vesselAdded", vessel.getCode()));
        }

        // Because prepareAction refuses an empty set, the table is marked modified whenever this
        // line is reached in the normal prepare-then-do order.
        detailModel.setModify(!vessels.isEmpty());

        // save observation
        SaveObservationAction saveObservationAction = getActionFactory().createLogicAction(getHandler(), SaveObservationAction.class);
        // The save runs within this action, so a failed save stops the action before
        // postSuccessAction runs.
        getActionEngine().runInternalAction(saveObservationAction);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // The select-vessel model is refreshed first and its bean list is then set to null, so the
        // picker does not keep showing the vessels just added.
        getHandler().updateSelectVesselUIModel();

        getUI().getSelectVesselUI().getModel().setBeans(null);

    }

}
