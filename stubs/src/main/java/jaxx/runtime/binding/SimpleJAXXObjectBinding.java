/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.binding), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.binding;

import java.awt.Component;

import jaxx.runtime.JAXXObject;

/**
 * A binding that listens to properties of its source UI itself (the UI fires them through its
 * public {@code firePropertyChange}). Subclasses only say what they push
 * ({@link #processDataBinding()}).
 */
public abstract class SimpleJAXXObjectBinding extends DefaultJAXXBinding {

    protected final String[] propertyNames;

    protected SimpleJAXXObjectBinding(JAXXObject source, String id, boolean defaultBinding, String... propertyNames) {
        super(source, id, defaultBinding);
        this.propertyNames = propertyNames.clone();
    }

    @Override
    public void applyDataBinding() {
        Component component = (Component) source;
        for (String propertyName : propertyNames) {
            // never twice: applying again must not make the binding run twice per change
            component.removePropertyChangeListener(propertyName, this);
            component.addPropertyChangeListener(propertyName, this);
        }
    }

    @Override
    public void removeDataBinding() {
        Component component = (Component) source;
        for (String propertyName : propertyNames) {
            component.removePropertyChangeListener(propertyName, this);
        }
    }
}
