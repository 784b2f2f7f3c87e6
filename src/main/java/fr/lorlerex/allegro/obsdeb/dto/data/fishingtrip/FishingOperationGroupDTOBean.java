/*
 * Stores one group's values as mutable fields exposed through getters and setters. Each setter
 * captures the previous value, assigns the field, then fires a change event named after the
 * property, so the field already holds the new value when the event is fired. Reference values
 * such as the Date, the referential DTOs and the physical gear are kept as passed, not copied.
 * toStringProperties appends every field, in declaration order, after the base bean's output.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.Date;

/**
 * Bean implementation of {@link FishingOperationGroupDTO}: plain fields, each setter fires a property change.
 */
public class FishingOperationGroupDTOBean extends AbstractObsdebBean implements FishingOperationGroupDTO {

    private static final long serialVersionUID = 1L;

    /**
     * The Date is kept by reference, so mutating the passed object later changes this bean's date
     * without any change event.
     */
    protected Date date;
    protected MetierDTO metier;
    protected GearDTO gear;
    protected LocationDTO fishingArea;
    /**
     * The three gradient fields are independent references of the same type; setting one never
     * clears or changes another.
     */
    protected GradientDTO distanceToCoastGradient;
    protected GradientDTO depthGradient;
    protected GradientDTO proximityGradient;
    /**
     * Fishing times and counts start null, which stays distinct from an entered 0 because both are
     * boxed types.
     */
    protected Double vesselFishingTime;
    protected Double gearFishingTime;
    protected Integer operationNb;
    protected Integer meshSize;
    protected Integer gearSize;
    /**
     * Primitive flags start false and can never be null, so a freshly built bean reads isUndefined
     * and isNoCatch as false.
     */
    protected boolean undefined;
    protected boolean noCatch;
    protected PhysicalGearDTO physicalGear;
    protected String comment;

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        Date oldValue = this.date;
        this.date = date;
        firePropertyChange("date", oldValue, date);
    }

    @Override
    public MetierDTO getMetier() {
        return metier;
    }

    @Override
    public void setMetier(MetierDTO metier) {
        MetierDTO oldValue = this.metier;
        this.metier = metier;
        firePropertyChange("metier", oldValue, metier);
    }

    @Override
    public GearDTO getGear() {
        return gear;
    }

    @Override
    public void setGear(GearDTO gear) {
        // Gear and metier are set separately; nothing here checks that the chosen gear fits the
        // metier or the physical gear.
        GearDTO oldValue = this.gear;
        this.gear = gear;
        firePropertyChange("gear", oldValue, gear);
    }

    @Override
    public LocationDTO getFishingArea() {
        return fishingArea;
    }

    @Override
    public void setFishingArea(LocationDTO fishingArea) {
        LocationDTO oldValue = this.fishingArea;
        this.fishingArea = fishingArea;
        firePropertyChange("fishingArea", oldValue, fishingArea);
    }

    @Override
    public GradientDTO getDistanceToCoastGradient() {
        return distanceToCoastGradient;
    }

    @Override
    public void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient) {
        GradientDTO oldValue = this.distanceToCoastGradient;
        this.distanceToCoastGradient = distanceToCoastGradient;
        firePropertyChange("distanceToCoastGradient", oldValue, distanceToCoastGradient);
    }

    @Override
    public GradientDTO getDepthGradient() {
        return depthGradient;
    }

    @Override
    public void setDepthGradient(GradientDTO depthGradient) {
        GradientDTO oldValue = this.depthGradient;
        this.depthGradient = depthGradient;
        firePropertyChange("depthGradient", oldValue, depthGradient);
    }

    @Override
    public GradientDTO getProximityGradient() {
        return proximityGradient;
    }

    @Override
    public void setProximityGradient(GradientDTO proximityGradient) {
        GradientDTO oldValue = this.proximityGradient;
        this.proximityGradient = proximityGradient;
        firePropertyChange("proximityGradient", oldValue, proximityGradient);
    }

    @Override
    public Double getVesselFishingTime() {
        return vesselFishingTime;
    }

    @Override
    public void setVesselFishingTime(Double vesselFishingTime) {
        Double oldValue = this.vesselFishingTime;
        this.vesselFishingTime = vesselFishingTime;
        firePropertyChange("vesselFishingTime", oldValue, vesselFishingTime);
    }

    @Override
    public Double getGearFishingTime() {
        return gearFishingTime;
    }

    @Override
    public void setGearFishingTime(Double gearFishingTime) {
        Double oldValue = this.gearFishingTime;
        this.gearFishingTime = gearFishingTime;
        firePropertyChange("gearFishingTime", oldValue, gearFishingTime);
    }

    @Override
    public Integer getOperationNb() {
        return operationNb;
    }

    @Override
    public void setOperationNb(Integer operationNb) {
        // operationNb is not checked against the fishing times or the flags; a count of 0 is
        // stored as given alongside noCatch false.
        Integer oldValue = this.operationNb;
        this.operationNb = operationNb;
        firePropertyChange("operationNb", oldValue, operationNb);
    }

    @Override
    public Integer getMeshSize() {
        return meshSize;
    }

    @Override
    public void setMeshSize(Integer meshSize) {
        // Mesh and gear sizes are Integers, so fractional sizes cannot be stored; a caller holding
        // 12.5 must round it before calling.
        Integer oldValue = this.meshSize;
        this.meshSize = meshSize;
        firePropertyChange("meshSize", oldValue, meshSize);
    }

    @Override
    public Integer getGearSize() {
        return gearSize;
    }

    @Override
    public void setGearSize(Integer gearSize) {
        Integer oldValue = this.gearSize;
        this.gearSize = gearSize;
        firePropertyChange("gearSize", oldValue, gearSize);
    }

    @Override
    public boolean isUndefined() {
        return undefined;
    }

    @Override
    public void setUndefined(boolean undefined) {
        // The old value is read first so the event carries both states, for example false then
        // true.
        boolean oldValue = this.undefined;
        this.undefined = undefined;
        firePropertyChange("undefined", oldValue, undefined);
    }

    @Override
    public boolean isNoCatch() {
        return noCatch;
    }

    @Override
    public void setNoCatch(boolean noCatch) {
        // Setting noCatch changes only this flag; operationNb, the fishing times and the other
        // fields keep their values.
        boolean oldValue = this.noCatch;
        this.noCatch = noCatch;
        firePropertyChange("noCatch", oldValue, noCatch);
    }

    @Override
    public PhysicalGearDTO getPhysicalGear() {
        return physicalGear;
    }

    @Override
    public void setPhysicalGear(PhysicalGearDTO physicalGear) {
        // Replacing the physical gear fires one physicalGear event; later edits made through the
        // returned object are not reported by this bean.
        PhysicalGearDTO oldValue = this.physicalGear;
        this.physicalGear = physicalGear;
        firePropertyChange("physicalGear", oldValue, physicalGear);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        // The comment text is stored unchanged, with no trimming or length check here.
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // With super first, the output begins with the base bean's properties, then sixteen
        // entries from date through comment in field order.
        super.toStringProperties(helper);
        helper.add("date", ref(date));
        helper.add("metier", ref(metier));
        helper.add("gear", ref(gear));
        helper.add("fishingArea", ref(fishingArea));
        helper.add("distanceToCoastGradient", ref(distanceToCoastGradient));
        helper.add("depthGradient", ref(depthGradient));
        helper.add("proximityGradient", ref(proximityGradient));
        helper.add("vesselFishingTime", ref(vesselFishingTime));
        helper.add("gearFishingTime", ref(gearFishingTime));
        helper.add("operationNb", ref(operationNb));
        helper.add("meshSize", ref(meshSize));
        helper.add("gearSize", ref(gearSize));
        helper.add("undefined", ref(undefined));
        helper.add("noCatch", ref(noCatch));
        helper.add("physicalGear", ref(physicalGear));
        helper.add("comment", ref(comment));
    }
}
