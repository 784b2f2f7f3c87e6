/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.help), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.help;

import java.awt.Component;

/**
 * A UI offering help: it ties help ids to its components and shows the help of an id.
 *
 * @param <B> the help broker type
 */
public interface JAXXHelpUI<B> {

    B getBroker();

    void registerHelpId(B broker, Component component, String helpId);

    void showHelp(String helpId);
}
