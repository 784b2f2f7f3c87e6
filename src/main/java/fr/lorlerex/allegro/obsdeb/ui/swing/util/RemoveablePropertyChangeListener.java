package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import java.beans.PropertyChangeListener;

/**
 * Marks the listeners a screen puts on a long-lived bean (the UI context) and removes when it
 * closes: the screen removes exactly the listeners of this type.
 */
public interface RemoveablePropertyChangeListener extends PropertyChangeListener {
}
