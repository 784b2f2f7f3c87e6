/*
 * Cancels replacing a temporary vessel: doAction does nothing, and postSuccessAction switches the
 * manage screen back to the add-vessel card.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

/**
 * Action to cancel the replacement of a temporary vessel.
 */
public class CancelReplaceTempVesselAction extends AbstractObsdebAction<ManageTempVesselUIModel, ManageTempVesselUI, ManageTempVesselUIHandler> {

    public CancelReplaceTempVesselAction(ManageTempVesselUIHandler handler) {
        super(handler, false);
    }


    public void doAction() throws Exception {
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().showAddTempVesselCard();
    }

}
