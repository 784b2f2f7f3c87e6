/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.util;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Swing helpers of the application framework.
 */
public final class ApplicationUIUtil {

    private ApplicationUIUtil() {
    }

    /**
     * Moves to a cell: stops the current edition, selects the cell, scrolls it into view and,
     * when the cell is editable, starts editing it with the focus in its editor.
     */
    public static void doSelectCell(JTable table, int row, int column) {
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        table.changeSelection(row, column, false, false);
        Rectangle cell = table.getCellRect(row, column, true);
        table.scrollRectToVisible(cell);
        if (table.isCellEditable(row, column) && table.editCellAt(row, column)) {
            Component editor = table.getEditorComponent();
            if (editor != null) {
                editor.requestFocusInWindow();
            }
        } else {
            table.requestFocusInWindow();
        }
    }
}
