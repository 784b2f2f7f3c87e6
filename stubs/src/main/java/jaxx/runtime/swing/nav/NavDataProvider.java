/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav;

/**
 * Gives the data of a navigation tree to its child loaders. Nodes load their children only while
 * the provider is enabled.
 */
public interface NavDataProvider {

    boolean isEnabled();
}
