/*
 * Plugs into ApplicationUpdater to limit updates to a list of plugin names and to report the
 * outcome to the running action. updateToDo keeps only entries whose key is in pluginNames, and
 * startUpdate shows each plugin's name and new version on the progression model. updateDone sets
 * applicationUpdated when an entry has no error, and the owning action reads that flag afterwards.
 * Any reported error, or an aborted run, is thrown back through ApplicationActionException tied to
 * the action.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.callback;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.action.ApplicationActionException;
import org.nuiton.updater.ApplicationInfo;
import org.nuiton.updater.ApplicationUpdaterCallback;

/**
 * Callback used during update process of Obsdeb plugins.
 */
public class ObsdebPluginsUpdaterCallBack implements ApplicationUpdaterCallback {

    /** Logger */
    private static final Log log = LogFactory.getLog(ObsdebPluginsUpdaterCallBack.class);

    /**
     * Taken from the action when the callback is built.
     */
    protected final ObsdebUIContext context;

    /**
     * Default plugin selection holding one name; the constructor and UpdatePluginsAction both use
     * this list instance directly.
     */
    public static List<String> PLUGIN_NAMES = Lists.newArrayList("t0403_product_OBSDEB_export");

    /**
     * Keys that updateToDo keeps from the updater's map; replaced by setTypes.
     */
    protected List<String> pluginNames;

    protected ProgressionModel progressionModel;

    /**
     * Starts false and is set only in updateDone, when some entry had a non-null info and no error
     * was thrown first.
     */
    protected boolean applicationUpdated;

    protected final AbstractObsdebAction action;

    public ObsdebPluginsUpdaterCallBack(AbstractObsdebAction action,
                                        ProgressionModel progressionModel) {
        this.action = action;
        this.context = action.getContext();
        this.progressionModel = progressionModel;
        pluginNames = PLUGIN_NAMES;
    }

    public void setTypes(List<String> types) {
        this.pluginNames = types;
    }

    public boolean isApplicationUpdated() {
        return applicationUpdated;
    }

    @Override
    public Map<String, ApplicationInfo> updateToDo(
            Map<String, ApplicationInfo> appToUpdate) {

        // keep only covered update
        Map<String, ApplicationInfo> result = Maps.newHashMap();

        // A name not offered by the updater is dropped; a duplicate name just puts the same entry
        // again.
        for (String pluginName : pluginNames) {

            ApplicationInfo info = appToUpdate.get(pluginName);
            if (info != null) {

                // valid update
                result.put(info.name, info);
            }
        }
        return result;
    }

    @Override
    public void startUpdate(ApplicationInfo info) {
        progressionModel.setMessage(I18n.t(
                "obsdeb.pluginsUpdater.startUpdate", info.name, info.newVersion)
        );
    }

    @Override
    public void updateDone(Map<String, ApplicationInfo> appToUpdate,
                           Map<String, Exception> appUpdateError) {

        boolean updateDone = false;

        // Entries are checked one by one in key-set order; a non-null error found for any name
        // ends the method by throwing.
        for (String appName : appToUpdate.keySet()) {

            Exception error = appUpdateError.get(appName);
            if (error != null) {
                // Throwing here means applicationUpdated stays false even if other entries
                // succeeded earlier in the loop.
                throw ApplicationActionException.propagateError(action, new ObsdebTechnicalException(I18n.t("obsdeb.pluginsUpdater.error", appName), error));
            }
            ApplicationInfo info = appToUpdate.get(appName);

            // A null info is skipped and does not count as an update.
            if (info != null) {
                if (log.isInfoEnabled()) {
                    log.info(String.format("A '%s' plugin update was downloaded (oldVersion: %s, newVersion: %s), will restart application to use it",
                            appName, info.oldVersion, info.newVersion));
                }
                updateDone = true;
            }
        }

        // A single successful entry is enough to request the restart.
        if (updateDone) {

            // application was updated, need to restart it
            applicationUpdated = true;
        }
    }

    @Override
    public void aborted(String propertiesURL, Exception eee) {

        if (log.isErrorEnabled()) {
            log.error("Could not update from " + propertiesURL, eee);
        }

        // After logging, the failure is thrown for the owning action, so the update run ends with
        // an error.
        throw ApplicationActionException.propagateError(action, eee);
    }
}
