package fr.lorlerex.allegro.obsdeb.dto;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Iterables;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Base of the DTO beans: the id and the property change support every setter fires through.
 * <p>
 * Two beans are equal when they are of the same class and have the same non-null id; a bean
 * without id is only equal to itself.
 */
public abstract class AbstractObsdebBean implements ObsdebEntity, Serializable {

    private static final long serialVersionUID = 1L;

    protected Integer id;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        Integer oldValue = this.id;
        this.id = id;
        firePropertyChange("id", oldValue, id);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return pcs.getPropertyChangeListeners();
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * The element at {@code index} of a collection, or null when the collection is null or
     * shorter.
     */
    protected static <T> T getChild(Collection<T> collection, int index) {
        if (collection == null || index < 0 || index >= collection.size()) {
            return null;
        }
        if (collection instanceof List) {
            return ((List<T>) collection).get(index);
        }
        return Iterables.get(collection, index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Integer otherId = ((AbstractObsdebBean) o).id;
        return id != null && id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id != null ? 31 * getClass().hashCode() + id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this).omitNullValues();
        helper.add("id", id);
        toStringProperties(helper);
        return helper.toString();
    }

    /**
     * Adds the bean's own properties to its {@link #toString()}.
     */
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // no property here; subclasses add theirs
    }

    /**
     * An entity value is shown by its class and id only, so linked beans do not print each other.
     */
    protected static Object ref(Object value) {
        if (value instanceof ObsdebEntity) {
            return value.getClass().getSimpleName() + "#" + ((ObsdebEntity) value).getId();
        }
        return value;
    }

    /**
     * A collection value is shown by its size.
     */
    protected static Object sizeOf(Collection<?> value) {
        return value == null ? null : "[" + value.size() + " items]";
    }
}
