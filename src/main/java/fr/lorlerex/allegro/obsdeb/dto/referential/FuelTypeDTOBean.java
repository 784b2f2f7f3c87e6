package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link FuelTypeDTO}.
 */
public class FuelTypeDTOBean extends AbstractLabelNameDTOBean implements FuelTypeDTO {

    private static final long serialVersionUID = 1L;
}
