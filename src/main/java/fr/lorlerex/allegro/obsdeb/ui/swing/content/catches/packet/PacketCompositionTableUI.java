/*
 * Builds a Swing panel that shows a packet-composition table, with add and delete buttons on its
 * left and a right-click popup that holds a delete item. Each constructor ends in $initialize,
 * which calls handler.beforeInit, creates every component (the model comes from the context, not
 * from new), sets the layout, registers two bindings, runs $completeSetup to assemble the
 * hierarchy, apply bindings, set icons, install help and validators, and finally calls
 * handler.afterInit. The add button and the table's key and mouse events are forwarded to the
 * handler. The delete button and the delete menu item only carry an action class as a client
 * property, and their enabled state follows whether the model's selectedRows is empty. Components
 * are also registered by id in $objectMap, which the id lookups and validator detection read.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;

/**
 * The panel is its own context holder, binding host, help UI and validator host. Lookups by id
 * such as getObjectById and getValidator only see what the create methods put into $objectMap.
 */
public class PacketCompositionTableUI
    extends JPanel
        implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<PacketCompositionTableUIModel,PacketCompositionTableUIHandler>, JAXXObject, JAXXValidator
{

  private static final long serialVersionUID = 1L;
  /**
   * These ids match the ids given to the DefaultJAXXBinding instances in $registerDefaultBindings
   * and are the keys of $bindings, so a binding method called with a string that differs from
   * those ids finds nothing and does nothing.
   */
  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";
  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";

  /** Compressed JAXX object descriptor. */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1VTW8cRRAtr7Nr1jYJxLIJ2IHEECkRUq+j5IAwgnxhxZadRF4DVvYQemc6u23PTjfTNfFYlhE/gZ8Ady5I3DghDpw5cEH8BYQ4cEVU98zueNbjDwkk4kPLW13vVfXrfjXf/A5VE8HlLZ4kLIpDlD3BVm5vbj5sbwkP7wnjRVKjiiD9G6lApQUT/iBuEN5srVp4I4M37qqeVqEID6AXV2Hc4G4gTFcIRLhYRHjGNJqD7cVEx1GfddBUGetXf/5R+dL/4usKQKKpu0k6yqWTUPlJzqxCRfoI56nSM94IeNihNiIZdqjfF23sbsCNecB74jP4HMZWoaZ5RGQI86c/suNw+EQjXNDc2xboAEaiVOEGbwfio2WE9acRk08j0RMR40EgOpFiqm180WaxZGaH+mKeCpHKMI+j1xWGpWzs0RGkWrvKNYRqT/kiQPjkvy+yZpnzSrV2pLZFhHDjFKUeut/3CX/HoXKa+jMeSJ+TkghvF+50sJFxNO36cT+YM4yj7e+R0jHpPmOvM8kQKy64JsI4zz5LhxAobHAZRQ9huoDox2329HAJHlppzxdL2KBNqw+yJ9oxogoHOxftMpufmPv+HZeBMFXgSqM27fVB9mTab741X9w/51prepEKAlsR4ZUCZ75T7KLqcAizKuqwLTL6NiqdghK2sunu3KZe0WS22cLFkI1ZbuPcZyMtqEYxhen5tw47f522Us9fGPK8JXS7f89M/fL9b98t9Y0+RrWnS1MPzCkyoI6UpqcobelzqctjlEFjjevFFtQNSeilQ2yupLFmtk3NUb2XLZxZOLvPTZcoqmO//vDjzKc/j0JlCcYDxf0lbvOXoY7diFRQgZ/oD265jiZ3XqD1JdsbifykS08eYWFvPnPEkNe83GXMXQizgPn9hFSaK1Fp0Gq7/tNfU81vb/WVGqHOXz0yPVer+hhqMgxkKNxQzOZd6RCc0EbEvsrnWtmkg2NGnc5ct+DWm4cEGiVjkZAEWLajCEbJGLlm7DSaESJTjGyHSgUbUm+IhCb3QgZOC7jE47SXOoltl+84Le1/78JBq550lirNhSdc60BSFWK87coiXNm75/x7aKimCcyzWu4PCVFLPZ9rcf00WqSgI+S4UZQjyz1eEYQxEdqrpFt5a++y+7KwjsD0VQl/Xe2Yq9eYNB/2NO5evbZfJmFhfv0/Kp5BJ8FrpRIEvG2H+nOi1tDX6SS9aMTUAr6rSFw4+x59F/mltgx9muHvH2Ifsev4iYw23LWLLGeY+9cMbxDDPwfBvQWQCgAA";

  /** Logger. */
  private static final Log log = LogFactory.getLog(PacketCompositionTableUI.class);

  /**
   * Stays false until $completeSetup sets it. While it is false, the addChildren methods and the
   * binding apply, process and remove calls have no effect. Once it is true, $initialize returns
   * at once, so a second call builds nothing.
   */
  private boolean allComponentsCreated;
  /**
   * Every get, set and remove context call delegates here, and createModel reads the model through
   * it during $initialize, which is why the constructors that take a context call initContext
   * before $initialize.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JButton addButton;
    protected ObsdebHelpBroker broker;
    protected JPanel buttonPanel;
    protected JButton deleteButton;
    protected JMenuItem deleteMenuItem;
    /**
     * Created at field initialisation, so it already exists when $initialize passes the panel to
     * beforeInit.
     */
    protected final PacketCompositionTableUIHandler handler = new PacketCompositionTableUIHandler();
    protected PacketCompositionTableUIModel model;
    /**
     * Self reference, kept so the panel can be stored in $objectMap and passed to registerHelpId
     * like any child component.
     */
    protected PacketCompositionTableUI packetCompositionTableUI = this;
    protected JXTable table;
    protected JPanel tablePanel;
    protected JPopupMenu tablePopup;
    protected JScrollPane tableScrollPane;
    /**
     * Its id "validator" is also its $objectMap key, which getValidator(String) looks up once the
     * id appears in validatorIds.
     */
    @Validator(validatorId = "validator")
    protected SwingValidator<PacketCompositionTableUIModel> validator;
    /**
     * Ids of bindings currently being processed; processDataBinding reads it to stop a binding
     * from re-entering itself.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String, Object> $bindingSources = new HashMap<String,Object>();
    /**
     * A TreeMap, so getDataBindings and the key set applied in $completeSetup run in id order:
     * "deleteButton.enabled" comes before "deleteMenuItem.enabled".
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String,JAXXBinding>();
    protected Map<String, Object> $objectMap = new HashMap<String,Object>();
    protected Map<?, ?> $previousValues = new HashMap<Object,Object>();
    /**
     * Empty until $completeSetup replaces it with the detected ids, so getValidator returns null
     * for any id before then.
     */
    protected List<String> validatorIds = new ArrayList<String>();

    /**
     * Links the parent UI before building. This constructor uses JPanel's default layout, which
     * $initialize then replaces with a BorderLayout.
     */
    public PacketCompositionTableUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    /**
     * The layout passed here is also overwritten by $initialize's setLayout(new BorderLayout()),
     * so only isDoubleBuffered has a lasting effect.
     */
    public PacketCompositionTableUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    /**
     * The context is attached before $initialize so that createModel can find the model in it.
     */
    public PacketCompositionTableUI(JAXXContext ctx, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this, ctx);
        $initialize();
    }

    public PacketCompositionTableUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public PacketCompositionTableUI(JAXXContext ctx, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, ctx);
        $initialize();
    }

    public PacketCompositionTableUI() {
        $initialize();
    }

    public PacketCompositionTableUI(JAXXContext ctx) {
        JAXXUtil.initContext(this, ctx);
        $initialize();
    }

    public PacketCompositionTableUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public PacketCompositionTableUI(JAXXContext ctx, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, ctx);
        $initialize();
    }

/**
 * Decodes the compressed descriptor literal on every call; nothing is cached.
 */
public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAAM1VTW8cRRAtr7Nr1jYJxLIJ2IHEECkRUq+j5IAwgnxhxZadRF4DVvYQemc6u23PTjfTNfFYlhE/gZ8Ady5I3DghDpw5cEH8BYQ4cEVU98zueNbjDwkk4kPLW13vVfXrfjXf/A5VE8HlLZ4kLIpDlD3BVm5vbj5sbwkP7wnjRVKjiiD9G6lApQUT/iBuEN5srVp4I4M37qqeVqEID6AXV2Hc4G4gTFcIRLhYRHjGNJqD7cVEx1GfddBUGetXf/5R+dL/4usKQKKpu0k6yqWTUPlJzqxCRfoI56nSM94IeNihNiIZdqjfF23sbsCNecB74jP4HMZWoaZ5RGQI86c/suNw+EQjXNDc2xboAEaiVOEGbwfio2WE9acRk08j0RMR40EgOpFiqm180WaxZGaH+mKeCpHKMI+j1xWGpWzs0RGkWrvKNYRqT/kiQPjkvy+yZpnzSrV2pLZFhHDjFKUeut/3CX/HoXKa+jMeSJ+TkghvF+50sJFxNO36cT+YM4yj7e+R0jHpPmOvM8kQKy64JsI4zz5LhxAobHAZRQ9huoDox2329HAJHlppzxdL2KBNqw+yJ9oxogoHOxftMpufmPv+HZeBMFXgSqM27fVB9mTab741X9w/51prepEKAlsR4ZUCZ75T7KLqcAizKuqwLTL6NiqdghK2sunu3KZe0WS22cLFkI1ZbuPcZyMtqEYxhen5tw47f522Us9fGPK8JXS7f89M/fL9b98t9Y0+RrWnS1MPzCkyoI6UpqcobelzqctjlEFjjevFFtQNSeilQ2yupLFmtk3NUb2XLZxZOLvPTZcoqmO//vDjzKc/j0JlCcYDxf0lbvOXoY7diFRQgZ/oD265jiZ3XqD1JdsbifykS08eYWFvPnPEkNe83GXMXQizgPn9hFSaK1Fp0Gq7/tNfU81vb/WVGqHOXz0yPVer+hhqMgxkKNxQzOZd6RCc0EbEvsrnWtmkg2NGnc5ct+DWm4cEGiVjkZAEWLajCEbJGLlm7DSaESJTjGyHSgUbUm+IhCb3QgZOC7jE47SXOoltl+84Le1/78JBq550lirNhSdc60BSFWK87coiXNm75/x7aKimCcyzWu4PCVFLPZ9rcf00WqSgI+S4UZQjyz1eEYQxEdqrpFt5a++y+7KwjsD0VQl/Xe2Yq9eYNB/2NO5evbZfJmFhfv0/Kp5BJ8FrpRIEvG2H+nOi1tDX6SS9aMTUAr6rSFw4+x59F/mltgx9muHvH2Ifsev4iYw23LWLLGeY+9cMbxDDPwfBvQWQCgAA");
}

/**
 * For a known id, once components exist, this attaches the binding's listener and then pushes the
 * current value once through processDataBinding. Before allComponentsCreated, both steps do
 * nothing.
 */
public void applyDataBinding(String binding) {
    if ( allComponentsCreated && $bindings.containsKey(binding) ) {
        getDataBinding(binding).applyDataBinding();
    }
    processDataBinding(binding);
}

/**
 * Overrides the protected Component method only to make it public; behaviour is the same as
 * JPanel's.
 */
public void firePropertyChange(java.lang.String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
}

 public Map<String, Object> get$objectMap() {
    return $objectMap;
}

public JAXXBinding getDataBinding(String id) {
    return $bindings.get(id);
}

public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
}

public Object getObjectById(String id) {
    return $objectMap.get(id);
}

/**
 * If the id is already being processed and force is false, the call returns, so an update that
 * triggers the same binding does not recurse. The finally block clears the id even when processing
 * throws.
 */
public void processDataBinding(String binding, boolean force) {
    if ( !force && $activeBindings.contains(binding) ) {
        return;
    }
    $activeBindings.add(binding);
    try {
        if ( allComponentsCreated && $bindings.containsKey(binding) ) {
            getDataBinding(binding).processDataBinding();
        }
    } finally {
        $activeBindings.remove(binding);
    }
}

public void processDataBinding(String binding) {
    processDataBinding(binding, false);
}

/**
 * A binding registered under an existing id replaces the earlier one in $bindings.
 */
public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
}

/**
 * Detaches the binding's listener but leaves it in $bindings, so applyDataBinding can reattach it
 * later.
 */
public void removeDataBinding(String binding) {
    if ( allComponentsCreated && $bindings.containsKey(binding) ) {
        getDataBinding(binding).removeDataBinding();
    }
}

public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
}

public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
}

public JAXXContext getDelegateContext() {
    return delegateContext;
}

public <O extends Container> O getParentContainer(Class<O> klass) {
    return SwingUtil.getParentContainer(this, klass);
}

public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
    return SwingUtil.getParentContainer(o, klass);
}

public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
}

public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
}

public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
}

public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
}

/**
 * Example: after $completeSetup, getValidator("validator") returns the model validator. An unknown
 * id, or any id before detection, yields null.
 */
public SwingValidator<?> getValidator(String id) {
    return validatorIds.contains(id) ? (SwingValidator<?>)getObjectById(id) : null;
}

public List<String> getValidatorIds() {
    return validatorIds;
}

public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
}

/**
 * Add clicks go straight to the handler; the panel does no work of its own here.
 */
public void doActionPerformed__on__addButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
        log.debug(event);
    }
        handler.addComponent();
}

/**
 * Every key press on the table reaches the handler together with the popup. Which keys open the
 * menu is decided in openRowMenu.
 */
public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
        log.debug(event);
    }
        handler.openRowMenu(event, tablePopup);
}

/**
 * Mouse clicks on the table go to the handler with the popup, which autoSelectRowInTable uses.
 */
public void doMouseClicked__on__table(MouseEvent event) {
    if (log.isDebugEnabled()) {
        log.debug(event);
    }
        handler.autoSelectRowInTable(event, tablePopup);
}

/**
 * The listener is built by JAXXUtil.getEventListener, which routes actionPerformed to
 * doActionPerformed__on__addButton by name, so that method name and this string must stay equal.
 * The icon is set later, in $completeSetup.
 */
protected void createAddButton() {
    addButton = new JButton();
    $objectMap.put("addButton", addButton);
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.catches.packet.composition.tip"));
    addButton.addActionListener((java.awt.event.ActionListener)JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__addButton"));
    addButton.putClientProperty("help", "obsdeb.catches.packet.composition.add.help");
}

public JButton getAddButton() {
    return addButton;
}

protected void createBroker() {
    // Uses the panel's top-level help id, which is the same id that $initialize puts in the
    // panel's client property and that $completeSetup registers for the panel.
    broker = (ObsdebHelpBroker)new ObsdebHelpBroker("obsdeb.catches.packet.composition.table.help");
    $objectMap.put("broker", broker);
}

public ObsdebHelpBroker getBroker() {
    return broker;
}

protected void createButtonPanel() {
    buttonPanel = new JPanel();
    $objectMap.put("buttonPanel", buttonPanel);
    buttonPanel.setName("buttonPanel");
    // PAGE_AXIS stacks the add and delete buttons vertically in the panel's WEST region.
    buttonPanel.setLayout(new BoxLayout(buttonPanel, javax.swing.BoxLayout.PAGE_AXIS));
}

public JPanel getButtonPanel() {
    return buttonPanel;
}

/**
 * No action listener is attached. Only the "applicationAction" client property names
 * DeletePacketCompositionAction, so what a click runs depends on code reading that property. The
 * enabled state comes from the "deleteButton.enabled" binding.
 */
protected void createDeleteButton() {
    deleteButton = new JButton();
    $objectMap.put("deleteButton", deleteButton);
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.catches.packet.composition.tip"));
    deleteButton.putClientProperty("help", "obsdeb.catches.packet.composition.delete.help");
    deleteButton.putClientProperty("applicationAction", DeletePacketCompositionAction.class);
}

public JButton getDeleteButton() {
    return deleteButton;
}

/**
 * Set up like the delete button, with the same action class and tooltip, but with a text label.
 * Its enabled state follows the "deleteMenuItem.enabled" binding.
 */
protected void createDeleteMenuItem() {
    deleteMenuItem = new JMenuItem();
    $objectMap.put("deleteMenuItem", deleteMenuItem);
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.catches.packet.composition.tip"));
    deleteMenuItem.putClientProperty("applicationAction", DeletePacketCompositionAction.class);
}

public JMenuItem getDeleteMenuItem() {
    return deleteMenuItem;
}

public PacketCompositionTableUIHandler getHandler() {
    return handler;
}

/**
 * The model is fetched from the context, not constructed, and may be null. Both bindings check for
 * null before touching it.
 */
protected void createModel() {
    model = (PacketCompositionTableUIModel)getContextValue(PacketCompositionTableUIModel.class);
    $objectMap.put("model", model);
}

public PacketCompositionTableUIModel getModel() {
    return model;
}

/**
 * Key presses and mouse clicks are routed by method name, as for the add button, to the two
 * forwarding methods above.
 */
protected void createTable() {
    table = new JXTable();
    $objectMap.put("table", table);
    table.setName("table");
    table.addKeyListener((java.awt.event.KeyListener)JAXXUtil.getEventListener(java.awt.event.KeyListener.class, "keyPressed", this, "doKeyPressed__on__table"));
    table.addMouseListener((java.awt.event.MouseListener)JAXXUtil.getEventListener(java.awt.event.MouseListener.class, "mouseClicked", this, "doMouseClicked__on__table"));
}

public JXTable getTable() {
    return table;
}

protected void createTablePanel() {
    tablePanel = new JPanel();
    $objectMap.put("tablePanel", tablePanel);
    tablePanel.setName("tablePanel");
    tablePanel.setLayout(new BorderLayout());
}

public JPanel getTablePanel() {
    return tablePanel;
}

protected void createTablePopup() {
    tablePopup = new JPopupMenu();
    $objectMap.put("tablePopup", tablePopup);
    tablePopup.setName("tablePopup");
}

public JPopupMenu getTablePopup() {
    return tablePopup;
}

protected void createTableScrollPane() {
    tableScrollPane = new JScrollPane();
    $objectMap.put("tableScrollPane", tableScrollPane);
    tableScrollPane.setName("tableScrollPane");
}

public JScrollPane getTableScrollPane() {
    return tableScrollPane;
}

/**
 * The validator is bound to the model class with context "edit". Its bean is only attached later,
 * in addChildrenToValidator.
 */
protected void createValidator() {
    validator = SwingValidator.newValidator(PacketCompositionTableUIModel.class, "edit");
    $objectMap.put("validator", validator);
}

public SwingValidator<PacketCompositionTableUIModel> getValidator() {
    return validator;
}

public void registerHelpId(ObsdebHelpBroker broker, Component c, String id) {
    broker.installUI(c, id);
}

/**
 * Goes through getBroker, so it relies on createBroker having run during $initialize.
 */
public void showHelp(String id) {
    getBroker().showHelp(this, id);
}

/**
 * Each addChildren method returns while allComponentsCreated is false, which is why $completeSetup
 * sets the flag before calling them.
 */
protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
        return;
    }
    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);
}

protected void addChildrenToPacketCompositionTableUI() {
    if (!allComponentsCreated) {
        return;
    }
    add(tablePanel);
}

protected void addChildrenToTablePanel() {
    if (!allComponentsCreated) {
        return;
    }
    // Buttons go on the left and the scrolling table fills the centre of the BorderLayout.
    tablePanel.add(buttonPanel, java.awt.BorderLayout.WEST);
    tablePanel.add(tableScrollPane, java.awt.BorderLayout.CENTER);
}

protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
        return;
    }
    tablePopup.add(deleteMenuItem);
}

protected void addChildrenToTableScrollPane() {
    if (!allComponentsCreated) {
        return;
    }
    // The table is added to the viewport, not to the scroll pane itself, so it scrolls.
    tableScrollPane.getViewport().add(table);
}

protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
        return;
    }
    // Uses the image overlay for validation feedback and attaches the model, which may be null if
    // the context held none.
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
}

/**
 * Assembles the hierarchy first, then applies bindings, icons, help and validators, all of which
 * expect the components to be in place.
 */
private void $completeSetup() {
    allComponentsCreated = true;
    if ( log.isDebugEnabled() ) {
        log.debug(this);
    }
    addChildrenToPacketCompositionTableUI();
    addChildrenToValidator();
    addChildrenToTablePopup();
addChildrenToTablePanel();
addChildrenToButtonPanel();
addChildrenToTableScrollPane();
    // With a model present, each binding listens to "selectedRows" and sets its control at once.
    // With an empty selection both delete controls are disabled; with one selected row both are
    // enabled. If selectedRows is null, the enabled state is left unchanged.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
    addButton.setIcon(SwingUtil.createActionIcon("add"));
    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
    ObsdebHelpBroker _broker = getBroker();
    // Registers the panel and both buttons with the broker before prepareUI runs on the whole
    // panel.
    registerHelpId(_broker,packetCompositionTableUI, "obsdeb.catches.packet.composition.table.help");
    registerHelpId(_broker,addButton, "obsdeb.catches.packet.composition.add.help");
    registerHelpId(_broker,deleteButton, "obsdeb.catches.packet.composition.delete.help");
    _broker.prepareUI(this);
    // Runs after every field is set, so the validator field annotated above is found. installUI
    // then decorates the components it covers.
    validatorIds = SwingValidatorUtil.detectValidators(this);
    SwingValidatorUtil.installUI(this);
}
/**
 * beforeInit sees the panel before any component exists, and afterInit sees it fully assembled
 * with bindings applied. The model is created before the validator, and every component exists
 * before $completeSetup wires them together.
 */
private void $initialize() {
    if(allComponentsCreated) {
        return;
    }
    if(log.isDebugEnabled()){
        log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("packetCompositionTableUI", packetCompositionTableUI);
    createModel();
    createBroker();
    createValidator();
createTablePopup();
    createDeleteMenuItem();
createTablePanel();
createButtonPanel();
    createAddButton();
    createDeleteButton();
createTableScrollPane();
    createTable();
    this.setName("packetCompositionTableUI");
    // This replaces any layout given to a constructor, so every instance ends up with a
    // BorderLayout holding tablePanel.
    this.setLayout(new BorderLayout());
this.putClientProperty("help", "obsdeb.catches.packet.composition.table.help");
// The bindings must be registered before $completeSetup applies them. A binding registered
// afterwards would stay inactive until applyDataBinding is called for it.
$registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
}

private void $registerDefaultBindings() {
    // Enables the menu item exactly when selectedRows is non-empty. The binding itself is the
    // listener on the model's "selectedRows" property, so each change of that property notifies
    // it.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteMenuItem.enabled", true) {
        public void applyDataBinding() {
            if (model != null) {
                model.addPropertyChangeListener("selectedRows", this);
            }
        }

        public void processDataBinding() {
            if (model != null && model.getSelectedRows() != null) {
                deleteMenuItem.setEnabled(!model.getSelectedRows().isEmpty());
            }
        }

        public void removeDataBinding() {
            if (model != null) {
                model.removePropertyChangeListener("selectedRows", this);
            }
        }
    });
    // Mirrors the menu item binding for the delete button, so both delete controls are enabled or
    // disabled together.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteButton.enabled", true) {
        public void applyDataBinding() {
            if (model != null) {
                model.addPropertyChangeListener("selectedRows", this);
            }
        }

        public void processDataBinding() {
            if (model != null && model.getSelectedRows() != null) {
                deleteButton.setEnabled(!model.getSelectedRows().isEmpty());
            }
        }

        public void removeDataBinding() {
            if (model != null) {
                model.removePropertyChangeListener("selectedRows", this);
            }
        }
    });
}

}
