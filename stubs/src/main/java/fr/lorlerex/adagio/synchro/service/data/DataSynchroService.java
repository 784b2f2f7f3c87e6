/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service.data;

/**
 * Data synchronization service. Only its {@link RejectedRowStrategy} is used here.
 */
public interface DataSynchroService {

    /** What to do with local rows the server rejected because it holds a newer version. */
    enum RejectedRowStrategy {
        /** Leave the local rows as they are (they stay to be exported). */
        DO_NOTHING,
        /** Keep the local version: it will overwrite the server's at the next export. */
        KEEP_LOCAL,
        /** Take the server's version of the rows. */
        UPDATE
    }
}
