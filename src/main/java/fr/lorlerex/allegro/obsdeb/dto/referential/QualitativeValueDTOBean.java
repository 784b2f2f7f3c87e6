package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link QualitativeValueDTO}.
 */
public class QualitativeValueDTOBean extends AbstractLabelNameDTOBean implements QualitativeValueDTO {

    private static final long serialVersionUID = 1L;
}
