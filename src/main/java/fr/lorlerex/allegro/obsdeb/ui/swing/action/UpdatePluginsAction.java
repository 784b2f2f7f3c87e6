/*
 * Updates plugins from the plugins update URL into the plugins directory and restarts the
 * application when any selected plugin was updated. The action keeps a list of plugin names, by
 * default the shared PLUGIN_NAMES list, which setPluginNames can narrow for one run before
 * releaseAction restores it. doAction passes that list to ObsdebPluginsUpdaterCallBack, runs
 * ApplicationUpdater with a "NEW" subdirectory of the plugins directory as destination, and stores
 * in reload whether the callback saw an update. postSuccessAction then shows success and closes
 * with exit code 88.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.callback.ObsdebPluginsUpdaterCallBack;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.updater.ApplicationUpdater;

/**
 * To update plugins.
 */

public class UpdatePluginsAction extends AbstractObsdebAction<ObsdebUIContext, MainUI, MainUIHandler> {

    /** Logger */
    private static final Log log = LogFactory.getLog(UpdatePluginsAction.class);

    /**
     * Plugin names the callback keeps; by default this is the same list instance as PLUGIN_NAMES,
     * not a copy.
     */
    protected List<String> pluginNames;

    /**
     * Set only when the callback reports a plugin update; drives the restart in postSuccessAction.
     */
    protected boolean reload;

    public UpdatePluginsAction(MainUIHandler handler) {
        super(handler, true);
        pluginNames = ObsdebPluginsUpdaterCallBack.PLUGIN_NAMES;
        setActionDescription(I18n.t("obsdeb.main.action.updatePlugins.tip"));
    }

    public void setPluginNames(String... pluginNames) {
        // Copies the arguments into a new list, so later changes to it do not touch PLUGIN_NAMES.
        this.pluginNames = Lists.newArrayList(pluginNames);
    }

    @Override
    public boolean prepareAction() throws Exception {
        // The reachability check on the plugins URL runs only if the parent allowed the action,
        // and its result becomes the answer.
        boolean doAction = super.prepareAction();
        if (doAction) {

            // check connexion on updateSiteUrl
            doAction = getContext().checkUpdateReachable(getConfig().getUpdatePluginsUrl(), true);
        }
        return doAction;
    }

    @Override
    public void releaseAction() {
        super.releaseAction();
        // Restores the default list so a narrowed selection applies to a single run.
        pluginNames = ObsdebPluginsUpdaterCallBack.PLUGIN_NAMES;
    }

    @Override
    public void doAction() throws Exception {
        // Cleared before the directory check so a skipped run leaves no pending restart.
        reload = false;
        getContext();

        ObsdebConfiguration config = getConfig();
        // Unlike the other update actions, the current location is the plugins directory, not the
        // base directory.
        File current = config.getPluginsDirectory();

        if (current == null || !current.exists()) {
            if (log.isWarnEnabled()) {
                log.warn("No plugins base directory defined, skip updates.");
            }
            return;
        }
        String url = config.getUpdatePluginsUrl();

        // "NEW" is created under the plugins directory, so the updater's destination sits beside
        // the installed plugins.
        File dest = new File(current, "NEW");

        if (log.isInfoEnabled()) {
            log.info(String.format("Try to update plugins (current application location: %s), using update url: %s", current, url));
        }

        ProgressionModel progressionModel = new ProgressionModel();
        setProgressionModel(progressionModel);
        progressionModel.setMessage(I18n.t("obsdeb.updatePlugins.checkUpdates"));
        ObsdebPluginsUpdaterCallBack callback = new ObsdebPluginsUpdaterCallBack(this, progressionModel);
        callback.setTypes(pluginNames);

        ApplicationUpdater up = new ApplicationUpdater();
        // ecriture des fichiers dans directory
        up.update(url, current, dest, false, callback, progressionModel);

        // The callback sets this flag only when at least one kept plugin finished without error.
        if (callback.isApplicationUpdated()) {
            reload = true;
        } else {
            sendMessage(I18n.t("obsdeb.updatePlugins.noUpdate"));
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (reload) {
            try {
                // Pauses one second before the success dialog; an interrupt is logged and ignored.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                if (log.isWarnEnabled()) {
                    log.warn("Could not wait 1 second...", e);
                }
            }
            ((MainUIHandler)getHandler()).showSuccessMessage(
                    I18n.t("obsdeb.update.success.title"),
                    I18n.t("obsdeb.updatePlugins.success.message"));
            // Same shutdown as the other update actions: exit code 88 with the current-screen
            // check skipped.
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
