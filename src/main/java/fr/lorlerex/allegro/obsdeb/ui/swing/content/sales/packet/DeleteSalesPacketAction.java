/*
 * Deletes the selected sales rows after asking the user for confirmation, then saves.
 * prepareAction stops when the parent check fails, when nothing is selected (logging a warning),
 * or when the user declines. doAction removes the rows through the helper. postSuccessAction calls
 * saveData so the removal also reaches the persisted data.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class DeleteSalesPacketAction extends AbstractObsdebAction<SalesPacketTableUIModel, SalesPacketTableUI,
        SalesPacketTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteSalesPacketAction.class);

    public DeleteSalesPacketAction(SalesPacketTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.delete.sales.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }

        if (getModel().getSelectedRows().isEmpty()) {
            // no selected line, do nothing
            if (log.isWarnEnabled()) {
                log.warn("no selected line");
            }
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug(getModel().getSelectedRows().size() + " sales to delete");
        }

        // The user's answer to the confirmation dialog is the result, so declining cancels the
        // whole action.
        return askBeforeDelete(
                t("obsdeb.action.delete.sales.title"),
                t("obsdeb.action.delete.sales.message")
        );

    }

    @Override
    public void doAction() throws Exception {
        // Removes the rows only from the table model; nothing is persisted until
        // postSuccessAction.
        getHandler().getHelper().removeSelectedRows();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // delete on persistent model
        getHandler().saveData();

    }
}
