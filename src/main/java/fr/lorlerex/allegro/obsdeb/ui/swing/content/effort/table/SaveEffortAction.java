/*
 * Saves all fishing operation groups shown in the effort table, then posts a confirmation message,
 * optionally reloads the landing's efforts, and forces the fishing trip icon to redraw.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.EditLandingAction;

import java.util.List;

import static org.nuiton.i18n.I18n.t;

public class SaveEffortAction extends AbstractSaveAction<EffortTableUIModel, EffortTableUI, EffortTableUIHandler> {

    /**
     * Constructor.
     *
     * @param handler Handler of UI.
     */
    public SaveEffortAction(EffortTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.effort.title"));
    }

    /**
     * Passes the model's whole bean list to the context in one call, so rows that were not edited
     * are saved too.
     */
    @Override
    public void doAction() throws Exception {

        // Get all operationGroup (to save all)
        List<FishingOperationGroupDTO> operationGroups = getModel().getBeans();

        // save
        getContext().saveFishingOperationGroup(operationGroups);
    }

    @Override
    public void postSuccessAction() {
        // Runs the base success handling first, before the message, the reload and the icon
        // redraw.
        super.postSuccessAction();

        // add flash message
        sendMessage(t("obsdeb.flash.info.effortsSaved"));

        // reload the landing, efforts only
        if (mustReloadAfterSave()) {
            // The reload runs only when mustReloadAfterSave allows it. It builds an
            // EditLandingAction on the landing handler, limits it to efforts, and runs it as an
            // internal action; the icon redraw after it happens whether or not this runs.
            EditLandingAction editLandingAction = getActionFactory().createLogicAction(
                    getHandler().getParentHandler().getLandingUIHandler(),
                    EditLandingAction.class);
            editLandingAction.setFromEffortOnly(true);
            getActionEngine().runInternalAction(editLandingAction);
        }

        // force to redraw fishing trip icon
        getHandler().getParentHandler().getLandingUIHandler().getObservedActivityUIHandler().forceRedrawFishingTripIcon();

    }

}
