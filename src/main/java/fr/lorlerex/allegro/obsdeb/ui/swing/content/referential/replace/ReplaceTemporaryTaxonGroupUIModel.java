/*
 * Binds the generic replace-temporary model to TaxonGroupDTO and declares nothing else, so its
 * behaviour is that of AbstractReplaceTemporaryUIModel.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * Model de l'UI {@link ReplaceTemporaryTaxonGroupUI}.
 * 
 */
public class ReplaceTemporaryTaxonGroupUIModel extends
        AbstractReplaceTemporaryUIModel<TaxonGroupDTO> {
    private static final long serialVersionUID = 1L;
}
