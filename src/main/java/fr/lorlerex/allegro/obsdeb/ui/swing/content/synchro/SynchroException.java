package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.AdagioTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.net.ConnectException;

import org.nuiton.i18n.I18n;

/**
 * Failure of a synchronization step. The message is the translation of
 * {@code obsdeb.error.<key>} with the arguments (e.g. {@code obsdeb.error.synchro.connect}).
 */
public class SynchroException extends AdagioTechnicalException {

    private static final long serialVersionUID = 1L;

    static {
        // the keys given by the program
        I18n.n("obsdeb.error.synchro.connect");
        I18n.n("obsdeb.error.synchro.status");
        I18n.n("obsdeb.error.synchro.noData");
        I18n.n("obsdeb.error.synchro.stopped");
    }

    private final String key;

    /**
     * @param cause the failure; a technical exception of a server that cannot be reached gives its
     *              {@link ConnectException}, which callers read as such
     */
    public SynchroException(String key, Throwable cause, Object... args) {
        super(translate(key, args), cause instanceof ObsdebTechnicalException && cause.getCause() instanceof ConnectException
                ? cause.getCause() : cause);
        this.key = key;
    }

    public SynchroException(String key, Object... args) {
        super(translate(key, args));
        this.key = key;
    }

    /** The key given to the constructor (without the {@code obsdeb.error.} prefix). */
    public String getKey() {
        return key;
    }

    private static String translate(String key, Object... args) {
        return I18n.t("obsdeb.error." + key, args);
    }
}
