/*
 * Runs the criteria search of the vessel screen. It turns the three levelled location selections
 * into flag, registration and base-port filters, then decides whether to filter instead by the
 * parent of the base port. It calls one of two vessel service searches with the text criteria,
 * vessel type, status code, survey types and FPC flag. Results stay in a field until
 * postSuccessAction loads them into the table.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.vessel.VesselService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class VesselSearchAction extends AbstractObsdebAction<SelectVesselUIModel, SelectVesselUI, SelectVesselUIHandler> {

	private List<VesselDTO> foundVessels;

	public VesselSearchAction(SelectVesselUIHandler handler) {
		super(handler, false);
	}

	@Override
	public void doAction() throws Exception {
		
		// Stays null except on the temporary vessel screen, where the configured enabled status
		// code is passed to the service.
		String statusCode = null;
		if (getContext().getScreen() == ObsdebScreen.TEMP_VESSEL) {
			// special case for temporary vessel screen
			statusCode = getConfig().getEnableStatusCode();
		}
		
		// Keys are level ids. If two levels share an id, the later put wins, so the tertiary
		// selection overrides the secondary one. Looking up a configured level id that no screen
		// level has returns null.
		Map<Integer, LocationDTO> level2Locations = Maps.newHashMap();
		level2Locations.put(getModel().getPrimaryLocationLevel().getId(), getModel().getPrimaryLocation());
		level2Locations.put(getModel().getSecondaryLocationLevel().getId(), getModel().getSecondaryLocation());
		level2Locations.put(getModel().getTerciaryLocationLevel().getId(), getModel().getTerciaryLocation());
		
		LocationDTO flagLocation = level2Locations.get(getConfig().getLocationLevelCountry());
		LocationDTO registrationLocation = level2Locations.get(getConfig().getLocationLevelRegistration());
		// The base port is always the tertiary selection, independent of the level map above.
		LocationDTO basePortLocation = getModel().getTerciaryLocation();
		boolean isSecondLevelRegLocation = getModel().getSecondaryLocationLevel().getId() == getConfig().getLocationLevelRegistration();
		boolean isPrimaryLevelCountry = getModel().getPrimaryLocationLevel().getId() == getConfig().getLocationLevelCountry();
		
		boolean filterPortsByHierarchy = false;
		LocationDTO parentLocationFilter = null;
		boolean isVesselFPC = getModel().IsFPCVessels();

		final VesselService vesselService = getContext().getVesselService();
		
		// The parent filter applies only when the base-port column is enabled and no base port is
		// chosen. For example, if a primary region that is not the country level is selected, no
		// secondary location is chosen, and the secondary level is not the registration level, the
		// region becomes the parent filter.
		if (getConfig().isVesselBasePortLocationColumnEnable()) {
			if (basePortLocation == null) {

				// use a filter on the parent of the base port, if:
				// - base port is blank
				// - and secondary location is NOT a registration location (because we have to keep in the list the vessels with no base port which are on the selected registration location)
				// - AND either the secondary location is selected, or the primary location is selected and is NOT the country location (from config)
				
				if (!isSecondLevelRegLocation && getModel().getSecondaryLocation() != null) {
					parentLocationFilter  = getModel().getSecondaryLocation();
					filterPortsByHierarchy = true;
				}
				else if (getModel().getPrimaryLocation() != null && !isPrimaryLevelCountry && !isSecondLevelRegLocation) {
					parentLocationFilter = getModel().getPrimaryLocation();
					filterPortsByHierarchy = true;
				}
			}
			
		}
		
		List<ObsdebSurveyType> surveyTypes = getModel().getSurveyTypes();
		if (CollectionUtils.isEmpty(surveyTypes)) {
			surveyTypes = Lists.newArrayList(getContext().getSurveyType());
		}

		
		// With a parent filter, the flag, registration and base-port locations are not passed.
		// Otherwise they are all passed, even when null.
		if (filterPortsByHierarchy) {

			foundVessels = vesselService.findVesselByPortParentLocation(
					parentLocationFilter,
					getModel().getCode(),
					getModel().getRegistrationCode(),
					getModel().getName(),
					getModel().getVesselType(),
					statusCode,
					surveyTypes,
					isVesselFPC);
					
		} else {

			foundVessels = vesselService.findVessel(
					flagLocation,
					registrationLocation,
					basePortLocation,
					getModel().getCode(),
					getModel().getRegistrationCode(),
					getModel().getName(),
					getModel().getVesselType(),
					statusCode,
					surveyTypes,
					isVesselFPC);
		}
		
	}
	
	@Override
	public void postSuccessAction() {
		super.postSuccessAction();
		getModel().setBeans(foundVessels);
	}

}
