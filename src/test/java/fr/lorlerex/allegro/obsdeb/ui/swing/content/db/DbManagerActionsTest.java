/*
 * Runs the database screen's actions (install, export and import, open, compact, close) through
 * ProgramTestSupport, each test on its own data directory under the JUnit temporary directory.
 * programWithDb prepares a signed-in program whose database carries a chosen version string, which
 * the open tests use to set up a database of version 9.0 and one of 0.9. Questions an action asks
 * are answered ahead with answerNextQuestion. After each test the current program is closed; the
 * reimport test closes its first program itself before building the second.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceServiceHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.StartAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.action.ApplicationActionException;

import standin.server.StandInServer;

/**
 * The commands of the database screen, run as the program runs them (the questions they ask
 * answered by the test).
 */
class DbManagerActionsTest {

    @TempDir
    Path dir;

    /**
     * Holds the current program; close after each test shuts whichever one is set last.
     */
    ProgramTestSupport program;

    @AfterEach
    void close() {
        if (program != null) {
            program.close();
        }
    }

    /** A program on a new database of the version, signed in, with its main window; the database is closed. */
    private ProgramTestSupport programWithDb(Path data, String version) throws Exception {
        // The order matters: the database is created, its version rewritten while the persistence
        // service is open, then closed so the action under test opens it itself, and the user is
        // signed in last.
        ProgramTestSupport p = ProgramTestSupport.newProgram(data);
        p.createDb();
        p.newMainUI();
        p.context.openPersistenceService(false);
        // The version string becomes what the open tests compare with the program's version: 9.0
        // and 0.9 below.
        p.sql("UPDATE db_version SET version = ?", version);
        p.context.closePersistenceService();
        p.signIn();
        return p;
    }

    @Test
    void installsTheDatabaseOfTheStandInServer() throws Exception {
        // Port 0 commonly asks the system for a free port; the program's server URL below is built
        // from server.getPort().
        System.setProperty(StandInServer.JDBC_PORT_PROPERTY, "0");
        StandInServer server = new StandInServer(0, dir.resolve("server").toFile(), new File(StandInServer.DEFAULT_REFERENTIAL));
        server.start();
        // The finally block stops the server even if the install fails; the checks after it only
        // read the local database.
        try {
            program = ProgramTestSupport.newProgram(dir.resolve("data"),
                    "obsdeb.server.url", "http://localhost:" + server.getPort());
            program.newMainUI();
            program.signIn();
            InstallDbAction install = program.newAction(InstallDbAction.class);
            // prepareAction must accept before run is called, as when the program runs the action.
            assertTrue(install.prepareAction());
            program.run(install);
        } finally {
            server.stop();
        }
        assertTrue(program.context.isDbLoaded());
        assertEquals(ObsdebScreen.HOME, program.context.getScreen());
        // the referential data set came with it
        assertTrue(((Number) program.sql("SELECT COUNT(*) FROM person")).intValue() > 0);
    }

    @Test
    void reimportOfAnExportGivesBackTheSameRows() throws Exception {
        program = programWithDb(dir.resolve("one"), "1.0");
        program.context.openPersistenceService(false);
        // Two rows with distinct comments, so the import can be checked row by row.
        program.sql("INSERT INTO observed_location (survey_type, comments) VALUES (?, ?)", "OBSERVATION", "first");
        program.sql("INSERT INTO observed_location (survey_type, comments) VALUES (?, ?)", "PHONE_SURVEY", "second");
        File zip = dir.resolve("export.zip").toFile();
        ExportDbAction export = program.newAction(ExportDbAction.class);
        export.setFile(zip);
        program.run(export);
        // The first program is closed before a second one starts on another directory.
        program.close();

        // a new data directory whose start-action file names the import, as after exit code 89
        program = ProgramTestSupport.newProgram(dir.resolve("two"));
        program.newMainUI();
        program.signIn();
        // The file holds the action class name, a colon, then the archive's absolute path.
        Files.writeString(program.config.getStartActionFile().toPath(),
                ImportDbAction.class.getName() + ":" + zip.getAbsolutePath(), StandardCharsets.UTF_8);
        program.run(program.newAction(StartAction.class));

        assertTrue(program.context.isDbLoaded());
        // StartAction deletes the file once it has run the import.
        assertFalse(program.config.getStartActionFile().exists());
        assertEquals(ObsdebScreen.HOME, program.context.getScreen());
        // Both exported rows come back, with their comments.
        assertEquals(2L, ((Number) program.sql("SELECT COUNT(*) FROM observed_location")).longValue());
        assertEquals("second", program.sql("SELECT comments FROM observed_location WHERE survey_type = ?", "PHONE_SURVEY"));
    }

    @Test
    void refusesAFileThatIsNotADatabaseArchive() throws Exception {
        program = ProgramTestSupport.newProgram(dir.resolve("data"));
        program.newMainUI();
        File zip = dir.resolve("notes.zip").toFile();
        // An archive holding only notes.txt, which the import must refuse.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        ImportDbAction importDb = program.newAction(ImportDbAction.class);
        importDb.setImportFile(zip);

        ApplicationActionException error = assertThrows(ApplicationActionException.class, () -> program.run(importDb));
        assertInstanceOf(ObsdebBusinessException.class, error.getCause());
        // The business error names the file, and afterwards no database exists.
        assertEquals(I18n.t("obsdeb.persistence.error.notDbArchive", "notes.zip"), error.getCause().getMessage());
        assertFalse(PersistenceServiceHelper.isDbExist());
    }

    @Test
    void closesOpensAndCompactsTheDatabase() throws Exception {
        program = programWithDb(dir, "1.0");
        program.run(program.newAction(OpenDbAction.class));
        assertTrue(program.context.isDbLoaded());
        assertEquals(ObsdebScreen.HOME, program.context.getScreen());

        // Compacting leaves the database loaded.
        program.run(program.newAction(CompactDbAction.class));
        assertTrue(program.context.isDbLoaded());

        program.run(program.newAction(CloseDbAction.class));
        assertFalse(program.context.isDbLoaded());
        // Closing unloads the database but keeps it on disk.
        assertTrue(program.context.isDbExist());
    }

    @Test
    void refusesToOpenANewerDatabaseWhenTheUserDeclines() throws Exception {
        program = programWithDb(dir, "9.0");
        OpenDbAction open = program.newAction(OpenDbAction.class);
        open.setImportAction(true);
        // Cancelling the question asked on opening a 9.0 database.
        ProgramTestSupport.answerNextQuestion(JOptionPane.CANCEL_OPTION);
        program.run(open);

        assertFalse(program.context.isDbLoaded());
        program.context.openPersistenceService(false);
        // The database stays unloaded with its version still 9.0, read back by opening the
        // persistence service directly.
        assertEquals("9.0", program.context.getPersistenceService().getDbVersion().toString());
    }

    @Test
    void updatesAnOlderDatabaseToTheProgramVersion() throws Exception {
        program = programWithDb(dir, "0.9");
        OpenDbAction open = program.newAction(OpenDbAction.class);
        open.setImportAction(true);
        // Accepting the question on opening a 0.9 database.
        ProgramTestSupport.answerNextQuestion(JOptionPane.OK_OPTION);
        program.run(open);

        assertTrue(program.context.isDbLoaded());
        // The opened database now has the program's own database version.
        assertEquals(program.context.getPersistenceService().getApplicationDbVersion(),
                program.context.getPersistenceService().getDbVersion());
    }
}
