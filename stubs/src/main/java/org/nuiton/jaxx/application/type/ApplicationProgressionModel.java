/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.type;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * The progress of a long task: a message, a total and a current step, shown by the busy UI.
 */
public class ApplicationProgressionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_MESSAGE = "message";

    public static final String PROPERTY_TOTAL = "total";

    public static final String PROPERTY_CURRENT = "current";

    public static final String PROPERTY_INDETERMINATE = "indeterminate";

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected String message;

    protected int total;

    protected int current;

    protected boolean indeterminate;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        Object oldValue = this.message;
        this.message = message;
        pcs.firePropertyChange(PROPERTY_MESSAGE, oldValue, message);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        int oldValue = this.total;
        this.total = total;
        pcs.firePropertyChange(PROPERTY_TOTAL, oldValue, total);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        int oldValue = this.current;
        this.current = current;
        pcs.firePropertyChange(PROPERTY_CURRENT, oldValue, current);
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        boolean oldValue = this.indeterminate;
        this.indeterminate = indeterminate;
        pcs.firePropertyChange(PROPERTY_INDETERMINATE, oldValue, indeterminate);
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
}
