package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.data.FishingTripService;
import fr.lorlerex.allegro.obsdeb.service.data.LandingService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Objects;

/**
 * The data the screens work on for the selected survey and fishing trip of the
 * {@link ObsdebUIContext}: the fishing trip with its effort lines, landed catches and packets,
 * overall sale and overall expense, each read once from the services and kept until the trip
 * changes or {@link #resetLocalCache()}.
 * <p>
 * Bound property: {@value #PROPERTY_FISHING_OPERATION_GROUP}, fired when the effort lines of the
 * trip change (saved or read again).
 */
public class ObsdebDataContext {

    public static final String PROPERTY_FISHING_OPERATION_GROUP = "fishingOperationGroup";

    private final ObsdebUIContext context;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /** The trip id the cached values belong to. */
    private Integer cachedFishingTripId;

    private FishingTripDTO fishingTrip;

    private List<FishingOperationGroupDTO> fishingOperationGroups;

    private List<LandedCatchDTO> landedCatches;

    private List<LandedPacketDTO> landedPackets;

    private OverallSaleDTO overallSale;

    private boolean overallSaleRead;

    private GenericOverallExpenseDTO overallExpense;

    private boolean overallExpenseRead;

    public ObsdebDataContext(ObsdebUIContext context) {
        this.context = context;
    }

    protected FishingTripService getFishingTripService() {
        return ObsdebServiceLocator.instance().getFishingTripService();
    }

    protected LandingService getLandingService() {
        return ObsdebServiceLocator.instance().getLandingService();
    }

    public ObsdebSurveyType getSurveyType() {
        return context.getSurveyType();
    }

    public boolean isFishingTripFilled() {
        return context.isFishingTripFilled();
    }

    public Integer getFishingTripId() {
        return context.getFishingTripId();
    }

    // --- synchro ---

    /** The person id of the signed-in user (the recorder of the data), null when no one is signed in. */
    public Integer getRecorderPersonId() {
        fr.lorlerex.allegro.obsdeb.security.ObsdebUser user = fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper.getObsdebUser();
        return user == null || user.getPerson() == null ? null : user.getPerson().getId();
    }

    /** The selected fishing trip, null when none is selected (or it does not exist). */
    public synchronized FishingTripDTO getFishingTrip() {
        checkCache();
        if (fishingTrip == null && cachedFishingTripId != null) {
            fishingTrip = getFishingTripService().getFishingTripById(cachedFishingTripId);
        }
        return fishingTrip;
    }

    /** The effort lines of the selected trip (empty when no trip is selected). */
    public synchronized List<FishingOperationGroupDTO> getFishingOperationGroups() {
        checkCache();
        if (fishingOperationGroups == null) {
            fishingOperationGroups = getFishingTripService().getFishingOperationGroup(cachedFishingTripId);
        }
        return fishingOperationGroups;
    }

    /** The landed catches of the selected trip, with their effort lines. */
    public synchronized List<LandedCatchDTO> getLandedCatches() {
        checkCache();
        if (landedCatches == null) {
            landedCatches = getLandingService().getLandedCatches(cachedFishingTripId, getFishingOperationGroups());
        }
        return landedCatches;
    }

    /** The landed packets of the selected trip, with their effort lines. */
    public synchronized List<LandedPacketDTO> getLandedPackets() {
        checkCache();
        if (landedPackets == null) {
            landedPackets = getLandingService().getLandedPackets(cachedFishingTripId, getFishingOperationGroups());
        }
        return landedPackets;
    }

    /** The overall sale of the selected trip, null when none was entered. */
    public synchronized OverallSaleDTO getOverallSale() {
        checkCache();
        if (!overallSaleRead) {
            overallSale = getLandingService().getOverallSale(cachedFishingTripId);
            overallSaleRead = true;
        }
        return overallSale;
    }

    /** The overall expense of the selected trip, null when none was entered. */
    public synchronized GenericOverallExpenseDTO getOverallExpense() {
        checkCache();
        if (!overallExpenseRead) {
            overallExpense = getLandingService().getOverallExpense(cachedFishingTripId);
            overallExpenseRead = true;
        }
        return overallExpense;
    }

    /** Reads the selected trip itself again on next use (its data are kept). */
    public synchronized void resetFishingTrip() {
        fishingTrip = null;
    }

    /** Reads the effort lines (and what points to them: catches, packets) again on next use. */
    public void resetFishingOperationGroups() {
        synchronized (this) {
            fishingOperationGroups = null;
            landedCatches = null;
            landedPackets = null;
        }
        // the listeners update the UI
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            pcs.firePropertyChange(PROPERTY_FISHING_OPERATION_GROUP, null, null);
        } else {
            javax.swing.SwingUtilities.invokeLater(() -> pcs.firePropertyChange(PROPERTY_FISHING_OPERATION_GROUP, null, null));
        }
    }

    public synchronized void resetLandedCatches() {
        landedCatches = null;
    }

    public synchronized void resetLandedPackets() {
        landedPackets = null;
    }

    public synchronized void resetOverallSale() {
        overallSale = null;
        overallSaleRead = false;
    }

    public synchronized void resetOverallExpense() {
        overallExpense = null;
        overallExpenseRead = false;
    }

    /** Reads every cached value again on next use. */
    public void resetLocalCache() {
        synchronized (this) {
            fishingTrip = null;
            landedCatches = null;
            landedPackets = null;
            overallSale = null;
            overallSaleRead = false;
            overallExpense = null;
            overallExpenseRead = false;
        }
        resetFishingOperationGroups();
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    /** Forgets the cached values when the selected trip changed. */
    private void checkCache() {
        Integer fishingTripId = context.getFishingTripId();
        if (!Objects.equals(fishingTripId, cachedFishingTripId)) {
            cachedFishingTripId = fishingTripId;
            fishingTrip = null;
            fishingOperationGroups = null;
            landedCatches = null;
            landedPackets = null;
            overallSale = null;
            overallSaleRead = false;
            overallExpense = null;
            overallExpenseRead = false;
            // the effort lines are those of another trip now: the listeners update the UI
            javax.swing.SwingUtilities.invokeLater(() -> pcs.firePropertyChange(PROPERTY_FISHING_OPERATION_GROUP, null, null));
        }
    }
}
