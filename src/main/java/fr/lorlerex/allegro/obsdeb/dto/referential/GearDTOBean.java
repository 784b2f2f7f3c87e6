package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link GearDTO}.
 */
public class GearDTOBean extends AbstractLabelNameDTOBean implements GearDTO {

    private static final long serialVersionUID = 1L;
}
