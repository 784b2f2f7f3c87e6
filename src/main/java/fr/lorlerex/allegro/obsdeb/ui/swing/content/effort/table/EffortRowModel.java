/*
 * Shows one fishing operation group as a row of the effort table by implementing the same
 * interface. Each getter and setter forwards to the wrapped delegateObject, so a value set through
 * the row lands in that bean at once. The two static binders handed to the base class cover
 * copying between a bean and a row, one for each direction. newBean gives the base class an empty
 * bean from the factory when one is needed.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Date;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * A row of the effort table: one effort line (fishing operation group) of the trip.
 */
public class EffortRowModel extends AbstractObsdebRowUIModel<FishingOperationGroupDTO, EffortRowModel>
        implements FishingOperationGroupDTO {

    /**
     * Copies from a FishingOperationGroupDTO into a row; it is built once and shared by every row.
     */
    private static final Binder<FishingOperationGroupDTO, EffortRowModel> fromBeanBinder =
            BinderFactory.newBinder(FishingOperationGroupDTO.class, EffortRowModel.class);

    /**
     * The reverse copy, from a row back into a FishingOperationGroupDTO; it is also shared by
     * every row.
     */
    private static final Binder<EffortRowModel, FishingOperationGroupDTO> toBeanBinder =
            BinderFactory.newBinder(EffortRowModel.class, FishingOperationGroupDTO.class);

    public EffortRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected FishingOperationGroupDTO newBean() {
        // The factory returns the bean as the interface type, so this class depends on no concrete
        // bean class.
        return ObsdebBeanFactory.newFishingOperationGroupDTO();
    }

    @Override
    public Date getDate() {
        // Each accessor from here on only forwards to delegateObject and adds no copy, check or
        // change event. Every one of them throws NullPointerException while no bean is wrapped.
        return delegateObject.getDate();
    }

    @Override
    public void setDate(Date date) {
        delegateObject.setDate(date);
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
    public GearDTO getGear() {
        return delegateObject.getGear();
    }

    @Override
    public void setGear(GearDTO gear) {
        delegateObject.setGear(gear);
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
    public Double getVesselFishingTime() {
        // Fishing times are boxed Double values, so a null passes through unchanged rather than
        // turning into 0.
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
    public boolean isUndefined() {
        // Unlike the boxed fields, this flag is a primitive boolean, is never null and goes
        // through as it is.
        return delegateObject.isUndefined();
    }

    @Override
    public void setUndefined(boolean undefined) {
        delegateObject.setUndefined(undefined);
    }

    @Override
    public boolean isNoCatch() {
        // Read by the effort table as its noCatch column, which is headed with the catches label.
        return delegateObject.isNoCatch();
    }

    @Override
    public void setNoCatch(boolean noCatch) {
        delegateObject.setNoCatch(noCatch);
    }

    @Override
    public PhysicalGearDTO getPhysicalGear() {
        // The physical gear has no column in the effort table, but it still travels with the row
        // through these accessors.
        return delegateObject.getPhysicalGear();
    }

    @Override
    public void setPhysicalGear(PhysicalGearDTO physicalGear) {
        delegateObject.setPhysicalGear(physicalGear);
    }

    @Override
    public String getComment() {
        // The free comment is shown in the String column COMMENT.
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }
}
