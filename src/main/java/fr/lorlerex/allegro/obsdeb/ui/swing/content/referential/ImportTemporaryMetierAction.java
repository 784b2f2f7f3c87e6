/*
 * Lets the user pick a CSV file, imports temporary metiers from it through the referential
 * import/export service, then reports what changed. prepareAction stores the chosen File. doAction
 * passes it to importTemporaryMetier and keeps the returned ReferentialImportResult.
 * postSuccessAction reads that result for an information dialog and broadcasts a message naming
 * the file. releaseAction clears only the file, not the result.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportResult;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * To import temporary metier from a file.
 */
public class ImportTemporaryMetierAction extends AbstractObsdebAction<ObsdebUIContext, ManageTemporaryReferentialUI, ManageTemporaryReferentialUIHandler> {

    /** Logger. */
    private static final Log log =
            LogFactory.getLog(ImportTemporaryMetierAction.class);

    private File file;

    /**
     * Outcome of the last import, assigned by doAction and read by postSuccessAction for its
     * counts. It must therefore be filled before success handling runs.
     */
    private ReferentialImportResult<MetierDTO> result;

    public ImportTemporaryMetierAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler, true);
    }

    /**
     * Opens the file chooser only when the parent's checks pass. A null file returns false, so no
     * import is attempted.
     */
    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();

        if (doAction) {

            file = chooseFile(
                    t("obsdeb.manageTemporaryReferential.title.choose.importTemporaryMetierFile"),
                    t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import"),
                    "^.*\\.csv", t("obsdeb.common.file.csv"));

            doAction = file != null;
        }

        return doAction;
    }

    @Override
    public void releaseAction() {
        // Clears the source file before the parent's release so a later run cannot reuse it.
        file = null;
        super.releaseAction();
    }

    @Override
    public void doAction() throws Exception {
        // Guava throws NullPointerException if the import is reached without a file chosen in
        // prepareAction.
        Preconditions.checkNotNull(file);
        if (log.isInfoEnabled()) {
            log.info("Will import Metier temporary referential from file: " + file);
        }
        ReferentialImportExportService service = getContext().getReferentialImportExportService();
        result = service.importTemporaryMetier(file);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // The counts of added, updated and deleted references are passed as message arguments in
        // that order, so the translation's placeholders must follow the same order. For example,
        // an import adding 3, updating 1 and deleting 0 supplies 3, 1, 0.
        getContext().getDialogHelper().showMessageDialog(
                t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import.dialog.message",
                        result.getNbRefAdded(),
                        result.getNbRefUpdated(),
                        result.getNbRefDeleted()
                ),
                t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import.dialog.title")
        );

        // Broadcast a message
        sendMessage(t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import.success", file));
    }

}
