package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;
import java.util.Set;

import org.nuiton.i18n.I18n;

/**
 * Permet de remplacer dans toute la base une info de type navire estampillé
 * provisoire par une autre info de type navire classique
 *
 */
public class ReplaceTempVesselAction extends
        AbstractObsdebAction<ManageTempVesselUIModel, ManageTempVesselUI, ManageTempVesselUIHandler> {

    private VesselDTO tempVessel;

    private VesselDTO validVessel;

    public ReplaceTempVesselAction(ManageTempVesselUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.replace.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        Set<VesselDTO> selectedVessels = getModel().getSelectVesselUIModel().getSelectedVessels();
        tempVessel = getModel().getSelectTempVesselUIModel().getSelectedTempVessel();

        // The replacement target is taken only when exactly one vessel is selected in the vessel
        // list.
        if (!selectedVessels.isEmpty() && selectedVessels.size() == 1) {
            validVessel = selectedVessels.iterator().next();
        }

        // Returning false stops the action before doAction, so the replacement runs only when both
        // the temporary vessel and the target vessel are known.
        boolean canContinue = super.prepareAction()
                && tempVessel != null
                && validVessel != null;

        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        getContext().getVesselService().replaceTemporaryVessel(tempVessel, validVessel);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // on supprime le navire temporaire de la liste des navires temporaires
        SelectTempVesselUIModel tempVesselUIModel = getModel().getSelectTempVesselUIModel();
        List<VesselDTO> list = tempVesselUIModel.getTempVessels();
        // The list is edited in place and then passed back to setTempVessels, because only that
        // setter fires the change that reloads the combobox data.
        list.remove(tempVessel);
        tempVesselUIModel.setTempVessels(list);
        // le changement d'état va ré-ouvrir l'écran de saisie mais il ne faut
        // pas conserver le navire que l'on vient de remplacer
        ((ManageTempVesselUI) getUI()).getAddTempVesselUICard().getTopPanel().getHandler().getEditTempVesselAction()
                .setCheckPreviousEdit(false);
        // dans ce cas la combobox ne contient plus le navire temporaire que
        // l'on
        // vient de remplacer donc on en sélectionne aucun !
        ((ManageTempVesselUI) getUI()).getAddTempVesselUICard().getTopPanel().getTempVesselComboBox().reset();

        // The add card is shown only after the edit check is turned off and the combobox is reset,
        // so the screen opens with no vessel selected.
        getHandler().showAddTempVesselCard();
    }

}
