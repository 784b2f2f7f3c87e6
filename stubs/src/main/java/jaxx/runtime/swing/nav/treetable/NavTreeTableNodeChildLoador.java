/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav.treetable), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav.treetable;

import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;

/**
 * Loads the children of a tree-table node: asks the data provider for the data under the node
 * ({@link #getData}, a null parent id meaning the root level), then makes one node per datum
 * ({@link #createNode}). One instance is shared by all the trees (see
 * {@link jaxx.runtime.swing.nav.NavHelper#getChildLoador(Class)}), so it must hold no tree state.
 *
 * @param <T> type of the beans of the loaded nodes
 * @param <O> type of the data returned by the provider
 * @param <N> type of the nodes
 */
public abstract class NavTreeTableNodeChildLoador<T, O, N extends NavTreeTableNode<N>> {

    protected final Class<T> beanType;

    protected NavTreeTableNodeChildLoador(Class<T> beanType) {
        this.beanType = beanType;
    }

    /**
     * @param parentClass internal class of the parent node
     * @param parentId    id of the parent node, null for the root
     * @param provider    the data provider of the tree
     * @return the data of the children, in display order
     */
    public abstract List<O> getData(Class<?> parentClass, String parentId, NavDataProvider provider) throws Exception;

    public abstract N createNode(O data, NavDataProvider provider);

    /** Adds to the parent one child node per datum of the provider. */
    public void loadChilds(N parentNode, NavDataProvider provider) {
        List<O> data;
        try {
            data = getData(parentNode.getInternalClass(), parentNode.getId(), provider);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the children of node " + parentNode.getId(), e);
        }
        if (data == null) {
            return;
        }
        for (O datum : data) {
            N child = createNode(datum, provider);
            if (child != null) {
                parentNode.add(child);
            }
        }
    }
}
