package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.nuiton.i18n.I18n.t;

/**
 * Exports the database to a zip archive: the file set with {@link #setFile(File)} (e.g. the
 * backup of {@link OpenDbAction}), else the one the user chooses.
 */
public class ExportDbAction extends AbstractMainUIObsdebAction {

    /** Date part of the proposed archive names ({@code obsdeb-db-<date>.zip}). */
    public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HHmmss");

    protected File file;

    public ExportDbAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.dbManager.action.exportDb.tip"));
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction && file == null) {
            file = saveFile(getConfig().getDbBackupDirectory(),
                    "obsdeb-db-" + df.format(new Date()),
                    "zip",
                    t("obsdeb.dbManager.title.choose.dbExportFile"),
                    t("obsdeb.dbManager.action.chooseDbExportFile"),
                    "^.*\\.zip", t("obsdeb.common.file.zip"));
            doAction = file != null;
        }
        return doAction;
    }

    @Override
    public void doAction() throws Exception {
        // a backup run inside another action reports on that action's progression
        if (getProgressionModel() == null) {
            setProgressionModel(new ProgressionModel());
        }
        getProgressionModel().increments(t("obsdeb.dbManager.action.exportDb.step.export", file));
        PersistenceServiceHelper.exportDb(file);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        sendMessage(t("obsdeb.flash.info.db.exported", file));
    }

    @Override
    protected void releaseAction() {
        file = null;
        setProgressionModel(null);
        super.releaseAction();
    }
}
