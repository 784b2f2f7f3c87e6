/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

/**
 * What a tab of a tabbed pane shows (title, tool tip, icon, enabled). Changes are fired as
 * property changes ({@link #PROPERTY_TITLE}, ...), which a {@link TabInfoPropertyChangeListener}
 * applies to its tab.
 */
public class TabInfo {

    public static final String PROPERTY_TITLE = "title";

    public static final String PROPERTY_TOOL_TIP_TEXT = "toolTipText";

    public static final String PROPERTY_ICON = "icon";

    public static final String PROPERTY_ENABLED = "enabled";

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected String title;

    protected String toolTipText;

    protected Icon icon;

    protected boolean enabled = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String oldValue = this.title;
        this.title = title;
        pcs.firePropertyChange(PROPERTY_TITLE, oldValue, title);
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String toolTipText) {
        String oldValue = this.toolTipText;
        this.toolTipText = toolTipText;
        pcs.firePropertyChange(PROPERTY_TOOL_TIP_TEXT, oldValue, toolTipText);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon oldValue = this.icon;
        this.icon = icon;
        pcs.firePropertyChange(PROPERTY_ICON, oldValue, icon);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean oldValue = this.enabled;
        this.enabled = enabled;
        pcs.firePropertyChange(PROPERTY_ENABLED, oldValue, enabled);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
