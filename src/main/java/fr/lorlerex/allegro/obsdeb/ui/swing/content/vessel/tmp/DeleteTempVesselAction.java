/*
 * Deletes the temporary vessel selected in the combo box. prepareAction captures the selection,
 * refuses if nothing is selected or the vessel is still in use, and then asks for confirmation.
 * doAction deletes the vessel by code through the vessel service. postSuccessAction drops it from
 * the model's list and resets the combo box. The field selectedVessel carries the vessel across
 * these three steps, so they must run in that order.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class DeleteTempVesselAction extends AbstractObsdebAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(DeleteTempVesselAction.class);

    /**
     * Set in prepareAction and read by doAction and postSuccessAction.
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

        // get selected vessel
        selectedVessel = getModel().getSelectedTempVessel();

        if (selectedVessel == null) {
            log.warn("no selected vessel");
            // With no selection there is nothing to delete, so the action stops with only a log
            // warning.
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("Vessel to delete : " + selectedVessel.getCode());
        }

        // check that the selected vessel is not used
        boolean isUsed = getContext().getVesselService().isVesselUsed(selectedVessel.getCode());

        // A vessel still used in landings or calendars is kept, and the user sees a warning dialog
        // instead.
        if (isUsed) {
            if (log.isWarnEnabled()) {
                log.warn("the vessel " + selectedVessel.getCode() + " can't be deleted because it is used in landing or calendar");
            }

            getContext().getErrorHelper().showWarningDialog(
                    I18n.t("obsdeb.action.delete.tempVessel.used.message"));
            return false;
        }

        // ask user if he really wants to delete the vessel
        return askBeforeDelete(I18n.t("obsdeb.action.delete.tempVessel.title"), I18n.t("obsdeb.action.delete.tempVessel.message"));
    }

    public void doAction() throws Exception {
        // delete vessel
        getContext().getVesselService().deleteTemporaryVessel(selectedVessel.getCode());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // remove it from list
        List<VesselDTO> list = getModel().getTempVessels();
        // The vessel is removed by equality with the instance captured in prepareAction. The list
        // is then passed back through the setter so the model gets the updated contents.
        list.remove(selectedVessel);
        getModel().setTempVessels(list);
        // This turns off the save-or-cancel prompt of EditTempVesselAction, so the combo reset
        // below does not ask about the vessel that was just deleted.
        getHandler().getEditTempVesselAction().setCheckPreviousEdit(false);

        // reset the combo box
        getUI().getTempVesselComboBox().reset();
    }

}
