/*
 * Downloads the import archive from the download path into the model's import directory. The model
 * is marked RUNNING when the download starts and SUCCESS when it completes, and the import context
 * is saved at each step, including on failure. After a successful download, the apply card is
 * shown and the popup opened, unless isWait() is true.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.AbstractDownloadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIHandler;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadSynchronizationImportAction extends AbstractDownloadAction {

    private static final Log log = LogFactory.getLog(DownloadSynchronizationImportAction.class);

    public DownloadSynchronizationImportAction(SynchronizationUIHandler handler) {
        super(handler);
    }


    @Override
    public boolean initAction() {
        super.initAction();
        getModel().setStatus(SynchroProgressionStatus.RUNNING);
        getModel().saveImportContext();
        return true;
    }

    @Override
    public File getTargetDirectory() {
        return getModel().getImportDirectory();
    }

    @Override
    public String getUrlPath() {
        return "/download/import";
    }

    @Override
    public void doneAction() {
        super.doneAction();
        // SUCCESS is set only after the superclass's completion step has run.
        getModel().setStatus(SynchroProgressionStatus.SUCCESS);
        getModel().saveImportContext();

        if (isWait()) {
            return;
        }
        getHandler().showValidApplyCard();
        getHandler().showPopup();
    }

    @Override
    public void failedAction(Throwable ex) {
        super.failedAction(ex);
        // Saved after the superclass has handled the failure, so the stored context records the
        // state that handling leaves behind.
        getModel().saveImportContext();
    }
}
