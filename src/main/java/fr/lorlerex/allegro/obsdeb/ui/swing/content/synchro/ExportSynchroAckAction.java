package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tells the server that the result of the export was applied, so it may forget the uploaded
 * archive and its result. A failure is only logged: the export itself is over.
 */
public class ExportSynchroAckAction extends AbstractSynchroAction {

    private static final Log log = LogFactory.getLog(ExportSynchroAckAction.class);

    public ExportSynchroAckAction(SynchroUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {
        try {
            ObsdebServiceLocator.instance().getSynchroRestClientService()
                    .acknowledgeExport(getContext().getAuthenticationInfo(), getModel().getSynchroExportContext());
        } catch (RuntimeException e) {
            log.warn("Could not acknowledge the export on the server: " + e.getMessage(), e);
        }
    }
}
