package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Watches one bean at a time and records which of the monitored properties changed since the bean
 * was set (or since {@link #clearModified()}), with their value at that time. Changing the
 * watched bean fires {@value #PROPERTY_BEAN}.
 *
 * @param <R> the watched bean type (must have add/removePropertyChangeListener methods)
 */
public class ObsdebBeanMonitor<R> {

    public static final String PROPERTY_BEAN = "bean";

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /** The monitored properties (empty: all). */
    private final Set<String> propertyNames;

    /** Original value of each modified property. */
    private final Map<String, Object> originalValues = new LinkedHashMap<>();

    private final PropertyChangeListener beanListener = this::onBeanChanged;

    private R bean;

    public ObsdebBeanMonitor(String... propertyNames) {
        this.propertyNames = new HashSet<>(Arrays.asList(propertyNames));
    }

    public R getBean() {
        return bean;
    }

    /** Watches another bean; the recorded modifications are forgotten. */
    public void setBean(R bean) {
        R oldValue = this.bean;
        if (oldValue != null) {
            callListenerMethod(oldValue, "removePropertyChangeListener");
        }
        originalValues.clear();
        this.bean = bean;
        if (bean != null) {
            callListenerMethod(bean, "addPropertyChangeListener");
        }
        pcs.firePropertyChange(PROPERTY_BEAN, oldValue, bean);
    }

    /** True when a monitored property of the bean changed (and was not set back). */
    public boolean isModified() {
        return !originalValues.isEmpty();
    }

    /** Forgets the recorded modifications (the bean stays watched). */
    public void clearModified() {
        originalValues.clear();
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    private void onBeanChanged(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name == null || !propertyNames.isEmpty() && !propertyNames.contains(name)) {
            return;
        }
        if (!originalValues.containsKey(name)) {
            originalValues.put(name, evt.getOldValue());
        } else if (Objects.equals(originalValues.get(name), evt.getNewValue())) {
            // back to the original value
            originalValues.remove(name);
        }
    }

    private void callListenerMethod(Object target, String methodName) {
        try {
            target.getClass().getMethod(methodName, PropertyChangeListener.class).invoke(target, beanListener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + methodName + " on " + target, e);
        }
    }
}
