/*
 * Deletes the selected rows of the catches tree table. prepareAction stops when nothing is
 * selected or the user declines the confirmation, doAction clears the row monitor and removes the
 * rows, and postSuccessAction then saves through the handler.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Delete selected catches lines.
 */
public class DeleteCatchesAction extends AbstractObsdebAction<CatchesTreeTableUIModel, CatchesTreeTableUI, CatchesTreeTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteCatchesAction.class);

    public DeleteCatchesAction(CatchesTreeTableUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.delete.catches.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        // An empty selection only logs a warning and cancels the action, so no confirmation dialog
        // is shown.
        if (getModel().getSelectedRows().isEmpty()) {
            if (log.isWarnEnabled()) {
                log.warn("no selected line");
            }
            return false;

        }
        // The user's answer decides the result, and a refusal skips doAction.
        return askBeforeDelete(I18n.t("obsdeb.action.delete.catches.title"), I18n.t("obsdeb.action.delete.catches.message"));

    }

    public void doAction() throws Exception {
        // The row monitor is cleared before the rows are removed.
        getHandler().cleanRowMonitor();
        getHandler().getHelper().removeSelectedRows();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // Saving runs only after a successful doAction, so the removed rows are then persisted.
        getHandler().saveDataWithDelete();
    }

}
