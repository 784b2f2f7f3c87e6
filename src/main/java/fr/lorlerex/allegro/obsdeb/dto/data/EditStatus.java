package fr.lorlerex.allegro.obsdeb.dto.data;

/**
 * How far the edition of an element (fishing trip, calendar, packet composition) went.
 */
public enum EditStatus {

    /** Nothing entered. */
    NONE,
    /** Entered but not complete. */
    INCOMPLETE,
    /** Entered and complete. */
    COMPLETE
}
