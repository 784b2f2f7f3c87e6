/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

import java.awt.Container;
import java.util.Map;

/**
 * A generated UI: it holds its components by id, its data bindings and a context.
 */
public interface JAXXObject extends JAXXContext {

    Object getObjectById(String id);

    Map<String, Object> get$objectMap();

    JAXXBinding getDataBinding(String id);

    JAXXBinding[] getDataBindings();

    void registerDataBinding(JAXXBinding binding);

    void applyDataBinding(String id);

    void processDataBinding(String id);

    void processDataBinding(String id, boolean force);

    void removeDataBinding(String id);

    void firePropertyChange(String name, Object oldValue, Object newValue);

    JAXXContext getDelegateContext();

    <O extends Container> O getParentContainer(Class<O> type);

    <O extends Container> O getParentContainer(Object source, Class<O> type);
}
