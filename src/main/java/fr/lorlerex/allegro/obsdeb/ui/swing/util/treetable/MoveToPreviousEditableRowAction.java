package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.awt.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To go to the same column of the previous row whose cell is editable in the target tree table of
 * this action. Nothing moves when no row above has that cell editable.
 */
public class MoveToPreviousEditableRowAction<H extends AbstractObsdebTreeTableHelper> extends AbstractSelectTreeTableAction<H> {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(MoveToPreviousEditableRowAction.class);

    /**
     * @param helper helper of the target tree table of this action
     */
    public MoveToPreviousEditableRowAction(H helper) {
        super(helper);
    }

    public static <H extends AbstractObsdebTreeTableHelper> MoveToPreviousEditableRowAction<H> newAction(H helper) {
        return new MoveToPreviousEditableRowAction<H>(helper);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int currentRow = getSelectedRow();
        int currentColumn = getSelectedColumn();

        if (log.isDebugEnabled()) {
            log.debug("Move to previous editable row " + getCellCoordinate(currentRow, currentColumn));
        }
        if (currentRow < 0) {
            return;
        }
        if (currentColumn < 0) {
            currentColumn = getNextColumn(-1);
        }

        boolean canSelect = false;
        while (!canSelect && currentRow > 0) {
            currentRow--;
            if (isCellEditable(currentRow, currentColumn)) {
                canSelect = true;
            }
        }

        if (canSelect) {
            doSelectCell(currentRow, currentColumn);
        }
    }
}
