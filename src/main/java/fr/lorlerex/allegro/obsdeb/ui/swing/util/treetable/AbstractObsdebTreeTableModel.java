package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.List;

import jaxx.runtime.swing.nav.treetable.NavTreeTableModel;

import org.nuiton.i18n.I18n;

/**
 * A specific ObsDeb treetable model
 * 
 *@See MyDefaultTreeTableModel for hierarchical column render
 */
public abstract class AbstractObsdebTreeTableModel<N extends AbstractObsdebTreeTableNode, H extends AbstractObsdebTreeTableUIHandler> extends NavTreeTableModel.MyDefaultTreeTableModel {

    /**
     * The position where the check column is inserted when one is set.
     */
    public static final int CHECK_COLUMN_INDEX = 0;

    /*
     * Hendler for UI Table
     */
    private H handler;

    /*
     * Identifier list
     */
    private List<ObsdebColumnIdentifier<N>> identifierList;

    /*
     * Columns name (one time)
     */
    private String[] columnNames;

    /*
     * Check column identifier (See method getIdentifierList)
     */
    private ObsdebColumnIdentifier<N> checkColumnIdentifier;

    /**
     * Get the internal identifier list
     *
     * @return internal identifier list
     */
    protected abstract List<? extends ObsdebColumnIdentifier<N>> getInternalIdentifierList();

    public H getHandler() {
        return handler;
    }

    public void setHandler(H handler) {
        this.handler = handler;
    }
    
    public ObsdebColumnIdentifier<N> getCheckColumnIdentifier() {
	return checkColumnIdentifier;
    }

    /**
     * Add a check column identifier on left (at first column)
     *
     * @param checkColumnIdentifier
     */
    public void setCheckColumnIdentifier(ObsdebColumnIdentifier<N> checkColumnIdentifier) {
	// The cached lists are dropped, so the next getIdentifierList call rebuilds it with or without
	// the check column.
	this.checkColumnIdentifier = checkColumnIdentifier;
	this.identifierList = null; // Reset identifierList
	this.columnNames = null; // Reset columnNames
    }

    /**
     * Return hierarchical column because of check column management (:
     *
     * @return the present hierarchical column
     */
    public int getHierarchicalColumn() {
	// When the check column takes the first place, the hierarchical column shifts from 0 to 1.
	if (checkColumnIdentifier != null) {
	    return 1;
	}
	return 0;
    }

    /**
     * Get the identifier list, internal identifiers list with eventually check
     * column identifier at first position.
     *
     * @return the identifiers list
     */
    public List<ObsdebColumnIdentifier<N>> getIdentifierList() {
	// Create it if necessary (if used, check column must be added at first position)
	if (identifierList == null) {
	    // This is a copy of the internal list, so inserting the check column leaves the subclass
	    // list unchanged.
	    identifierList = Lists.newArrayList(getInternalIdentifierList());
	    if (checkColumnIdentifier != null) {
		identifierList.add(CHECK_COLUMN_INDEX, checkColumnIdentifier);
	    }
	}
	return identifierList;
    }

    /**
     * Obtain the mandatory column identifiers.
     * 
     * @return the list of mandatory column identifiers
     */
    public List<ObsdebColumnIdentifier<N>> getMandatoryIdentifiers() {
	return ObsdebEntities.filter(getIdentifierList(), new Predicate<ObsdebColumnIdentifier<N>>() {
	    @Override
	    public boolean apply(ObsdebColumnIdentifier<N> input) {
		return input.isMandatory();
	    };
	});
    }

    @Override
    public int getColumnCount() {
	return getIdentifierList().size();
    }

    @Override
    public String[] getColumnsNames() {
	// Header names are translated on the first call and then reused.
	if (columnNames == null) {
	    int c = getColumnCount();
	    columnNames = new String[c];
	    for (int i = 0; i < c; i++) {
		columnNames[i] = I18n.t(getIdentifierList().get(i).getHeaderI18nKey());
	    }
	}
	return columnNames;
    }

    @Override
    public Class<?> getColumnClass(int column) {
	// The column class comes from the identifier's property type, so it follows the same index
	// shift as the names and values.
	return getIdentifierList().get(column).getPropertyType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(Object node, int column) {
	// Decide if cell is editable or not.
	// Hierarchical column cell is never editable.
	if (column == getHierarchicalColumn()) {
	    return false;
	}
	N treeTableNode = (N) node;
	// Both the node as a whole and this particular column must be editable.
	boolean editable = treeTableNode.isEditable() && treeTableNode.isEditable(column);
        return editable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(Object node, int column) {
	// Get the entity value through the column identifier
	N treeTableNode = (N) node;
	// The column index is resolved through getIdentifierList. When a check column is set, index 0
	// reads the check identifier.
	ObsdebColumnIdentifier<N> columnId = getIdentifierList().get(column);
	Object value = columnId.getValue(treeTableNode.getUserObject());
	return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
	// Set the entity value through the column identifier
	N treeTableNode = (N) node;
	// Writes go to the node's user object through the same identifier that getValueAt reads from.
	ObsdebColumnIdentifier<N> columnId = getIdentifierList().get(column);
	columnId.setValue(treeTableNode.getUserObject(), value);
    }
}
