package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebPropertyChangeListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.nuiton.util.beans.Binder;

/**
 * A table row over a bean. The row keeps its own bean ({@link #delegateObject}, made by
 * {@link #newBean()}), to which the subclasses' accessors delegate; {@link #fromBean(Object)}
 * copies a bean into the row and {@link #toBean()} gives a new bean holding the row's values.
 *
 * <p>The row also carries the table states: selected, editable, calculated (a computed row),
 * modify and valid. Each of them fires a property change of the same name.</p>
 *
 * @param <B> the bean type
 * @param <R> the row type itself
 */
public abstract class AbstractObsdebRowUIModel<B, R extends AbstractObsdebRowUIModel<B, R>>
        implements ObsdebPropertyChangeListener {

    public static final String PROPERTY_SELECTED = "selected";

    public static final String PROPERTY_EDITABLE = "editable";

    public static final String PROPERTY_CALCULATED = "calculated";

    public static final String PROPERTY_MODIFY = "modify";

    public static final String PROPERTY_VALID = "valid";

    /** Copies a bean into a row (may be null: nothing is copied but the id). */
    protected final Binder<B, R> fromBeanBinder;

    /** Copies a row into a bean (may be null: nothing is copied but the id). */
    protected final Binder<R, B> toBeanBinder;

    /** The row's own bean, to which the row accessors delegate. */
    protected B delegateObject;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private boolean selected;

    private boolean editable = true;

    private boolean calculated;

    private boolean modify;

    private boolean valid = true;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected AbstractObsdebRowUIModel(Binder fromBeanBinder, Binder toBeanBinder) {
        this.fromBeanBinder = fromBeanBinder;
        this.toBeanBinder = toBeanBinder;
        this.delegateObject = newBean();
    }

    /** A new empty bean of the row type. */
    protected abstract B newBean();

    /** Copies the bean into this row (the row keeps its own bean). A null bean changes nothing. */
    @SuppressWarnings("unchecked")
    public void fromBean(B bean) {
        if (bean == null) {
            return;
        }
        if (fromBeanBinder != null) {
            fromBeanBinder.copy(bean, (R) this);
        }
        if (bean instanceof ObsdebEntity) {
            setId(((ObsdebEntity) bean).getId());
        }
    }

    /** A new bean holding the values of this row. */
    @SuppressWarnings("unchecked")
    public B toBean() {
        B bean = newBean();
        if (toBeanBinder != null) {
            toBeanBinder.copy((R) this, bean);
        }
        if (bean instanceof ObsdebEntity) {
            ((ObsdebEntity) bean).setId(getId());
        }
        return bean;
    }

    /** The id of the row's bean (null when the bean has none, or is not an entity). */
    public Integer getId() {
        return delegateObject instanceof ObsdebEntity ? ((ObsdebEntity) delegateObject).getId() : null;
    }

    public void setId(Integer id) {
        if (delegateObject instanceof ObsdebEntity) {
            ((ObsdebEntity) delegateObject).setId(id);
        }
    }

    /** A row is new until its bean gets an id. */
    public boolean isCreate() {
        return getId() == null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        boolean oldValue = this.selected;
        this.selected = selected;
        firePropertyChange(PROPERTY_SELECTED, oldValue, selected);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;
        firePropertyChange(PROPERTY_EDITABLE, oldValue, editable);
    }

    public boolean isCalculated() {
        return calculated;
    }

    public void setCalculated(boolean calculated) {
        boolean oldValue = this.calculated;
        this.calculated = calculated;
        firePropertyChange(PROPERTY_CALCULATED, oldValue, calculated);
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        boolean oldValue = this.modify;
        this.modify = modify;
        firePropertyChange(PROPERTY_MODIFY, oldValue, modify);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        boolean oldValue = this.valid;
        this.valid = valid;
        firePropertyChange(PROPERTY_VALID, oldValue, valid);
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

    /** Fires a property change of this row (for the row's own properties and propagated ones). */
    @Override
    public void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    /** Fires an indexed property change (an element of a list property changed). */
    @Override
    public void fireIndexedPropertyChanged(String propertyName, int index, Object oldValue, Object newValue) {
        pcs.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }
}
