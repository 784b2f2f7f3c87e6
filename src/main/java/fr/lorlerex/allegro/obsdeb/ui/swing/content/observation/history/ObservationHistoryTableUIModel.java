/*
 * Holds the search criteria of the observation history screen. Free-text fields cover vessel,
 * registration, surveyer, recorder, plan reference and landing location. A start and end date,
 * boolean check-box flags for synchronization state and data type, and a showVessels switch
 * complete the criteria. Each setter reads the old value, stores the new one and fires a property
 * change under its PROPERTY_ constant, so listeners see every change together with its previous
 * value. Both dates are truncated to the minute before they are stored, and the table rows are
 * ObservationHistoryRowModel objects, given to the base class by type.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class ObservationHistoryTableUIModel extends AbstractObsdebTableUIModel<RecordedItemHistoryDTO, ObservationHistoryRowModel, ObservationHistoryTableUIModel> {

    /**
     * Property names passed to firePropertyChange; listeners must register for these exact
     * strings, for example "synchronized" for the synchronized state flag.
     */
    public static final String PROPERTY_SHOW_VESSELS = "showVessels";
    /**
     * Every boolean flag starts false, the same value the reset action writes back.
     */
    private boolean showVessels;

    /**
     * Text criteria start null, the same value the reset action writes back.
     */
    private String vesselCode;
    public static final String PROPERTY_vesselCode = "vesselCode";

    private String registrationId;
    public static final String PROPERTY_registrationId = "registrationId";

    private String surveyer;
    public static final String PROPERTY_surveyer = "surveyer";

    private String recorder;
    public static final String PROPERTY_recorder = "recorder";

    private String planRef;
    public static final String PROPERTY_planRef = "planRef";

    private String landingLocation;
    public static final String PROPERTY_landingLocation = "landingLocation";

    private Date startDate;
    public static final String PROPERTY_startDate = "startDate";

    private Date endDate;
    public static final String PROPERTY_endDate = "endDate";

    public static final String PROPERTY_State_Synchronized = "synchronized";
    private boolean stateSynchronized;

    public static final String PROPERTY_State_RSynchronized = "rSynchronized";
    private boolean stateRSynchronized;

    public static final String PROPERTY_State_Edited = "edited";
    private boolean stateEdited;

    public static final String PROPERTY_DataType_Observation = "observation";
    private boolean dataTypeObservation;

    public static final String PROPERTY_DataType_phoneSurvey = "phoneSurvey";
    private boolean dataTypePhoneSurvey;

    public static final String PROPERTY_DataType_opportunisticSurvey = "opportunisticSurvey";
    private boolean dataTypeOpportunisticSurvey;

    /**
     * Unlike the row model, no binders are given, since this model has no bean of its own to copy
     * from or to.
     */
    public ObservationHistoryTableUIModel() {
        super(ObservationHistoryRowModel.class, null, null);
    }

    /**
     * Returns null rather than creating a bean, because this model carries filter values only.
     */
    @Override
    protected RecordedItemHistoryDTO newBean() {
        return null;
    }

    public boolean isShowVessels() {
        return showVessels;
    }

    public void setShowVessels(boolean showVessels) {
        // The old value is captured before the assignment so the event reports the transition, for
        // example false to true.
        boolean oldValue = isShowVessels();
        this.showVessels = showVessels;
        firePropertyChange(PROPERTY_SHOW_VESSELS, oldValue, showVessels);
    }

    public String getVesselCode() {
        return vesselCode;
    }

    public void setVesselCode(String vesselCode) {
        String oldValue = getVesselCode();
        this.vesselCode = vesselCode;
        firePropertyChange(PROPERTY_vesselCode, oldValue, vesselCode);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        String oldValue = getRegistrationId();
        this.registrationId = registrationId;
        firePropertyChange(PROPERTY_registrationId, oldValue, registrationId);
    }

    public String getSurveyer() {
        return surveyer;
    }

    public void setSurveyer(String surveyer) {
        String oldValue = getSurveyer();
        this.surveyer = surveyer;
        firePropertyChange(PROPERTY_surveyer, oldValue, surveyer);
    }

    public String getRecorder() {
        return recorder;
    }

    public void setRecorder(String recorder) {
        String oldValue = getRecorder();
        this.recorder = recorder;
        firePropertyChange(PROPERTY_recorder, oldValue, recorder);
    }

    public String getPlanRef() {
        return planRef;
    }

    public void setPlanRef(String planRef) {
        String oldValue = getPlanRef();
        this.planRef = planRef;
        firePropertyChange(PROPERTY_planRef, oldValue, planRef);
    }

    public String getLandingLocation() {
        return landingLocation;
    }

    public void setLandingLocation(String landingLocation) {
        String oldValue = getLandingLocation();
        this.landingLocation = landingLocation;
        firePropertyChange(PROPERTY_landingLocation, oldValue, landingLocation);
    }

    public boolean isStateSynchronized() {
        return stateSynchronized;
    }

    public boolean isStateRSynchronized() {
        return stateRSynchronized;
    }

    public boolean isStateEdited() {
        return stateEdited;
    }

    public boolean isDataTypeObservation() {
        return dataTypeObservation;
    }

    public boolean isDataTypePhoneSurvey() {
        return dataTypePhoneSurvey;
    }

    public boolean isDataTypeOpportunisticSurvey() {
        return dataTypeOpportunisticSurvey;
    }


    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Drops seconds and milliseconds with commons-lang DateUtils.truncate, so 10:42:37.500 becomes
     * 10:42:00.000, while null skips truncation and clears the criterion. The event carries the
     * truncated value, not the argument as passed.
     */
    public void setStartDate(Date date) {
        if (date != null) {
            date = DateUtils.truncate(date, Calendar.MINUTE);
        }
        Date oldValue = getStartDate();
        startDate = date;
        firePropertyChange(PROPERTY_startDate, oldValue, date);
    }

    /**
     * Same minute truncation as setStartDate, keeping both bounds at the same precision.
     */
    public void setEndDate(Date date) {
        if (date != null) {
            date = DateUtils.truncate(date, Calendar.MINUTE);
        }
        Date oldValue = getEndDate();
        endDate = date;
        firePropertyChange(PROPERTY_endDate, oldValue, date);
    }

    /**
     * The three state flags and the three data type flags below follow one pattern: capture the
     * old value, assign, then fire under their own constant.
     */
    public void setStateSynchronized(boolean stateSynchronized) {
        boolean oldValue=isStateSynchronized();
        this.stateSynchronized=stateSynchronized;
        firePropertyChange(PROPERTY_State_Synchronized, oldValue, stateSynchronized);
    }
    public void setStateRSynchronized(boolean stateRSynchronized) {
        boolean oldValue=isStateRSynchronized();
        this.stateRSynchronized=stateRSynchronized;
        firePropertyChange(PROPERTY_State_RSynchronized, oldValue, stateRSynchronized);
    }
    public void setStateEdited(boolean stateEdited) {
        boolean oldValue=isStateEdited();
        this.stateEdited=stateEdited;
        firePropertyChange(PROPERTY_State_Edited, oldValue, stateEdited);
    }

    public void setDataTypeObservation(boolean dataTypeObservation) {
        boolean oldValue=isDataTypeObservation();
        this.dataTypeObservation = dataTypeObservation;
        firePropertyChange(PROPERTY_DataType_Observation, oldValue, dataTypeObservation);
    }

    public void setDataTypePhoneSurvey(boolean dataTypePhoneSurvey) {
        boolean oldValue=isDataTypePhoneSurvey();
        this.dataTypePhoneSurvey = dataTypePhoneSurvey;
        firePropertyChange(PROPERTY_DataType_phoneSurvey, oldValue, dataTypePhoneSurvey);
    }

    public void setDataTypeOpportunisticSurvey(boolean dataTypeOpportunisticSurvey) {
        boolean oldValue=isDataTypeOpportunisticSurvey();
        this.dataTypeOpportunisticSurvey = dataTypeOpportunisticSurvey;
        firePropertyChange(PROPERTY_DataType_opportunisticSurvey, oldValue, dataTypeOpportunisticSurvey);
    }

    /**
     * Lists each criterion field with its current value in declaration order, and dates appear in
     * Date.toString form.
     */
    @Override
    public String toString() {
        return "ObservationHistoryTableUIModel{" +
                "showVessels=" + showVessels +
                ", vesselCode='" + vesselCode + '\'' +
                ", registrationId='" + registrationId + '\'' +
                ", surveyer='" + surveyer + '\'' +
                ", recorder='" + recorder + '\'' +
                ", planRef='" + planRef + '\'' +
                ", landingLocation='" + landingLocation + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", stateSynchronized=" + stateSynchronized +
                ", stateRSynchronized=" + stateRSynchronized +
                ", stateEdited=" + stateEdited +
                ", dataTypeObservation=" + dataTypeObservation +
                ", dataTypePhoneSurvey=" + dataTypePhoneSurvey +
                ", dataTypeOpportunisticSurvey=" + dataTypeOpportunisticSurvey +
                '}';
    }
}
