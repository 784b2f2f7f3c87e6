/*
 * Starts an import on the server and follows it to the end. doAction posts the saved import
 * context as JSON to the start path. It then polls the status path at the configured refresh
 * interval while the model status stays RUNNING, and throws with the progression message if the
 * import ends FAILED. doneAction saves the context and, on SUCCESS, chains a
 * DownloadSynchronizationImportAction to fetch the result.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.AbstractSynchronizationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIHandler;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.nuiton.i18n.I18n;

public class StartSynchronizationImportAction extends AbstractSynchronizationAction {

    private static final Log log = LogFactory.getLog(StartSynchronizationImportAction.class);

    /** REST path to get import status */
    private static final String STATUS = "/rest/import/status";

    /** REST path to start import */
    private static final String START = "/rest/import/start";

    public StartSynchronizationImportAction(SynchronizationUIHandler handler) {
        super(handler);
    }

    @Override
    public boolean initAction() {
        super.initAction();
        getModel().getProgressionModel().clear();
        getHandler().showProgressCard();
        return true;
    }

    @Override
    public void doAction() throws Exception {

        if (log.isDebugEnabled()) {
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        // Passed to Thread.sleep, so it is in milliseconds.
        int refreshTimeout = getConfig().getSynchronizationRefreshTimeout();

        // start import
        try (CloseableHttpClient httpClient = HttpClients
                .custom()
                .setDefaultRequestConfig(getRequestConfig())
                .setDefaultCredentialsProvider(getCredentialsProvider())
                .build()) {

            HttpGet statusHttpGet = new HttpGet(getAppendedPath(STATUS));

            getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchronization.progress.start"));
            getModel().getProgressionModel().setIndeterminate(true);
            // The start response is read in STATUS mode, and the loop below runs only while the
            // model status is RUNNING after that.
            executeStartRequest(httpClient);
            // Example with a 2000 ms refresh and an import that finishes after 5 s: sleep to 2 s,
            // poll (running), sleep to 4 s, poll (running), sleep to 6 s, poll (success), then a
            // final sleep to 8 s before the loop exits.
            Thread.sleep(refreshTimeout);

            // poll the status until the import is no longer running
            while (getModel().getStatus() == SynchroProgressionStatus.RUNNING) {
                // The same GET request is reused for every poll.
                executeRequest(httpClient, statusHttpGet, READ_RESPONSE.STATUS);

                Thread.sleep(refreshTimeout);

            }

            if (getModel().getStatus() == SynchroProgressionStatus.FAILED) {
                // Throwing hands the failure to the action framework's failure path, with the
                // server's progression message as the text.
                throw new RuntimeException(getModel().getProgressionModel().getMessage());
            }
        }
    }

    /**
     * Starts the import transfer on the server.
     *
     * @param httpClient http client
     * @throws IOException
     * @throws URISyntaxException
     */
    private void executeStartRequest(CloseableHttpClient httpClient) throws IOException, URISyntaxException {

        // Post method used to send request directly
        HttpPost startHttpPost = new HttpPost(getAppendedPath(START));

        // Get import form
        SynchroImportContextVO form = getModel().getSynchroImportContext();

        // Convert Vo to json string
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StringEntity entity = new StringEntity(gson.toJson(form), ContentType.APPLICATION_JSON);

        // Set request body
        startHttpPost.setEntity(entity);

        // Request + get status
        executeRequest(httpClient, startHttpPost, READ_RESPONSE.STATUS);
    }

    @Override
    public void doneAction() {
        getModel().saveImportContext();

        if (isWait()) {
            return;
        }

        // Only SUCCESS triggers the download; any other final status ends the chain here.
        if (getModel().getStatus() == SynchroProgressionStatus.SUCCESS) {
            // if success, then download archive file
            DownloadSynchronizationImportAction downloadSynchronizationAction;
            downloadSynchronizationAction = getContext().getActionFactory().createNonBlockingUIAction(handler, DownloadSynchronizationImportAction.class);
            downloadSynchronizationAction.execute();
        }
    }
}
