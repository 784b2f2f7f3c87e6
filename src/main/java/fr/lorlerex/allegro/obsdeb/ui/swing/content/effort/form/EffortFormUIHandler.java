package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsTreeTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the form editing one effort line (fishing operation group) of the effort tab.
 * <p>
 * The lists of the form follow what is chosen: the metiers are those of the trip, the gears those
 * of the chosen metier (the only one is chosen), the distance to coast gradients those of the
 * chosen fishing area. A gear chosen while editing brings the gear characteristics the program
 * measures on it (the values already entered are kept by parameter). A change in the gear
 * characteristics marks the form modified.
 * <p>
 * The validation context follows the configuration and the "undefined" flag: the vessel fishing
 * time and the distance to coast gradient are required (when the configuration says so) only for
 * a defined effort.
 */
public class EffortFormUIHandler extends AbstractObsdebUIHandler<EffortFormUIModel, EffortFormUI> {

    private static final Log log = LogFactory.getLog(EffortFormUIHandler.class);

    /** Acquisition level of the gear characteristics in the program strategies. */
    public static final String GEAR_PHYSICAL_FEATURES = "GEAR_PHYSICAL_FEATURES";

    /** Validation context of a defined effort with a mandatory vessel fishing time. */
    public static final String CONTEXT_TIME = "editTime";

    /** Validation context of a defined effort with a mandatory distance to coast gradient. */
    public static final String CONTEXT_GRADIENT = "editGradient";

    /** Validation context of a defined effort with both mandatory. */
    public static final String CONTEXT_TIME_GRADIENT = "editTimeGradient";

    public static final String CONTEXT_EDIT = "edit";

    /** True while the handler itself changes the model (no modification, no reload). */
    private boolean adjusting;

    @Override
    public void beforeInit(EffortFormUI ui) {
        super.beforeInit(ui);
        ui.setContextValue(new EffortFormUIModel());
    }

    @Override
    public void afterInit(EffortFormUI ui) {
        initUI(ui);

        EffortFormUIModel model = getModel();
        GearCaracteristicsTreeTableUIModel gearModel = ui.getGearCaracteristicsTreeTableUI().getModel();
        model.setPhysicalGearCaracteristicsFromUIModel(gearModel);
        // nothing is edited before an effort line is chosen
        model.setEditable(false);
        model.setDistanceToCoastGradientMandatory(getConfig().isFishingTripDistanceToCoastGradientMandatory());
        model.setVesselFishingTimeMandatory(getConfig().isEffortVesselFishingTimeMandatory());

        initBeanFilterableComboBox(ui.getMetierComboBox(), new ArrayList<MetierDTO>(), model.getMetier());
        initBeanFilterableComboBox(ui.getGearComboBox(), new ArrayList<GearDTO>(), model.getGear());
        initBeanFilterableComboBox(ui.getFishingAreaComboBox(), getContext().getReferentialService().getFishingAreaList(),
                model.getFishingArea());
        initBeanFilterableComboBox(ui.getDistanceToCoastGradientComboBox(),
                getContext().getReferentialService().getDistanceToCoastGradientList(null), model.getDistanceToCoastGradient());
        initBeanFilterableComboBox(ui.getDepthGradientComboBox(), getContext().getReferentialService().getDepthGradientList(),
                model.getDepthGradient());
        initBeanFilterableComboBox(ui.getProximityGradientComboBox(),
                getContext().getReferentialService().getProximityGradientList(), model.getProximityGradient());

        // the metiers offered are the trip's
        model.addPropertyChangeListener(EffortFormUIModel.PROPERTY_AVAILABLE_METIER_LIST, evt -> {
            List<MetierDTO> metiers = model.getAvailableMetierList() == null ? new ArrayList<>()
                    : new ArrayList<>(model.getAvailableMetierList());
            ui.getMetierComboBox().setData(metiers);
            ui.getMetierComboBox().setSelectedItem(model.getMetier());
        });

        // the gears offered are the metier's
        model.addPropertyChangeListener("metier", evt -> updateGears());

        // the distance to coast gradients offered are the fishing area's
        model.addPropertyChangeListener("fishingArea", evt -> {
            LocationDTO fishingArea = model.getFishingArea();
            List<GradientDTO> gradients = getContext().getReferentialService()
                    .getDistanceToCoastGradientList(fishingArea == null ? null : fishingArea.getId());
            ui.getDistanceToCoastGradientComboBox().setData(gradients);
            ui.getDistanceToCoastGradientComboBox().setSelectedItem(model.getDistanceToCoastGradient());
        });

        // a gear chosen while editing brings its characteristics
        model.addPropertyChangeListener("gear", evt -> {
            if (model.isEditable() && !adjusting && evt.getOldValue() != evt.getNewValue()) {
                reloadGearCaracteristics();
            }
        });

        // a change of the characteristics is a change of the effort
        gearModel.addPropertyChangeListener(GearCaracteristicsTreeTableUIModel.PROPERTY_MODIFY, evt -> {
            if (Boolean.TRUE.equals(evt.getNewValue()) && model.isEditable() && !adjusting) {
                model.setModify(true);
            }
        });

        // the characteristics shown are those of the effort edited
        model.addPropertyChangeListener(EffortFormUIModel.PROPERTY_EDITABLE, evt -> {
            if (Boolean.FALSE.equals(evt.getNewValue())) {
                adjusting = true;
                try {
                    gearModel.setBeans(new ArrayList<PhysicalGearMeasurementDTO>());
                    gearModel.setModify(false);
                } finally {
                    adjusting = false;
                }
            }
        });

        // the rules follow the "undefined" flag
        model.addPropertyChangeListener("undefined", evt -> updateValidatorContext());
        updateValidatorContext();
    }

    /** Offers the gears of the chosen metier; the only one is chosen. */
    protected void updateGears() {
        EffortFormUIModel model = getModel();
        MetierDTO metier = model.getMetier();
        List<GearDTO> gears = metier == null ? new ArrayList<>()
                : new ArrayList<>(getContext().getReferentialService().findGearsByMetier(metier.getId()));
        GearDTO gear = model.getGear();
        if (gear != null && !gears.contains(gear)) {
            gears.add(gear);
        }
        model.setAvailableGearList(gears);
        ui.getGearComboBox().setData(gears);
        if (gear == null && gears.size() == 1) {
            model.setGear(gears.get(0));
        }
        ui.getGearComboBox().setSelectedItem(model.getGear());
    }

    /**
     * Puts in the gear characteristics table the characteristics the program measures on the chosen
     * gear, with the values already entered (by parameter).
     */
    public void reloadGearCaracteristics() {
        EffortFormUIModel model = getModel();
        GearCaracteristicsTreeTableUIModel gearModel = model.getPhysicalGearCaracteristicsFromUIModel();
        Map<Integer, Double> values = new HashMap<>();
        for (GearCaracteristicsRowModel row : gearModel.getRows()) {
            if (row.getPmfm() != null && row.getNumericalValue() != null) {
                values.put(row.getPmfm().getId(), row.getNumericalValue());
            }
        }
        String programCode = getContext().getObservationService()
                .getProgramCodeForSurveyType(getContext().getDataContext().getSurveyType());
        List<PhysicalGearMeasurementDTO> measurements = new ArrayList<>();
        for (PhysicalGearDTO physicalGear : getContext().getFishingTripService().getGearPhysicalFeaturesByProgramAndGear(
                programCode, model.getGear() == null ? null : model.getGear().getId(), GEAR_PHYSICAL_FEATURES)) {
            for (PhysicalGearMeasurementDTO measurement : physicalGear.getPhysicalGearMeasurements()) {
                if (measurement.getPmfm() != null) {
                    measurement.setNumericalValue(values.get(measurement.getPmfm().getId()));
                }
                measurements.add(measurement);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(measurements.size() + " gear characteristics for gear " + model.getGear());
        }
        gearModel.setBeans(measurements);
    }

    /** Chooses the rules of the validator from the configuration and the "undefined" flag. */
    protected void updateValidatorContext() {
        EffortFormUIModel model = getModel();
        boolean defined = !model.isUndefined();
        boolean time = defined && model.isVesselFishingTimeMandatory();
        boolean gradient = defined && model.isDistanceToCoastGradientMandatory();
        String context = time && gradient ? CONTEXT_TIME_GRADIENT : time ? CONTEXT_TIME : gradient ? CONTEXT_GRADIENT : CONTEXT_EDIT;
        SwingValidator<EffortFormUIModel> validator = getValidator();
        if (validator != null && !context.equals(validator.getContext())) {
            changeValidatorContext(context, validator);
        }
    }

    /** Shows the messages of the form's validator and keeps the model's validity equal to it. */
    public void registerValidator() {
        registerValidators(getValidator());
        listenValidatorValid(getValidator(), getModel());
    }

    @Override
    public SwingValidator<EffortFormUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getDateEditor();
    }

    @Override
    public void onCloseUI() {
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }
}
