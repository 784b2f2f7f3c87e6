/*
 * Finds vessels from a pasted list of registration codes. doAction splits the model's text,
 * deduplicates the codes and asks the vessel service for matches. postSuccessAction puts the
 * matches in the table, returns to the main card and reports codes that matched nothing. The two
 * phases share the code set, its initial size and the found list as fields, so postSuccessAction
 * relies on doAction having run first.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VesselListSearchAction extends AbstractObsdebAction<SelectVesselUIModel, SelectVesselUI, SelectVesselUIHandler> {

	private static final Log log = LogFactory.getLog(VesselListSearchAction.class);

	private Set<String> vesselCodesToFind;
	private int nbVesselCodesToFind = 0;
	private List<VesselDTO> foundVessels;
		
	public VesselListSearchAction(SelectVesselUIHandler handler) {
		super(handler, false);
	}

	@Override
	public void doAction() throws Exception {
		
		String text = StringUtils.defaultString(getModel().getListPlainText());
		// The pattern is a regular expression for String.split. For example, "AB1; AB2;;AB1" split
		// on ";" gives AB1 and AB2 after trimming: the blank piece is dropped, and the linked set
		// keeps the duplicate once and keeps input order.
		String separator = getModel().getListSeparator().getPattern();

		String[] list = text.split(separator);
		vesselCodesToFind = Sets.newLinkedHashSet();
		for (String code: list) {
			if (StringUtils.isNotBlank(code)) {
				vesselCodesToFind.add(code.trim());
			}
		}
		
		if (vesselCodesToFind.isEmpty()) {
			return;
		}
		
		// Saved before any removal so the error report can state the total count asked for.
		nbVesselCodesToFind = vesselCodesToFind.size();
		
		if (log.isDebugEnabled()) {
			log.debug("vessel search will execute with this list (" + nbVesselCodesToFind + " codes) : " + vesselCodesToFind);
		}
		
		// When no survey types are set, the search is limited to the context's current survey
		// type.
		List<ObsdebSurveyType> surveyTypes = getModel().getSurveyTypes();
		if (CollectionUtils.isEmpty(surveyTypes)) {
			surveyTypes = Lists.newArrayList(getContext().getSurveyType());
		}
		
		foundVessels = getContext().getVesselService().findVesselByRegistrationCodes(
				Lists.newArrayList(vesselCodesToFind),
				surveyTypes
			);

	}
	
	@Override
	public void postSuccessAction() {
		super.postSuccessAction();
		getModel().setBeans(foundVessels);
		
		getHandler().showMainCard();
		
		if (CollectionUtils.isNotEmpty(foundVessels)) {
			for (VesselDTO vessel: foundVessels) {
				if (StringUtils.isNotBlank(vessel.getRegistrationCode())) {
					// Codes are removed on an exact, case-sensitive match of either the national
					// or the international registration code. For example, with 2 codes and only
					// AB1 found, AB2 is reported as missing out of 2.
					vesselCodesToFind.remove(vessel.getRegistrationCode());
				}
				if (StringUtils.isNotBlank(vessel.getIntRegistrationCode())) {
					vesselCodesToFind.remove(vessel.getIntRegistrationCode());
				}
			}
		}
		
		if (CollectionUtils.isNotEmpty(vesselCodesToFind)) {
			getHandler().showVesselListSearchError(vesselCodesToFind, nbVesselCodesToFind);
		}
	}

}
