package fr.lorlerex.allegro.obsdeb.service.synchro;

/**
 * Check resolver of {@link SynchroClientService#checkOldDirtyData}: it also gives the age, in
 * months, above which data still being edited raise the warning.
 */
public interface SynchroOldDirtyRowResolver extends SynchroRowCheckResolver {

    /** @return the age in months above which rows still being edited are listed */
    int getNbMonthOld();
}
