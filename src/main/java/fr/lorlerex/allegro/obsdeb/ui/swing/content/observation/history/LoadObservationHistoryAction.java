/*
 * Loads the unfiltered history list, then applies the same post-load steps as the filtered search.
 * doAction asks the observation service for the list and includes vessels when the configuration
 * says so. postSuccessAction fills the model, toggles the vessel columns and reselects the last
 * used row.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;
import java.util.Objects;

import org.nuiton.i18n.I18n;

public class LoadObservationHistoryAction extends AbstractObsdebAction<ObservationHistoryTableUIModel, ObservationHistoryTableUI, ObservationHistoryTableUIHandler> {

    public LoadObservationHistoryAction(ObservationHistoryTableUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.history.title"));
    }

    /**
     * doAction sets this list and postSuccessAction passes it to the model.
     */
    public List<RecordedItemHistoryDTO> recordedItemHistoryList;

    @Override
    public void doAction() throws Exception {
        // Whether vessels are included in the query comes from the configuration flag, while the
        // column visibility below follows the model's showVessels setting.
        recordedItemHistoryList = getContext().getObservationService().getObservationsHistoryList(getConfig().isShowVesselsInHistoryEnable());
    }

    @Override
    public void postSuccessAction() {
        // fill model
        getModel().setBeans(recordedItemHistoryList);

        // vessel columns are visible only when vessels are shown
        getHandler().getTable().getColumnExt(ObservationHistoryTableModel.VESSEL).setVisible(getModel().isShowVessels());
        // Both vessel columns are shown or hidden together according to the model's showVessels
        // flag.
        getHandler().getTable().getColumnExt(ObservationHistoryTableModel.VESSEL_REGISTRATION_CODE).setVisible(getModel().isShowVessels());

        // select last used row in previous usage
        if (getConfig().isSaveLastSelectedHistoryEnable() && getContext().getSurveyType() != null) {
            // Survey types other than the three listed keep idToFind null, which skips the
            // reselection.
            Integer idToFind = null;
            String vesselCodeToFind = null;
            switch (getContext().getSurveyType()) {
                case OBSERVATION:
                    idToFind = getContext().getLastObservationId();
                    vesselCodeToFind = getContext().getLastVesselCode();
                    break;
                case PHONE_SURVEY:
                    idToFind = getContext().getLastPhoneSurveyId();
                    vesselCodeToFind = getContext().getLastVesselCode();
                    break;
                case OPPORTUNISTIC_SURVEY:
                    idToFind = getContext().getLastOpportunisticSurveyId();
                    vesselCodeToFind = getContext().getLastVesselCode();
                    break;
                default:
                    break;
            }
            if (idToFind != null) {
                ObservationHistoryRowModel rowToSelect = null;
                // The first row with the id is a fallback. A row with the id replaces it and stops
                // the loop when it has the remembered vessel code, when vessels are hidden, or
                // when no code is kept.
                for (ObservationHistoryRowModel row : getModel().getRows()) {
                    if (row.getObjectId() == idToFind && rowToSelect == null) {
                        rowToSelect = row;
                    }
                    if (row.getObjectId() == idToFind && (!getModel().isShowVessels() || vesselCodeToFind == null || Objects.equals(row.getVesselCode(), vesselCodeToFind))) {
                        rowToSelect = row;
                        break;
                    }
                }
                if (rowToSelect != null) {
                    // The selection is applied both in the table and as the model's single
                    // selected row.
                    getHandler().selectRow(rowToSelect);
                    getModel().setSingleSelectedRow(rowToSelect);
                }
            }
        }

        super.postSuccessAction();
    }

}
