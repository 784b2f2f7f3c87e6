/*
 * Asks the synchronization server to check an import request before the import starts. initAction
 * clears the progress display and shows the progress card. doAction marks the model RUNNING, saves
 * the import context and posts it as JSON to the check path. doneAction then reads the model's
 * import flags. It either opens the popup to confirm a referential-only import, chains a
 * StartSynchronizationImportAction to run the full import, or reports that there is nothing to
 * import.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.nuiton.i18n.I18n;

public class CheckSynchronizationImportAction extends AbstractSynchronizationAction {

    private static final Log log = LogFactory.getLog(CheckSynchronizationImportAction.class);

    /** REST path to check import */
    private static final String CHECK = "/rest/import/check";

    /**
     * When true, the check covers only the referential, and success opens the confirmation popup
     * instead of starting the import at once.
     */
    private boolean checkReferentialOnly = false;

    public CheckSynchronizationImportAction(SynchronizationUIHandler handler) {
        super(handler);
    }

    public boolean isCheckReferentialOnly() {
        return checkReferentialOnly;
    }

    /**
     * Setting true forces referential-only import flags on the model; setting false leaves the
     * current flags as they are.
     */
    public void setCheckReferentialOnly(boolean checkReferentialOnly) {
        this.checkReferentialOnly = checkReferentialOnly;
        if (checkReferentialOnly) {
            getModel().setImportReferential(true);
            getModel().setImportData(false);
        }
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

        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchronization.progress.check"));
        // A single request gives no measurable progress, so the bar is indeterminate.
        getModel().getProgressionModel().setIndeterminate(true);

        getModel().setStatus(SynchroProgressionStatus.RUNNING);
        // The context is saved with its RUNNING status before the request is sent.
        getModel().saveImportContext();

        // check import
        try (CloseableHttpClient httpClient = HttpClients
                .custom()
                .setDefaultRequestConfig(getRequestConfig())
                .setDefaultCredentialsProvider(getCredentialsProvider())
                .build()) {

            // Try-with-resources closes the client after the request, including when it throws.
            executeCheckRequest(httpClient);
        }
    }

    /**
     * Sends the import context to the server check service.
     *
     * @param httpClient http client
     * @throws IOException
     * @throws URISyntaxException
     */
    private void executeCheckRequest(CloseableHttpClient httpClient) throws IOException, URISyntaxException {

        // Post method used to send request directly
        HttpPost startHttpPost = new HttpPost(getAppendedPath(CHECK));

        if (log.isDebugEnabled()) {
            log.debug("Executing request : " + startHttpPost.getRequestLine());
        }

        // Get import form
        SynchroImportContextVO form = getModel().getSynchroImportContext();

        // Convert Vo to json string
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Dates in the context are serialized with the pattern yyyy-MM-dd HH:mm:ss, the same
        // pattern the start action uses.
        StringEntity entity = new StringEntity(gson.toJson(form), ContentType.APPLICATION_JSON);

        // Set request body
        startHttpPost.setEntity(entity);

        // Request + get result
        executeRequest(httpClient, startHttpPost, READ_RESPONSE.FORM);
    }

    @Override
    public void doneAction() {
        // The context is saved before the isWait() check, so it is persisted even when no next
        // step follows.
        getModel().saveImportContext();

        if (isWait()) {
            return;
        }

        // If check request has been invoked for referential only, then open popup
        if (isCheckReferentialOnly()) {
            // In referential-only mode, the popup opens only if the referential flag is still set
            // after the check; otherwise nothing happens.
            if (getModel().isImportReferential()) {
                getHandler().showValidStartCard();
                getHandler().showPopup();
            }
        } else if (getModel().isImportReferential() || getModel().isImportData()) {
            // else, start the whole import process
            StartSynchronizationImportAction startSynchronizationAction;
            // The full import continues in a separate non-blocking action that uses the same
            // handler.
            startSynchronizationAction = getContext().getActionFactory().createNonBlockingUIAction(handler, StartSynchronizationImportAction.class);
            startSynchronizationAction.execute();
        } else {
            // Neither referential nor data is flagged for import, so the user only gets an idle
            // report.
            getHandler().report(I18n.t("obsdeb.synchronization.report.idle"));
        }
    }
}
