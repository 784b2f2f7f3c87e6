package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link LocationDTO}.
 */
public class LocationDTOBean extends AbstractLabelNameDTOBean implements LocationDTO {

    private static final long serialVersionUID = 1L;
}
