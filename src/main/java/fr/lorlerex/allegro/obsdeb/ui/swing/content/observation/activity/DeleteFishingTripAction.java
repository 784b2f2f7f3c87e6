/*
 * Deletes the fishing trip selected on the activity screen once the user confirms, then refreshes
 * the trip list and reloads the activity.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * The action used to delete a fishingTrip.
 */
public class DeleteFishingTripAction extends AbstractObsdebAction<ObservedActivityUIModel, ObservedActivityUI, ObservedActivityUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(DeleteFishingTripAction.class);

    public DeleteFishingTripAction(ObservedActivityUIHandler handler) {

        super(handler, false);

        setActionDescription(I18n.t("obsdeb.action.delete.fishingTrip.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        // A false result from the parent preparation stops the run before the selection is
        // checked.
        if (!super.prepareAction()) {

            return false;
        }

        // Without a selected id, only a warning is logged and the run stops before any dialog is
        // shown.
        if (getModel().getSelectedFishingTripId() == null) {

            log.warn("no fishing trip selected");

            return false;
        }

        // The guard skips building the message string when debug logging is off.
        if (log.isDebugEnabled()) {

            log.debug("fishing trip to delete : " + getModel().getSelectedFishingTripId());
        }

        // On demande une validation de l'utilisateur.
        return askBeforeDelete(I18n.t("obsdeb.action.delete.fishingTrip.title"), I18n.t("obsdeb.action.delete.fishingTrip.message"));

    }

    @Override
    public void doAction() throws Exception {

        // The selected id is read from the model again here, not kept from prepareAction.
        getContext().deleteFishingTrip(getModel().getSelectedFishingTripId());
    }

    @Override
    public void postSuccessAction() {

        super.postSuccessAction();

        getHandler().refreshFishingTripList();

        getHandler().loadActivity();
    }

}
