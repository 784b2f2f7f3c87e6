package fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Signs the user in: asks the login and password of the synchronization server (the sign-in
 * dialog, {@link MainUIHandler#askAuthenticationInfo(String)}), keeps them in the context and
 * makes the user the signed-in one ({@link SecurityContextHelper}). The user's person is the
 * person of the database whose last name, or "firstname.lastname", is the login (case
 * ignored); none when no person matches.
 */
public class AuthenticationAction extends AbstractMainUIObsdebAction {

    private static final Log log = LogFactory.getLog(AuthenticationAction.class);

    protected AuthenticationInfo authenticationInfo;

    public AuthenticationAction(MainUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.main.action.authentication.tip"));
    }

    @Override
    public void doAction() throws Exception {
        URL siteUrl = getConfig().getSynchronizationSiteUrl();
        String url = siteUrl == null ? null : siteUrl.toString();
        authenticationInfo = callOnEdt(() -> getHandler().askAuthenticationInfo(url));
        if (authenticationInfo == null) {
            return;
        }
        String login = authenticationInfo.getLogin();
        PersonDTO person = findPerson(login);
        if (person == null && log.isWarnEnabled()) {
            log.warn("No person of the database for the login " + login);
        }
        SecurityContextHelper.setObsdebUser(new ObsdebUser(login, person, null));
        // tell the screens following the user (the person is now known)
        getContext().updateAuthenticationLabel();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (authenticationInfo != null) {
            sendMessage(t("obsdeb.flash.info.authenticated", authenticationInfo.getLogin()));
        }
    }

    @Override
    protected void releaseAction() {
        authenticationInfo = null;
        super.releaseAction();
    }

    /** The person of the login, null when none (or no database is open). */
    protected PersonDTO findPerson(String login) {
        if (!getContext().isDbLoaded() || StringUtils.isBlank(login)) {
            return null;
        }
        String key = login.trim().toLowerCase(Locale.ROOT);
        for (PersonDTO person : ObsdebServiceLocator.instance().getReferentialService().getAllPersons()) {
            String lastname = StringUtils.defaultString(person.getLastname()).toLowerCase(Locale.ROOT);
            String firstname = StringUtils.defaultString(person.getFirstname()).toLowerCase(Locale.ROOT);
            if (key.equals(lastname) || key.equals(firstname + "." + lastname)) {
                return person;
            }
        }
        return null;
    }
}
