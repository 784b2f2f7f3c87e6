package fr.lorlerex.allegro.obsdeb.service;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Unexpected technical failure (I/O, reflection, remote server...).
 * <p>
 * A message with arguments is a {@link String#format(String, Object...)} pattern; a message
 * without placeholder (a key such as {@code "read.file"}) gets the arguments appended.
 */
public class ObsdebTechnicalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObsdebTechnicalException(String message) {
        super(message);
    }

    public ObsdebTechnicalException(Throwable cause) {
        super(cause);
    }

    public ObsdebTechnicalException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObsdebTechnicalException(String message, Object... args) {
        super(format(message, args));
    }

    public ObsdebTechnicalException(String message, Throwable cause, Object... args) {
        super(format(message, args), cause);
    }

    public ObsdebTechnicalException(String message, Object[] args, Throwable cause) {
        super(format(message, args), cause);
    }

    protected static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        if (message.contains("%")) {
            try {
                return String.format(message, args);
            } catch (IllegalFormatException e) {
                // not a pattern after all: fall through
            }
        }
        return message + " " + Arrays.toString(args);
    }
}
