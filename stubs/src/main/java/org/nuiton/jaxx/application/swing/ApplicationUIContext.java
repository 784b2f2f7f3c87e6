/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing;

import javax.swing.JFrame;

import org.nuiton.jaxx.application.swing.action.ApplicationActionEngine;
import org.nuiton.jaxx.application.swing.action.ApplicationActionFactory;
import org.nuiton.jaxx.application.swing.action.ApplicationActionUI;

/**
 * What the framework (handlers, actions, action engine, busy window) needs from the
 * application's UI context.
 */
public interface ApplicationUIContext {

    /** Name of the property fired by {@link #setBusy(boolean)}. */
    String PROPERTY_BUSY = "busy";

    /**
     * Name of the property fired by {@link #setBodyVisible(boolean)}: its new value is the body
     * visibility (true = shown), which is what the main window's listener applies.
     */
    String PROPERTY_HIDE_BODY = "hideBody";

    ApplicationActionFactory getActionFactory();

    ApplicationActionEngine getActionEngine();

    /** The busy window shown while a blocking action runs; null when there is none (yet). */
    ApplicationActionUI getActionUI();

    /** The main window (dialogs parent); null before it is built. */
    JFrame getMainUI();

    boolean isBusy();

    /** Sets the busy state and fires {@link #PROPERTY_BUSY}. */
    void setBusy(boolean busy);

    boolean isBodyVisible();

    /**
     * Shows (true) or hides (false) the main window's body and fires {@link #PROPERTY_HIDE_BODY}
     * with the new visibility. Initially true.
     */
    void setBodyVisible(boolean bodyVisible);

    /** Shows a short information message (status bar). */
    void showInformationMessage(String message);

    /** Shows an error to the user (message and cause). */
    void showError(String message, Throwable error);
}
