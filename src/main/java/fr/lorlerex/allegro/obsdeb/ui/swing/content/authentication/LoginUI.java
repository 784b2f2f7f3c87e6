/*
 * Builds the sign-in panel: a read-only url field, login and password fields in a two-column grid,
 * and cancel and validate buttons below. $initialize runs in a fixed order: the handler's
 * beforeInit puts a new model in the delegate context, createModel reads it back, the components
 * are created and recorded by name in $objectMap, the four bindings are registered, $completeSetup
 * lays out the children and applies the bindings, and afterInit runs last. The bindings copy the
 * model's url, login and password into the fields and enable the validate button only while the
 * login is not blank. Clicks, Enter in the password field and key releases in the login field are
 * forwarded to the handler.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * The sign-in dialog's content: the server url, the login and the password, with validate and
 * cancel buttons. Written in the shape of the JAXX generated UIs.
 */
public class LoginUI extends JPanel implements ObsdebUI<LoginUIModel, LoginUIHandler>, JAXXObject {

    /**
     * Ids of the four bindings; they are the keys of $bindings and the ids passed to
     * applyDataBinding, processDataBinding and removeDataBinding.
     */
    public static final String BINDING_URL_FIELD_TEXT = "urlField.text";
    public static final String BINDING_LOGIN_FIELD_TEXT = "loginField.text";
    public static final String BINDING_PASSWORD_FIELD_TEXT = "passwordField.text";
    public static final String BINDING_VALID_BUTTON_ENABLED = "validButton.enabled";

    private static final Log log = LogFactory.getLog(LoginUI.class);
    private static final long serialVersionUID = 1L;

    /**
     * Set to true at the start of $completeSetup; until then the addChildren methods and the
     * binding apply, process and remove calls do nothing, and once set a second $initialize call
     * returns at once.
     */
    private boolean allComponentsCreated;

    /**
     * Ids whose binding is being processed right now; processDataBinding skips an id already
     * listed unless reverse is true, so a binding whose update fires the change it listens to is
     * not run again inside itself.
     */
    protected List<Object> $activeBindings = new ArrayList<>();
    protected Map<String, Object> $bindingSources = new HashMap<>();
    /**
     * A TreeMap keeps the bindings sorted by id, so getDataBindings and the keySet passed to
     * JAXXUtil.applyDataBinding list them in alphabetical order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();
    protected Map<String, Object> $objectMap = new HashMap<>();
    protected Map<?, ?> $previousValues = new HashMap<>();

    /**
     * Holds this panel's context values; beforeInit stores the LoginUIModel here and createModel
     * reads it back by type.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected JPanel actions;
    protected JButton cancelButton;
    protected JPanel formPanel;
    /**
     * Created with the field, before any constructor body runs, so $initialize can call beforeInit
     * on it.
     */
    protected final LoginUIHandler handler = new LoginUIHandler();
    protected JTextField loginField;
    protected JLabel loginLabel;
    protected LoginUI loginUI = this;
    protected LoginUIModel model;
    protected JPasswordField passwordField;
    protected JLabel passwordLabel;
    protected JTextField urlField;
    protected JLabel urlLabel;
    protected JButton validButton;

    /**
     * The parent UI is set before $initialize, so it is already known when the handler's
     * beforeInit and afterInit run.
     */
    public LoginUI(ObsdebUI<?, ?> parent) {
        ObsdebUIUtil.setParentUI(this, parent);
        $initialize();
    }

    public LoginUI() {
        super();
        $initialize();
    }

    /**
     * The parent context is attached before $initialize, so it is in place before createModel
     * reads the model from the context.
     */
    public LoginUI(JAXXContext parentContext) {
        super();
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    // DataBinding API

    @Override
    public void applyDataBinding(String id) {
        // Applying installs the binding's model listener and the following process call copies the
        // current model value into the component at once; before all components are created both
        // steps do nothing.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).applyDataBinding();
        }
        processDataBinding(id);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    @Override
    public JAXXBinding getDataBinding(String id) {
        return $bindings.get(id);
    }

    @Override
    public JAXXBinding[] getDataBindings() {
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    @Override
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    @Override
    public void processDataBinding(String id, boolean reverse) {
        // The id is added before the binding runs and removed in the finally block, so it is
        // cleared even when the binding throws. Example: while the login binding runs, a nested
        // call for the same id finds it listed and returns without running it again.
        if (reverse || !$activeBindings.contains(id)) {
            $activeBindings.add(id);
            try {
                if (allComponentsCreated && $bindings.containsKey(id)) {
                    getDataBinding(id).processDataBinding();
                }
            } finally {
                $activeBindings.remove(id);
            }
        }
    }

    @Override
    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }

    @Override
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    @Override
    public void removeDataBinding(String id) {
        // Only detaches the binding's model listener; the binding stays registered in $bindings
        // and can be applied again.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).removeDataBinding();
        }
    }

    // JAXXContext delegate

    @Override
    public <T> T getContextValue(Class<T> type) {
        // A null name selects the unnamed value registered for the type, which is how beforeInit
        // stores the model.
        return delegateContext.getContextValue(type, null);
    }

    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        return delegateContext.getContextValue(type, name);
    }

    @Override
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    @Override
    public <O extends Container> O getParentContainer(Class<O> type) {
        return SwingUtil.getParentContainer(this, type);
    }

    @Override
    public <O extends Container> O getParentContainer(Object source, Class<O> type) {
        return SwingUtil.getParentContainer(source, type);
    }

    @Override
    public <T> void removeContextValue(Class<T> type) {
        delegateContext.removeContextValue(type, null);
    }

    @Override
    public <T> void removeContextValue(Class<T> type, String name) {
        delegateContext.removeContextValue(type, name);
    }

    @Override
    public <T> void setContextValue(T value) {
        delegateContext.setContextValue(value, null);
    }

    @Override
    public <T> void setContextValue(T value, String name) {
        delegateContext.setContextValue(value, name);
    }

    // Event methods

    public void doActionPerformed__on__cancelButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.cancel();
    }

    public void doActionPerformed__on__validButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.validate();
    }

    /**
     * Enter in the password field validates, just as the validate button does.
     */
    public void doActionPerformed__on__passwordField(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.validate();
    }

    /**
     * Passes the key event and the model property name "login" to the handler's setText. The
     * validate button does not watch this field: its enabled state follows the model's login
     * property.
     */
    public void doKeyReleased__on__loginField(KeyEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setText(event, "login");
    }

    // Getters

    public JPanel getActions() {
        return actions;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JPanel getFormPanel() {
        return formPanel;
    }

    @Override
    public LoginUIHandler getHandler() {
        return handler;
    }

    public JTextField getLoginField() {
        return loginField;
    }

    public JLabel getLoginLabel() {
        return loginLabel;
    }

    @Override
    public LoginUIModel getModel() {
        return model;
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    public JLabel getPasswordLabel() {
        return passwordLabel;
    }

    public JTextField getUrlField() {
        return urlField;
    }

    public JLabel getUrlLabel() {
        return urlLabel;
    }

    public JButton getValidButton() {
        return validButton;
    }

    // Components creation

    protected void addChildrenToLoginUI() {
        // Returns while components are still being created; $completeSetup sets the flag and then
        // calls this once every child exists.
        if (!allComponentsCreated) {
            return;
        }
        add(formPanel, BorderLayout.CENTER);
        add(actions, BorderLayout.SOUTH);
    }

    protected void addChildrenToFormPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // The order matters: with two columns each label sits to the left of its field, giving
        // three rows (url, login, password).
        formPanel.add(urlLabel);
        formPanel.add(urlField);
        formPanel.add(loginLabel);
        formPanel.add(loginField);
        formPanel.add(passwordLabel);
        formPanel.add(passwordField);
    }

    protected void addChildrenToActions() {
        if (!allComponentsCreated) {
            return;
        }
        actions.add(cancelButton);
        actions.add(validButton);
    }

    /**
     * One row with as many columns as needed, so the two buttons get equal widths.
     */
    protected void createActions() {
        $objectMap.put("actions", actions = new JPanel());
        actions.setName("actions");
        actions.setLayout(new GridLayout(1, 0));
    }

    protected void createCancelButton() {
        $objectMap.put("cancelButton", cancelButton = new JButton());
        cancelButton.setName("cancelButton");
        cancelButton.setText(t("obsdeb.common.cancel"));
        // The listener targets the method by its name as a string, so renaming
        // doActionPerformed__on__cancelButton also needs this string changed; the same holds for
        // the other listeners.
        cancelButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelButton"));
    }

    protected void createFormPanel() {
        $objectMap.put("formPanel", formPanel = new JPanel());
        formPanel.setName("formPanel");
        // Two columns with as many rows as needed, and 5-pixel gaps between cells.
        formPanel.setLayout(new GridLayout(0, 2, 5, 5));
    }

    protected void createLoginField() {
        $objectMap.put("loginField", loginField = new JTextField());
        loginField.setName("loginField");
        loginField.setColumns(20);
        loginField.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__loginField"));
    }

    protected void createLoginLabel() {
        $objectMap.put("loginLabel", loginLabel = new JLabel());
        loginLabel.setName("loginLabel");
        loginLabel.setText(t("obsdeb.login.field.login"));
    }

    /**
     * Must run after handler.beforeInit, which stores the model in the context; if no model is
     * found, model stays null and every binding skips its work.
     */
    protected void createModel() {
        $objectMap.put("model", model = getContextValue(LoginUIModel.class));
    }

    protected void createPasswordField() {
        $objectMap.put("passwordField", passwordField = new JPasswordField());
        passwordField.setName("passwordField");
        passwordField.setColumns(20);
        passwordField.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__passwordField"));
    }

    protected void createPasswordLabel() {
        $objectMap.put("passwordLabel", passwordLabel = new JLabel());
        passwordLabel.setName("passwordLabel");
        passwordLabel.setText(t("obsdeb.login.field.password"));
    }

    /**
     * Shown for information only: not editable and left out of focus traversal, so Tab moves only
     * between login, password and buttons.
     */
    protected void createUrlField() {
        $objectMap.put("urlField", urlField = new JTextField());
        urlField.setName("urlField");
        urlField.setEditable(false);
        urlField.setFocusable(false);
    }

    protected void createUrlLabel() {
        $objectMap.put("urlLabel", urlLabel = new JLabel());
        urlLabel.setName("urlLabel");
        urlLabel.setText(t("obsdeb.login.field.url"));
    }

    protected void createValidButton() {
        $objectMap.put("validButton", validButton = new JButton());
        validButton.setName("validButton");
        validButton.setText(t("obsdeb.login.action.validate"));
        validButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__validButton"));
    }

    /**
     * The flag is set first because the addChildren methods and the binding calls do nothing while
     * it is false; the bindings are applied only after the children are added.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToLoginUI();
        addChildrenToFormPanel();
        addChildrenToActions();
        JAXXUtil.applyDataBinding(this, $bindings.keySet());
        formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
        validButton.setIcon(SwingUtil.createActionIcon("accept"));
    }

    /**
     * Returns at once when the panel is already built, so components and bindings are never
     * created twice.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Must come before createModel: the handler's beforeInit stores the new model in the
        // context that createModel reads.
        handler.beforeInit(this);
        $objectMap.put("loginUI", loginUI);
        createModel();
        createFormPanel();
        createUrlLabel();
        createUrlField();
        createLoginLabel();
        createLoginField();
        createPasswordLabel();
        createPasswordField();
        createActions();
        createCancelButton();
        createValidButton();
        setName("loginUI");
        setLayout(new BorderLayout());
        // Bindings must be registered before $completeSetup, which applies every registered id.
        $registerDefaultBindings();
        $completeSetup();
        // Runs last, once every component exists, the model is set and the bindings are active.
        handler.afterInit(this);
    }

    private void $registerDefaultBindings() {
        // Url binding: applying listens for url changes on the model, processing copies the model
        // url into the read-only field, and removing stops listening. The login and password
        // bindings below work the same way.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_URL_FIELD_TEXT, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(LoginUIModel.PROPERTY_URL, this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    SwingUtil.setText(urlField, model.getUrl());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(LoginUIModel.PROPERTY_URL, this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_LOGIN_FIELD_TEXT, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(LoginUIModel.PROPERTY_LOGIN, this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    SwingUtil.setText(loginField, model.getLogin());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(LoginUIModel.PROPERTY_LOGIN, this);
                }
            }
        });
        // The field shows the model's password, which is null until validate copies the typed
        // password into the model or setAuthenticationInfo fills it.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_PASSWORD_FIELD_TEXT, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(LoginUIModel.PROPERTY_PASSWORD, this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    SwingUtil.setText(passwordField, model.getPassword());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(LoginUIModel.PROPERTY_PASSWORD, this);
                }
            }
        });
        // Listens to login changes instead of a property of its own, because the enabled state is
        // derived from the login: "jdoe" enables the button, while null, "" or "   " disable it.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_VALID_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(LoginUIModel.PROPERTY_LOGIN, this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    validButton.setEnabled(model.isLoginFilled());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(LoginUIModel.PROPERTY_LOGIN, this);
                }
            }
        });
    }
}
