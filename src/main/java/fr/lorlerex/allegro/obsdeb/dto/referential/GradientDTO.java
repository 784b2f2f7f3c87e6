package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A gradient class (distance to coast, depth, proximity).
 */
public interface GradientDTO extends ObsdebEntity {

    String getLabel();

    void setLabel(String label);

    String getName();

    void setName(String name);
}
