/*
 * Imports a zipped database archive and then opens it, as a main-UI action. prepareAction resets
 * the per-run state and, unless a file was given through setImportFile, asks the user for a zip.
 * doAction checks the archive structure, unpacks it, clears synchronisation contexts and last ids,
 * then runs an OpenDbAction in import mode inside this action. releaseAction forgets the file so
 * the next run asks again.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.util.version.Version;

import static org.nuiton.i18n.I18n.t;

/**
 * Import databse(s) action.
 *
 */
public class ImportDbAction extends AbstractMainUIObsdebAction {

    private static final Log log = LogFactory.getLog(ImportDbAction.class);

    protected File importFile;

    protected String jdbcUrl;

    protected boolean updateSchema;

    protected boolean closeDb;

    protected Version dbVersion;

    protected Version applicationVersion;

    protected PersistenceServiceHelper.ImportStructureType importStructureType;

    public ImportDbAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.dbManager.action.importDb.tip"));
    }

    public void setImportFile(File importFile) {
        this.importFile = importFile;
    }

    @Override
    public boolean prepareAction() throws Exception {

        // Reset at each run so values from a previous import do not reach this run's messages.
        importStructureType = null;
        jdbcUrl = null;
        applicationVersion = null;
        dbVersion = null;
        updateSchema = false;
        closeDb = false;

        boolean doAction = super.prepareAction();
        if (doAction) {
            jdbcUrl = getConfig().getJdbcUrl();

            // A file given through setImportFile skips the dialog; the chooser only accepts names
            // ending in .zip.
            if (importFile == null) {
                // choose file to import
                importFile = chooseFile(t("obsdeb.dbManager.title.choose.dbImportFile"),
                                        t("obsdeb.dbManager.action.chooseDbFile"),
                                        "^.*\\.zip",
                                        t("obsdeb.common.file.zip"));
                // Cancelling the chooser stops the action with a warning, so doAction never runs
                // with a null file.
                if (importFile == null) {
                    displayWarningMessage(t("obsdeb.dbManager.title.choose.dbImportFile"),
                                          t("obsdeb.dbManager.action.importdb.no.import.file.choosen"));
                    doAction = false;
                }
            }
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        importFile = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        Preconditions.checkNotNull(importFile);

        // The structure type found here is handed to importDb together with the same file.
        importStructureType =
                PersistenceServiceHelper.checkImportStructure(importFile);

        if (log.isInfoEnabled()) {
            log.info("Will import db: " + importFile);
        }

        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);

        progressionModel.setMessage(t("obsdeb.dbManager.action.importDb.step.unzipArchive"));

        PersistenceServiceHelper.importDb(importStructureType, importFile);

        // delete all synchro contexts
        getContext().deleteAllSynchroContext();

        // remove all last ids
        getContext().setRunPostImportAction(true);
        // The post-import flag is raised before last ids are cleared and the database is opened.
        getContext().clearLastIds();

        // open the created db (will create a persistence service)
        OpenDbAction openDbAction = getActionFactory().createLogicAction(getHandler(), OpenDbAction.class);
        // Import mode makes the open action skip the backup prompt before migrating and keep the
        // current screen if it closes the database.
        openDbAction.setImportAction(true);
        // Called directly to reset the open action's per-run state before it runs as an internal
        // step.
        openDbAction.prepareAction();
        getActionEngine().runInternalAction(openDbAction);

    }

    @Override
    public void postSuccessAction() {
        ((MainUIHandler) handler).reloadDbManagerText();
        super.postSuccessAction();

        // Both messages name the JDBC URL captured in prepareAction.
        if (closeDb) {
            // db has not been opened after importation
            sendMessage(t("obsdeb.flash.info.db.imported.but.closed",
                          jdbcUrl));

        } else {
            // db was opened after importation
            sendMessage(t("obsdeb.flash.info.db.imported",
                          jdbcUrl));
        }

        ((MainUI) getUI()).getHandler().changeTitle();
    }

    @Override
    public void postFailedAction(Throwable error) {
        ((MainUIHandler) handler).reloadDbManagerText();
        super.postFailedAction(error);
    }
}
