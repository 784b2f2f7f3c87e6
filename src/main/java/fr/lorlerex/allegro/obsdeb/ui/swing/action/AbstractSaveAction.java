package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

/**
 * An action saving what a screen edits. Whether the screen is reloaded from the saved data
 * afterwards is up to the subclass, through {@link #mustReloadAfterSave()} (true unless
 * {@link #setReloadAfterSave(boolean)} turned it off for the next run).
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 * @param <H>  the handler type
 */
public abstract class AbstractSaveAction<M, UI extends ObsdebUI<M, ?>, H extends AbstractObsdebUIHandler<M, UI>>
        extends AbstractObsdebAction<M, UI, H> {

    private boolean reloadAfterSave = true;

    protected AbstractSaveAction(H handler, boolean hideBody) {
        super(handler, hideBody);
    }

    public boolean mustReloadAfterSave() {
        return reloadAfterSave;
    }

    /** Whether the next run reloads the screen after saving (true again after the run). */
    public void setReloadAfterSave(boolean reloadAfterSave) {
        this.reloadAfterSave = reloadAfterSave;
    }

    @Override
    protected void releaseAction() {
        reloadAfterSave = true;
        super.releaseAction();
    }
}
