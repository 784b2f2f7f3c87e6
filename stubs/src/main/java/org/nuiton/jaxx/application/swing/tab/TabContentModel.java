/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.tab;

/**
 * Model of a tab's content: what the tab container needs to show the tab.
 */
public interface TabContentModel {

    boolean isEmpty();

    /** The i18n key of the tab title. */
    String getTitle();

    /** The name of the tab icon. */
    String getIcon();

    boolean isCloseable();

    boolean isModify();

    boolean isValid();
}
