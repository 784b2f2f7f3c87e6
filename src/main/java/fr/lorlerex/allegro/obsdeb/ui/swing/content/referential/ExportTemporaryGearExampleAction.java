/*
 * Lets the user pick a CSV destination and has the referential import/export service write a gear
 * example there through exportTemporaryGearExample. prepareAction stores the chosen File in the
 * file field, doAction passes it to the service, postSuccessAction broadcasts a translated message
 * naming it, and releaseAction clears it. The field is the only state these methods share.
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
 * To export an example of temporary gears import file.
 */
public class ExportTemporaryGearExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportTemporaryGearExampleAction.class);

    private File file;

    public ExportTemporaryGearExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Opens the save dialog only if the parent's checks pass. When saveFile returns null the
     * result is false and no example is written.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportGearExample",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportTemporaryGearExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseReferentialGearFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Clears the destination before the parent releases, so the next run cannot reuse this
        // file.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {
        // Guava throws NullPointerException if this runs without the file set in prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export example gears temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportTemporaryGearExample(file);
    }

    @Override
    public void postSuccessAction() {
        // The chosen file is the argument of the success text, so the broadcast names the written
        // example.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseReferentialGearFile.export.success", file));
    }

}
