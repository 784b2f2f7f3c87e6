package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

/**
 * Goes to the replacement vessel selection, deleting the temporary vessel after replacement.
 */
public class GoToSelectReplaceAndDeleteVesselAction extends GoToSelectReplaceVesselAction {

    public GoToSelectReplaceAndDeleteVesselAction(SelectTempVesselUIHandler handler) {
        super(handler);
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();
        // Set after super because the parent's prepareAction resets the flag to false. It is set
        // even when canContinue is false.
        getModel().setDeleteAfterReplace(true);
        return canContinue;
    }

}
