/*
 * Contract for a vessel type bean: an ObsdebEntity with a read-write label and a read-write name.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A vessel type.
 */
public interface VesselTypeDTO extends ObsdebEntity {

    String getLabel();

    void setLabel(String label);

    String getName();

    void setName(String name);
}
