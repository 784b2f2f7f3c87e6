package fr.lorlerex.allegro.obsdeb.ui.swing.util.computable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.jaxx.application.listener.PropagatePropertyChangeListener.PropagatePropertyChange;

/**
 * A value that is either entered ({@link #getData() data}) or computed from other values
 * ({@link #getComputedData() computed data}); the entered value wins when both are set.
 *
 * <p>Fires {@code "data"} and {@code "computedData"}. A parent bean registered with
 * {@link #addPropagateListener(String, PropagatePropertyChange)} under a property name (for
 * example {@code "weight"}) gets a change of that property when the data changes, and a change
 * of the computed property ({@code "computedWeight"}) when the computed data changes.</p>
 *
 * @param <T> the value type
 */
public class ComputableData<T> implements Comparable<ComputableData<T>> {

    public static final String PROPERTY_DATA = "data";

    public static final String PROPERTY_COMPUTED_DATA = "computedData";

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private T data;

    private T computedData;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        T oldValue = this.data;
        this.data = data;
        pcs.firePropertyChange(PROPERTY_DATA, oldValue, data);
    }

    public T getComputedData() {
        return computedData;
    }

    public void setComputedData(T computedData) {
        T oldValue = this.computedData;
        this.computedData = computedData;
        pcs.firePropertyChange(PROPERTY_COMPUTED_DATA, oldValue, computedData);
    }

    /** The entered value when there is one, else the computed one (null when neither is set). */
    public T getDataOrComputedData() {
        return data != null ? data : computedData;
    }

    /** True when no value is entered but a computed one is shown. */
    public boolean isComputed() {
        return data == null && computedData != null;
    }

    /**
     * Re-fires the changes of this value on the parent: the data as {@code propertyName}, the
     * computed data as {@code "computed" + PropertyName}.
     */
    public void addPropagateListener(String propertyName, PropagatePropertyChange parent) {
        String computedPropertyName = "computed" + StringUtils.capitalize(propertyName);
        pcs.addPropertyChangeListener(PROPERTY_DATA,
                evt -> parent.firePropertyChanged(propertyName, evt.getOldValue(), evt.getNewValue()));
        pcs.addPropertyChangeListener(PROPERTY_COMPUTED_DATA,
                evt -> parent.firePropertyChanged(computedPropertyName, evt.getOldValue(), evt.getNewValue()));
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int compareTo(ComputableData<T> other) {
        Object value = getDataOrComputedData();
        Object otherValue = other == null ? null : other.getDataOrComputedData();
        if (value == null || otherValue == null) {
            return value == null ? (otherValue == null ? 0 : -1) : 1;
        }
        if (value instanceof Comparable) {
            return ((Comparable) value).compareTo(otherValue);
        }
        return String.valueOf(value).compareTo(String.valueOf(otherValue));
    }

    @Override
    public String toString() {
        return String.valueOf(getDataOrComputedData());
    }
}
