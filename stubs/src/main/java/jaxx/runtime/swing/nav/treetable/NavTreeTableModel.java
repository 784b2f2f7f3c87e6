/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav.treetable), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav.treetable;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.tree.TreeModelSupport;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The model of a navigation tree table: a {@link TreeTableModel} that delegates everything to a
 * {@link MyDefaultTreeTableModel} (which gives the columns and cell values), except for the root,
 * a technical node without values (hidden by {@link NavTreeTableHelper#setUI}). It is also the
 * "bridge" the nodes use to tell the tree table that their children changed.
 */
public class NavTreeTableModel implements TreeTableModel {

    protected final MyDefaultTreeTableModel delegate;

    public NavTreeTableModel(MyDefaultTreeTableModel delegate) {
        this.delegate = delegate;
    }

    public MyDefaultTreeTableModel getDelegate() {
        return delegate;
    }

    /** The listeners support of the delegate (the tree table listens there). */
    public TreeModelSupport getModelSupport() {
        return delegate.getModelSupport();
    }

    /** Tells the listeners that the whole structure under the node changed. */
    public void nodeStructureChanged(TreeTableNode node) {
        TreePath path = pathOf(node);
        if (path != null) {
            getModelSupport().fireTreeStructureChanged(path);
        }
    }

    /** Tells the listeners that the node (its values) changed. */
    public void nodeChanged(TreeTableNode node) {
        TreePath path = pathOf(node);
        if (path != null) {
            getModelSupport().firePathChanged(path);
        }
    }

    /** The path from the root of this model to the node, null when the node is not in this tree. */
    protected TreePath pathOf(TreeTableNode node) {
        if (node == null || delegate.getRoot() == null) {
            return null;
        }
        TreeTableNode[] path = delegate.getPathToRoot(node);
        if (path.length == 0 || path[0] != delegate.getRoot()) {
            return null;
        }
        return new TreePath(path);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return delegate.getColumnClass(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return delegate.getColumnName(column);
    }

    @Override
    public int getHierarchicalColumn() {
        return delegate.getHierarchicalColumn();
    }

    /** The root is a technical node without values: null. */
    @Override
    public Object getValueAt(Object node, int column) {
        if (node == delegate.getRoot()) {
            return null;
        }
        return delegate.getValueAt(node, column);
    }

    /** The root is never editable. */
    @Override
    public boolean isCellEditable(Object node, int column) {
        if (node == delegate.getRoot()) {
            return false;
        }
        return delegate.isCellEditable(node, column);
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        if (node != delegate.getRoot()) {
            delegate.setValueAt(value, node, column);
        }
    }

    @Override
    public Object getRoot() {
        return delegate.getRoot();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return delegate.getChild(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
        return delegate.getChildCount(parent);
    }

    @Override
    public boolean isLeaf(Object node) {
        return delegate.isLeaf(node);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        delegate.valueForPathChanged(path, newValue);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return delegate.getIndexOfChild(parent, child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        delegate.addTreeModelListener(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        delegate.removeTreeModelListener(l);
    }

    /**
     * The model that knows the columns: names ({@link #getColumnsNames()}), classes and values of
     * the nodes.
     */
    public abstract static class MyDefaultTreeTableModel extends DefaultTreeTableModel {

        public MyDefaultTreeTableModel() {
            super();
        }

        public abstract String[] getColumnsNames();

        @Override
        public int getColumnCount() {
            return getColumnsNames().length;
        }

        @Override
        public String getColumnName(int column) {
            String[] names = getColumnsNames();
            return column >= 0 && column < names.length ? names[column] : super.getColumnName(column);
        }

        public TreeModelSupport getModelSupport() {
            return modelSupport;
        }
    }
}
