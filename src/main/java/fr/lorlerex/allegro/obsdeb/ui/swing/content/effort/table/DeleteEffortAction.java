/*
 * Removes the effort rows selected in the table, then runs a SaveEffortAction inside this same
 * action rather than starting it on its own. prepareAction stops everything in three cases: the
 * base checks fail, no row is selected, or the user refuses the confirmation.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Deletes the effort lines selected in the table (after a confirmation: their catches go with
 * them), then saves the lines left.
 */
public class DeleteEffortAction extends AbstractObsdebAction<EffortTableUIModel, EffortTableUI, EffortTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteEffortAction.class);

    /**
     * Set in doAction and used again by postSuccessAction, so it stays null until doAction has
     * run.
     */
    private SaveEffortAction saveAction;

    public DeleteEffortAction(EffortTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.delete.effort.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        if (getModel().getSelectedRows().isEmpty()) {
            log.warn("no effort selected");
            return false;
        }
        return askBeforeDelete(t("obsdeb.action.delete.effort.title"),
                t("obsdeb.action.delete.effort.message", getModel().getSelectedRows().size()));
    }

    @Override
    public void doAction() throws Exception {
        // The rows are removed on the event dispatch thread, where the table's data is changed;
        // the null return only satisfies the callable form.
        callOnEdt(() -> {
            getModel().deleteSelectedRows();
            return null;
        });
        saveAction = new SaveEffortAction(getHandler());
        saveAction.doAction();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // message, reload of the landing from the efforts, trip icon
        saveAction.postSuccessAction();
    }
}
