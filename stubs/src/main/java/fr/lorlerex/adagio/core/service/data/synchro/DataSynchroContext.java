/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.service.data.synchro;

/**
 * Context of a data synchronization made by {@link DataSynchroService}: the generic data context
 * plus its direction.
 */
public class DataSynchroContext extends fr.lorlerex.adagio.synchro.service.data.DataSynchroContext {

    private DataSynchroDirection direction;

    public DataSynchroDirection getDirection() {
        return direction;
    }

    public void setDirection(DataSynchroDirection direction) {
        this.direction = direction;
    }
}
