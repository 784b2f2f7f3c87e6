package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import org.nuiton.jaxx.application.type.ApplicationProgressionModel;

/**
 * Progress of a long task counted in steps: each {@link #increments(String)} moves one step
 * forward and shows its message.
 */
public class ProgressionModel extends ApplicationProgressionModel {

    private static final long serialVersionUID = 1L;

    /** Moves one step forward and shows the message of the new step. */
    public void increments(String message) {
        setCurrent(getCurrent() + 1);
        setMessage(message);
    }

    /** Moves {@code steps} steps forward. */
    public void increments(int steps) {
        setCurrent(getCurrent() + steps);
    }

    /**
     * Sets the number of steps, never below the steps already done (a task may be reused by an
     * outer one that already counted some steps).
     */
    public void adaptTotal(int total) {
        setTotal(Math.max(total, getCurrent()));
    }

    /** Back to the initial state: no message, no step. */
    public void clear() {
        setMessage(null);
        setCurrent(0);
        setTotal(0);
        setIndeterminate(false);
    }
}
