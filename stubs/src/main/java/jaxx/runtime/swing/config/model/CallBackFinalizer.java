/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import java.util.List;

/**
 * Chooses, after a save, which of the requested callbacks are run.
 */
public interface CallBackFinalizer {

    /**
     * @param requested the names of the callbacks of the saved options, each once, in the order
     *                  they were registered
     * @return the names of the callbacks to run, in order
     */
    List<String> finalize(List<String> requested);
}
