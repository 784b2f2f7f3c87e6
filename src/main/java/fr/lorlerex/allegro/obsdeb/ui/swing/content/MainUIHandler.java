/*
 * Runs the application's main window: it ties the window to the shared ObsdebUIContext, reacts to
 * that context's property changes, and swaps the screen shown in the window's body. beforeInit
 * registers the window and its listeners on the context, and afterInit then sets up menus,
 * bindings, the session, the status bar and the message timer, so beforeInit must run first. A
 * change of the context's "screen" property reaches setScreen, which closes the previous screen's
 * handler, saves the session and builds the new screen. onCloseUI undoes the listeners and
 * bindings and disposes the window, and reloadUI uses it to rebuild the whole window.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content;

import com.google.common.base.Preconditions;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.RunUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication.LoginUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.config.ObsdebConfigUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.DbManagerUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.DbManagerUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.ManageTemporaryReferentialUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.ManageTempVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AfterRenderUIHandlerNotifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.RemoveablePropertyChangeListener;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.swing.session.SwingSession;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.action.ApplicationActionUI;
import org.nuiton.jaxx.application.swing.util.CloseableUI;

/**
 * Handler of MainUI.
 */
public class MainUIHandler extends AbstractObsdebUIHandler<ObsdebUIContext, MainUI>{

    private static final Log log = LogFactory.getLog(MainUIHandler.class);

    /**
     * The screen component shown in the window's body, or null when no screen is shown. It is set
     * only in setScreen, always to an ObsdebUI, which is why other methods cast it to ObsdebUI.
     */
    protected JComponent currentBody;

    /**
     * One-shot timer that clears the status bar three seconds after the last message. It is
     * created in afterInit, so it is null until then.
     */
    Timer messageTimer;

    /**
     * Does nothing unless the screen shown is the database manager. It then asks that screen's
     * handler to refresh its message.
     */
    public void reloadDbManagerText() {
        ObsdebUI<?, ?> body = (ObsdebUI<?, ?>) currentBody;

        if (body != null && body.getHandler() instanceof DbManagerUIHandler) {

            DbManagerUIHandler dbManagerUIHandler = (DbManagerUIHandler)body.getHandler();

            dbManagerUIHandler.updateMessage();
        }
    }

    /**
     * Does nothing unless the screen shown is the home screen. It then asks that screen's handler
     * to reload all its lists.
     */
    public void refreshHomeUI() {
        ObsdebUI<?, ?> body = (ObsdebUI<?, ?>) currentBody;

        if (body != null && body.getHandler() instanceof HomeUIHandler) {

            HomeUIHandler homeUIHandler = (HomeUIHandler)body.getHandler();

            homeUIHandler.refreshAllList();
        }
    }
    
    @Override
    public void beforeInit(MainUI ui) {
        // The context gets this window and its action UI before any listener is added. Every
        // listener here is a RemoveablePropertyChangeListener, so onCloseUI can find and remove
        // them later.
        super.beforeInit(ui);

        ObsdebUIContext context = getContext();
        ui.setContextValue(context);

        context.setMainUI(ui);

        context.setActionUI(new ApplicationActionUI(ui, context));

        context.addPropertyChangeListener(new RemoveablePropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                String propertyName = evt.getPropertyName();
                // A change to any property the context saves refreshes the window title. A change
                // to "screen" swaps the body through setScreen.
                if (ObsdebUIContext.PROPERTIES_TO_SAVE.contains(propertyName)) {
                    changeTitle();
                } else if (propertyName.equals("screen")) {

                    setScreen((ObsdebScreen) evt.getNewValue());
                }
            }
        });

        // Stores the window itself as a context value under MainUI's class name.
        ui.setContextValue(ui, MainUI.class.getName());

        // pour prendre en compte le busy state
        context.addPropertyChangeListener("busy",
                new RemoveablePropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {

                        Boolean newvalue = (Boolean) evt.getNewValue();
                        // A null new value counts as not busy.
                        updateBusyState(newvalue != null && newvalue);
                    }
                });

        // show or hide the body
        context.addPropertyChangeListener("hideBody",
                new RemoveablePropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {

                        // A null new value hides the body. Nothing happens until both the window
                        // and its body exist.
                        Boolean newvalue = (Boolean) evt.getNewValue();
                        if (getUI() != null && getUI().getBody() != null) {
                            getUI().getBody().setVisible(newvalue != null && newvalue);
                        }
                    }
                });
    }

    /**
     * While busy, the window shows the wait cursor and the menu bar is detached with removeNotify.
     * When the busy state ends, the default cursor comes back and addNotify attaches the menu
     * again. A missing menu bar is skipped in both cases.
     */
    protected void updateBusyState(boolean busy) {

        if (busy) {

            if (log.isDebugEnabled()) {
                log.debug("block ui in busy mode");
            }
            ui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (ui.getMenu() != null) {
                ui.getMenu().removeNotify();
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("unblock ui in none busy mode");
            }

            ui.setCursor(Cursor.getDefaultCursor());
            if (ui.getMenu() != null) {
                ui.getMenu().addNotify();
            }
        }
    }

    @Override
    public void afterInit(MainUI ui) {

        initUI(ui);

        // With APPLICATION_EXCLUDE, application-modal dialogs do not block the main window.
        ui.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

        // The new phone survey menu action is hidden when the configuration disables phone
        // surveys.
        if (!getConfig().isPhoneSurveyEnable()) {

            // no phone obs reference
            ui.getMenuActionNewPhoneSurvey().setVisible(false);
        }

        // pour afficher le bloqueur sur tout le body
        SwingUtil.setLayerUI(ui.getBody(), ui.getBusyBlockLayerUI());

        // Applies the bindings that enable or disable the two locale menu items and the
        // authentication menu item.
        ui.applyDataBinding("menuChangeLocaleFR.enabled");
        ui.applyDataBinding("menuChangeLocaleUK.enabled");

        ui.applyDataBinding("menuAuthentication.enabled");

        // Adds the window to the Swing session and saves the session at once. A failed save is
        // only logged, and startup goes on.
        SwingSession swingSession = getContext().getObsdebSession();
        swingSession.add(ui);

        try {
            swingSession.save();
        } catch (IOException ex) {
            log.error(ex.getLocalizedMessage());
        }

        changeTitle();

        JToolBar bar = ui.getBottomBar();

        // Puts the bottom toolbar first among the status bar's widgets.
        ui.getStatus().addWidget(bar, 0);
        // remove displaying clock
        ui.getStatus().setShowClock(false);

        messageTimer = new Timer(3000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getUI().getStatus().clearStatus();
            }
        });

        // With no repeats, a message is cleared once. Each call to restart in
        // showInformationMessage starts the three seconds over.
        messageTimer.setRepeats(false);

        getModel().updateAuthenticationLabel();
    }

    /**
     * Returns the screen shown as the component to focus, or null when no screen is shown.
     */
    protected JComponent getComponentToFocus() {
        return currentBody;
    }

    public JComponent getCurrentBody() {
        return currentBody;
    }

    @Override
    public void onCloseUI() {

        ObsdebUIContext context = getContext();

        // Runs first, while the listeners added in beforeInit are still registered.
        context.setScreen(null);

        // remove message listener
        context.removeMessageNotifier(this);
        
        // Listeners added for one property name come back wrapped in a
        // PropertyChangeListenerProxy, so each one is unwrapped before the type check. Only
        // RemoveablePropertyChangeListener instances, such as the ones added in beforeInit, are
        // removed, and listeners of any other type stay on the shared context. Each one is removed
        // as it was returned, so a proxy takes its listener off its own property.
        PropertyChangeListener[] propertyChangeListeners = context.getPropertyChangeListeners();
        for (PropertyChangeListener registered : propertyChangeListeners) {
            PropertyChangeListener listener = registered;
            if (listener instanceof PropertyChangeListenerProxy) {
                PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listener;
                listener = proxy.getListener();
            }
            if (listener instanceof RemoveablePropertyChangeListener) {
                if (log.isDebugEnabled()) {
                    log.debug("Remove listener: " + listener);
                }
                context.removePropertyChangeListener(registered);
            }
        }

        // Each data binding is removed by its id before the window is hidden and disposed.
        if (ui != null) {
        
            // remove data bindings
            JAXXBinding[] bindings = ui.getDataBindings();
            for (JAXXBinding binding : bindings) {
                SwingUtil.removeDataBinding(ui, binding.getId());
            }
            ui.setVisible(false);
            ui.dispose();
        }
    }

    /**
     * The main window has no validator of its own, so this always returns null.
     */
    public SwingValidator<ObsdebUIContext> getValidator() {
        return null;
    }

    /**
     * Closes and disposes this window, then starts a new UI on the same context. changeLocale
     * relies on this to rebuild every text.
     */
    public void reloadUI() {
        onCloseUI();

        RunUI.startUI(getContext(), false);
    }

    /**
     * Compares the locale's toString form exactly. For example, Locale.FRANCE gives "fr_FR", so it
     * matches "fr_FR" but not "fr". A null locale never matches.
     */
    public boolean acceptLocale(Locale l, String expected) {
        return l != null && l.toString().equals(expected);
    }

    /**
     * The locale is stored in the model before the reload, so the rebuilt window picks it up.
     */
    public void changeLocale(Locale locale) {
        getModel().setLocale(locale);
        reloadUI();
    }

    /**
     * Opens the site URL from the configuration.
     */
    public void gotoSite() {
        ObsdebConfiguration config = getConfig();
        URL siteURL = config.getSiteUrl();
        if (log.isDebugEnabled()) {
            log.debug("goto " + siteURL);
        }
        ObsdebUIUtil.openLink(siteURL);
    }

    public void showHelp() {
        // The page of the screen shown, else the main window's.
        ObsdebHelpBroker broker = currentBody instanceof JAXXHelpUI && ((JAXXHelpUI<?>) currentBody).getBroker() instanceof ObsdebHelpBroker
                ? (ObsdebHelpBroker) ((JAXXHelpUI<?>) currentBody).getBroker() : ui.getBroker();
        // Opens the help through the model with the chosen broker and a null third argument.
        getModel().showHelp(ui, broker, null);
    }

    @Override
    public final void showInformationMessage(final String message) {

        // The update is queued on the event dispatch thread, so callers on other threads can use
        // it. The message is turned into HTML, and the timer restarts so the latest message stays
        // up for a full three seconds.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.getStatus().setStatus(ObsdebUIUtil.getHtmlString(message));
                messageTimer.restart();
            }
        });
    }

    public void registerValidator(SwingValidator validator) {
        // Adds the validator to the window's validator message widget. clearValidators below
        // empties that widget.
        ui.getValidatorMessageWidget().registerValidator(validator);
    }

    @Override
    public void clearValidators() {
        ui.getValidatorMessageWidget().clearValidators();
    }

    /**
     * Check the current screen can be closed.
     *
     * Asks the handler of the current screen, if it is closeable, whether it
     * can be quit. Otherwise if there is no screen, the method will always
     * returns {@code true}.
     *
     * @return whether the current use can be leave
     */
    public boolean quitCurrentScreen() {

        boolean canClose;

        // A check is made only when the context has a screen and a body is shown. A handler that
        // is not a CloseableUI never blocks leaving, and with no screen the answer is true and a
        // warning is logged.
        if (getContext().getScreen() != null && currentBody != null) {

            ObsdebUI<?, ?> body = (ObsdebUI<?, ?>) currentBody;

            Preconditions.checkNotNull(currentBody);

            // must checkCanClose current ui
            AbstractObsdebUIHandler<?, ?> handler = body.getHandler();
            if (handler instanceof CloseableUI) {
                canClose = ((CloseableUI) handler).quitUI();
            } else {
                canClose = true;
            }
        } else {
            canClose = true;
            if (log.isWarnEnabled()) {
                log.warn("==================================================");
                log.warn("No screen, Should then skipCheckCurrent in action.");
                log.warn("==================================================");
            }
        }
        return canClose;
    }

    protected void setScreen(ObsdebScreen screen) {

        ObsdebUIContext context = getContext();

        // The old screen is torn down first: its handler's onCloseUI runs, the session is saved
        // with its state, and the component leaves the body. A null screen stops here and leaves
        // the body empty.
        if (currentBody != null) {
            ObsdebUI<?, ?> body = (ObsdebUI<?, ?>) currentBody;
            body.getHandler().onCloseUI();

            try {
                context.getObsdebSession().save();
            } catch (IOException ex) {
                log.error(ex.getLocalizedMessage());
            }

            ui.getBody().remove(currentBody);
            currentBody = null;
        }

        if (screen != null) {
            JToolBar rightDecoration = null;

            ObsdebUI screenUI;
            Icon icon;

            // OBSERVATION and OBSERVED_VESSELS build the same ObservationUI with 0 and 1 as its
            // second argument. LANDING and CALENDAR do the same with ObservedActivityUI. HOME and
            // any value not listed build the home screen and clear the context's survey type.
            switch (screen) {
                case CONFIG:
                    screenUI = new ObsdebConfigUI((ObsdebUI) ui);
                    icon = ui.getMenuConfiguration().getIcon();
                    break;
                case OBSERVATION:
                    screenUI = new ObservationUI((ObsdebUI) ui, 0);
                    icon = SwingUtil.createActionIcon(getSurveyTypeI18n());
                    break;
                case OBSERVED_VESSELS:
                    screenUI = new ObservationUI((ObsdebUI) ui, 1);
                    icon = SwingUtil.createActionIcon(getSurveyTypeI18n());
                    break;
                case OBSERVATION_HISTORY:
                    screenUI = new ObservationHistoryTableUI((ObsdebUI) ui);
                    icon = SwingUtil.createActionIcon("time");
                    break;
                case LANDING:
                    screenUI = new ObservedActivityUI((ObsdebUI) ui, 0);
                    icon = SwingUtil.createActionIcon(getSurveyTypeI18n());
                    break;
                case CALENDAR:
                    screenUI = new ObservedActivityUI((ObsdebUI) ui, 1);
                    icon = SwingUtil.createActionIcon(getSurveyTypeI18n());
                    break;
                case TEMP_REFERENTIAL:
                    screenUI = new ManageTemporaryReferentialUI((ObsdebUI) ui);
                    icon = ui.getMenuTemporaryReferential().getIcon();
                    break;
                case TEMP_VESSEL:
                    screenUI = new ManageTempVesselUI((ObsdebUI) ui);
                    icon = ui.getMenuTemporaryReferential().getIcon();
                    break;
                case MANAGE_DB:
                    screenUI = new DbManagerUI((ObsdebUI) ui);
                    icon = ui.getMenuManageDb().getIcon();
                    break;
                case HOME:
                default:
                    screenUI = new HomeUI((ObsdebUI) ui);
                    icon = ui.getMenuFileHome().getIcon();
                    context.setSurveyType(null);
            }

            JButton showHelp = ui.getShowHelp();

            // Builds a non-floating, transparent, borderless toolbar to hold the help button.
            if (rightDecoration == null) {
                rightDecoration = new JToolBar();
                rightDecoration.setFloatable(false);
                rightDecoration.setOpaque(false);
                rightDecoration.setBorderPainted(false);
            } else {
                rightDecoration.remove(showHelp);
            }

            // The shared help button goes at index 0. A Swing component has only one parent, so
            // adding it here takes it out of the toolbar it was in before.
            rightDecoration.add(showHelp, 0);

            // The new screen is recorded and added to the session before it is put in the body.
            currentBody = (JComponent) screenUI;
            
            context.getObsdebSession().add(currentBody, true);

            // The body title comes from translating the i18n key given by the new screen's
            // handler.
            ui.getBody().setTitle(I18n.t(screenUI.getHandler().getTitle()));
            ui.getBody().setContentContainer(currentBody);
            ui.getBody().setLeftDecoration(new JLabel(icon));

            ui.getBody().setRightDecoration(rightDecoration);
            ui.getBody().getRightDecoration().setVisible(true);

            // The notification is queued on the event dispatch thread, so onAfterRender runs after
            // the current event has finished installing the new body.
            final AbstractObsdebUIHandler handler = screenUI.getHandler();

            if (handler instanceof AfterRenderUIHandlerNotifier) {

                // send after render event
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ((AfterRenderUIHandlerNotifier) handler).onAfterRender();
                    }
                });
            }
        }
    }

    /**
     * The window title is built from the translated application title pattern, the configured
     * version and the title chosen below.
     */
    public void changeTitle() {

        String title = getSelectedScreenTitle();
        ui.setTitle(I18n.t("obsdeb.main.title.application", getConfig().getVersion(), title));
    }

    protected String getSelectedScreenTitle() {
        
        ObsdebUIContext context = getContext();

        // There are three cases. Without a loaded database, the title is the "no db" text. With a
        // loaded database and a survey type, it is that survey type. With a loaded database but no
        // survey type, it is the "no survey type selected" text.
        String title;
        if (context.isDbLoaded()) {
            title = context.isSurveyTypeFilled() ? getSurveyType()
                    : I18n.t("obsdeb.main.title.noSurveyTypeSelected");
        } else {
            title = I18n.t("obsdeb.main.title.nodb");
        }
        return title;
    }

    public void setBodyTitle(String title) {
        ui.getBody().setTitle(title);
    }

    /**
     * The login dialog starts with the given URL and the context's current credentials. After
     * openDialogForceOnTop returns, the model's credentials are read back. Non-null credentials
     * replace those in the context, and null is returned as it is while the context keeps its
     * previous value.
     */
    public AuthenticationInfo askAuthenticationInfo(String url) {

        LoginUI loginUI = new LoginUI((ObsdebUI)getUI());
        loginUI.getModel().setUrl(url);
        loginUI.getModel().setAuthenticationInfo(getContext().getAuthenticationInfo());

        openDialogForceOnTop(loginUI);

        AuthenticationInfo authentication = loginUI.getModel().getAuthenticationInfo();

        if (authentication != null) {
            getContext().setAuthenticationInfo(authentication);
        }

        return authentication;
    }
}
