package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.awt.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//---------------------------------------------------------------------------------
// CLASS
//---------------------------------------------------------------------------------

/**
 * To go to the next editable cell in the parent target table of this action.
 *
 * TODO : improve test and navigation when entire row has existing data (non
 * editable fields)
 *
 *
 */

public class MoveToNextEditableCellAction<H extends AbstractObsdebTreeTableHelper> extends AbstractSelectTreeTableAction<H> {
        
        //-----------------------------------------------------------------------------
        // --- Constants
        //-----------------------------------------------------------------------------

        private static final Log log = LogFactory.getLog(MoveToNextEditableCellAction.class);
        
        //-----------------------------------------------------------------------------
        // --- Constructor
        //-----------------------------------------------------------------------------
        
        /**
         * Constructor.
         *
         * @param helper helper of the target tree table of this action
         */
        public MoveToNextEditableCellAction(H helper) {
            super(helper);
        }

        public static <H extends AbstractObsdebTreeTableHelper> MoveToNextEditableCellAction<H> newAction(H helper) {
            return new MoveToNextEditableCellAction<H>(helper);
            }
        
        //-----------------------------------------------------------------------------
        // --- Public Methods
        //-----------------------------------------------------------------------------
        
        /** {@inheritDoc} */
        @Override
        public void actionPerformed(ActionEvent e) {
            
            // get next valid cell (editable) from current
            int currentRow = getSelectedRow();
            int currentColumn = getSelectedColumn();
            
            if (log.isDebugEnabled()) {
                log.debug("Move to next editable cell " + getCellCoordinate(currentRow,
                        currentColumn));
            }
            
            // Loop on each cell of the table
            
            int columnCount = getColumnCount();
            int rowCount = getRowCount();
            boolean canSelect = false;
            // With no selection (-1, -1), row -1 is never editable, so the scan wraps and starts
            // at the first navigable column of row 0.
            do {
                
                // Next column
                
                currentColumn = getNextColumn(currentColumn);
                
                // If overflow : next line
                
                if (currentColumn >= columnCount) {
                    // Wraps to the first column on the next row that is neither the hierarchical
                    // column nor the check column.
                    currentColumn = getNextColumn(-1);
                    currentRow++;
                    
                    // If create new row option: added a new row
                    
                    if (currentRow == rowCount && isCreateNewRow()) {
                        // Past the last row with the create option set, a node is appended. Its
                        // first navigable column is selected without checking whether it is
                        // editable.
                        addNewNode();
                        canSelect = true;
                    }
                }
                
                // is editable ?
                
                if (isCellEditable(currentRow, currentColumn)) {
                    
                    // The cell is editable
                    canSelect = true;
                    
                    }
            }
            // The loop stops at the first editable cell or when the row reaches the row count read
            // at the start. If no editable cell is left, the selection stays unchanged.
            while (!canSelect &&
                    currentRow < rowCount); // hard limit
            
            if (canSelect) {
                doSelectCell(currentRow, currentColumn);
            }
        }
    }
