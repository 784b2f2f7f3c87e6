/*
 * Loads the fishing trip held by the context into the edit screen's model, after asking the user
 * what to do with pending edits. prepareAction guards unsaved changes, doAction fills the model
 * while it is flagged as adjusting and applies calendar-supplied defaults, and postSuccessAction
 * refreshes dependent widgets and re-registers validators. The createdFromCalendar flag carries
 * state from doAction to postSuccessAction and is reset in releaseAction.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class EditFishingTripAction extends AbstractEditAction<FishingTripUIModel, FishingTripUI, FishingTripUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(EditFishingTripAction.class);
    
    /**
     * Set in doAction for a new trip requested from the calendar; postSuccessAction then keeps the
     * model marked modified so the prefilled values count as unsaved.
     */
    private boolean createdFromCalendar;

    /**
     * Constructor.
     *
     * @param handler handler
     */
    public EditFishingTripAction(FishingTripUIHandler handler) {
        super(handler, true);
        
        setActionDescription(t("obsdeb.action.edit.fishingTrip.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveFishingTripAction((FishingTripUIHandler) getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();

        // Only a model with unsaved changes prompts: a valid one is offered saving, an invalid one
        // only cancelling its edits.
        if (canContinue && mustCheckPreviousEdit()) {
            if (getModel().isModify()) {
                if (getModel().isValid()) {
                    String message = null;
                    // For a new trip the create wording takes precedence over the save wording.
                    if (getModel().isCreate()) {
                        message = t("obsdeb.action.edit.fishingTrip.askSaveBeforeLeaving.createFishingTrip");

                    } else if (getModel().isModify()) {
                        message = t("obsdeb.action.edit.fishingTrip.askSaveBeforeLeaving.saveFishingTrip");

                    }
                    canContinue = askSaveBeforeLeaving(message);
                } else {
                    String message = t("obsdeb.action.edit.fishingTrip.askCancelEditBeforeLeaving.cancelFishingTrip");
                    canContinue = askCancelEditBeforeLeaving(message);
                }
            }
        }

        return canContinue;
    }
    
    @Override
    public void doAction() throws Exception {
        final FishingTripDTO fishingTrip = getContext().getFishingTrip();
        getModel().setModelAdjusting(true);
        getModel().fromBean(fishingTrip);
        getUI().getObserversList().getHandler().setSelected(getModel().getObservers());
        // The context's calendar request is honoured only when the loaded trip is new.
        createdFromCalendar = getModel().isCreate() && getContext().isNewFishingTripFromCalendar();
        if (createdFromCalendar) {
            // Start and end both take the calendar's end date, giving a zero-length trip the user
            // then adjusts.
            final Date date = getContext().getNewFishingTripEndDate();
            getModel().setStartDateTime(date);
            getModel().setEndDateTime(date);
            getModel().setMetier(getContext().getNewFishingTripMetiers());
            // Clears the calendar request so a later edit does not reapply these defaults.
            getContext().setNewFishingTripFromCalendar(null, null);
        }
        getHandler().populateMetierDoubleList();
        getModel().setModelAdjusting(false);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getModel().setModify(createdFromCalendar);
        getHandler().getLandingUIHandler().getObservedActivityUIHandler().forceRedrawFishingTripIcon();

        getUI().processDataBinding("durationLabel.text", true);

        VesselOwnerDTO vo = getContext().getVesselOwner();
        // Without a vessel owner in the context, a fixed translated label is shown instead.
        String voLabel = vo != null ? decorate(vo, "fullDescription") : t("obsdeb.fishingTrip.vesselOwner.null");
        getUI().getVesselOwner().setText(voLabel);

        getHandler().registerValidators();
    }

    @Override
    public void releaseAction() {
        super.releaseAction();
        // Reset so the next run starts without the previous calendar state.
        createdFromCalendar = false;
    }
    
}
