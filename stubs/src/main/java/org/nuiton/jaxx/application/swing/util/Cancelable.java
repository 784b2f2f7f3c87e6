/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.util;

/**
 * Something whose edition can be cancelled.
 */
public interface Cancelable {

    void cancel();
}
