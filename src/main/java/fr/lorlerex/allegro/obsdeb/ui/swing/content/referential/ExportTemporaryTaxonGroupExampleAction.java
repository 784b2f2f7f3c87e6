/*
 * Has the user choose a CSV destination, then asks the referential import/export service to write
 * a taxon group example into it through exportTemporaryTaxonGroupExample. The file field is set in
 * prepareAction, used by doAction, and named in postSuccessAction's translated broadcast.
 * releaseAction clears it.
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
 * To export an example of temporary taxon group import file.
 */
public class ExportTemporaryTaxonGroupExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportTemporaryTaxonGroupExampleAction.class);

    private File file;

    public ExportTemporaryTaxonGroupExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Shows the save dialog only when the parent's checks pass. Returning false on a null file
     * keeps doAction from running without a destination.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportTaxonGroupExample",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportTemporaryTaxonGroupExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseReferentialTaxonGroupFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Clears the chosen file before the parent's release so it does not carry into the next
        // run.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {
        // Guava throws NullPointerException if no destination was stored by prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export example taxon group temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportTemporaryTaxonGroupExample(file);
    }

    @Override
    public void postSuccessAction() {
        // The success text receives the file as its argument, so the message tells where the
        // example was written.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseReferentialTaxonGroupFile.export.success", file));
    }

}
