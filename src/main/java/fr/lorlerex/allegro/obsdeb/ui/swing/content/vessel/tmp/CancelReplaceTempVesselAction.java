/*
 * Leaves the replacement-vessel search without doing any work, and after success returns the
 * management screen to the add-vessel card.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

public class CancelReplaceTempVesselAction extends AbstractObsdebAction<ManageTempVesselUIModel, ManageTempVesselUI, ManageTempVesselUIHandler> {

    public CancelReplaceTempVesselAction(ManageTempVesselUIHandler handler) {
        super(handler, false);
    }

    public void doAction() throws Exception{
        // Nothing to do
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().showAddTempVesselCard();
    }
}
