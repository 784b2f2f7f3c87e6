/*
 * Replaces a temporary vessel with a chosen registered vessel through the vessel service.
 * prepareAction reads the selected temporary vessel and the selected target vessel from the model
 * into two fields, and doAction depends on both being set. If the service finds observations that
 * involve both vessels, those observations are listed in an error dialog and nothing is replaced.
 * Otherwise the replacement runs, with removal of the temporary vessel decided by the model's
 * delete-after-replace option. postSuccessAction then reloads the temporary vessel list and
 * returns the screen to the add card.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.vessel.VesselService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class ReplaceTempVesselAction extends AbstractObsdebAction<ManageTempVesselUIModel, ManageTempVesselUI, ManageTempVesselUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ReplaceTempVesselAction.class);

    private VesselDTO tempVessel;
    private VesselDTO validVessel;

    public ReplaceTempVesselAction(ManageTempVesselUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.replaceTempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        tempVessel = getModel().getSelectTempVesselUIModel().getSelectedTempVessel();
        Set<VesselDTO> selectedVessels = getModel().getSelectVesselUIModel().getSelectedVessels();
        // A replacement target is taken only when exactly one vessel is selected in the vessel
        // selector.
        if (!selectedVessels.isEmpty() && selectedVessels.size() == 1) {
            validVessel = selectedVessels.iterator().next();
        }
        // The superclass check is evaluated first, and the action stops unless both the temporary
        // vessel and the target vessel are known.
        boolean canContinue = super.prepareAction()
                && tempVessel != null
                && validVessel != null;
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        VesselService service = getContext().getVesselService();
        // A non-empty result means some observations reference both vessels, which blocks the
        // replacement.
        List<ObservationDTO> observedLocations = service.getObservedLocationWithBothVessel(tempVessel, validVessel);
        if (CollectionUtils.isNotEmpty(observedLocations)) {
            String errorMessage;
            StringBuilder sb = new StringBuilder();

            sb.append("<html><body>");
            sb.append("<ul>");

            // Each list item shows the survey type, decorated with the "the" context, followed by
            // the observation decorated with its survey type name as context.
            for (ObservationDTO observedLocation : observedLocations) {
                sb.append("<li>");
                sb.append(decorate(observedLocation.getSurveyType(), "the"));
                sb.append(": ");
                sb.append(decorate(observedLocation, observedLocation.getSurveyType().name()));
                sb.append("</li>");
            }
            sb.append("</ul>");
            sb.append("</body></html>");
            // The short message names the target vessel, and the HTML list is passed to the dialog
            // as its detail text.
            errorMessage = I18n.t("obsdeb.action.replaceTempVessel.concurencyError", decorate(validVessel));
            if (log.isWarnEnabled()) {
                log.warn(errorMessage);
            }
            getContext().getDialogHelper().showErrorDialog(errorMessage, sb.toString(), null, getActionDescription());
        } else {
            // The third argument comes from the temporary vessel model and decides whether the
            // temporary vessel is removed once it has been replaced.
            service.replaceTemporaryVessel(tempVessel, validVessel, getModel().getSelectTempVesselUIModel().isDeleteAfterReplace());
            sendMessage(I18n.t("obsdeb.flash.info.vesselReplaced", decorate(tempVessel), decorate(validVessel)));
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        SelectTempVesselUIModel tempVesselUIModel = getModel().getSelectTempVesselUIModel();
        // The adjusting flag stops the selectedItem listener in SelectTempVesselUIHandler from
        // starting an edit while the list is swapped.
        tempVesselUIModel.setModelAdjusting(true);

        tempVesselUIModel.setTempVessels(getContext().getVesselService().getTemporaryVessels());

        tempVesselUIModel.setModelAdjusting(false);

        // Skip the previous edit check when resetting the combo box
        ((ManageTempVesselUI) getUI()).getAddTempVesselUICard()
                .getTopPanel()
                .getHandler()
                .getEditTempVesselAction()
                .setCheckPreviousEdit(false);

        ((ManageTempVesselUI) getUI()).getAddTempVesselUICard()
                .getTopPanel()
                .getTempVesselComboBox()
                .reset();

        // This always ends on the add card, whichever path doAction took.
        getHandler().showAddTempVesselCard();
    }
}
