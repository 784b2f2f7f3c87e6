/*
 * Holds the activity screen's state: the vessel list and selection, the fishing-trip list and
 * selection, "previous" copies of those values, and the two child tab models. The selection
 * setters find the chosen item by code or id in the current list. Each selection or list setter
 * stores the replaced value in the matching previous field, but only when the value actually
 * differs. The handler also writes the previous fields directly before running its edit action.
 * modelAdjusting is a plain flag that fires no event; the handler's listeners read it to ignore
 * changes made during bulk updates.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar.CalendarUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.List;
import java.util.Objects;

public class ObservedActivityUIModel extends AbstractObsdebBeanUIModel<ObsdebEntity, ObservedActivityUIModel> {

    private List<VesselDTO> availableVessels;

    public final static String PROPERTY_VESSELS = "availableVessels";

    private VesselDTO selectedVessel;

    public final static String PROPERTY_SELECTED_VESSEL = "selectedVessel";

    private List<FishingTripDTO> availableFishingTrips;

    public final static String PROPERTY_FISHING_TRIPS = "availableFishingTrips";

    private FishingTripDTO selectedFishingTrip;

    public final static String PROPERTY_SELECTED_FISHING_TRIP = "selectedFishingTrip";

    /**
     * Written by setSelectedVessel when the vessel changes, and set directly by the handler.
     */
    private String previousVesselCode;

    private Integer previousFishingTripId;

    /**
     * Written by setAvailableFishingTrips when the list changes, and set directly by the handler.
     */
    private List<FishingTripDTO> previousFishingTrips;

    private LandingUIModel landingUIModel;

    private CalendarUIModel calendarUIModel;

    /**
     * Not a bound property: changing it notifies nobody, and listeners must poll it.
     */
    private boolean modelAdjusting;

    public ObservedActivityUIModel() {
        super(null, null);
    }

    @Override
    protected ObsdebEntity newBean() {
        // Not used
        return null;
    }

    public List<VesselDTO> getAvailableVessels() {
        return availableVessels;
    }

    public void setAvailableVessels(List<VesselDTO> availableVessels) {
        this.availableVessels = availableVessels;
        firePropertyChange(PROPERTY_VESSELS, null, availableVessels);
    }

    public VesselDTO getSelectedVessel() {
        return selectedVessel;
    }

    public String getSelectedVesselCode() {
        return getSelectedVessel() == null ? null : getSelectedVessel().getCode();
    }

    /**
     * Example: changing from vessel A to vessel B stores A's code as previous, while setting A
     * again leaves the previous code unchanged. The event is fired on every call, with null as the
     * old value.
     */
    public void setSelectedVessel(VesselDTO selectedVessel) {
        VesselDTO oldValue = getSelectedVessel();
        this.selectedVessel = selectedVessel;
        if (!Objects.equals(oldValue, selectedVessel)) {
            setPreviousVesselCode(oldValue == null ? null : oldValue.getCode());
        }
        firePropertyChange(PROPERTY_SELECTED_VESSEL, null, this.selectedVessel);
    }

    /**
     * A code not found in the list, or a null list, leaves the current selection as it is rather
     * than clearing it. Only a null code clears the selection.
     */
    public void setSelectedVesselCode(String code) {
        if (code == null) {
            setSelectedVessel(null);
        } else if (availableVessels != null) {
            for (VesselDTO v : availableVessels) {
                if (code.equals(v.getCode())) {
                    setSelectedVessel(v);
                    break;
                }
            }
        }
    }

    public List<FishingTripDTO> getAvailableFishingTrips() {
        return availableFishingTrips;
    }

    /**
     * Objects.equals compares the lists element by element, so reloading an equal list keeps the
     * earlier previous value.
     */
    public void setAvailableFishingTrips(List<FishingTripDTO> availableFishingTrips) {
        List<FishingTripDTO> oldValue = getAvailableFishingTrips();
        this.availableFishingTrips = availableFishingTrips;
        if (!Objects.equals(oldValue, availableFishingTrips)) {
            setPreviousFishingTrips(oldValue);
        }
        firePropertyChange(PROPERTY_FISHING_TRIPS, null, availableFishingTrips);
    }

    public FishingTripDTO getSelectedFishingTrip() {
        return selectedFishingTrip;
    }

    public Integer getSelectedFishingTripId() {
        return getSelectedFishingTrip() == null ? null : getSelectedFishingTrip().getId();
    }

    /**
     * Unlike the other setters, this event carries the real old value. The second event publishes
     * the id for listeners bound to the id property.
     */
    public void setSelectedFishingTrip(FishingTripDTO selectedFishingTrip) {
        FishingTripDTO oldValue = getSelectedFishingTrip();
        this.selectedFishingTrip = selectedFishingTrip;
        if (!Objects.equals(oldValue, selectedFishingTrip)) {
            setPreviousFishingTripId(oldValue == null ? null : oldValue.getId());
        }
        firePropertyChange(PROPERTY_SELECTED_FISHING_TRIP, oldValue, selectedFishingTrip);
        firePropertyChange("selectedFishingTripId", null, getSelectedFishingTripId()); // the delete button listens to it
    }

    /**
     * Matches by Integer.equals, so ids are compared by value. An id missing from the list, or a
     * null list, leaves the selection unchanged.
     */
    public void setSelectedFishingTripId(Integer id) {
        if (id == null) {
            setSelectedFishingTrip(null);
        } else if (availableFishingTrips != null) {
            for (FishingTripDTO fishingTrip : availableFishingTrips) {
                if (id.equals(fishingTrip.getId())) {
                    setSelectedFishingTrip(fishingTrip);
                    break;
                }
            }
        }
    }

    public String getPreviousVesselCode() {
        return previousVesselCode;
    }

    public void setPreviousVesselCode(String previousVesselCode) {
        this.previousVesselCode = previousVesselCode;
    }

    public Integer getPreviousFishingTripId() {
        return previousFishingTripId;
    }

    public void setPreviousFishingTripId(Integer previousFishingTripId) {
        this.previousFishingTripId = previousFishingTripId;
    }

    public List<FishingTripDTO> getPreviousFishingTrips() {
        return previousFishingTrips;
    }

    public void setPreviousFishingTrips(List<FishingTripDTO> previousFishingTrips) {
        this.previousFishingTrips = previousFishingTrips;
    }

    public LandingUIModel getLandingUIModel() {
        return landingUIModel;
    }

    public void setLandingUIModel(LandingUIModel landingUIModel) {
        this.landingUIModel = landingUIModel;
    }

    public CalendarUIModel getCalendarUIModel() {
        return calendarUIModel;
    }

    public void setCalendarUIModel(CalendarUIModel calendarUIModel) {
        this.calendarUIModel = calendarUIModel;
    }

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    /**
     * The handler brackets each bulk update with true and then false. Leaving it true would mute
     * both selection listeners.
     */
    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }
}
