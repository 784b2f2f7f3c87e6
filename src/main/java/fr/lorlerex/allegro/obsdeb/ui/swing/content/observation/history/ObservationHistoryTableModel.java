/*
 * Defines the columns of the observation history table and the row type it creates. Each column
 * identifier pairs a row property name with label and tooltip i18n keys and a value class. Some
 * identifiers also carry a trailing string argument. I18n.n only marks the keys for extraction and
 * returns them unchanged, so translation happens later when labels are shown. Rows are
 * ObservationHistoryRowModel instances created by createNewRow.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.Date;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;

public class ObservationHistoryTableModel extends AbstractObsdebTableModel<ObservationHistoryRowModel> {

    /**
     * Besides property, keys and the ObsdebSurveyType value class, this column passes the extra
     * "capitalize" argument to newId.
     */
    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> SURVEY_TYPE = ObsdebColumnIdentifier.newId(
            "surveyType",
            I18n.n("obsdeb.property.surveyType"),
            I18n.n("obsdeb.property.surveyType.tip"),
            ObsdebSurveyType.class,
            "capitalize");

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> START_DATE = ObsdebColumnIdentifier.newId(
            "startDate",
            I18n.n("obsdeb.property.startDateTime"),
            I18n.n("obsdeb.property.startDateTime.tip"),
            Date.class);

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> END_DATE = ObsdebColumnIdentifier.newId(
            "endDate",
            I18n.n("obsdeb.property.endDateTime"),
            I18n.n("obsdeb.property.endDateTime.tip"),
            Date.class);

    /**
     * Takes its property name from the row model constant, matching the derived getDuration getter
     * that computes minutes from the start and end dates; no stored field backs this column.
     */
    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> DURATION = ObsdebColumnIdentifier.newId(
            ObservationHistoryRowModel.PROPERTY_DURATION,
            I18n.n("obsdeb.property.duration"),
            I18n.n("obsdeb.property.duration.tip"),
            Integer.class);

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> LOCATION = ObsdebColumnIdentifier.newId(
            "location",
            I18n.n("obsdeb.property.landingLocation"),
            I18n.n("obsdeb.property.landingLocation.tip"),
            LocationDTO.class);

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> OBSERVERS = ObsdebColumnIdentifier.newId(
            "observers",
            I18n.n("obsdeb.property.observers"),
            I18n.n("obsdeb.property.observers.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> RECORDER_PERSON = ObsdebColumnIdentifier.newId(
            "recorderPerson",
            I18n.n("obsdeb.property.recorderPerson"),
            I18n.n("obsdeb.property.recorderPerson.tip"),
            PersonDTO.class);

    /**
     * VESSEL and VESSEL_REGISTRATION_CODE both read the same vessel property and differ only in
     * their label keys and the trailing string given to newId ("onlyName" versus
     * "vesselRegistrationCode"), so one VesselDTO feeds two columns.
     */
    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> VESSEL = ObsdebColumnIdentifier.newId(
            "vessel",
            I18n.n("obsdeb.property.vessel"),
            I18n.n("obsdeb.property.vessel.tip"),
            VesselDTO.class,
            "onlyName");

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> VESSEL_REGISTRATION_CODE = ObsdebColumnIdentifier.newId(
            "vessel",
            I18n.n("obsdeb.property.registrationCode"),
            I18n.n("obsdeb.property.registrationCode.tip"),
            VesselDTO.class,
            "vesselRegistrationCode");

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> SAMPLING_STRATA_REF = ObsdebColumnIdentifier.newId(
            "samplingStrataRef",
            I18n.n("obsdeb.property.strata"),
            I18n.n("obsdeb.property.strata.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> COMMENT = ObsdebColumnIdentifier.newId(
            "comment",
            I18n.n("obsdeb.property.comment"),
            I18n.n("obsdeb.property.comment.tip"),
            String.class);

    /**
     * Bound to the derived combined property, whose value joins the status and the survey type
     * label with '|'; the row's setter for it stores nothing.
     */
    public static final ObsdebColumnIdentifier<ObservationHistoryRowModel> SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE = ObsdebColumnIdentifier.newId(
            ObservationHistoryRowModel.PROPERTY_SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE,
            I18n.n("obsdeb.property.synchronizationStatus.short"),
            I18n.n("obsdeb.property.synchronizationStatus.tip"),
            String.class);


    public ObservationHistoryTableModel(TableColumnModelExt columnModel) {
        super(columnModel, false, false);
    }

    /**
     * Returns a new, unfilled row on each call, so no two rows share a row model.
     */
    @Override
    public ObservationHistoryRowModel createNewRow() {
        return new ObservationHistoryRowModel();
    }
}
