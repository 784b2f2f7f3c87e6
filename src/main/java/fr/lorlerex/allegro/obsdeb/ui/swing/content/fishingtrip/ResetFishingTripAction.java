package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Drops the changes of the fishing trip form (after a confirmation) and shows the trip as
 * saved again (a new trip: an empty form).
 */
public class ResetFishingTripAction extends AbstractObsdebAction<FishingTripUIModel, FishingTripUI, FishingTripUIHandler> {

    public ResetFishingTripAction(FishingTripUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.reset.fishingTrip.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && askBeforeReset(t("obsdeb.action.reset.fishingTrip.title"),
                t("obsdeb.action.reset.fishingTrip.message"));
    }

    @Override
    public void doAction() throws Exception {
        // the trip is read again from the database
        getContext().resetCachedFishingTrip();
        EditFishingTripAction editAction = new EditFishingTripAction(getHandler());
        editAction.setCheckPreviousEdit(false);
        getActionEngine().runInternalAction(editAction);
    }
}
