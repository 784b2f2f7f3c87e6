/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core;

/**
 * Unchecked exception for technical failures of the Adagio layer (database, network...).
 * The program inspects its cause, e.g. a {@link java.net.ConnectException} when the
 * synchronization server cannot be reached.
 */
public class AdagioTechnicalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AdagioTechnicalException(String message) {
        super(message);
    }

    public AdagioTechnicalException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdagioTechnicalException(Throwable cause) {
        super(cause);
    }
}
