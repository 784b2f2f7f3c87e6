/*
 * Clears the sales screen after the user confirms, then saves the cleared state through
 * SaveSalesAction.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Reset the model of the current activity.
 */
public class ResetSalesAction extends
        AbstractObsdebAction<SalesUIModel, SalesUI, SalesUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(ResetSalesAction.class);

    public ResetSalesAction(SalesUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.reset.sales.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // The confirmation dialog only shows when the superclass allows the action to go ahead.
        return super.prepareAction() && askBeforeReset(
                I18n.t("obsdeb.action.reset.sales.title"),
                I18n.t("obsdeb.action.reset.sales.message")
        );
    }

    @Override
    public void doAction() throws Exception {

        // reset model
        Integer saleId = getModel().getId();
        // The id is read before fromBean(null) clears the model and is put back afterwards, so the
        // cleared state is saved under the same identifier.
        getModel().getSalesTableUIModel().setBeans(null);
        getModel().fromBean(null);
        getModel().setId(saleId);

        SaveSalesAction saveAction = new SaveSalesAction(getHandler());
        // The save runs through the action engine as an internal action.
        getActionEngine().runInternalAction(saveAction);
    }

}
