/*
 * Contract for a taxon group bean: an ObsdebEntity with a read-write label and a read-write name.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A taxon group (species group).
 */
public interface TaxonGroupDTO extends ObsdebEntity {

    String getLabel();

    void setLabel(String label);

    String getName();

    void setName(String name);
}
