/*
 * Swing action that swaps the current database for one taken from a chosen zip file. prepareAction
 * gathers the inputs with dialogs: the JDBC URL, a backup zip path when a database exists, and the
 * zip to import. It cancels if any dialog is left empty. doAction then checks the import zip,
 * closes persistence, backs up the current database and clears the database context. It writes an
 * import instruction to the configured start-action file and closes the UI. releaseAction drops
 * both chosen files.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.RunUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.util.Date;

import org.nuiton.jaxx.application.ApplicationIOUtil;

import static org.nuiton.i18n.I18n.t;

/**
 * State is filled in by prepareAction and read by doAction, so the two must run in that order on
 * the same instance.
 */
public class ReimportDbAction extends AbstractMainUIObsdebAction {

    protected File backupFile;

    protected File importFile;

    protected String jdbcUrl;

    public ReimportDbAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.dbManager.action.importDb.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        // Resetting first keeps an earlier run's choices from leaking into this one when the user
        // cancels a dialog.
        jdbcUrl = null;
        importFile = null;
        backupFile = null;

        boolean doAction = super.prepareAction();
        if (doAction) {

            jdbcUrl = getConfig().getJdbcUrl();

            // si la base existe on demande de faire une sauvegarde
            if (getModel().isDbExist()) {

                // on demande de d'abord sauvegarder la base
                displayInfoMessage(t("obsdeb.dbManager.title.backup.db"), t("obsdeb.dbManager.action.importDb.backup.db"));

                // The suggested backup name is "obsdeb-db-" followed by the current date formatted
                // by ExportDbAction.df, in the configured backup directory, restricted to .zip
                // files.
                backupFile = saveFile(getConfig().getDbBackupDirectory(), "obsdeb-db-" + ExportDbAction.df.format(new Date()), "zip", t("obsdeb.dbManager.title.choose.dbExportFile"), t("obsdeb.dbManager.action.chooseDbExportFile"), "^.*\\.zip", t("obsdeb.common.file.zip"));

                if (backupFile == null) {
                    displayWarningMessage(t("obsdeb.dbManager.title.backup.db"), t("obsdeb.dbManager.action.importdb.no.backup.db.choosen"));
                    doAction = false;
                }

            }

            if (doAction && importFile == null) {

                importFile = chooseFile(t("obsdeb.dbManager.title.choose.dbImportFile"),
                        t("obsdeb.dbManager.action.chooseDbFile"),
                        "^.*\\.zip",
                        t("obsdeb.common.file.zip")
                );

                if (importFile == null) {
                    displayWarningMessage(t("obsdeb.dbManager.title.choose.dbImportFile"), t("obsdeb.dbManager.action.importdb.no.import.file.choosen"));
                    doAction = false;
                }
            }
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        backupFile = null;
        importFile = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        // Both files must be set here; backupFile is only chosen when a database exists, so a run
        // without one fails at this check.
        Preconditions.checkNotNull(importFile);
        Preconditions.checkNotNull(backupFile);

        // check que la base peut être ré-importée
        PersistenceServiceHelper.checkImportStructure(importFile);

        ProgressionModel progressionModel = new ProgressionModel();

        setProgressionModel(progressionModel);

        // Total matches the three increments calls below, one per step message.
        progressionModel.setTotal(3);

        // fermeture de la base
        progressionModel.increments(t("obsdeb.dbManager.action.reimportDb.step.closeDb", jdbcUrl));
        getContext().closePersistenceService();

        // sauvegarde de la base
        progressionModel.increments(t("obsdeb.dbManager.action.reimportDb.step.backupDb", backupFile));
        // The export runs only after the persistence service has been closed.
        PersistenceServiceHelper.exportDb(backupFile);

        getContext().clearDbContext();

        // écriture de l'action à passer pour l'import
        String actionContent = ImportDbAction.class.getName() + ":" + importFile.getAbsolutePath();
        File startActionFile = getConfig().getStartActionFile();
        ApplicationIOUtil.writeContent(startActionFile, actionContent, t("obsdeb.error.write.file", startActionFile));

        progressionModel.increments(t("obsdeb.dbManager.action.reimportDb.step.reloadApplication"));
        RunUI.closeUI(getHandler(), 89);
    }

}
