/*
 * Stand-in for the maker's common synchronization library (fr.lorlerex.common.synchro.*),
 * which no registry serves here. Written from the calls the program makes; only those members.
 */
package fr.lorlerex.common.synchro.service;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

/**
 * The server's result of a data export, read from JSON (through the Adagio GsonUtils builder,
 * which handles the multimap): the rows it rejected and the rows it could not find.
 */
public class SynchroResult {

    /**
     * Rejected rows by table name: one line per row, lines separated by '\n', each line
     * {@code id;STATUS} or {@code id;BAD_UPDATE_DATE;<server update date>} (STATUS being a
     * {@code fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus} name).
     */
    private Map<String, String> rejectedRows = new LinkedHashMap<>();

    /** Primary keys (by table name) of exported rows the server does not have any more. */
    private Multimap<String, String> sourceMissingReverts = LinkedHashMultimap.create();

    /** Keys the server gave to new exported rows: by table name, exported key to the server's key. */
    private Map<String, Map<String, String>> newKeys = new LinkedHashMap<>();

    /** Number of rows the server treated. */
    private int totalTreated;

    public Map<String, String> getRejectedRows() {
        return rejectedRows;
    }

    public void setRejectedRows(Map<String, String> rejectedRows) {
        this.rejectedRows = rejectedRows;
    }

    public Multimap<String, String> getSourceMissingReverts() {
        return sourceMissingReverts;
    }

    public void setSourceMissingReverts(Multimap<String, String> sourceMissingReverts) {
        this.sourceMissingReverts = sourceMissingReverts;
    }

    public Map<String, Map<String, String>> getNewKeys() {
        return newKeys;
    }

    public int getTotalTreated() {
        return totalTreated;
    }

    public void setTotalTreated(int totalTreated) {
        this.totalTreated = totalTreated;
    }
}
