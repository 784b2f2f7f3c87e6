package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRowCheckResolver;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebDialogHelper;

import java.util.List;

import javax.swing.JOptionPane;

import org.nuiton.i18n.I18n;

/**
 * Before an export: lists the data still being edited (not terminated), which will not be
 * exported, and asks whether to export the others anyway.
 */
public class SynchroNotExportableRowUIResolver implements SynchroRowCheckResolver {

    private final ObsdebDialogHelper dialogHelper;

    public SynchroNotExportableRowUIResolver(ObsdebDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public boolean canContinue(List<String> rowDescriptions) {
        if (rowDescriptions == null || rowDescriptions.isEmpty()) {
            return true;
        }
        String message = I18n.t("obsdeb.synchro.notExportable.message",
                SynchroRejectedRowUIResolver.shorten(String.join("\n", rowDescriptions)));
        return dialogHelper.showConfirmDialog(message, I18n.t("obsdeb.synchro.notExportable.title"),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }
}
