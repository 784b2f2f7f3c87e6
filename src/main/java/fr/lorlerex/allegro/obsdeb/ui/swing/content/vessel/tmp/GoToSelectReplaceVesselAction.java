/*
 * Fills the replacement-vessel search from the selected temporary vessel and then switches the
 * management screen to the replace card. The action runs only when a temporary vessel is selected.
 * It copies the flag location, a registration code, the name and the type into the search model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import org.nuiton.i18n.I18n;

public class GoToSelectReplaceVesselAction extends AbstractObsdebAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    public GoToSelectReplaceVesselAction(SelectTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.replace.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getModel().getSelectedTempVessel() != null;
    }

    public void doAction() throws Exception{
        VesselDTO tempVessel = getModel().getSelectedTempVessel();
        
        SelectVesselUIModel searchModel = ((ManageTempVesselUI)getParentHandler().getUI()).getSelectVesselUI().getModel();
        searchModel.setPrimaryLocation(tempVessel.getFlagLocation());
        
        // The international code is preferred over the national one. With international code A1
        // and national code B2, the search uses A1. If the international code is null, it uses B2.
        String regCode = tempVessel.getIntRegistrationCode() != null ? tempVessel.getIntRegistrationCode() : tempVessel.getRegistrationCode();
        searchModel.setRegistrationCode(regCode);
        searchModel.setName(tempVessel.getName());
        searchModel.setVesselType(tempVessel.getType());

        getParentHandler().showReplaceTempVesselCard();
    }
    
    private ManageTempVesselUIHandler getParentHandler() {
        // The handler is found two levels up: this UI's parent is the AddTempVesselUI, and that
        // UI's parent is the ManageTempVesselUI.
        return ((ManageTempVesselUI) ObsdebUIUtil.getParentUI((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI()))).getHandler();
    }
}
