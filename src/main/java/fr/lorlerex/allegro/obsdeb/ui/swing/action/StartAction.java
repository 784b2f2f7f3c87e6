package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.ImportDbAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.OpenDbAction;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Runs once the main window is built (at start and on every reload of the UI):
 * <ol>
 * <li>when the start-action file exists (written before exit code 89 by the re-install and
 * re-import actions), it is read and deleted, and the action it names runs:
 * {@code <action class>[:<argument>]}, the argument being the archive of an
 * {@link ImportDbAction};</li>
 * <li>else, when the database is open (a UI reload), the home screen shows;</li>
 * <li>else, when a database exists, it is opened ({@link OpenDbAction});</li>
 * <li>in the end, without an open database, the database screen shows.</li>
 * </ol>
 */
public class StartAction extends AbstractChangeScreenAction {

    private static final Log log = LogFactory.getLog(StartAction.class);

    public StartAction(MainUIHandler handler) {
        super(handler, false, null);
        setSkipCheckCurrentScreen(true);
    }

    @Override
    public void doAction() throws Exception {
        ObsdebUIContext context = getContext();
        if (!context.isDbLoaded()) {
            context.setDbExist(PersistenceServiceHelper.isDbExist());
        }

        File startActionFile = getConfig().getStartActionFile();
        if (startActionFile != null && startActionFile.isFile()) {
            runStartActionFile(startActionFile);
        } else if (!context.isDbLoaded() && context.isDbExist()) {
            runOrShowError(() -> getActionEngine().runInternalAction(getHandler(), OpenDbAction.class));
        }

        // the actions run above may have shown their screen already
        if (!context.isDbLoaded() && context.getScreen() != ObsdebScreen.MANAGE_DB) {
            setScreen(ObsdebScreen.MANAGE_DB);
        } else if (context.isDbLoaded() && context.getScreen() == null) {
            setScreen(ObsdebScreen.HOME);
        }
        super.doAction();
    }

    /** Reads, deletes and runs the start-action file (a failure is shown, the start goes on). */
    protected void runStartActionFile(File startActionFile) throws Exception {
        String content = StringUtils.trimToEmpty(FileUtils.readFileToString(startActionFile, StandardCharsets.UTF_8));
        // deleted first, so that a failing action is not run again at each start
        FileUtils.forceDelete(startActionFile);
        if (content.isEmpty()) {
            return;
        }
        String className = StringUtils.substringBefore(content, ":");
        String argument = content.contains(":") ? StringUtils.substringAfter(content, ":") : null;
        if (log.isInfoEnabled()) {
            log.info(String.format("Start action: %s (argument: %s)", className, argument));
        }
        Class<? extends AbstractApplicationAction> actionType =
                Class.forName(className).asSubclass(AbstractApplicationAction.class);
        runOrShowError(() -> {
            AbstractApplicationAction<?, ?, ?> action = getActionFactory().createLogicAction(getHandler(), actionType);
            if (action instanceof ImportDbAction && argument != null) {
                ((ImportDbAction) action).setImportFile(new File(argument));
            }
            if (action.prepareAction()) {
                getActionEngine().runInternalAction(action);
            }
        });
    }

    private void runOrShowError(StartStep step) {
        try {
            step.run();
        } catch (Exception e) {
            log.error("Start action failed", e);
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            getContext().getErrorHelper().showErrorDialog(cause.getLocalizedMessage() != null
                    ? cause.getLocalizedMessage() : t("obsdeb.action.start.error"), cause);
        }
    }

    @FunctionalInterface
    private interface StartStep {
        void run() throws Exception;
    }
}
