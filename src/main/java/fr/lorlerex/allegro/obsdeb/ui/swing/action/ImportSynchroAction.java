package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.AbstractSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDirectCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler;

import org.nuiton.i18n.I18n;

/**
 * Starts an import from the synchronization server (menu "Import", and the referential import
 * after a database is opened). The run then goes on in the synchronization popup:
 * <ul>
 * <li>referential only: the check runs at once; when the server has a newer referential the popup
 * asks to start the import (check, start, download, apply);</li>
 * <li>else the popup shows the choice of the period of data to import; its button runs the check
 * then the import.</li>
 * </ul>
 * In direct mode (no synchronization server) the direct check runs at once, and the direct import
 * follows it.
 */
public class ImportSynchroAction extends AbstractMainUIObsdebAction {

    private boolean referentialOnly;

    public ImportSynchroAction(MainUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.synchro.import.title"));
    }

    public boolean isReferentialOnly() {
        return referentialOnly;
    }

    /** Import the referential only (no data, no period to choose). */
    public void setReferentialOnly(boolean referentialOnly) {
        this.referentialOnly = referentialOnly;
    }

    private SynchroUIContext getSynchroUIContext() {
        return getContext().getSynchroContext();
    }

    private SynchroUIHandler getSynchroHandler() {
        return getContext().getSynchroHandler();
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        if (!getContext().isSynchroEnabled()) {
            if (!referentialOnly) {
                getContext().getErrorHelper().showWarningDialog(I18n.t("obsdeb.synchro.unavailable"));
            }
            return false;
        }
        if (getSynchroUIContext().isRunningStatus()) {
            // a run goes on: show it
            getSynchroHandler().showPopup();
            return false;
        }
        return true;
    }

    @Override
    public void doAction() throws Exception {
        SynchroUIContext synchroContext = getSynchroUIContext();
        SynchroUIHandler synchroHandler = getSynchroHandler();

        synchroContext.setDirection(SynchroDirection.IMPORT);
        synchroContext.loadImportContext();
        // a run interrupted before (program closed, failure) is started again from the beginning
        synchroContext.resetImportContext();
        synchroContext.getProgressionModel().clear();
        synchroContext.setImportReferential(true);
        synchroContext.setImportData(!referentialOnly);
        synchroContext.saveImportContext();

        boolean serverMode = getConfig().isSynchronizationUsingSynchroServer();
        if (serverMode && !referentialOnly) {
            // the user chooses the period of data, then the check runs from the popup
            synchroHandler.showDateChoiceCard();
            synchroHandler.showPopup();
            return;
        }

        AbstractSynchroAction checkAction;
        if (serverMode) {
            ImportSynchroCheckAction action = getContext().getActionFactory()
                    .createNonBlockingUIAction(synchroHandler, ImportSynchroCheckAction.class);
            action.setCheckReferentialOnly(referentialOnly);
            checkAction = action;
        } else {
            ImportSynchroDirectCheckAction action = getContext().getActionFactory()
                    .createNonBlockingUIAction(synchroHandler, ImportSynchroDirectCheckAction.class);
            action.setCheckReferentialOnly(referentialOnly);
            checkAction = action;
        }
        if (!referentialOnly) {
            synchroHandler.showPopup();
        }
        checkAction.execute();
    }
}
