package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

/**
 * A database screen button that runs one of two actions, chosen when it starts by whether a
 * database exists: the chosen one is prepared, then run inside this one.
 */
abstract class AbstractDelegateDbAction extends AbstractMainUIObsdebAction {

    protected AbstractMainUIObsdebAction delegate;

    protected AbstractDelegateDbAction(MainUIHandler handler) {
        super(handler, true);
    }

    /** The action to run when no database exists. */
    protected abstract Class<? extends AbstractMainUIObsdebAction> getNoDbActionType();

    /** The action to run when a database exists. */
    protected abstract Class<? extends AbstractMainUIObsdebAction> getDbActionType();

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction) {
            Class<? extends AbstractMainUIObsdebAction> type = getContext().isDbExist() ? getDbActionType() : getNoDbActionType();
            delegate = getActionFactory().createLogicAction(getHandler(), type);
            doAction = delegate.prepareAction();
        }
        return doAction;
    }

    /** Runs the chosen action inside this one (its do, post-success and release steps). */
    @Override
    public void doAction() throws Exception {
        getActionEngine().runInternalAction(delegate);
    }

    @Override
    public void postFailedAction(Throwable error) {
        if (delegate != null) {
            delegate.postFailedAction(error);
        } else {
            super.postFailedAction(error);
        }
    }

    /** The chosen action's progression (shown while it runs). */
    @Override
    public ProgressionModel getProgressionModel() {
        return delegate == null ? super.getProgressionModel() : delegate.getProgressionModel();
    }

    @Override
    protected void releaseAction() {
        delegate = null;
        super.releaseAction();
    }
}
