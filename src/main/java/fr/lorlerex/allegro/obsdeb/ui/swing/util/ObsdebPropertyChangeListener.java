/*
 * Extends the jaxx propagating property-change contract so implementers can also report a change
 * at one index of a property.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import org.nuiton.jaxx.application.listener.PropagatePropertyChangeListener;

public interface ObsdebPropertyChangeListener extends PropagatePropertyChangeListener.PropagatePropertyChange {

    /**
     * The index names which element of the property changed, with its old and new values.
     */
    void fireIndexedPropertyChanged(String propertyName, int index, Object oldValue, Object newValue);

}
