/*
 * Has the user choose a CSV destination, then asks the referential import/export service to write
 * the existing temporary taxon groups into it. The file field is set in prepareAction, used by
 * doAction through exportExistingTemporaryTaxonGroup, and named by postSuccessAction in a
 * translated broadcast. releaseAction clears it. doAction and postSuccessAction both depend on
 * that field having been set first.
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
 * To export existing temporary taxon groups of the data base.
 */
public class ExportExistingTemporaryTaxonGroupExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportExistingTemporaryTaxonGroupExampleAction.class);

    private File file;

    public ExportExistingTemporaryTaxonGroupExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Shows the save dialog only when the parent's checks pass. Returning false on a null file
     * means doAction is not run.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportTemporaryTaxonGroup",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportExistingTemporaryTaxonGroupExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialTaxonGroupFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Clears the chosen file before the parent's release so it cannot carry over to the next
        // run.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        // Guava throws NullPointerException if no destination was stored by prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export existing taxon group temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportExistingTemporaryTaxonGroup(file);

    }

    @Override
    public void postSuccessAction() {
        // The success text receives the file as its argument, so the message tells where the taxon
        // groups were written.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialTaxonGroupFile.export.success", file));

    }

}
