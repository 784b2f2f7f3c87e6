/*
 * Declares a metier's label and name; MetierDTOBean inherits both from AbstractLabelNameDTOBean.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A metier (fishing activity).
 */
public interface MetierDTO extends ObsdebEntity {

    String getLabel();

    void setLabel(String label);

    String getName();

    void setName(String name);
}
