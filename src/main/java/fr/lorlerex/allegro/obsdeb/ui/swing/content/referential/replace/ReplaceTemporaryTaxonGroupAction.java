/*
 * Replacement action for TaxonGroupDTO entries, following the same pattern as the person action.
 * It supplies AbstractReplaceTemporaryUIAction with the translated taxon group label, delegates
 * replacing a source taxon group by a target to ReferentialImportExportService.replaceTaxonGroup,
 * and clears the data context's local cache when caches are reset.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;

import org.nuiton.i18n.I18n;

public class ReplaceTemporaryTaxonGroupAction
        extends AbstractReplaceTemporaryUIAction<TaxonGroupDTO, ReplaceTemporaryTaxonGroupUIModel, ReplaceTemporaryTaxonGroupUI, ReplaceTemporaryTaxonGroupUIHandler> {

    public ReplaceTemporaryTaxonGroupAction(ReplaceTemporaryTaxonGroupUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        return I18n.t("obsdeb.common.referential.taxonGroup");
    }

    @Override
    protected void replaceReferentialEntity(ReferentialImportExportService service, TaxonGroupDTO source, TaxonGroupDTO target, boolean delete) {
        // Source, target and the delete flag go to the service unchanged; this class does no
        // checks of its own.
        service.replaceTaxonGroup(source, target, delete);
    }

    @Override
    protected void resetCaches() {
        // Only the data context's local cache is reset, the same as for persons.
        getContext().getDataContext().resetLocalCache();
    }
}
