package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To quit the add vessels view and go back to the vessels table..
 */
public class CancelSelectVesselAction extends AbstractObsdebAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(CancelSelectVesselAction.class);

    public CancelSelectVesselAction(ObservationUIHandler handler) {
        super(handler, true);
    }

    @Override
    public void doAction() throws Exception {
        // Only switches the view; the vessels table and the selection are left as they are.
        getHandler().showObservedVesselsTables();
    }

}
