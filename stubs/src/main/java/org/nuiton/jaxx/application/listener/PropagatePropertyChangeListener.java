/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Registered on a child bean, re-fires the child's property changes on a parent
 * {@link PropagatePropertyChange}, under the same property name.
 */
public class PropagatePropertyChangeListener implements PropertyChangeListener {

    /**
     * A bean able to fire a property change on behalf of one of its children.
     */
    public interface PropagatePropertyChange {

        void firePropertyChanged(String propertyName, Object oldValue, Object newValue);
    }

    protected final PropagatePropertyChange parent;

    /** Names to propagate; empty means every property. */
    protected final Set<String> propertyNames;

    public PropagatePropertyChangeListener(PropagatePropertyChange parent, String... propertyNames) {
        this.parent = parent;
        this.propertyNames = new HashSet<>(Arrays.asList(propertyNames));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (propertyNames.isEmpty() || propertyNames.contains(name)) {
            parent.firePropertyChanged(name, evt.getOldValue(), evt.getNewValue());
        }
    }
}
