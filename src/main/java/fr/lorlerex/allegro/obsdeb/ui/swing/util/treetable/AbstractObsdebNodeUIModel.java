package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.List;

import org.nuiton.util.beans.Binder;

/**
 * A row model that is also a tree node, with an id, an optional parent and an optional child list.
 * N is the concrete node type itself.
 */
public abstract class AbstractObsdebNodeUIModel<B extends ObsdebEntity, N extends AbstractObsdebNodeUIModel<B, N>> extends AbstractObsdebRowUIModel<B, N> {

	/**
	 * Identify a node :
	 *  - same id : rows are synchronized
	 *  - different id : rows are different
	 */
	private String nodeId;

	/**
	 * The parent node (null if no parent)
	 */
	private N parent;

	/**
	 * The list of children nodes (null if no children)
	 */
	private List<N> children;

	/**
	 * Constructor.
	 *
	 * @param fromBeanBinder
	 * @param toBeanBinder
	 */
	public AbstractObsdebNodeUIModel(Binder fromBeanBinder, Binder toBeanBinder) {
		super(fromBeanBinder, toBeanBinder);
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public N getParent() {
		return parent;
	}

	public void setParent(N parent) {
		this.parent = parent;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public List<N> getChildren() {
		return children;
	}

	public void setChildren(List<N> children) {
		this.children = children;
	}

	/**
	 * A null child list counts as zero children.
	 */
	public int sizeChildren(){
		return (children == null) ? 0 : children.size();
	}

	/**
	 * A node has siblings only when its parent has at least one other child.
	 */
	public boolean hasSiblings(){
		return (hasParent()) ? getParent().sizeChildren() > 1 : false;
	}

	/**
	 * Returns a new list, so changing it leaves the parent's children untouched. remove(this)
	 * takes out the first element equal to this node.
	 */
	public List<N> getSiblings(){
		List<N> siblings = Lists.newArrayList();
		if (hasParent()){
			siblings.addAll(getParent().getChildren());
			siblings.remove(this);
		}
		return siblings;
	}
}
