/*
 * Supplies the taxon-group-specific parts of the generic replace-temporary opening action: the
 * translated label, a fresh taxon group model, the temporary and the full taxon group lists from
 * the referential service, and the taxon group replace dialog.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryTaxonGroupUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryTaxonGroupUIModel;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import jaxx.runtime.JAXXContext;

import org.nuiton.i18n.I18n;

/**
 * Opens the dialog replacing a temporary taxonGroup by a real one.
 */
public class OpenReplaceTemporaryTaxonGroupUIAction extends AbstractOpenReplaceTemporaryUIAction<TaxonGroupDTO, ReplaceTemporaryTaxonGroupUIModel> {

    public OpenReplaceTemporaryTaxonGroupUIAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        // Translated at each call, so the label follows the locale that is current at that moment.
        return I18n.t("obsdeb.common.referential.taxonGroup");
    }

    @Override
    protected ReplaceTemporaryTaxonGroupUIModel newModel() {
        return new ReplaceTemporaryTaxonGroupUIModel();
    }

    @Override
    protected List<TaxonGroupDTO> getTemporaryEntities(ReferentialService service) {
        // Each call queries the service again; this class keeps no copy of the list.
        return service.getTemporaryTaxonGroups();
    }

    @Override
    protected List<TaxonGroupDTO> getAllEntities(ReferentialService service) {
        return service.getAllTaxonGroup();
    }

    @Override
    protected JDialog newDialog(JAXXContext context, Frame owner) {
        // Builds a new dialog on every call, owned by the given frame and given the caller's JAXX
        // context as its parent.
        return new ReplaceTemporaryTaxonGroupUI(context, owner);
    }
}
