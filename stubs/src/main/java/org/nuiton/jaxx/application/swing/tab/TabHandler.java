/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.tab;

/**
 * Handler of a screen shown in a tab: told when its tab is left, shown or removed.
 */
public interface TabHandler {

    /** Returns false to stay on the current tab. */
    boolean onHideTab(int currentIndex, int newIndex);

    void onShowTab(int currentIndex, int newIndex);

    /** Returns false to keep the tab. */
    boolean onRemoveTab();
}
