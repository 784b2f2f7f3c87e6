/*
 * Deletes the selected history rows after asking the user to confirm. prepareAction stops when
 * nothing is selected and picks the confirmation text. doAction removes only the vessel from a row
 * that has one, or the whole observation from a row without one, and records for each vessel row
 * whether its observation was left with no vessel. postSuccessAction then offers to delete each
 * observation emptied this way and reloads the table.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class DeleteObservationHistoryAction extends AbstractObsdebAction<ObservationHistoryTableUIModel, ObservationHistoryTableUI, ObservationHistoryTableUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(DeleteObservationHistoryAction.class);
    /**
     * map of observations to delete
     */
    private Map<ObservationHistoryRowModel, Boolean> historyMap = Maps.newHashMap();
    /**
     * Observation/Survey service
     */
    private ObservationService obsService;

    public DeleteObservationHistoryAction(ObservationHistoryTableUIHandler handler) {
        super(handler, true);
        // The service is fetched once here and then used by both doAction and postSuccessAction.
        obsService = getContext().getObservationService();
        setActionDescription(I18n.t("obsdeb.action.delete.history.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }

        if (getModel().getSelectedRows().isEmpty()) {
            log.warn("no selected observation/survey");
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("Nb row to delete : " + getModel().getSelectedRows().size());
        }

        boolean noVessel = true;
        // If at least one row with a vessel selected, don't show noVessel message
        for (ObservationHistoryRowModel row : getModel().getSelectedRows()) {
            if (row.getVessel() != null) {
                noVessel = false;
                break;
            }
        }

        // The user's answer from askBeforeDelete becomes the result of prepareAction.
        return noVessel ? askBeforeDelete(I18n.t("obsdeb.action.delete.history.title"), I18n.t("obsdeb.action.delete.history.noVessel.message"))
                : askBeforeDelete(I18n.t("obsdeb.action.delete.history.title"), I18n.t("obsdeb.action.delete.history.message"));
    }

    @Override
    public void doAction() throws Exception {
        // Here call service
        for (ObservationHistoryRowModel row : getModel().getSelectedRows()) {
            // delete vessel from observation
            if (row.getVessel() != null) {
                // remember whether the observation has no vessel left
                boolean isEmpty = obsService.deleteVesselFromObservedLocationHistory(row.getObjectId(), row.getVessel().getCode());
                // The value is true when the service reports that the observation has no vessel
                // left, and postSuccessAction acts only on true entries.
                historyMap.put(row, isEmpty);
            } else {
                // A row without a vessel removes the whole observed location history in one call.
                obsService.deleteObservedLocationHistory(row.getObjectId());
            }
        }
    }

    @Override
    public void postSuccessAction() {
        // DELETE HISTORY if need after last vessel deleted
        for (ObservationHistoryRowModel row : historyMap.keySet()) {
            // Only observations emptied by the vessel deletion are considered here, and each one
            // gets its own confirmation.
            if (historyMap.get(row)) {
                // The start and end dates in the message are formatted with the configured
                // date-time pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(getConfig().getDateTimeFormat());
                if (askBeforeDelete(I18n.t("obsdeb.action.delete.history.title"), I18n.t("obsdeb.action.delete.history.empty.message",
                        getHandler().getTheSurveyType(row.getSurveyType()), sdf.format(row.getStartDate()), sdf.format(row.getEndDate()),
                        getHandler().getTheSurveyType(row.getSurveyType())))) {
                    // If the user declines, the observation is kept with no vessels.
                    obsService.deleteObservedLocationHistory(row.getObjectId());
                }
            }
        }

        // The table is reloaded after all deletions so that the removed rows disappear.
        super.postSuccessAction();

        // refresh table
        getHandler().loadObservationsTable();
    }

}
