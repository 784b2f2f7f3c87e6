package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link VesselTypeDTO}.
 */
public class VesselTypeDTOBean extends AbstractLabelNameDTOBean implements VesselTypeDTO {

    private static final long serialVersionUID = 1L;
}
