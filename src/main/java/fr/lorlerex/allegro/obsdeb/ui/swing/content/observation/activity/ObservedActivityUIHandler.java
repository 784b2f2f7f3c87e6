/*
 * Runs a screen that shows a landing tab (index 0) and a calendar tab (index 1) under a vessel
 * selector and a fishing-trip selector, all sharing one ObservedActivityUIModel. afterInit links
 * both child models to that shared model and registers listeners on the selected vessel and
 * selected trip. It then fills both lists while modelAdjusting is true, so those listeners stay
 * silent during startup, and runs EditActivityAction once at the end. Changing the vessel reloads
 * the trip list and the activity, and changing the trip records the previous values and then
 * reloads the activity. quitUI and the off-EDT path of loadActivity both go through
 * checkPreviousEdit, which asks the action whether to proceed.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.data.FishingTripService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar.CalendarUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebTabContainerUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.util.CloseableUI;

public class ObservedActivityUIHandler extends AbstractObsdebTabContainerUIHandler<ObservedActivityUIModel, ObservedActivityUI> implements CloseableUI {

    /**
     * Logger
     */
    private static final Log log = LogFactory.getLog(ObservedActivityUIHandler.class);

    /**
     * Created only at the end of afterInit. Both listeners, loadActivity and quitUI share this one
     * instance and set its checkPreviousEdit and loadCalendar flags before each run.
     */
    private EditActivityAction editActivityAction;

    static {
        // The key for each of the three survey types is built at runtime from the survey type, so
        // each one is declared here for the i18n tooling.
        I18n.n("obsdeb.observedActivity." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OBSERVATION) + ".vessel");
        I18n.n("obsdeb.observedActivity." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.PHONE_SURVEY) + ".vessel");
        I18n.n("obsdeb.observedActivity." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OPPORTUNISTIC_SURVEY) + ".vessel");
    }

    @Override
    public void beforeInit(ObservedActivityUI ui) {
        super.beforeInit(ui);

        // The model is created and stored as the context value before the UI is built, so it
        // exists by the time afterInit reads it through getModel().
        ObservedActivityUIModel model = new ObservedActivityUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(ObservedActivityUI ui) {

        initUI(ui);

        // landing
        LandingUIModel landingUIModel = ui.getLandingUI().getModel();
        // Index 0 must stay the landing tab, because onTabChanged enables the fishing-trip
        // controls only when index 0 is selected.
        setCustomTab(0, landingUIModel);
        listenModelModify(landingUIModel);
        getModel().setLandingUIModel(landingUIModel);

        // Links both ways: the landing handler can reach this handler, and the fishing-trip model
        // can read the shared activity model.
        ui.getLandingUI().getHandler().setObservedActivityUIHandler(this);
        landingUIModel.getFishingTripUIModel().setActivityUIModel(getModel());

        // calendar
        CalendarUIModel calendarUIModel = ui.getCalendarUI().getModel();
        setCustomTab(1, calendarUIModel);
        listenModelModify(calendarUIModel);
        getModel().setCalendarUIModel(calendarUIModel);

        ui.getCalendarUI().getHandler().setObservedActivityUIHandler(this);
        calendarUIModel.setActivityUIModel(getModel());

        getTabPanel().setSelectedIndex(ui.tabIndex);

        // Initialiser le combobox des navires
        initBeanFilterableComboBox(ui.getVesselCombobox(), getModel().getAvailableVessels(), getModel().getSelectedVessel());

        // Initialiser le combobox des marï¿½es
        initBeanFilterableComboBox(ui.getFishingTripCombobox(), getModel().getAvailableFishingTrips(), getModel().getSelectedFishingTrip());

        // The vessel icon is refreshed before the modelAdjusting check, so it also updates for the
        // vessel chosen during startup. Reloading the trips and the activity is skipped while
        // adjusting.
        getModel().addPropertyChangeListener(ObservedActivityUIModel.PROPERTY_SELECTED_VESSEL, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Change la couleur de l'icone du navire selon son statut
                String statusCode = null;
                if (getModel().getSelectedVessel() != null && getModel().getSelectedVessel().getStatus() != null) {
                    statusCode = getModel().getSelectedVessel().getStatus().getCode();
                }
                getUI().getVesselLabel().setIcon(getContext().getObjectStatusIcon("vessel", statusCode));

                // Ne rien faire si en cour dajustement du model
                if (getModel().isModelAdjusting()) {
                    return;
                }

                // Reset derniere operation de peche selectionnee
                getContext().setLastLandingId(null);

                // Recharge la liste des marï¿½es
                refreshFishingTripList();

                // Charge l'activite
                loadActivity();
            }
        });

        // Returns early while adjusting. This also keeps the listener from touching
        // editActivityAction before afterInit has created it.
        getModel().addPropertyChangeListener(ObservedActivityUIModel.PROPERTY_SELECTED_FISHING_TRIP, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Ne rien faire si en cour dajustement du model
                if (getModel().isModelAdjusting()) {
                    return;
                }

                // Store previous values (need in editActivityAction)
                getModel().setPreviousVesselCode(getModel().getSelectedVesselCode());
                // Here the previous trips point to the same list object as the available trips. At
                // startup a separate copy is stored instead.
                getModel().setPreviousFishingTrips(getModel().getAvailableFishingTrips());

                // Si de quitter le calendrier le renouvellement du cache de la vue calendrier ne peut se faire qu'apres l'editActivityAction
                editActivityAction.setLoadCalendar(false);

                // Charge l'activite du nouveau marï¿½e
                loadActivity();
            }
        });

        // Initialiser le combobox des actions
        initActionComboBox(ui.getFishingTripActionCombobox());

        // Debut ajustement du model
        getModel().setModelAdjusting(true);

        // Charge la liste des navires observes pour la station d'observation
        loadVesselList();

        // Initialise le navire a selectionner
        getModel().setSelectedVesselCode(getContext().getVesselCode());
        // Previous and current vessel code start out equal, so the first run of the action sees no
        // vessel change.
        getModel().setPreviousVesselCode(getModel().getSelectedVesselCode());

        // Charge la liste des marï¿½es pour le navire
        loadFishingTripList();

        // Guava's newArrayList makes a separate copy, so a later change to the available list
        // object does not alter this snapshot.
        getModel().setPreviousFishingTrips(Lists.newArrayList(getModel().getAvailableFishingTrips()));

        // Initialise le marï¿½e a selectionner
        getModel().setSelectedFishingTripId(getContext().getFishingTripId());
        getModel().setPreviousFishingTripId(getModel().getSelectedFishingTripId());

        // Fin ajustement du model
        getModel().setModelAdjusting(false);

        // Initialiser EditActivityAction
        editActivityAction = getContext().getActionFactory().createLogicAction(this, EditActivityAction.class);
        // The first load has no earlier edit to check, so the check is turned off here. quitUI
        // turns it back on.
        editActivityAction.setCheckPreviousEdit(false);

        // Charge l'activite
        loadActivity();
    }

    /**
     * Keeps a vessel only if its on-site record is non-null, writeable and has not refused
     * observation, where a null refusal counts as not refused. For example, with records
     * (refused=true), (refused=null, writeable) and (refused=false, not writeable), only the
     * second vessel is kept. The Set merges a vessel listed by several records.
     */
    public void loadVesselList() {
        Set<VesselDTO> vessels = Sets.newHashSet();

        List<VesselOnSiteDTO> vosList = getContext().getVesselOnSiteList();
        if (CollectionUtils.isNotEmpty(vosList)) {
            for (VesselOnSiteDTO vos : vosList) {
                if (vos != null && (vos.getHasRefusedObservation() == null || !vos.getHasRefusedObservation()) && vos.isWriteable()) {

                    vessels.add(vos.getVessel());
                }
            }
        }

        getModel().setAvailableVessels(ObsdebEntities.getList(vessels));
        // The "data" event pushes the new list into the filterable combobox. Setting the model
        // property alone does not refresh it.
        getUI().getVesselCombobox().firePropertyChange("data", null, getModel().getAvailableVessels());
    }

    public void loadFishingTripList() {

        FishingTripService fishingTripService = getContext().getFishingTripService();
        // The query depends on the currently selected vessel, so the vessel must be chosen before
        // this runs. The code is null when no vessel is selected.
        List<FishingTripDTO> fishingTripList = fishingTripService.getFishingTripList(getContext().getObservedLocationId(), getModel().getSelectedVesselCode());

        getModel().setAvailableFishingTrips(fishingTripList);

        getUI().getFishingTripCombobox().firePropertyChange("data", null, fishingTripList);
    }

    /**
     * The icon reflects the synchronization status of the trip held by the context. When there is
     * no trip, the status passed is null.
     */
    public void forceRedrawFishingTripIcon() {

        String statusCode = null;
        if (getContext().getFishingTrip() != null) {
            statusCode = getContext().getFishingTrip().getSynchronizationStatus();
        }
        getUI().getFishingTripLabel().setIcon(getContext().getObjectSynchronizationStatusIcon("fishingTrip", statusCode));
    }

    /**
     * Reloads the trips for the current vessel with the listeners muted. It keeps the context's
     * trip if it appears in the new list, otherwise it picks the first entry, and an empty list
     * gives no selection. For example, if the context trip is 7 and the new list is [3, 5], trip 3
     * is selected.
     */
    public void refreshFishingTripList() {
        getModel().setModelAdjusting(true);
        loadFishingTripList();

        Integer fishingTripId = null;
        if (CollectionUtils.isNotEmpty(getModel().getAvailableFishingTrips())) {

                /*
                 * Essaie de bien selectionner le rang dans la liste pour qu'il y ait pas de clignotement sur le marï¿½e suivant lors du changement du navire
                 */
            if (getContext().isFishingTripFilled()) {
                for (FishingTripDTO ft : getModel().getAvailableFishingTrips()) {
                    if (getContext().getFishingTripId().equals(ft.getId())) {
                        fishingTripId = ft.getId();
                        break;
                    }
                }
            }
            if (fishingTripId == null) {
                // SÃ©lectionne le premier rang
                FishingTripDTO ft = getModel().getAvailableFishingTrips().get(0);
                fishingTripId = (ft == null ? null : ft.getId());
            }
        }

        // Clear this value before set it with new value, to avoid reload within 'if (getModel().isModelAdjusting(...)) {'
        getModel().setSelectedFishingTripId(null);
        getModel().setSelectedFishingTripId(fishingTripId);
        getModel().setModelAdjusting(false);
    }

    public void loadActivity() {

        // On the event dispatch thread the run is queued with invokeLater, so the calling listener
        // returns before the action starts. Off that thread, prepareAction must approve before the
        // action runs internally.
        if (SwingUtilities.isEventDispatchThread()) {

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getContext().getActionEngine().runAction(editActivityAction);
                }
            });

        } else {
            if (checkPreviousEdit()) {
                getContext().getActionEngine().runInternalAction(editActivityAction);
            }
        }
    }

    /**
     * Returns what prepareAction returns. Any exception is logged and gives false, and
     * releaseAction runs in every case, including after success.
     */
    private boolean checkPreviousEdit() {

        try {
            return editActivityAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            editActivityAction.releaseAction();
        }
        return false;
    }

    @Override
    public String getTitle() {
        // The title pattern from the parent is filled with the survey type and the decorated
        // observed location.
        return I18n.t(super.getTitle(), getTheSurveyType(), decorate(getContext().getObservedLocation(), getContext().getSurveyType().name()));
    }

    /**
     * Copies the current selection into the previous fields so the action checks the edit being
     * left. It then enables the previous-edit check, and its result decides whether the screen may
     * close.
     */
    @Override
    public boolean quitUI() {

        // On quitte l'ecran, on lance une verification des erreurs en cascade et une propositions dannuler les modifications du groupe / operation de peche si une erreur existe
        // Store previous values (need in editActivityAction)
        getModel().setPreviousVesselCode(getModel().getSelectedVesselCode());
        getModel().setPreviousFishingTrips(getModel().getAvailableFishingTrips());
        getModel().setPreviousFishingTripId(getModel().getSelectedFishingTripId());

        // Active la verification de l'edition precedente
        editActivityAction.setCheckPreviousEdit(true);

        return checkPreviousEdit();
    }

    /**
     * Returns null, so no component is given focus.
     */
    protected JComponent getComponentToFocus() {
        return null;
    }

    /**
     * Returns null: this screen supplies no validator of its own.
     */
    public SwingValidator<ObservedActivityUIModel> getValidator() {
        return null;
    }

    /**
     * Removes every listener registered for these two property names on the data context and the
     * context, not only listeners added by this handler. It then drops the cached trip and frees
     * the validators.
     */
    @Override
    public void onCloseUI() {

        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }

        // Removing listeners
        for (PropertyChangeListener l : getContext().getDataContext().getPropertyChangeListeners("fishingOperationGroup")) {
            getContext().getDataContext().removePropertyChangeListener("fishingOperationGroup", l);
        }
        for (PropertyChangeListener l : getContext().getPropertyChangeListeners("selectedFishingOperationGroupId")) {
            getContext().removePropertyChangeListener("selectedFishingOperationGroupId", l);
        }

        // Reset cached data
        getContext().resetCachedFishingTrip();

        // Free validators
        clearValidators();
    }

    @Override
    public JTabbedPane getTabPanel() {
        return getUI().getActivityTabPane();
    }

    public EditActivityAction getEditActivityAction() {
        return editActivityAction;
    }

    /**
     * Always returns false, so no tab can be closed.
     */
    public boolean removeTab(int i) {
        // Désactive la fermeture d'onglet
        return false;
    }

    /**
     * Moves to the next trip and wraps around. With 3 items, index 2 goes to 0 and index 0 goes to
     * 1. With no selection (index -1) it goes to 0.
     */
    public void selectNextFishingTrip() {

        JComboBox combo = getUI().getFishingTripCombobox().getCombobox();
        int selectedIndex = combo.getSelectedIndex();
        if (selectedIndex < combo.getItemCount() - 1) {
            combo.setSelectedIndex(selectedIndex + 1);
        } else {
            combo.setSelectedIndex(0);
        }
    }

    /**
     * Only when the parent accepts the change are the trip label, combobox and action combobox
     * enabled, and only for the landing tab (index 0).
     */
    @Override
    public boolean onTabChanged(int currentIndex, int newIndex) {
        boolean changed = super.onTabChanged(currentIndex, newIndex);
        if (changed) {
            boolean fishingTripControlsEnabled = newIndex == 0;
            getUI().getFishingTripLabel().setEnabled(fishingTripControlsEnabled);
            getUI().getFishingTripCombobox().setEnabled(fishingTripControlsEnabled);
            getUI().getFishingTripActionCombobox().setEnabled(fishingTripControlsEnabled);
        }
        return changed;
    }
}
