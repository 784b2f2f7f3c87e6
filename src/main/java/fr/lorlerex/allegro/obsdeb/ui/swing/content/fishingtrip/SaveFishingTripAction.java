package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.EditLandingAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the fishing trip of the form (a new one is created for the selected vessel of the
 * activity screen) and makes it the selected trip; then the trip list of the activity screen is
 * refreshed and, unless told otherwise, the landing is read again (its tabs follow the trip).
 */
public class SaveFishingTripAction extends AbstractSaveAction<FishingTripUIModel, FishingTripUI, FishingTripUIHandler> {

    public SaveFishingTripAction(FishingTripUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.fishingTrip.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getModel().isValid();
    }

    @Override
    public void doAction() throws Exception {
        FishingTripDTO fishingTrip = getModel().toBean();
        if (fishingTrip.getVessel() == null) {
            VesselDTO vessel = getActivityHandler() == null ? null : getActivityHandler().getModel().getSelectedVessel();
            fishingTrip.setVessel(vessel);
        }
        getContext().saveFishingTrip(fishingTrip);
        getModel().setId(fishingTrip.getId());
        getModel().setVessel(fishingTrip.getVessel());
        getModel().setSynchronizationStatus(fishingTrip.getSynchronizationStatus());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getModel().setModify(false);
        sendMessage(t("obsdeb.flash.info.fishingTripSaved", decorate(getModel().getVessel())));

        ObservedActivityUIHandler activityHandler = getActivityHandler();
        if (activityHandler != null) {
            // the list shows the new trip (selected: it is the context's trip now)
            activityHandler.refreshFishingTripList();
            activityHandler.forceRedrawFishingTripIcon();
        }
        if (mustReloadAfterSave()) {
            EditLandingAction editLandingAction = getActionFactory().createLogicAction(
                    getHandler().getLandingUIHandler(), EditLandingAction.class);
            editLandingAction.setCheckPreviousEdit(false);
            getActionEngine().runInternalAction(editLandingAction);
        }
    }

    protected ObservedActivityUIHandler getActivityHandler() {
        return getHandler().getLandingUIHandler() == null ? null
                : getHandler().getLandingUIHandler().getObservedActivityUIHandler();
    }
}
