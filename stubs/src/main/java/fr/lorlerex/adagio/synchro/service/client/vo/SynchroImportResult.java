/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service.client.vo;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an import into the local database produced: the server dates up to which the referential
 * and the data are now synchronized (null for a kind that was not imported).
 */
public class SynchroImportResult {

    private Date referentialSynchronizationDate;

    private Date dataSynchronizationDate;

    /** Number of rows written into the local database, by table name. */
    private final Map<String, Integer> rowCounts = new LinkedHashMap<>();

    public Date getReferentialSynchronizationDate() {
        return referentialSynchronizationDate;
    }

    public void setReferentialSynchronizationDate(Date referentialSynchronizationDate) {
        this.referentialSynchronizationDate = referentialSynchronizationDate;
    }

    public Date getDataSynchronizationDate() {
        return dataSynchronizationDate;
    }

    public void setDataSynchronizationDate(Date dataSynchronizationDate) {
        this.dataSynchronizationDate = dataSynchronizationDate;
    }

    public Map<String, Integer> getRowCounts() {
        return rowCounts;
    }
}
