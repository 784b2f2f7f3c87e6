/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service;

import fr.lorlerex.adagio.synchro.config.SynchroDatabaseConfiguration;

/**
 * State of one synchronization: the source and target databases and the result being built.
 */
public class SynchroContext {

    private final SynchroDatabaseConfiguration source = new SynchroDatabaseConfiguration();

    private final SynchroDatabaseConfiguration target = new SynchroDatabaseConfiguration();

    private final SynchroResult result = new SynchroResult();

    /** The database rows are read from. */
    public SynchroDatabaseConfiguration getSource() {
        return source;
    }

    /** The database rows are written to. */
    public SynchroDatabaseConfiguration getTarget() {
        return target;
    }

    public SynchroResult getResult() {
        return result;
    }
}
