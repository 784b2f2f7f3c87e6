package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.io.File;

import org.nuiton.i18n.I18n;

/**
 * Action to upload the export file to server.
 *
 */
public class ExportSynchroUploadAction extends AbstractUploadAction {

    /**
     * <p>Constructor for ExportSynchroUploadAction.</p>
     *
     * @param handler a {@link SynchroUIHandler} object.
     */
    public ExportSynchroUploadAction(SynchroUIHandler handler) {
        super(handler);
        setActionDescription(I18n.t("obsdeb.synchro.upload.title"));
    }

    /** {@inheritDoc} */
    @Override
    public File getFileToUpload() {
        // Both the export directory and the export file name must be set on the model before the
        // upload runs.
        return new File(getModel().getExportDirectory(), getModel().getExportFileName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failedAction(Throwable ex) {
        // Failures are rethrown as ObsdebTechnicalException under "execute.action".
        throw new ObsdebTechnicalException("execute.action", ex);
    }
}
