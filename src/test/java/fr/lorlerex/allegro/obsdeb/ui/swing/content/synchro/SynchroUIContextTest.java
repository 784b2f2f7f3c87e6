/*
 * Saves an import context, then reads it back in a new SynchroUIContext instance from the file in
 * the user's synchronization directory. The check covers flags, status and job id, and the data
 * period, which is widened to whole days. A reset then a save, followed by a third instance, shows
 * what a finished run keeps: only the referential update date survives.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;

import java.io.File;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import context kept in import.properties between runs and program starts. */
class SynchroUIContextTest {

    @TempDir
    Path dir;

    ProgramTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    @Test
    void importContextIsSavedAndReloaded() {
        program = ProgramTestSupport.newProgram(dir);
        // The program is signed in first; the file is then looked for in that user's
        // synchronization directory.
        program.signIn();
        SynchroUIContext saved = new SynchroUIContext(program.context);
        saved.setStatus(SynchroProgressionStatus.FAILED);
        saved.setImportReferential(true);
        saved.setImportData(true);
        // Unlike the data period, this time of day is kept as is and survives the reset below.
        saved.setImportReferentialUpdateDate(Timestamp.valueOf("2025-02-01 08:00:00"));
        saved.setImportDataStartDate(Timestamp.valueOf("2025-03-01 15:30:00"));
        saved.setImportDataEndDate(Timestamp.valueOf("2025-03-12 08:00:00"));
        saved.setImportJobId("job-1");
        saved.saveImportContext();

        SynchroUIContext reloaded = new SynchroUIContext(program.context);
        reloaded.loadImportContext();
        assertTrue(new File(program.context.getSynchronizationUserDirectory(), "import.properties").isFile());
        assertEquals(SynchroProgressionStatus.FAILED, reloaded.getStatus());
        assertTrue(reloaded.isImportReferential() && reloaded.isImportData());
        assertEquals("job-1", reloaded.getImportJobId());
        // the period covers whole days
        assertEquals("2025-03-01 00:00:00", reloaded.getSynchroImportContext().getDataStartDate());
        assertEquals("2025-03-12 23:59:59", reloaded.getSynchroImportContext().getDataEndDate());

        // the end of a run forgets what to import and the period, not the date of the last import
        reloaded.resetImportContext();
        reloaded.saveImportContext(true, true);
        SynchroUIContext next = new SynchroUIContext(program.context);
        next.loadImportContext();
        // FAILED was saved before, so the status also goes back to its starting value.
        assertEquals(SynchroProgressionStatus.NOT_STARTED, next.getStatus());
        assertFalse(next.isImportReferential() || next.isImportData());
        assertNull(next.getImportDataStartDate());
        assertNull(next.getImportJobId());
        assertEquals("2025-02-01 08:00:00", next.getSynchroImportContext().getReferentialUpdateDate());
    }
}
