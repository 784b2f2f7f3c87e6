package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import javax.swing.JOptionPane;

import org.nuiton.i18n.I18n;

/**
 * An action (re)loading what a screen edits. Before it replaces the data shown, a subclass checks
 * in its {@code prepareAction} (when {@link #mustCheckPreviousEdit()}) whether the edit in
 * progress must be saved, with {@link #askSaveBeforeLeaving(String)} (which runs
 * {@link #getSaveAction()} on yes), {@link #askCancelEditBeforeLeaving(String)} or
 * {@link #askDeleteInvalidBeforeLeaving(String)}.
 * <p>
 * The previous-edit check and the tab-change flag hold for one run: after it they are back to
 * their defaults (check on, no tab change).
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 * @param <H>  the handler type
 */
public abstract class AbstractEditAction<M, UI extends ObsdebUI<M, ?>, H extends AbstractObsdebUIHandler<M, UI>>
        extends AbstractObsdebAction<M, UI, H> {

    private boolean checkPreviousEdit = true;

    /** The check is made because the user leaves the tab (only the check runs, no reload). */
    private boolean tabChange;

    protected AbstractEditAction(H handler, boolean hideBody) {
        super(handler, hideBody);
    }

    /** A new action saving what the screen edits. */
    protected abstract AbstractSaveAction getSaveAction();

    public boolean mustCheckPreviousEdit() {
        return checkPreviousEdit;
    }

    public void setCheckPreviousEdit(boolean checkPreviousEdit) {
        this.checkPreviousEdit = checkPreviousEdit;
    }

    public boolean isTabChange() {
        return tabChange;
    }

    public void setTabChange(boolean tabChange) {
        this.tabChange = tabChange;
    }

    /**
     * Asks whether to save the edit in progress before leaving it.
     *
     * @return true to go on: "yes" (once the save action accepted and ran) or "no"; false on
     * "cancel", or when the save action refused to run
     */
    public boolean askSaveBeforeLeaving(String message) throws Exception {
        int answer = ask(message, I18n.t("obsdeb.action.common.askSaveBeforeLeaving.title"),
                JOptionPane.YES_NO_CANCEL_OPTION);
        switch (answer) {
            case JOptionPane.YES_OPTION:
                return runSave(true);
            case JOptionPane.NO_OPTION:
                return true;
            default:
                return false;
        }
    }

    /** Asks whether to drop the (unsavable) edit in progress; true to drop it and go on. */
    public boolean askCancelEditBeforeLeaving(String message) throws Exception {
        return ask(message, I18n.t("obsdeb.action.common.askCancelEditBeforeLeaving.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Asks whether to leave although the invalid part of the edit will be lost; true to go on. */
    public boolean askDeleteInvalidBeforeLeaving(String message) throws Exception {
        return ask(message, I18n.t("obsdeb.action.common.askDeleteInvalidBeforeLeaving.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Saves at once what can be saved, without asking the save action whether it may run. */
    public void save() throws Exception {
        runSave(false);
    }

    /**
     * Runs a new save action inside the current one. On a tab change the save reloads the tab it
     * saved (nothing else reloads it); otherwise this action reloads the screen right after, so
     * the save does not.
     */
    private boolean runSave(boolean prepare) throws Exception {
        AbstractSaveAction<?, ?, ?> saveAction = getSaveAction();
        saveAction.setReloadAfterSave(tabChange);
        if (prepare && !saveAction.prepareAction()) {
            return false;
        }
        getActionEngine().runInternalAction(saveAction);
        return true;
    }

    private int ask(String message, String title, int optionType) throws Exception {
        return callOnEdt(() -> JOptionPane.showConfirmDialog(getContext().getMainUI(), message, title,
                optionType, JOptionPane.QUESTION_MESSAGE));
    }

    @Override
    public void releaseAction() {
        checkPreviousEdit = true;
        tabChange = false;
        super.releaseAction();
    }
}
