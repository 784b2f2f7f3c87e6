package fr.lorlerex.allegro.obsdeb.dto.referential;

/**
 * The kind of value a PMFM takes.
 */
public enum PmfmType {

    /** A number. */
    NUMERICAL,
    /** One of the PMFM's qualitative values. */
    QUALITATIVE
}
