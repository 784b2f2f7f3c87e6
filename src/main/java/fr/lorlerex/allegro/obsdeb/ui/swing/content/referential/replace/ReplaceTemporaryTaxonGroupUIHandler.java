package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * Handler of {@link ReplaceTemporaryTaxonGroupUI}.
 */
public class ReplaceTemporaryTaxonGroupUIHandler
        extends AbstractReplaceTemporaryUIHandler<TaxonGroupDTO, ReplaceTemporaryTaxonGroupUIModel, ReplaceTemporaryTaxonGroupUI> {
}
