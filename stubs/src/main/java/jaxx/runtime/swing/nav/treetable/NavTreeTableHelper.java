/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav.treetable), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav.treetable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import jaxx.runtime.swing.nav.NavDataProvider;
import jaxx.runtime.swing.nav.NavHelper;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Builds and drives a navigation tree table: creates its model around a root node, inserts,
 * removes, refreshes, finds and selects nodes.
 * <p>
 * The bridge given to the nodes ({@link #getBridge()}) is the {@link NavTreeTableModel} itself.
 *
 * @param <N> type of the nodes
 */
public class NavTreeTableHelper<N extends NavTreeTableNode<N>> {

    protected NavDataProvider dataProvider;

    protected NavTreeTableModel model;

    protected JXTreeTable ui;

    protected N rootNode;

    public NavTreeTableHelper() {
    }

    /** See {@link NavHelper#getChildLoador(Class)}. */
    public static <L> L getChildLoador(Class<L> type) {
        return NavHelper.getChildLoador(type);
    }

    public void setDataProvider(NavDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public NavDataProvider getDataProvider() {
        return dataProvider;
    }

    public NavTreeTableModel getModel() {
        return model;
    }

    public JXTreeTable getUI() {
        return ui;
    }

    /** What the nodes notify of their structure changes: the model. */
    public NavTreeTableModel getBridge() {
        return model;
    }

    public N getRootNode() {
        return rootNode;
    }

    /**
     * Creates the model of the tree around the root node.
     *
     * @param root  the root node (its children are not loaded here)
     * @param extra first element: the {@link NavTreeTableModel.MyDefaultTreeTableModel} giving the
     *              columns
     */
    public NavTreeTableModel createModel(N root, Object... extra) {
        if (extra == null || extra.length == 0 || !(extra[0] instanceof NavTreeTableModel.MyDefaultTreeTableModel)) {
            throw new IllegalArgumentException("createModel needs a MyDefaultTreeTableModel as first extra argument");
        }
        NavTreeTableModel.MyDefaultTreeTableModel delegate = (NavTreeTableModel.MyDefaultTreeTableModel) extra[0];
        delegate.setRoot(root);
        rootNode = root;
        model = new NavTreeTableModel(delegate);
        return model;
    }

    /**
     * Uses the tree table (whose model is {@link #getModel()}), listening to its selection. The
     * root node is hidden (its children are the first level rows).
     */
    public void setUI(JXTreeTable ui, boolean expandRoot, TreeSelectionListener listener) {
        this.ui = ui;
        ui.setRootVisible(false);
        ui.setShowsRootHandles(true);
        if (listener != null) {
            ui.addTreeSelectionListener(listener);
        }
        if (expandRoot && rootNode != null) {
            ui.expandPath(rootNode.getTreePath());
        }
    }

    /** Adds the child (with its own children loaded) at the end of the parent's children. */
    public void insertNode(N parent, N child) {
        child.populateChilds(null, dataProvider);
        model.getDelegate().insertNodeInto(child, parent, parent.getChildCount());
    }

    public void removeNode(N node) {
        if (node != null && node.getParent() != null) {
            model.getDelegate().removeNodeFromParent(node);
        }
    }

    /** Selects the node (its parents expanded) and scrolls to it. */
    public void selectNode(N node) {
        if (ui == null || node == null) {
            return;
        }
        TreePath path = node.getTreePath();
        if (path.getParentPath() != null) {
            ui.expandPath(path.getParentPath());
        }
        ui.getTreeSelectionModel().setSelectionPath(path);
        ui.scrollPathToVisible(path);
    }

    /** Repaints the node, and with {@code deep} all the nodes under it. */
    public void refreshNode(N node, boolean deep) {
        if (node == null || model == null) {
            return;
        }
        model.nodeChanged(node);
        if (deep) {
            Enumeration<N> children = node.children();
            while (children.hasMoreElements()) {
                refreshNode(children.nextElement(), true);
            }
        }
    }

    /**
     * Finds a node by a path of ids: each id is looked for among the nodes under the node found for
     * the previous one (under {@code root} for the first).
     *
     * @return the node of the last id, null when one is not found
     */
    public N findNode(N root, String... ids) {
        N current = root;
        for (String id : ids) {
            if (current == null) {
                return null;
            }
            current = findUnder(current, id);
        }
        return current;
    }

    /** The lead selected node, null when nothing is selected. */
    @SuppressWarnings("unchecked")
    public N getSelectedNode() {
        if (ui == null) {
            return null;
        }
        TreePath path = ui.getTreeSelectionModel().getLeadSelectionPath();
        if (path == null) {
            path = ui.getTreeSelectionModel().getSelectionPath();
        }
        return path == null ? null : (N) path.getLastPathComponent();
    }

    /** The selected nodes, in row order. */
    @SuppressWarnings("unchecked")
    public List<N> getSelectedNodes() {
        List<N> result = new ArrayList<>();
        if (ui == null) {
            return result;
        }
        for (int row : ui.getSelectedRows()) {
            TreePath path = ui.getPathForRow(row);
            if (path != null) {
                result.add((N) path.getLastPathComponent());
            }
        }
        return result;
    }

    private N findUnder(N node, String id) {
        Enumeration<N> children = node.children();
        while (children.hasMoreElements()) {
            N child = children.nextElement();
            if (Objects.equals(child.getId(), id)) {
                return child;
            }
            N found = findUnder(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
