package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.awt.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * To go to the previous editable cell in the target tree table of this action, row after row
 * backwards (the hierarchical and check columns are skipped). Nothing moves when no editable cell
 * lies before the selected one.
 */
public class MoveToPreviousEditableCellAction<H extends AbstractObsdebTreeTableHelper> extends AbstractSelectTreeTableAction<H> {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(MoveToPreviousEditableCellAction.class);

    /**
     * @param helper helper of the target tree table of this action
     */
    public MoveToPreviousEditableCellAction(H helper) {
        super(helper);
    }

    public static <H extends AbstractObsdebTreeTableHelper> MoveToPreviousEditableCellAction<H> newAction(H helper) {
        return new MoveToPreviousEditableCellAction<H>(helper);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        int currentRow = getSelectedRow();
        int currentColumn = getSelectedColumn();

        if (log.isDebugEnabled()) {
            log.debug("Move to previous editable cell " + getCellCoordinate(currentRow, currentColumn));
        }
        if (currentRow < 0) {
            // no selection: nothing before
            return;
        }

        int columnCount = getColumnCount();
        boolean canSelect = false;
        do {
            currentColumn = getPreviousColumn(currentColumn);

            // before the first navigable column: last column of the previous row
            if (currentColumn < 0) {
                currentColumn = getPreviousColumn(columnCount);
                currentRow--;
            }

            if (isCellEditable(currentRow, currentColumn)) {
                canSelect = true;
            }
        } while (!canSelect && currentRow >= 0);

        if (canSelect) {
            doSelectCell(currentRow, currentColumn);
        }
    }
}
