package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * Bean implementation of {@link TaxonGroupDTO}.
 */
public class TaxonGroupDTOBean extends AbstractLabelNameDTOBean implements TaxonGroupDTO {

    private static final long serialVersionUID = 1L;
}
