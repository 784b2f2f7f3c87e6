/*
 * Declares a gear's label and name; GearDTOBean inherits both from AbstractLabelNameDTOBean.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A fishing gear.
 */
public interface GearDTO extends ObsdebEntity {

    String getLabel();

    void setLabel(String label);

    String getName();

    void setName(String name);
}
