package fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebEmptyUIModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Model of the sign-in dialog: the server url shown, the login and password typed, and whether
 * the user accepted them.
 */
public class LoginUIModel extends AbstractObsdebEmptyUIModel<LoginUIModel> {

    public static final String PROPERTY_URL = "url";

    public static final String PROPERTY_LOGIN = "login";

    public static final String PROPERTY_PASSWORD = "password";

    protected String url;

    protected String login;

    protected String password;

    /** Set when the user validates the dialog. */
    protected boolean accepted;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        String oldValue = this.url;
        this.url = url;
        firePropertyChange(PROPERTY_URL, oldValue, url);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        String oldValue = this.login;
        this.login = login;
        firePropertyChange(PROPERTY_LOGIN, oldValue, login);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldValue = this.password;
        this.password = password;
        firePropertyChange(PROPERTY_PASSWORD, oldValue, password);
    }

    /** True when a login is typed. */
    public boolean isLoginFilled() {
        return StringUtils.isNotBlank(login);
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * The credentials typed, once the user validated the dialog; null before and when the dialog
     * was cancelled or closed.
     */
    public AuthenticationInfo getAuthenticationInfo() {
        return accepted && isLoginFilled() ? new AuthenticationInfo(login.trim(), StringUtils.defaultString(password)) : null;
    }

    /** Fills the login and password with the given credentials (null leaves them empty). */
    public void setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        setLogin(authenticationInfo == null ? null : authenticationInfo.getLogin());
        setPassword(authenticationInfo == null ? null : authenticationInfo.getPassword());
    }
}
