/*
 * Base for Swing actions that move the cell selection in a helper's JXTreeTable. It reads the
 * selection and the row and column counts from the table, tests editability in view coordinates,
 * and selects a cell through ApplicationUIUtil.doSelectCell. Column stepping skips the
 * hierarchical column and, when the model defines one, the check column. Subclasses choose the
 * direction and may add a node through the helper.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import javax.swing.AbstractAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.util.ApplicationUIUtil;

public abstract class AbstractSelectTreeTableAction<H extends AbstractObsdebTreeTableHelper> extends AbstractAction {
    
    //-----------------------------------------------------------------------------
    // --- Constants
    //-----------------------------------------------------------------------------
    
    private static final long serialVersionUID = 1L;

    //-----------------------------------------------------------------------------
    // --- Variables
    //-----------------------------------------------------------------------------
    
    private static final Log log = LogFactory.getLog(AbstractSelectTreeTableAction.class);

    /**
     * Every query goes to the helper's tree table at call time, so the current model and column
     * order are used.
     */
    private final H helper;
    
    //-----------------------------------------------------------------------------
    // --- Constructor
    //-----------------------------------------------------------------------------
    
    public AbstractSelectTreeTableAction(H helper) {
        this.helper = helper;
    }
    
    //-----------------------------------------------------------------------------
    // --- Protected Methods
    //-----------------------------------------------------------------------------
    
    /**
     * Move to the specified row/column cell by selecting it and ensuring it's visible.
     *
     * @param rowIndex new selected row in table
     * @param columnIndex new selected column in table
     */
    protected void doSelectCell(int rowIndex, int columnIndex) {
        // Negative indexes, such as -1 when nothing is selected, are ignored instead of being
        // passed to the table.
        if (rowIndex < 0 || columnIndex < 0) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("Will select cell at " + getCellCoordinate(rowIndex, columnIndex));
        }
        ApplicationUIUtil.doSelectCell(helper.getTreeTable(), rowIndex, columnIndex);
    }    
    
    protected int getSelectedRow() {
        int result = helper.getTreeTable().getSelectedRow();
        return result;
    }
    
    protected int getSelectedColumn() {
        int result = helper.getTreeTable().getSelectedColumn();
        return result;
    }
        
    protected int getRowCount() {
        return helper.getTreeTable().getRowCount();
    }
    
    protected int getColumnCount() {
        return helper.getTreeTable().getColumnCount();
    }
    
    /**
     * Check if the location (i.e a cell identified of a couple of row/column indexes)
     * is editable or not.
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @return whether the coordinate is editable or not
     */
    protected boolean isCellEditable(int rowIndex,
            int columnIndex) {
        // Short-circuits on negative indexes so the table is never asked about -1.
        boolean result = rowIndex > -1 && columnIndex > -1 &&
                helper.getTreeTable().isCellEditable(rowIndex, columnIndex);
        return result;
    }
    
    protected boolean isCreateNewRow() {
        return helper.isCreateNewNode();
    }
    
    protected String getCellCoordinate(int rowIndex,
            int columnIndex) {
        return " [" + rowIndex + ", " + columnIndex + "]";
    }
    
    protected void addNewNode() {
        helper.addNewNode();
    }
    
    protected int getHierarchicalColumn() {
        return helper.getTreeTable().getHierarchicalColumn();
    }
    
    protected int getCheckColumn() {
        // -1 means the model has no check column.
        int result = -1;
        if (helper.getTreeTableModel().getCheckColumnIdentifier() != null) {
            // The check column is found in the JXTreeTable by its identifier, and its model index
            // is converted to a view index, so a moved check column is still skipped.
            int checkColumnModelIndex = helper.getTreeTable().getColumnExt(helper.getTreeTableModel().getCheckColumnIdentifier()).getModelIndex();
            result = helper.getTreeTable().convertColumnIndexToView(checkColumnModelIndex);
        }
        return result;
    }
    
    protected int getNextColumn(int column) {
        int nextColumn = column;
        // Steps at least once, then keeps stepping past the hierarchical and check columns.
        // Example: with the check column at 0 and the hierarchical column at 1, starting from -1
        // gives 2, and from 2 gives 3. No upper bound is applied, so callers compare the result
        // with the column count.
        do {
            nextColumn++;
        } while (nextColumn == getHierarchicalColumn() || nextColumn == getCheckColumn());
        return nextColumn;
    }
    
    protected int getPreviousColumn(int column) {
        int nextColumn = column;
        // Mirrors getNextColumn and can go below zero. Example: with the check column at 0 and the
        // hierarchical column at 1, starting from 2 gives -1, which doSelectCell and
        // isCellEditable treat as no cell.
        do {
            nextColumn--;
        } while (nextColumn == getHierarchicalColumn() || nextColumn == getCheckColumn());
        return nextColumn;
    }
}
