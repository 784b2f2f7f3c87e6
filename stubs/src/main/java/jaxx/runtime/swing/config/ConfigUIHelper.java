/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config;

import java.io.File;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.swing.config.model.CallBackEntry;
import jaxx.runtime.swing.config.model.CallBackFinalizer;
import jaxx.runtime.swing.config.model.CategoryModel;
import jaxx.runtime.swing.config.model.ConfigUIModel;
import jaxx.runtime.swing.config.model.OptionModel;

import org.nuiton.config.ApplicationConfig;
import org.nuiton.config.ConfigOptionDef;

/**
 * Builds an editor of the options of an application configuration: register the callbacks,
 * then open categories and add options to the last one opened; each setOptionXxx call applies
 * to the last option added. {@link #buildUI} makes the panel.
 */
public class ConfigUIHelper {

    protected final ConfigUIModel model;

    protected CategoryModel currentCategory;

    protected OptionModel currentOption;

    public ConfigUIHelper(ApplicationConfig config, File configFile) {
        this.model = new ConfigUIModel(config, configFile);
    }

    public ConfigUIModel getModel() {
        return model;
    }

    /**
     * @param name      the name categories refer to
     * @param i18nLabel the i18n key of its label
     * @param icon      its icon
     * @param action    what it does
     */
    public ConfigUIHelper registerCallBack(String name, String i18nLabel, Icon icon, Runnable action) {
        model.getCallbacks().put(name, new CallBackEntry(name, i18nLabel, icon, action));
        return this;
    }

    /**
     * Opens a category: the options added next go into it.
     *
     * @param defaultCallback the name of the callback its changed options request
     */
    public ConfigUIHelper addCategory(String i18nName, String i18nDescription, String defaultCallback) {
        if (defaultCallback != null && !model.getCallbacks().containsKey(defaultCallback)) {
            throw new IllegalArgumentException("No callback registered as " + defaultCallback);
        }
        currentCategory = new CategoryModel(i18nName, i18nDescription, defaultCallback);
        model.getCategories().add(currentCategory);
        currentOption = null;
        return this;
    }

    public ConfigUIHelper addOption(ConfigOptionDef option) {
        if (currentCategory == null) {
            throw new IllegalStateException("addCategory must come before addOption");
        }
        currentOption = new OptionModel(option, currentCategory, model.getConfig());
        currentCategory.getOptions().add(currentOption);
        return this;
    }

    public ConfigUIHelper setOptionEditor(TableCellEditor editor) {
        checkOption().setEditor(editor);
        return this;
    }

    public ConfigUIHelper setOptionRenderer(TableCellRenderer renderer) {
        checkOption().setRenderer(renderer);
        return this;
    }

    public ConfigUIHelper setOptionShortLabel(String shortLabel) {
        checkOption().setShortLabel(shortLabel);
        return this;
    }

    /** Chooses which callbacks run after a save. */
    public void setFinalizer(CallBackFinalizer finalizer) {
        model.setFinalizer(finalizer);
    }

    /** What the Close button does. */
    public void setCloseAction(Runnable closeAction) {
        model.setCloseAction(closeAction);
    }

    /**
     * @param parentContext   the context of the screen holding the editor (not used by the panel)
     * @param defaultCategory the i18n name of the category shown first
     */
    public ConfigUI buildUI(JAXXContext parentContext, String defaultCategory) {
        ConfigUI ui = new ConfigUI(model);
        ui.selectCategory(defaultCategory);
        return ui;
    }

    protected OptionModel checkOption() {
        if (currentOption == null) {
            throw new IllegalStateException("addOption must come before setting an option");
        }
        return currentOption;
    }
}
