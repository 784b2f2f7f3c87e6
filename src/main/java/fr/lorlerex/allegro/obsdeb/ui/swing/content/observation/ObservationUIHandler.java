/*
 * Drives the screen for editing one observation: a tabbed pane holding the general fields tab and
 * the observed vessels table tab, plus a card layout that can swap in panels for choosing a
 * vessel, adding a temporary vessel or choosing a fishing trip. beforeInit builds the model with
 * the three location levels and the first-level locations, and afterInit wires the child models,
 * the cascading location combos, the start/end date coupling, the terminate action and the button
 * bindings. The observation is loaded through EditObservationAction: on the event dispatch thread
 * the run is deferred with invokeLater, and off that thread it runs only after a previous-edit
 * check passes. Each show method switches the card only when another card is showing, sets the
 * body title and replaces the registered validators.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.TerminateAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list.SelectFishingTripUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.AddTempVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.SelectTempVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebTabContainerUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.jaxx.application.swing.tab.TabHandler;
import org.nuiton.jaxx.application.swing.util.CloseableUI;

/**
 * Controller.
 */
public class ObservationUIHandler extends AbstractObsdebTabContainerUIHandler<ObservationUIModel, ObservationUI> implements TabHandler, CloseableUI {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ObservationUIHandler.class);

    /**
     * Card names compared against the observationPanelLayout's selected card; each show method
     * acts only when its card is not already selected, so repeated calls do not reset titles,
     * models or validators.
     */
    public static final String MAIN_CARD = "main";

    public static final String SELECT_VESSEL_CARD = "selectVessel";

    public static final String ADD_TEMP_VESSEL_CARD = "addTempVessel";

    public static final String SELECT_FISHING_TRIP_CARD = "selectFishingTrip";
    
    /**
     * {@link EditObservationAction} used to check if previous observation was edited
     */
    private EditObservationAction editObservationAction;

    /**
     * {@link TerminateAction} used to terminate the edited observation
     */
    private TerminateAction terminateAction;

    /**
     * Set in beforeInit from getDecorator(PersonDTO.class, null), so it is null until beforeInit
     * has run.
     */
    private Decorator personDecorator;

    public Decorator getPersonDecorator() {
        return personDecorator;
    }

    @Override
    public void beforeInit(ObservationUI ui) {
        super.beforeInit(ui);

        personDecorator = getDecorator(PersonDTO.class, null);

        // The model is handed to the UI through setContextValue at the end of this method;
        // afterInit and the listeners later read this same instance back through getModel() and
        // ui.getModel().
        ObservationUIModel model = new ObservationUIModel();

        ReferentialService refSvc = getContext().getReferentialService();

        // All three level ids come from configuration, but only the primary level's locations are
        // loaded here; the second and third lists start empty and are filled by the listeners in
        // initLocationsComboboxesAndListeners once a parent location is chosen.
        int primaryLocationLevelId = getConfig().getPrimaryLocationLevel();
        int secondaryLocationLevelId = getConfig().getSecondaryLocationLevel();
        int terciaryLocationLevelId = getConfig().getTerciaryLocationLevel();

        // Populate level
        model.setPrimaryLocationLevel(refSvc.getLocationLevel(primaryLocationLevelId));
        model.setSecondaryLocationLevel(refSvc.getLocationLevel(secondaryLocationLevelId));
        model.setTerciaryLocationLevel(refSvc.getLocationLevel(terciaryLocationLevelId));

        // Add all locations from first level
        List<LocationDTO> firstLevelLocations = refSvc.getLocationsByLevel(primaryLocationLevelId);
        model.setPrimaryLocationList(firstLevelLocations);

        ui.setContextValue(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterInit(final ObservationUI ui) {
        
        // initUI must run before the child UIs' models are read below; the select-observation and
        // vessels-table models are stored in this model so later code reaches them through it.
        initUI(ui);
        
        ((ObservationUIModel)getModel()).setSelectObservationUIModel(ui.getSelectObservationUI().getModel());
        ((ObservationUIModel)getModel()).setVesselsTableUIModel(ui.getObservedVesselsTableUI().getModel());
        ((ObservationUIModel)getModel()).getVesselsTableUIModel().setSurveyTypeI18n(getSurveyTypeI18n());
        
        // Index 0 is the general tab backed by this model, index 1 the vessels table backed by its
        // own model; the indices must match the tab order of getTabPanel().
        setCustomTab(0, (TabContentModel)getModel());
        setCustomTab(1, ((ObservationUIModel)getModel()).getVesselsTableUIModel());
        
        // ui.tabIndex picks the tab shown on opening; when it is the vessels tab,
        // showObservedVesselsTables also resets the card and body title.
        getTabPanel().setSelectedIndex(ui.tabIndex);

        // If the focus goes to the vessel table when click on the observation
        // panel, set the proper contentPanelTitleLabel value
        if (ui.tabIndex == 1) {
                showObservedVesselsTables();
        }
        
        // Location combos and their listeners
        initLocationsComboboxesAndListeners();
        
        // Start/end date listeners
        initDateTime();

        // Observers list
        List<PersonDTO> observers = getContext().getReferentialService().getAllPersons();
        // The observers double list starts with every person available and an empty selection.
        initBeanList(ui.getObserversDoubleList(), observers, new ArrayList<PersonDTO>());

        // -- Récupère la liste des vessel on observed location -- //
        
        // The changing of value of selectObservationUIModel automatically
        // refreshs de list of vessels (unique vessels) from a vesselOnSite list
        ((ObservationUIModel)getModel()).getSelectObservationUIModel().setSelectedObservationId(getContext().getObservedLocationId());
        
        // Force reloading when editing an observation
        getContext().resetCachedVesselOnSiteList();
    
        // The tooltip and the keystroke below both depend on the context's survey type, so they
        // are set after the context is known and before the action is bound.
        AbstractButton terminateButton = ui.getTerminateDetailButton();
        terminateButton.setToolTipText(I18n.t("obsdeb.action.terminate.tip", getTheSurveyType()));
    
        // After a terminate run, the observation list is reloaded and the current observation
        // re-edited, so the screen shows the state the action left; the map of vessels to
        // terminate is supplied by setupTerminateAction.
        terminateAction = new TerminateAction(getContext().getMainUI().getHandler(), getContext().getSurveyType()) {
            @Override
            protected void afterAction() {
                refreshObservedLocationList();
                reloadObservedLocation();
                
            }
            
        };
        terminateButton.setAction(getContext().getActionFactory().createUIAction(terminateButton, terminateAction));
        
        // One shortcut per survey type; any other type leaves keyStroke null, which is still
        // passed to affectKeyStroke.
        String keyStroke = null;
        switch (getContext().getSurveyType()) {
            case OBSERVATION:
                keyStroke =  "ctrl F3";
                break;
            case PHONE_SURVEY:
                keyStroke =  "ctrl F5";
                break;
            case OPPORTUNISTIC_SURVEY:
                keyStroke =  "ctrl F7";
                break;
            default:
                break;
        }
    
        affectKeyStroke(terminateButton, keyStroke);
        
        
        ((ObservationUIModel)getModel()).getVesselsTableUIModel().addPropertyChangeListener("selectedRows", new PropertyChangeListener() {
           
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               // Each change of the selected vessel rows rebuilds the terminate action's vessel
               // map, so terminating always applies to the current selection.
               setupTerminateAction();
            }
        });
        
        // Created through the action factory rather than directly, so that the action engine can
        // run it later from editObservedLocation.
        editObservationAction = getContext().getActionFactory().createLogicAction(this, EditObservationAction.class);
        // The first edit on opening skips the previous-edit check. releaseAction turns the check
        // back on for the later runs.
        editObservationAction.setCheckPreviousEdit(false);
        // Loads the observation chosen by the context id set above; on the event dispatch thread
        // this is queued with invokeLater, so it runs after afterInit has finished wiring the
        // remaining listeners.
        editObservedLocation();

       
        
        ((ObservationUIModel)getModel()).getSelectObservationUIModel().addPropertyChangeListener("selectedObservation", new PropertyChangeListener() {
            
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // refreshObservedLocationList sets modelAdjusting while it clears and restores the
                // selected id, so those two changes do not start an edit here;
                // reloadObservedLocation then starts a single edit itself.
                if (((ObservationUIModel)getModel()).isModelAdjusting()){
                    return;
                }
                editObservedLocation();
            }
        });

        // Compute state (enable/disable) of action buttons
        // Action buttons of the general table
        ui.applyDataBinding("saveGeneralButton.enabled");
        ui.applyDataBinding("saveGeneralAndContinueButton.enabled");

        // Action buttons of the vessels table
        ui.applyDataBinding("saveDetailButton.enabled");
        ui.applyDataBinding("terminateDetailButton.enabled");


        ((ObservationUIModel)getModel()).getVesselsTableUIModel().addPropertyChangeListener(new PropertyChangeListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only "modify" and "valid" changes of the vessels table recompute the save
                // buttons' enabled state; every other property of that model is ignored here.
                if ("modify".equals(evt.getPropertyName()) || "valid".equals(evt.getPropertyName())) {

                    // Action buttons of the general table
                    ((ObservationUI) getUI()).applyDataBinding("saveGeneralButton.enabled");
                    ((ObservationUI) getUI()).applyDataBinding("saveGeneralAndContinueButton.enabled");

                    // Action buttons of the vessels table
                    ((ObservationUI) getUI()).applyDataBinding("saveDetailButton.enabled");

                }
            }
        });
        
        // The select-vessel card's validity enables its two save buttons; the bindings are also
        // applied right after registering so the buttons start in the right state before any
        // change is fired.
        ui.getSelectVesselUI().getModel().addPropertyChangeListener("valid", new PropertyChangeListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ((ObservationUI) getUI()).applyDataBinding("saveVesselButton.enabled");
                ((ObservationUI) getUI()).applyDataBinding("saveVesselAndContinueButton.enabled");
            }

        });
        
        ((ObservationUI) getUI()).applyDataBinding("saveVesselButton.enabled");
        ((ObservationUI) getUI()).applyDataBinding("saveVesselAndContinueButton.enabled");
        
        
        
        // Same pattern for the fishing trip card: validity changes recompute its two save buttons,
        // and the bindings are applied once at once for the initial state.
        ui.getSelectFishingTripUI().getModel().addPropertyChangeListener("valid", new PropertyChangeListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ((ObservationUI) getUI()).applyDataBinding("saveFishingTripButton.enabled");
                ((ObservationUI) getUI()).applyDataBinding("saveFishingTripAndContinueButton.enabled");
            }

        });
        
        ((ObservationUI) getUI()).applyDataBinding("saveFishingTripButton.enabled");
        ((ObservationUI) getUI()).applyDataBinding("saveFishingTripAndContinueButton.enabled");
        
        // The label takes the survey type as its i18n argument, like the terminate tooltip above.
        ui.getSaveVesselAndContinueButton().setText(I18n.t("obsdeb.action.save.continue.observedVessel.label", getTheSurveyType()));

        // Phone surveys drop the third location level from the form (label and the combo's parent
        // container) and skip location validation; opportunistic surveys drop the sampling strata
        // field and lock the end date, which then follows the start date through initDateTime.
        if (ObsdebSurveyType.PHONE_SURVEY.equals(getContext().getSurveyType())) {
            // Remove tercary level in phone survey mode
            ui.getGeneralTable().remove(ui.getThirdLevelLocationLabel());
            ui.getGeneralTable().remove(ui.getThirdLevelCombobox().getParent());

            // Disable location validation
            ((ObservationUIModel)getModel()).setLocationValidation(false);

        } else if (ObsdebSurveyType.OPPORTUNISTIC_SURVEY.equals(getContext().getSurveyType())) {
            
            ui.getGeneralTable().remove(ui.getSamplingStrataRefLabel());
            ui.getGeneralTable().remove(ui.getSamplingStrataRefEditor());
            
            // Disable end date editor in opportunistic mode
            ui.getEndDateEditor().setEnabled(false);

            // Disable end date validation
            ((ObservationUIModel)getModel()).setEndDateValidation(false);
        }

        // The model's valid flag follows this validator; clearing first leaves only this screen's
        // validator registered, so the cards' own validators do not count while the main card is
        // shown.
        listenValidatorValid(getValidator(), ((ObservationUIModel)getModel()));
        // the embedded cards registered theirs in their own afterInit: only this one is shown
        clearValidators();
        registerValidators(getValidator());
    }
    

    /**
     * super.getTitle() is an i18n key whose placeholder receives the survey type, so the same
     * handler yields a title per survey type.
     */
    @Override
    public String getTitle() {

        // Insert the survey type into the title
        return I18n.t(super.getTitle(), getOneSurveyType());
    }
   
    /**
     * The list is reloaded, then the selected id is set to null and back to this model's id so a
     * change is fired even when the id is unchanged, which refreshes what depends on the
     * selection; modelAdjusting must wrap both sets so the selectedObservation listener does not
     * start an edit for each.
     */
    protected void refreshObservedLocationList() {

            ((ObservationUIModel)getModel()).setModelAdjusting(true);
            ((ObservationUI)getUI()).getSelectObservationUI().getHandler().loadObservationList();
            ((ObservationUIModel)getModel()).getSelectObservationUIModel().setSelectedObservationId(null);
            ((ObservationUIModel)getModel()).getSelectObservationUIModel().setSelectedObservationId(((ObservationUIModel)getModel()).getId());
            ((ObservationUIModel)getModel()).setModelAdjusting(false);

    }
    
    /**
     * The context id is cleared before being set to the selected id, so the set goes from null to
     * the id rather than from the same value, and the edit then reloads that observation.
     */
    protected void reloadObservedLocation() {
        getContext().setObservedLocationId(null);

        getContext().setObservedLocationId(((ObservationUIModel)getModel()).getSelectObservationUIModel().getSelectedObservationId());
        editObservedLocation();
        
    }
    
    /**
     * Use the {@link EditObservationAction} to check if the previous Edit
     * screen was correctly edited and saved
     */
    private void editObservedLocation() {
        // On the event dispatch thread the action is queued through the action engine's runAction,
        // which does not run the previous-edit check here; off that thread the check runs first
        // and runInternalAction is used only when it returns true.
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    getContext().getActionEngine().runAction(editObservationAction);
                }
            });
        } else {
            if (checkPreviousEdit()) {
                getContext().getActionEngine().runInternalAction(editObservationAction);
            }
            
        }
    }
    
    /**
     * Turns the previous-edit check on and asks prepareAction whether editing may go on; any
     * exception is logged and counted as false, and releaseAction runs in every case, including
     * after an exception.
     */
    private boolean checkPreviousEdit() {
        editObservationAction.setCheckPreviousEdit(true);
        boolean result;
        try {
            result = editObservationAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            result = false;
        } finally {
            editObservationAction.releaseAction();
        }
        return result;
    }

    /**
     * Set up the termiante action to get the selected vessels (if at least 1
     * vessel is selected) or else to terminate the whole observation.
     */
    protected void setupTerminateAction() {
        // Only when an observed location is filled and at least one row is selected is a one-entry
        // map built from that location to the selected vessels' codes; for two selected rows with
        // codes X1 and X2 it holds the location mapped to [X1, X2]. In all other cases the map is
        // null, which per the javadoc terminates the whole observation.
        if (getContext().isObservedLocationFilled() && !CollectionUtils.isEmpty(((ObservationUIModel)getModel()).getVesselsTableUIModel().getSelectedRows())) {
            List<String> vesselCodeList = Lists.newArrayList(Collections2.transform(((ObservationUIModel)getModel()).getVesselsTableUIModel().getSelectedRows(),
                    new Function<ObservedVesselsRowModel, String>() {
                        @Override
                        public String apply(ObservedVesselsRowModel input) {
                            return input.getVessel().getCode();
                        }
                    }));
            Map<ObservationDTO, List<String>> map = Maps.newHashMap();
            map.put(getContext().getObservedLocation(), vesselCodeList);
            terminateAction.setObservedLocationMap(map);
        } else {
            terminateAction.setObservedLocationMap(null);
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean quitUI() {
        // Quitting depends on the previous-edit check; an exception while preparing the action
        // yields false, as in checkPreviousEdit.
        return checkPreviousEdit();
    
        
    }

    /**
     * Focus goes to the whole observation UI, not to one of its fields.
     */
    protected JComponent getComponentToFocus() {
        return (JComponent) ((ObservationUI)getUI());
    }
    
    /**
     * The main card's validator, registered by afterInit and showObservedVesselsTables.
     */
    public SwingValidator<ObservationUIModel> getValidator() {
        return ((ObservationUI) ui).getValidator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCloseUI() {

        // Only the listeners registered on this model are removed, such as those of the location
        // combos and dates; then every registered validator is cleared.
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }

        // remove all property listeners from the model
        PropertyChangeListener[] listeners = ((ObservationUIModel)this.getModel()).getPropertyChangeListeners();
        // The array returned by getPropertyChangeListeners is separate from the listener list, so
        // removing listeners while iterating over it does not disturb the loop.
        for ( PropertyChangeListener listener : listeners ) {
            ((ObservationUIModel)this.getModel()).removePropertyChangeListener(listener);
        }
        clearValidators();
    }

    /**
     * Shows the vessel selection card with its own main card, titles it with the survey type and
     * this observation's decoration, and refreshes its model; validators are cleared and none is
     * registered for this card.
     */
    public void showSelectVessel() {
        if (!SELECT_VESSEL_CARD.equals(getUI().getObservationPanelLayout().getSelected())) {
            getUI().getObservationPanelLayout().setSelected(SELECT_VESSEL_CARD);
            
            // update title
            getUI().getSelectVesselUI().getHandler().showMainCard();
            
            getContext().
                    getMainUI().getHandler().setBodyTitle(
                            I18n.t(getUI().getSelectVesselUI().getHandler().getTitle(),
                                    getTheSurveyType(),
                                    //FIXME Should exists t (I18n.t, decorating way)
                                    decorate(getModel(), getContext().getSurveyType().name()))
                            );
            
            updateSelectVesselUIModel();
            clearValidators();
        }
    }

    /**
     * The title combines the chosen vessel, the survey type and this observation; the fishing trip
     * model is refilled for that vessel before the card's validator is registered, so only it is
     * checked while the card is shown.
     */
    public void showSelectFishingTrip(VesselDTO vessel) {
        if (!SELECT_FISHING_TRIP_CARD.equals(getUI().getObservationPanelLayout().getSelected())) {
            getUI().getObservationPanelLayout().setSelected(SELECT_FISHING_TRIP_CARD);

            getContext().getMainUI().getHandler().setBodyTitle(
                I18n.t(getUI().getSelectFishingTripUI().getHandler().getTitle(),
                    //FIXME We should be able to use a DTO without having to call ObsdebDTOs
                    decorate(vessel),
                    getTheSurveyType(),
                    //FIXME Should exists t (I18n.t, decorating way)
                    decorate(getModel(), getContext().getSurveyType().name()))
                    );

            updateSelectFishingTripUIModel(vessel);
            clearValidators();
            registerValidators(getUI().getSelectFishingTripUI().getValidator());
        }
    }

    /**
     * The observed vessels are the unique vessels of the vessels table's beans. When that list is
     * null, or empty while the search table has no row, the predoc button is clicked; otherwise
     * vessels already observed are removed from the search results.
     */
    public void updateSelectVesselUIModel() {
        SelectVesselUIModel vesselModel = getUI().getSelectVesselUI().getModel();
        vesselModel.setObservedLocationId(((ObservationUIModel)getModel()).getId());

        // Get observed vessel
        List<VesselDTO> vessels = ObsdebEntities.getUniqueVesselListFromVesselOnSiteList(getUI().getObservedVesselsTableUI().getModel().getBeans());
        vesselModel.setObservedVessels(vessels);

        // if no observed vessel
        if (vessels == null || (vessels.isEmpty() && vesselModel.getRowCount() < 1)) {
            //highlight predoc button if no found result
            getUI().getSelectVesselUI().getPredocButton().doClick();
        }
        // if something is found, remove observed vessel from predoc vessel
        else {
            getUI().getSelectVesselUI().getHandler().excludeObservedVessels();
        }

    }

    /**
     * Needs the context's observed location and its start date to be set. Start and end are both
     * the observation's start day truncated to midnight, so a start at 14:30 gives 00:00 of that
     * same day for both.
     */
    public void updateSelectFishingTripUIModel(VesselDTO vessel) {
        SelectFishingTripUIModel model = getUI().getSelectFishingTripUI().getModel();
        ObservationDTO observation = getContext().getObservedLocation();
        model.setObservedLocation(observation);
        model.setVessel(vessel);

        // les dates de début et de fin sont initialemnt fixé au jour de la marée observé
        Date date = DateUtils.truncate(observation.getStartDate(), java.util.Calendar.DATE);
        model.setStartDateTime(date);
        model.setEndDateTime(date);

        // Set port by default
        if (!ObsdebSurveyType.PHONE_SURVEY.equals(observation.getSurveyType())) {
            // Outside phone surveys the departure and return ports default to the landing
            // location; in phone surveys both start empty.
            model.setDepartureLocation(observation.getLandingLocation());
            model.setReturnLocation(observation.getLandingLocation());
        } else {
            model.setDepartureLocation(null);
            model.setReturnLocation(null);
        }

        // Effort duplication is on by default, then the table is refilled with the filtered trips
        // and any earlier selection is dropped, so no trip is selected on arrival.
        model.setDuplicateEffort(true);

        // -- selection des marées -- //

        // Apply filters and replace table beans with the filter result
        getUI().getSelectFishingTripUI().getHandler().populateFishingTripTable();

        // Clear the fishing trip selection
        model.setSelectedFishingTrips(null);

    }

    /**
     * Returning to the main card restores this screen's title and swaps back to the main
     * validator.
     */
    public void showObservedVesselsTables() {
        if (!MAIN_CARD.equals(getUI().getObservationPanelLayout().getSelected())) {
            getUI().getObservationPanelLayout().setSelected(MAIN_CARD);
            getContext().getMainUI().getHandler().setBodyTitle(getTitle());
            clearValidators();
            registerValidators(getValidator());
        }
    }

    /**
     * Opens the temporary vessel form prefilled from the vessel search criteria, then registers
     * only that form's validator.
     */
    public void showAddTempVessel() {
        if (!ADD_TEMP_VESSEL_CARD.equals(getUI().getObservationPanelLayout().getSelected())) {

            getUI().getObservationPanelLayout().setSelected(ADD_TEMP_VESSEL_CARD);
            getContext().getMainUI().getHandler().setBodyTitle(getTitle());

            // copie des criteres de rechrech de la page de recherche du navire
            SelectVesselUIModel searchModel = getUI().getSelectVesselUI().getModel();
            AddTempVesselUIModel addTmpModel = getUI().getAddTempVesselUI().getModel();

            // ajour du filtre des navires temporaires (adjusting: the vessel it showed is not edited)
            SelectTempVesselUIModel selectTmpModel = getUI().getAddTempVesselUI().getTopPanel().getModel();
            // The reset of the temporary vessel combo runs under modelAdjusting, so the vessel it
            // showed is not taken as one being edited.
            selectTmpModel.setModelAdjusting(true);
            getUI().getAddTempVesselUI().getTopPanel().getTempVesselComboBox().reset();
            selectTmpModel.setModelAdjusting(false);

            // a new vessel, not the last one saved
            addTmpModel.fromBean(null);
            // The default country is set first and replaced further down only if the search's
            // primary location is at the country level.
            addTmpModel.setFlagLocation(getContext().getReferentialService().getDefaultCountry());

            // Only non-empty search values are copied; empty ones leave the fields as
            // fromBean(null) left them.
            if (searchModel.getName() != null && !searchModel.getName().isEmpty()) {
                addTmpModel.setName(searchModel.getName());
            }
            if (searchModel.getVesselType() != null) {
                addTmpModel.setType(searchModel.getVesselType());
            }
            if (searchModel.getRegistrationCode() != null && !searchModel.getRegistrationCode().isEmpty()) {
                addTmpModel.setRegistrationCode(searchModel.getRegistrationCode());
                // The search registration code fills both the registration code and the
                // international registration code.
                addTmpModel.setIntRegistrationCode(searchModel.getRegistrationCode());
            }
            // add flag country
            if (searchModel.getPrimaryLocation() != null &&
                    getConfig().getLocationLevelCountry() == searchModel.getPrimaryLocationLevel().getId()) {
                // The primary location level is read only once the primary location is non-null;
                // the location becomes the flag only when that level's id equals the configured
                // country level.
                addTmpModel.setFlagLocation(searchModel.getPrimaryLocation());
            }

            clearValidators();
            registerValidators(getUI().getAddTempVesselUI().getValidator());
        }

    }

    /**
     * Init location combo boxes and listeners between them.
     */
    private void initLocationsComboboxesAndListeners() {

        // The combos are filled from copies of the model's lists, with null lists giving empty
        // combos; the listeners below then cascade each level's choice into the next level's list.
        final ObservationUIModel model = ui.getModel();

        // The third level is not used in phone survey mode
        final boolean tercaryEnabled = !ObsdebSurveyType.PHONE_SURVEY.equals(getContext().getSurveyType());

        // -- First level ComboBox -- //

        List<LocationDTO> firstLevelLocations = Lists.newArrayList();
        if (model.getPrimaryLocationList() != null) {
            firstLevelLocations.addAll(model.getPrimaryLocationList());
        }

        initBeanFilterableComboBox(ui.getFirstLevelCombobox(), firstLevelLocations,
                model.getPrimaryLocation());

        // -- Second level ComboBox -- //

        List<LocationDTO> secondLevelLocations = Lists.newArrayList();
        if (model.getSecondaryLocationList() != null) {
            secondLevelLocations.addAll(model.getSecondaryLocationList());
        }

        initBeanFilterableComboBox(ui.getSecondLevelCombobox(), secondLevelLocations,
                model.getSecondaryLocation());

        // -- Third level ComboBox -- //

        if (tercaryEnabled) {
            List<LocationDTO> thirdLevelLocations = Lists.newArrayList();
            if (model.getTerciaryLocationList() != null) {
                thirdLevelLocations.addAll(model.getTerciaryLocationList());
            }

            initBeanFilterableComboBox(ui.getThirdLevelCombobox(),
                    thirdLevelLocations,
                    model.getTerciaryLocation());
        }

        // -- Binding on model(for combobox selected item update) and on UI(for combobox data updating) -- //

        model.addPropertyChangeListener("primaryLocation",
                new PropertyChangeListener() {
                    /** {@inheritDoc} */
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {

                        // A new first level reloads the second level with the children of the
                        // chosen location at the secondary level, or empties it when the choice is
                        // null; the second choice is cleared and the combo gets the new list.
                        LocationDTO newFirstLevelLocation = (LocationDTO) evt.getNewValue();

                        List<LocationDTO> secondLevelLocations;
                        if (newFirstLevelLocation == null) {
                            secondLevelLocations = Lists.newArrayList();
                        } else {
                            secondLevelLocations = getContext().getReferentialService()
                                    .getRegionalizedLocationsByLevelAndParent(
                                            ui.getModel().getSecondaryLocationLevel().getId(),
                                            newFirstLevelLocation.getId());
                        }
                        ui.getModel().setSecondaryLocationList(secondLevelLocations);
                        // Clearing the second-level choice also lets the secondaryLocation
                        // listener empty the third level when the model fires that change.
                        ui.getModel().setSecondaryLocation(null);
                        ui.getSecondLevelCombobox().setData(ui.getModel().getSecondaryLocationList());
                    }
                });

        model.addPropertyChangeListener("secondaryLocation",
                new PropertyChangeListener() {
                    /** {@inheritDoc} */
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {

                        // With three levels, the second-level choice reloads the third level the
                        // same way. In phone surveys the second level is the last one, so it
                        // becomes the landing location unless the model is adjusting.
                        LocationDTO newSecondLevelLocation = (LocationDTO) evt.getNewValue();

                        if (tercaryEnabled) {
                            List<LocationDTO> thirdLevelLocations;
                            if (newSecondLevelLocation == null) {
                                thirdLevelLocations = Lists.newArrayList();
                            } else {
                                thirdLevelLocations = getContext().getReferentialService()
                                        .getRegionalizedLocationsByLevelAndParent(
                                                ui.getModel().getTerciaryLocationLevel().getId(),
                                                newSecondLevelLocation.getId());
                            }
                            ui.getModel().setTerciaryLocationList(thirdLevelLocations);
                            ui.getModel().setTerciaryLocation(null);
                            ui.getThirdLevelCombobox().setData(ui.getModel().getTerciaryLocationList());

                        } else if (!ui.getModel().isModelAdjusting()) {
                            // Update landingLocation
                            ui.getModel().setLandingLocation(newSecondLevelLocation);
                        }
                    }
                });


        if (tercaryEnabled) {
            model.addPropertyChangeListener("terciaryLocation",
                    new PropertyChangeListener() {
                        /** {@inheritDoc} */
                        @Override
                        public void propertyChange(final PropertyChangeEvent evt) {
                            // tercaryEnabled is final and this listener exists only when it is
                            // true, so this early return is never taken.
                            if (!tercaryEnabled) {
                                return;
                            }

                            // The third level is the landing location; changes made while the
                            // model is adjusting are not copied, so loading a saved observation
                            // does not overwrite its landing location.
                            if (!ui.getModel().isModelAdjusting()) {
                                LocationDTO newThirdLevelLocation = (LocationDTO) evt.getNewValue();

                                // Update landingLocation
                                ui.getModel().setLandingLocation(newThirdLevelLocation);
                            }
                        }
                    });
        }

    }

    private void initDateTime() {

        // The two listeners keep the start no later than the end; each moves the other date only
        // when the order is broken, so a move does not bounce back between them.
        final ObservationUIModel model = ui.getModel();

        // -- Binding on model(for start/end date update) binded with UI(for date editor update) -- //

        model.addPropertyChangeListener("startDate",
                new PropertyChangeListener() {
                    /** {@inheritDoc} */
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {

                        // Opportunistic surveys, when not adjusting, copy the start date to the
                        // end date and stop. Otherwise an empty end is filled with the start when
                        // the day changes or there was no old start, and an end earlier than the
                        // new start is pushed up to it: a start at 08:00 on day D with an end on
                        // day D-1 gives an end at 08:00 on day D.
                        Date oldDate = (Date) evt.getOldValue();
                        Date newDate = (Date) evt.getNewValue();

                        // Opportunistic survey: the end date follows the start date
                        if (ObsdebSurveyType.OPPORTUNISTIC_SURVEY.equals(getContext().getSurveyType())
                                && !model.isModelAdjusting()) {
                            model.setEndDate(newDate);
                            return;
                        }
                        // if end date not set, initialize it with the start date
                        if (newDate != null && model.getEndDate() == null
                                && (oldDate == null || !DateUtils.isSameDay(oldDate, newDate))) {
                            model.setEndDate(newDate);
                        }

                        if (newDate != null && model.getEndDate() != null
                                && newDate.after(model.getEndDate())) {
                            model.setEndDate(newDate);
                        }
                    }
                });


        // -- Binding on model(for start/end date update) binded with UI(for date editor update) -- //

        model.addPropertyChangeListener("endDate",
                new PropertyChangeListener() {
                    /** {@inheritDoc} */
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {
                        // An end date earlier than the start pulls the start back to it; the start
                        // listener then finds the start no later than the end and leaves the end
                        // alone.
                        Date newDate = (Date) evt.getNewValue();


                        if (newDate != null && model.getStartDate() != null
                                && newDate.before(model.getStartDate())) {
                            model.setStartDate(newDate);
                        }
                    }
                });

    }
    
    @Override
    public JTabbedPane getTabPanel() {
        // The container's tabs are those of the observation tab pane, used by setCustomTab and the
        // initial tab selection in afterInit.
        return ((ObservationUI) getUI()).getObservationTabPane();
    }

    /**
     * Tab changes are always allowed, and no action runs when a tab is shown.
     */
    public boolean onHideTab(int currentIndex, int newIndex) {
        return true;
    }

    public void onShowTab(int currentIdx, int idx) {
        
    }

    /**
     * Both removal callbacks return false for any tab.
     */
    public boolean removeTab(int i) {
        return false;
    }

    public boolean onRemoveTab() {
        return false;
    }
    
}
