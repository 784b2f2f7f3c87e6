/*
 * Builds the main window in a fixed order. $initialize first lets the handler see the bare frame,
 * then creates the components into $objectMap, and $completeSetup assembles the menus and status
 * bar, applies the bindings and installs icons and help before the handler's afterInit runs. Most
 * menu items only carry a client property naming their action class; the help, site and locale
 * items instead call doActionPerformed methods that forward to the handler. Shown state follows
 * the ObsdebUIContext model through property-change bindings kept in $bindings, and
 * processDataBinding blocks a binding from re-entering itself. The frame is its own JAXX context,
 * delegating to delegateContext, from which createModel reads the model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.CloseApplicationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ExportSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToConfigAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToHomeAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToManageDbAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservationHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToOpportunisticSurveyHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPhoneSurveyHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToTemporaryReferentialAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToTemporaryVesselAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportDataSynchroAtOnceAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ReloadObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdateApplicationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdateDataAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdatePluginsAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication.AuthenticationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.BlockingLayerUI;
import jaxx.runtime.swing.StatusMessagePanel;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidatorMessageWidget;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTitledPanel;

import static org.nuiton.i18n.I18n.t;

/**
 * The main window: a menu bar starting the application's actions, a titled body holding the
 * current screen (set by {@link MainUIHandler#setScreen}), covered by a blocking layer while the
 * application is busy, and a status bar whose first widget is the bottom bar (sign-in label and
 * validator messages). Written in the shape of the JAXX generated UIs; every constructor ends in
 * $initialize, so all components exist once construction returns.
 */
public class MainUI extends JFrame implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObsdebUIContext, MainUIHandler>, JAXXObject {

    /**
     * Binding ids, each in the form "component.property". They are the keys of $bindings and the
     * names passed to applyDataBinding, processDataBinding and removeDataBinding.
     */
    public static final String BINDING_AUTHENTICATION_LABEL_TEXT = "authenticationLabel.text";
    public static final String BINDING_BUSY_BLOCK_LAYER_UI_BLOCK = "busyBlockLayerUI.block";
    public static final String BINDING_MENU_ACTION_EDIT_PHONE_SURVEY_VISIBLE = "menuActionEditPhoneSurvey.visible";
    public static final String BINDING_MENU_ACTION_NEW_PHONE_SURVEY_VISIBLE = "menuActionNewPhoneSurvey.visible";
    public static final String BINDING_MENU_ACTION_PHONE_SURVEY_HISTORY_VISIBLE = "menuActionPhoneSurveyHistory.visible";
    public static final String BINDING_MENU_AUTHENTICATION_ENABLED = "menuAuthentication.enabled";
    public static final String BINDING_MENU_CHANGE_LOCALE_FR_ENABLED = "menuChangeLocaleFR.enabled";
    public static final String BINDING_MENU_CHANGE_LOCALE_UK_ENABLED = "menuChangeLocaleUK.enabled";
    public static final String BINDING_STATUS_BUSY = "status.busy";

    private static final Log log = LogFactory.getLog(MainUI.class);
    private static final long serialVersionUID = 1L;

    // DataBinding API
    private boolean allComponentsCreated;

    /** Ids of the bindings being processed, to stop a binding from re-entering itself. */
    protected List<Object> $activeBindings = new ArrayList<>();
    protected Map<String, Object> $bindingSources = new HashMap<>();
    /** Sorted map: the bindings are applied in id order. */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();
    /** Every component by its id; the handler's initUI wires the actions found there. */
    protected Map<String, Object> $objectMap = new HashMap<>();
    protected Map<?, ?> $previousValues = new HashMap<>();

    /**
     * Holds every value this frame keeps as a JAXX context. It is a field initializer, so it
     * exists before any constructor body runs, which lets MainUI(ObsdebUIContext) store the
     * context in it before $initialize.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected JLabel authenticationLabel;
    protected JXTitledPanel body;
    protected JToolBar bottomBar;
    protected ObsdebHelpBroker broker;
    protected BlockingLayerUI busyBlockLayerUI;
    /** Created during field initialization, before any constructor body runs. */
    protected final MainUIHandler handler = new MainUIHandler();
    /**
     * Self reference under which the frame is registered in $objectMap and given the main help id
     * in $completeSetup.
     */
    protected MainUI mainUI = this;
    protected JMenuBar menu;
    protected JMenu menuActions;
    protected JMenu menuChangeLocale;
    protected JMenu menuFile;
    protected JMenu menuHelp;
    protected JMenu menuReferential;
    protected JMenu menuSynchro;
    protected JMenu menuTools;
    protected JMenuItem menuFileHome;
    protected JMenuItem menuAuthentication;
    protected JMenuItem menuFileExit;
    protected JMenuItem menuActionNewObservation;
    protected JMenuItem menuActionNewPhoneSurvey;
    protected JMenuItem menuActionNewOpportunisticSurvey;
    protected JMenuItem menuActionEditObservation;
    protected JMenuItem menuActionEditPhoneSurvey;
    protected JMenuItem menuActionEditOpportunisticSurvey;
    protected JMenuItem menuActionObservationHistory;
    protected JMenuItem menuActionPhoneSurveyHistory;
    protected JMenuItem menuActionOpportunisticSurveyHistory;
    protected JMenuItem menuTemporaryReferential;
    protected JMenuItem menuTemporaryVessel;
    protected JMenuItem menuSynchroImport;
    protected JMenuItem menuSynchroImportAtOnce;
    protected JMenuItem menuSynchroExport;
    protected JMenuItem menuManageDb;
    protected JMenuItem menuConfiguration;
    protected JMenuItem menuUpdateApplication;
    protected JMenuItem menuUpdateData;
    protected JMenuItem menuUpdatePlugins;
    protected JMenuItem menuReloadApplication;
    protected JMenuItem menuHelpHelp;
    protected JMenuItem menuHelpSite;
    protected JMenuItem menuChangeLocaleFR;
    protected JMenuItem menuChangeLocaleUK;
    /**
     * Set by createModel from the JAXX context. Every binding tests it for null before use, so a
     * frame built without a context value gets no model-driven state.
     */
    protected ObsdebUIContext model;
    protected JButton showHelp;
    protected StatusMessagePanel status;
    protected SwingValidatorMessageWidget validatorMessageWidget;

    /**
     * The constructor used by RunUI: the context is put in this frame's JAXX context before
     * $initialize, so the handler and createModel find it.
     */
    public MainUI(ObsdebUIContext context) {
        // Unlike the constructors taking a parent JAXXContext, this one calls no
        // JAXXUtil.initContext: the model goes straight into this frame's own context.
        setContextValue(context);
        $initialize();
    }

    public MainUI() {
        super();
        $initialize();
    }

    public MainUI(JAXXContext parentContext) {
        // Links this frame to parentContext before $initialize, so the link is in place while the
        // components and the model are created.
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public MainUI(String title) {
        super(title);
        $initialize();
    }

    public MainUI(JAXXContext parentContext, String title) {
        super(title);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public MainUI(GraphicsConfiguration gc) {
        super(gc);
        $initialize();
    }

    public MainUI(JAXXContext parentContext, GraphicsConfiguration gc) {
        super(gc);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public MainUI(String title, GraphicsConfiguration gc) {
        super(title, gc);
        $initialize();
    }

    public MainUI(JAXXContext parentContext, String title, GraphicsConfiguration gc) {
        super(title, gc);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    @Override
    public void applyDataBinding(String bindingId) {
        // Attaches the binding's listeners only once the components exist and the id is
        // registered. It then always calls processDataBinding, so the component shows the model's
        // current value at once. An unknown id does nothing at either step.
        if (allComponentsCreated && $bindings.containsKey(bindingId)) {
            getDataBinding(bindingId).applyDataBinding();
        }
        processDataBinding(bindingId);
    }

    /** Public, so that bindings and outside code can fire change events on this frame. */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    @Override
    public JAXXBinding getDataBinding(String bindingId) {
        return $bindings.get(bindingId);
    }

    @Override
    public JAXXBinding[] getDataBindings() {
        // Values come out in the TreeMap's sorted id order.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    @Override
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    @Override
    public void processDataBinding(String bindingId, boolean force) {
        // An id already in $activeBindings is being processed further up the stack, for example
        // when a component update fires a property change that the same binding listens to. That
        // nested call returns at once unless force is true.
        if (!force && $activeBindings.contains(bindingId)) {
            return;
        }
        // The id is recorded even before allComponentsCreated is true; the finally block removes
        // it again in either case.
        $activeBindings.add(bindingId);
        try {
            if (allComponentsCreated && $bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).processDataBinding();
            }
        } finally {
            // In a finally block, so a binding that throws is not left marked as active and
            // blocked for good. With force, the id can be added twice; remove takes out one
            // occurrence, so each level undoes only its own add.
            $activeBindings.remove(bindingId);
        }
    }

    @Override
    public void processDataBinding(String bindingId) {
        processDataBinding(bindingId, false);
    }

    @Override
    public void registerDataBinding(JAXXBinding binding) {
        // Keyed by id: registering the same id again replaces the stored binding.
        $bindings.put(binding.getId(), binding);
    }

    @Override
    public void removeDataBinding(String bindingId) {
        // Only detaches the binding's listeners. The binding stays in $bindings, so
        // applyDataBinding with the same id attaches it again.
        if (allComponentsCreated && $bindings.containsKey(bindingId)) {
            getDataBinding(bindingId).removeDataBinding();
        }
    }
    // End of DataBinding part

    // JAXXContext delegate
    @Override
    public <T> T getContextValue(Class<T> clazz) {
        // Reads the unnamed entry for the type, the same one the one-argument setContextValue
        // writes.
        return delegateContext.getContextValue(clazz, null);
    }

    @Override
    public <T> T getContextValue(Class<T> clazz, String name) {
        return delegateContext.getContextValue(clazz, name);
    }

    @Override
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    @Override
    public <O extends Container> O getParentContainer(Class<O> klazz) {
        return SwingUtil.getParentContainer(this, klazz);
    }

    @Override
    public <O extends Container> O getParentContainer(Object o, Class<O> klazz) {
        return SwingUtil.getParentContainer(o, klazz);
    }

    @Override
    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    @Override
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    @Override
    public <T> void setContextValue(T bean) {
        delegateContext.setContextValue(bean, null);
    }

    @Override
    public <T> void setContextValue(T bean, String name) {
        delegateContext.setContextValue(bean, name);
    }

    // Event methods

    public void doActionPerformed__on__menuHelpHelp(ActionEvent event) {
        // Invoked by reflection through the listener that createMenuHelpHelp builds from this
        // method's name as a string. Renaming the method breaks the menu entry without any compile
        // error; the same holds for each doActionPerformed and doWindowClosing method.
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.showHelp();
    }

    public void doActionPerformed__on__menuHelpSite(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.gotoSite();
    }

    public void doActionPerformed__on__menuChangeLocaleFR(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // The locale entries only pass a fixed locale to the handler. Which of them is enabled is
        // decided by the two locale bindings in $registerDefaultBindings.
        handler.changeLocale(Locale.FRANCE);
    }

    public void doActionPerformed__on__menuChangeLocaleUK(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.changeLocale(Locale.UK);
    }


    /** Closing the window runs the exit entry's action, as the menu does. */
    public void doWindowClosing__on__mainUI(WindowEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // doClick goes through the menu item, so the window close box and the exit menu share the
        // action attached to menuFileExit.
        menuFileExit.doClick();
    }

    public void doActionPerformed__on__showHelp(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Same call as the help menu entry: both ask the handler for help without a help id.
        handler.showHelp();
    }

    // Getters

    public JLabel getAuthenticationLabel() {
        return authenticationLabel;
    }

    public JXTitledPanel getBody() {
        return body;
    }

    public JToolBar getBottomBar() {
        return bottomBar;
    }

    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    /** The layer put over the body (MainUIHandler.afterInit); it blocks while the context is busy. */
    public BlockingLayerUI getBusyBlockLayerUI() {
        return busyBlockLayerUI;
    }

    @Override
    public MainUIHandler getHandler() {
        return handler;
    }

    public JMenuBar getMenu() {
        return menu;
    }

    public JMenu getMenuActions() {
        return menuActions;
    }

    public JMenu getMenuChangeLocale() {
        return menuChangeLocale;
    }

    public JMenu getMenuFile() {
        return menuFile;
    }

    public JMenu getMenuHelp() {
        return menuHelp;
    }

    public JMenu getMenuReferential() {
        return menuReferential;
    }

    public JMenu getMenuSynchro() {
        return menuSynchro;
    }

    public JMenu getMenuTools() {
        return menuTools;
    }

    public JMenuItem getMenuFileHome() {
        return menuFileHome;
    }

    public JMenuItem getMenuAuthentication() {
        return menuAuthentication;
    }

    public JMenuItem getMenuFileExit() {
        return menuFileExit;
    }

    public JMenuItem getMenuActionNewObservation() {
        return menuActionNewObservation;
    }

    public JMenuItem getMenuActionNewPhoneSurvey() {
        return menuActionNewPhoneSurvey;
    }

    public JMenuItem getMenuActionNewOpportunisticSurvey() {
        return menuActionNewOpportunisticSurvey;
    }

    public JMenuItem getMenuActionEditObservation() {
        return menuActionEditObservation;
    }

    public JMenuItem getMenuActionEditPhoneSurvey() {
        return menuActionEditPhoneSurvey;
    }

    public JMenuItem getMenuActionEditOpportunisticSurvey() {
        return menuActionEditOpportunisticSurvey;
    }

    public JMenuItem getMenuActionObservationHistory() {
        return menuActionObservationHistory;
    }

    public JMenuItem getMenuActionPhoneSurveyHistory() {
        return menuActionPhoneSurveyHistory;
    }

    public JMenuItem getMenuActionOpportunisticSurveyHistory() {
        return menuActionOpportunisticSurveyHistory;
    }

    public JMenuItem getMenuTemporaryReferential() {
        return menuTemporaryReferential;
    }

    public JMenuItem getMenuTemporaryVessel() {
        return menuTemporaryVessel;
    }

    public JMenuItem getMenuSynchroImport() {
        return menuSynchroImport;
    }

    public JMenuItem getMenuSynchroImportAtOnce() {
        return menuSynchroImportAtOnce;
    }

    public JMenuItem getMenuSynchroExport() {
        return menuSynchroExport;
    }

    public JMenuItem getMenuManageDb() {
        return menuManageDb;
    }

    public JMenuItem getMenuConfiguration() {
        return menuConfiguration;
    }

    public JMenuItem getMenuUpdateApplication() {
        return menuUpdateApplication;
    }

    public JMenuItem getMenuUpdateData() {
        return menuUpdateData;
    }

    public JMenuItem getMenuUpdatePlugins() {
        return menuUpdatePlugins;
    }

    public JMenuItem getMenuReloadApplication() {
        return menuReloadApplication;
    }

    public JMenuItem getMenuHelpHelp() {
        return menuHelpHelp;
    }

    public JMenuItem getMenuHelpSite() {
        return menuHelpSite;
    }

    public JMenuItem getMenuChangeLocaleFR() {
        return menuChangeLocaleFR;
    }

    public JMenuItem getMenuChangeLocaleUK() {
        return menuChangeLocaleUK;
    }


    @Override
    public ObsdebUIContext getModel() {
        return model;
    }

    public JButton getShowHelp() {
        return showHelp;
    }

    public StatusMessagePanel getStatus() {
        return status;
    }

    public SwingValidatorMessageWidget getValidatorMessageWidget() {
        return validatorMessageWidget;
    }

    // Help

    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    @Override
    public void showHelp(String helpId) {
        // Uses getBroker, which is null until createBroker has run in $initialize.
        getBroker().showHelp(this, helpId);
    }

    // Children

    protected void addChildrenToMainUI() {
        // Like every addChildrenTo* method, returns early until $completeSetup has set
        // allComponentsCreated, so a call made during component creation adds nothing.
        if (!allComponentsCreated) {
            return;
        }
        // The menu bar goes into the frame's own menu bar slot, not the content pane. The
        // BorderLayout content pane gets only the body in the center and the status panel in the
        // south.
        setJMenuBar(menu);
        getContentPane().add(body, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
    }

    protected void addChildrenToMenu() {
        if (!allComponentsCreated) {
            return;
        }
        // The order of the add calls is the left-to-right order of the menus in the bar.
        menu.add(menuFile);
        menu.add(menuActions);
        menu.add(menuReferential);
        menu.add(menuSynchro);
        menu.add(menuTools);
        menu.add(menuHelp);
    }

    protected void addChildrenToMenuFile() {
        if (!allComponentsCreated) {
            return;
        }
        menuFile.add(menuFileHome);
        menuFile.addSeparator();
        menuFile.add(menuAuthentication);
        menuFile.addSeparator();
        menuFile.add(menuFileExit);
    }

    protected void addChildrenToMenuActions() {
        if (!allComponentsCreated) {
            return;
        }
        menuActions.add(menuActionNewObservation);
        menuActions.add(menuActionNewPhoneSurvey);
        menuActions.add(menuActionNewOpportunisticSurvey);
        menuActions.addSeparator();
        menuActions.add(menuActionEditObservation);
        menuActions.add(menuActionEditPhoneSurvey);
        menuActions.add(menuActionEditOpportunisticSurvey);
        menuActions.addSeparator();
        menuActions.add(menuActionObservationHistory);
        menuActions.add(menuActionPhoneSurveyHistory);
        menuActions.add(menuActionOpportunisticSurveyHistory);
    }

    protected void addChildrenToMenuReferential() {
        if (!allComponentsCreated) {
            return;
        }
        menuReferential.add(menuTemporaryReferential);
        menuReferential.add(menuTemporaryVessel);
    }

    protected void addChildrenToMenuSynchro() {
        if (!allComponentsCreated) {
            return;
        }
        menuSynchro.add(menuSynchroImport);
        menuSynchro.add(menuSynchroImportAtOnce);
        menuSynchro.add(menuSynchroExport);
    }

    protected void addChildrenToMenuTools() {
        if (!allComponentsCreated) {
            return;
        }
        menuTools.add(menuManageDb);
        menuTools.add(menuConfiguration);
        menuTools.addSeparator();
        menuTools.add(menuUpdateApplication);
        menuTools.add(menuUpdateData);
        menuTools.add(menuUpdatePlugins);
        menuTools.addSeparator();
        menuTools.add(menuReloadApplication);
    }

    protected void addChildrenToMenuHelp() {
        if (!allComponentsCreated) {
            return;
        }
        menuHelp.add(menuHelpHelp);
        menuHelp.add(menuHelpSite);
        menuHelp.addSeparator();
        // menuChangeLocale is a JMenu, so adding it here gives a submenu under Help.
        // addChildrenToMenuChangeLocale fills it afterwards, which Swing allows after the menu is
        // attached.
        menuHelp.add(menuChangeLocale);
    }

    protected void addChildrenToMenuChangeLocale() {
        if (!allComponentsCreated) {
            return;
        }
        menuChangeLocale.add(menuChangeLocaleFR);
        menuChangeLocale.add(menuChangeLocaleUK);
    }

    protected void addChildrenToBottomBar() {
        if (!allComponentsCreated) {
            return;
        }
        // Left to right: the sign-in label, a separator, then the validator messages.
        bottomBar.add(authenticationLabel);
        bottomBar.addSeparator();
        bottomBar.add(validatorMessageWidget);
    }

    // Creation of the components

    protected void createAuthenticationLabel() {
        // Each create* method stores its component in $objectMap under the same string it passes
        // to setName, so getObjectById("authenticationLabel") returns this label.
        $objectMap.put("authenticationLabel", authenticationLabel = new JLabel());
        authenticationLabel.setName("authenticationLabel");
    }

    protected void createBody() {
        $objectMap.put("body", body = new JXTitledPanel());
        body.setName("body");
        // The "help" client property carries the body's help id; $completeSetup registers the same
        // id with the broker.
        body.putClientProperty("help", "obsdeb.main.body.help");
    }

    protected void createBottomBar() {
        $objectMap.put("bottomBar", bottomBar = new JToolBar());
        bottomBar.setName("bottomBar");
        // The toolbar cannot be dragged out of the window. Being non-opaque and without a painted
        // border, it lets its container's background show through.
        bottomBar.setFloatable(false);
        bottomBar.setOpaque(false);
        bottomBar.setBorderPainted(false);
    }

    protected void createBroker() {
        // Built with the main help id, the same id $completeSetup registers for the whole frame.
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.main.help"));
    }

    protected void createBusyBlockLayerUI() {
        $objectMap.put("busyBlockLayerUI", busyBlockLayerUI = new BlockingLayerUI());
    }

    protected void createMenu() {
        $objectMap.put("menu", menu = new JMenuBar());
        menu.setName("menu");
    }

    protected void createMenuActions() {
        $objectMap.put("menuActions", menuActions = new JMenu());
        menuActions.setName("menuActions");
        // Translated once, when the component is created. A later locale change does not update
        // this text or any other t() text in the frame by itself.
        menuActions.setText(t("obsdeb.main.menu.actions"));
    }

    protected void createMenuChangeLocale() {
        $objectMap.put("menuChangeLocale", menuChangeLocale = new JMenu());
        menuChangeLocale.setName("menuChangeLocale");
        menuChangeLocale.setText(t("obsdeb.main.menu.changeLocale"));
    }

    protected void createMenuFile() {
        $objectMap.put("menuFile", menuFile = new JMenu());
        menuFile.setName("menuFile");
        menuFile.setText(t("obsdeb.main.menu.file"));
    }

    protected void createMenuHelp() {
        $objectMap.put("menuHelp", menuHelp = new JMenu());
        menuHelp.setName("menuHelp");
        menuHelp.setText(t("obsdeb.main.menu.help"));
    }

    protected void createMenuReferential() {
        $objectMap.put("menuReferential", menuReferential = new JMenu());
        menuReferential.setName("menuReferential");
        menuReferential.setText(t("obsdeb.main.menu.referential"));
    }

    protected void createMenuSynchro() {
        $objectMap.put("menuSynchro", menuSynchro = new JMenu());
        menuSynchro.setName("menuSynchro");
        menuSynchro.setText(t("obsdeb.main.menu.synchro"));
    }

    protected void createMenuTools() {
        $objectMap.put("menuTools", menuTools = new JMenu());
        menuTools.setName("menuTools");
        menuTools.setText(t("obsdeb.main.menu.tools"));
    }

    protected void createMenuFileHome() {
        $objectMap.put("menuFileHome", menuFileHome = new JMenuItem());
        menuFileHome.setName("menuFileHome");
        menuFileHome.setText(t("obsdeb.main.action.home"));
        menuFileHome.setToolTipText(t("obsdeb.main.action.home.tip"));
        // No listener is added here. The "applicationAction" client property only names the action
        // class, and the item does nothing until an action is built from that class and attached
        // to it. The same holds for every item with that property.
        menuFileHome.putClientProperty("applicationAction", GoToHomeAction.class);
    }

    protected void createMenuAuthentication() {
        $objectMap.put("menuAuthentication", menuAuthentication = new JMenuItem());
        menuAuthentication.setName("menuAuthentication");
        menuAuthentication.setText(t("obsdeb.main.action.authentication"));
        menuAuthentication.setToolTipText(t("obsdeb.main.action.authentication.tip"));
        menuAuthentication.putClientProperty("applicationAction", AuthenticationAction.class);
    }

    protected void createMenuFileExit() {
        $objectMap.put("menuFileExit", menuFileExit = new JMenuItem());
        menuFileExit.setName("menuFileExit");
        menuFileExit.setText(t("obsdeb.main.action.exit"));
        menuFileExit.setToolTipText(t("obsdeb.main.action.exit.tip"));
        // The exit entry's action is also what the window close box reaches, through
        // doActionPerformed's doClick in doWindowClosing__on__mainUI.
        menuFileExit.putClientProperty("applicationAction", CloseApplicationAction.class);
    }

    protected void createMenuActionNewObservation() {
        $objectMap.put("menuActionNewObservation", menuActionNewObservation = new JMenuItem());
        menuActionNewObservation.setName("menuActionNewObservation");
        menuActionNewObservation.setText(t("obsdeb.main.action.newObservation"));
        menuActionNewObservation.setToolTipText(t("obsdeb.main.action.newObservation.tip"));
        menuActionNewObservation.putClientProperty("applicationAction", GoToNewObservationAction.class);
    }

    protected void createMenuActionNewPhoneSurvey() {
        $objectMap.put("menuActionNewPhoneSurvey", menuActionNewPhoneSurvey = new JMenuItem());
        menuActionNewPhoneSurvey.setName("menuActionNewPhoneSurvey");
        menuActionNewPhoneSurvey.setText(t("obsdeb.main.action.newPhoneSurvey"));
        menuActionNewPhoneSurvey.setToolTipText(t("obsdeb.main.action.newPhoneSurvey.tip"));
        // Whether this item is visible is not set here; the phone survey bindings set it from the
        // configuration.
        menuActionNewPhoneSurvey.putClientProperty("applicationAction", GoToNewPhoneSurveyAction.class);
    }

    protected void createMenuActionNewOpportunisticSurvey() {
        $objectMap.put("menuActionNewOpportunisticSurvey", menuActionNewOpportunisticSurvey = new JMenuItem());
        menuActionNewOpportunisticSurvey.setName("menuActionNewOpportunisticSurvey");
        menuActionNewOpportunisticSurvey.setText(t("obsdeb.main.action.newOpportunisticSurvey"));
        menuActionNewOpportunisticSurvey.setToolTipText(t("obsdeb.main.action.newOpportunisticSurvey.tip"));
        menuActionNewOpportunisticSurvey.putClientProperty("applicationAction", GoToNewOpportunisticSurveyAction.class);
    }

    protected void createMenuActionEditObservation() {
        $objectMap.put("menuActionEditObservation", menuActionEditObservation = new JMenuItem());
        menuActionEditObservation.setName("menuActionEditObservation");
        menuActionEditObservation.setText(t("obsdeb.main.action.editObservation"));
        menuActionEditObservation.setToolTipText(t("obsdeb.main.action.editObservation.tip"));
        menuActionEditObservation.putClientProperty("applicationAction", GoToObservationAction.class);
    }

    protected void createMenuActionEditPhoneSurvey() {
        $objectMap.put("menuActionEditPhoneSurvey", menuActionEditPhoneSurvey = new JMenuItem());
        menuActionEditPhoneSurvey.setName("menuActionEditPhoneSurvey");
        menuActionEditPhoneSurvey.setText(t("obsdeb.main.action.editPhoneSurvey"));
        menuActionEditPhoneSurvey.setToolTipText(t("obsdeb.main.action.editPhoneSurvey.tip"));
        menuActionEditPhoneSurvey.putClientProperty("applicationAction", GoToPhoneSurveyAction.class);
    }

    protected void createMenuActionEditOpportunisticSurvey() {
        $objectMap.put("menuActionEditOpportunisticSurvey", menuActionEditOpportunisticSurvey = new JMenuItem());
        menuActionEditOpportunisticSurvey.setName("menuActionEditOpportunisticSurvey");
        menuActionEditOpportunisticSurvey.setText(t("obsdeb.main.action.editOpportunisticSurvey"));
        menuActionEditOpportunisticSurvey.setToolTipText(t("obsdeb.main.action.editOpportunisticSurvey.tip"));
        menuActionEditOpportunisticSurvey.putClientProperty("applicationAction", GoToOpportunisticSurveyAction.class);
    }

    protected void createMenuActionObservationHistory() {
        $objectMap.put("menuActionObservationHistory", menuActionObservationHistory = new JMenuItem());
        menuActionObservationHistory.setName("menuActionObservationHistory");
        menuActionObservationHistory.setText(t("obsdeb.main.action.observationHistory"));
        menuActionObservationHistory.setToolTipText(t("obsdeb.main.action.observationHistory.tip"));
        menuActionObservationHistory.putClientProperty("applicationAction", GoToObservationHistoryAction.class);
    }

    protected void createMenuActionPhoneSurveyHistory() {
        $objectMap.put("menuActionPhoneSurveyHistory", menuActionPhoneSurveyHistory = new JMenuItem());
        menuActionPhoneSurveyHistory.setName("menuActionPhoneSurveyHistory");
        menuActionPhoneSurveyHistory.setText(t("obsdeb.main.action.phoneSurveyHistory"));
        menuActionPhoneSurveyHistory.setToolTipText(t("obsdeb.main.action.phoneSurveyHistory.tip"));
        menuActionPhoneSurveyHistory.putClientProperty("applicationAction", GoToPhoneSurveyHistoryAction.class);
    }

    protected void createMenuActionOpportunisticSurveyHistory() {
        $objectMap.put("menuActionOpportunisticSurveyHistory", menuActionOpportunisticSurveyHistory = new JMenuItem());
        menuActionOpportunisticSurveyHistory.setName("menuActionOpportunisticSurveyHistory");
        menuActionOpportunisticSurveyHistory.setText(t("obsdeb.main.action.opportunisticSurveyHistory"));
        menuActionOpportunisticSurveyHistory.setToolTipText(t("obsdeb.main.action.opportunisticSurveyHistory.tip"));
        menuActionOpportunisticSurveyHistory.putClientProperty("applicationAction", GoToOpportunisticSurveyHistoryAction.class);
    }

    protected void createMenuTemporaryReferential() {
        $objectMap.put("menuTemporaryReferential", menuTemporaryReferential = new JMenuItem());
        menuTemporaryReferential.setName("menuTemporaryReferential");
        menuTemporaryReferential.setText(t("obsdeb.main.action.temporaryReferential"));
        menuTemporaryReferential.setToolTipText(t("obsdeb.main.action.temporaryReferential.tip"));
        menuTemporaryReferential.putClientProperty("applicationAction", GoToTemporaryReferentialAction.class);
    }

    protected void createMenuTemporaryVessel() {
        $objectMap.put("menuTemporaryVessel", menuTemporaryVessel = new JMenuItem());
        menuTemporaryVessel.setName("menuTemporaryVessel");
        menuTemporaryVessel.setText(t("obsdeb.main.action.temporaryVessel"));
        menuTemporaryVessel.setToolTipText(t("obsdeb.main.action.temporaryVessel.tip"));
        menuTemporaryVessel.putClientProperty("applicationAction", GoToTemporaryVesselAction.class);
    }

    protected void createMenuSynchroImport() {
        $objectMap.put("menuSynchroImport", menuSynchroImport = new JMenuItem());
        menuSynchroImport.setName("menuSynchroImport");
        menuSynchroImport.setText(t("obsdeb.main.action.synchroImport"));
        menuSynchroImport.setToolTipText(t("obsdeb.main.action.synchroImport.tip"));
        menuSynchroImport.putClientProperty("applicationAction", ImportSynchroAction.class);
    }

    protected void createMenuSynchroImportAtOnce() {
        $objectMap.put("menuSynchroImportAtOnce", menuSynchroImportAtOnce = new JMenuItem());
        menuSynchroImportAtOnce.setName("menuSynchroImportAtOnce");
        menuSynchroImportAtOnce.setText(t("obsdeb.main.action.synchroImportAtOnce"));
        menuSynchroImportAtOnce.setToolTipText(t("obsdeb.main.action.synchroImportAtOnce.tip"));
        menuSynchroImportAtOnce.putClientProperty("applicationAction", ImportDataSynchroAtOnceAction.class);
    }

    protected void createMenuSynchroExport() {
        $objectMap.put("menuSynchroExport", menuSynchroExport = new JMenuItem());
        menuSynchroExport.setName("menuSynchroExport");
        menuSynchroExport.setText(t("obsdeb.main.action.synchroExport"));
        menuSynchroExport.setToolTipText(t("obsdeb.main.action.synchroExport.tip"));
        menuSynchroExport.putClientProperty("applicationAction", ExportSynchroAction.class);
    }

    protected void createMenuManageDb() {
        $objectMap.put("menuManageDb", menuManageDb = new JMenuItem());
        menuManageDb.setName("menuManageDb");
        menuManageDb.setText(t("obsdeb.main.action.manageDb"));
        menuManageDb.setToolTipText(t("obsdeb.main.action.manageDb.tip"));
        menuManageDb.putClientProperty("applicationAction", GoToManageDbAction.class);
    }

    protected void createMenuConfiguration() {
        $objectMap.put("menuConfiguration", menuConfiguration = new JMenuItem());
        menuConfiguration.setName("menuConfiguration");
        menuConfiguration.setText(t("obsdeb.main.action.configuration"));
        menuConfiguration.setToolTipText(t("obsdeb.main.action.configuration.tip"));
        menuConfiguration.putClientProperty("applicationAction", GoToConfigAction.class);
    }

    protected void createMenuUpdateApplication() {
        $objectMap.put("menuUpdateApplication", menuUpdateApplication = new JMenuItem());
        menuUpdateApplication.setName("menuUpdateApplication");
        menuUpdateApplication.setText(t("obsdeb.main.action.updateApplication"));
        menuUpdateApplication.setToolTipText(t("obsdeb.main.action.updateApplication.tip"));
        menuUpdateApplication.putClientProperty("applicationAction", UpdateApplicationAction.class);
    }

    protected void createMenuUpdateData() {
        $objectMap.put("menuUpdateData", menuUpdateData = new JMenuItem());
        menuUpdateData.setName("menuUpdateData");
        menuUpdateData.setText(t("obsdeb.main.action.updateData"));
        menuUpdateData.setToolTipText(t("obsdeb.main.action.updateData.tip"));
        menuUpdateData.putClientProperty("applicationAction", UpdateDataAction.class);
    }

    protected void createMenuUpdatePlugins() {
        $objectMap.put("menuUpdatePlugins", menuUpdatePlugins = new JMenuItem());
        menuUpdatePlugins.setName("menuUpdatePlugins");
        menuUpdatePlugins.setText(t("obsdeb.main.action.updatePlugins"));
        menuUpdatePlugins.setToolTipText(t("obsdeb.main.action.updatePlugins.tip"));
        menuUpdatePlugins.putClientProperty("applicationAction", UpdatePluginsAction.class);
    }

    protected void createMenuReloadApplication() {
        $objectMap.put("menuReloadApplication", menuReloadApplication = new JMenuItem());
        menuReloadApplication.setName("menuReloadApplication");
        menuReloadApplication.setText(t("obsdeb.main.action.reloadObsdeb"));
        menuReloadApplication.setToolTipText(t("obsdeb.main.action.reloadObsdeb.tip"));
        menuReloadApplication.putClientProperty("applicationAction", ReloadObsdebAction.class);
    }

    protected void createMenuHelpHelp() {
        $objectMap.put("menuHelpHelp", menuHelpHelp = new JMenuItem());
        menuHelpHelp.setName("menuHelpHelp");
        menuHelpHelp.setText(t("obsdeb.main.action.showHelp"));
        menuHelpHelp.setToolTipText(t("obsdeb.main.action.showHelp.tip"));
        // Unlike the items carrying an applicationAction, the help, site and locale items get a
        // listener right away. JAXXUtil.getEventListener builds an ActionListener that calls the
        // named method of this frame.
        menuHelpHelp.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__menuHelpHelp"));
    }

    protected void createMenuHelpSite() {
        $objectMap.put("menuHelpSite", menuHelpSite = new JMenuItem());
        menuHelpSite.setName("menuHelpSite");
        menuHelpSite.setText(t("obsdeb.main.action.gotoSite"));
        menuHelpSite.setToolTipText(t("obsdeb.main.action.gotoSite.tip"));
        menuHelpSite.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__menuHelpSite"));
    }

    protected void createMenuChangeLocaleFR() {
        $objectMap.put("menuChangeLocaleFR", menuChangeLocaleFR = new JMenuItem());
        menuChangeLocaleFR.setName("menuChangeLocaleFR");
        menuChangeLocaleFR.setText(t("obsdeb.main.action.changeLocale.fr"));
        menuChangeLocaleFR.setToolTipText(t("obsdeb.main.action.changeLocale.fr.tip"));
        menuChangeLocaleFR.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__menuChangeLocaleFR"));
    }

    protected void createMenuChangeLocaleUK() {
        $objectMap.put("menuChangeLocaleUK", menuChangeLocaleUK = new JMenuItem());
        menuChangeLocaleUK.setName("menuChangeLocaleUK");
        menuChangeLocaleUK.setText(t("obsdeb.main.action.changeLocale.uk"));
        menuChangeLocaleUK.setToolTipText(t("obsdeb.main.action.changeLocale.uk.tip"));
        menuChangeLocaleUK.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__menuChangeLocaleUK"));
    }


    /**
     * Runs first among the create* methods in $initialize, so model is already set when the
     * bindings are registered and applied.
     */
    protected void createModel() {
        // Taken from the JAXX context, where the constructor (or the handler's beforeInit) put it.
        $objectMap.put("model", model = getContextValue(ObsdebUIContext.class));
    }

    protected void createShowHelp() {
        $objectMap.put("showHelp", showHelp = new JButton());
        showHelp.setName("showHelp");
        showHelp.setToolTipText(t("obsdeb.main.action.showHelp.tip"));
        // An icon-only button: it takes no keyboard focus and paints no border or background.
        showHelp.setFocusable(false);
        showHelp.setBorderPainted(false);
        showHelp.setOpaque(false);
        showHelp.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__showHelp"));
    }

    protected void createStatus() {
        $objectMap.put("status", status = new StatusMessagePanel());
        status.setName("status");
    }

    protected void createValidatorMessageWidget() {
        $objectMap.put("validatorMessageWidget", validatorMessageWidget = new SwingValidatorMessageWidget());
        validatorMessageWidget.setName("validatorMessageWidget");
    }

    private void $completeSetup() {
        // Set first: the addChildrenTo* methods and the bindings do nothing while it is false.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Nothing is added to a container before this point. All components already exist, so the
        // order of these calls does not matter for correctness.
        addChildrenToMainUI();
        addChildrenToMenu();
        addChildrenToMenuFile();
        addChildrenToMenuActions();
        addChildrenToMenuReferential();
        addChildrenToMenuSynchro();
        addChildrenToMenuTools();
        addChildrenToMenuHelp();
        addChildrenToMenuChangeLocale();
        addChildrenToBottomBar();
        // Passes every registered id to JAXXUtil.applyDataBinding; keySet comes in the TreeMap's
        // sorted id order.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());
        // Mnemonics are read once from translation keys, so each locale can pick its own letter;
        // the char argument ('F' for the File menu) is the default handed to
        // SwingUtil.getFirstCharAt.
        menuFile.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.file.mnemonic"), 'F'));
        menuActions.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.actions.mnemonic"), 'A'));
        menuReferential.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.referential.mnemonic"), 'R'));
        menuSynchro.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.synchro.mnemonic"), 'S'));
        menuTools.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.tools.mnemonic"), 'T'));
        menuHelp.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.main.menu.help.mnemonic"), 'H'));
        // Icons are set before the handler's initUI builds the actions, which keep them.
        menuFileHome.setIcon(SwingUtil.createActionIcon("home"));
        menuAuthentication.setIcon(SwingUtil.createActionIcon("authentication"));
        menuFileExit.setIcon(SwingUtil.createActionIcon("exit"));
        menuActionNewObservation.setIcon(SwingUtil.createActionIcon("observation"));
        menuActionNewPhoneSurvey.setIcon(SwingUtil.createActionIcon("phoneSurvey"));
        menuActionNewOpportunisticSurvey.setIcon(SwingUtil.createActionIcon("opportunisticSurvey"));
        menuActionEditObservation.setIcon(SwingUtil.createActionIcon("edit"));
        menuActionEditPhoneSurvey.setIcon(SwingUtil.createActionIcon("edit"));
        menuActionEditOpportunisticSurvey.setIcon(SwingUtil.createActionIcon("edit"));
        menuActionObservationHistory.setIcon(SwingUtil.createActionIcon("time"));
        menuActionPhoneSurveyHistory.setIcon(SwingUtil.createActionIcon("time"));
        menuActionOpportunisticSurveyHistory.setIcon(SwingUtil.createActionIcon("time"));
        menuTemporaryReferential.setIcon(SwingUtil.createActionIcon("referential"));
        menuTemporaryVessel.setIcon(SwingUtil.createActionIcon("vessel"));
        menuSynchroImport.setIcon(SwingUtil.createActionIcon("synchro-import"));
        menuSynchroImportAtOnce.setIcon(SwingUtil.createActionIcon("synchro-import"));
        menuSynchroExport.setIcon(SwingUtil.createActionIcon("synchro-export"));
        menuManageDb.setIcon(SwingUtil.createActionIcon("manage-db"));
        menuConfiguration.setIcon(SwingUtil.createActionIcon("config"));
        menuUpdateApplication.setIcon(SwingUtil.createActionIcon("update-application"));
        menuUpdateData.setIcon(SwingUtil.createActionIcon("update-data"));
        menuUpdatePlugins.setIcon(SwingUtil.createActionIcon("update-plugins"));
        menuReloadApplication.setIcon(SwingUtil.createActionIcon("reload-application"));
        menuHelpHelp.setIcon(SwingUtil.createActionIcon("help"));
        menuHelpSite.setIcon(SwingUtil.createActionIcon("site"));
        menuChangeLocaleFR.setIcon(SwingUtil.createActionIcon("i18n-fr"));
        menuChangeLocaleUK.setIcon(SwingUtil.createActionIcon("i18n-uk"));
        menuChangeLocale.setIcon(SwingUtil.createActionIcon("i18n"));
        showHelp.setIcon(SwingUtil.createActionIcon("show-help"));
        // Help comes last, once every child is in place. The frame and the body get their help
        // ids, then prepareUI runs on the whole frame.
        ObsdebHelpBroker helpBroker = getBroker();
        registerHelpId(helpBroker, mainUI, "obsdeb.main.help");
        registerHelpId(helpBroker, body, "obsdeb.main.body.help");
        helpBroker.prepareUI(this);
    }

    private void $initialize() {
        // Guards against a second run, which would build a second set of components.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Runs before any component exists, so the handler can only work with the bare frame and
        // its context here. createModel reads the context right after, so a model the handler
        // stores there is picked up.
        handler.beforeInit(this);
        // The frame is registered under "mainUI", the same name setName gives it below.
        $objectMap.put("mainUI", mainUI);
        createModel();
        createBroker();
        createBusyBlockLayerUI();
        createMenu();
        createMenuFile();
        createMenuActions();
        createMenuReferential();
        createMenuSynchro();
        createMenuTools();
        createMenuHelp();
        createMenuChangeLocale();
        createMenuFileHome();
        createMenuAuthentication();
        createMenuFileExit();
        createMenuActionNewObservation();
        createMenuActionNewPhoneSurvey();
        createMenuActionNewOpportunisticSurvey();
        createMenuActionEditObservation();
        createMenuActionEditPhoneSurvey();
        createMenuActionEditOpportunisticSurvey();
        createMenuActionObservationHistory();
        createMenuActionPhoneSurveyHistory();
        createMenuActionOpportunisticSurveyHistory();
        createMenuTemporaryReferential();
        createMenuTemporaryVessel();
        createMenuSynchroImport();
        createMenuSynchroImportAtOnce();
        createMenuSynchroExport();
        createMenuManageDb();
        createMenuConfiguration();
        createMenuUpdateApplication();
        createMenuUpdateData();
        createMenuUpdatePlugins();
        createMenuReloadApplication();
        createMenuHelpHelp();
        createMenuHelpSite();
        createMenuChangeLocaleFR();
        createMenuChangeLocaleUK();
        // Creation order is free: no component refers to another until $completeSetup assembles
        // them.
        createBody();
        createShowHelp();
        createStatus();
        createBottomBar();
        createAuthenticationLabel();
        createValidatorMessageWidget();
        // Initialize component: mainUI
        setName("mainUI");
        // The close box neither hides nor disposes the frame. Closing is left to the windowClosing
        // listener and, through it, to the exit action, which may also refuse.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Bound by method name, like the menu listeners: doWindowClosing__on__mainUI must keep
        // that exact name.
        addWindowListener((WindowListener) JAXXUtil.getEventListener(WindowListener.class, "windowClosing", this, "doWindowClosing__on__mainUI"));
        getContentPane().setLayout(new BorderLayout());
        // Default bounds; the swing session restores the saved ones.
        setSize(1024, 768);
        // A null component centers the window on the screen.
        setLocationRelativeTo(null);
        // Bindings are registered here but take effect only when $completeSetup applies them,
        // after allComponentsCreated is true. Before that, applyDataBinding and processDataBinding
        // skip them.
        $registerDefaultBindings();
        $completeSetup();
        // The handler's afterInit runs last, once the components, children, bindings and help are
        // all in place.
        handler.afterInit(this);
    }

    private void $registerDefaultBindings() {
        // The French entry is enabled only when handler.acceptLocale does not match the model's
        // locale to "fr_FR". With a French locale it is greyed out while the UK entry, tested
        // against "en_GB", stays enabled.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_CHANGE_LOCALE_FR_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    // Listens to "locale" only, so the entry is recomputed on each locale change
                    // and on no other property change.
                    model.addPropertyChangeListener("locale", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    menuChangeLocaleFR.setEnabled(!handler.acceptLocale(model.getLocale(), "fr_FR"));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("locale", this);
                }
            }
        });
        // Mirror of the French binding for the UK entry and the "en_GB" tag.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_CHANGE_LOCALE_UK_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("locale", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    menuChangeLocaleUK.setEnabled(!handler.acceptLocale(model.getLocale(), "en_GB"));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("locale", this);
                }
            }
        });
        // Signing in needs an open database (the user is looked up in it).
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_AUTHENTICATION_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbLoaded", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Follows the "dbLoaded" property: the entry is disabled while no database is
                    // open and enabled again as soon as one is loaded.
                    menuAuthentication.setEnabled(model.isDbLoaded());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbLoaded", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_AUTHENTICATION_LABEL_TEXT, true, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    // Either property change recomputes the label, so a change of login while
                    // still signed in also updates it.
                    model.addPropertyChangeListener("authenticated", this);
                    model.addPropertyChangeListener("authenticationInfo", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // The login is shown only when authenticated is true and authenticationInfo is
                    // non-null. Authenticated with no info, or info while not authenticated, both
                    // give the not-connected text.
                    authenticationLabel.setText(model.isAuthenticated() && model.getAuthenticationInfo() != null
                            ? t("obsdeb.main.authentication.connected", model.getAuthenticationInfo().getLogin())
                            : t("obsdeb.main.authentication.notConnected"));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("authenticated", this);
                    model.removePropertyChangeListener("authenticationInfo", this);
                }
            }
        });
        // The busy state blocks the body (through the layer) and shows the status bar's busy mark.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_BUSY_BLOCK_LAYER_UI_BLOCK, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("busy", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // The same "busy" change drives two bindings: this one blocks the body through
                    // the layer, and the next one sets the status bar's busy mark.
                    busyBlockLayerUI.setBlock(model.isBusy());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("busy", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_STATUS_BUSY, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("busy", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Kept as a separate binding on "busy", so either effect can be removed by its
                    // own id.
                    status.setBusy(model.isBusy());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("busy", this);
                }
            }
        });
        // The phone survey entries follow the configuration, which has no change events: a
        // change of that option reloads the whole frame.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_ACTION_NEW_PHONE_SURVEY_VISIBLE, true) {
            // With no listener attached, processDataBinding runs only when the id is applied or
            // processed on demand, as it is once in $completeSetup.
            @Override
            public void applyDataBinding() {
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // The new, edit and history phone survey entries all follow this one option;
                    // false hides all three.
                    menuActionNewPhoneSurvey.setVisible(model.getConfig().isPhoneSurveyEnable());
                }
            }

            @Override
            public void removeDataBinding() {
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_ACTION_EDIT_PHONE_SURVEY_VISIBLE, true) {
            @Override
            public void applyDataBinding() {
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    menuActionEditPhoneSurvey.setVisible(model.getConfig().isPhoneSurveyEnable());
                }
            }

            @Override
            public void removeDataBinding() {
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_MENU_ACTION_PHONE_SURVEY_HISTORY_VISIBLE, true) {
            @Override
            public void applyDataBinding() {
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    menuActionPhoneSurveyHistory.setVisible(model.getConfig().isPhoneSurveyEnable());
                }
            }

            @Override
            public void removeDataBinding() {
            }
        });
    }
}
