package fr.lorlerex.allegro.obsdeb.security;

/**
 * Roles a signed-in user may hold; a user holding none is a plain observer.
 */
public enum ObsdebAuthority {

    /** Full rights, including the choice of the synchronization date. */
    SUPERUSER,

    /** Administration rights (secured configuration options). */
    ADMIN
}
