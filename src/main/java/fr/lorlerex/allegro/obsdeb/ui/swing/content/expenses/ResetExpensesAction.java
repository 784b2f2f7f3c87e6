/*
 * Resets the expenses screen. prepareAction asks the user to confirm, then doAction reruns
 * EditExpensesAction through the action engine, which reloads the overall expense as saved.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Drops the changes of the expenses (after a confirmation): the overall expense is shown as saved.
 */
public class ResetExpensesAction extends AbstractObsdebAction<ExpensesUIModel, ExpensesUI, ExpensesUIHandler> {

    public ResetExpensesAction(ExpensesUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.reset.expenses.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // Thanks to the &&, the reset question is asked only when the base check passes, and the
        // result is true only when both agree.
        return super.prepareAction() && askBeforeReset(t("obsdeb.action.reset.expenses.title"),
                t("obsdeb.action.reset.expenses.message"));
    }

    @Override
    public void doAction() throws Exception {
        EditExpensesAction editAction = new EditExpensesAction(getHandler());
        // The previous-edit check of the edit action is turned off, since dropping the changes was
        // already confirmed in prepareAction.
        editAction.setCheckPreviousEdit(false);
        getActionEngine().runInternalAction(editAction);
    }
}
