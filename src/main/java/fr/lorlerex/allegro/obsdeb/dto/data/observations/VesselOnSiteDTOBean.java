/*
 * Stores each property of a vessel-on-site record in its own mutable field and exposes it through
 * the VesselOnSiteDTO accessors. Every setter takes the same three steps: remember the current
 * value, assign the argument, then hand both to the inherited firePropertyChange under the
 * property name, so each change is reported with its before and after values. No setter validates
 * or derives anything. The trip and calendar ids, edit statuses and synchronization statuses are
 * set independently, so keeping them consistent with each other is left to callers.
 * toStringProperties appends all seventeen fields after the inherited ones.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.observations;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.Date;

/**
 * Bean implementation of {@link VesselOnSiteDTO}: plain fields, each setter fires a property change.
 */
public class VesselOnSiteDTOBean extends AbstractObsdebBean implements VesselOnSiteDTO {

    /**
     * Fixed at 1. Java serialization checks this value when reading a stored instance, so changing
     * it makes earlier serialized beans unreadable.
     */
    private static final long serialVersionUID = 1L;

    protected VesselDTO vessel;
    protected Date latestObservationDate;
    /**
     * Null until set, so a fresh bean can tell an unknown answer (null) from an explicit false.
     * Callers unboxing it into a boolean get a NullPointerException while it is null.
     */
    protected Boolean hasRefusedObservation;
    protected Boolean hasInactiveCalendar;
    protected MetierDTO mainMetier;
    protected QualitativeValueDTO vesselSituation;
    protected EditStatus fishingTripEditStatus;
    protected EditStatus calendarEditStatus;
    /**
     * The Integer ids start as null, unlike the int fields rankOrder and fishingTripsNb, which
     * start at 0 and can never be null.
     */
    protected Integer fishingTripId;
    protected Integer calendarId;
    protected int rankOrder;
    protected String fishingTripSynchronizationStatus;
    protected String calendarSynchronizationStatus;
    protected String synchronizationStatus;
    protected int fishingTripsNb;
    /**
     * Both flags start false, so a new bean reports neither readeable nor writeable until they are
     * set explicitly.
     */
    protected boolean readeable;
    protected boolean writeable;

    @Override
    public VesselDTO getVessel() {
        return vessel;
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        VesselDTO oldValue = this.vessel;
        this.vessel = vessel;
        firePropertyChange("vessel", oldValue, vessel);
    }

    @Override
    public Date getLatestObservationDate() {
        return latestObservationDate;
    }

    @Override
    public void setLatestObservationDate(Date latestObservationDate) {
        // The Date reference is stored as given, not copied. A caller mutating that Date
        // afterwards changes this field without any event being fired.
        Date oldValue = this.latestObservationDate;
        this.latestObservationDate = latestObservationDate;
        firePropertyChange("latestObservationDate", oldValue, latestObservationDate);
    }

    @Override
    public Boolean getHasRefusedObservation() {
        return hasRefusedObservation;
    }

    @Override
    public void setHasRefusedObservation(Boolean hasRefusedObservation) {
        Boolean oldValue = this.hasRefusedObservation;
        this.hasRefusedObservation = hasRefusedObservation;
        firePropertyChange("hasRefusedObservation", oldValue, hasRefusedObservation);
    }

    @Override
    public Boolean getHasInactiveCalendar() {
        return hasInactiveCalendar;
    }

    @Override
    public void setHasInactiveCalendar(Boolean hasInactiveCalendar) {
        Boolean oldValue = this.hasInactiveCalendar;
        this.hasInactiveCalendar = hasInactiveCalendar;
        firePropertyChange("hasInactiveCalendar", oldValue, hasInactiveCalendar);
    }

    @Override
    public MetierDTO getMainMetier() {
        return mainMetier;
    }

    @Override
    public void setMainMetier(MetierDTO mainMetier) {
        MetierDTO oldValue = this.mainMetier;
        this.mainMetier = mainMetier;
        firePropertyChange("mainMetier", oldValue, mainMetier);
    }

    @Override
    public QualitativeValueDTO getVesselSituation() {
        return vesselSituation;
    }

    @Override
    public void setVesselSituation(QualitativeValueDTO vesselSituation) {
        QualitativeValueDTO oldValue = this.vesselSituation;
        this.vesselSituation = vesselSituation;
        firePropertyChange("vesselSituation", oldValue, vesselSituation);
    }

    @Override
    public EditStatus getFishingTripEditStatus() {
        return fishingTripEditStatus;
    }

    @Override
    public void setFishingTripEditStatus(EditStatus fishingTripEditStatus) {
        // The old value is read first so the event carries the status it replaces. Swapping these
        // lines would report the new status as both old and new.
        EditStatus oldValue = this.fishingTripEditStatus;
        this.fishingTripEditStatus = fishingTripEditStatus;
        firePropertyChange("fishingTripEditStatus", oldValue, fishingTripEditStatus);
    }

    @Override
    public EditStatus getCalendarEditStatus() {
        return calendarEditStatus;
    }

    @Override
    public void setCalendarEditStatus(EditStatus calendarEditStatus) {
        EditStatus oldValue = this.calendarEditStatus;
        this.calendarEditStatus = calendarEditStatus;
        firePropertyChange("calendarEditStatus", oldValue, calendarEditStatus);
    }

    @Override
    public Integer getFishingTripId() {
        return fishingTripId;
    }

    @Override
    public void setFishingTripId(Integer fishingTripId) {
        Integer oldValue = this.fishingTripId;
        this.fishingTripId = fishingTripId;
        firePropertyChange("fishingTripId", oldValue, fishingTripId);
    }

    @Override
    public Integer getCalendarId() {
        return calendarId;
    }

    @Override
    public void setCalendarId(Integer calendarId) {
        Integer oldValue = this.calendarId;
        this.calendarId = calendarId;
        firePropertyChange("calendarId", oldValue, calendarId);
    }

    @Override
    public int getRankOrder() {
        return rankOrder;
    }

    @Override
    public void setRankOrder(int rankOrder) {
        // For example, moving a vessel from rank 2 to rank 4 passes old 2 and new 4 to
        // firePropertyChange under rankOrder.
        int oldValue = this.rankOrder;
        this.rankOrder = rankOrder;
        firePropertyChange("rankOrder", oldValue, rankOrder);
    }

    @Override
    public String getFishingTripSynchronizationStatus() {
        return fishingTripSynchronizationStatus;
    }

    @Override
    public void setFishingTripSynchronizationStatus(String fishingTripSynchronizationStatus) {
        String oldValue = this.fishingTripSynchronizationStatus;
        this.fishingTripSynchronizationStatus = fishingTripSynchronizationStatus;
        firePropertyChange("fishingTripSynchronizationStatus", oldValue, fishingTripSynchronizationStatus);
    }

    @Override
    public String getCalendarSynchronizationStatus() {
        return calendarSynchronizationStatus;
    }

    @Override
    public void setCalendarSynchronizationStatus(String calendarSynchronizationStatus) {
        String oldValue = this.calendarSynchronizationStatus;
        this.calendarSynchronizationStatus = calendarSynchronizationStatus;
        firePropertyChange("calendarSynchronizationStatus", oldValue, calendarSynchronizationStatus);
    }

    @Override
    public String getSynchronizationStatus() {
        return synchronizationStatus;
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        String oldValue = this.synchronizationStatus;
        this.synchronizationStatus = synchronizationStatus;
        // Sets only the record-level status. The fishing-trip and calendar synchronization
        // statuses are separate fields and stay unchanged.
        firePropertyChange("synchronizationStatus", oldValue, synchronizationStatus);
    }

    @Override
    public int getFishingTripsNb() {
        return fishingTripsNb;
    }

    @Override
    public void setFishingTripsNb(int fishingTripsNb) {
        int oldValue = this.fishingTripsNb;
        this.fishingTripsNb = fishingTripsNb;
        firePropertyChange("fishingTripsNb", oldValue, fishingTripsNb);
    }

    @Override
    public boolean isReadeable() {
        return readeable;
    }

    @Override
    public void setReadeable(boolean readeable) {
        boolean oldValue = this.readeable;
        this.readeable = readeable;
        // The event name readeable matches the isReadeable and setReadeable accessors exactly.
        // Renaming the accessors without changing this string would report changes under a name
        // that no longer matches the property.
        firePropertyChange("readeable", oldValue, readeable);
    }

    @Override
    public boolean isWriteable() {
        return writeable;
    }

    @Override
    public void setWriteable(boolean writeable) {
        boolean oldValue = this.writeable;
        this.writeable = writeable;
        firePropertyChange("writeable", oldValue, writeable);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Inherited properties are written first, then these seventeen fields in declaration
        // order, with the primitive ints and booleans also passed to ref.
        super.toStringProperties(helper);
        helper.add("vessel", ref(vessel));
        helper.add("latestObservationDate", ref(latestObservationDate));
        helper.add("hasRefusedObservation", ref(hasRefusedObservation));
        helper.add("hasInactiveCalendar", ref(hasInactiveCalendar));
        helper.add("mainMetier", ref(mainMetier));
        helper.add("vesselSituation", ref(vesselSituation));
        helper.add("fishingTripEditStatus", ref(fishingTripEditStatus));
        helper.add("calendarEditStatus", ref(calendarEditStatus));
        helper.add("fishingTripId", ref(fishingTripId));
        helper.add("calendarId", ref(calendarId));
        helper.add("rankOrder", ref(rankOrder));
        helper.add("fishingTripSynchronizationStatus", ref(fishingTripSynchronizationStatus));
        helper.add("calendarSynchronizationStatus", ref(calendarSynchronizationStatus));
        helper.add("synchronizationStatus", ref(synchronizationStatus));
        helper.add("fishingTripsNb", ref(fishingTripsNb));
        helper.add("readeable", ref(readeable));
        helper.add("writeable", ref(writeable));
    }
}
