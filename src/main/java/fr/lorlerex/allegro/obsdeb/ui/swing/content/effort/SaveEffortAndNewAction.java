package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

/**
 * Saves the effort tab, then starts a new effort line in the form.
 */
public class SaveEffortAndNewAction extends SaveEffortAction {

    public SaveEffortAndNewAction(EffortUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().addEffort();
    }
}
