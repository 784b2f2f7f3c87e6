/*
 * Supplies the person-specific parts of the generic replace-temporary opening action: the
 * translated label, a fresh person model, the temporary and the full person lists from the
 * referential service, and the person replace dialog.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryPersonUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.ReplaceTemporaryPersonUIModel;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

import jaxx.runtime.JAXXContext;

import org.nuiton.i18n.I18n;

/**
 * Opens the dialog replacing a temporary person by a real one.
 */
public class OpenReplaceTemporaryPersonUIAction extends AbstractOpenReplaceTemporaryUIAction<PersonDTO, ReplaceTemporaryPersonUIModel> {

    public OpenReplaceTemporaryPersonUIAction(ManageTemporaryReferentialUIHandler handler) {
        super(handler);
    }

    @Override
    protected String getEntityLabel() {
        // Translated at each call, so the label follows the locale that is current at that moment.
        return I18n.t("obsdeb.common.referential.person");
    }

    @Override
    protected ReplaceTemporaryPersonUIModel newModel() {
        return new ReplaceTemporaryPersonUIModel();
    }

    @Override
    protected List<PersonDTO> getTemporaryEntities(ReferentialService service) {
        // Each call queries the service again; this class keeps no copy of the list.
        return service.getTemporaryPersons();
    }

    @Override
    protected List<PersonDTO> getAllEntities(ReferentialService service) {
        return service.getAllPersons();
    }

    @Override
    protected JDialog newDialog(JAXXContext context, Frame owner) {
        // Builds a new dialog on every call, owned by the given frame and given the caller's JAXX
        // context as its parent.
        return new ReplaceTemporaryPersonUI(context, owner);
    }
}
