package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

/**
 * The program as the tests use it: its configuration and context with the data in a temporary
 * directory, its main window, a database of its own schema (with the stand-in server's
 * referential data if asked), and a user who answers its dialogs. The tests of an area extend it.
 */
public class ProgramTestSupport {

    public final ObsdebConfiguration config;

    public final ObsdebUIContext context;

    public MainUI mainUI;

    /** The answers to the next option panes (JOptionPane values), in order; then {@link #answer(int)}'s. */
    public final Queue<Integer> answers = new ConcurrentLinkedQueue<>();

    /** The files to give to the next file choosers, in order (cancelled when none). */
    public final Queue<File> files = new ConcurrentLinkedQueue<>();

    /** The texts of the option panes answered, in order. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private volatile int answer = JOptionPane.YES_OPTION;

    private final Timer user = new Timer(50, event -> answerDialogs());

    /** The context of the configuration, initialized, and opened if asked. */
    protected ProgramTestSupport(ObsdebConfiguration config, boolean open) {
        this.config = config;
        this.context = ObsdebUIContext.newContext(config);
        context.init();
        if (open) {
            context.open();
        }
    }

    /** The program with its data in the directory (synchronization off); options are name/value pairs. */
    public static ProgramTestSupport newProgram(Path dir, String... options) {
        List<String> all = new ArrayList<>(List.of("obsdeb.synchronization.useServer", "false"));
        Collections.addAll(all, options);
        return new ProgramTestSupport(configure(dir, all.toArray(new String[0])), true);
    }

    /** The configuration (now the instance) with its data in the directory; options are name/value pairs. */
    protected static ObsdebConfiguration configure(Path dir, String... options) {
        List<String> args = new ArrayList<>(List.of("--option", "obsdeb.data.directory", dir.toString()));
        for (int i = 0; i < options.length; i += 2) {
            Collections.addAll(args, "--option", options[i], options[i + 1]);
        }
        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config", args.toArray(new String[0]));
        ObsdebConfiguration.setInstance(config);
        return config;
    }

    /** Builds the main window (not shown). */
    public MainUI newMainUI() {
        mainUI = callOnEdt(() -> new MainUI(context));
        return mainUI;
    }

    /** Creates a database of the program's schema in the configured directory (closed). */
    public void createDb() {
        createDb(config);
    }

    /** Creates a database of the program's schema in the configuration's directory (closed); returns the configuration. */
    protected static ObsdebConfiguration createDb(ObsdebConfiguration config) {
        Properties properties = new Properties();
        properties.putAll(config.getConnectionProperties());
        properties.setProperty(PersistenceService.PROPERTY_URL, config.getJdbcUrl());
        new PersistenceService().createTempEmptyDatabase(config.getDbDirectory(), properties);
        return config;
    }

    /** Opens the database and fills it with the stand-in server's referential data. */
    protected void loadReferentialData() throws Exception {
        context.openPersistenceService(false);
        String script = Files.readString(Paths.get("stubs/server-data/referential-data.sql"), StandardCharsets.UTF_8);
        for (String sql : Sql.split(script)) {
            sql(sql);
        }
        context.clearAllCaches();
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
    public Object sql(String sql, Object... parameters) {
        return sql(connection(), sql, parameters);
    }

    /** Runs the SQL (parameters in order) on the connection; returns the first column of its first row, if any. */
    public static Object sql(Connection connection, String sql, Object... parameters) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            if (!statement.execute()) {
                return null;
            }
            try (ResultSet rs = statement.getResultSet()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** The first column of the rows of a query, as text ("null" for NULL). */
    public List<String> column(String sql, Object... params) {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(String.valueOf(rs.getObject(1)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
        return result;
    }

    public Connection connection() {
        return context.getPersistenceService().getConnection();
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

    /** Clicks the button (or menu item) and waits for the actions it asked. */
    public void click(AbstractButton button) {
        callOnEdt(() -> {
            button.doClick();
            return null;
        });
        waitActions();
    }

    /** Waits for the actions asked: the engine runs them one after the other, so a last empty one ends after them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void waitActions() {
        waitIdle();
        context.getActionEngine().runActionAndWait(new AbstractObsdebAction(mainUI.getHandler(), false) {
            @Override
            public void doAction() {
            }
        });
        waitIdle();
    }

    /** Calls on the event thread, then waits until the actions it asked are over. */
    public <T> T onEdt(Callable<T> callable) {
        T value = callOnEdt(callable);
        waitIdle();
        return value;
    }

    /** Calls on the event thread. */
    public static <T> T callOnEdt(Callable<T> callable) {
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

    /** The option (JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION) the next option panes get when {@link #answers} is empty. */
    public void answer(int option) {
        answer = option;
    }

    /** Starts answering each dialog: see {@link #answers}, {@link #files} and {@link #messages}. */
    public void startUser() {
        user.start();
    }

    private void answerDialogs() {
        for (Window window : Window.getWindows()) {
            if (!window.isShowing()) {
                continue;
            }
            JFileChooser chooser = find(window, JFileChooser.class);
            if (chooser != null) {
                File file = files.poll();
                if (file == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
            JOptionPane pane = find(window, JOptionPane.class);
            if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                Object message = pane.getMessage();
                messages.add(message instanceof Component ? String.join("\n", texts((Component) message, new ArrayList<>()))
                        : String.valueOf(message));
                Integer next = answers.poll();
                pane.setValue(next == null ? answer : next);
            }
        }
    }

    /** The texts of the labels and text fields of the component, in order. */
    private static List<String> texts(Component component, List<String> result) {
        if (component instanceof JLabel) {
            result.add(((JLabel) component).getText());
        } else if (component instanceof JTextComponent) {
            result.add(((JTextComponent) component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                texts(child, result);
            }
        }
        return result;
    }

    /** The component, or the first of its descendants, of the type. */
    public static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stops answering; closes the database, the user and the windows. */
    public void close() {
        user.stop();
        context.setAuthenticationInfo(null);
        callOnEdt(() -> {
            context.close();
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        // the window events of the disposal (session saves) run before the directory goes
        waitIdle();
    }

    /** The program's own splitter of SQL scripts. */
    private static final class Sql extends PersistenceService {

        static List<String> split(String script) {
            return splitStatements(script);
        }
    }
}
