package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.RunUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * Closes the application (exit menu, window close box, restart after an update): asks the
 * current screen whether it may be left (unless {@link #setSkipCheckCurrentScreen(boolean)}),
 * then closes the UI and the database and exits with the exit code (0 by default, see
 * {@link RunUI}).
 */
public class CloseApplicationAction extends AbstractMainUIObsdebAction {

    protected Integer exitCode = RunUI.NORMAL_EXIT_CODE;

    protected boolean skipCheckCurrentScreen;

    public CloseApplicationAction(MainUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.main.action.exit.tip"));
    }

    /** The code the program exits with (null: the UI closes, the program keeps running). */
    public void setExitCode(Integer exitCode) {
        this.exitCode = exitCode;
    }

    public void setSkipCheckCurrentScreen(boolean skipCheckCurrentScreen) {
        this.skipCheckCurrentScreen = skipCheckCurrentScreen;
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (doAction && !skipCheckCurrentScreen) {
            doAction = callOnEdt(() -> getHandler().quitCurrentScreen());
        }
        return doAction;
    }

    @Override
    public void doAction() throws Exception {
        Integer code = exitCode;
        if (getContext().getMainUI() == null) {
            // no window yet (an update at start-up): only the context to close
            getContext().close();
            if (code != null) {
                System.exit(code);
            }
            return;
        }
        callOnEdt(() -> {
            RunUI.closeUI(getHandler(), code);
            return null;
        });
    }
}
