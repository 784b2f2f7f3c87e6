package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

/**
 * The program of the survey tests: a new database in a temporary directory (the program's schema
 * and the stand-in server's referential data set), the user "martin" (Sophie Martin) signed in,
 * the main window on demand, and a user who answers each dialog with the next of
 * {@link #answers} (yes when none) and notes its texts in {@link #messages}.
 */
public final class ObservationTestSupport extends ProgramTestSupport {

    public final ObservationService service;

    private ObservationTestSupport(Path dir, String... options) throws Exception {
        super(createDb(configure(dir, options)), false);
        loadReferentialData();
        this.service = context.getObservationService();
        startUser();
    }

    /** The program on a new database in the directory; options are name/value pairs. */
    public static ObservationTestSupport open(Path dir, String... options) throws Exception {
        List<String> all = new ArrayList<>(List.of("obsdeb.i18n.locale", "fr_FR"));
        Collections.addAll(all, options);
        ObservationTestSupport program = new ObservationTestSupport(dir, all.toArray(new String[0]));
        SecurityContextHelper.setObsdebUser(new ObsdebUser("martin", program.person("Martin"), null));
        return program;
    }

    /** Stops answering, closes the main window and the database. */
    @Override
    public void close() {
        super.close();
        SecurityContextHelper.setObsdebUser(null);
    }

    /** Opens the main window (not shown). */
    public MainUI openMainUI() {
        context.open();
        newMainUI();
        waitActions();
        return mainUI;
    }

    /** The screen the main window shows. */
    @SuppressWarnings("unchecked")
    public <T extends JComponent> T body() {
        return (T) mainUI.getHandler().getCurrentBody();
    }

    /** Calls on the event thread, then waits for the actions it asked. */
    @Override
    public <T> T onEdt(Callable<T> callable) {
        T value = callOnEdt(callable);
        waitActions();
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
}
