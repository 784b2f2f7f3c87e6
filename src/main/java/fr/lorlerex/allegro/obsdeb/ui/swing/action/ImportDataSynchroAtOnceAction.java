/*
 * Runs a full import of referential and data with no user prompts. prepareAction stops with a
 * warning when synchronization is disabled; otherwise it binds the synchro context's progression
 * model and shows the synchro popup. doAction saves the current direction, then runs a silent
 * check. If the check leaves neither referential nor data to import, it returns early. Otherwise
 * it switches the direction to import and runs either the server-based start, download and apply
 * actions or the direct import action. releaseAction hides the popup, resets and saves the import
 * context, and puts the old direction back.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.adagio.core.AdagioTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDirectCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDownloadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroStartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroNoDataException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;

import java.net.ConnectException;

import org.nuiton.i18n.I18n;

/**
 * Imports referential and data in one go, without user input.
 */
public class ImportDataSynchroAtOnceAction extends AbstractMainUIObsdebAction {

    /**
     * Direction in force before the import. It is assigned at the start of each run, and
     * releaseAction restores it in every case.
     */
    private SynchroDirection previousDirection;

    public ImportDataSynchroAtOnceAction(MainUIHandler handler) {
        super(handler, true);

    }

    @Override
    public boolean prepareAction() throws Exception {

        // control if synchro enabled or not
        if (!getContext().isSynchroEnabled()) {

            getContext().getErrorHelper().showWarningDialog(I18n.t("obsdeb.synchro.unavailable"));
            // Returning false comes before the progression model is bound or the popup is shown,
            // so nothing is left to hide.
            return false;

        }

        // Progress for this action is routed to the progression model held by the synchro context.
        setProgressionModel(getSynchroUIContext().getProgressionModel());
        getProgressionModel().setMessage(I18n.t("obsdeb.synchro.import.data"));
        getSynchroHandler().showPopup();

        return super.prepareAction();
    }

    @Override
    public void doAction() throws Exception {

        // The direction is read before any step that could change it or throw.
        previousDirection = getSynchroUIContext().getDirection();

        try {
            // chek if use local db or remote
            if (getConfig().isSynchronizationUsingSynchroServer()) {

                // launch check
                ImportSynchroCheckAction checkAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroCheckAction.class);
                // Both flags are set to true before the check, and they are read back after it to
                // decide whether anything needs importing.
                getSynchroUIContext().getSynchroImportContext().setWithData(true);
                getSynchroUIContext().getSynchroImportContext().setWithReferential(true);
                // The check covers data as well as referential.
                checkAction.setCheckReferentialOnly(false);
                checkAction.setSilent(true);
                // executeAndWait blocks until the check finishes, so the flags read below reflect
                // its outcome.
                checkAction.executeAndWait();

            } else {

                // launch check for direct synchro
                ImportSynchroDirectCheckAction checkAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroDirectCheckAction.class);
                // This uses the same flag and check setup as the server branch, but with the
                // direct check action.
                getSynchroUIContext().getSynchroImportContext().setWithData(true);
                getSynchroUIContext().getSynchroImportContext().setWithReferential(true);
                checkAction.setCheckReferentialOnly(false);
                checkAction.setSilent(true);
                checkAction.executeAndWait();

            }

            // there may be no data to import
            boolean needImport = getSynchroUIContext().getSynchroImportContext().isWithReferential() ||
                    getSynchroUIContext().getSynchroImportContext().isWithData();

            // With both flags false, nothing is imported and the direction is never switched to
            // import.
            if (!needImport) {
                return;
            }

            // The direction becomes import only once there is something to import.
            getSynchroUIContext().setDirection(SynchroDirection.IMPORT);

            // chek if use local db or remote
            if (getConfig().isSynchronizationUsingSynchroServer()) {

                // Launch the import actions
                ImportSynchroStartAction importStartAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroStartAction.class);
                // Start and then download run one after the other, each waited on, before the
                // apply step.
                importStartAction.executeAndWait();

                ImportSynchroDownloadAction importDownloadAction = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroDownloadAction.class);
                importDownloadAction.executeAndWait();


                // The apply step is a logic action built on the main handler, not the synchro
                // handler. It runs through the action engine only when its own prepareAction
                // accepts.
                ImportSynchroApplyAction importApplyAction = getActionFactory().createLogicAction(handler, ImportSynchroApplyAction.class);
                // don't need any user input !
                importApplyAction.setSilent(true);
                importApplyAction.setSkipCheckCurrentScreen(true);
                if (importApplyAction.prepareAction()) {
                    getActionEngine().runInternalAction(importApplyAction);
                }

            } else {

                // Launch the direct import action
                ImportSynchroDirectAction importAction = getActionFactory()
                                                        .createLogicAction(getSynchroHandler(),
                                                                           ImportSynchroDirectAction.class);

                // The direct import action is built on the synchro handler and run internally only
                // when its prepareAction returns true.
                if (importAction.prepareAction()) {
                    getActionEngine().runInternalAction(importAction);
                }
            }

        } catch (SynchroNoDataException e) {
            // should not happen, because context say we need data !
        } catch (AdagioTechnicalException e){

            // if cannot connect to server
            if (e.getCause() instanceof ConnectException){

                // A technical exception caused by a refused connection becomes a warning dialog,
                // and the action ends normally. Any other cause is rethrown to the caller.
                getContext().getErrorHelper().showWarningDialog(I18n.t("obsdeb.synchro.unavailable"));

            } else {
                throw e;
            }
        }

    }

    @Override
    protected void releaseAction() {

        // Cleanup order: hide the popup, reset the import context and then save it, restore the
        // saved direction, and finally let the parent release.
        getSynchroHandler().hidePopup();
        getSynchroUIContext().resetImportContext();
        getSynchroUIContext().saveImportContext();
        getSynchroUIContext().setDirection(previousDirection);

        super.releaseAction();
    }

    /**
     * Returns the synchro context held by the application context, fetched again on each call.
     */
    private SynchroUIContext getSynchroUIContext() {

        return getContext().getSynchroContext();
    }

    /**
     * Returns the synchro handler held by the application context, fetched again on each call.
     */
    private SynchroUIHandler getSynchroHandler() {

        return getContext().getSynchroHandler();
    }
}
