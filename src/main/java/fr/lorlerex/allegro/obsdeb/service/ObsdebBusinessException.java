package fr.lorlerex.allegro.obsdeb.service;

/**
 * Failure the user can understand and act on; the message is meant to be shown as it is.
 */
public class ObsdebBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObsdebBusinessException(String message) {
        super(message);
    }

    public ObsdebBusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
