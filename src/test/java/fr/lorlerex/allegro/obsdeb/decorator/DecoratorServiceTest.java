/*
 * Checks through MainUIHandler.decorate that a survey's text depends on the survey type, passed as
 * its name, and that a vessel shows as code then name. The handler is an anonymous subclass whose
 * getContext returns the test program's context. The program opened in the test is closed after
 * it.
 */
package fr.lorlerex.allegro.obsdeb.decorator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import java.nio.file.Path;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text of the data objects, as the main window's handler gives it to the messages that name
 * a survey or a vessel (e.g. the terminate and export actions).
 */
class DecoratorServiceTest {

    @TempDir
    Path dir;

    ProgramTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    @Test
    void surveysShowByTheirTypeAndEmptyPartsAreLeftOut() {
        program = ProgramTestSupport.newProgram(dir);
        ObsdebUIContext context = program.context;
        MainUIHandler handler = new MainUIHandler() {
            @Override
            public ObsdebUIContext getContext() {
                return context;
            }
        };
        LocationDTO port = ObsdebBeanFactory.newLocationDTO();
        port.setName("Brest");
        PersonDTO recorder = ObsdebBeanFactory.newPersonDTO();
        recorder.setLastname("Martin");
        ObservationDTO survey = ObsdebBeanFactory.newObservationDTO();
        survey.setLandingLocation(port);
        survey.setRecorderPerson(recorder);
        // GregorianCalendar months count from zero, so month index 11 is written as 12 in the
        // expected texts.
        survey.setStartDate(new GregorianCalendar(2026, 11, 5).getTime());
        survey.setEndDate(new GregorianCalendar(2026, 11, 6).getTime());

        // The observation type gives location then start date. The phone survey type gives start
        // date, end date and recorder, and leaves the location out. Each part is joined by a
        // spaced dash.
        assertEquals("Brest - 05/12/2026", handler.decorate(survey, ObsdebSurveyType.OBSERVATION.name()));
        assertEquals("05/12/2026 - 06/12/2026 - Martin", handler.decorate(survey, ObsdebSurveyType.PHONE_SURVEY.name()));

        VesselDTO vessel = ObsdebBeanFactory.newVesselDTO();
        vessel.setCode("925601");
        vessel.setName("Ar Mor");
        // The vessel text joins code and name with the same spaced dash.
        assertEquals("925601 - Ar Mor", handler.decorate(vessel));
    }
}
