/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Progress of a synchronization, reported by the synchronization services: a message and a
 * {@code current} step out of {@code total}. Bound bean: listeners get "message", "total" and
 * "current" changes.
 */
public class SynchroProgressionModel {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private String message;

    private int total;

    private int current;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        String oldValue = this.message;
        this.message = message;
        changeSupport.firePropertyChange("message", oldValue, message);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        int oldValue = this.total;
        this.total = total;
        changeSupport.firePropertyChange("total", oldValue, total);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        int oldValue = this.current;
        this.current = current;
        changeSupport.firePropertyChange("current", oldValue, current);
    }

    /** Moves {@code current} forward by {@code steps}. */
    public void increments(int steps) {
        setCurrent(current + steps);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
