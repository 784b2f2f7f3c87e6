/*
 * Saves exactly like its parent; only the table save it builds differs, and that table save
 * performs the move to the catches in its post-success step.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIHandler;

/**
 * Saves the effort tab, then goes on to the catches (through
 * {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAndContinueAction}).
 */
public class SaveEffortAndContinueAction extends SaveEffortAction {

    public SaveEffortAndContinueAction(EffortUIHandler handler) {
        super(handler);
    }

    /**
     * Called from the parent's doAction; the parent's postSuccessAction then finishes this same
     * action, which changes the tab.
     */
    @Override
    protected fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAction newTableSaveAction(
            EffortTableUIHandler tableHandler) {
        return new fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAndContinueAction(tableHandler);
    }
}
