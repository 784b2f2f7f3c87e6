/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.synchro.service.client;

import java.util.Map;

import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;

/**
 * Callback through which the synchronization services let the user deal with rows the server
 * rejected. The program implements it with dialogs.
 */
public interface SynchroRejectedRowResolver {

    /**
     * Shows the rows rejected for one reason.
     *
     * @param rejectedRows description of the rejected rows (one line per row) by reason
     * @param status       the reason whose rows are shown
     * @param failMessage  true when the synchronization failed on the server
     */
    void showRejectMessage(Map<RejectedRowStatus, String> rejectedRows, RejectedRowStatus status, boolean failMessage);

    /**
     * Asks what to do with the rows rejected for one reason (e.g. BAD_UPDATE_DATE).
     *
     * @param rejectedRows description of the rejected rows (one line per row) by reason
     * @param status       the reason whose rows are concerned
     * @return the user's choice; {@link RejectedRowStrategy#DO_NOTHING} if cancelled
     */
    RejectedRowStrategy getStrategy(Map<RejectedRowStatus, String> rejectedRows, RejectedRowStatus status);
}
