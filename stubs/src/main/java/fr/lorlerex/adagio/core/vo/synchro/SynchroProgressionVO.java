/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.vo.synchro;

import java.io.Serializable;

/**
 * The server's answer about a synchronization job: its id, its status (the name of a
 * {@link SynchroProgressionStatus}), its last message and its progress ({@code current} out of
 * {@code total}). Plain bean for Gson.
 */
public class SynchroProgressionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jobId;

    private String status;

    private String message;

    private int current;

    private int total;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
