/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

import java.beans.PropertyChangeListener;

/**
 * A data binding: it listens to its sources ({@link #applyDataBinding()}), pushes the value to its
 * target ({@link #processDataBinding()}) and stops listening ({@link #removeDataBinding()}).
 */
public interface JAXXBinding extends PropertyChangeListener {

    String getId();

    void applyDataBinding();

    void processDataBinding();

    void removeDataBinding();
}
