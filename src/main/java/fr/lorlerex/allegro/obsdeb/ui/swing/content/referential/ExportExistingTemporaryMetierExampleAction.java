/*
 * Asks the user for a CSV destination and has the referential import/export service write the
 * existing temporary metiers there. The file field carries the choice from prepareAction to
 * doAction, which calls exportExistingTemporaryMetier. It then carries it on to postSuccessAction,
 * which broadcasts a translated message naming it. releaseAction resets the field.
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
 * To export existing temporary metiers of the data base.
 */
public class ExportExistingTemporaryMetierExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportExistingTemporaryMetierExampleAction.class);

    private File file;

    public ExportExistingTemporaryMetierExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Runs the parent's checks first and prompts only if they pass. When saveFile gives back null,
     * false is returned and the export is skipped.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportTemporaryMetier",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportExistingTemporaryMetierExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialMetierFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Resetting the field before the parent's release keeps a later run from seeing the
        // previous destination.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        // Fails with NullPointerException if doAction is reached without the file chosen in
        // prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export existing metiers temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportExistingTemporaryMetier(file);

    }

    @Override
    public void postSuccessAction() {
        // Passes the file into the translated success text so the message shows the written path.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialMetierFile.export.success", file));

    }

}
