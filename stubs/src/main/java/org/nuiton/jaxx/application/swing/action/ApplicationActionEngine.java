/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.AbstractApplicationUIHandler;
import org.nuiton.jaxx.application.swing.ApplicationUIContext;

/**
 * Runs the logic actions.
 *
 * <p>A blocking action ({@link #runAction}, {@link #runActionAndWait}) runs on the engine's
 * single action thread, one after the other (an action asked while another runs waits for it):
 * {@code prepareAction} on the event thread; if it accepts, the context becomes busy (and the
 * main body is hidden when the action asks so), the busy window is shown, {@code doAction} runs on
 * the action thread, then {@code postSuccessAction} or {@code postFailedAction} on the event
 * thread; finally {@code releaseAction} and the busy state is cleared.</p>
 *
 * <p>An internal action ({@link #runInternalAction}) runs inside the current one, in the current
 * thread.</p>
 */
public class ApplicationActionEngine {

    private static final Log log = LogFactory.getLog(ApplicationActionEngine.class);

    protected final ApplicationUIContext context;

    private final ExecutorService executor;

    private volatile Thread actionThread;

    /** Actions queued or running, so that an action asked twice runs once. */
    private final Set<AbstractApplicationAction<?, ?, ?>> pending =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public ApplicationActionEngine(ApplicationUIContext context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "application-action");
            thread.setDaemon(true);
            actionThread = thread;
            return thread;
        });
    }

    /** Runs the action asynchronously, after the actions already asked. */
    public void runAction(AbstractApplicationAction<?, ?, ?> action) {
        if (!pending.add(action)) {
            if (log.isDebugEnabled()) {
                log.debug("Action already asked: " + action);
            }
            return;
        }
        executor.execute(() -> {
            try {
                run(action);
            } finally {
                pending.remove(action);
            }
        });
    }

    /**
     * Runs the action and returns once it is over. Called from the event thread or from the
     * action thread, the action runs right there.
     */
    public void runActionAndWait(AbstractApplicationAction<?, ?, ?> action) {
        if (SwingUtilities.isEventDispatchThread() || Thread.currentThread() == actionThread) {
            run(action);
            return;
        }
        Future<?> future = executor.submit(() -> run(action));
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            log.error("Action " + action + " failed", e.getCause());
        }
    }

    /**
     * Runs the action inside the current one, in the current thread, without preparing it (the
     * caller prepares it when needed): {@code doAction}, {@code postSuccessAction}, then
     * {@code releaseAction}. A failure is rethrown as an {@link ApplicationActionException}.
     */
    public void runInternalAction(AbstractApplicationAction<?, ?, ?> action) {
        try {
            action.doAction();
            action.postSuccessAction();
        } catch (Exception e) {
            throw ApplicationActionException.propagateError(action, e);
        } finally {
            action.releaseAction();
        }
    }

    /**
     * Creates an action of the given type on the handler (through the context's factory),
     * prepares it and, if it accepts, runs it as {@link #runInternalAction(AbstractApplicationAction)}.
     */
    @SuppressWarnings("rawtypes")
    public <A extends AbstractApplicationAction> void runInternalAction(AbstractApplicationUIHandler handler, Class<A> actionType) {
        A action = context.getActionFactory().createLogicAction(handler, actionType);
        boolean prepared;
        try {
            prepared = action.prepareAction();
        } catch (Exception e) {
            action.releaseAction();
            throw ApplicationActionException.propagateError(action, e);
        }
        if (prepared) {
            runInternalAction(action);
        } else {
            action.releaseAction();
        }
    }

    /**
     * Runs the action without blocking the UI (no busy state, no busy window), on its own
     * thread: prepare on the event thread, do on the new thread, post on the event thread.
     */
    public void runNonBlockingAction(AbstractApplicationAction<?, ?, ?> action) {
        Thread thread = new Thread(() -> {
            try {
                if (!callOnEdtChecked(action::prepareAction)) {
                    return;
                }
                action.doAction();
                callOnEdt(() -> {
                    action.postSuccessAction();
                    return null;
                });
            } catch (Throwable e) {
                failed(action, e);
            } finally {
                action.releaseAction();
            }
        }, "application-action-" + action.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /** The blocking run of an action (see the class comment). */
    protected void run(AbstractApplicationAction<?, ?, ?> action) {
        boolean prepared;
        try {
            prepared = callOnEdtChecked(action::prepareAction);
        } catch (Throwable e) {
            failed(action, e);
            action.releaseAction();
            return;
        }
        if (!prepared) {
            action.releaseAction();
            return;
        }
        boolean hideBody = action.isHideBody();
        setState(true, hideBody);
        ApplicationActionUI actionUI = context.getActionUI();
        if (actionUI != null) {
            actionUI.open(action);
        }
        try {
            action.doAction();
            callOnEdt(() -> {
                action.postSuccessAction();
                return null;
            });
        } catch (Throwable e) {
            failed(action, e);
        } finally {
            if (actionUI != null) {
                actionUI.close();
            }
            try {
                action.releaseAction();
            } finally {
                setState(false, hideBody);
            }
        }
    }

    private void failed(AbstractApplicationAction<?, ?, ?> action, Throwable error) {
        log.error("Action " + (action.getActionDescription() != null ? action.getActionDescription() : action.getClass().getName())
                + " failed", error);
        try {
            callOnEdt(() -> {
                action.postFailedAction(error);
                return null;
            });
        } catch (RuntimeException e) {
            log.error("Could not handle the failure of " + action, e);
        }
    }

    private void setState(boolean running, boolean hideBody) {
        callOnEdt(() -> {
            context.setBusy(running);
            if (hideBody) {
                context.setBodyVisible(!running);
            }
            return null;
        });
    }

    /** Calls the supplier on the event thread (waiting for it) and returns its result. */
    static <T> T callOnEdt(Supplier<T> supplier) {
        try {
            return callOnEdtChecked(supplier::get);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls on the event thread (waiting for it) and returns the result or rethrows the failure. */
    @SuppressWarnings("unchecked")
    static <T> T callOnEdtChecked(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    throw new CallFailure(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof CallFailure) {
                throw (Exception) cause.getCause();
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (RuntimeException) cause;
        }
        return (T) result[0];
    }

    /** Carries a checked failure out of the event thread. */
    private static final class CallFailure extends RuntimeException {

        private static final long serialVersionUID = 1L;

        CallFailure(Exception cause) {
            super(cause);
        }
    }
}
