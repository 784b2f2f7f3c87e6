package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

/**
 * Saves the fishing trip, then selects the next trip of the vessel in the activity screen (the
 * first one after the last).
 */
public class SaveFishingTripAndNextAction extends SaveFishingTripAction {

    public SaveFishingTripAndNextAction(FishingTripUIHandler handler) {
        super(handler);
        // the next trip's selection reads the landing again
        setReloadAfterSave(false);
    }

    @Override
    public void postSuccessAction() {
        setReloadAfterSave(false);
        super.postSuccessAction();
        if (getActivityHandler() != null) {
            getActivityHandler().selectNextFishingTrip();
        }
    }
}
