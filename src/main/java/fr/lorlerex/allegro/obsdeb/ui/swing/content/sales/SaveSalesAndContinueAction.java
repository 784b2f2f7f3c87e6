package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

/**
 * To save (create or update) a sales, then select the next tab.
 */
public class SaveSalesAndContinueAction extends
        SaveSalesAction {

    public SaveSalesAndContinueAction(SalesUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {

        super.postSuccessAction();

        // Tab index 4 is a fixed position in the landing tab panel; reordering those tabs changes
        // the target.
        getHandler().getLandingUIHandler().getTabPanel().setSelectedIndex(4);

    }
}
