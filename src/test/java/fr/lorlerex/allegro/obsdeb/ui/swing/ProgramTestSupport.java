package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;

import java.awt.Window;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

/**
 * The program as the tests of the database, main window and context use it: its configuration
 * and context with the data in a temporary directory (synchronization off), its main window, a
 * database of its own schema, and the answer to the next question it asks.
 */
public final class ProgramTestSupport {

    public final ObsdebConfiguration config;

    public final ObsdebUIContext context;

    public MainUI mainUI;

    private ProgramTestSupport(ObsdebConfiguration config) {
        this.config = config;
        this.context = ObsdebUIContext.newContext(config);
        context.init();
        context.open();
    }

    /** The program with its data in the directory; options are name/value pairs. */
    public static ProgramTestSupport newProgram(Path dir, String... options) {
        List<String> args = new ArrayList<>(List.of("--option", "obsdeb.data.directory", dir.toString(),
                "--option", "obsdeb.synchronization.useServer", "false"));
        for (int i = 0; i < options.length; i += 2) {
            Collections.addAll(args, "--option", options[i], options[i + 1]);
        }
        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config", args.toArray(new String[0]));
        ObsdebConfiguration.setInstance(config);
        return new ProgramTestSupport(config);
    }

    /** Builds the main window (not shown). */
    public MainUI newMainUI() {
        mainUI = onEdt(() -> new MainUI(context));
        return mainUI;
    }

    /** Creates a database of the program's schema in the configured directory (closed). */
    public void createDb() {
        Properties properties = new Properties();
        properties.putAll(config.getConnectionProperties());
        properties.setProperty(PersistenceService.PROPERTY_URL, config.getJdbcUrl());
        new PersistenceService().createTempEmptyDatabase(config.getDbDirectory(), properties);
    }

    /** Signs a user in, so that opening a database asks nothing. */
    public void signIn() {
        context.setAuthenticationInfo(new AuthenticationInfo("martin", "secret"));
    }

    /** Runs the action of the main window as the program runs an action inside another. */
    public <A extends AbstractApplicationAction<?, ?, ?>> A run(A action) {
        context.getActionEngine().runInternalAction(action);
        waitIdle();
        return action;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <A extends AbstractApplicationAction> A newAction(Class<A> type) {
        return (A) context.getActionFactory().createLogicAction(mainUI.getHandler(), type);
    }

    /** Runs the SQL (parameters in order) on the open database; returns the first column of its first row, if any. */
    public Object sql(String sql, Object... parameters) throws Exception {
        try (PreparedStatement statement = context.getPersistenceService().getConnection().prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            if (!statement.execute()) {
                return null;
            }
            try (ResultSet rs = statement.getResultSet()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Answers, from another thread, the next option pane the program shows (e.g. JOptionPane.OK_OPTION). */
    public static void answerNextQuestion(int answer) {
        Thread thread = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && ((JDialog) window).getContentPane().getComponentCount() > 0
                            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> pane.setValue(answer));
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "answer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Waits until the actions asked are over and the event thread is idle. */
    public void waitIdle() {
        try {
            int idle = 0;
            for (int i = 0; i < 1000 && idle < 5; i++) {
                SwingUtilities.invokeAndWait(() -> {
                });
                Thread.sleep(20);
                idle = context.isBusy() ? 0 : idle + 1;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls on the event thread. */
    public static <T> T onEdt(Callable<T> callable) {
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Closes the database, the user and the windows. */
    public void close() {
        context.setAuthenticationInfo(null);
        onEdt(() -> {
            context.close();
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        // the window events of the disposal (session saves) run before the directory goes
        waitIdle();
    }
}
