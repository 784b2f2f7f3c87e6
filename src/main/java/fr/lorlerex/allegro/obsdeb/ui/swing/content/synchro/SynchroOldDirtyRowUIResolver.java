/*
 * Turns the check for long-edited rows into a Swing confirmation. getNbMonthOld hands the caller
 * the month threshold given at construction. canContinue receives the descriptions of the rows
 * found and returns true without a dialog when there are none, otherwise true only when the user
 * picks OK.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroOldDirtyRowResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebDialogHelper;

import java.util.List;

import javax.swing.JOptionPane;

import org.nuiton.i18n.I18n;

/**
 * Before an export: warns about data edited for more than some months without being terminated,
 * and asks whether to go on with the export.
 */
public class SynchroOldDirtyRowUIResolver implements SynchroOldDirtyRowResolver {

    private final ObsdebDialogHelper dialogHelper;

    /**
     * Used both as the threshold reported to the caller and as the month count shown in the
     * warning.
     */
    private final int nbMonthOld;

    public SynchroOldDirtyRowUIResolver(ObsdebDialogHelper dialogHelper, int nbMonthOld) {
        this.dialogHelper = dialogHelper;
        this.nbMonthOld = nbMonthOld;
    }

    @Override
    public int getNbMonthOld() {
        return nbMonthOld;
    }

    @Override
    public boolean canContinue(List<String> rowDescriptions) {
        if (rowDescriptions == null || rowDescriptions.isEmpty()) {
            return true;
        }
        // The descriptions are joined one per line and shortened: with 25 rows, the first 20 are
        // listed, followed by a count of the 5 others.
        String message = I18n.t("obsdeb.synchro.oldDirty.message", nbMonthOld,
                SynchroRejectedRowUIResolver.shorten(String.join("\n", rowDescriptions)));
        return dialogHelper.showConfirmDialog(message, I18n.t("obsdeb.synchro.oldDirty.title"),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }
}
