/*
 * Runs an import of both referential and data without user interaction. doAction clears the
 * synchro progression, sets the shared synchro context to an IMPORT from a fixed working
 * directory, and saves that context. It then creates an apply action marked silent and runs it as
 * an internal action, but only when the apply action's own preparation succeeds.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;

import java.io.File;

/**
 * Imports referential and data silently from a fixed working directory.
 */
public class ImportSynchroActionMantis27275 extends AbstractMainUIObsdebAction {

    private ImportSynchroApplyAction nextSynchroAction;

    public ImportSynchroActionMantis27275(MainUIHandler handler) {
        // Passes false to the parent constructor, where the screen-change actions in this package
        // pass true.
        super(handler, false);
    }

    private SynchroUIContext getSynchroUIContext() {
        return getContext().getSynchroContext();
    }

    @Override
    public boolean prepareAction() throws Exception {

        return super.prepareAction()
               ;
    }

    @Override
    public void doAction() throws Exception {

        getSynchroUIContext().getProgressionModel().clear();
        getSynchroUIContext().setDirection(SynchroDirection.IMPORT);
        // Loaded before the setters, so the stored import context is the starting point and the
        // next lines override its referential, data and directory choices.
        getSynchroUIContext().loadImportContext();
        getSynchroUIContext().setImportReferential(true);
        getSynchroUIContext().setImportData(true);
        getSynchroUIContext().setWorkingDirectory(new File("/home/jdoe/doc/allegro-obsdeb/mantis_27275_saturation_memoire_gros_portefeuilles/db-temp"));
        // Saved after the overrides, so the stored context already holds them when the apply
        // action is created and prepared below.
        getSynchroUIContext().saveImportContext();

        ImportSynchroApplyAction applyAction = getActionFactory().createLogicAction(handler,
                ImportSynchroApplyAction.class);
        applyAction.setSilent(true);
        // When preparation returns false, the apply action is never run and doAction returns
        // normally.
        if (applyAction.prepareAction()) {
            getActionEngine().runInternalAction(applyAction);
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
    }

    @Override
    protected void releaseAction() {
        // The parent release runs first, then the field is cleared.
        super.releaseAction();
        nextSynchroAction = null;
    }
}
