package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

/**
 * Lance l'enregistrement des captures puis change d'onglet.
 */
public class SaveCatchesAndContinueAction extends SaveCatchesAction {

    public SaveCatchesAndContinueAction(CatchesUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {
        // Runs only after the base success handling. It then selects index 3 of the landing tab
        // panel, which needs the landing handler to be set.
        super.postSuccessAction();

        // Si tout s'est bien passé, on bascule vers l'onglet d'index 3
        getHandler().getLandingUIHandler().getTabPanel().setSelectedIndex(3);
    }

}
