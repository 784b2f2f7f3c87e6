/*
 * Copies the disposal of the selected row onto every row of the sales packet table, marks each row
 * dirty, notifies the helper and saves.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class CopySalesPacketDisposalAction extends AbstractObsdebAction<SalesPacketTableUIModel, SalesPacketTableUI,
        SalesPacketTableUIHandler> {

    private static final Log log = LogFactory.getLog(CopySalesPacketDisposalAction.class);

    public CopySalesPacketDisposalAction(SalesPacketTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.copy.salesDisposal.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // Runs only if the parent check passes and there is a single selected row with a non-null
        // disposal; in every other case doAction is skipped.
        return super.prepareAction() && getModel().getSingleSelectedRow() != null && getModel().getSingleSelectedRow().getDisposal() != null;
    }

    @Override
    public void doAction() throws Exception {

        QualitativeValueDTO disposal = getModel().getSingleSelectedRow().getDisposal();

        // The loop includes the selected row itself. Every row receives the same
        // QualitativeValueDTO instance, not a copy.
        for (SalesPacketRowModel row : getModel().getRows()) {
            row.setDisposal(disposal);
            row.setDirty(true);
        }
        // The rows are changed in place first; modelChanged then tells the helper, and saveData
        // persists the dirty rows.
        getHandler().getHelper().modelChanged();
        getHandler().saveData();
    }
}
