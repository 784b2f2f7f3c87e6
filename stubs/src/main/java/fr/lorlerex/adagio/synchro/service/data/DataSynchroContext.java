/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service.data;

import java.sql.Timestamp;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import fr.lorlerex.adagio.synchro.service.SynchroContext;

/**
 * Context of a data (not referential) synchronization: whose data, and changed since when.
 */
public class DataSynchroContext extends SynchroContext {

    /** Person whose data are synchronized. */
    private int userId;

    /** Only rows changed after this date are synchronized; null for all rows. */
    private Timestamp lastSynchronizationDate;

    /** Keys (by table name) of the data rows the synchronization sent, to mark once it succeeded. */
    private final Multimap<String, String> exportedRows = LinkedHashMultimap.create();

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Timestamp getLastSynchronizationDate() {
        return lastSynchronizationDate;
    }

    public void setLastSynchronizationDate(Timestamp lastSynchronizationDate) {
        this.lastSynchronizationDate = lastSynchronizationDate;
    }

    public Multimap<String, String> getExportedRows() {
        return exportedRows;
    }
}
