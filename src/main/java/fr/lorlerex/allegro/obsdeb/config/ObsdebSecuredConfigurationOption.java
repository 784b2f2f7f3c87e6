package fr.lorlerex.allegro.obsdeb.config;

import fr.lorlerex.allegro.obsdeb.security.ObsdebAuthority;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.nuiton.config.ConfigOptionDef;

/**
 * A configuration option that only users holding one of the given roles may change.
 * <p>
 * Delegates everything to the wrapped option, except {@link #isFinal()}: for a user holding none
 * of the roles the option is final, so the configuration editor shows it read-only.
 */
public class ObsdebSecuredConfigurationOption implements ConfigOptionDef {

    private static final long serialVersionUID = 1L;

    private final ConfigOptionDef delegate;

    private final List<ObsdebAuthority> roles;

    public ObsdebSecuredConfigurationOption(ConfigOptionDef delegate, List<ObsdebAuthority> roles) {
        this.delegate = delegate;
        this.roles = roles == null ? Collections.<ObsdebAuthority>emptyList() : Collections.unmodifiableList(roles);
    }

    public ConfigOptionDef getDelegate() {
        return delegate;
    }

    /**
     * @return the roles allowed to change the option (any one of them is enough)
     */
    public List<ObsdebAuthority> getRoles() {
        return roles;
    }

    /**
     * @return true when the given authorities contain one of the roles
     */
    public boolean isAllowed(Collection<ObsdebAuthority> authorities) {
        if (authorities != null) {
            for (ObsdebAuthority role : roles) {
                if (authorities.contains(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true when the signed-in user holds one of the roles
     */
    public boolean isAllowed() {
        for (ObsdebAuthority role : roles) {
            if (SecurityContextHelper.hasAuthority(role)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getKey() {
        return delegate.getKey();
    }

    @Override
    public Class<?> getType() {
        return delegate.getType();
    }

    @Override
    public String getDescription() {
        return delegate.getDescription();
    }

    @Override
    public String getDefaultValue() {
        return delegate.getDefaultValue();
    }

    @Override
    public boolean isTransient() {
        return delegate.isTransient();
    }

    /**
     * @return true when the wrapped option is final or the signed-in user may not change it
     */
    @Override
    public boolean isFinal() {
        return delegate.isFinal() || !isAllowed();
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        delegate.setDefaultValue(defaultValue);
    }

    @Override
    public void setTransient(boolean isTransient) {
        delegate.setTransient(isTransient);
    }

    @Override
    public void setFinal(boolean isFinal) {
        delegate.setFinal(isFinal);
    }

    @Override
    public String toString() {
        return getKey();
    }
}
