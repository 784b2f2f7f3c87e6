package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

public class SaveEffortAndContinueAction extends SaveEffortAction {

    /**
     * Constructor.
     *
     * @param handler Handler of UI.
     */
    public SaveEffortAndContinueAction(EffortTableUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        // The parent runs first, so the saved message, the reload and the icon redraw all happen
        // before the tab switches.
        super.postSuccessAction();

        // Go to catches step
        getHandler().getParentHandler().getLandingUIHandler().getTabPanel().setSelectedIndex(2);
    }

}
