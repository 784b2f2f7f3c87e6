/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.service.data.synchro;

import java.sql.Timestamp;
import java.util.Properties;

import fr.lorlerex.adagio.synchro.service.SynchroContext;
import fr.lorlerex.adagio.synchro.service.SynchroResult;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;

/**
 * Copies data rows between two databases. Failures are reported through the context's result
 * ({@link SynchroResult#isSuccess()}, {@link SynchroResult#getError()}), not thrown.
 */
public interface DataSynchroService {

    /**
     * A new context reading from the given database. The caller sets the target's properties.
     *
     * @param sourceConnectionProperties JDBC properties of the source database
     * @param direction                  direction of the copy
     * @param userId                     person whose data are synchronized
     * @param lastSynchronizationDate    only rows changed after it are copied; null for all
     */
    DataSynchroContext createSynchroContext(Properties sourceConnectionProperties, DataSynchroDirection direction,
                                            int userId, Timestamp lastSynchronizationDate);

    /** Checks both databases and counts the rows to copy. */
    void prepare(DataSynchroContext context);

    /** Copies the rows from the source to the target. */
    void synchronize(DataSynchroContext context);

    /**
     * Applies the server's result of an export to the source (local) database, treating the rows
     * the server rejected for a newer update date as the strategy says.
     */
    void finish(SynchroContext context, SynchroResult serverResult, RejectedRowStrategy rejectedRowStrategy);
}
