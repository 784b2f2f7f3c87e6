/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.vo.synchro;

import java.io.Serializable;

/**
 * The export request sent to the synchronization server: the name of the uploaded archive and
 * the date of the last data export (text, {@code "yyyy-MM-dd HH:mm:ss"}). Plain bean for Gson.
 */
public class SynchroExportContextVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the uploaded archive of the temporary export database. */
    private String fileName;

    /** Date of the last data export, or null. */
    private String dataUpdateDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDataUpdateDate() {
        return dataUpdateDate;
    }

    public void setDataUpdateDate(String dataUpdateDate) {
        this.dataUpdateDate = dataUpdateDate;
    }
}
