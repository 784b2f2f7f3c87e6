/*
 * Asks the server to stop the running import with a GET on the stop path and ignores the response.
 * Once the request completes, doneAction marks the model STOPPED, saves the import context and
 * reports the stop to the user. doneAction has no isWait() check, unlike the other import actions.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.AbstractSynchronizationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.nuiton.i18n.I18n;

public class StopSynchronizationImportAction extends AbstractSynchronizationAction {

    private static final Log log = LogFactory.getLog(StopSynchronizationImportAction.class);

    /** REST path to stop import */
    private static final String STOP = "/rest/import/stop";

    public StopSynchronizationImportAction(SynchronizationUIHandler handler) {
        super(handler);
    }

    @Override
    public void doAction() throws Exception {

        if (log.isDebugEnabled()) {
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        // stop import
        try (CloseableHttpClient httpClient = HttpClients
                .custom()
                .setDefaultRequestConfig(getRequestConfig())
                .setDefaultCredentialsProvider(getCredentialsProvider())
                .build()){

            // The request is sent through a client with the same request configuration and
            // credentials as the other import calls.
            HttpGet stopHttpGet = new HttpGet(getAppendedPath(STOP));

            // Request, response ignored
            executeRequest(httpClient, stopHttpGet, READ_RESPONSE.NONE);

        }
    }

    @Override
    public void doneAction() {
        // STOPPED is recorded only in doneAction, after the stop request has completed.
        getModel().setStatus(SynchroProgressionStatus.STOPPED);
        getModel().saveImportContext();
        getHandler().report(I18n.t("obsdeb.synchronization.report.stop"));
    }
}
