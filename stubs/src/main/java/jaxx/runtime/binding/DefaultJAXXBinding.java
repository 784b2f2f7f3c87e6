/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.binding), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.binding;

import java.beans.PropertyChangeEvent;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXObject;

/**
 * Base of the generated data bindings. Subclasses say what they listen to
 * ({@link #applyDataBinding()}, {@link #removeDataBinding()}) and what they push
 * ({@link #processDataBinding()}); a change of a listened property runs the binding again.
 * <p>
 * A binding is not run again while it is running (a push that fires the property it listens to),
 * unless it is reentrant.
 */
public abstract class DefaultJAXXBinding implements JAXXBinding {

    protected final JAXXObject source;

    protected final String id;

    protected final boolean defaultBinding;

    protected final boolean reentrant;

    /** Re-entry mark, used when the binding is not the one its source holds under its id. */
    private boolean processing;

    protected DefaultJAXXBinding(JAXXObject source, String id, boolean defaultBinding) {
        this(source, id, defaultBinding, false);
    }

    protected DefaultJAXXBinding(JAXXObject source, String id, boolean defaultBinding, boolean reentrant) {
        this.source = source;
        this.id = id;
        this.defaultBinding = defaultBinding;
        this.reentrant = reentrant;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Runs the binding again. When the source holds this binding under its id, the source runs
     * it (its re-entry guard is shared with direct {@code processDataBinding(id)} calls);
     * otherwise the guard is kept here.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (source != null && source.getDataBinding(id) == this) {
            source.processDataBinding(id, reentrant);
            return;
        }
        if (processing && !reentrant) {
            return;
        }
        boolean wasProcessing = processing;
        processing = true;
        try {
            processDataBinding();
        } finally {
            processing = wasProcessing;
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + id + "]";
    }
}
