/*
 * Downloads the server's import files into the model's import directory and tracks the state in
 * the import context. initAction marks the import RUNNING and saves the context. getUrlPath and
 * getTargetDirectory give the download its source path and its target directory. doneAction sets
 * SUCCESS, saves, and unless the action waits asks the user to confirm applying the import.
 * failedAction leaves the error to the base handling and then saves.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Action to download server file to local directory
 *
 */
public class ImportSynchroDownloadAction extends AbstractDownloadAction {

    private static final Log log = LogFactory.getLog(ImportSynchroDownloadAction.class);

    /**
     * <p>Constructor for ImportSynchroDownloadAction.</p>
     *
     * @param handler a {@link SynchroUIHandler} object.
     */
    public ImportSynchroDownloadAction(SynchroUIHandler handler) {
        super(handler);
    }

    @Override
    public boolean initAction() {
        super.initAction();
        // Saving right after RUNNING is set stores the in-progress state as the download starts.
        getModel().setStatus(SynchroProgressionStatus.RUNNING);
        getModel().saveImportContext();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public File getTargetDirectory() {
        return getModel().getImportDirectory();
    }

    /** {@inheritDoc} */
    @Override
    public String getUrlPath() {
        return "/service/import/files";
    }

    /** {@inheritDoc} */
    @Override
    public void doneAction() {
        super.doneAction();
        // SUCCESS is set after the base doneAction returns, and it is saved before any popup
        // appears.
        getModel().setStatus(SynchroProgressionStatus.SUCCESS);
        getModel().saveImportContext();

        // When waiting, the SUCCESS status is already saved but no apply popup is shown.
        if (isWait()) return;

        // Open popup to ask valid apply
        getHandler().showValidApplyPopup();

    }

    /** {@inheritDoc} */
    @Override
    public void failedAction(Throwable ex) {
        super.failedAction(ex);
        // The context is saved after the base failure handling, and this method sets no status of
        // its own.
        getModel().saveImportContext();
    }

}

// ImportSynchroDownloadAction
