/*
 * Drives a jaxx navigation tree table of ObsDeb node models: createModel builds the tree from a
 * root node and the data provider, and the row operations add, remove, duplicate, refresh and
 * select nodes. Edits reach the entities through flushModel. modelChanged then re-prepares the
 * provider, repopulates the root, fires a new root, expands every row and notifies the handler.
 * Subclasses supply the root and new nodes and may fill duplicated rows.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import com.google.common.collect.Lists;

import java.util.Enumeration;
import java.util.List;

import javax.swing.ListSelectionModel;

import jaxx.runtime.swing.nav.treetable.NavTreeTableHelper;
import jaxx.runtime.swing.nav.treetable.NavTreeTableModel;

import org.apache.commons.collections4.CollectionUtils;
import org.jdesktop.swingx.JXTreeTable;

public abstract class AbstractObsdebTreeTableHelper<
        H extends AbstractObsdebTreeTableUIHandler,
        NM extends AbstractObsdebNodeUIModel,
        TN extends AbstractObsdebTreeTableNode<NM, TN>,
        P extends AbstractObsdebTreeTableDataProvider<NM>
	>
	extends NavTreeTableHelper<TN> {

	protected final H handler;
	/**
	 * Read by the navigation actions through isCreateNewNode to decide whether moving past the
	 * last row appends a new node.
	 */
	protected final boolean createNewNode;
    
	public AbstractObsdebTreeTableHelper(H handler, P dataProvider, boolean createNewNode) {
		// The provider is registered with the parent first, since createModel and modelChanged
		// read it back through getDataProvider.
		setDataProvider(dataProvider);
		this.handler = handler;
		this.createNewNode = createNewNode;
	}

	@Override
	public P getDataProvider() {
		return (P)super.getDataProvider();
	}
	
    public boolean isCreateNewNode() {
	return createNewNode;
    }

    /**
	 * Create model from delegate.
	 *
	 * Note: after this call, we can use the model method {@link NavTreeTableModel#getDelegate()}.
	 *
	 * @param delegate
	 * @return the created model
	 */
	public NavTreeTableModel createModel(AbstractObsdebTreeTableModel delegate) {

		// create root node
		TN root = getNewRootNode();
		
		// create model
		NavTreeTableModel model = createModel(root, new Object[]{delegate});
		
		// populate childs
		root.populateChilds(getBridge(), getDataProvider());

		return model;
	}

	/**
	 * @return the delegate tree table model.
	 */
	public AbstractObsdebTreeTableModel getTreeTableModel() {
		// Assumes createModel has run, so the installed model is a NavTreeTableModel wrapping the
		// AbstractObsdebTreeTableModel delegate.
		return (AbstractObsdebTreeTableModel) ((NavTreeTableModel) getModel()).getDelegate();
	}

	protected abstract TN getNewRootNode();

	protected abstract TN getNewNode();

	public void modelChanged() {
		
		// Refresh the root node (force a populateChilds)
		getRootNode().setAllowsChildren(false);
		getRootNode().setAllowsChildren(true);
		
		// prepare the data provider
		getDataProvider().prepareData();

                // Fill tree from the data provider
                getRootNode().populateNode(getBridge(), getDataProvider(), true);
		
		// Refresh model
		((NavTreeTableModel) getModel()).getModelSupport().fireNewRoot();

		// Expand tree
		getTreeTable().expandAll();
		
		// The handler is notified last, after the tree has been rebuilt and expanded.
		handler.onModelRowsChanged();

	}

        /**
         * Flush model in the provider data.
         */
        public void flushModel() {
	    getDataProvider().flushData();
        }

	public void addNewNode() {
		TN newNode = getNewNode();
		// New nodes go directly under the root and are selected, so editing continues on them.
		insertNode(getRootNode(), newNode);
		selectNode(newNode);
	}

	/**
	 * Remove selected nodes.
	 */
	public void removeSelectedRows() {

		List<TN> selectedNodes = getSelectedNodes();
		// With nothing selected, neither the provider nor the tree is touched.
		if (CollectionUtils.isNotEmpty(selectedNodes)) {

                    for (TN node : selectedNodes) {
				// Each model is removed from the provider before its node leaves the tree, and the
				// flush and rebuild run once, after the loop.
				getDataProvider().removeRow(node.getUserObject());
				removeNode(node);
			}

			flushModel();
			modelChanged();

		}

	}

	public void refreshRow(NM row) {
		// The node is found from the root by the row's node id, which the node took from its model
		// at construction.
		TN node = findNode(getRootNode(), row.getNodeId());
		refreshNode(node, false);
	}

	public void refreshAll() {
		refreshNode(getRootNode(), true);
	}

	/**
	 * Duplicate the selected row (to add).
	 *
	 */
	public void duplicateSelectedNode() {
                // Requires a selected node. The copy comes from the provider and appears in the
                // tree only after the flush and rebuild below.
                NM rowToDuplicate = getSelectedNode().getUserObject();
                NM newRow = getDataProvider().getNewRow();

                duplicateRow(newRow, rowToDuplicate);

                flushModel();
                modelChanged();
	}

	/**
	 * Empty by default, so the new row stays as getNewRow returned it unless a subclass copies
	 * values.
	 */
	protected void duplicateRow(NM newRow, NM rowToDuplicate) {
	}

	public JXTreeTable getTreeTable(){
		return (JXTreeTable)getUI();
	}

	@Override
	public TN getSelectedNode() {
		return super.getSelectedNode();
	}

	@Override
	public List<TN> getSelectedNodes() {

		// Force the use of method findSelectedNodeModels
		if (getTreeTable().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			return findSelectedNodeModels(getRootNode());
		}

		return super.getSelectedNodes();
	}

	/**
	 * Depth-first walk that collects each node whose model is flagged selected. Parents come
	 * before their descendants, and rootNode itself is not tested.
	 */
	private List<TN> findSelectedNodeModels(TN rootNode) {
		List<TN> selectedNodes = Lists.newArrayList();
		Enumeration<TN> e = rootNode.children();
		while (e.hasMoreElements()) {
			TN node = e.nextElement();

			if (node.isSelected()) {
				selectedNodes.add(node);
			}

			if (node.getChildCount() > 0) {
				selectedNodes.addAll(findSelectedNodeModels(node));
			}
		}
		return selectedNodes;
	}

	@Override
	public TN findNode(TN node, String... ids) {
		return super.findNode(node, ids);
	}
}
