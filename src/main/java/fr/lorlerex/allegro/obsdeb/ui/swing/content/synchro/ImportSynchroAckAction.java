/*
 * Acknowledges an import on the remote server. doAction checks the client version first, then
 * sends the model's import context to acknowledgeImport with the context's authentication info.
 * doneAction does nothing.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

/**
 * <p>ImportSynchroAckAction class.</p>
 */
public class ImportSynchroAckAction extends AbstractSynchroAction {

    /**
     * <p>Constructor for ImportSynchroAckAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler} object.
     */
    public ImportSynchroAckAction(SynchroUIHandler handler) {
        super(handler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction() throws Exception {

        // Contact remote site and acknowledge the import on server
        SynchroRestClientService service = ObsdebServiceLocator.instance().getSynchroRestClientService();

        try {
            // The version check comes first, so if it throws, acknowledgeImport is never called.
            service.checkVersion(getContext().getAuthenticationInfo());

            SynchroImportContextVO context = getModel().getSynchroImportContext();

            service.acknowledgeImport(getContext().getAuthenticationInfo(), context);

        } catch (ObsdebTechnicalException e) {
            // A technical error from either call becomes a SynchroException under the
            // synchro.connect key and keeps the original message; other exception types pass
            // through unchanged.
            throw new SynchroException("synchro.connect", e, e.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doneAction() {
    }

}

// ImportSynchroAckAction
