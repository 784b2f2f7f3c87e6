package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * The program of the survey tests: a new database in a temporary directory (the program's schema
 * and the stand-in server's referential data set), the user "martin" (Sophie Martin) signed in,
 * the main window on demand, and a user who answers each dialog with the next of
 * {@link #answers} (yes when none) and notes its texts in {@link #messages}.
 */
public final class ObservationTestSupport {

    public final ObsdebUIContext context;

    public final ObservationService service;

    /** The answers to the next dialogs (JOptionPane values), in order. */
    public final Queue<Integer> answers = new ConcurrentLinkedQueue<>();

    /** The texts of the dialogs answered, in order. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public MainUI mainUI;

    private final Timer user = new Timer(50, event -> answerDialogs());

    private ObservationTestSupport(ObsdebUIContext context) {
        this.context = context;
        this.service = context.getObservationService();
        user.start();
    }

    /** The program on a new database in the directory; options are name/value pairs. */
    public static ObservationTestSupport open(Path dir, String... options) throws Exception {
        List<String> args = new ArrayList<>(List.of("--option", "obsdeb.data.directory", dir.toString(),
                "--option", "obsdeb.i18n.locale", "fr_FR"));
        for (int i = 0; i < options.length; i += 2) {
            Collections.addAll(args, "--option", options[i], options[i + 1]);
        }
        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config", args.toArray(new String[0]));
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
            try (Statement statement = context.getPersistenceService().getConnection().createStatement()) {
                statement.execute(sql);
            }
        }
        context.clearAllCaches();
        ObservationTestSupport program = new ObservationTestSupport(context);
        SecurityContextHelper.setObsdebUser(new ObsdebUser("martin", program.person("Martin"), null));
        return program;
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
        SecurityContextHelper.setObsdebUser(null);
        waitIdle();
    }

    /** Opens the main window (not shown). */
    public MainUI openMainUI() {
        context.open();
        try {
            SwingUtilities.invokeAndWait(() -> mainUI = new MainUI(context));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        waitActions();
        return mainUI;
    }

    /** The screen the main window shows. */
    @SuppressWarnings("unchecked")
    public <T extends JComponent> T body() {
        return (T) mainUI.getHandler().getCurrentBody();
    }

    /** Clicks the button (or menu item) and waits for the actions it asked. */
    public void click(AbstractButton button) {
        onEdt(() -> {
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
        waitActions();
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    // ------------------------------------------------------------------ data

    /** A saved survey of the type starting on the day (of March 2026) at the port, observed by Sophie Martin, with the vessels. */
    public ObservationDTO newSurvey(ObsdebSurveyType type, int day, String port, String... vesselCodes) {
        ObservationDTO survey = ObsdebBeanFactory.newObservationDTO();
        survey.setSurveyType(type);
        survey.setStartDate(day(day));
        survey.setEndDate(day(day));
        survey.setLandingLocation(location(port));
        survey.setObservers(new ArrayList<>(List.of(person("Martin"))));
        service.saveObservation(survey);
        List<VesselOnSiteDTO> vessels = new ArrayList<>();
        for (String code : vesselCodes) {
            vessels.add(service.newVesselOnSite(code));
        }
        service.saveVesselOnSiteList(survey.getId(), vessels);
        return survey;
    }

    public PersonDTO person(String lastname) {
        return context.getReferentialService().getAllPersons().stream()
                .filter(p -> lastname.equals(p.getLastname())).findFirst().orElseThrow();
    }

    /** The location of the label (a port, a district, a country). */
    public LocationDTO location(String label) {
        return column("SELECT id FROM location WHERE label = ?", label).stream().findFirst()
                .map(id -> context.getReferentialService().getLocation(Integer.valueOf(id))).orElseThrow();
    }

    public static Date day(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day);
        return calendar.getTime();
    }

    /** The first column of the rows of a query, as text ("null" for NULL). */
    public List<String> column(String sql, Object... params) {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = context.getPersistenceService().getConnection().prepareStatement(sql)) {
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

    // ------------------------------------------------------------------ user

    private void answerDialogs() {
        for (Window window : Window.getWindows()) {
            JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
            if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                Object message = pane.getMessage();
                messages.add(message instanceof Component ? texts((Component) message) : String.valueOf(message));
                Integer answer = answers.poll();
                pane.setValue(answer == null ? JOptionPane.YES_OPTION : answer);
            }
        }
    }

    private static String texts(Component component) {
        StringBuilder result = new StringBuilder();
        if (component instanceof JLabel) {
            result.append(((JLabel) component).getText()).append('\n');
        } else if (component instanceof JTextComponent) {
            result.append(((JTextComponent) component).getText()).append('\n');
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                result.append(texts(child));
            }
        }
        return result.toString();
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
