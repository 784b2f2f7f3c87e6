/*
 * Loads the current overall sale from the application context into the sales screen, after letting
 * the user decide what happens to unsaved edits. prepareAction decides whether the load may go
 * ahead: an empty model passes, a modified valid model asks whether to save, and a modified
 * invalid model asks whether to drop the edit and, if the user agrees, calls save(). doAction
 * clears the row monitors, copies the overall sale into the form model, and hands its sale rows to
 * the table model as plain beans. postSuccessAction then clears the modify flags and re-fires
 * validity so the bindings refresh.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesRowModel;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Action d'édition des ventes.
 */
public class EditSalesAction extends
        AbstractEditAction<SalesUIModel, SalesUI, SalesUIHandler> {

    private static final Log log = LogFactory.getLog(EditSalesAction.class);

    public EditSalesAction(SalesUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.edit.sales.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        // A new SaveSalesAction on the same handler is built on each call.
        return new SaveSalesAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();

        // When the superclass refuses, or no check of the previous edit is needed, canContinue
        // keeps the superclass result.
        if (canContinue && mustCheckPreviousEdit()) {

            if (getModel().isEmpty()) {

                // nothing to do when empty model
                canContinue = true;

            } else if (getModel().isModify()) {

                // The message key depends on isCreate(): one asks to create the sales, the other
                // asks to save them.
                if (getModel().isValid()) {

                    canContinue = askSaveBeforeLeaving(getModel().isCreate() ?
                            I18n.t("obsdeb.action.edit.sales.askSaveBeforeLeaving" +
                                              ".createSales") :
                            I18n.t("obsdeb.action.edit.sales.askSaveBeforeLeaving" +
                                              ".saveSales")
                    );

                } else {

                    canContinue = askDeleteInvalidBeforeLeaving(
                            I18n.t("obsdeb.action.edit.sales.askCancelEditBeforeLeaving.cancelSales")
                    );
                    // The user agreed to leave an invalid edit, yet save() still runs here.
                    if (canContinue) {

                        // force saving
                        save();
                    }

                }
            }
        }
        // A non-empty model that is not modified reaches here with canContinue still true.
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {

        // remove any listener on all rows (to optimize the binding)
        getUI().getSalesTableUI().getHandler().cleanRowMonitor();

        // load overall sale
        OverallSaleDTO overallSale = getContext().getOverallSale();

        // update model from overall sale bean
        getModel().fromBean(overallSale);

        // load the edited sales
        List<? extends SaleDTO> sales = overallSale == null ? null :
                overallSale.getSales();

        // A null overall sale or a null sale list gives an empty list, so the table always
        // receives a non-null list.
        List<SaleDTO> beans = Lists.newArrayList();
        if (sales != null) {
            for (SaleDTO sale : sales) {
                // Rows still wrapped in SalesRowModel are turned back into beans with toBean(), so
                // the table model only receives plain SaleDTO values.
                if (sale instanceof SalesRowModel) {
                    beans.add(((SalesRowModel) sale).toBean());
                } else {
                    beans.add(sale);
                }
            }
        }

        // set the sales to the model
        getModel().getSalesTableUIModel().setBeans(beans);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // toggle validity to force binding refresh
        getModel().getSalesTableUIModel().setModify(false);
        boolean tableValid = getModel().getSalesTableUIModel().isValid();

        getModel().setModify(false);
        // The opposite value is set first, so the final setValid(tableValid) is always a change
        // from the previous value, even when validity did not change.
        getModel().setValid(!tableValid);
        getModel().setValid(tableValid);
    }

}
