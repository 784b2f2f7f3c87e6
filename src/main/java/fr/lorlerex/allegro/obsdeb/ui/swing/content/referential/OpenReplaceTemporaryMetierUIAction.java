/*
 * Supplies the metier-specific parts of the generic replace-temporary opening action: the
 * translated label, a fresh metier model, the temporary and the full metier lists from the
 * referential service, and the metier replace dialog.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryMetierUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryMetierUIModel;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import jaxx.runtime.JAXXContext;

import org.nuiton.i18n.I18n;

/**
 * Opens the dialog replacing a temporary metier by a real one.
 */
public class OpenReplaceTemporaryMetierUIAction extends AbstractOpenReplaceTemporaryUIAction<MetierDTO, ReplaceTemporaryMetierUIModel> {

    public OpenReplaceTemporaryMetierUIAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        // Translated at each call, so the label follows the locale that is current at that moment.
        return I18n.t("obsdeb.common.referential.metier");
    }

    @Override
    protected ReplaceTemporaryMetierUIModel newModel() {
        return new ReplaceTemporaryMetierUIModel();
    }

    @Override
    protected List<MetierDTO> getTemporaryEntities(ReferentialService service) {
        return service.getTemporaryMetiers();
    }

    @Override
    protected List<MetierDTO> getAllEntities(ReferentialService service) {
        // The false flag goes to the service unchanged. Both list methods query the service again
        // on each call, because nothing is cached in this class.
        return service.getAllMetier(false);
    }

    @Override
    protected JDialog newDialog(JAXXContext context, Frame owner) {
        return new ReplaceTemporaryMetierUI(context, owner);
    }
}
