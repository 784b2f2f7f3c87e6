/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.config.ApplicationConfig;

/**
 * What the configuration editor edits: the categories of options of an application
 * configuration, the callbacks to run after a save and the file saved to.
 */
public class ConfigUIModel {

    private static final Log log = LogFactory.getLog(ConfigUIModel.class);

    protected final ApplicationConfig config;

    protected final File configFile;

    protected final Map<String, CallBackEntry> callbacks = new LinkedHashMap<>();

    protected final List<CategoryModel> categories = new ArrayList<>();

    protected CallBackFinalizer finalizer;

    protected Runnable closeAction;

    public ConfigUIModel(ApplicationConfig config, File configFile) {
        this.config = config;
        this.configFile = configFile;
    }

    public ApplicationConfig getConfig() {
        return config;
    }

    public File getConfigFile() {
        return configFile;
    }

    public Map<String, CallBackEntry> getCallbacks() {
        return callbacks;
    }

    public List<CategoryModel> getCategories() {
        return categories;
    }

    public CallBackFinalizer getFinalizer() {
        return finalizer;
    }

    public void setFinalizer(CallBackFinalizer finalizer) {
        this.finalizer = finalizer;
    }

    public Runnable getCloseAction() {
        return closeAction;
    }

    public void setCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    public boolean isModified() {
        for (CategoryModel category : categories) {
            for (OptionModel option : category.getOptions()) {
                if (option.isModified()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Forgets every edit. */
    public void reset() {
        for (CategoryModel category : categories) {
            for (OptionModel option : category.getOptions()) {
                option.reset();
            }
        }
    }

    /**
     * Writes the changed options into the configuration and saves it (transient options left
     * out) to the configuration file.
     *
     * @return the names of the callbacks the changed options' categories request, each once, in
     * the order of registration, after the finalizer's choice
     */
    public List<String> save() throws IOException {
        List<String> requested = new ArrayList<>();
        List<String> transientKeys = new ArrayList<>();
        for (CategoryModel category : categories) {
            for (OptionModel option : category.getOptions()) {
                if (option.getDef().isTransient()) {
                    transientKeys.add(option.getKey());
                }
                if (!option.isModified()) {
                    continue;
                }
                if (log.isInfoEnabled()) {
                    log.info(String.format("Option %s changed to %s", option.getKey(), OptionModel.toText(option.getValue())));
                }
                option.save(config);
                String callback = category.getDefaultCallback();
                if (callback != null && !requested.contains(callback)) {
                    requested.add(callback);
                }
            }
        }
        config.save(configFile, false, transientKeys.toArray(new String[0]));

        List<String> ordered = new ArrayList<>();
        for (String name : callbacks.keySet()) {
            if (requested.contains(name)) {
                ordered.add(name);
            }
        }
        return finalizer == null || ordered.isEmpty() ? ordered : finalizer.finalize(ordered);
    }
}
