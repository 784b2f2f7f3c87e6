/*
 * Adds one empty row to the aggregation table through its model, then flags the model as modified
 * so that the new row counts as a pending change.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

public class AddPortStatusAction extends AbstractObsdebAction<ObservationAggregationTableUIModel, ObservationAggregationTableUI, ObservationAggregationTableUIHandler> {
    public AddPortStatusAction(ObservationAggregationTableUIHandler handler) {
        super(handler, false);
    }

    @Override
    public void doAction() throws Exception {

        // Ajouter une ligne
        getModel().addNewRow();

        // Dire que quelque chose a changé
        getModel().setModify(true);
    }
}
