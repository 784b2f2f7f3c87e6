/*
 * Gives the disposal of the single selected sale line to every row not marked calculated, and
 * flags the model as modified, on the event thread. It then saves the sales once the action has
 * succeeded.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Gives the disposal of the selected sale line to every sale line; the sales are saved.
 */
public class CopySalesDisposalAction extends AbstractObsdebAction<SalesTableUIModel, SalesTableUI, SalesTableUIHandler> {

    public CopySalesDisposalAction(SalesTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.copy.salesDisposal.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // The action runs only with a single selected row that already has a disposal, so there is
        // always a value to copy.
        return super.prepareAction() && getModel().getSingleSelectedRow() != null
                && getModel().getSingleSelectedRow().getDisposal() != null;
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            QualitativeValueDTO disposal = getModel().getSingleSelectedRow().getDisposal();
            getHandler().cleanRowMonitor();
            for (SalesRowModel row : getModel().getRows()) {
                // SalesNodeLoador marks aggregate rows calculated, so they are skipped. Only real
                // sale lines get the disposal and the dirty flag.
                if (!row.isCalculated()) {
                    row.setDisposal(disposal);
                    row.setDirty(true);
                }
            }
            getModel().setModify(true);
            getHandler().getHelper().flushModel();
            getHandler().getHelper().modelChanged();
            return null;
        });
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // Saving comes after the edits made on the event thread have finished.
        getHandler().saveData();
    }
}
