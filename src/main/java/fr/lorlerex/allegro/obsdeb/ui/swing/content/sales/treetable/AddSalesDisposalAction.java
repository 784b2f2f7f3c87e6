package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Splits the selected sale line: a new line of the same taxon group and category gets what the
 * other lines leave of the catch; the sales are saved.
 */
public class AddSalesDisposalAction extends AbstractObsdebAction<SalesTableUIModel, SalesTableUI, SalesTableUIHandler> {

    public AddSalesDisposalAction(SalesTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.add.salesDisposal.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getModel().getSingleSelectedRow() != null && !getModel().isChildRowSelected()
                && getHandler().getHelper().getSelectedNode() != null;
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            getHandler().cleanRowMonitor();
            getHandler().getHelper().duplicateSelectedNode();
            getModel().setModify(true);
            return null;
        });
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().saveData();
    }
}
