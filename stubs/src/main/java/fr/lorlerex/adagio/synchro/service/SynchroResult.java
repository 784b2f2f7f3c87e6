/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

/**
 * Outcome of a synchronization. It is read from the server's JSON result file with Gson, so only
 * the rejected rows and the treated count are plain fields; the error, the progression model and
 * the rows to revert exist on the local side only (transient).
 */
public class SynchroResult {

    /** Why the server refused a row. */
    public enum RejectedRowStatus {
        /** The row was changed on the server after the local copy was taken. */
        BAD_UPDATE_DATE,
        /** The row would duplicate a unique key on the server. */
        DUPLICATE_KEY,
        /** The row is locked on the server. */
        LOCKED
    }

    /**
     * Rejected rows by table name. Each value holds one line per row, lines separated by '\n',
     * each line being {@code id;STATUS} or, for {@link RejectedRowStatus#BAD_UPDATE_DATE},
     * {@code id;BAD_UPDATE_DATE;<server update date as yyyy-mm-dd hh:mm:ss[.f]>}.
     */
    private Map<String, String> rejectedRows = new LinkedHashMap<>();

    /** Number of rows treated. */
    private int totalTreated;

    /** The failure, or null while the synchronization succeeds. */
    private transient Throwable error;

    private transient SynchroProgressionModel progressionModel = new SynchroProgressionModel();

    /** Primary keys (by table name) of rows missing on the server that must be re-imported locally. */
    private transient Multimap<String, String> sourceMissingReverts = LinkedHashMultimap.create();

    /** True as long as no error was set. */
    public boolean isSuccess() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public SynchroProgressionModel getProgressionModel() {
        return progressionModel;
    }

    public Map<String, String> getRejectedRows() {
        return rejectedRows;
    }

    public void setRejectedRows(Map<String, String> rejectedRows) {
        this.rejectedRows = rejectedRows;
    }

    public int getTotalTreated() {
        return totalTreated;
    }

    public void setTotalTreated(int totalTreated) {
        this.totalTreated = totalTreated;
    }

    public Multimap<String, String> getSourceMissingReverts() {
        return sourceMissingReverts;
    }
}
