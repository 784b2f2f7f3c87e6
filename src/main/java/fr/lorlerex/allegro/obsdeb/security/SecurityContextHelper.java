package fr.lorlerex.allegro.obsdeb.security;

/**
 * Holds the signed-in user of the application (one for the whole program).
 * <p>
 * The sign-in sets it with {@link #setObsdebUser(ObsdebUser)}; signing out (or a new
 * sign-in without a user yet) clears it with {@code null}.
 */
public final class SecurityContextHelper {

    private static volatile ObsdebUser user;

    private SecurityContextHelper() {
    }

    /**
     * @return the signed-in user, null when no one is signed in
     */
    public static ObsdebUser getObsdebUser() {
        return user;
    }

    /**
     * Sets the signed-in user (null: no one is signed in).
     */
    public static void setObsdebUser(ObsdebUser obsdebUser) {
        user = obsdebUser;
    }

    /**
     * @return the person id of the signed-in user
     * @throws IllegalStateException when no one is signed in or the user has no person
     */
    public static int getObsdebUserId() {
        ObsdebUser current = user;
        if (current == null) {
            throw new IllegalStateException("No user is signed in");
        }
        return current.getPersonId();
    }

    /**
     * @return true when a user is signed in and holds the given role
     */
    public static boolean hasAuthority(ObsdebAuthority authority) {
        ObsdebUser current = user;
        return current != null && current.hasAuthority(authority);
    }
}
