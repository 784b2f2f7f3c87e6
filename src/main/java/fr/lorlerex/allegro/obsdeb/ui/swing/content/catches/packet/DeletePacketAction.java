/*
 * Removes the selected packet rows after the user confirms. prepareAction stops with a logged
 * warning on an empty selection, or when the confirmation is refused. doAction, on the event
 * thread, removes from the full packet list every packet whose rank order matches a selected row.
 * It then deletes the rows, marks the table modified and recomputes row validity. Nothing is
 * persisted here.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Deletes the packets selected in the packet table (after a confirmation); the table is then
 * modified (the packets are saved by its save).
 */
public class DeletePacketAction extends AbstractObsdebAction<PacketTableUIModel, PacketTableUI, PacketTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeletePacketAction.class);

    public DeletePacketAction(PacketTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.delete.catches.packet.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        if (!super.prepareAction()) {
            return false;
        }
        if (getModel().getSelectedRows().isEmpty()) {
            log.warn("no packet selected");
            return false;
        }
        return askBeforeDelete(t("obsdeb.action.delete.catches.packet.title"),
                t("obsdeb.action.delete.catches.packet.message", getModel().getSelectedRows().size()));
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            // Iterates over a copy of the selected rows, taken before any removal.
            for (PacketRowModel row : new ArrayList<>(getModel().getSelectedRows())) {
                // Packets match by rank order through Objects.equals. Every packet sharing a
                // selected row's rank order is removed, and a selected row with a null rank order
                // removes every packet whose rank order is null.
                getModel().getAllPackets().removeIf(
                        (LandedPacketDTO packet) -> Objects.equals(packet.getRankOrder(), row.getRankOrder()));
            }
            // Both lists need updating: allPackets holds the trip's packets, while the rows hold
            // only those EditPacketsAction filtered for the selected effort.
            getModel().deleteSelectedRows();
            getModel().setModify(true);
            getHandler().recomputeRowsValidState();
            return null;
        });
    }
}
