/*
 * Runs ObservationService against a program opened in a temporary directory before each test and
 * closed after it. Surveys are built with newSurvey, and rows are read back as strings through
 * column. The tests cover the history filters, the termination of a whole survey or of chosen
 * vessels, the deletion of a survey's vessels, and the vessel search by registration codes. status
 * reads the synchronization status of one row by table and id.
 */
package fr.lorlerex.allegro.obsdeb.service.data;

import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationTestSupport.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationTestSupport;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the survey screens rest on: the history filters, the termination of a whole survey
 * or of some of its vessels, the deletion of a survey's vessels, the vessel search by a list of
 * registration codes.
 */
class ObservationServiceTest {

    @TempDir
    Path dir;

    ObservationTestSupport program;

    ObservationService service;

    @BeforeEach
    void open() throws Exception {
        program = ObservationTestSupport.open(dir);
        service = program.service;
    }

    @AfterEach
    void close() throws Exception {
        program.close();
    }

    /**
     * Returns one string per matching row, so a single-row check compares with a one-element list;
     * the table name is put into the SQL text while the id is bound as a parameter.
     */
    private List<String> status(String table, Object id) {
        return program.column("SELECT synchronization_status FROM " + table + " WHERE id = ?", id);
    }

    @Test
    void historyFiltersByStateTypeDateTextAndVessel() throws Exception {
        // The first survey has two vessels and the second none; terminating the second with a null
        // vessel list terminates it whole.
        ObservationDTO guilvinec = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");
        ObservationDTO brest = program.newSurvey(ObsdebSurveyType.PHONE_SURVEY, 20, "FRBES");
        service.terminateObservedLocation(brest.getId(), null);

        // nothing ticked filters nothing (the reset unticks every box): one row per vessel
        assertEquals(3, service.getObservationsHistoryListWithFilters(List.of(), null, null, null, null, null,
                null, null, null, List.of(), true).size());
        // Only the terminated survey matches the ready state filter.
        assertEquals(List.of(brest.getId()), ids(service.getObservationsHistoryListWithFilters(List.of("READY_TO_SYNC"),
                null, null, null, null, null, null, null, null, null, false)));
        assertEquals(List.of(guilvinec.getId()), ids(service.getObservationsHistoryListWithFilters(null, null, null,
                day(15), null, null, null, null, null, List.of("Observation"), false)));
        assertEquals(List.of(), ids(service.getObservationsHistoryListWithFilters(null, null, day(11), null, null,
                null, null, null, null, List.of("Observation"), false)));
        // texts are found ignoring case: observer, location, vessel name
        assertEquals(List.of(guilvinec.getId()), ids(service.getObservationsHistoryListWithFilters(null, null, null,
                null, null, "MART", null, null, "guilvinec", null, false)));
        // The vessel-name filter keeps only rows of the matching vessel, so the two-vessel survey
        // yields just the 733019 row.
        List<RecordedItemHistoryDTO> flandre = service.getObservationsHistoryListWithFilters(null, null, null, null,
                null, null, null, "flan", null, null, true);
        assertEquals(List.of("733019"), flandre.stream().map(row -> row.getVessel().getCode()).collect(Collectors.toList()));
    }

    /**
     * Maps history rows to their object ids, which are the survey ids compared above.
     */
    private static List<Integer> ids(List<RecordedItemHistoryDTO> rows) {
        return rows.stream().map(RecordedItemHistoryDTO::getObjectId).collect(Collectors.toList());
    }

    @Test
    void terminatingOneVesselLeavesTheSurveyEditedUntilEveryVesselIsReady() throws Exception {
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");
        // get(0) reads the single landing row that newSurvey made for each vessel.
        String armen = program.column("SELECT id FROM landing WHERE vessel_code = '925601'").get(0);
        String flandre = program.column("SELECT id FROM landing WHERE vessel_code = '733019'").get(0);

        // Terminating a list of vessels marks only those landings ready. The survey stays DIRTY
        // while any of its landings is still DIRTY, and the second call, covering the last vessel,
        // turns the survey ready.
        service.terminateObservedLocation(survey.getId(), List.of("925601"));
        assertEquals(List.of("READY_TO_SYNCHRONIZE"), status("landing", armen));
        assertEquals(List.of("DIRTY"), status("landing", flandre));
        assertEquals(List.of("DIRTY"), status("observed_location", survey.getId()));

        service.terminateObservedLocation(survey.getId(), List.of("733019"));
        assertEquals(List.of("READY_TO_SYNCHRONIZE"), status("observed_location", survey.getId()));
    }

    @Test
    void aSurveyWithAnIncompleteTripIsNotTerminatedAtAll() throws Exception {
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");
        // A trip row holding only its survey and vessel is inserted straight into the database,
        // through the persistence service's connection, to give the service an incomplete trip;
        // try-with-resources closes the statement.
        try (var statement = program.context.getPersistenceService().getConnection().prepareStatement(
                "INSERT INTO fishing_trip (observed_location_id, vessel_code) VALUES (?, '733019')")) {
            statement.setInt(1, survey.getId());
            statement.executeUpdate();
        }

        // Termination is all or nothing: the exception names the landing context and has the
        // failing vessel as its multimap key, while both landings and the survey keep DIRTY.
        FinishDataForSynchronizationException error = assertThrows(FinishDataForSynchronizationException.class,
                () -> service.terminateObservedLocation(survey.getId(), null));
        assertEquals(FinishDataForSynchronizationException.CONTEXT.LANDING, error.getContext());
        assertEquals(List.of("733019"), error.getObjectMultimap().keySet().stream().map(VesselDTO::getCode)
                .collect(Collectors.toList()));
        assertEquals(List.of("DIRTY", "DIRTY"), program.column("SELECT synchronization_status FROM landing"));
        assertEquals(List.of("DIRTY"), status("observed_location", survey.getId()));
    }

    @Test
    void deletingTheLastVesselOfASurveySaysItIsEmpty() {
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");

        // The result is false while the survey keeps a vessel and true once its last vessel is
        // removed.
        assertFalse(service.deleteVesselFromObservedLocationHistory(survey.getId(), "925601"));
        assertTrue(service.deleteVesselFromObservedLocationHistory(survey.getId(), "733019"));
        // the survey itself stays until the user deletes it too
        assertEquals(List.of(String.valueOf(survey.getId())), program.column("SELECT id FROM observed_location"));
    }

    @Test
    void findsVesselsByAListOfNationalOrInternationalRegistrationCodes() {
        // Codes are given either with a prefix and a space or in a longer padded form, and both
        // forms find a vessel by its code. A code that matches nothing is left out rather than
        // failing, and the codes are compared as a set, so order does not matter.
        List<VesselDTO> found = program.context.getVesselService().findVesselByRegistrationCodes(
                List.of("GV 925601", "FRA000733019", "ZZ 999999"), List.of(ObsdebSurveyType.OBSERVATION));
        assertEquals(Set.of("925601", "733019"), found.stream().map(VesselDTO::getCode).collect(Collectors.toSet()));
    }
}
