package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.VesselRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.nuiton.i18n.I18n;

/**
 * Enregistre le formulaire en cours d'édition et transmet le navire à
 * {@link ObservationUI} pour ajout ou modification dans le tableau des navires
 * 
 * 
 */
public class SaveTempVesselAction extends AbstractSaveAction<AddTempVesselUIModel, AddTempVesselUI, AddTempVesselUIHandler> {

    private VesselDTO tempVessel;

    public SaveTempVesselAction(AddTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.save.tempVessel.title"));
    }

    @Override
    public void doAction() throws Exception {

        VesselDTO vessel = ((AddTempVesselUIModel) getModel()).toBean();
        // The vessel returned by the service, not the form bean, is kept, because the form and
        // both lists are refreshed from it afterwards.
        tempVessel = getContext().getVesselService().saveTemporaryVessel(vessel);

    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        // mise à jour de la copie UI
        ((AddTempVesselUIModel) getModel()).fromBean(tempVessel);
        // le formulaire ne contient plus de données non enregistrées
        ((AddTempVesselUIModel) getModel()).setModify(false);

        // ajout/modification du navire temporaire dans la liste
        SelectTempVesselUIModel selectVesselModel = ((AddTempVesselUI) getUI()).getTopPanel().getModel();
        List<VesselDTO> tempVessels = selectVesselModel.getTempVessels();

        // The list is null until the model has been filled once.
        if (tempVessels == null) {
            tempVessels = new ArrayList<VesselDTO>();
        }
        boolean found = false;
        // A vessel with the same code is replaced at its position, and otherwise the saved vessel
        // is appended. A second save of the same vessel therefore never adds a duplicate entry.
        if (!tempVessels.isEmpty()) {
            for (VesselDTO v : tempVessels) {
                if (v.getCode().equals(tempVessel.getCode())) {
                    // set does not change the list's size and the loop exits right after it, so
                    // iterating over the list stays valid.
                    tempVessels.set(tempVessels.indexOf(v), tempVessel);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            tempVessels.add(tempVessel);
        }

        // mise à jour du list qui met à jour le combobox
        selectVesselModel.setModelAdjusting(true);
        // While modelAdjusting is true, the reset and the reselection below do not run
        // EditTempVesselAction, because the handler's selectedItem listener checks this flag.
        selectVesselModel.setTempVessels(tempVessels);
        // BeanFilterableComboBox doit être mis à jour manuellement
        ((AddTempVesselUI) getUI()).getTopPanel().getTempVesselComboBox().reset();
        // et on reselectionne ce que l'on vient d'enregistrer
        selectVesselModel.setSelectedTempVessel(tempVessel);
        // The flag is cleared only after the reselection, so selecting the vessel that was just
        // saved never opens it again for editing.
        selectVesselModel.setModelAdjusting(false);

        // Si l'on vient de l'écran d'observation
        if (!((AddTempVesselUIHandler) getHandler()).isMainScreen()) {
            // on transmet le navire à l'écran d'observation
            ObservationUI observationUI = (ObservationUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI());
            // This branch assumes the parent UI is an ObservationUI, which is the case when the
            // screen is not the main screen.
            SelectVesselUIModel tableUIModel = observationUI.getSelectVesselUI().getModel();

            List<VesselRowModel> rows = tableUIModel.getRows();
            found = false;
            if (rows != null && !rows.isEmpty()) {
                for (VesselRowModel v : rows) {
                    // Rows are matched by vessel code, so an existing row is updated rather than
                    // added a second time.
                    if (v.getCode().equals(tempVessel.getCode())) {
                        tableUIModel.updateBean(v, tempVessel);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                tableUIModel.addBean(tempVessel);
            }

            // on retourne à l'écran d'observation
            observationUI.getHandler().showSelectVessel();
        }

    }

}
