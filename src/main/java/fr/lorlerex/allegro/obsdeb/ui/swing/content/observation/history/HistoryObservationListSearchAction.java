/*
 * Runs the filtered history search. doAction turns the model's filter checkboxes and fields into
 * arguments for the observation service and keeps the result in recordedItemHistoryList.
 * postSuccessAction loads that list into the model, shows or hides the vessel columns and
 * reselects the row last used for the current survey type. setTime widens the start and end dates
 * to whole days.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.util.DateUtil;

public class HistoryObservationListSearchAction extends AbstractObsdebAction<ObservationHistoryTableUIModel, ObservationHistoryTableUI, ObservationHistoryTableUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(HistoryObservationListSearchAction.class);

    public HistoryObservationListSearchAction(ObservationHistoryTableUIHandler handler) {
        super(handler, false);
    }

    /**
     * doAction fills this list and postSuccessAction reads it, so it holds data only after a
     * search has run.
     */
    public List<RecordedItemHistoryDTO> recordedItemHistoryList;

    @Override
    public void doAction() throws Exception {
        // Each checked state adds its status code; when no box is checked the list stays empty.
        List<String> status = new ArrayList<>();
        if (getModel().isStateSynchronized()) {
            status.add("SYNC");
        }
        if (getModel().isStateRSynchronized()) {
            status.add("READY_TO_SYNC");
        }
        if (getModel().isStateEdited()) {
            status.add("DIRTY");
        }

        // Data types are collected the same way from the three type checkboxes.
        List<String> Datatypes = new ArrayList<>();
        if (getModel().isDataTypeObservation()) {
            Datatypes.add("Observation");
        }
        if (getModel().isDataTypePhoneSurvey()) {
            Datatypes.add("PhoneSurvey");
        }
        if (getModel().isDataTypeOpportunisticSurvey()) {
            Datatypes.add("Oppsurvey");
        }

        // The start date is moved to the beginning of its day and the end date to the end of its
        // day, so both boundary days are fully included.
        Date startDate = setTime(getModel().getStartDate(), true);
        Date endDate = setTime(getModel().getEndDate(), false);
        String landingLocation = getModel().getLandingLocation();
        String vesselName = getModel().getVesselCode();
        String vesselRegistrationId = getModel().getRegistrationId();
        String surveyer = getModel().getSurveyer();
        String recorder = getModel().getRecorder();
        String planRef = getModel().getPlanRef();
        boolean showVessel = getModel().isShowVessels();

        recordedItemHistoryList = getContext().getObservationService().getObservationsHistoryListWithFilters(status, planRef, startDate, endDate, recorder, surveyer, vesselRegistrationId, vesselName, landingLocation, Datatypes, showVessel);
    }

    /**
     * Keeps the day of the given date and sets its time to 00:00:00 when isMin is true, otherwise
     * to 23:59:59; a null date returns null. For a date at 14:30:10, isMin gives 00:00:00 of that
     * same day and the other case gives 23:59:59.
     */
    private Date setTime(Date date, boolean isMin) {
        if (date != null) {
            Calendar c = DateUtil.getDefaultCalendar(date);
            // Only the hour, minute and second fields of cal are read back, so its current date
            // has no effect.
            Calendar cal = Calendar.getInstance(); // Current time
            if (isMin) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            } else {
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
            }
            c.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, cal.get(Calendar.SECOND));
            return c.getTime();
        }
        return null;
    }

    @Override
    public void postSuccessAction() {
        // fill model
        getModel().setBeans(recordedItemHistoryList);

        // vessel columns are visible only when vessels are shown
        getHandler().getTable().getColumnExt(ObservationHistoryTableModel.VESSEL).setVisible(getModel().isShowVessels());
        // Both vessel columns follow the model's showVessels flag.
        getHandler().getTable().getColumnExt(ObservationHistoryTableModel.VESSEL_REGISTRATION_CODE).setVisible(getModel().isShowVessels());

        // select last used row in previous usage
        if (getConfig().isSaveLastSelectedHistoryEnable() && getContext().getSurveyType() != null) {
            // The remembered id depends on the survey type; any other type leaves idToFind null,
            // so nothing is reselected.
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
                // The first row with the remembered id is kept as a fallback. A row with that id
                // replaces it and ends the loop when its vessel code matches, when vessels are
                // hidden, or when no code is remembered. With rows id 5/vessel A and id 5/vessel B
                // and remembered code B, B is selected; with remembered code C, A is kept.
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
                    // Both the table selection and the model's single selected row are set, so the
                    // two agree.
                    getHandler().selectRow(rowToSelect);
                    getModel().setSingleSelectedRow(rowToSelect);
                }
            }
        }

        super.postSuccessAction();
    }
}
