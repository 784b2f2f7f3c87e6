/*
 * Checks how SynchroClientService.finishExportDataToLocalDb applies a server's export result to
 * the local database. Three observed locations are stored as ready to synchronize and recorded as
 * exported; the server's result rejects row 1 for a bad update date and row 2 for a duplicate key,
 * and accepts row 3. A resolver stands in for the user: it records each status and text it is
 * given and always answers KEEP_LOCAL. The assertions then check the order of what was shown, the
 * final status of each row, and the update date of the row kept.
 */
package fr.lorlerex.allegro.obsdeb.service.synchro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.adagio.synchro.service.client.SynchroRejectedRowResolver;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroContext;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's result of an export applied to the local database. */
class SynchroClientServiceTest {

    @TempDir
    Path dir;

    /**
     * Assigned inside the test rather than before it, and closed after it.
     */
    ProgramTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    @Test
    void rejectedRowsAreShownAndKeptLocallyWhenTheUserSaysSo() throws Exception {
        // The database is created with the program's schema while closed, then opened, before any
        // row is inserted.
        program = ProgramTestSupport.newProgram(dir);
        program.createDb();
        program.context.openPersistenceService(false);
        for (int id = 1; id <= 3; id++) {
            // Each row gets the same update date, older than the date the server sends back for
            // row 1.
            program.sql("INSERT INTO observed_location (id, survey_type, synchronization_status, update_date) "
                    + "VALUES (?, 'OBSERVATION', 'READY_TO_SYNCHRONIZE', ?)", id, Timestamp.valueOf("2025-05-01 13:00:00"));
        }
        DataSynchroContext context = new DataSynchroContext();
        // All three ids are recorded as exported, so any row the server does not reject counts as
        // accepted.
        context.getExportedRows().putAll("OBSERVED_LOCATION", List.of("1", "2", "3"));
        SynchroResult serverResult = new SynchroResult();
        // One rejected row per line, fields separated by ';': the id, the status and, for
        // BAD_UPDATE_DATE, the server's own update date.
        serverResult.getRejectedRows().put("observed_location", "1;BAD_UPDATE_DATE;2025-06-01 09:00:00.0\n2;DUPLICATE_KEY");
        List<String> shown = new ArrayList<>();
        // Both callbacks record "status: text" for the status asked, so every message and every
        // question shows up in the list.
        SynchroRejectedRowResolver resolver = new SynchroRejectedRowResolver() {
            @Override
            public void showRejectMessage(Map<RejectedRowStatus, String> rows, RejectedRowStatus status, boolean failMessage) {
                shown.add(status + ": " + rows.get(status));
            }

            @Override
            public RejectedRowStrategy getStrategy(Map<RejectedRowStatus, String> rows, RejectedRowStatus status) {
                shown.add(status + ": " + rows.get(status));
                return RejectedRowStrategy.KEEP_LOCAL;
            }
        };

        // The call must report success even though two rows were rejected.
        assertTrue(new SynchroClientService().finishExportDataToLocalDb(1, null, context, serverResult, resolver, false, false));

        assertEquals(2, shown.size());
        // DUPLICATE_KEY comes first although the server lists it second, so the order is set by
        // the service, not by the server's text.
        assertTrue(shown.get(0).startsWith("DUPLICATE_KEY: observed_location #2"), shown.get(0));
        // The text of a rejected row starts with the table and "#id", and for a bad update date it
        // also carries the server's date.
        assertTrue(shown.get(1).startsWith("BAD_UPDATE_DATE: observed_location #1") && shown.get(1).contains("2025-06-01 09:00:00.0"), shown.get(1));
        // Row 3 was not rejected, so it is now marked as synchronized.
        assertEquals("SYNC", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 3"));
        // The duplicate row stays ready, to be sent again.
        assertEquals("READY_TO_SYNCHRONIZE", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 2"));
        // kept: still to export, and now newer than the server's copy
        assertEquals("READY_TO_SYNCHRONIZE", program.sql("SELECT synchronization_status FROM observed_location WHERE id = 1"));
        // The kept row's update date must now be later than the server's, as the comment above
        // says.
        assertTrue(((Timestamp) program.sql("SELECT update_date FROM observed_location WHERE id = 1"))
                .after(Timestamp.valueOf("2025-06-01 09:00:00")));
        // Keeping the local rows must record no source-missing revert.
        assertTrue(context.getResult().getSourceMissingReverts().isEmpty());
    }
}
