/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import jaxx.runtime.swing.config.model.CallBackEntry;
import jaxx.runtime.swing.config.model.ConfigUIModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * The actions of a {@link ConfigUI}: save, reset, close.
 */
public class ConfigUIHandler {

    private static final Log log = LogFactory.getLog(ConfigUIHandler.class);

    protected final ConfigUI ui;

    protected final ConfigUIModel model;

    /** The parent of the dialogs. */
    protected Component topContainer;

    public ConfigUIHandler(ConfigUI ui, ConfigUIModel model) {
        this.ui = ui;
        this.model = model;
    }

    public Component getTopContainer() {
        return topContainer == null ? ui : topContainer;
    }

    public void setTopContainer(Component topContainer) {
        this.topContainer = topContainer;
    }

    /**
     * Saves the changed options, then runs the callbacks the finalizer keeps.
     */
    public void save() {
        ui.stopEditing();
        List<String> toRun;
        try {
            toRun = model.save();
        } catch (Exception e) {
            log.error("Could not save configuration to " + model.getConfigFile(), e);
            JOptionPane.showMessageDialog(getTopContainer(),
                    I18n.t("jaxx.config.error.save", model.getConfigFile(), e.getMessage()),
                    I18n.t("jaxx.config.error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        ui.refresh();
        for (String name : toRun) {
            CallBackEntry callback = model.getCallbacks().get(name);
            if (log.isInfoEnabled()) {
                log.info("Run configuration callback " + name + " (" + I18n.t(callback.getI18nLabel()) + ")");
            }
            callback.getAction().run();
        }
    }

    /** Forgets the edits. */
    public void reset() {
        ui.cancelEditing();
        model.reset();
        ui.refresh();
    }

    /** Runs the close action. */
    public void close() {
        ui.cancelEditing();
        if (model.getCloseAction() != null) {
            model.getCloseAction().run();
        }
    }
}
