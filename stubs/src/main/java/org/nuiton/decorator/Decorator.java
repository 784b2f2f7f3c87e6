/*
 * Stand-in for the nuiton-decorator library (org.nuiton.decorator), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.decorator;

import java.io.Serializable;

/**
 * Turns an object of a type into the text shown for it.
 *
 * @param <O> the decorated type
 */
public abstract class Decorator<O> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Class<O> type;

    protected Decorator(Class<O> type) {
        this.type = type;
    }

    public Class<O> getType() {
        return type;
    }

    /**
     * @param bean the object to show, may be null
     * @return its text, the empty string for null
     */
    public abstract String toString(Object bean);
}
