/*
 * Removes the selected sale lines once the user confirms, and marks the model modified, on the
 * event thread. It then saves the sales after the action has succeeded.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Deletes the selected sale lines (after a confirmation); the sales are saved.
 */
public class DeleteSalesAction extends AbstractObsdebAction<SalesTableUIModel, SalesTableUI, SalesTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteSalesAction.class);

    public DeleteSalesAction(SalesTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.delete.sales.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        // With an empty selection the action stops with a warning, before any confirmation dialog
        // is shown.
        if (getModel().getSelectedRows().isEmpty()) {
            log.warn("no sale line selected");
            return false;
        }
        // The user's answer decides whether doAction runs at all. Declining leaves every row
        // untouched.
        return askBeforeDelete(t("obsdeb.action.delete.sales.title"), t("obsdeb.action.delete.sales.message"));
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            getHandler().cleanRowMonitor();
            getHandler().getHelper().removeSelectedRows();
            getModel().setModify(true);
            return null;
        });
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // Saving comes only after the removal on the event thread has finished.
        getHandler().saveData();
    }
}
