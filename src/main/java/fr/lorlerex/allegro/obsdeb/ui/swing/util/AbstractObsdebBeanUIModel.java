package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.util.beans.Binder;

/**
 * Base of the screen models that edit a bean of type {@code B}.
 * <p>
 * The model wraps a bean of its own, {@link #delegateObject} (made by {@link #newBean()}), that
 * the subclasses' accessors read and write. The changes that bean fires are fired again by the
 * model (so bindings on the model follow them) and mark the model as modified.
 * {@link #fromBean(Object)} copies a bean into the model with the {@code fromBean} binder,
 * {@link #toBean()} copies the model into a new bean with the {@code toBean} binder.
 * <p>
 * Bound properties: {@value #PROPERTY_ID}, {@value #PROPERTY_MODIFY}, {@value #PROPERTY_VALID},
 * {@value #PROPERTY_EDITABLE}.
 *
 * @param <B> the edited bean type
 * @param <M> the model type itself
 */
public abstract class AbstractObsdebBeanUIModel<B, M> implements ObsdebPropertyChangeListener {

    private static final Log log = LogFactory.getLog(AbstractObsdebBeanUIModel.class);

    public static final String PROPERTY_ID = "id";

    public static final String PROPERTY_MODIFY = "modify";

    public static final String PROPERTY_VALID = "valid";

    public static final String PROPERTY_EDITABLE = "editable";

    private final transient PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /** Copies a bean into this model (null when the model has no bean). */
    protected final transient Binder<B, M> fromBeanBinder;

    /** Copies this model into a bean (null when the model has no bean). */
    protected final transient Binder<M, B> toBeanBinder;

    /** Fires again on this model the changes of {@link #delegateObject}. */
    private final transient PropertyChangeListener delegateListener = this::onDelegateChanged;

    /** The bean the subclasses' accessors delegate to; may be null when {@link #newBean()} is. */
    protected B delegateObject;

    /** The id, when the delegate bean is not an {@link ObsdebEntity}. */
    private Integer id;

    private boolean modify;

    private boolean valid = true;

    private boolean editable = true;

    /** True while a bean is loaded: its changes do not mark the model as modified. */
    private boolean loading;

    protected AbstractObsdebBeanUIModel(Binder<B, M> fromBeanBinder, Binder<M, B> toBeanBinder) {
        this.fromBeanBinder = fromBeanBinder;
        this.toBeanBinder = toBeanBinder;
        setDelegateObject(newBean());
    }

    /** A new empty bean (may be null for models without bean). */
    protected abstract B newBean();

    /**
     * Loads a bean into this model: its properties are copied through the model's setters. A null
     * bean loads the values of a new bean. Loading does not change the modify state.
     */
    @SuppressWarnings("unchecked")
    public void fromBean(B bean) {
        B source = bean == null ? newBean() : bean;
        if (fromBeanBinder == null || source == null) {
            return;
        }
        boolean wasLoading = loading;
        loading = true;
        try {
            fromBeanBinder.copy(source, (M) this);
        } finally {
            loading = wasLoading;
        }
    }

    /** A new bean holding the values of this model. */
    @SuppressWarnings("unchecked")
    public B toBean() {
        B result = newBean();
        if (toBeanBinder != null && result != null) {
            toBeanBinder.copy((M) this, result);
        }
        return result;
    }

    /**
     * Makes the given bean (a new one when null) the bean this model edits: changes made through
     * the model go straight into it. Every property of the model is fired again.
     */
    public void setBean(B bean) {
        boolean wasLoading = loading;
        loading = true;
        try {
            setDelegateObject(bean == null ? newBean() : bean);
            fireAllProperties();
        } finally {
            loading = wasLoading;
        }
    }

    public Integer getId() {
        if (delegateObject instanceof ObsdebEntity) {
            return ((ObsdebEntity) delegateObject).getId();
        }
        return id;
    }

    public void setId(Integer id) {
        Integer oldValue = getId();
        if (delegateObject instanceof ObsdebEntity) {
            ((ObsdebEntity) delegateObject).setId(id);
        } else {
            this.id = id;
        }
        firePropertyChange(PROPERTY_ID, oldValue, id);
    }

    /** True for a bean not stored yet (no id). */
    public boolean isCreate() {
        return getId() == null;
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

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        boolean oldValue = this.editable;
        this.editable = editable;
        firePropertyChange(PROPERTY_EDITABLE, oldValue, editable);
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

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        pcs.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }

    /** Fires a change on behalf of a child bean (see {@code PropagatePropertyChangeListener}). */
    @Override
    public void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void fireIndexedPropertyChanged(String propertyName, int index, Object oldValue, Object newValue) {
        fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }

    private void setDelegateObject(B bean) {
        if (delegateObject != null) {
            callListenerMethod(delegateObject, "removePropertyChangeListener");
        }
        delegateObject = bean;
        if (bean != null) {
            callListenerMethod(bean, "addPropertyChangeListener");
        }
    }

    private void onDelegateChanged(PropertyChangeEvent evt) {
        if (evt instanceof IndexedPropertyChangeEvent) {
            fireIndexedPropertyChanged(evt.getPropertyName(), ((IndexedPropertyChangeEvent) evt).getIndex(),
                    evt.getOldValue(), evt.getNewValue());
        } else {
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
        if (!loading && !PROPERTY_ID.equals(evt.getPropertyName())) {
            setModify(true);
        }
    }

    /** Fires every readable property of this model (old value unknown). */
    private void fireAllProperties() {
        try {
            BeanInfo info = Introspector.getBeanInfo(getClass(), AbstractObsdebBeanUIModel.class);
            for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
                Method getter = descriptor.getReadMethod();
                if (getter != null && getter.getParameterCount() == 0) {
                    firePropertyChange(descriptor.getName(), null, getter.invoke(this));
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            log.warn("Could not fire the properties of " + getClass().getName(), e);
        }
        firePropertyChange(PROPERTY_ID, null, getId());
    }

    private void callListenerMethod(Object bean, String methodName) {
        try {
            bean.getClass().getMethod(methodName, PropertyChangeListener.class).invoke(bean, delegateListener);
        } catch (NoSuchMethodException e) {
            if (log.isDebugEnabled()) {
                log.debug(bean.getClass().getName() + " fires no property change");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + methodName + " on " + bean, e);
        }
    }
}
