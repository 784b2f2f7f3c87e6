/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.security;

import java.io.Serializable;

/**
 * Credentials (login and password) given to the synchronization services.
 */
public class AuthenticationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String login;

    private final String password;

    public AuthenticationInfo(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /** Shows the login only, never the password. */
    @Override
    public String toString() {
        return "AuthenticationInfo[login=" + login + "]";
    }
}
