package fr.lorlerex.allegro.obsdeb.security;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The signed-in user: the login, the person it stands for and the roles it holds.
 */
public class ObsdebUser {

    protected final String login;

    protected final PersonDTO person;

    protected final Set<ObsdebAuthority> authorities;

    /**
     * @param login       the login used to sign in
     * @param person      the person of the user (may be null when not known)
     * @param authorities the roles of the user (null or empty: a plain observer)
     */
    public ObsdebUser(String login, PersonDTO person, Collection<ObsdebAuthority> authorities) {
        this.login = login;
        this.person = person;
        this.authorities = authorities == null || authorities.isEmpty()
                ? Collections.emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(authorities));
    }

    public String getLogin() {
        return login;
    }

    public PersonDTO getPerson() {
        return person;
    }

    /**
     * @return the id of the user's person
     * @throws IllegalStateException when the user has no person or the person no id
     */
    public int getPersonId() {
        if (person == null || person.getId() == null) {
            throw new IllegalStateException("The user " + login + " has no person id");
        }
        return person.getId();
    }

    public Set<ObsdebAuthority> getAuthorities() {
        return authorities;
    }

    public boolean hasAuthority(ObsdebAuthority authority) {
        return authorities.contains(authority);
    }

    @Override
    public String toString() {
        return "ObsdebUser[login=" + login + ", authorities=" + authorities + "]";
    }
}
