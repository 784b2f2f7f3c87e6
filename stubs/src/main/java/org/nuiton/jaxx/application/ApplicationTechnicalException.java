/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application;

/**
 * A technical failure (I/O, reflection...) raised by the application framework.
 */
public class ApplicationTechnicalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationTechnicalException(String message, Throwable cause) {
        super(message, cause);
    }
}
