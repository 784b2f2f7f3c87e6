/*
 * Puts the activity screen into a new-trip state: it clears the selected trip while the
 * model-adjusting flag is raised, tells the edit action not to load the calendar, reloads the
 * activity and shows the first tab.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

public class AddFishingTripAction extends AbstractObsdebAction<ObservedActivityUIModel, ObservedActivityUI, ObservedActivityUIHandler> {

    public AddFishingTripAction(ObservedActivityUIHandler handler) {

        super(handler, false);
    }

    @Override
    public void doAction() throws Exception {

        // pour éviter le déclenchement de l'action de sélection de la fishingTrip (conditonné par model.isModelAdjusting())
        getModel().setModelAdjusting(true);

        getModel().setSelectedFishingTrip(null);

        getModel().setModelAdjusting(false);

        // EditActivityAction sets this flag back to true after its next successful run.
        getHandler().getEditActivityAction().setLoadCalendar(false);

        getHandler().loadActivity();
    }

    @Override
    public void postSuccessAction() {

        if (getHandler().getTabPanel().getSelectedIndex() != 0) {
            getHandler().getTabPanel().setSelectedIndex(0);
        }
    }

}
