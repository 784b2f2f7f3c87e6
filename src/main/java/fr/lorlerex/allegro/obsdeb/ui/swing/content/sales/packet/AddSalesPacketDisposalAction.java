/*
 * Adds a disposal line to a sales packet by asking the table helper to duplicate the selected
 * node. After success, the model's modify flag is set back to false.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class AddSalesPacketDisposalAction extends AbstractObsdebAction<SalesPacketTableUIModel, SalesPacketTableUI,
        SalesPacketTableUIHandler> {

    private static final Log log = LogFactory.getLog(AddSalesPacketDisposalAction.class);

    public AddSalesPacketDisposalAction(SalesPacketTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.add.salesDisposal.tip"));
    }

    @Override
    public void doAction() throws Exception {
        getHandler().getHelper().duplicateSelectedNode();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // Runs after the parent's success handling so that duplicating a node by itself leaves the
        // model not flagged as modified.
        getModel().setModify(false);
    }
}
