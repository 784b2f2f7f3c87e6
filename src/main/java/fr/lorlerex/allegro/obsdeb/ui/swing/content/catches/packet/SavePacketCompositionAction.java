/*
 * Stores the packet being edited in the composition screen into the packet table model, without
 * persisting it. doAction copies the composition table beans into the packet, then either adds a
 * new packet or replaces the edited one, in both the table beans and allPackets. postSuccessAction
 * refreshes the status columns, returns to the catches card, marks the table modified and rechecks
 * row validity.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class SavePacketCompositionAction extends AbstractSaveAction<PacketCompositionUIModel, PacketCompositionUI,
		PacketCompositionUIHandler> {

	private static final Log log = LogFactory.getLog(SavePacketCompositionAction.class);

	public SavePacketCompositionAction(PacketCompositionUIHandler handler) {
		super(handler, false);
		setActionDescription(I18n.t("obsdeb.action.save.catches.packet.composition.title"));
	}


	public void doAction() throws Exception {

		LandedPacketDTO packet = getModel().toBean();

		List<PacketCompositionDTO> composition = getModel().getCompositionTableUIModel().getBeans();
		packet.setComposition(composition);

		PacketTableUIModel packetTableModel =
				getHandler().getParentHandler().getPacketTableUI().getModel();

		List<LandedPacketDTO> allPackets = packetTableModel.getAllPackets();

		if (getModel().isCreate()) {
			// A new packet gets its rank order from the handler, then the selected effort, or the
			// last effort when none is selected; that can still be null.
			packet.setRankOrder(getHandler().generatePacketId());
			if (packetTableModel.getSelectedEffort() != null) {
				packet.setOperationGroup(packetTableModel.getSelectedEffort());
			} else {
				packet.setOperationGroup(packetTableModel.getLastEffort());
			}
			packetTableModel.addBean(packet);
			// Appending to allPackets as well keeps the packet when the table is refiltered and
			// includes it in SavePacketsAction.
			allPackets.add(packet);
		} else {
			// The edited row is the single selection that the table handler set before opening the
			// composition.
			PacketRowModel currentRow = packetTableModel.getSingleSelectedRow();
			packetTableModel.updateBean(currentRow, packet);

			// The allPackets entry with the same rank order is replaced by the new bean; only the
			// first match is changed.
			for (LandedPacketDTO p : allPackets) {
				if (packet.getRankOrder().equals(p.getRankOrder())) {
					int index = allPackets.indexOf(p);
					allPackets.set(index, packet);
					break;
				}
			}
		}
	}

	@Override
	public void postSuccessAction() {
		super.postSuccessAction();

		PacketTableUIModel packetTableModel =
				getHandler().getParentHandler().getPacketTableUI().getModel();
		// Firing with null values makes listeners refresh the composition status and detail
		// columns.
		packetTableModel.firePropertyChanged("compositionEditStatus", null, null);
		packetTableModel.firePropertyChanged("compositionDetail", null, null);

		getHandler().getParentHandler().showCatchesCard();

		// Marking the table modified enables its save, and revalidation is needed because
		// isRowValid depends on the composition edit status.
		packetTableModel.setModify(true);
		getHandler().getParentHandler().getPacketTableUI().getHandler().recomputeRowsValidState();

		sendMessage(I18n.t("obsdeb.flash.info.catches.packetCompositionSaved"));

		getModel().setModify(false);

	}

}
