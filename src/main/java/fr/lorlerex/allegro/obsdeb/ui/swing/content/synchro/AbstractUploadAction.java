package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;

import java.io.File;

import org.nuiton.i18n.I18n;

/**
 * Uploads a file ({@link #getFileToUpload()}) to the synchronization server. The status of the
 * run is left as it is: the upload is one step of an export.
 */
public abstract class AbstractUploadAction extends AbstractSynchroAction {

    protected AbstractUploadAction(SynchroUIHandler handler) {
        super(handler);
    }

    /** The file to send. */
    public abstract File getFileToUpload();

    @Override
    public boolean initAction() {
        super.initAction();
        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.upload"));
        getHandler().showProgressCard();
        return true;
    }

    @Override
    public void doAction() throws Exception {
        ObsdebServiceLocator.instance().getSynchroRestClientService()
                .uploadFile(getContext().getAuthenticationInfo(), getFileToUpload(), getModel().getProgressionModel());
    }
}
