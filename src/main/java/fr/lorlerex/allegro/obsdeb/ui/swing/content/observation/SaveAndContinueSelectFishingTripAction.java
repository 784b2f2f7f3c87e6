package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

/**
 * Saves the fishing trip made from the chosen one (see {@link SaveSelectFishingTripAction}), then
 * goes back to the observed vessels tables, read again to show the new trip.
 */
public class SaveAndContinueSelectFishingTripAction extends SaveSelectFishingTripAction {

    public SaveAndContinueSelectFishingTripAction(ObservationUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().showObservedVesselsTables();
        getHandler().refreshObservedLocationList();
        getHandler().reloadObservedLocation();
    }
}
