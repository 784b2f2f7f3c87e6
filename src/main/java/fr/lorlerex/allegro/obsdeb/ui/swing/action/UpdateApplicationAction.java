/*
 * Checks the configured application update URL and downloads updates for the selected update
 * types, then restarts the application when something was updated. prepareAction lets the run go
 * ahead only if the update URL answers. doAction builds a ProgressionModel and a callback limited
 * to the selected types, then runs ApplicationUpdater from the base directory with a "NEW"
 * subdirectory as its destination, and stores the outcome in reload. postSuccessAction reads
 * reload to decide whether to show success and close with exit code 88. releaseAction restores all
 * types, so a setTypes choice lasts for one run.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.callback.ObsdebApplicationUpdaterCallBack;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.updater.ApplicationUpdater;

/**
 * To update application (Jre, I18n, Help and Obsdeb).
 */

public class UpdateApplicationAction extends AbstractObsdebAction<ObsdebUIContext, MainUI, MainUIHandler> {

    /** Logger */
    private static final Log log = LogFactory.getLog(UpdateApplicationAction.class);

    /**
     * Types handed to the callback; defaults to every UpdateType value and is set back to that by
     * releaseAction.
     */
    protected ObsdebApplicationUpdaterCallBack.UpdateType[] types;

    /**
     * Set to true only by doAction when the callback reports an update; postSuccessAction reads it
     * to decide on the restart.
     */
    protected boolean reload;

    public UpdateApplicationAction(MainUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.main.action.updateApplication.tip"));
        types = ObsdebApplicationUpdaterCallBack.UpdateType.values();
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction) {
            // check connexion on updateSiteUrl
            ObsdebUIContext context = getContext();
            // The reachability result replaces the parent's answer, so an unreachable URL makes
            // prepareAction return false.
            doAction = context.checkUpdateReachable(context.getConfig().getUpdateApplicationUrl(), true);
        }
        return doAction;
    }

    @Override
    public void releaseAction() {
        super.releaseAction();
        // Resets to the full type list so a selection narrowed through setTypes does not carry
        // over to the next run.
        types = ObsdebApplicationUpdaterCallBack.UpdateType.values();
    }

    @Override
    public void doAction() throws Exception {
        // Cleared first so that an early return, or a run with no update, leaves postSuccessAction
        // doing nothing.
        reload = false;
        getContext();

        ObsdebConfiguration config = getConfig();
        File current = config.getBaseDirectory();

        // A null or missing base directory ends the run with only a warning; reload stays false
        // and no message is sent.
        if (current == null || !current.exists()) {
            if (log.isWarnEnabled()) {
                log.warn("No application base directory defined, skip updates.");
            }
            return;
        }
        String url = config.getUpdateApplicationUrl();

        // The updater receives the base directory as the current location and "NEW" under it as
        // the destination.
        File dest = new File(config.getBaseDirectory(), "NEW");

        if (log.isInfoEnabled()) {
            log.info(String.format("Try to update jre, i18N, help or obsdeb (current application location: %s), using update url: %s", current, url));
        }

        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        progressionModel.setMessage(I18n.t("obsdeb.updateApplication.checkUpdates"));
        ObsdebApplicationUpdaterCallBack callback = new ObsdebApplicationUpdaterCallBack(this, progressionModel);
        callback.setTypes(types);

        ApplicationUpdater up = new ApplicationUpdater();
        // ecriture des fichiers dans directory
        up.update(url, current, dest, false, callback, progressionModel);

        // The callback's flag decides between scheduling the restart and telling the user that no
        // update was found.
        if (callback.isApplicationUpdated()) {
            reload = true;
        } else {
            sendMessage(I18n.t("obsdeb.updateApplication.noUpdate"));
        }
    }

    /**
     * With no arguments this stores an empty array, so the callback is given no types for the next
     * run.
     */
    public void setTypes(ObsdebApplicationUpdaterCallBack.UpdateType... types) {
        this.types = types;
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (reload) {
            try {
                // Waits one second before the success dialog; an interrupt is logged and the flow
                // goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                if (log.isWarnEnabled()) {
                    log.warn("Could not wait 1 second...", e);
                }
            }
            ((MainUIHandler)getHandler()).showSuccessMessage(
                    I18n.t("obsdeb.update.success.title"),
                    I18n.t("obsdeb.updateApplication.success.message"));
            // The close skips the current-screen check and uses exit code 88, and is run through
            // the action engine.
            CloseApplicationAction action = getContext().getActionFactory().createLogicAction(
                    getHandler(), CloseApplicationAction.class);
            action.setSkipCheckCurrentScreen(true);
            action.setExitCode(88);
            getActionEngine().runAction(action);
        }
    }

    /**
     * Reports whether the last doAction found an update.
     */
    public boolean isReload() {
        return reload;
    }
}
