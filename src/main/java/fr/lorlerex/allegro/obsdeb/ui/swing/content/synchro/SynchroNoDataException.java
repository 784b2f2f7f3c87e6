package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

/**
 * Thrown when the server has nothing to import for the import context it was given.
 */
public class SynchroNoDataException extends SynchroException {

    private static final long serialVersionUID = 1L;

    public SynchroNoDataException() {
        super("synchro.noData");
    }
}
