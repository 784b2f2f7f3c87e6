package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

/**
 * Saves the fishing trip, then goes on to its effort tab (or to its expenses tab when the trip
 * has no effort).
 */
public class SaveFishingTripAndContinueAction extends SaveFishingTripAction {

    public SaveFishingTripAndContinueAction(FishingTripUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        int nextTab = getModel().isNoEffort() ? 4 : 1;
        if (getHandler().getLandingUIHandler().getTabPanel().isEnabledAt(nextTab)) {
            getHandler().getLandingUIHandler().getTabPanel().setSelectedIndex(nextTab);
        }
    }
}
