/*
 * Builds a new fishing trip from the trip picked in the observation screen's trip-selection form,
 * then optionally copies that trip's fishing-operation groups into it. prepareAction stores the
 * selection form's model in a field and stops the run when the model is not valid. doAction reads
 * that field, loads the picked trip through the fishing-trip service and fills the new trip from
 * both sources. postSuccessAction reads the trip stored by doAction for its flash message.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list.SelectFishingTripUIModel;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Action sauvegardant une nouvelle sortie à partir de la sortie sélectionnée.
 *
 */
public class SaveSelectFishingTripAction extends AbstractSaveAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    /** Logger */
    private static final Log log = LogFactory.getLog(SaveSelectFishingTripAction.class);

    /**
     * Selection form model, set in prepareAction and read in doAction, so prepareAction must run
     * first.
     */
    protected SelectFishingTripUIModel model;

    /**
     * Trip built and saved by doAction; postSuccessAction takes the vessel name for its message
     * from it.
     */
    protected FishingTripDTO fishingTrip;

    public SaveSelectFishingTripAction(ObservationUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.save.selectFishingTrip.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        if (super.prepareAction()) {

            model = ((ObservationUI)getUI()).getSelectFishingTripUI().getModel();

            // An invalid form only logs an error and returns false, so nothing is saved.
            if (model.isValid()) {

                return true;

            } else {

                log.error("the fishing trip is invalid. can't save.");

                return false;
            }
        }
        return false;
    }

    @Override
    public void doAction() throws Exception {

        // With no selected trip, doAction does nothing.
        if (model.getSelectedFishingTrips() != null && !model.getSelectedFishingTrips().isEmpty()) {

            // le model contient uniquement une sortie : celle à sauvegarder
            Integer id = model.getSelectedFishingTrips().iterator().next().getId();

            FishingTripDTO selectedFishingTrip = getContext().getFishingTripService().getFishingTripById(id);

            // Activity details (metier, crew count, area, distance gradient, observers) come from
            // the stored trip, while the vessel, places and dates come from the form.
            fishingTrip = ObsdebBeanFactory.newFishingTripDTO();
            fishingTrip.setMetier(selectedFishingTrip.getMetier());
            fishingTrip.setNbMenOnboard(selectedFishingTrip.getNbMenOnboard());
            fishingTrip.setFishingArea(selectedFishingTrip.getFishingArea());
            // TODO Estimated DistanceToCoast ?
            fishingTrip.setDistanceToCoastGradient(selectedFishingTrip.getDistanceToCoastGradient());
            fishingTrip.setObservers(selectedFishingTrip.getObservers());

            fishingTrip.setVessel(model.getVessel());
            fishingTrip.setDepartureLocation(model.getDepartureLocation());
            fishingTrip.setReturnLocation(model.getReturnLocation());
            fishingTrip.setStartDateTime(model.getStartDateTime());
            fishingTrip.setEndDateTime(model.getEndDateTime());

            getContext().saveFishingTrip(fishingTrip);

            // Flag 'Dupliquer les éléments de pêche'
            if (model.isDuplicateEffort()) {
                // récupérer les lignes d'efforts de la fishingTrip selectionnée
                List<FishingOperationGroupDTO> selectedOperations =
                        getContext().getFishingTripService().getFishingOperationGroup(id);

                // Each group of the source trip is changed in place: the id is cleared, the
                // no-catch flag is set to false, the comment is removed and the date becomes the
                // new start date. The whole list is then saved.
                for (FishingOperationGroupDTO operation : selectedOperations) {
                    operation.setId(null);
                    operation.setNoCatch(false);
                    operation.setComment(null);
                    operation.setDate(model.getStartDateTime());
                }

                // les sauvegarder (avec un id à null) dans la nouvelle fishingTrip
                getContext().saveFishingOperationGroup(selectedOperations);
            }
        }
    }

    @Override
    public void postSuccessAction() {

        super.postSuccessAction();

        sendMessage(I18n.t("obsdeb.flash.info.fishingTripSaved", fishingTrip.getVessel().getName()));
    }

}
