/*
 * Lets the user choose a CSV destination and has the referential import/export service write the
 * existing temporary gears into it. prepareAction stores the chosen File in the file field,
 * doAction passes it to exportExistingTemporaryGear, postSuccessAction broadcasts a translated
 * message naming it, and releaseAction clears it.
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
 * To export existing temporary gears of the data base.
 */
public class ExportExistingTemporaryGearExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportExistingTemporaryGearExampleAction.class);

    private File file;

    public ExportExistingTemporaryGearExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Opens the save dialog only when the parent's checks pass. A null choice returns false, so
     * doAction never runs without a destination.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportTemporaryGear",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportExistingTemporaryGearExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialGearFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Clears the destination before the parent releases, so the next run cannot reuse an
        // earlier file.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {

        // Guava throws NullPointerException here if this runs without a file set by prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export existing gears temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportExistingTemporaryGear(file);

    }

    @Override
    public void postSuccessAction() {
        // The file is the argument of the success text, so the broadcast message names where the
        // export was written.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseExistingReferentialGearFile.export.success", file));

    }

}
