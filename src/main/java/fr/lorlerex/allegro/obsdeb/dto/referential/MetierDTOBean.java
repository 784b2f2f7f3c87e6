package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link MetierDTO}.
 */
public class MetierDTOBean extends AbstractLabelNameDTOBean implements MetierDTO {

    private static final long serialVersionUID = 1L;
}
