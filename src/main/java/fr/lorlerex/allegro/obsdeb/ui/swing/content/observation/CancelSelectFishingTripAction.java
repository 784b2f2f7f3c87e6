/*
 * Leaves the fishing-trip selection and returns to the observed vessels tables. When the data
 * context holds a filled fishing trip, it first reloads the observation through
 * EditObservationAction and refreshes the observed location list before the view switch.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To cancel a select a trip on observation ui.
 */
public class CancelSelectFishingTripAction extends AbstractObsdebAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(CancelSelectFishingTripAction.class);

    public CancelSelectFishingTripAction(ObservationUIHandler handler) {
        super(handler, true);
    }

    @Override
    public void doAction() throws Exception {

        // on recharge les données
        if (getContext().getDataContext().isFishingTripFilled()) {
            EditObservationAction action = getActionFactory().createLogicAction(getHandler(), EditObservationAction.class);
            // Runs as an internal action, so the reload finishes before the list refresh and the
            // view change below.
            getActionEngine().runInternalAction(action);

            getHandler().refreshObservedLocationList();
        }

        getHandler().showObservedVesselsTables();

    }

}
