/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.vo.synchro;

/**
 * State of a synchronization job. Sent over the wire and stored by its {@link #name()}.
 */
public enum SynchroProgressionStatus {
    NOT_STARTED,
    RUNNING,
    SUCCESS,
    FAILED,
    STOPPED
}
