/*
 * Deletes the selected aggregation rows after the user confirms. prepareAction returns false when
 * the parent check fails, when nothing is selected, or when the user declines. doAction removes
 * the selected rows through the table model and then marks the model as modified.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class DeleteObservationAggregationAction extends AbstractObsdebAction<ObservationAggregationTableUIModel, ObservationAggregationTableUI, ObservationAggregationTableUIHandler> {

    private static final Log log = LogFactory.getLog(DeleteObservationAggregationAction.class);

    public DeleteObservationAggregationAction(ObservationAggregationTableUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.action.delete.observedBalance.tip"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        // A false result from the parent check ends preparation before the selection is tested or
        // any dialog is shown.
        if (!super.prepareAction()) {
            return false;
        }

        // With an empty selection, preparation returns false at once, so no confirmation dialog
        // appears.
        if (getModel().getSelectedRows().isEmpty()) {
            // On a cliqué sur le bouton supprimer mais il n'y a pas d'elements sélectionnés
            log.warn("no selected observation aggregation");
            return false;
        }

        if (log.isDebugEnabled()) {
            log.debug("PortStatusDTO to delete : " + getModel().getSelectedRows().size());
        }

        // The answer to the confirmation dialog becomes the result of preparation.
        return askBeforeDelete(
                t("obsdeb.action.delete.observedBalance.title"),
                t("obsdeb.action.delete.observedBalance.message")
        );
    }

    @Override
    public void doAction() throws Exception {

        // On supprime les elements passant par le modèle de la table
        getModel().deleteSelectedRows();

        // Dire que quelque chose a changé
        getModel().setModify(true);
    }
}
