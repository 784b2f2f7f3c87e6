/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.service.data.synchro;

/**
 * Direction of a data synchronization between two databases.
 */
public enum DataSynchroDirection {
    /** From the local database to a temporary database that is then sent to the server. */
    EXPORT_LOCAL2TEMP
}
