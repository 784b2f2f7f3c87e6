/*
 * Replacement action for PersonDTO entries, plugging three person-specific pieces into
 * AbstractReplaceTemporaryUIAction. These are the translated entity label, the call that replaces
 * a source person with a target through ReferentialImportExportService, and a cache reset that
 * clears the data context's local cache.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;

import org.nuiton.i18n.I18n;

public class ReplaceTemporaryPersonAction
        extends AbstractReplaceTemporaryUIAction<PersonDTO, ReplaceTemporaryPersonUIModel, ReplaceTemporaryPersonUI, ReplaceTemporaryPersonUIHandler> {

    public ReplaceTemporaryPersonAction(ReplaceTemporaryPersonUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        return I18n.t("obsdeb.common.referential.person");
    }

    @Override
    protected void replaceReferentialEntity(ReferentialImportExportService service, PersonDTO source, PersonDTO target, boolean delete) {
        // The delete flag is passed through unchanged, and the service decides what it removes.
        service.replacePerson(source, target, delete);
    }

    @Override
    protected void resetCaches() {
        // Only the data context's local cache is reset here.
        getContext().getDataContext().resetLocalCache();
    }
}
