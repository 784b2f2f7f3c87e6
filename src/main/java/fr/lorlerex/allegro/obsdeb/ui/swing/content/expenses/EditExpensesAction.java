/*
 * Loads the overall expense held by the application context into the expenses form model, guarding
 * the switch away from a modified form. prepareAction runs first and asks the user to save a valid
 * edit or cancel an invalid one. doAction then copies the context bean into the model.
 * postSuccessAction fills defaults and clears the modified flag last, so those defaults never
 * count as user changes.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class EditExpensesAction extends AbstractEditAction<ExpensesUIModel, ExpensesUI, ExpensesUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(EditExpensesAction.class);

    public EditExpensesAction(ExpensesUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.edit.expenses.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveExpensesAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();
        // The prompt is needed only when the base check passed and a previous edit must be
        // checked; an unmodified model continues with no dialog.
        if (canContinue && mustCheckPreviousEdit()) {
            if (getModel().isModify()) {
                if (getModel().isValid()) {
                    // Valid model, propose the user to save before to continue
                    String message = I18n.t("obsdeb.action.edit.expenses.askSaveBeforeLeaving.saveExpenses");
                    // The answer from the dialog decides whether the action continues, so refusing
                    // it keeps the current edit open.
                    canContinue = askSaveBeforeLeaving(message);
                } else {
                    // Invalid model, propose the user to exit of this edit
                    String message = I18n.t("obsdeb.action.edit.expenses.askCancelEditBeforeLeaving.cancelExpenses");
                    canContinue = askCancelEditBeforeLeaving(message);
                }
            }
        }
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        getModel().fromBean(getContext().getOverallExpense());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // Defaults are set only where the loaded bean left a value null, so a stored choice is
        // never overwritten.
        if (getModel().getFuelType() == null) {
            getModel().setFuelType(getContext().getDefaultFuelType());
        }

        // If ice unit only configured once
        if (getConfig().isIceQuantityEnabled()) {
            List<PmfmDTO> icePmfms = getUI().getIceUnitComboBox().getData();
            // A unit is picked automatically only when exactly one is offered; with two choices
            // the unit stays null for the user to select.
            if(getModel().getIcePmfm() == null && !icePmfms.isEmpty() && icePmfms.size() == 1) {
                getModel().setIcePmfm(icePmfms.get(0));
            }
        }

        // If bait unit only configured once
        if (getConfig().isBaitQuantityEnabled()) {
            List<PmfmDTO> baitPmfms = getUI().getBaitUnitComboBox().getData();
            if(getModel().getBaitPmfm() == null && !baitPmfms.isEmpty() && baitPmfms.size() == 1) {
                getModel().setBaitPmfm(baitPmfms.get(0));
            }
        }

        // Not modify anymore
        getModel().setModify(false);
    }
}
