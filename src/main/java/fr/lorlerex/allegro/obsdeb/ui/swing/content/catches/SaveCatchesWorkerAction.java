/*
 * Saves the tree table's valid rows through the context. If the context reports a change, or
 * forceDirty is set, it shows a message, clears the modify flags, updates sales and reloads the
 * landing from the catches. When reloadCatches is set it then runs EditCatchesAction. Both flags
 * are reset in disposeAction, failures are rethrown wrapped in ObsdebTechnicalException, and
 * doneAction redraws the fishing trip icon.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import com.google.common.base.Predicate;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebWorkerAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.EditLandingAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Worker lancé par {@link SaveCatchesAction}.
 */
public class SaveCatchesWorkerAction extends AbstractObsdebWorkerAction<CatchesUIModel,CatchesUI,CatchesUIHandler> {
    
    /** Logger. */
    private static final Log log =
            LogFactory.getLog(SaveCatchesWorkerAction.class);

    /**
     * When true, the post-save steps run even if the context reports that nothing was saved.
     */
    private boolean forceDirty = false;

    /**
     * Set by SaveCatchesAction from mustReloadAfterSave.
     */
    private boolean reloadCatches = false;

    public SaveCatchesWorkerAction(CatchesUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.save.catches.title"));
    }

    public void setForceDirty(boolean forceDirty) {
        this.forceDirty = forceDirty;
    }

    public void setReloadCatches(boolean reloadCatches) {
        this.reloadCatches = reloadCatches;
    }

    @Override
    public void executeAndWait() throws Exception {
        // Runs execute() in place on the calling thread.
        execute();
    }

    @Override
    public boolean initAction() throws Exception {
        return true;
    }

    @Override
    public void doAction() throws Exception {
        CatchesTreeTableUIModel tableModel = getModel().getCatchesTreeTableUIModel();
        CatchesTreeTableUIHandler tableHandler = getUI().getCatchesTreeTableUI().getHandler();
        // Drops any unfinished drag and drop and flushes the table helper's model before the rows
        // are read.
        tableHandler.cleanRowMonitor();
        tableHandler.getHelper().flushModel();

        // seules les lignes valides sont éligibles à la sauvegarde
        List<CatchesRowModel> rowsToSave = ObsdebEntities.filter(tableModel.getRows(), new Predicate<CatchesRowModel>() {
            @Override
            public boolean apply(CatchesRowModel input) {
                return input.isValid();
            }
        });

        //
        // Enregistrement auprès du contexte
        //
        boolean dirtySaved = getContext().saveLandedCatches(rowsToSave);
        // dirtySaved is the context's report that something was saved; the flags, the sales update
        // and the landing reload depend on it.
        if (dirtySaved || forceDirty) {

            getContext().showInformationMessage(I18n.t("obsdeb.flash.info.catchesSaved"));

            // On met les drapeaux de sauvegarde à jour
            getModel().setModify(false);
            getModel().getCatchesTreeTableUIModel().setModify(false);

            getContext().updateSalesByFishingTrip();

            // On recharge le débarquement à partir des captures
            EditLandingAction action = getContext().getActionFactory().createLogicAction(handler.getLandingUIHandler(), EditLandingAction.class);
            // Reloads the landing from the catches alone.
            action.setFromCatchesOnly(true);
            getContext().getActionEngine().runInternalAction(action);

        }

        if (reloadCatches) {
            // Runs after the save steps, so the reload reads the updated context.
            getContext().getActionEngine().runInternalAction(handler, EditCatchesAction.class);
        }

    }

    @Override
    public void failedAction(Throwable ex) {
        // Rethrows every failure wrapped in ObsdebTechnicalException.
        throw new ObsdebTechnicalException(ex);
    }

    @Override
    public void disposeAction() {
        // Resets both flags to their defaults after each run.
        forceDirty = false;
        reloadCatches = false;
    }

    @Override
    public void doneAction() {
        // Runs after each execution to refresh the fishing trip icon.
        getHandler().getLandingUIHandler().getObservedActivityUIHandler().forceRedrawFishingTripIcon();
    }

}
