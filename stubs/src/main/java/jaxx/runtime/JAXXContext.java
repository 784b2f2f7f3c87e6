/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

/**
 * A context holding values keyed by their type and an optional name.
 */
public interface JAXXContext {

    <T> void setContextValue(T value);

    <T> void setContextValue(T value, String name);

    <T> T getContextValue(Class<T> type);

    <T> T getContextValue(Class<T> type, String name);

    <T> void removeContextValue(Class<T> type);

    <T> void removeContextValue(Class<T> type, String name);
}
