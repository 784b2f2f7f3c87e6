/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Applies the changes of a {@link TabInfo} to the tab at an index of a tabbed pane.
 */
public class TabInfoPropertyChangeListener implements PropertyChangeListener {

    protected final JTabbedPane tabbedPane;

    protected final int tabIndex;

    public TabInfoPropertyChangeListener(JTabbedPane tabbedPane, int tabIndex) {
        this.tabbedPane = tabbedPane;
        this.tabIndex = tabIndex;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (tabIndex >= tabbedPane.getTabCount()) {
            return;
        }
        Object value = evt.getNewValue();
        switch (evt.getPropertyName()) {
            case TabInfo.PROPERTY_TITLE:
                tabbedPane.setTitleAt(tabIndex, (String) value);
                break;
            case TabInfo.PROPERTY_TOOL_TIP_TEXT:
                tabbedPane.setToolTipTextAt(tabIndex, (String) value);
                break;
            case TabInfo.PROPERTY_ICON:
                tabbedPane.setIconAt(tabIndex, (Icon) value);
                break;
            case TabInfo.PROPERTY_ENABLED:
                tabbedPane.setEnabledAt(tabIndex, Boolean.TRUE.equals(value));
                break;
            default:
                break;
        }
    }
}
