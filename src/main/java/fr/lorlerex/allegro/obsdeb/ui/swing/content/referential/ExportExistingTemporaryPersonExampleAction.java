/*
 * Prompts for a CSV destination and has the referential import/export service write the existing
 * temporary persons into it. prepareAction keeps the chosen File in the file field, and doAction
 * hands it to exportExistingTemporaryPerson. postSuccessAction broadcasts a translated message
 * naming that file, and releaseAction sets the field back to null.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * To export existing temporary persons of the data base.
 */
public class ExportExistingTemporaryPersonExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportExistingTemporaryPersonExampleAction.class);

    private File file;

    public ExportExistingTemporaryPersonExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * The save dialog opens only after the parent's checks succeed. A null result from saveFile
     * makes this return false, so nothing is exported.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportTemporaryPerson",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportExistingTemporaryPersonExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialPersonFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Nulls the destination ahead of the parent's release so each run starts with no file
        // chosen.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        // Guava raises NullPointerException if this is reached without a destination from
        // prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export existing persons temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportExistingTemporaryPerson(file);

    }

    @Override
    public void postSuccessAction() {
        // The file is given to the translated success message as its argument, so the broadcast
        // names the exported file.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialPersonFile.export.success", file));

    }

}
