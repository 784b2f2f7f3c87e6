/*
 * Swing action that replaces the current database with a fresh install. Before asking anything,
 * prepareAction checks that the configured install-database URL is reachable. It then reads the
 * JDBC URL and, when a database exists, asks where to save a backup zip. doAction closes
 * persistence, exports the backup and clears the database context. It then writes only the install
 * action's class name to the start-action file and closes the UI.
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
 * Unlike the reimport action, no releaseAction override exists here, so backupFile keeps its last
 * value until the next successful prepare resets it.
 */
public class ReinstallDbAction extends AbstractMainUIObsdebAction {

    protected File backupFile;

    protected String jdbcUrl;

    public ReinstallDbAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.dbManager.action.installDb.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean doAction = super.prepareAction();

        // on va voir si le système de mise à jour est reachable
        // si ce n'est pas les cas, on ne fait rien
        if (doAction) {
            // A false result from the reachability check stops the action before any field is
            // reset or any dialog is shown.
            doAction = getContext().checkUpdateReachable(getConfig().getInstallDbUrl(), true);
        }

        if (doAction) {

            jdbcUrl = null;
            backupFile = null;

            jdbcUrl = getConfig().getJdbcUrl();

            // si la base existe on demande de faire une sauvegarde
            if (getModel().isDbExist()) {
                // on demande de d'abord sauvegarder la base
                displayInfoMessage(t("obsdeb.dbManager.title.backup.db"), t("obsdeb.dbManager.action.installDb.backup.db"));

                // Same backup naming as the reimport action: "obsdeb-db-" plus the
                // ExportDbAction.df date, as a .zip in the backup directory.
                backupFile = saveFile(getConfig().getDbBackupDirectory(), "obsdeb-db-" + ExportDbAction.df.format(new Date()), "zip", t("obsdeb.dbManager.title.choose.dbExportFile"), t("obsdeb.dbManager.action.chooseDbExportFile"), "^.*\\.zip", t("obsdeb.common.file.zip"));

                if (backupFile == null) {
                    displayWarningMessage(t("obsdeb.dbManager.title.backup.db"), t("obsdeb.dbManager.action.installDb.no.backup.db.choosen"));
                    doAction = false;
                }
            }

        }

        return doAction;
    }

    @Override
    public void doAction() {

        // backupFile is only set when a database exists, so this check requires one.
        Preconditions.checkNotNull(backupFile);

        ProgressionModel progressionModel = new ProgressionModel();

        setProgressionModel(progressionModel);

        progressionModel.setTotal(3);

        // fermeture de la base
        progressionModel.increments(t("obsdeb.dbManager.action.reinstallDb.step.closeDb", jdbcUrl));
        getContext().closePersistenceService();

        // sauvegarde de la base
        progressionModel.increments(t("obsdeb.dbManager.action.reinstallDb.step.backupDb", backupFile));
        // Backup is written after the persistence service is closed and before the database
        // context is cleared.
        PersistenceServiceHelper.exportDb(backupFile);

        getContext().clearDbContext();

        // écriture de l'action à passer pour l'installation
        String actionContent = InstallDbAction.class.getName();
        File startActionFile = getConfig().getStartActionFile();
        ApplicationIOUtil.writeContent(startActionFile, actionContent, t("obsdeb.error.write.file", startActionFile));

        progressionModel.increments(t("obsdeb.dbManager.action.reinstallDb.step.reloadApplication"));
        RunUI.closeUI(getHandler(), 89);

    }

}
