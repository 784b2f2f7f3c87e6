package fr.lorlerex.allegro.obsdeb.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The last ids the context keeps per survey type: saved in the configuration, forgotten when
 * the open database does not hold them, all forgotten for a new database.
 */
class ObsdebUIContextTest {

    @TempDir
    Path dir;

    ProgramTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    @Test
    void lastIdsAreSavedAndForgottenWhenTheDatabaseLacksThem() throws Exception {
        program = ProgramTestSupport.newProgram(dir);
        program.createDb();
        program.context.openPersistenceService(false);
        program.sql("INSERT INTO observed_location (survey_type) VALUES (?)", "OBSERVATION");
        Integer observationId = (Integer) program.sql("SELECT MAX(id) FROM observed_location");
        program.context.setLastObservationId(observationId);
        // an id of the wrong survey type
        program.context.setLastPhoneSurveyId(observationId);

        program.context.checkDbContext();
        assertEquals(observationId, program.context.getLastObservationId());
        assertNull(program.context.getLastPhoneSurveyId());
        ObsdebConfiguration reread = new ObsdebConfiguration("obsdeb.config", "--option", "obsdeb.data.directory", dir.toString());
        assertEquals(observationId, reread.getLastObservationId());

        program.context.clearLastIds();
        assertNull(program.context.getLastObservationId());
    }
}
