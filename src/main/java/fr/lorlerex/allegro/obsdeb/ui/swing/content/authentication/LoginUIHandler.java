/*
 * Runs the sign-in dialog: before the panel is built it puts a new model in the panel's context,
 * after it initializes the UI, and validate and cancel record in the model whether the credentials
 * were accepted before closing the dialog.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

/**
 * Handler of the sign-in dialog.
 */
public class LoginUIHandler extends AbstractObsdebUIHandler<LoginUIModel, LoginUI> {

    @Override
    public void beforeInit(LoginUI ui) {
        super.beforeInit(ui);
        ui.setContextValue(new LoginUIModel());
    }

    @Override
    public void afterInit(LoginUI ui) {
        initUI(ui);
    }

    @Override
    protected JComponent getComponentToFocus() {
        // Focus goes to the password when a login is already filled, for example by
        // setAuthenticationInfo, otherwise to the login field.
        return getModel().isLoginFilled() ? getUI().getPasswordField() : getUI().getLoginField();
    }

    @Override
    public SwingValidator<LoginUIModel> getValidator() {
        return null;
    }

    @Override
    public void onCloseUI() {
    }

    /** Accepts the credentials typed (when a login is typed) and closes the dialog. */
    public void validate() {
        if (!getModel().isLoginFilled()) {
            return;
        }
        // The password is read from the field only here, so the model holds it only once the user
        // validates.
        getModel().setPassword(new String(getUI().getPasswordField().getPassword()));
        getModel().setAccepted(true);
        closeDialog();
    }

    /** Closes the dialog without credentials. */
    public void cancel() {
        getModel().setAccepted(false);
        closeDialog();
    }
}
