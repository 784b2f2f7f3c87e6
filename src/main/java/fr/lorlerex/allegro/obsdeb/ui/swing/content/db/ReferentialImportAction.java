/*
 * Imports referential data only, from the database manager screen, by driving the synchronisation
 * actions. prepareAction refuses to run when a synchro server is configured but synchronisation is
 * unavailable, and otherwise readies the shared synchro context for an import. doAction then
 * either runs the server sequence of check, start, download and apply, one after another, or
 * imports directly from a zip through ImportSynchroDirectAction. On success the manager screen's
 * message is refreshed.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroApplyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroDirectAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.AbstractSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDownloadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroStartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Import referential action.
 *
 */
public class ReferentialImportAction extends AbstractObsdebAction<ObsdebUIContext, DbManagerUI, DbManagerUIHandler> {


    private static final Log log = LogFactory.getLog(ReferentialImportAction.class);

    public ReferentialImportAction(DbManagerUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.action.synchro.import.referential.title"));
    }

    /**
     * Both helpers read from the UI context on every call, so every step of this action works on
     * the same synchro context and handler.
     */
    private SynchroUIContext getSynchroContext() {
        return getContext().getSynchroContext();
    }

    private SynchroUIHandler getSynchroHandler() {
        return getContext().getSynchroHandler();
    }

    @Override
    public boolean prepareAction() throws Exception {

        super.prepareAction();

        // Only server mode needs synchronisation enabled; a direct zip import runs even when it is
        // off.
        if (!getContext().isSynchroEnabled()
                && getConfig().isSynchronizationUsingSynchroServer()) {
            getContext().getErrorHelper().showWarningDialog(t("obsdeb.synchro.unavailable"));
            return false;
        }

        // force synchro init
        getSynchroContext().getProgressionModel().clear(); // clear last used ui
        getSynchroContext().setDirection(SynchroDirection.IMPORT);

        return true;
    }

    @Override
    public void doAction() throws Exception {

        // initialize synchro context for import
        getSynchroContext().loadImportContext();

        // progression model just for our 3 steps ...
        setProgressionModel(new ProgressionModel());
        // this first progressionModel will be reset once CheckContext was done
        getProgressionModel().setTotal(100);
        // replace local model from synchro one (so we can use clear method after import done ...
        setProgressionModel(getSynchroContext().getProgressionModel());

        // These flags restrict every following step to referential data, leaving other data out.
        getSynchroContext().setImportReferential(true);
        getSynchroContext().setImportData(false);

        if (getConfig().isSynchronizationUsingSynchroServer()) {

            AbstractSynchroAction action;
            // Step 1 - check a zip is to import
            action = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroCheckAction.class);
            // Each server step is run with executeAndWait, and the sequence relies on each
            // finishing before the next starts.
            action.executeAndWait();

            // The flag was set to true above, so false here means the check step found nothing to
            // import.
            if (getSynchroContext().isImportReferential()) {

                // Step 2 - start import
                action = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroStartAction.class);
                action.executeAndWait();

                // Step 3 - download zip from server
                action = getContext().getActionFactory().createNonBlockingUIAction(getSynchroHandler(), ImportSynchroDownloadAction.class);
                action.executeAndWait();

                // Step 4 - apply zips to db
                ImportSynchroApplyAction importAction = getActionFactory().createLogicAction(handler, ImportSynchroApplyAction.class);
                // The apply step runs without its own messages and only when its prepareAction
                // accepts.
                importAction.setSilent(true);
                if (importAction.prepareAction()) {
                    getActionEngine().runInternalAction(importAction);
                }

            } else {

                // nothing to import: reset and save the import context
                displayInfoMessage(t("obsdeb.action.synchro.import.referential"),
                                   t("obsdeb.action.synchro.import.referential.noUpdate"));
                // Reset and saved here because the start, download and apply steps are skipped in
                // this branch.
                getSynchroContext().resetImportContext();
                getSynchroContext().saveImportContext(true, true);
            }

        } else {

            // import directly from json zip
            ImportSynchroDirectAction importAction =
                    getActionFactory().createLogicAction(getSynchroHandler(), ImportSynchroDirectAction.class);
            // Direct mode, used when no synchro server is configured, is created on the synchro
            // handler and runs only if its prepareAction accepts.
            if (importAction.prepareAction()) {
                getActionEngine().runInternalAction(importAction);
            }
        }
    }

    @Override
    public void postSuccessAction() {
        // The parent success handling runs before the manager screen's message is refreshed.
        super.postSuccessAction();
        ((DbManagerUIHandler) getHandler()).updateMessage();
    }

}
