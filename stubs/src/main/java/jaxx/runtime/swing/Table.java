/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A panel laid out by a {@link GridBagLayout}: the generated UIs add their cells with
 * {@code add(component, gridBagConstraints)}.
 */
public class Table extends JPanel {

    private static final long serialVersionUID = 1L;

    public Table() {
        super(new GridBagLayout());
    }
}
