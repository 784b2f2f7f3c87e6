/*
 * Asks the user for a CSV destination and has the referential import/export service write a metier
 * example into it through exportTemporaryMetierExample. The file field carries the choice from
 * prepareAction to doAction and on to postSuccessAction, which broadcasts a translated message
 * naming it. releaseAction resets the field afterwards.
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
 * To export an example of temporary metiers import file.
 */
public class ExportTemporaryMetierExampleAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ExportTemporaryMetierExampleAction.class);

    private File file;

    public ExportTemporaryMetierExampleAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Prompts only when the parent's checks succeed. A null file from saveFile turns the result to
     * false, so doAction is skipped.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = saveFile(
                    "exportMetierExample",
                    "csv",
                    t("obsdeb.manageTemporaryReferential.title.choose.exportTemporaryMetierExampleFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.export"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Resetting the field before the parent's release keeps a later run from reusing this
        // destination.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {
        // Fails with NullPointerException if reached without the destination chosen in
        // prepareAction.
        Preconditions.checkNotNull(file);

        if (log.isInfoEnabled()) {
            log.info("Will export example metiers temporary referential to file: " + file);
        }

        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        service.exportTemporaryMetierExample(file);
    }

    @Override
    public void postSuccessAction() {
        // Passes the file into the translated success message so the user sees where the example
        // was written.
        super.postSuccessAction();

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.export.success", file));
    }

}
