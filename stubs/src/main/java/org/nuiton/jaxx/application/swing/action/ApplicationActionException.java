/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

/**
 * The failure of a logic action, carrying the action and the original cause.
 */
public class ApplicationActionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient AbstractApplicationAction<?, ?, ?> action;

    protected ApplicationActionException(AbstractApplicationAction<?, ?, ?> action, Throwable cause) {
        super(cause.getMessage(), cause);
        this.action = action;
    }

    public AbstractApplicationAction<?, ?, ?> getAction() {
        return action;
    }

    /**
     * The exception to throw for a failure of the action: the cause itself when it already is
     * an {@link ApplicationActionException}, else the cause wrapped in one.
     */
    public static RuntimeException propagateError(AbstractApplicationAction<?, ?, ?> action, Throwable cause) {
        if (cause instanceof ApplicationActionException) {
            return (ApplicationActionException) cause;
        }
        return new ApplicationActionException(action, cause);
    }
}
