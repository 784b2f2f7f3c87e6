/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import java.util.Collections;
import java.util.List;

/**
 * Runs only the main callback when it is among the requested ones (it does the work of the
 * others), else all the requested ones.
 */
public class MainCallBackFinalizer implements CallBackFinalizer {

    protected final String mainCallbackName;

    public MainCallBackFinalizer(String mainCallbackName) {
        this.mainCallbackName = mainCallbackName;
    }

    @Override
    public List<String> finalize(List<String> requested) {
        if (requested.contains(mainCallbackName)) {
            return Collections.singletonList(mainCallbackName);
        }
        return requested;
    }
}
