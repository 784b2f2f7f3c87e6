/*
 * Removes the selected composition rows after a confirmation, then marks the table modified,
 * recomputes row validity and announces the model's validity again.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Deletes the rows selected in the packet composition table (after a confirmation).
 */
public class DeletePacketCompositionAction extends AbstractObsdebAction<PacketCompositionTableUIModel,
        PacketCompositionTableUI, PacketCompositionTableUIHandler> {

    public DeletePacketCompositionAction(PacketCompositionTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.delete.catches.packet.composition.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // Because && short-circuits, the confirmation is asked only when the base check passes and
        // at least one row is selected.
        return super.prepareAction() && !getModel().getSelectedRows().isEmpty()
                && askBeforeDelete(t("obsdeb.action.delete.catches.packet.composition.title"),
                t("obsdeb.action.delete.catches.packet.composition.message", getModel().getSelectedRows().size()));
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            getModel().deleteSelectedRows();
            getModel().setModify(true);
            getHandler().recomputeRowsValidState();
            // The null old value makes the event fire even if validity is unchanged. Removing rows
            // lowers the ratio sum that the model's validity depends on.
            getModel().firePropertyChange(PacketCompositionTableUIModel.PROPERTY_VALID, null, getModel().isValid());
            return null;
        });
    }
}
