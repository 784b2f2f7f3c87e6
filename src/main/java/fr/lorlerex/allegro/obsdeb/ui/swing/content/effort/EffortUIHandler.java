/*
 * Controller of the effort tab, which pairs a table of fishing operation groups with an edit form.
 * afterInit links the table and form models into the screen model. Selecting a row loads it into
 * the form, and a double click presses the edit button. addEffort and editEffort prepare the form
 * from the current fishing trip, plus gear measurements read from the strategy for the survey
 * type's program. validateForm writes the form back as a new or updated table row. endEdit closes
 * the edit and is also called by EditEffortAction. Leaving the tab runs that action's
 * prepareAction as a guard.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;
import org.springframework.beans.BeanUtils;

public class EffortUIHandler extends AbstractObsdebUIHandler<EffortUIModel, EffortUI> implements TabHandler {

    /** Logger. */
    private static final Log log = LogFactory.getLog(EffortUIHandler.class);
    /**
     * Only stored and returned by its accessors here.
     */
    private LandingUIHandler landingUIHandler;

    @Override
    public void beforeInit(final EffortUI ui) {

        super.beforeInit(ui);
        // A new screen model is installed for each UI instance before its initialization
        // continues.
        ui.setContextValue(new EffortUIModel());

    }

    @Override
    public void afterInit(final EffortUI ui) {

        initUI(ui);

        // UI initialization
        {
            final EffortTableUIModel effortTableUIModel = ui.getEffortTableUI().getModel();
            listenModelModify(effortTableUIModel);

            // The table block must run first, because the form block reads the table model back
            // from the screen model.
            getModel().setEffortTableUIModel(effortTableUIModel);
        }

        {
            final EffortFormUIModel effortFormUIModel = ui.getEffortFormUI().getModel();
            listenModelValid(effortFormUIModel);

            getModel().setEffortFormUIModel(effortFormUIModel);

            // The form gets a reference to the table model itself, not a copy of its rows.
            effortFormUIModel.setEffortTableUIModel(getModel().getEffortTableUIModel());
        }

        getModel().getEffortTableUIModel().addPropertyChangeListener("singleSelectedRow", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Changing the selection during an edit ends it without writing the form back, so
                // unsaved form values are lost.
                if (getModel().getEffortFormUIModel().isEditable()) {
                    endEdit();
                }

                FishingOperationGroupDTO group = null;
                if (getModel().getEffortTableUIModel().getSingleSelectedRow() != null) {
                    group = getModel().getEffortTableUIModel().getSingleSelectedRow().toBean();
                }

                // group is null when nothing is selected, so the form is loaded with null.
                getModel().getEffortFormUIModel().fromBean(group);

                getUI().getEffortTableUI().getEditButton().setEnabled(group != null);
            }
        });

        // Double click reuses the edit button's action, so both paths behave the same.
        getUI().getEffortTableUI().getTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    getUI().getEffortTableUI().getEditButton().doClick();
                }

            }

        });

        ui.applyDataBinding("saveButton.enabled");
        ui.applyDataBinding("saveAndNewButton.enabled");
        ui.applyDataBinding("saveAndContinueButton.enabled");

        // cancel button
        initCancelActivityButton(ui.getCancelButton());

        Dimension tableDimension = new Dimension(32767, 158);
        ui.getEffortTableUI().setMinimumSize(tableDimension);
        ui.getEffortTableUI().setPreferredSize(tableDimension);

        Dimension formDimension = new Dimension(32767, 436);
        ui.getEffortFormPanel().setMaximumSize(formDimension);
        ui.getEffortFormPanel().setPreferredSize(formDimension);

    }

    @Override
    public void onCloseUI() {
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    @Override
    public SwingValidator<EffortUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return (JComponent) ui;
    }

    @Override
    public boolean onHideTab(int currentIndex, int newIndex) {
        // A new action is built on each tab change; only its prepareAction runs, never doAction,
        // so the result just allows or blocks leaving.
        EditEffortAction editEffortAction = new EditEffortAction(this);
        try {
            editEffortAction.setTabChange(true);
            return editEffortAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // Any exception blocks the tab change.
            return false;
        }
    }

    public void registerValidators() {
        registerValidators(getValidator());
    }

    @Override
    public void onShowTab(int currentIndex, int newIndex) {
        registerValidators();
    }

    @Override
    public boolean onRemoveTab() {
        // ne devrait pas arrive
        return false;
    }

    /**
     * Order matters: editEffort resets modify to false, so setModify(true) must come last for a
     * new effort to count as changed.
     */
    public void addEffort() {

        EffortFormUIModel formModel = getModel().getEffortFormUIModel();

        formModel.setCreating(true);

        formModel.fromBean(getDefaultFishingOperationGroup());

        // force la notification du changement de metier
        formModel.firePropertyChanged("metier", null, formModel.getMetier());

        editEffort();

        formModel.setModify(true);
    }

    /**
     * Setting the selected row fires the singleSelectedRow listener, which loads that row into the
     * form before editing starts.
     */
    public void editEffort(int effortId) {
        getModel().getEffortTableUIModel().setSingleSelectedRowId(effortId);
        editEffort();
    }

    private FishingOperationGroupDTO getDefaultFishingOperationGroup() {
        FishingTripDTO fishingTrip = getContext().getFishingTrip();
        FishingOperationGroupDTO opGroup = ObsdebBeanFactory.newFishingOperationGroupDTO();
        opGroup.setDate(fishingTrip.getStartDateTime());
        // Uses the trip's first metier, at index 0.
        opGroup.setMetier(fishingTrip.getMetier(0));
        opGroup.setDistanceToCoastGradient(fishingTrip.getDistanceToCoastGradient());
        opGroup.setFishingArea(fishingTrip.getFishingArea());
        opGroup.setNoCatch(fishingTrip.isNoCatch());
        return opGroup;
    }

    public void editEffort() {
        EffortFormUIModel formModel = getModel().getEffortFormUIModel();
        FishingTripDTO ft = getContext().getFishingTrip();

        formModel.setFishingTripStartDate(ft.getStartDateTime());
        formModel.setFishingTripEndDate(ft.getEndDateTime());

        formModel.setAvailableMetierList(ft.getMetier());

        // A trip marked no-catch forces the flag on and locks it; otherwise the form keeps its own
        // value and the user may change it.
        if (ft.isNoCatch()) {
            formModel.setNoCatch(true);
        }
        formModel.setNoCatchEnabled(!ft.isNoCatch());

        formModel.getMeshSize();

        // Get gearPhysicalFeatures from strategy
        // Set default values of a gearPhysicalFeatures
        List<PhysicalGearMeasurementDTO> beansToAdd = new ArrayList<PhysicalGearMeasurementDTO>();
        // Set GEAR_PHYSICAL_FEATURES acquisition level to retrieve all gears PMFM for selected program and gear
        String acquisitionLevel = "GEAR_PHYSICAL_FEATURES"; // FIXME C'est mieux d'avoir une constante

        ObsdebSurveyType surveyType = getContext().getDataContext().getSurveyType();
        String programCode = ObsdebServiceLocator.instance().getObservationService().getProgramCodeForSurveyType(surveyType);

        // The gear id is null when no gear is chosen yet.
        List<PhysicalGearDTO> defaultPhysicalGearDTOsFromStrategy = ObsdebServiceLocator.instance().getFishingTripService()
                .getGearPhysicalFeaturesByProgramAndGear(programCode, formModel.getGear() == null ? null : formModel.getGear().getId(), acquisitionLevel);

        // getPhysicalGear must not be null here.
        Collection<PhysicalGearMeasurementDTO> modelBeans = formModel.getPhysicalGear().getPhysicalGearMeasurements();

        // for each physicalGearMeasurementDTO from strategy
        for (PhysicalGearDTO aPhysicalGearDTO : defaultPhysicalGearDTOsFromStrategy) {
            for (PhysicalGearMeasurementDTO pgmToAdd : aPhysicalGearDTO.getPhysicalGearMeasurements()) {

                // We search if there was a value set at a previous time to set it (for example wanna only to edit the fishingArea of an existant gearPhysicalFeature)

                for (PhysicalGearMeasurementDTO row : modelBeans) {
                    if (null != row.getPmfm()) {
                        Integer rowPmfmId = row.getPmfm().getId();
                        if (null != rowPmfmId && rowPmfmId.equals(pgmToAdd.getPmfm().getId())) {
                            pgmToAdd.setNumericalValue(row.getNumericalValue());
                        }
                    }

                }

                beansToAdd.add(pgmToAdd);

            }
        }
        formModel.getPhysicalGearCaracteristicsFromUIModel().setBeans(beansToAdd);

        formModel.setEditable(true);
        // The form starts unmodified after being filled, and modify tracking is attached only
        // afterwards.
        formModel.setModify(false);
        listenModelModify(formModel);

        ((EffortUI) getUI()).getEffortFormUI().getHandler().registerValidator();
    }

    /**
     * Form values are not copied anywhere; validateForm does that before calling this method.
     */
    public void endEdit() {
        EffortFormUIModel formModel = getModel().getEffortFormUIModel();
        stopListenModelModify(getModel().getEffortFormUIModel());
        formModel.setEditable(false);
        formModel.setModify(false);
        formModel.setCreating(false);
        getModel().setModify(false);
        ((EffortUI) getUI()).getEffortFormUI().getHandler().clearValidators();
    }

    protected void resetEffort() {
        EffortFormUIModel formModel = getModel().getEffortFormUIModel();
        formModel.setEditable(true);

        // Every default property except id is copied, so the edited row keeps its identity.
        BeanUtils.copyProperties(getDefaultFishingOperationGroup(), formModel, "id");

        // force la notification du changement de metier
        formModel.firePropertyChanged("metier", null, formModel.getMetier());
    }

    protected void validateForm() {
        EffortTableUIModel tableUIModel = getModel().getEffortTableUIModel();
        EffortFormUIModel formModel = getModel().getEffortFormUIModel();

        // Does nothing outside an edit, so a stray call cannot add or change a row.
        if (!formModel.isEditable()) {
            return;
        }

        FishingOperationGroupDTO fog = formModel.toBean();
        // For an undefined group, the seven effort measures are cleared before storage.
        if (fog.isUndefined()) {
            fog.setVesselFishingTime(null); // TODO useless ??
            fog.setOperationNb(null);
            fog.setDepthGradient(null);
            fog.setProximityGradient(null);
            fog.setMeshSize(null);
            fog.setGearFishingTime(null);
            fog.setGearSize(null);
        }
        if (fog.getComment() == null) {
            // commentaire vide plutot que null
            fog.setComment("");
        }

        // Creating adds a new row; otherwise the currently selected row is replaced by the form's
        // bean.
        if (formModel.isCreating()) {
            tableUIModel.addBean(fog);
        } else {
            tableUIModel.updateBean(tableUIModel.getSingleSelectedRow(), fog);
        }

        endEdit();
        // Set after endEdit, which clears the flag, so the screen still shows unsaved table
        // changes.
        getModel().setModify(true);

    }

    public LandingUIHandler getLandingUIHandler() {
        return landingUIHandler;
    }

    public void setLandingUIHandler(LandingUIHandler landingUIHandler) {
        this.landingUIHandler = landingUIHandler;
    }
}
