/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.vo.synchro;

import java.io.Serializable;

import com.google.common.collect.Multimap;

/**
 * The import request sent to the synchronization server (and returned by its check): what to
 * import (referential, data) and from when. Dates are text in the form
 * {@code "yyyy-MM-dd HH:mm:ss"}. Plain bean, filled and written by Gson through its fields.
 * <p>
 * {@code isReferential()/setReferential()} and {@code isData()/setData()} are the older names of
 * {@code withReferential}/{@code withData}; both read and write the same flags.
 */
public class SynchroImportContextVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean withReferential;

    private boolean withData;

    /** Date of the last referential import (server time). */
    private String referentialUpdateDate;

    /** Date of the last data import (server time). */
    private String dataUpdateDate;

    /** Start of the period of data to import, or null. */
    private String dataStartDate;

    /** End of the period of data to import, or null. */
    private String dataEndDate;

    /** When set, only these data rows are imported: primary keys by table name. */
    private Multimap<String, String> dataPkIncludes;

    /** When true, imported data rows replace rows edited locally. */
    private boolean dataForceEditedRowOverride;

    public boolean isWithReferential() {
        return withReferential;
    }

    public void setWithReferential(boolean withReferential) {
        this.withReferential = withReferential;
    }

    public boolean isWithData() {
        return withData;
    }

    public void setWithData(boolean withData) {
        this.withData = withData;
    }

    public boolean isReferential() {
        return withReferential;
    }

    public void setReferential(boolean referential) {
        this.withReferential = referential;
    }

    public boolean isData() {
        return withData;
    }

    public void setData(boolean data) {
        this.withData = data;
    }

    public String getReferentialUpdateDate() {
        return referentialUpdateDate;
    }

    public void setReferentialUpdateDate(String referentialUpdateDate) {
        this.referentialUpdateDate = referentialUpdateDate;
    }

    public String getDataUpdateDate() {
        return dataUpdateDate;
    }

    public void setDataUpdateDate(String dataUpdateDate) {
        this.dataUpdateDate = dataUpdateDate;
    }

    public String getDataStartDate() {
        return dataStartDate;
    }

    public void setDataStartDate(String dataStartDate) {
        this.dataStartDate = dataStartDate;
    }

    public String getDataEndDate() {
        return dataEndDate;
    }

    public void setDataEndDate(String dataEndDate) {
        this.dataEndDate = dataEndDate;
    }

    public Multimap<String, String> getDataPkIncludes() {
        return dataPkIncludes;
    }

    public void setDataPkIncludes(Multimap<String, String> dataPkIncludes) {
        this.dataPkIncludes = dataPkIncludes;
    }

    public boolean isDataForceEditedRowOverride() {
        return dataForceEditedRowOverride;
    }

    public void setDataForceEditedRowOverride(boolean dataForceEditedRowOverride) {
        this.dataForceEditedRowOverride = dataForceEditedRowOverride;
    }
}
