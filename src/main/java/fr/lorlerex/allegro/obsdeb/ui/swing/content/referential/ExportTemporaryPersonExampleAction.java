/*
 * Prompts for a CSV destination and has the referential import/export service write a person
 * example there through exportTemporaryPersonExample. prepareAction keeps the chosen File in the
 * file field, doAction hands it to the service, postSuccessAction broadcasts a translated message
 * naming it, and releaseAction nulls it. Both doAction and postSuccessAction need the field set
 * first.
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
 * To export an example of temporary person import file.
 */
public class ExportTemporaryPersonExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportTemporaryPersonExampleAction.class);

    private File file;

    public ExportTemporaryPersonExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * The save dialog appears only after the parent's checks pass. A null choice returns false and
     * the export does not run.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportPersonExample",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportTemporaryPersonExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseReferentialPersonFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Nulls the file before the parent's release so each run begins without a destination.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {
        // Guava raises NullPointerException if prepareAction stored no file.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export example persons temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportTemporaryPersonExample(file);
    }

    @Override
    public void postSuccessAction() {
        // The file is the message argument, so the broadcast names the written person example.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseReferentialPersonFile.export.success", file));
    }

}
