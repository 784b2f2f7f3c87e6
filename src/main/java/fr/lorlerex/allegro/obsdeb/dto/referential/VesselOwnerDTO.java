/*
 * Contract for a vessel owner bean: an ObsdebEntity carrying a read-write first name and a
 * read-write last name.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * The owner of a vessel.
 */
public interface VesselOwnerDTO extends ObsdebEntity {

    String getFirstname();

    void setFirstname(String firstname);

    String getLastname();

    void setLastname(String lastname);
}
