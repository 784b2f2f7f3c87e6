/*
 * Lets the decorator superclass render the cell, then, for rows that have a tree path, sets a
 * tooltip holding the plain text and indents that text by the node's depth.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import jaxx.runtime.swing.renderer.DecoratorTableCellRenderer;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTreeTable;
import org.nuiton.decorator.Decorator;

/**
 * Renderer for decorated values in a tree table, indented by the depth of the row's node.
 */
public class TreeTableCellRenderer<N extends AbstractObsdebTreeTableNode> extends DecoratorTableCellRenderer {

    public TreeTableCellRenderer(Decorator<?> decorator) {
        super(decorator);
    }

    public Decorator<?> getDecorator() {    return decorator;}

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasfocus, int row, int column)
    {
        DefaultTableCellRenderer result = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasfocus, row, column);
        // The table must be a JXTreeTable, or this cast throws ClassCastException.
        JXTreeTable treeTable = (JXTreeTable) table;
        TreePath treePath = treeTable.getPathForRow(row);

        if (treePath != null) {

            String text = result.getText();
            // The tooltip is read before indentation, so it shows unpadded text; blank text clears
            // it.
            result.setToolTipText(StringUtils.isNotBlank(text ) ? text : null);
            // A path count of 2 (root plus a top-level node) adds no padding, while a count of 4
            // prepends eight spaces.
            for (int i = 2 ; i < treePath.getPathCount(); i++) { //Indenting based on level of cell
                text = "    " + text;
            }
            result.setText(text);
        }
       return result;
    }

}
