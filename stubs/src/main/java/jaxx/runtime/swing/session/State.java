/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.session), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.session;

import java.awt.Component;

/**
 * Reads and sets again the state of one kind of component (the kind it is registered for in a
 * {@link SwingSession}). The state is kept in the session file as JSON.
 */
public interface State {

    /**
     * @return the state of the component, or null when there is nothing to save. It must be made
     * of String, Number, Boolean, List and Map (String keys) values.
     */
    Object getState(Component component);

    /**
     * Sets again a state read back from the file: a JSON number comes back as a {@link Double}
     * (read it as a {@link Number}), a map as a {@code Map<String, Object>}, a list as a
     * {@code List<Object>}.
     */
    void setState(Component component, Object state);
}
