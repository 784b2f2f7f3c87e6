package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;

import java.util.Collection;

/**
 * The physical gear used by a fishing operation group, with its measured characteristics.
 */
public interface PhysicalGearDTO extends ObsdebEntity {

    GearDTO getGear();

    void setGear(GearDTO gear);

    Collection<PhysicalGearMeasurementDTO> getPhysicalGearMeasurements();

    void setPhysicalGearMeasurements(Collection<PhysicalGearMeasurementDTO> physicalGearMeasurements);

    void addPhysicalGearMeasurements(PhysicalGearMeasurementDTO physicalGearMeasurements);
}
