package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import org.nuiton.i18n.I18n;

/**
 * Direction of a synchronization run: from the server into the local database, or the reverse.
 */
public enum SynchroDirection {

    IMPORT(I18n.n("obsdeb.synchro.direction.import")),

    EXPORT(I18n.n("obsdeb.synchro.direction.export"));

    private final String labelKey;

    SynchroDirection(String labelKey) {
        this.labelKey = labelKey;
    }

    /** The translated label (the title of the synchronization popup). */
    public String getLabel() {
        return I18n.t(labelKey);
    }
}
