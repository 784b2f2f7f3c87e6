/*
 * Loads the vessels predocumented for the model's observed landing location through the
 * observation service, then puts them into the table after success. When no location id is set, no
 * query is made.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;

public class VesselPredocSearchAction extends AbstractObsdebAction<SelectVesselUIModel, SelectVesselUI, SelectVesselUIHandler> {

	private List<VesselDTO> foundVessels;

	public VesselPredocSearchAction(SelectVesselUIHandler handler) {
		super(handler, false);
	}

	@Override
	public void doAction() throws Exception {
		
		if (getModel().getObservedLocationId() != null) {
		
			foundVessels = getContext().getObservationService().getVesselFullPredocumentationByLandingLocation(
				getModel().getObservedLocationId()
			);
		
		}
	}
	
	@Override
	public void postSuccessAction() {
		super.postSuccessAction();
		getModel().setBeans(foundVessels);
	}

}
