package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.nuiton.i18n.I18n;

/**
 * Downloads an archive from the synchronization server ({@link #getUrlPath()} under the
 * synchronization site URL, for the model's server job), unpacks it into a new directory of
 * {@link #getTargetDirectory()} named after the archive, deletes the archive and makes that
 * directory the model's working directory.
 */
public abstract class AbstractDownloadAction extends AbstractSynchroAction {

    protected AbstractDownloadAction(SynchroUIHandler handler) {
        super(handler);
    }

    /** The directory the archive is unpacked in. */
    public abstract File getTargetDirectory();

    /** The path of the archive, under the synchronization site URL (e.g. "/service/import/files"). */
    public abstract String getUrlPath();

    /** The server job whose archive is downloaded: the export job when exporting, else the import job. */
    protected String getJobId() {
        return getModel().getDirection() == SynchroDirection.EXPORT ? getModel().getExportJobId() : getModel().getImportJobId();
    }

    @Override
    public boolean initAction() {
        super.initAction();
        getModel().getProgressionModel().clear();
        getModel().getProgressionModel().setTotal(100);
        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.download"));
        getHandler().showProgressCard();
        return true;
    }

    @Override
    public void doAction() throws Exception {
        SynchroRestClientService service = ObsdebServiceLocator.instance().getSynchroRestClientService();
        File targetDirectory = getTargetDirectory();
        File archive = service.downloadFile(getContext().getAuthenticationInfo(), getUrlPath(), getJobId(),
                targetDirectory, getModel().getProgressionModel());

        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.uncompress"));
        File directory = new File(targetDirectory, FilenameUtils.getBaseName(archive.getName()));
        try {
            FileUtils.deleteDirectory(directory);
            SynchroRestClientService.unzip(archive, directory);
        } catch (IOException e) {
            throw new ObsdebTechnicalException("uncompress.file", e, archive.getAbsolutePath());
        } finally {
            FileUtils.deleteQuietly(archive);
        }
        getModel().setTransferFilename(archive.getName());
        getModel().setWorkingDirectory(directory);
    }
}
