/*
 * Holds one physical gear as a bean: a gear reference and a collection of its measurements.
 * Setters capture the old value, assign, then fire a property change through the inherited
 * firePropertyChange. addPhysicalGearMeasurements appends in place and fires with a null old
 * value. toStringProperties reports the gear and the number of measurements.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bean implementation of {@link PhysicalGearDTO}: plain fields, each setter fires a property change.
 */
public class PhysicalGearDTOBean extends AbstractObsdebBean implements PhysicalGearDTO {

    private static final long serialVersionUID = 1L;

    protected GearDTO gear;
    /**
     * Starts empty but can be set to any collection or to null; only the add method guards against
     * null.
     */
    protected Collection<PhysicalGearMeasurementDTO> physicalGearMeasurements = new ArrayList<PhysicalGearMeasurementDTO>();

    @Override
    public GearDTO getGear() {
        return gear;
    }

    @Override
    public void setGear(GearDTO gear) {
        GearDTO oldValue = this.gear;
        this.gear = gear;
        firePropertyChange("gear", oldValue, gear);
    }

    @Override
    public Collection<PhysicalGearMeasurementDTO> getPhysicalGearMeasurements() {
        return physicalGearMeasurements;
    }

    @Override
    public void setPhysicalGearMeasurements(Collection<PhysicalGearMeasurementDTO> physicalGearMeasurements) {
        Collection<PhysicalGearMeasurementDTO> oldValue = this.physicalGearMeasurements;
        this.physicalGearMeasurements = physicalGearMeasurements;
        firePropertyChange("physicalGearMeasurements", oldValue, physicalGearMeasurements);
    }

    @Override
    public void addPhysicalGearMeasurements(PhysicalGearMeasurementDTO physicalGearMeasurements) {
        // After setPhysicalGearMeasurements(null), the first add creates a fresh ArrayList instead
        // of failing.
        if (this.physicalGearMeasurements == null) {
            this.physicalGearMeasurements = new ArrayList<PhysicalGearMeasurementDTO>();
        }
        this.physicalGearMeasurements.add(physicalGearMeasurements);
        // The old value is null because the collection is changed in place, so old and new would
        // be the same object.
        firePropertyChange("physicalGearMeasurements", null, this.physicalGearMeasurements);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("gear", ref(gear));
        helper.add("physicalGearMeasurements", sizeOf(physicalGearMeasurements));
    }
}
