/*
 * Runs the synchronization import and export actions end to end against a StandInServer that each
 * test starts in its own temporary directory, with a local program built by ProgramTestSupport.
 * Each test seeds rows in the server's store through store() and in the local database through
 * program.sql(). It then runs actions either one step at a time through step() or whole through
 * prepareAndRun(), and compares both databases and the synchro context. newProgram must run before
 * synchro(), step() or any action, since it sets the program field that these helpers and close()
 * read. Dialogs are answered before the action that raises them.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.DbManagerUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.ReferentialImportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.AbstractSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroCheckAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroDownloadAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.ImportSynchroStartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroStopAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIContext;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

import standin.server.StandInServer;

/**
 * The synchronization jobs, run through the program's own actions as it joins them, against the
 * stand-in server started on free ports; the user is "martin" (person 1 of its data set).
 */
class SynchroJobsTest {

    /**
     * Holds both the server's files under "server" and the program's data under "data", so each
     * test starts from empty stores.
     */
    @TempDir
    Path dir;

    StandInServer server;

    ProgramTestSupport program;

    @BeforeEach
    void startServer() throws Exception {
        // Set before the server is built and started, so the store's JDBC port is chosen free like
        // the HTTP port 0 below; newProgram reads the real URL back from
        // getSynchro().getJdbcUrl().
        System.setProperty(StandInServer.JDBC_PORT_PROPERTY, "0");
        // The restart test builds a new server on this same directory, so rows seeded before the
        // stop are still served after it.
        server = new StandInServer(0, dir.resolve("server").toFile(), new File(StandInServer.DEFAULT_REFERENTIAL));
        server.start();
    }

    @AfterEach
    void close() {
        // Null when a test fails before newProgram assigns it.
        if (program != null) {
            program.close();
        }
        // server may have been replaced during the test, and this stops whichever one is current.
        server.stop();
    }

    /** The program on an empty database of its schema, signed in; server mode or direct mode. */
    private ProgramTestSupport newProgram(boolean serverMode) {
        // useServer selects the server mode or direct JDBC mode, and the import JDBC settings
        // point direct mode at the same store the server uses.
        program = ProgramTestSupport.newProgram(dir.resolve("data"),
                "obsdeb.server.url", "http://localhost:" + server.getPort(),
                "obsdeb.synchronization.useServer", String.valueOf(serverMode),
                "obsdeb.synchronization.refresh.timeout", "100",
                "adagio.synchro.import.jdbc.url", server.getSynchro().getJdbcUrl(),
                "adagio.synchro.import.jdbc.username", "synchro",
                "adagio.synchro.import.jdbc.password", "synchro");
        // Order matters: the database exists before the window, and sign-in comes before the
        // persistence service opens and the database is marked loaded.
        program.createDb();
        program.newMainUI();
        program.signIn();
        program.context.openPersistenceService(false);
        program.context.setDbLoaded(true);
        // Person id 1 matches recorder_person_id 1 in the seeded rows, so only those rows belong
        // to this user; survey 13 of person 2 is left out of the period import.
        PersonDTO person = ObsdebBeanFactory.newPersonDTO();
        person.setId(1);
        SecurityContextHelper.setObsdebUser(new ObsdebUser("martin", person, null));
        return program;
    }

    private SynchroUIContext synchro() {
        return program.context.getSynchroContext();
    }

    /**
     * Builds one non-blocking synchro step on the synchro handler, so a test can drive check,
     * start and download separately; executeAndWait blocks until the step ends.
     */
    private <A extends AbstractSynchroAction> A step(Class<A> type) {
        return program.context.getActionFactory().createNonBlockingUIAction(program.context.getSynchroHandler(), type);
    }

    /**
     * Fails the test at once if the action refuses to prepare, instead of running it anyway.
     */
    private <A extends AbstractApplicationAction<?, ?, ?>> A prepareAndRun(A action) throws Exception {
        assertTrue(action.prepareAction());
        return program.run(action);
    }

    /** Runs the SQL on the server's store; the first column of the first row, if any. */
    private Object store(String sql, Object... parameters) throws Exception {
        // Opens a new store connection on each call and closes it afterwards, so no transaction
        // stays open between the seeding and the action.
        try (Connection connection = server.getSynchro().openStore()) {
            return ProgramTestSupport.sql(connection, sql, parameters);
        }
    }

    /**
     * Parameters in order: id, start_date, recorder_person_id, comments, synchronization_status,
     * update_date; the survey type is always OBSERVATION.
     */
    private static final String INSERT_SURVEY = "INSERT INTO observed_location (id, survey_type, start_date, "
            + "recorder_person_id, comments, synchronization_status, update_date) VALUES (?, 'OBSERVATION', ?, ?, ?, ?, ?)";

    /**
     * Parameters in order: id, observed_location_id, has_refused_observation,
     * synchronization_status, update_date; the vessel code is fixed.
     */
    private static final String INSERT_LANDING = "INSERT INTO landing (id, observed_location_id, vessel_code, "
            + "has_refused_observation, synchronization_status, update_date) VALUES (?, ?, '912345', ?, ?, ?)";

    /**
     * Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.fffffffff]" form and throws
     * IllegalArgumentException on anything else.
     */
    private static Timestamp time(String text) {
        return Timestamp.valueOf(text);
    }

    @Test
    void referentialImportFromTheDatabaseScreen() throws Exception {
        newProgram(true);
        // The .436 fraction on the store's date shows that the saved referential date keeps whole
        // seconds only, as the assertion on the import context checks below.
        store("UPDATE gear SET name = ?, update_date = ? WHERE id = 1", "Chalut OTB", time("2025-02-01 08:00:00.436"));
        // The screen is built on the event thread, as Swing requires.
        DbManagerUI dbManager = program.onEdt(() -> new DbManagerUI(program.mainUI));

        prepareAndRun(program.context.getActionFactory().createLogicAction(dbManager.getHandler(), ReferentialImportAction.class));

        assertEquals("Chalut OTB", program.sql("SELECT name FROM gear WHERE id = 1"));
        assertEquals(9L, ((Number) program.sql("SELECT COUNT(*) FROM person")).longValue());
        synchro().loadImportContext();
        assertEquals(time("2025-02-01 08:00:00"), new Timestamp(synchro().getImportReferentialUpdateDate().getTime()));
        // nothing changed since (the context keeps the date to the second): nothing comes again
        program.sql("UPDATE gear SET name = 'not imported again' WHERE id = 1");
        // "the referential is up to date"
        ProgramTestSupport.answerNextQuestion(JOptionPane.OK_OPTION);
        // The store has nothing newer than the saved date, so the run brings nothing and the local
        // edit to gear 1 stays; the answered dialog is the "up to date" message.
        prepareAndRun(program.context.getActionFactory().createLogicAction(dbManager.getHandler(), ReferentialImportAction.class));
        assertEquals("not imported again", program.sql("SELECT name FROM gear WHERE id = 1"));
    }

    @Test
    void dataImportOfAPeriodThenNothingNewer() throws Exception {
        newProgram(true);
        // Only survey 11 is both inside the requested period and recorded by person 1; 12 starts
        // after the end date and 13 belongs to person 2, so one row must arrive.
        store(INSERT_SURVEY, 11, time("2025-03-10 06:00:00"), 1, "in the period", "SYNC", time("2025-03-10 13:00:00.436"));
        store(INSERT_SURVEY, 12, time("2025-03-17 06:00:00"), 1, "after the period", "SYNC", time("2025-03-17 13:00:00"));
        store(INSERT_SURVEY, 13, time("2025-03-11 06:00:00"), 2, "another observer", "SYNC", time("2025-03-11 13:00:00"));
        synchro().setImportReferential(false);
        synchro().setImportData(true);
        synchro().setImportDataStartDate(time("2025-03-01 00:00:00"));
        synchro().setImportDataEndDate(time("2025-03-12 00:00:00"));

        // The steps must run in this order: check, start, download, then apply through the
        // program's own action, made silent so it shows no closing dialog.
        step(ImportSynchroCheckAction.class).executeAndWait();
        assertTrue(synchro().isImportData());
        step(ImportSynchroStartAction.class).executeAndWait();
        step(ImportSynchroDownloadAction.class).executeAndWait();
        ImportSynchroApplyAction apply = program.newAction(ImportSynchroApplyAction.class);
        apply.setSilent(true);
        prepareAndRun(apply);

        assertEquals(1L, ((Number) program.sql("SELECT COUNT(*) FROM observed_location")).longValue());
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 11"));
        // acknowledged: the server forgot the archive
        assertEquals(0, new File(server.getDataDirectory(), "synchro/jobs").list().length);
        // the next import starts after the last change imported
        synchro().loadImportContext();
        // Survey 11's update date with the fraction dropped, so the next check asks only for later
        // changes.
        assertEquals(time("2025-03-10 13:00:00"), new Timestamp(synchro().getImportDataUpdateDate().getTime()));
        synchro().setImportData(true);
        synchro().setImportDataStartDate(time("2025-03-01 00:00:00"));
        synchro().setImportDataEndDate(time("2025-03-12 00:00:00"));
        // The same period again: nothing has changed since that date, so the check clears
        // isImportData.
        prepareAndRun(step(ImportSynchroCheckAction.class));
        assertFalse(synchro().isImportData());
        // "nothing to import" ends the run: the menu may start another one
        assertFalse(synchro().isRunningStatus());
    }

    @Test
    void stopDuringARun() throws Exception {
        newProgram(true);
        // Each server step is slowed by 200, leaving time for the stop to arrive while the job is
        // still running.
        server.getSynchro().setStepDelay(200);
        synchro().setImportReferential(true);
        // Runs on another thread because executeAndWait blocks, and the stop must be sent from
        // this thread meanwhile.
        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> {
            try {
                step(ImportSynchroStartAction.class).executeAndWait();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SynchroRestClientService client = ObsdebServiceLocator.instance().getSynchroRestClientService();
        // Waits at most 200 × 50 ms, about 10 s, until the client knows a running import job id,
        // so the stop aims at a job that has started.
        for (int i = 0; i < 200 && client.getRunningImportJobId() == null; i++) {
            Thread.sleep(50);
        }
        step(SynchroStopAction.class).executeAndWait();

        // run.get throws ExecutionException wrapping the IllegalStateException from the lambda,
        // whose cause is the SynchroException, hence the two getCause() calls.
        ExecutionException error = assertThrows(ExecutionException.class, () -> run.get(30, TimeUnit.SECONDS));
        SynchroException stopped = assertInstanceOf(SynchroException.class, error.getCause().getCause());
        assertEquals("synchro.stopped", stopped.getKey());
        assertEquals(SynchroProgressionStatus.STOPPED, synchro().getStatus());
    }

    @Test
    void importAtOnce() throws Exception {
        newProgram(true);
        // A referential change (person 2) and a data row (survey 21) are both seeded, to show that
        // one at-once run imports both kinds.
        store("UPDATE person SET department_code = ?, update_date = ? WHERE id = 2", "GV", time("2025-02-01 08:00:00"));
        store(INSERT_SURVEY, 21, time("2025-04-01 06:00:00"), 1, "from the server", "SYNC", time("2025-04-01 13:00:00"));

        prepareAndRun(program.newAction(ImportDataSynchroAtOnceAction.class));

        assertEquals("GV", program.sql("SELECT department_code FROM person WHERE id = 2"));
        assertEquals("from the server", program.sql("SELECT comments FROM observed_location WHERE id = 21"));
        // After the whole run the status goes back to NOT_STARTED.
        assertEquals(SynchroProgressionStatus.NOT_STARTED, synchro().getStatus());
    }

    @Test
    void exportReachesTheStoreAndTheUserTakesTheServersVersionOfARejectedRow() throws Exception {
        newProgram(true);
        // the store changed survey 32 after this program's copy; the last import was after that
        store(INSERT_SURVEY, 32, time("2025-05-02 06:00:00"), 1, "corrected at the office", "SYNC", time("2025-06-01 09:00:00"));
        // The saved import date is later than the store's change to survey 32, so the import
        // before export does not bring it; export then meets the store's newer row and asks the
        // question below.
        synchro().setImportDataUpdateDate(time("2025-07-01 00:00:00"));
        synchro().saveImportContext();
        program.sql(INSERT_SURVEY, 31, time("2025-05-01 06:00:00"), 1, "terminated", "READY_TO_SYNCHRONIZE", time("2025-05-01 13:00:00"));
        program.sql(INSERT_SURVEY, 32, time("2025-05-02 06:00:00"), 1, "old copy", "READY_TO_SYNCHRONIZE", time("2025-05-02 13:00:00"));
        // No id here: the local database generates one, and the landing belongs to survey 31.
        program.sql("INSERT INTO landing (observed_location_id, vessel_code, synchronization_status) VALUES (31, '912345', 'READY_TO_SYNCHRONIZE')");

        // the BAD_UPDATE_DATE question: No takes the server's version
        ProgramTestSupport.answerNextQuestion(JOptionPane.NO_OPTION);
        prepareAndRun(program.newAction(ExportSynchroAction.class));

        // Survey 31 and its landing reach the store and become SYNC locally, while survey 32 shows
        // the store's text on both sides after the No answer.
        assertEquals("terminated", store("SELECT comments FROM observed_location WHERE id = 31"));
        assertEquals(1L, ((Number) store("SELECT COUNT(*) FROM landing WHERE observed_location_id = 31")).longValue());
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 31"));
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM landing WHERE observed_location_id = 31"));
        assertEquals("corrected at the office", program.sql("SELECT comments FROM observed_location WHERE id = 32"));
        assertEquals("corrected at the office", store("SELECT comments FROM observed_location WHERE id = 32"));
    }

    @Test
    void exportAfterKeepingTheLocalVersionAtTheImportStepPutsItOnTheStore() throws Exception {
        newProgram(true);
        program.startUser();
        // since the last import the store changed survey 61, edited and terminated here before,
        // and its landing 71, not edited here
        store(INSERT_SURVEY, 61, time("2025-05-01 06:00:00"), 1, "edited elsewhere", "SYNC", time("2025-06-02 09:00:00"));
        store(INSERT_LANDING, 71, 61, true, "SYNC", time("2025-06-02 09:00:00"));
        // The saved import date is before the store's changes, so the import step meets both the
        // locally edited survey 61 and the landing 71, which is unchanged locally.
        synchro().setImportDataUpdateDate(time("2025-05-15 00:00:00"));
        synchro().saveImportContext();
        program.sql(INSERT_SURVEY, 61, time("2025-05-01 06:00:00"), 1, "edited here", "READY_TO_SYNCHRONIZE", time("2025-06-01 13:00:00"));
        program.sql(INSERT_LANDING, 71, 61, false, "SYNC", time("2025-05-01 13:00:00"));

        // the import step asks about the survey only: Yes keeps this version
        program.answers.add(JOptionPane.YES_OPTION);
        prepareAndRun(program.newAction(ExportSynchroAction.class));

        // Exactly one message, about survey 61: the landing, still SYNC locally, takes the store's
        // version without a question.
        assertEquals(1, program.messages.size(), program.messages.toString());
        assertTrue(program.messages.get(0).contains("observed_location #61") && !program.messages.get(0).contains("landing"));
        assertEquals("edited here", store("SELECT comments FROM observed_location WHERE id = 61"));
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 61"));
        // has_refused_observation is true, as the store had it, and the store's landing keeps its
        // update date, so the export did not send the landing back.
        assertEquals(true, program.sql("SELECT has_refused_observation FROM landing WHERE id = 71"));
        assertEquals(time("2025-06-02 09:00:00"), store("SELECT update_date FROM landing WHERE id = 71"));
    }

    @Test
    void newRowsOfTwoLocalDatabasesEachReachTheStoreAndStayMatched() throws Exception {
        newProgram(true);
        // exported before by the same user from another local database
        store(INSERT_SURVEY, 1, time("2025-05-01 06:00:00"), 1, "other database", "SYNC", time("2025-05-01 13:00:00"));
        // No id: the local database assigns one, which can equal the store's id 1 that another
        // database already exported.
        program.sql("INSERT INTO observed_location (survey_type, recorder_person_id, comments, synchronization_status, update_date)"
                + " VALUES ('OBSERVATION', 1, 'this database', 'READY_TO_SYNCHRONIZE', ?)", time("2025-05-02 13:00:00"));
        Object localId = program.sql("SELECT id FROM observed_location WHERE comments = 'this database'");
        program.sql("INSERT INTO landing (observed_location_id, vessel_code, synchronization_status) VALUES (?, '912345', 'READY_TO_SYNCHRONIZE')", localId);

        prepareAndRun(program.newAction(ExportSynchroAction.class));

        // The store's row 1 is untouched, so the new local row did not overwrite it.
        assertEquals("other database", store("SELECT comments FROM observed_location WHERE id = 1"));
        // Read again after the export, since the id both sides share is the one to compare, and
        // the landing must point to it on both sides.
        Object id = program.sql("SELECT id FROM observed_location WHERE comments = 'this database'");
        assertEquals("this database", store("SELECT comments FROM observed_location WHERE id = ?", id));
        assertEquals(id, store("SELECT observed_location_id FROM landing WHERE vessel_code = '912345'"));
        assertEquals(id, program.sql("SELECT observed_location_id FROM landing WHERE vessel_code = '912345'"));
        // matched afterwards: an edit updates the store's row, an import duplicates nothing
        program.sql("UPDATE observed_location SET comments = 'edited', synchronization_status = 'READY_TO_SYNCHRONIZE', update_date = ? WHERE id = ?",
                time("2025-05-03 13:00:00"), id);
        prepareAndRun(program.newAction(ExportSynchroAction.class));
        // Clearing the saved import date makes the next import consider all rows, so the counts of
        // 2 on both sides show that nothing was duplicated.
        synchro().setImportDataUpdateDate(null);
        synchro().saveImportContext();
        prepareAndRun(program.newAction(ImportDataSynchroAtOnceAction.class));
        assertEquals("edited", store("SELECT comments FROM observed_location WHERE id = ?", id));
        assertEquals(2L, ((Number) store("SELECT COUNT(*) FROM observed_location")).longValue());
        assertEquals(2L, ((Number) program.sql("SELECT COUNT(*) FROM observed_location")).longValue());
    }

    @Test
    void directModeImportsFromAndExportsToTheStoreOverJdbc() throws Exception {
        // false selects direct mode, where the actions reach the store over the JDBC settings
        // given in newProgram.
        newProgram(false);
        store(INSERT_SURVEY, 41, time("2025-04-01 06:00:00"), 1, "in the store", "SYNC", time("2025-04-01 13:00:00"));
        program.sql(INSERT_SURVEY, 42, time("2025-04-02 06:00:00"), 1, "terminated here", "READY_TO_SYNCHRONIZE", time("2025-04-02 13:00:00"));

        // Import runs before export, so survey 41 arrives and survey 42 leaves in the same test.
        prepareAndRun(program.newAction(ImportDataSynchroAtOnceAction.class));
        prepareAndRun(program.newAction(ExportSynchroAction.class));

        assertEquals("in the store", program.sql("SELECT comments FROM observed_location WHERE id = 41"));
        assertEquals("terminated here", store("SELECT comments FROM observed_location WHERE id = 42"));
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 42"));
    }

    @Test
    void serverStoppedThenTheRunStartsAgain() throws Exception {
        newProgram(true);
        store(INSERT_SURVEY, 51, time("2025-04-01 06:00:00"), 1, "waiting on the server", "SYNC", time("2025-04-01 13:00:00"));
        // Kept so the restarted server listens on the URL the program was configured with.
        int port = server.getPort();
        server.stop();

        // the warning that the server cannot be reached, not a failure
        ProgramTestSupport.answerNextQuestion(JOptionPane.OK_OPTION);
        prepareAndRun(program.newAction(ImportDataSynchroAtOnceAction.class));
        // The failed run leaves the status not running, so another run may start.
        assertFalse(synchro().isRunningStatus());
        // Null because the query finds no row: survey 51 was not imported.
        assertNull(program.sql("SELECT comments FROM observed_location WHERE id = 51"));

        server = new StandInServer(port, dir.resolve("server").toFile(), new File(StandInServer.DEFAULT_REFERENTIAL));
        server.start();
        prepareAndRun(program.newAction(ImportDataSynchroAtOnceAction.class));
        assertEquals("waiting on the server", program.sql("SELECT comments FROM observed_location WHERE id = 51"));
    }
}
