/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import javax.swing.Icon;

/**
 * A named action run after options are saved.
 */
public class CallBackEntry {

    protected final String name;

    protected final String i18nLabel;

    protected final Icon icon;

    protected final Runnable action;

    public CallBackEntry(String name, String i18nLabel, Icon icon, Runnable action) {
        this.name = name;
        this.i18nLabel = i18nLabel;
        this.icon = icon;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getI18nLabel() {
        return i18nLabel;
    }

    public Icon getIcon() {
        return icon;
    }

    public Runnable getAction() {
        return action;
    }
}
