/*
 * Declares a person's first and last names as two separate properties, read and written
 * independently.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A person (observer, recorder).
 */
public interface PersonDTO extends ObsdebEntity {

    String getFirstname();

    void setFirstname(String firstname);

    String getLastname();

    void setLastname(String lastname);
}
