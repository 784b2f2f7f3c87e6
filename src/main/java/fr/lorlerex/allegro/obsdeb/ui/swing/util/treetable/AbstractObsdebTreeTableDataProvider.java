package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import java.util.LinkedHashMap;
import java.util.List;

import jaxx.runtime.swing.nav.NavDataProvider;

public abstract class AbstractObsdebTreeTableDataProvider<N extends AbstractObsdebNodeUIModel> implements NavDataProvider {

	/**
	 * The data map (value is the node UI model).
	 */
	protected LinkedHashMap<String, N> dataMap;

	/**
	 * The last id handed out. After a reset, ids start again from "1".
	 */
	private int nodeId = 0;

	protected abstract List<N> getData();

	protected abstract void setData(List<N> data);

	/**
	 * Prepare the tree table.
	 */
	public abstract void prepareData();

	/**
	 * Flush data model to DTO entities.
	 */
	public abstract void flushData();

	/**
	 * Obtain new node UI model.
	 */
	public abstract N getNewRow();

	/**
	 * Remove node.
	 *
	 * @param node
	 */
	public abstract void removeRow(N node);

	/**
	 * The counter is incremented first, so the first id after resetNodeId() is "1" and the second
	 * is "2".
	 */
	protected String getNextNodeId(){
		nodeId++;
		return String.valueOf(nodeId);
	}

	protected void resetNodeId(){
		nodeId = 0;
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

}
