/*
 * Mirrors the application update flow, but for data updates, using the data update URL and
 * ObsdebDataUpdaterCallBack. prepareAction requires that URL to be reachable. doAction runs
 * ApplicationUpdater from the base directory into its "NEW" subdirectory, keeping only the
 * selected data types through the callback. When the callback reports updated data,
 * postSuccessAction shows success and closes with exit code 88; otherwise the user gets a
 * no-update message.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.callback.ObsdebDataUpdaterCallBack;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.updater.ApplicationUpdater;

/**
 * To update data (I18n, Help and Config).
 */

public class UpdateDataAction extends AbstractObsdebAction<ObsdebUIContext, MainUI, MainUIHandler> {
    /** Logger */
    private static final Log log = LogFactory.getLog(UpdateDataAction.class);

    /**
     * Data update types given to the callback; starts as all values and is restored to them after
     * each run by releaseAction.
     */
    protected ObsdebDataUpdaterCallBack.UpdateType[] types;

    /**
     * True only after a run whose callback reported updated data; read by postSuccessAction and
     * isReload.
     */
    protected boolean reload;

    public UpdateDataAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.main.action.updateData.tip"));
        types = ObsdebDataUpdaterCallBack.UpdateType.values();
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction) {
            // check connexion on updateSiteUrl
            ObsdebUIContext context = getContext();
            // Replaces the parent's result, so prepareAction returns false when the data update
            // URL cannot be reached.
            doAction = context.checkUpdateReachable(context.getConfig().getUpdateDataUrl(), true);
        }
        return doAction;


    }

    @Override
    public void releaseAction() {
        super.releaseAction();
        // Undoes any setTypes selection so later runs cover every data type again.
        types = ObsdebDataUpdaterCallBack.UpdateType.values();
    }

    @Override
    public void doAction() throws Exception {

        // Reset before any early return so a skipped run never triggers the restart.
        reload = false;
        getContext();

        ObsdebConfiguration config = getConfig();
        File current = config.getBaseDirectory();

        // Without an existing base directory nothing is downloaded; only a warning is logged.
        if (current == null || !current.exists()) {
            if (log.isWarnEnabled()) {
                log.warn("No application base directory defined, skip updates.");
            }
            return;
        }
        String url = config.getUpdateDataUrl();

        // Destination for the updater is the "NEW" directory under the base directory; the base
        // directory itself is passed as the current location.
        File dest = new File(config.getBaseDirectory(), "NEW");

        if (log.isInfoEnabled()) {
            log.info(String.format("Try to update i18N, help or config for exploitation context (current application location: %s), using update url: %s", current, url));
        }

        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        progressionModel.setMessage(I18n.t("obsdeb.updateData.checkUpdates"));
        ObsdebDataUpdaterCallBack callback = new ObsdebDataUpdaterCallBack(this, progressionModel);
        callback.setTypes(types);

        ApplicationUpdater up = new ApplicationUpdater();
        // ecriture des fichiers dans directory
        up.update(url, current, dest, false, callback, progressionModel);

        // isDataUpdated is the only signal used here; any other outcome sends the no-update
        // message.
        if (callback.isDataUpdated()) {
            reload = true;
        } else {
            sendMessage(I18n.t("obsdeb.updateData.noUpdate"));
        }
    }

    /**
     * Applies to the next doAction only, since releaseAction restores all types.
     */
    public void setTypes(ObsdebDataUpdaterCallBack.UpdateType... types) {
        this.types = types;
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (reload) {
            try {
                // One-second pause before the success dialog; an interrupt is only logged.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                if (log.isWarnEnabled()) {
                    log.warn("Could not wait 1 second...", e);
                }
            }
            ((MainUIHandler)getHandler()).showSuccessMessage(
                    I18n.t("obsdeb.update.success.title"),
                    I18n.t("obsdeb.updateData.success.message"));
            // Closes the application with exit code 88, skipping the current-screen check, through
            // the action engine.
            CloseApplicationAction action = getContext().getActionFactory().createLogicAction(
                    getHandler(), CloseApplicationAction.class);
            action.setExitCode(88);
            action.setSkipCheckCurrentScreen(true);
            getActionEngine().runAction(action);
        }
    }

    public boolean isReload() {
        return reload;
    }
}
