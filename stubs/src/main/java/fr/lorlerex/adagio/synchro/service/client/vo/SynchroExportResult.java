/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service.client.vo;

import java.io.File;

import fr.lorlerex.adagio.synchro.service.SynchroResult;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroContext;

/**
 * What a client-side data export produced: its result, its context (kept to apply the server's
 * answer later) and, for an export to a temporary database, that database's directory.
 */
public class SynchroExportResult {

    private SynchroResult dataResult;

    private DataSynchroContext dataContext;

    private File tempDbExportDirectory;

    public SynchroResult getDataResult() {
        return dataResult;
    }

    public void setDataResult(SynchroResult dataResult) {
        this.dataResult = dataResult;
    }

    public DataSynchroContext getDataContext() {
        return dataContext;
    }

    public void setDataContext(DataSynchroContext dataContext) {
        this.dataContext = dataContext;
    }

    /** Directory of the temporary database the data were exported to, or null. */
    public File getTempDbExportDirectory() {
        return tempDbExportDirectory;
    }

    public void setTempDbExportDirectory(File tempDbExportDirectory) {
        this.tempDbExportDirectory = tempDbExportDirectory;
    }
}
