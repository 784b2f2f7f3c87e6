package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

/**
 * Lance l'enregistrement des captures dans une action non bloquante.
 */
public class SaveCatchesAction extends AbstractSaveAction<CatchesUIModel,CatchesUI,CatchesUIHandler> {
    public SaveCatchesAction(CatchesUIHandler handler) {
        super(handler, false);
    }

    @Override
    public void doAction() throws Exception {
        // The save runs in a non-blocking worker. The reload flag is passed on each time because
        // the worker resets it when it is disposed.
        SaveCatchesWorkerAction action = getContext().getActionFactory().createNonBlockingUIAction(getHandler(), SaveCatchesWorkerAction.class);
        action.setReloadCatches(mustReloadAfterSave());
        getActionEngine().runInternalAction(action); // waits: what follows (tab change, reload) sees the catches saved
    }

}
