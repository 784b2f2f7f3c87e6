/*
 * Loads the selected or a new observation into the observation screen. When mustCheckPreviousEdit
 * allows it, prepareAction first checks for unsaved or invalid changes on the observation, its
 * vessel table and the optional aggregation table, and asks the user either to save or to drop
 * edits; on refusal it puts the selection combo back on the current id. doAction then fills the
 * model inside a model-adjusting window: bean, locations, recorder text, vessel rows and, when the
 * config enables it, an aggregation table built by grouping vessels. postSuccessAction marks every
 * model valid per the validator and unmodified, enables the second tab and remembers the loaded id
 * per survey type.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntityComparator;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Chargement d'une observation.
 *
 */
public class EditObservationAction extends AbstractEditAction<ObservationUIModel, ObservationUI, ObservationUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(EditObservationAction.class);

    public EditObservationAction(ObservationUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.edit.observation.title", getHandler().getTheSurveyType()));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveObservationAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {

        // The parent's answer stays the result unless changes need saving, in which case the
        // user's reply replaces it.
        boolean canContinue = super.prepareAction();

        if (mustCheckPreviousEdit()) {

            // can continue to load observed location
            ObservedVesselsTableUIModel vesselsModel = getModel().getVesselsTableUIModel();
            ObservationAggregationTableUIModel aggregationModel = vesselsModel.getAggregationTableUIModel();

            boolean create = getModel().isCreate();
            boolean modified = getModel().isModify();
            boolean valid = getModel().isValid();

            boolean detailsModified = vesselsModel.isModify();
            boolean detailsValid = vesselsModel.isValid();

            // A missing aggregation model counts as unmodified and valid, so it never blocks
            // leaving.
            boolean aggregationModified = aggregationModel == null ? false : aggregationModel.isModify();
            boolean aggregationValid = aggregationModel == null ? true : aggregationModel.isValid();

            boolean needSave = modified || detailsModified || aggregationModified;

            if (needSave) {

                // can save (data have on model are valid)
                boolean canSave = valid && detailsValid && aggregationValid;

                if (canSave) {

                    String message;

                    // The first matching case picks the question: create, then observation
                    // modified, then details modified, otherwise aggregation. With both the
                    // observation and its details modified, the user sees the save-observation
                    // message.
                    if (create) {

                        // create observed location
                        message = t("obsdeb.action.edit.observation.askSaveBeforeLeaving.createObservation");

                    } else if (modified) {

                        // save current observed location
                        message = t("obsdeb.action.edit.observation.askSaveBeforeLeaving.saveObservation");

                    } else if (detailsModified) {

                        // save current observed details
                        message = t("obsdeb.action.edit.observation.askSaveBeforeLeaving.saveDetail");

                    } else {

                        // save current aggregation details
                        message = t("obsdeb.action.edit.observation.askSaveBeforeLeaving.saveAggregation");

                    }

                    canContinue = askSaveBeforeLeaving(message);

                } else {

                    // At least one validity flag is false in this branch, so one of the messages
                    // below always replaces this empty default.
                    String message = "";

                    if (!valid) {

                        // edit observed location
                        message = t("obsdeb.action.edit.observation.askCancelEditBeforeLeaving.cancelEditObservation");
                    } else if (!detailsValid) {

                        // edit details
                        message = t("obsdeb.action.edit.observation.askCancelEditBeforeLeaving.cancelEditDetail");

                    } else if (!aggregationValid) {

                        // edit aggregation table
                        message = t("obsdeb.action.edit.observation.askCancelEditBeforeLeaving.cancelEditAggregation");

                    }

                    canContinue = askCancelEditBeforeLeaving(message);
                }
            }

            // On refusal the combo is set back to the observation still shown, so the selection
            // matches the screen; the finally block clears the adjusting flag even if the reset
            // throws.
            if (!canContinue) {

                getModel().setModelAdjusting(true);

                try {
                    // reset combo model
                    getModel().getSelectObservationUIModel().setSelectedObservationId(getModel().getId());
                } finally {
                    getModel().setModelAdjusting(false);
                }
            }
        }

        return canContinue;
    }

    @Override
    public void doAction() throws Exception {

        ProgressionModel progressionModel = getProgressionModel();
        if (progressionModel == null) {
            progressionModel = new ProgressionModel();
            setProgressionModel(progressionModel);
        }

        // One increment per step: observed location, vessels, optional balance and final screen,
        // giving 4 with the aggregated view and 3 without.
        progressionModel.adaptTotal(
                getConfig().isLandingsAggregatedViewEnable() ? 4 // avec le tableau agrégatif
                        : 3 // sans le tableau agrégatif
        );

        ObservationUIModel model = getModel();

        // model is adjusting
        model.setModelAdjusting(true);

        // get selected observed location (from the UI select)
        Integer id = model.getSelectObservationUIModel().getSelectedObservationId();

        // A null selection keeps whatever observed location id the context already holds.
        if (id != null) {

            // selected a observed location from list
            getContext().setObservedLocationId(id);
        }

        // Load ObservedLocation
        progressionModel.increments(t("obsdeb.action.edit.observation.observedLocation.title", getHandler().getTheSurveyType()));

        ObservationDTO observation = getContext().getObservedLocation();
        model.fromBean(observation);

        if (model.isCreate()) {

            model.setSurveyType(getContext().getSurveyType());
            model.setSynchronizationStatus(getConfig().getDirtySynchronizationStatusCode());

            // if recorderIsObserver is enable, set current user as observer
            if (getConfig().isRecorderIsObserverOnNewObservedLocation() && SecurityContextHelper.getObsdebUser() != null) {
                PersonDTO person = SecurityContextHelper.getObsdebUser().getPerson();
                // A person id of 0 is treated as no usable person, so no observer is preset.
                if (person != null && person.getId() != 0) {
                    model.setObservers(Lists.newArrayList(person));
                }
            }

            // select the first tab
            getHandler().getTabPanel().setSelectedIndex(0);
        }

        // Set the observers in the double list (its list models change on the event thread)
        ObservationUI ui = getUI();
        callOnEdt(() -> {
            ui.getObserversDoubleList().getHandler().setSelected(model.getObservers());
            // The callable's return value is not needed, so it returns null.
            return null;
        });

        // load locations

        if (model.isCreate() || model.getLandingLocation() == null) {

            // The default country is looked up only when the primary level is the configured
            // country level.
            if (model.getPrimaryLocationLevel().getId() == getConfig().getLocationLevelCountry()) {

                // select default country (locationPlan)

                LocationDTO defaultCountry = getContext().getReferentialService().getDefaultCountry();

                for (LocationDTO location : model.getPrimaryLocationList()) {
                    // Matching by id selects the instance held in the primary list itself; if no
                    // entry matches, the primary location is left as fromBean set it.
                    if (Objects.equals(location.getId(), defaultCountry.getId())) {
                        model.setPrimaryLocation(location);
                        break;
                    }
                }
            }

            // A single candidate becomes both the secondary and the landing location. For example,
            // a list holding only location A makes A both; two or more candidates, or none, leave
            // the secondary unset.
            if (model.getSecondaryLocationList() != null && model.getSecondaryLocationList().size() == 1) {

                // auto select the only location
                model.setSecondaryLocation(model.getSecondaryLocationList().get(0));
                model.setLandingLocation(model.getSecondaryLocation());

            } else {

                // no auto-load location
                model.setSecondaryLocation(null);
            }

            // The tertiary level is always cleared for a new observation or one without a landing
            // location.
            model.setTerciaryLocation(null);

        } else {

            // load parents locations

            int locationId = model.getLandingLocation().getId();
            LocationDTO location;

            // get primary location
            location = getContext().getReferentialService().getParentLocationByLevel(model.getPrimaryLocationLevel().getId(), locationId);
            // The primary location is the ancestor of the landing location at the primary level.
            model.setPrimaryLocation(location);

            // A phone survey uses two levels: the landing location itself is the secondary and no
            // tertiary is set here. Other survey types use three levels, with the landing location
            // as the tertiary.
            if (ObsdebSurveyType.PHONE_SURVEY.equals(getContext().getSurveyType())) {

                // landing location is the secondary location
                model.setSecondaryLocation(model.getLandingLocation());

            } else {

                // get secondary location
                location = getContext().getReferentialService().getParentLocationByLevel(model.getSecondaryLocationLevel().getId(), locationId);
                model.setSecondaryLocation(location);

                // get tertiary location
                model.setTerciaryLocation(model.getLandingLocation());

            }

        }

        // Retrieve recorder person from bean (+ define text to display)
        PersonDTO recorderPerson = model.getRecorderPerson();
        if (recorderPerson == null) {
            // A translated placeholder is shown when the observation has no recorder.
            model.setRecorderPersonAsString(t("obsdeb.property.recorderPerson.none"));
        } else {
            model.setRecorderPersonAsString(getHandler().getPersonDecorator().toString(recorderPerson));
        }

        // Observed vessels
        progressionModel.increments(t("obsdeb.action.edit.observation.observedVessels.title", getHandler().getTheSurveyType()));

        // observed vessels
        loadObservedVessels();

        if (getConfig().isLandingsAggregatedViewEnable()) {

            progressionModel.increments(t("obsdeb.action.edit.observation.observedBalance.title", getHandler().getTheSurveyType()));

            // aggregation table
            loadAggregation();

        }

        // Final progress step before the adjusting flag is cleared.
        progressionModel.increments(t("obsdeb.action.load.screen.title"));

        // model is no more adjusting
        model.setModelAdjusting(false);
    }

    @Override
    public void postSuccessAction() {

        super.postSuccessAction();

        // mark model as valid (let's go...)
        getModel().setValid(getUI().getValidator().isValid());
        getModel().setModify(false);
        getModel().getVesselsTableUIModel().setModify(false);
        // The aggregation model is absent when the aggregated view is not built.
        if (getModel().getVesselsTableUIModel().getAggregationTableUIModel() != null) {
            getModel().getVesselsTableUIModel().getAggregationTableUIModel().setModify(false);
        }

        // enable tabs
        getHandler().getTabPanel().setEnabledAt(1, !getModel().isCreate());

        // save last loaded element in config (a new survey, not saved yet, keeps the previous one)
        switch (getModel().isCreate() ? ObsdebSurveyType.NOT_DEFINED : getContext().getSurveyType()) {
            // A new observation maps to NOT_DEFINED, which matches no case, so the previously
            // remembered id is kept.
            case OBSERVATION:
                getConfig().setLastObservationId(getContext().getObservedLocationId());
                break;
            case PHONE_SURVEY:
                getConfig().setLastPhoneSurveyId(getContext().getObservedLocationId());
                break;
            case OPPORTUNISTIC_SURVEY:
                getConfig().setLastOpportunisticSurveyId(getContext().getObservedLocationId());
                break;
        }

        getHandler().setupTerminateAction();

    }

    /**
     * Sets the observation id on the vessel table before its rows; a new observation gets null
     * beans, otherwise the context's vessel-on-site list.
     */
    private void loadObservedVessels() {

        // fill observed vessels table
        getModel().getVesselsTableUIModel().setObservationId(getModel().getId());

        if (getModel().isCreate()) {

            getModel().getVesselsTableUIModel().setBeans(null);

        } else {

            // Vessel monitoring
            getModel().getVesselsTableUIModel().setBeans(getContext().getVesselOnSiteList());

        }
    }

    /**
     * For an existing observation, builds one port-status row per distinct (vessel type, main
     * metier, situation) group with its vessel count, then appends the context's port statuses.
     */
    private void loadAggregation() {

        // fill aggregation table
        getModel().getVesselsTableUIModel().getAggregationTableUIModel().setObservationId(getModel().getId());

        if (getModel().isCreate()) {

            getModel().getVesselsTableUIModel().getAggregationTableUIModel().setBeans(null);

        } else {

            List<PortStatusDTO> portStatusList = Lists.newArrayList();

            getContext().getObservationService();

            List<VesselOnSiteDTO> vesselOnSiteList = ObsdebEntities.getList(getContext().getVesselOnSiteList());

            // aggregate vessels by type, main metier and situation
            if (CollectionUtils.isNotEmpty(vesselOnSiteList)) {

                // Sorting makes equal (type, metier, situation) triples adjacent, because the loop
                // below merges only consecutive vessels.
                Collections.sort(vesselOnSiteList, new Comparator<VesselOnSiteDTO>() {
                    @Override
                    public int compare(VesselOnSiteDTO o1, VesselOnSiteDTO o2) {
                        // A null element compares equal to anything and so stays where it was.
                        if (o1 == null || o2 == null) {
                            return 0;
                        }
                        return ComparisonChain.start()
                                .compare(o1.getVessel().getType(), o2.getVessel().getType(), new ObsdebEntityComparator())
                                .compare(o1.getMainMetier(), o2.getMainMetier(), new ObsdebEntityComparator())
                                .compare(o1.getVesselSituation(), o2.getVesselSituation(), new ObsdebEntityComparator())
                                .result();
                    }
                });


                // The -1 start values differ from the 0 used below for a missing metier or
                // situation, so the first vessel opens a group unless its type id is -1.
                int aggregateVesselTypeId = -1;
                int aggregateMainMetierId = -1;
                int aggregateVesselSituationId = -1;

                PortStatusDTO portStatus = null;

                for (VesselOnSiteDTO vesselOnSite : vesselOnSiteList) {

                    int vesselTypeId = vesselOnSite.getVessel().getType().getId();
                    // A missing metier or situation maps to 0, so vessels lacking it fall into one
                    // group.
                    int mainMetierId = vesselOnSite.getMainMetier() == null ? 0 : vesselOnSite.getMainMetier().getId();
                    int vesselSituationId = vesselOnSite.getVesselSituation() == null ? 0 : vesselOnSite.getVesselSituation().getId();

                    // For sorted vessels (type 1, metier 5, situation 2), (1, 5, 2) and (1, 7, 2),
                    // this gives rows (1, 5, 2) with count 2 and (1, 7, 2) with count 1.
                    if (vesselTypeId == aggregateVesselTypeId &&
                            mainMetierId == aggregateMainMetierId &&
                            vesselSituationId == aggregateVesselSituationId) {

                        // portStatus is set here because a match needs a group opened by an
                        // earlier vessel.
                        portStatus.setVesselCount(portStatus.getVesselCount() + 1);

                    } else {

                        portStatus = ObsdebBeanFactory.newPortStatusDTO();

                        portStatus.setVesselType(vesselOnSite.getVessel().getType());
                        aggregateVesselTypeId = vesselTypeId;

                        portStatus.setMainMetier(vesselOnSite.getMainMetier());
                        aggregateMainMetierId = mainMetierId;

                        portStatus.setVesselSituation(vesselOnSite.getVesselSituation());
                        aggregateVesselSituationId = vesselSituationId;

                        portStatus.setVesselCount(1);

                        portStatusList.add(portStatus);

                    }

                }
            }

            // The computed rows are set first and the context's port statuses are added after
            // them, each call with its own flag.
            getModel().getVesselsTableUIModel().getAggregationTableUIModel().setBeans(portStatusList, true);

            // get other PortStatus
            getModel().getVesselsTableUIModel().getAggregationTableUIModel().addBeans(getContext().getPortStatusList(), false);
        }
    }

}
