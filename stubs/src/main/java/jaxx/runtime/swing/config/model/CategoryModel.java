/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of options shown together, with the callback its changed options request.
 */
public class CategoryModel {

    protected final String i18nName;

    protected final String i18nDescription;

    protected final String defaultCallback;

    protected final List<OptionModel> options = new ArrayList<>();

    public CategoryModel(String i18nName, String i18nDescription, String defaultCallback) {
        this.i18nName = i18nName;
        this.i18nDescription = i18nDescription;
        this.defaultCallback = defaultCallback;
    }

    public String getI18nName() {
        return i18nName;
    }

    public String getI18nDescription() {
        return i18nDescription;
    }

    public String getDefaultCallback() {
        return defaultCallback;
    }

    public List<OptionModel> getOptions() {
        return options;
    }
}
