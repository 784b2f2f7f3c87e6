/*
 * Backs the effort (fishing operation group) edit form: it wraps a FishingOperationGroupDTO held
 * in delegateObject, forwards the DTO's properties to it, and adds UI-only state such as edit and
 * mandatory flags, the enclosing trip's dates, candidate metier and gear lists, and links to the
 * effort table and gear characteristics tree-table models. Two static binders handed to the base
 * class copy properties between the DTO and this model. Dates are cut to the minute on write, and
 * marking an effort undefined moves its date to the trip end when one is known and clears its
 * measurement fields. Reading the physical gear pulls rows from the tree-table model back into the
 * DTO. The tree-table model's editable flag is copied here when it is attached, and that flag
 * decides whether those rows are gathered.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form;

import fr.lorlerex.adagio.core.dao.technical.DateUtils;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsTreeTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.nuiton.util.DateUtil;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Implements FishingOperationGroupDTO itself, so the form and the binders can treat this model
 * exactly like the DTO it wraps.
 */
public class EffortFormUIModel extends AbstractObsdebBeanUIModel<FishingOperationGroupDTO, EffortFormUIModel>
        implements FishingOperationGroupDTO {

    /**
     * <p>Constructor for EffortFormUIModel.</p>
     */
    public EffortFormUIModel() {
        // The binders are already built when any instance is created, because static fields are
        // set at class load even though they are declared further down.
        super(fromBeanBinder, toBeanBinder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FishingOperationGroupDTO newBean() {
        return ObsdebBeanFactory.newFishingOperationGroupDTO();
    }

    /**
     * Passed to the base class for the model-to-DTO direction; fromBeanBinder below covers the
     * reverse.
     */
    private static final Binder<EffortFormUIModel, FishingOperationGroupDTO> toBeanBinder =
            BinderFactory.newBinder(EffortFormUIModel.class, FishingOperationGroupDTO.class);

    private static final Binder<FishingOperationGroupDTO, EffortFormUIModel> fromBeanBinder =
            BinderFactory.newBinder(FishingOperationGroupDTO.class, EffortFormUIModel.class);
    
    public static final String PROPERTY_EDITABLE = "editable";

    /**
     * Mirrors the gear characteristics tree-table model's flag once that model is attached, and
     * decides whether getPhysicalGear rebuilds measurements from its rows.
     */
    private boolean editable;

    private boolean creating;

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private boolean distanceToCoastGradientMandatory;

    private boolean vesselFishingTimeMandatory;

    /**
     * Bounds used by isDateWithinFishingTrip; the end date also becomes the effort date in
     * setUndefined(true).
     */
    private Date fishingTripStartDate;

    private Date fishingTripEndDate;

    /**
     * Source of the sibling efforts scanned by isEffortAlreadyExists; it must be set before that
     * check runs on an undefined effort.
     */
    private EffortTableUIModel effortTableUIModel;

    private boolean noCatchEnabled;

    private List<MetierDTO> availableMetierList;

    private List<GearDTO> availableGearList;

    public static final String PROPERTY_AVAILABLE_METIER_LIST = "availableMetierList";

    // Physical Gear Caracteristic
    private GearCaracteristicsTreeTableUIModel gearCaracteristicsTreeTableUIModel = null;


    /**
     * <p>isEditable.</p>
     *
     * @return a boolean.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * <p>Setter for the field <code>editable</code>.</p>
     *
     * @param editable a boolean.
     */
    public void setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;
        // Unlike creating and the mandatory flags, this setter notifies listeners, including when
        // setPhysicalGearCaracteristicsFromUIModel copies the flag.
        firePropertyChange(PROPERTY_EDITABLE, oldValue, editable);
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }

    public boolean isCreating() {
        return creating;
    }

    public void setDistanceToCoastGradientMandatory(boolean distanceToCoastGradientMandatory) {
        this.distanceToCoastGradientMandatory = distanceToCoastGradientMandatory;
    }

    public boolean isDistanceToCoastGradientMandatory() {
        return distanceToCoastGradientMandatory;
    }

    /**
     * <p>isVesselFishingTimeMandatory.</p>
     *
     * @return a boolean.
     */
    public boolean isVesselFishingTimeMandatory() {
        return vesselFishingTimeMandatory;
    }

    /**
     * <p>Setter for the field <code>vesselFishingTimeMandatory</code>.</p>
     *
     * @param vesselFishingTimeMandatory a boolean.
     */
    public void setVesselFishingTimeMandatory(boolean vesselFishingTimeMandatory) {
        this.vesselFishingTimeMandatory = vesselFishingTimeMandatory;
    }

    /**
     * <p>Getter for the field <code>fishingTripStartDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getFishingTripStartDate() {
        return fishingTripStartDate;
    }

    /**
     * <p>Setter for the field <code>fishingTripStartDate</code>.</p>
     *
     * @param fishingTripStartDate a {@link java.util.Date} object.
     */
    public void setFishingTripStartDate(Date fishingTripStartDate) {
        this.fishingTripStartDate = fishingTripStartDate;
    }

    /**
     * <p>Getter for the field <code>fishingTripEndDate</code>.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getFishingTripEndDate() {
        return fishingTripEndDate;
    }

    /**
     * <p>Setter for the field <code>fishingTripEndDate</code>.</p>
     *
     * @param fishingTripEndDate a {@link java.util.Date} object.
     */
    public void setFishingTripEndDate(Date fishingTripEndDate) {
        this.fishingTripEndDate = fishingTripEndDate;
    }


    /**
     * <p>isDateWithinFishingTrip.</p>
     *
     * @return a boolean.
     */
    public boolean isDateWithinFishingTrip() {
        // Tests the delegate's date, already cut to the minute by setDate, against the trip bounds
        // set through setFishingTripStartDate and setFishingTripEndDate.
        return DateUtil.between(getDate(), getFishingTripStartDate(), getFishingTripEndDate());
    }

    /**
     * <p>Getter for the field <code>effortTableUIModel</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel} object.
     */
    public EffortTableUIModel getEffortTableUIModel() {
        return effortTableUIModel;
    }

    /**
     * <p>Setter for the field <code>effortTableUIModel</code>.</p>
     *
     * @param effortTableUIModel a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel} object.
     */
    public void setEffortTableUIModel(EffortTableUIModel effortTableUIModel) {
        this.effortTableUIModel = effortTableUIModel;
    }

    /**
     * <p>isEffortAlreadyExists.</p>
     *
     * @return a boolean.
     */
    public boolean isEffortAlreadyExists() {
        // Only undefined efforts are checked: a defined one returns false at once, without
        // touching the effort table.
        if (isUndefined()) {
            for (FishingOperationGroupDTO effort : getEffortTableUIModel().getBeans()) {
                // A sibling counts as a duplicate when it is also undefined, has an equal metier
                // and a different id; the id test keeps this effort's own row from matching
                // itself. Objects.equals treats two null ids as equal, so an unsaved effort is
                // never flagged against another unsaved one, but it is flagged against a saved
                // sibling with id 5.
                if (effort.isUndefined() && effort.getMetier().equals(getMetier()) && !Objects.equals(effort.getId(), getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>Getter for the field <code>availableMetierList</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<MetierDTO> getAvailableMetierList() {
        return availableMetierList;
    }

    /**
     * <p>Setter for the field <code>availableMetierList</code>.</p>
     *
     * @param availableMetierList a {@link java.util.List} object.
     */
    public void setAvailableMetierList(List<MetierDTO> availableMetierList) {
        this.availableMetierList = availableMetierList;
        // The event is sent with null as its old value rather than the previous list.
        firePropertyChange(PROPERTY_AVAILABLE_METIER_LIST, null, availableMetierList);
    }

    /**
     * <p>Getter for the field <code>availableGearList</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<GearDTO> getAvailableGearList() {
        return availableGearList;
    }

    /**
     * <p>isGearListEmpty.</p>
     *
     * @return a boolean.
     */
    public boolean isGearListEmpty() {
        // True for both a null list and an empty one, so it also answers true before
        // setAvailableGearList is ever called.
        return CollectionUtils.isEmpty(availableGearList);
    }

    /**
     * <p>Setter for the field <code>availableGearList</code>.</p>
     *
     * @param availableGearList a {@link java.util.List} object.
     */
    public void setAvailableGearList(List<GearDTO> availableGearList) {
        this.availableGearList = availableGearList;
    }

    /**
     * <p>isNoCatchEnabled.</p>
     *
     * @return a boolean.
     */
    public boolean isNoCatchEnabled() {
        return noCatchEnabled;
    }

    /**
     * <p>Setter for the field <code>noCatchEnabled</code>.</p>
     *
     * @param noCatchEnabled a boolean.
     */
    public void setNoCatchEnabled(boolean noCatchEnabled) {
        this.noCatchEnabled = noCatchEnabled;
    }


    /**
     * The DTO properties from here on read and write delegateObject directly, so the form and the
     * binders see the wrapped bean's values rather than fields of this class.
     */
    @Override
    public Date getDate() {
        return delegateObject.getDate();
    }

    @Override
    public void setDate(Date date) {
        if (date != null) {
            // Cut at the minute field through the project's DateUtils before storing; null is
            // passed through unchanged.
            date = DateUtils.truncate(date, Calendar.MINUTE);
        }
        delegateObject.setDate(date);
    }

    /**
     * <p>setTime.</p>
     *
     * @param time a {@link java.util.Date} object.
     */
    public void setTime(Date time) {
        // Needs a date already set: with no current date, or a null time, the call does nothing.
        if (time != null && getDate() != null) {
            Calendar calendar = DateUtil.getDefaultCalendar(getDate());
            Calendar timeCalendar = DateUtil.getDefaultCalendar(time);
            // Only hour-of-day and minute are taken from time, and the day stays that of the
            // current date; a current value at 08:10 with a time of 14:35 gives the same day at
            // 14:35.
            calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            // Goes through setDate, so the result is truncated again and stored in the delegate.
            setDate(calendar.getTime());
        }
    }

    @Override
    public Double getVesselFishingTime() {
        return delegateObject.getVesselFishingTime();
    }

    @Override
    public void setVesselFishingTime(Double vesselFishingTime) {
        delegateObject.setVesselFishingTime(vesselFishingTime);
    }

    @Override
    public Double getGearFishingTime() {
        return delegateObject.getGearFishingTime();
    }

    @Override
    public void setGearFishingTime(Double gearFishingTime) {
        delegateObject.setGearFishingTime(gearFishingTime);
    }

    @Override
    public Integer getOperationNb() {
        return delegateObject.getOperationNb();
    }

    @Override
    public void setOperationNb(Integer operationNb) {
        delegateObject.setOperationNb(operationNb);
    }

    @Override
    public Integer getMeshSize() {
        return delegateObject.getMeshSize();
    }

    @Override
    public void setMeshSize(Integer meshSize) {
        delegateObject.setMeshSize(meshSize);
    }

    @Override
    public Integer getGearSize() {
        return delegateObject.getGearSize();
    }

    @Override
    public void setGearSize(Integer gearSize) {
        delegateObject.setGearSize(gearSize);
    }

    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }

    @Override
    public MetierDTO getMetier() {
        return delegateObject.getMetier();
    }

    @Override
    public void setMetier(MetierDTO metier) {
        delegateObject.setMetier(metier);
    }

    @Override
    public LocationDTO getFishingArea() {
        return delegateObject.getFishingArea();
    }

    @Override
    public void setFishingArea(LocationDTO fishingArea) {
        delegateObject.setFishingArea(fishingArea);
    }

    @Override
    public GearDTO getGear() {
        return delegateObject.getGear();
    }

    @Override
    public void setGear(GearDTO gear) {
        delegateObject.setGear(gear);
    }

    @Override
    public GradientDTO getDistanceToCoastGradient() {
        return delegateObject.getDistanceToCoastGradient();
    }

    @Override
    public void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient) {
        delegateObject.setDistanceToCoastGradient(distanceToCoastGradient);
    }

    @Override
    public GradientDTO getDepthGradient() {
        return delegateObject.getDepthGradient();
    }

    @Override
    public void setDepthGradient(GradientDTO depthGradient) {
        delegateObject.setDepthGradient(depthGradient);
    }

    @Override
    public GradientDTO getProximityGradient() {
        return delegateObject.getProximityGradient();
    }

    @Override
    public void setProximityGradient(GradientDTO proximityGradient) {
        delegateObject.setProximityGradient(proximityGradient);
    }

    @Override
    public boolean isUndefined() {
        return delegateObject.isUndefined();
    }

    @Override
    public void setUndefined(boolean undefined) {
        // The flag is stored first and the dependent fields adjusted after; passing false changes
        // only the flag and restores none of the cleared values.
        delegateObject.setUndefined(undefined);
        // clearing fields for undefined efforts
        if (undefined) {
            if (getFishingTripEndDate() != null) {
                // Goes through setDate, so the trip end is truncated to the minute; with no trip
                // end known the current date is kept.
                setDate(getFishingTripEndDate());
            }
        }
        // An undefined effort keeps its metier, gear, comment, no-catch flag and physical gear.
        // Every field below is cleared; the date stays the trip's end.
        if (undefined) {
            setFishingArea(null);
            setDistanceToCoastGradient(null);
            setVesselFishingTime(null);
            setOperationNb(null);
            setDepthGradient(null);
            setProximityGradient(null);
            setMeshSize(null);
            setGearFishingTime(null);
            setGearSize(null);
        }
    }

    @Override
    public boolean isNoCatch() {
        return delegateObject.isNoCatch();
    }

    @Override
    public void setNoCatch(boolean noCatch) {
        delegateObject.setNoCatch(noCatch);
    }

    @Override
    public PhysicalGearDTO getPhysicalGear() {
        // Although a getter, this method writes back to the delegate whenever a gear
        // characteristics model is attached.
        PhysicalGearDTO physicalGear = delegateObject.getPhysicalGear();
        final GearDTO gear = delegateObject.getGear();

        // With no tree-table model attached, the delegate's physical gear is returned as it is,
        // possibly null.
        if (null != gearCaracteristicsTreeTableUIModel) {
            // From UI Model if exist collected informations
            if (null == physicalGear) {
                physicalGear = new PhysicalGearDTOBean();
            }
            // The effort's gear is copied in only when the physical gear has none; a gear already
            // present is left even if the effort's gear has since changed.
            if (null == physicalGear.getGear())
                physicalGear.setGear(gear);

            // Fills PhysicalGearMeasurements in physicalGear
            if (isEditable()) { // the rows hold this effort's values only while it is edited
            physicalGear.setPhysicalGearMeasurements(new java.util.ArrayList<>()); // not appended again on each call
            for (GearCaracteristicsRowModel row : gearCaracteristicsTreeTableUIModel.getRows()) {
                // Each row of the tree-table model becomes one measurement, converted by the row
                // itself.
                PhysicalGearMeasurementDTO bean = row.toBean();

                physicalGear.addPhysicalGearMeasurements(bean);

            }
            }
            // Stores the physical gear back, so a bean created above stays on the delegate for
            // later reads.
            delegateObject.setPhysicalGear(physicalGear);
        }
        return physicalGear;
    }

    @Override
    public void setPhysicalGear(PhysicalGearDTO physicalGear) {
        // Plain delegation: the tree-table rows are read only in getPhysicalGear, not here.
        delegateObject.setPhysicalGear(physicalGear);
    }

    /**
     * <p>Getter for the field <code>physicalGearCaracteristicsFromUIModel</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsTreeTableUIModel} object.
     */
    public GearCaracteristicsTreeTableUIModel getPhysicalGearCaracteristicsFromUIModel() {
        return gearCaracteristicsTreeTableUIModel;
    }

    /**
     * <p>Setter for the field <code>physicalGearCaracteristicsFromUIModel</code>.</p>
     *
     * @param gearCaracteristicsTreeTableUIModel a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsTreeTableUIModel} object.
     */
    public void setPhysicalGearCaracteristicsFromUIModel(GearCaracteristicsTreeTableUIModel gearCaracteristicsTreeTableUIModel) {
        this.gearCaracteristicsTreeTableUIModel = gearCaracteristicsTreeTableUIModel;
        if (gearCaracteristicsTreeTableUIModel != null) {
            // Copies the tree-table model's editable flag and so fires PROPERTY_EDITABLE; passing
            // null detaches the model and leaves editable as it was.
            setEditable(gearCaracteristicsTreeTableUIModel.isEditable());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fromBean(FishingOperationGroupDTO entity) {
        // The base class loads the entity first, before the characteristics model is handled.
        super.fromBean(entity);

        if (entity == null && null != getPhysicalGearCaracteristicsFromUIModel()) {
            // With no entity, the attached characteristics model is given null too, so it is reset
            // alongside this model.
            getPhysicalGearCaracteristicsFromUIModel().fromBean(null);
        }
    }
}
