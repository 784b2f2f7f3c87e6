/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav.treetable), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

import jaxx.runtime.swing.nav.NavDataProvider;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A node of a navigation tree table: an internal class, an id (given to the child loader to find
 * the children), a context, and the child loader that makes its children (none for a leaf).
 * <p>
 * The children are loaded by {@link #populateChilds} (once) or {@link #populateNode} (again),
 * the whole sub tree at once; the bridge (the tree table model) is then told that the structure
 * under the node changed.
 *
 * @param <N> type of the nodes of the tree
 */
public class NavTreeTableNode<N extends NavTreeTableNode<N>> extends DefaultMutableTreeTableNode {

    protected final Class<?> internalClass;

    protected final String id;

    protected final String context;

    protected final NavTreeTableNodeChildLoador<?, ?, N> childLoador;

    /** True once the children have been loaded. */
    protected boolean loaded;

    public NavTreeTableNode(Class<?> internalClass, String id, String context,
                            NavTreeTableNodeChildLoador<?, ?, N> childLoador) {
        this.internalClass = internalClass;
        this.id = id;
        this.context = context;
        this.childLoador = childLoador;
    }

    public Class<?> getInternalClass() {
        return internalClass;
    }

    public String getId() {
        return id;
    }

    public String getContext() {
        return context;
    }

    /** Loads the children (and theirs) if not done yet. */
    public void populateChilds(NavTreeTableModel bridge, NavDataProvider provider) {
        if (!loaded && load(provider, false)) {
            fireStructureChanged(bridge);
        }
    }

    /**
     * Loads the children again from the provider; with {@code recurse} the whole sub tree is
     * loaded again, otherwise the sub trees of the new children are loaded once.
     */
    public void populateNode(NavTreeTableModel bridge, NavDataProvider provider, boolean recurse) {
        if (load(provider, recurse)) {
            fireStructureChanged(bridge);
        }
    }

    /** Refusing children also forgets them, so that they will be loaded again. */
    @Override
    public void setAllowsChildren(boolean allowsChildren) {
        if (!allowsChildren) {
            detachChildren();
            loaded = false;
        }
        super.setAllowsChildren(allowsChildren);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<N> children() {
        return Collections.enumeration(new ArrayList<>((List<N>) (List<?>) children));
    }

    @SuppressWarnings("unchecked")
    @Override
    public N getChildAt(int childIndex) {
        return (N) super.getChildAt(childIndex);
    }

    @SuppressWarnings("unchecked")
    @Override
    public N getParent() {
        return (N) super.getParent();
    }

    /** The nodes from the root to this node. */
    public TreePath getTreePath() {
        List<TreeTableNode> path = new ArrayList<>();
        for (TreeTableNode node = this; node != null; node = node.getParent()) {
            path.add(0, node);
        }
        return new TreePath(path.toArray());
    }

    /** @return true when the children were (re)loaded */
    @SuppressWarnings("unchecked")
    private boolean load(NavDataProvider provider, boolean recurse) {
        if (childLoador == null || !getAllowsChildren()) {
            loaded = true;
            return false;
        }
        if (provider == null || !provider.isEnabled()) {
            return false;
        }
        detachChildren();
        ((NavTreeTableNodeChildLoador<?, ?, N>) childLoador).loadChilds((N) this, provider);
        loaded = true;
        for (MutableTreeTableNode child : new ArrayList<>(children)) {
            NavTreeTableNode<?> node = (NavTreeTableNode<?>) child;
            if (recurse || !node.loaded) {
                node.load(provider, recurse);
            }
        }
        return true;
    }

    private void detachChildren() {
        for (MutableTreeTableNode child : new ArrayList<>(children)) {
            child.setParent(null);
        }
        children.clear();
    }

    private void fireStructureChanged(NavTreeTableModel bridge) {
        if (bridge != null) {
            bridge.nodeStructureChanged(this);
        }
    }
}
