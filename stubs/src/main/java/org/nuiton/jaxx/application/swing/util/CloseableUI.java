/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.util;

/**
 * A screen handler asked before its screen is left.
 */
public interface CloseableUI {

    /** Returns false to keep the screen open. */
    boolean quitUI();
}
