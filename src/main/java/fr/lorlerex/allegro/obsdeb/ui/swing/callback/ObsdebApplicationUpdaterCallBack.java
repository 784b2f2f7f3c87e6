/*
 * Filters and follows one application update run by the nuiton updater. updateToDo narrows the
 * components the site offers to the chosen types, and startUpdate reports each component on the
 * progression model. updateDone turns the first failed component into an action error, or else
 * records that something was downloaded, while aborted logs and rethrows through the owning
 * action. setTypes has to be called before the updater reaches updateToDo, and
 * isApplicationUpdated means something only after updateDone has returned.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.callback;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.action.ApplicationActionException;
import org.nuiton.updater.ApplicationInfo;
import org.nuiton.updater.ApplicationUpdaterCallback;

/**
 * Callback of the application update: keeps the components of the chosen {@link UpdateType}s
 * (named as the type in lower case in the update site's version file: {@code jre}, {@code i18n},
 * {@code help}, {@code obsdeb}) and tells whether one was downloaded (then the application must
 * restart, exit code 88, for the launcher to put it in place).
 */
public class ObsdebApplicationUpdaterCallBack implements ApplicationUpdaterCallback {

    private static final Log log = LogFactory.getLog(ObsdebApplicationUpdaterCallBack.class);

    /** The components of the application. */
    public enum UpdateType {
        JRE,
        I18N,
        HELP,
        OBSDEB;

        /** The component's name in the update site. */
        public String getComponentName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    protected final AbstractObsdebAction<?, ?, ?> action;

    protected final ProgressionModel progressionModel;

    /**
     * Defaults to every constant, so without a setTypes call all four components are kept.
     */
    protected UpdateType[] types = UpdateType.values();

    /**
     * Only updateDone sets it, and nothing resets it, so one callback instance serves a single
     * update run.
     */
    protected boolean applicationUpdated;

    public ObsdebApplicationUpdaterCallBack(AbstractObsdebAction<?, ?, ?> action, ProgressionModel progressionModel) {
        this.action = action;
        this.progressionModel = progressionModel;
    }

    /**
     * Stores the array as given. Calling it with no argument leaves an empty array, and updateToDo
     * then returns an empty map, so nothing is updated.
     */
    public void setTypes(UpdateType... types) {
        this.types = types;
    }

    public boolean isApplicationUpdated() {
        return applicationUpdated;
    }

    @Override
    public Map<String, ApplicationInfo> updateToDo(Map<String, ApplicationInfo> available) {
        // LinkedHashMap keeps the result in the order of types, not the order of the site's map.
        Map<String, ApplicationInfo> result = new LinkedHashMap<>();
        for (UpdateType type : types) {
            // Looked up by the lower-case component name; a type the site does not offer is
            // skipped. The result is keyed by info.name, the name carried by the entry, not by the
            // lookup key.
            ApplicationInfo info = available.get(type.getComponentName());
            if (info != null) {
                result.put(info.name, info);
            }
        }
        if (log.isInfoEnabled()) {
            log.info(String.format("Application updates to do (types %s): %s", Arrays.toString(types), result.keySet()));
        }
        return result;
    }

    @Override
    public void startUpdate(ApplicationInfo info) {
        progressionModel.setMessage(I18n.t("obsdeb.applicationUpdater.startUpdate", info.name, info.newVersion));
    }

    @Override
    public void updateDone(Map<String, ApplicationInfo> updated, Map<String, Exception> errors) {
        // Errors are checked before anything is recorded as updated. The first updated component
        // that has an error throws, so the second loop never runs and applicationUpdated keeps its
        // previous value. Errors for names absent from updated are ignored.
        for (String name : updated.keySet()) {
            Exception error = errors.get(name);
            if (error != null) {
                throw ApplicationActionException.propagateError(action,
                        new ObsdebTechnicalException(I18n.t("obsdeb.applicationUpdater.error", name), error));
            }
        }
        // Any entry sets the flag; an empty updated map leaves it false.
        for (ApplicationInfo info : updated.values()) {
            if (log.isInfoEnabled()) {
                log.info(String.format("'%s' update downloaded (%s -> %s), the application will restart",
                        info.name, info.oldVersion, info.newVersion));
            }
            applicationUpdated = true;
        }
    }

    @Override
    public void aborted(String propertiesUrl, Exception e) {
        if (log.isErrorEnabled()) {
            log.error("Could not update from " + propertiesUrl, e);
        }
        // Logged first, then thrown wrapped for the action, so an unreachable update site fails
        // the whole action instead of being skipped.
        throw ApplicationActionException.propagateError(action, e);
    }
}
