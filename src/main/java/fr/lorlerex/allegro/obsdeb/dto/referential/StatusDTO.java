package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A referential status (enabled, temporary...), identified by its code.
 */
public interface StatusDTO extends ObsdebEntity {

    String getCode();

    void setCode(String code);
}
