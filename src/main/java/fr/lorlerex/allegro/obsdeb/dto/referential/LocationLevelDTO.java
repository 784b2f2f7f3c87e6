package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * A level of the location referential; its name is an i18n key shown as a label.
 */
public interface LocationLevelDTO extends ObsdebEntity {

    String getName();

    void setName(String name);
}
