package fr.lorlerex.allegro.obsdeb.service.synchro;

import java.util.List;

/**
 * Asks the user whether an export may go on although some local rows raised a warning during the
 * checks made before the export ({@link SynchroClientService#checkNotExportableData}).
 */
public interface SynchroRowCheckResolver {

    /**
     * @param rowDescriptions the rows concerned, one readable line each
     * @return true to go on with the export, false to stop it
     */
    boolean canContinue(List<String> rowDescriptions);
}
