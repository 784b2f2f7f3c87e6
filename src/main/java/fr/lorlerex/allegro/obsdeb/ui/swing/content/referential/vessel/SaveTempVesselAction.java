/*
 * Saves the temporary vessel being edited in the add form and then pushes the saved result back
 * into the UI. doAction keeps the vessel returned by the service in a field, and postSuccessAction
 * reads that field, so it relies on doAction having run first. The form is reloaded from the saved
 * vessel. In the combo box list, the entry with the same code is replaced or the vessel is
 * appended, and it is then selected while the model is marked as adjusting. When the form is
 * embedded in an observation screen, the parent's vessel table is updated the same way and the
 * saved row becomes its only selection.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.VesselRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.i18n.I18n;

public class SaveTempVesselAction extends AbstractSaveAction<AddTempVesselUIModel, AddTempVesselUI, AddTempVesselUIHandler> {

    private VesselDTO tempVessel;

    public SaveTempVesselAction(AddTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.save.tempVessel.title"));
    }

    @Override
    public void doAction() throws Exception {
        VesselDTO vessel = getModel().toBean();
        // The instance returned by the service is kept, not the form bean, and postSuccessAction
        // reloads the form from it.
        tempVessel = getContext().getVesselService().saveTemporaryVessel(vessel);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        boolean found;

        getModel().fromBean(tempVessel);
        // The form now matches what was stored, so it is marked unmodified.
        getModel().setModify(false);

        // Add or replace the vessel in the combo box data
        SelectTempVesselUIModel selectVesselModel = getUI().getTopPanel().getModel();
        List<VesselDTO> tempVessels = selectVesselModel.getTempVessels();
        // A null list is replaced by an empty one, so the saved vessel is simply appended to it.
        if (tempVessels == null) {
            tempVessels = new ArrayList<>();
        }

        found = false;
        if (!tempVessels.isEmpty()) {
            for (VesselDTO v : tempVessels) {
                // Entries are matched by code. For example, with a list [A, B] and a saved vessel
                // coded B, B is replaced in place; with a code C, C is appended.
                if (v.getCode().equals(tempVessel.getCode())) {
                    tempVessels.set(tempVessels.indexOf(v), tempVessel);
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            tempVessels.add(tempVessel);
        }

        // The adjusting flag keeps the reset and reselection below from triggering the combo box
        // listener's edit action.
        selectVesselModel.setModelAdjusting(true);

        selectVesselModel.setTempVessels(tempVessels);

        getUI().getTopPanel().getTempVesselComboBox().reset();
        selectVesselModel.setSelectedTempVessel(tempVessel);

        selectVesselModel.setModelAdjusting(false);

        // The table is touched only when the form is not the main screen; the parent is then cast
        // to ObservationUI.
        if (!getHandler().isMainScreen()) {

            // Add or replace the vessel in the table
            final ObservationUI observationUI = (ObservationUI) ObsdebUIUtil.getParentUI(getUI());
            SelectVesselUIModel tableUIModel = observationUI.getSelectVesselUI().getModel();
            List<VesselRowModel> rows = tableUIModel.getRows();

            VesselRowModel savedRow = null;
            if (rows != null && !rows.isEmpty()) {
                for (VesselRowModel v : rows) {
                    if (v.getCode().equals(tempVessel.getCode())) {
                        tableUIModel.updateBean(v, tempVessel);
                        savedRow = v;
                        break;
                    }
                }
            }

            if (savedRow == null) {
                tableUIModel.addBean(tempVessel);
                // A newly added bean is expected to be the last row of the table.
                savedRow = tableUIModel.getRows().get(tableUIModel.getRowCount() - 1);
            }
            // the saved vessel is the one chosen: the add buttons add it
            tableUIModel.setSingleSelectedRow(savedRow);

            observationUI.getHandler().showSelectVessel();

        }

    }
}
