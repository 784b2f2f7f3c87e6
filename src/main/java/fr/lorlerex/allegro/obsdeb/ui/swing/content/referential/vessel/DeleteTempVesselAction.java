/*
 * Deletes the temporary vessel selected in the combo. prepareAction stops if nothing is selected
 * or if the vessel service reports the vessel as used, and otherwise asks for confirmation.
 * doAction deletes the vessel by code. postSuccessAction removes it from the list and lets the
 * handler pick the next vessel to edit.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Action to delete the selected temporary vessel.
 */
public class DeleteTempVesselAction extends AbstractObsdebAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(DeleteTempVesselAction.class);


    /**
     * Captured in prepareAction and then read by doAction and postSuccessAction, so those two
     * steps rely on prepareAction having returned true.
     */
    private VesselDTO selectedVessel;

    public DeleteTempVesselAction(SelectTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.delete.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        if (!super.prepareAction()) {
            return false;
        }

        selectedVessel = getModel().getSelectedTempVessel();

        // With no selection there is nothing to delete; the action only logs a warning and stops.
        if (selectedVessel == null) {

            log.warn("no selected vessel");
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("Vessel to delete : " + selectedVessel.getCode());
        }

        // dans tous les cas, verifier l'utilisation du vessel (regle metier)
        boolean isUsed = getContext().getVesselService().isVesselUsed(selectedVessel.getCode());

        // A vessel that is in use is never deleted; the user sees a warning and the action stops
        // before the confirmation dialog.
        if (isUsed) {
            if (log.isWarnEnabled()) {
                log.warn(String.format("the vessel '%s' can't be deleted because it is used in landing or calendar", selectedVessel.getCode()));
            }

            getContext().getErrorHelper().showWarningDialog(
                    I18n.t("obsdeb.action.delete.tempVessel.used.message")
            );
            return false;
        }

        // The user's confirmation answer decides whether doAction runs.
        return askBeforeDelete(
                I18n.t("obsdeb.action.delete.tempVessel.title"),
                I18n.t("obsdeb.action.delete.tempVessel.message")
        );
    }

    public void doAction() throws Exception {

        // Deletion uses only the vessel code.
        getContext().getVesselService().deleteTemporaryVessel(selectedVessel.getCode());

    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // enlever le bateau de la combo
        // desactiver les events
        getModel().setModelAdjusting(true);
        List<VesselDTO> list = getModel().getTempVessels();
        // The vessel is removed through the List's equals-based removal and the list is set back
        // on the model. This happens while adjusting is on, so the combo updates without firing
        // selection events.
        list.remove(selectedVessel);
        getModel().setTempVessels(list);
        // Resetting the combo clears the selection that pointed at the deleted vessel.
        getUI().getTempVesselComboBox().reset();
        getModel().setModelAdjusting(false);

        // selectionner le premier ou l'ajout
        getHandler().editTempVessel();

    }

}
