/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.context), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import jaxx.runtime.JAXXContext;

/**
 * A context holding values keyed by (type, name), the name being optional (null).
 * <p>
 * A lookup by a class finds a stored value of that name whose class is the class asked for, or
 * else one assignable to it. What is not found here is asked to the parent context, if any
 * (set by {@link jaxx.runtime.JAXXUtil#initContext}).
 */
public class DefaultJAXXContext implements JAXXContext {

    /** One stored value and its name. */
    protected static class Entry {

        protected final String name;

        protected final Object value;

        protected Entry(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    protected final List<Entry> entries = new ArrayList<>();

    protected JAXXContext parentContext;

    public JAXXContext getParentContext() {
        return parentContext;
    }

    public void setParentContext(JAXXContext parentContext) {
        if (parentContext == this) {
            throw new IllegalArgumentException("A context cannot be its own parent");
        }
        this.parentContext = parentContext;
    }

    @Override
    public <T> void setContextValue(T value) {
        setContextValue(value, null);
    }

    /**
     * Stores the value under (its class, name), replacing a value of the same class and name.
     * A null value stores nothing.
     */
    @Override
    public <T> void setContextValue(T value, String name) {
        if (value == null) {
            return;
        }
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (Objects.equals(entry.name, name) && entry.value.getClass() == value.getClass()) {
                it.remove();
            }
        }
        entries.add(new Entry(name, value));
    }

    @Override
    public <T> T getContextValue(Class<T> type) {
        return getContextValue(type, null);
    }

    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        Entry found = null;
        for (Entry entry : entries) {
            if (!Objects.equals(entry.name, name) || !type.isInstance(entry.value)) {
                continue;
            }
            if (entry.value.getClass() == type) {
                found = entry;
                break;
            }
            if (found == null) {
                found = entry;
            }
        }
        if (found != null) {
            return type.cast(found.value);
        }
        return parentContext == null ? null : parentContext.getContextValue(type, name);
    }

    @Override
    public <T> void removeContextValue(Class<T> type) {
        removeContextValue(type, null);
    }

    /** Removes from this context (not from its parent) the values of that name assignable to the type. */
    @Override
    public <T> void removeContextValue(Class<T> type, String name) {
        entries.removeIf(entry -> Objects.equals(entry.name, name) && type.isInstance(entry.value));
    }
}
