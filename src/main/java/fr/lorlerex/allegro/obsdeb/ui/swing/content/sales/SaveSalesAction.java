package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import com.google.common.base.Predicate;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUIModel;

import java.util.List;

import org.nuiton.i18n.I18n;

/**
 * To save (create or update) a sales.
 */
public class SaveSalesAction extends
        AbstractSaveAction<SalesUIModel, SalesUI, SalesUIHandler> {

    /** une vente a-t-elle été effectivement sauvegardé? */
    private boolean dirtySaved;

    public SaveSalesAction(SalesUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.save.sales.title"));
    }

    @Override
    public void doAction() throws Exception {

        SalesTableUIModel tableModel = getModel().getSalesTableUIModel();

        SalesTableUIHandler tableHandler =
                getUI().getSalesTableUI().getHandler();

        // Reset first so a failed save leaves it false and no saved message is shown.
        dirtySaved = false;

        // remove any listener on all rows (to optimize the binding)
        tableHandler.cleanRowMonitor();

        // convert model to overall sale bean
        OverallSaleDTO overallSale = getModel().toBean();

        // flush model (will clean binding of the row)
        tableHandler.getHelper().flushModel();

        // filter to keep all valid rows
        List<SalesRowModel> rows = ObsdebEntities.filter(
                tableModel.getRows(),
                new Predicate<SalesRowModel>() {
                    @Override
                    public boolean apply(SalesRowModel input) {
                        return input.isValid();
                    }
                }
        );

        // set these rows to the overall view
        overallSale.setSales(rows);

        // save this overall view, tells whether something was saved
        dirtySaved = getContext().saveOverallSale(overallSale);

        // The id is copied back so a later save, including one after a reset, updates the same
        // record.
        getModel().setId(overallSale.getId());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // The reload rebuilds the model through EditSalesAction, whose success step clears the
        // modify flags.
        if (mustReloadAfterSave()) {

            // reload this data in ui (will reset the model)
            EditSalesAction action = new EditSalesAction(getHandler());
            getContext().getActionEngine().runInternalAction(action);
        }

        getHandler().getLandingUIHandler().getObservedActivityUIHandler().forceRedrawFishingTripIcon();

        // Modify flags are cleared only when the context reports that something was saved.
        if (dirtySaved) {

            // send message
            sendMessage(I18n.t("obsdeb.flash.info.salesSaved"));

            getModel().setModify(false);
            getModel().getSalesTableUIModel().setModify(false);
        }
    }
}
