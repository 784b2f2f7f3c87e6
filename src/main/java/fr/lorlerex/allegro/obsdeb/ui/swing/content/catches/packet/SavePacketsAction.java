/*
 * Persists every packet of the catch, not only the shown rows. prepareAction blocks the save and
 * shows a warning listing the rank orders of packets that have no operation group or an incomplete
 * composition. doAction sends allPackets to the context and keeps the returned list, which
 * postSuccessAction installs before refiltering for the selected effort.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class SavePacketsAction extends AbstractSaveAction<PacketTableUIModel,
		PacketTableUI, PacketTableUIHandler> {

	private static final Log log = LogFactory.getLog(SavePacketsAction.class);

	private List<LandedPacketDTO> savedPackets;

	public SavePacketsAction(PacketTableUIHandler handler) {
		super(handler, false);
		setActionDescription(I18n.t("obsdeb.action.save.catches.packet.title"));
	}

	@Override
	public boolean prepareAction() throws Exception {
		boolean canContinue = super.prepareAction();

		List<Integer> packetsInError = Lists.newArrayList();

		for (LandedPacketDTO bean : getModel().getAllPackets()) {
			// Each bean is loaded into a temporary row to read its composition edit status.
			// Example: for packets ranked 1, 2 and 3 where 2 has no group, the warning shows "[2]"
			// and the save stops.
			PacketRowModel row = new PacketRowModel();
			row.fromBean(bean);
			if (row.getOperationGroup() == null || !row.getCompositionEditStatus().equals(EditStatus.COMPLETE)) {
				packetsInError.add(bean.getRankOrder());
			}
		}

		if (packetsInError.size() > 0) {
			String errors = Arrays.toString(packetsInError.toArray(new Integer[packetsInError.size()]));
			getContext().getErrorHelper().showWarningDialog(
					I18n.t("obsdeb.action.save.catches.packet.warning.message",
							errors));
			canContinue = false;
		}
		return canContinue;
	}

	public void doAction() throws Exception {
		List<LandedPacketDTO> beansToSave = getModel().getAllPackets();
		savedPackets = getContext().saveLandedPacketCatches(beansToSave);
	}

	@Override
	public void postSuccessAction() {
		super.postSuccessAction();
		getModel().setAllPackets(savedPackets); // the saved packets, shown for the chosen effort
		// Refiltering from the saved list makes the shown rows the returned beans rather than the
		// ones sent.
		getModel().setBeans(getHandler().getFilteredPackets(getModel().getSelectedEffort()));
		getModel().setModify(false);

		sendMessage(I18n.t("obsdeb.flash.info.catches.packetsSaved"));
	}

}
