/*
 * Gives empty bodies to all five TableColumnModelListener callbacks, so a subclass added to a
 * column model overrides only the events it reacts to; being abstract, the class cannot be
 * registered by itself.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * A column model listener that does nothing: subclasses override the events they need.
 */
public abstract class TableColumnModelAdapter implements TableColumnModelListener {

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
