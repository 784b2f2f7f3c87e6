/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.model), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.model;

import javax.swing.DefaultListModel;

/**
 * The list model of the JAXX list widgets (e.g. the selected list of a double list).
 *
 * @param <E> element type
 */
public class JaxxDefaultListModel<E> extends DefaultListModel<E> {

    private static final long serialVersionUID = 1L;
}
