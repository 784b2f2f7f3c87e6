package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ajouter des navires à observer puis affiche le tableau d'ajout/suppression, pour continuer la saisie.
 */
public class AddObservedVesselsAndContinueAction extends AddObservedVesselsAction {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(AddObservedVesselsAndContinueAction.class);

    public AddObservedVesselsAndContinueAction(ObservationUIHandler handler) {
        super(handler);
    }

    @Override
    public void postSuccessAction() {

        // The parent runs first so the selection is cleared before the tables are shown again.
        super.postSuccessAction();
        getHandler().showObservedVesselsTables();

    }

}
