/*
 * Reloads the table from the packets held in the context, working on copies so edits leave the
 * context's lists alone. allPackets receives every copy, and the rows receive only those the
 * handler filters for the selected effort. prepareAction offers to save or drop unsaved changes,
 * and postSuccessAction clears the modify flag and recomputes row validity. The static copy method
 * is also used by the packet composition card.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * (Re)loads the landed packets of the trip in the packet table (those of the chosen effort line
 * are shown). Before, a changed table may be saved (or its changes dropped).
 */
public class EditPacketsAction extends AbstractEditAction<PacketTableUIModel, PacketTableUI, PacketTableUIHandler> {

    /**
     * Binders copying bean properties between two beans of the same type. The copy method uses
     * them for packets and composition parts.
     */
    private static final Binder<LandedPacketDTO, LandedPacketDTO> PACKET_BINDER =
            BinderFactory.newBinder(LandedPacketDTO.class, LandedPacketDTO.class);

    private static final Binder<PacketCompositionDTO, PacketCompositionDTO> COMPOSITION_BINDER =
            BinderFactory.newBinder(PacketCompositionDTO.class, PacketCompositionDTO.class);

    public EditPacketsAction(PacketTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.edit.catches.packet.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SavePacketsAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();
        if (canContinue && mustCheckPreviousEdit() && getModel().isModify()) {
            if (getModel().isValid()) {
                canContinue = askSaveBeforeLeaving(t("obsdeb.action.edit.catches.packet.askSaveBeforeLeaving.savePackets"));
            } else {
                canContinue = askCancelEditBeforeLeaving(t("obsdeb.action.edit.catches.packet.askCancelEditBeforeLeaving.cancelPackets"));
            }
        }
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        // the table works on copies (the context keeps the packets as saved)
        List<LandedPacketDTO> packets = new ArrayList<>();
        // A null list in the context loads an empty table.
        List<LandedPacketDTO> saved = getContext().getLandedPackets();
        if (saved != null) {
            for (LandedPacketDTO packet : saved) {
                packets.add(copy(packet));
            }
        }
        // allPackets is set first, then the rows get the packets filtered for the selected effort.
        // Both run on the event thread.
        callOnEdt(() -> {
            getModel().setAllPackets(packets);
            getModel().setBeans(getHandler().getFilteredPackets(getModel().getSelectedEffort()));
            return null;
        });
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // The freshly loaded table starts unmodified, and each row's valid state is computed from
        // the loaded values.
        getModel().setModify(false);
        getHandler().recomputeRowsValidState();
    }

    /** A copy of the packet, with copies of its composition and sampled weights. */
    static LandedPacketDTO copy(LandedPacketDTO packet) {
        LandedPacketDTO copy = ObsdebBeanFactory.newLandedPacketDTO();
        PACKET_BINDER.copy(packet, copy);
        copy.setId(packet.getId());
        // Each composition part is copied into a new bean, so editing the copy leaves the
        // original's parts unchanged. A null composition becomes an empty list.
        List<PacketCompositionDTO> composition = new ArrayList<>();
        if (packet.getComposition() != null) {
            for (PacketCompositionDTO part : packet.getComposition()) {
                PacketCompositionDTO partCopy = ObsdebBeanFactory.newPacketCompositionDTO();
                COMPOSITION_BINDER.copy(part, partCopy);
                composition.add(partCopy);
            }
        }
        copy.setComposition(composition);
        // The copy gets its own list of sampled weights, and a null list becomes an empty one. The
        // Double values themselves are immutable.
        copy.setSampledWeights(packet.getSampledWeights() == null ? new ArrayList<>() : new ArrayList<>(packet.getSampledWeights()));
        return copy;
    }
}
