/*
 * Saves the expenses form. doAction builds a GenericOverallExpenseDTO from the model, saves it
 * through the context and copies the bean's id back into the model. postSuccessAction may rerun
 * EditExpensesAction, shows a message when the save reported true, clears the modify flag and
 * redraws the fishing trip icon.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the overall expense of the trip; then, unless told otherwise, reads it again.
 */
public class SaveExpensesAction extends AbstractSaveAction<ExpensesUIModel, ExpensesUI, ExpensesUIHandler> {

    /**
     * Result of saveOverallExpense, written in doAction and read in postSuccessAction. The saved
     * message appears only when it is true.
     */
    private boolean dirtySaved;

    public SaveExpensesAction(ExpensesUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.expenses.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // An invalid model stops the action before doAction runs any save.
        return super.prepareAction() && getModel().isValid();
    }

    @Override
    public void doAction() throws Exception {
        GenericOverallExpenseDTO overallExpense = getModel().toBean();
        dirtySaved = getContext().saveOverallExpense(overallExpense);
        // The id is read from the bean after the save, so the model gets whatever id the save left
        // on it.
        getModel().setId(overallExpense.getId());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (mustReloadAfterSave()) {
            EditExpensesAction editAction = new EditExpensesAction(getHandler());
            editAction.setCheckPreviousEdit(false);
            getActionEngine().runInternalAction(editAction);
        }
        if (dirtySaved) {
            sendMessage(t("obsdeb.flash.info.expensesSaved"));
        }
        getModel().setModify(false);
        // The landing handler may be null here, so the trip icon is redrawn only when one is
        // present.
        if (getHandler().getLandingUIHandler() != null) {
            getHandler().getLandingUIHandler().getObservedActivityUIHandler().forceRedrawFishingTripIcon();
        }
    }
}
