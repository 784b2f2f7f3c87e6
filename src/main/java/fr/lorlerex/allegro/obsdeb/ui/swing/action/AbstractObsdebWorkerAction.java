package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

/**
 * An action run without blocking the UI (no busy state, no busy window), in the manner of a
 * {@link javax.swing.SwingWorker}: {@link #initAction()} on the event thread (false stops the
 * run), {@link #doAction()} on a worker thread, then {@link #doneAction()} or
 * {@link #failedAction(Throwable)} on the event thread, and always {@link #disposeAction()}.
 * <p>
 * {@link #execute()} starts such a run and returns at once. {@link #executeAndWait()} runs the
 * same steps in the calling thread (init, done and failed still on the event thread) and returns
 * once they are over, {@link #isWait()} being true meanwhile; a failure of {@link #doAction()} is
 * given to {@link #failedAction(Throwable)} then thrown to the caller.
 * <p>
 * It is a logic action of the framework, whose life cycle maps to these steps, so a button whose
 * client property {@code "applicationNonBlockingAction"} names it runs it the same way.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 * @param <H>  the handler type
 */
public abstract class AbstractObsdebWorkerAction<M, UI extends ObsdebUI<M, ?>, H extends AbstractObsdebUIHandler<M, UI>>
        extends AbstractObsdebAction<M, UI, H> {

    /** True while the action runs through {@link #executeAndWait()}. */
    private volatile boolean wait;

    protected AbstractObsdebWorkerAction(H handler, boolean hideBody) {
        super(handler, hideBody);
    }

    /** Checks (on the event thread) whether the action may run; false stops it. */
    public boolean initAction() throws Exception {
        return true;
    }

    /** Called (on the event thread) after a successful {@link #doAction()}. */
    public void doneAction() {
    }

    /**
     * Called (on the event thread) when {@link #doAction()} failed. By default shows the error,
     * except in wait mode where the caller receives it.
     */
    public void failedAction(Throwable error) {
        if (!isWait()) {
            super.postFailedAction(error);
        }
    }

    /** Called at the end of every run, to reset the action's state. */
    public void disposeAction() {
    }

    /** True while the action runs through {@link #executeAndWait()}. */
    public boolean isWait() {
        return wait;
    }

    /** Starts the action on its own thread and returns at once. */
    public void execute() {
        getActionEngine().runNonBlockingAction(this);
    }

    /** Runs the action and returns once it is over; rethrows the failure of {@link #doAction()}. */
    public void executeAndWait() throws Exception {
        wait = true;
        try {
            if (!callOnEdt(this::initAction)) {
                return;
            }
            try {
                doAction();
            } catch (Exception e) {
                callOnEdt(() -> {
                    failedAction(e);
                    return null;
                });
                throw e;
            }
            callOnEdt(() -> {
                doneAction();
                return null;
            });
        } finally {
            try {
                disposeAction();
            } finally {
                wait = false;
            }
        }
    }

    @Override
    public final boolean prepareAction() throws Exception {
        return initAction();
    }

    @Override
    public final void postSuccessAction() {
        doneAction();
    }

    @Override
    public final void postFailedAction(Throwable error) {
        failedAction(error);
    }

    @Override
    protected final void releaseAction() {
        disposeAction();
    }
}
