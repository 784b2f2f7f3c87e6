package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.awt.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To go to the same column of the next row whose cell is editable in the target tree table of
 * this action. Past the last row a new node is added when the helper creates new nodes (its first
 * navigable column is then selected); otherwise nothing moves.
 */
public class MoveToNextEditableRowAction<H extends AbstractObsdebTreeTableHelper> extends AbstractSelectTreeTableAction<H> {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(MoveToNextEditableRowAction.class);

    /**
     * @param helper helper of the target tree table of this action
     */
    public MoveToNextEditableRowAction(H helper) {
        super(helper);
    }

    public static <H extends AbstractObsdebTreeTableHelper> MoveToNextEditableRowAction<H> newAction(H helper) {
        return new MoveToNextEditableRowAction<H>(helper);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int currentRow = getSelectedRow();
        int currentColumn = getSelectedColumn();

        if (log.isDebugEnabled()) {
            log.debug("Move to next editable row " + getCellCoordinate(currentRow, currentColumn));
        }
        if (currentColumn < 0) {
            currentColumn = getNextColumn(-1);
        }

        int rowCount = getRowCount();
        boolean canSelect = false;
        while (!canSelect) {
            currentRow++;
            if (currentRow >= rowCount) {
                if (isCreateNewRow()) {
                    // a new node, selected on its first navigable column
                    addNewNode();
                    currentRow = getRowCount() - 1;
                    currentColumn = getNextColumn(-1);
                    canSelect = true;
                }
                break;
            }
            if (isCellEditable(currentRow, currentColumn)) {
                canSelect = true;
            }
        }

        if (canSelect) {
            doSelectCell(currentRow, currentColumn);
        }
    }
}
