package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link GradientDTO}.
 */
public class GradientDTOBean extends AbstractLabelNameDTOBean implements GradientDTO {

    private static final long serialVersionUID = 1L;
}
