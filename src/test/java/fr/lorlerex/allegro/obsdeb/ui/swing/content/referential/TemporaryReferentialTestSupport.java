package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The program on a new database in a temporary directory (the program's schema and the
 * referential data set of the stand-in server, which holds a temporary gear, person and taxon
 * group), with a user who answers the dialogs: each file chooser gets the next file of
 * {@link #files} (cancelled when none), each message or question is noted in {@link #messages}
 * and answered "yes" / "OK".
 */
public final class TemporaryReferentialTestSupport {

    public final ObsdebUIContext context;

    /** The files to give to the next file choosers, in order. */
    public final Queue<File> files = new ConcurrentLinkedQueue<>();

    /** The messages of the dialogs answered, in order. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private final Timer user = new Timer(50, event -> answerDialogs());

    private MainUI mainUI;

    private ManageTemporaryReferentialUI screen;

    private TemporaryReferentialTestSupport(ObsdebUIContext context) {
        this.context = context;
        user.start();
    }

    public static TemporaryReferentialTestSupport open(Path dir) throws Exception {
        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config",
                "--option", "obsdeb.data.directory", dir.toString(), "--option", "obsdeb.i18n.locale", "fr_FR");
        ObsdebConfiguration.setInstance(config);
        Properties properties = new Properties();
        properties.putAll(config.getConnectionProperties());
        properties.setProperty(PersistenceService.PROPERTY_URL, config.getJdbcUrl());
        new PersistenceService().createTempEmptyDatabase(config.getDbDirectory(), properties);

        ObsdebUIContext context = ObsdebUIContext.newContext(config);
        context.init();
        context.openPersistenceService(false);
        String script = Files.readString(Paths.get("stubs/server-data/referential-data.sql"), StandardCharsets.UTF_8);
        for (String sql : Sql.split(script)) {
            update(context, sql);
        }
        context.clearAllCaches();
        return new TemporaryReferentialTestSupport(context);
    }

    /** Stops answering, closes the main window and the database. */
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            user.stop();
            if (mainUI != null) {
                mainUI.dispose();
            }
            context.close();
        });
        // the window closed events (which save the session) come after the dispose
        waitIdle();
    }

    /** Opens the main window and, from its menu, the temporary referentials screen. */
    public ManageTemporaryReferentialUI openScreen() {
        context.open();
        mainUI = onEdt(() -> new MainUI(context));
        onEdt(() -> {
            mainUI.getMenuTemporaryReferential().doClick();
            return null;
        });
        waitActions(mainUI.getHandler());
        screen = (ManageTemporaryReferentialUI) mainUI.getHandler().getCurrentBody();
        return screen;
    }

    /** Clicks the button of the screen and waits for its action (and the dialogs it shows) to be over. */
    public void click(AbstractButton button) {
        onEdt(() -> {
            button.doClick();
            return null;
        });
        waitActions(screen.getHandler());
    }

    /** Waits for the actions asked: the engine runs them one after the other, so a last empty one ends after them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void waitActions(AbstractObsdebUIHandler handler) {
        context.getActionEngine().runActionAndWait(new AbstractObsdebAction(handler, false) {
            @Override
            public void doAction() {
            }
        });
        waitIdle();
    }

    /** Waits until the actions asked are over and the event thread is idle. */
    public void waitIdle() {
        try {
            int idle = 0;
            for (int i = 0; i < 600 && idle < 5; i++) {
                SwingUtilities.invokeAndWait(() -> {
                });
                Thread.sleep(20);
                idle = context.isBusy() ? 0 : idle + 1;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls on the event thread, then waits for the actions it asked. */
    public <T> T onEdt(Callable<T> callable) {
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
        waitIdle();
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** The first showing window of the type, waited for up to 10 s. */
    public <W extends Window> W waitWindow(Class<W> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " shown");
    }

    /** Runs an SQL update with parameters on the program's database. */
    public void sql(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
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

    private static void update(ObsdebUIContext context, String sql) throws Exception {
        try (Statement statement = context.getPersistenceService().getConnection().createStatement()) {
            statement.execute(sql);
        }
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
                JLabel label = message instanceof Component ? find((Component) message, JLabel.class) : null;
                messages.add(label != null ? label.getText() : String.valueOf(message));
                pane.setValue(JOptionPane.YES_OPTION);
            }
        }
    }

    private static <T> T find(Component component, Class<T> type) {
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

    /** The program's own splitter of SQL scripts. */
    private static final class Sql extends PersistenceService {

        static List<String> split(String script) {
            return splitStatements(script);
        }
    }
}
