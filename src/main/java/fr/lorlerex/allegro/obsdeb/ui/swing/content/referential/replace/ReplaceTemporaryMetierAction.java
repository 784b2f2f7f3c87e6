/*
 * Supplies the metier-specific hooks of the shared replace-temporary flow: the label shown for the
 * entity, the service call that swaps a source metier for a target, and the cache reset.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;

import org.nuiton.i18n.I18n;

/**
 * Replaces a temporary metier with a chosen one through the shared replace flow.
 */
public class ReplaceTemporaryMetierAction
        extends AbstractReplaceTemporaryUIAction<MetierDTO, ReplaceTemporaryMetierUIModel, ReplaceTemporaryMetierUI, ReplaceTemporaryMetierUIHandler> {

    public ReplaceTemporaryMetierAction(ReplaceTemporaryMetierUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        return I18n.t("obsdeb.common.referential.metier");
    }

    @Override
    protected void replaceReferentialEntity(ReferentialImportExportService service, MetierDTO source, MetierDTO target, boolean delete) {
        // The delete flag is passed to the service unchanged, and the service does the whole
        // replacement.
        service.replaceMetier(source, target, delete);
    }

    @Override
    protected void resetCaches() {
        // Only the local cache of the application's data context is reset here.
        getContext().getDataContext().resetLocalCache();
    }
}
