package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.adagio.synchro.service.client.SynchroRejectedRowResolver;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebDialogHelper;

import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.i18n.I18n;

/**
 * Shows the user the rows a synchronization could not apply and asks what to do with the rows in
 * conflict: in an export, the rows the server rejected; in an import, the rows edited locally that
 * the server also changed.
 */
public class SynchroRejectedRowUIResolver implements SynchroRejectedRowResolver {

    static {
        // keys made from the rejected row status
        I18n.n("obsdeb.synchro.rejected.duplicate_key.message");
        I18n.n("obsdeb.synchro.rejected.locked.message");
        I18n.n("obsdeb.synchro.rejected.bad_update_date.message");
        I18n.n("obsdeb.synchro.rejected.import.bad_update_date.question");
        I18n.n("obsdeb.synchro.rejected.export.bad_update_date.question");
        I18n.n("obsdeb.synchro.rejected.import.title");
        I18n.n("obsdeb.synchro.rejected.export.title");
    }

    /** Rows listed in a question at most (the others are counted). */
    private static final int MAX_LISTED_ROWS = 20;

    private final ObsdebDialogHelper dialogHelper;

    private final boolean importMode;

    /**
     * @param dialogHelper the dialogs
     * @param importMode   true for an import, false for an export (changes the wording)
     */
    public SynchroRejectedRowUIResolver(ObsdebDialogHelper dialogHelper, boolean importMode) {
        this.dialogHelper = dialogHelper;
        this.importMode = importMode;
    }

    @Override
    public void showRejectMessage(Map<RejectedRowStatus, String> rejectedRows, RejectedRowStatus status, boolean failMessage) {
        String rows = rejectedRows.get(status);
        if (StringUtils.isBlank(rows)) {
            return;
        }
        String message = I18n.t("obsdeb.synchro.rejected." + status.name().toLowerCase() + ".message");
        String title = I18n.t(importMode ? "obsdeb.synchro.rejected.import.title" : "obsdeb.synchro.rejected.export.title");
        if (failMessage) {
            dialogHelper.showErrorDialog(message, rows, null, title);
        } else {
            dialogHelper.showWarningDialog(message + "\n\n" + shorten(rows), title);
        }
    }

    /**
     * Yes keeps the local version ({@link RejectedRowStrategy#KEEP_LOCAL}), No takes the server's
     * ({@link RejectedRowStrategy#UPDATE}), Cancel leaves the rows as they are
     * ({@link RejectedRowStrategy#DO_NOTHING}).
     */
    @Override
    public RejectedRowStrategy getStrategy(Map<RejectedRowStatus, String> rejectedRows, RejectedRowStatus status) {
        String rows = rejectedRows.get(status);
        if (StringUtils.isBlank(rows)) {
            return RejectedRowStrategy.DO_NOTHING;
        }
        String prefix = importMode ? "obsdeb.synchro.rejected.import." : "obsdeb.synchro.rejected.export.";
        String message = I18n.t(prefix + status.name().toLowerCase() + ".question", shorten(rows));
        int answer = dialogHelper.showConfirmDialog(message, I18n.t(prefix + "title"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            return RejectedRowStrategy.KEEP_LOCAL;
        }
        if (answer == JOptionPane.NO_OPTION) {
            return RejectedRowStrategy.UPDATE;
        }
        return RejectedRowStrategy.DO_NOTHING;
    }

    /** The first rows of the list, then how many more there are. */
    static String shorten(String rows) {
        String[] lines = rows.split("\n");
        if (lines.length <= MAX_LISTED_ROWS) {
            return rows;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < MAX_LISTED_ROWS; i++) {
            text.append(lines[i]).append('\n');
        }
        text.append(I18n.t("obsdeb.synchro.rejected.more", lines.length - MAX_LISTED_ROWS));
        return text.toString();
    }
}
