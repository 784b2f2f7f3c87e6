/*
 * Builds the Swing panel that shows catches in a tree table, with a vertical column of add, reload
 * and delete buttons on the left and a right-click popup offering delete. Each constructor ends in
 * $initialize, which runs handler.beforeInit, creates every component and the model lookup,
 * registers two bindings, then assembles the layout in $completeSetup before handler.afterInit.
 * Reload clicks and table key and mouse events are routed to the handler. Both delete controls
 * stay in step with the model's selectedRows property through property-change bindings, and help
 * ids are attached to the panel and its buttons through the help broker.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUI;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;
import org.nuiton.i18n.I18n;

/**
 * Acts as its own JAXX context by forwarding every context read and write to delegateContext, and
 * as a help UI by passing help requests to the broker it creates.
 */
public class CatchesTreeTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<CatchesTreeTableUIModel, CatchesTreeTableUIHandler>, JAXXObject {

  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";

  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";

  /**
   * Kept compressed and decoded by JAXXUtil each time $getJAXXObjectDescriptor is called; no
   * decoded copy is cached.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAMVWQW8bRRSeOLVTO20KiRrSJtAkzSHhMEZCHFCANkkTNZHTVImRInwos96pvel6Z5h9izdYRfwC4CfAnQsSN06IA2cOXBB/ASEOXBFvZte7WXutWIDAh5H95r3vve/NvG/81a+k6CuycsbCkKrAA6fD6cHW6emRdcab8ID7TeVIEIpEn4kCKTTItJ3YfSB3GzUdXo3DqzuiI4XHvQvRmzVS8eHc5X6bcwDycjai6fvVk2R7M5SB6qMmReWhfvH7b4XP7U++LBASSqxuBqksXxaVMrlSIwXHBjKLmT5kVZd5LSxDOV4L672ubTsu8/1HrMM/IB+TqRopSaYQDMjq+JQNhokPJeZqMmi2uV9XnNeZ5fJ394EcPVXUeap4hyvKXJe3lKDC8m1u0cChfhcrok3hASagcTwFBAANQHeGEKU0CUtAih1hcxdI/V/OcKhh0zQlS4lnXAF5fYw8R+b3Q4zfNlEpTMWkeyxkgJ2a1wcQxjEHxnjIvSD1nsESOHBt3AfeAXIzE9G3a+/ZwRTM012ZzabQRu1WTrynrQBAeMnObb0sJNtlZtvbxgPIXAYrsmq3xcT7muKuYHa6dWdgP+Izcn96Lblmr8W1U9aF9I5n3a+CI2vMGuZpjFnf62sHJ00lXFczRfCXMgHp1gB96F8IIHeEatEz1IVnIGQUGNKD0+TK6JBXJc7nYmY+cfJpOvnpaE40SFEFaAay0BgWi2PcimRiYUAmNKDZ/XN+7qdvf/lmr68NFcx9M9f1grThzEolJN5kR6e+EQlDAI5bPWRys0HKPp5RM9K9pZzCTuJtLA7zvWjOSIfTh8xvI0Rx6ufvvp9//8dJUtgjFX0d9pj238dmthV2Qbh2KO/dNxVd617F9QVdG07ykzZODEpnbzUeqGROzYzq3dXnIbZkKaclSV1W+Yc/5k6+vt9vywSWeWuke9qa4nuk5Hiu43EjmrEe5orktPR5YItU9/KUkORKoYyn+w2zvpnXh5IllG2kpufx7nLdAZfb28a2Duv5vQHttLqxge3RuG8b3vrbPZJRhMvSF7HoJ0xK10F8R3hbTb3iFe1t2XYskpGNNjXX54jOzO99La5kEvUiPcnFoZPE7fgccdpBCLfuyDoP9YMZe0ZoxjGhiM8NmeKeZoHopR6ogOcyTeXqMqKTA4WXWauleIsBT8tfGS6/7zSCxN0BEon7BSp5dWeE8++e0WLvgZHXMY6pFAlxSvWVIaqRxwiey1mese+I81rrrZg3mrY4RGPH7WPR9dc3qOPvdiScr+ff28xz8V925QoYlrdzWbrRi/N/NGTg/8AYd3yuLZTzEZJj7pbrtLyO+W93oxc9kXRn91F993iwD0VmCez5AMWFEcKTe6GTp3kcvXPZuck385bNgC1bjmfj4/rOEO6EXiuXImrzp3r5LB/h1j9GWEKEvwDxvyrxWAwAAA==";

  public static final String PROPERTY$COMPONENT0 = "$Component0";

  /**
   * Logger
   */
  private static final Log log = LogFactory.getLog(CatchesTreeTableUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings whose processDataBinding is running right now, used to stop a binding from
   * re-entering itself through the listeners it triggers.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * A TreeMap, so getDataBindings returns bindings ordered by id, for example deleteButton.enabled
   * before deleteMenuItem.enabled.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Filled by the create methods and $initialize, keyed by each component's id, and read back by
   * getObjectById.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Set only at the start of $completeSetup; until then the addChildren methods and binding calls
   * do nothing, and once set, $initialize returns at once.
   */
  private boolean allComponentsCreated;

  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JButton addButton;

  protected ObsdebHelpBroker broker;

  protected JPanel buttonPanel;

  /**
   * Alias of this, used as the object-map entry and as the component that receives the panel-wide
   * help id.
   */
  protected CatchesTreeTableUI catchesTreeTableUI = this;

  protected JButton deleteButton;

  protected JMenuItem deleteMenuItem;

  /**
   * Created in the field initializer, so it exists before any constructor body calls $initialize
   * and handler.beforeInit.
   */
  protected final CatchesTreeTableUIHandler handler = new CatchesTreeTableUIHandler();

  /**
   * Taken from the context in createModel; when it is null, both bindings skip all work and the
   * delete controls keep their default state.
   */
  protected CatchesTreeTableUIModel model;

  protected JButton reloadButton;

  protected JPanel tablePanel;

  protected JPopupMenu tablePopup;

  protected JLabel tipLabel;

  protected JXTreeTable treeTable;

  private Component $Component0;

  private JScrollPane $JScrollPane0;

  public CatchesUI getParentUI() {
    return parentUI;
  }

  /**
   * Assigned only by the ObsdebUI constructor; all other constructors leave it null.
   */
  private CatchesUI parentUI;

  public CatchesTreeTableUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
     // The cast throws ClassCastException when the given parent UI is not a CatchesUI.
     this.parentUI = (CatchesUI)parentUI;
    $initialize();
  }

  public CatchesTreeTableUI(LayoutManager p0, boolean p1) {
    super(p0,p1);
    $initialize();
  }

  public CatchesTreeTableUI(JAXXContext parentContext, LayoutManager p0, boolean p1) {
    super(p0,p1);
    // Runs before $initialize, so the context is set up by the time createModel reads the model
    // from it.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CatchesTreeTableUI(LayoutManager p0) {
    super(p0);
    $initialize();
  }

  public CatchesTreeTableUI(JAXXContext parentContext, LayoutManager p0) {
    super(p0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CatchesTreeTableUI() {
    super();
    $initialize();
  }

  public CatchesTreeTableUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CatchesTreeTableUI(boolean p0) {
    super(p0);
    $initialize();
  }

  public CatchesTreeTableUI(JAXXContext parentContext, boolean p0) {
    super(p0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * Attaches the binding's listeners when components exist and the id is registered, then runs
   * processDataBinding so the target reflects the model at once instead of waiting for the next
   * property change.
   */
  public void applyDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String, Object> get$objectMap() {
    return $objectMap;
  }

  public JAXXBinding getDataBinding(String bindingId) {
    return $bindings.get(bindingId);
  }

  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * Unless forced, a binding already listed as active returns at once, which ends loops where
   * updating a component fires the same binding again. The finally block clears the id even when
   * processing throws, so a failure does not block later updates.
   */
  public void processDataBinding(String $binding, boolean $force) {
    if (!$force && $activeBindings.contains($binding)) {
        return;
    }
    $activeBindings.add($binding);
    try {
      if (allComponentsCreated && $bindings.containsKey($binding)) {
        getDataBinding($binding).processDataBinding();
      }
    } finally {
    $activeBindings.remove($binding);
    }
  }

  public void processDataBinding(String $binding) {
    processDataBinding($binding, false);
  }

  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches listeners; the binding stays in $bindings and can be applied again later.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  /**
   * Uses a null name, so it reaches only values stored without a name through the one-argument
   * setter.
   */
  public <T> T getContextValue(Class<T> clazz) {
    return delegateContext.getContextValue(clazz, null);
  }

  @Override
  public <T> T getContextValue(Class<T> clazz, String name) {
    return delegateContext.getContextValue(clazz, name);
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

  public <T> void removeContextValue(Class<T> clazz) {
    delegateContext.removeContextValue(clazz, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> clazz, String name) {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
  }

  @Override
  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }

  /**
   * The reload listener is looked up by this method's name as a string, so renaming it breaks the
   * wiring without any compile error.
   */
  public void doActionPerformed__on__reloadButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.reloadData();
  }

  /**
   * Called for every key pressed on the tree table; the handler receives the popup so it can open
   * it from the keyboard.
   */
  public void doKeyPressed__on__treeTable(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.openRowMenu(event,tablePopup);
  }

  /**
   * Called for every mouse click on the tree table, passing the popup along with the event.
   */
  public void doMouseClicked__on__treeTable(MouseEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.autoSelectRowInTable(event,tablePopup);
  }

  public JButton getAddButton() {
    return addButton;
  }

  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  public JButton getDeleteButton() {
    return deleteButton;
  }

  public JMenuItem getDeleteMenuItem() {
    return deleteMenuItem;
  }

  @Override
  public CatchesTreeTableUIHandler getHandler() {
    return handler;
  }

  @Override
  public CatchesTreeTableUIModel getModel() {
    return model;
  }

  public JButton getReloadButton() {
    return reloadButton;
  }

  public JPanel getTablePanel() {
    return tablePanel;
  }

  public JPopupMenu getTablePopup() {
    return tablePopup;
  }

  public JLabel getTipLabel() {
    return tipLabel;
  }

  public JXTreeTable getTreeTable() {
    return treeTable;
  }

  /**
   * Fires a property change so listeners on $Component0 see the replacement.
   */
  public void set$Component0(Component $Component0) {
    Component oldValue = this.$Component0;
    this.$Component0 = $Component0;
    firePropertyChange("$Component0", oldValue, $Component0);
  }

  /**
   * Uses the broker passed in, not the field, so any broker can be used to install help on a
   * component.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker,Component c,String helpId) {
     broker.installUI(c,helpId);
  }

  public void showHelp(String helpId) {
    getBroker().showHelp(this,helpId);
  }

  protected Component get$Component0() {
    return $Component0;
  }

  protected JScrollPane get$JScrollPane0() {
    return $JScrollPane0;
  }

  /**
   * Adds top to bottom under the vertical BoxLayout; the vertical glue takes up spare height,
   * pushing tipLabel to the bottom of the column.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
        return;
    }
    buttonPanel.add(addButton);
    buttonPanel.add(reloadButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add($Component0);
    buttonPanel.add(tipLabel);
  }

  protected void addChildrenToCatchesTreeTableUI() {
    if (!allComponentsCreated) {
        return;
    }
    // With the panel's BorderLayout, adding without a constraint places tablePanel in the centre,
    // filling the panel.
    add(tablePanel);
  }

  protected void addChildrenToTablePanel() {
    if (!allComponentsCreated) {
        return;
    }
    // Buttons sit to the west at their preferred width, while the scroll pane takes the remaining
    // centre space.
    tablePanel.add(buttonPanel, BorderLayout.WEST);
    tablePanel.add($JScrollPane0, BorderLayout.CENTER);
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
        return;
    }
    tablePopup.add(deleteMenuItem);
  }

  protected void createAddButton() {
    $objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.catches.tip", new Object[0]));
    addButton.putClientProperty("help", "obsdeb.catches.add.help");
    // No listener is added here; the button carries only the action class in a client property,
    // unlike reloadButton.
    addButton.putClientProperty("applicationAction", AddCatchesAction.class);
  }

  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.catches.help"));
  }

  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createDeleteButton() {
    $objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.catches.tip", new Object[0]));
    deleteButton.putClientProperty("help", "obsdeb.catches.delete.help");
    deleteButton.putClientProperty("applicationAction", DeleteCatchesAction.class);
  }

  protected void createDeleteMenuItem() {
    $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label", new Object[0]));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.catches.tip", new Object[0]));
    deleteMenuItem.putClientProperty("applicationAction", DeleteCatchesAction.class);
  }

  protected void createModel() {
    // Reads the model from the context by type only, without a name.
    $objectMap.put("model", model = getContextValue(CatchesTreeTableUIModel.class));
  }

  protected void createReloadButton() {
    $objectMap.put("reloadButton", reloadButton = new JButton());
    reloadButton.setName("reloadButton");
    reloadButton.setToolTipText(I18n.t("obsdeb.action.aggregate.catches.tip", new Object[0]));
    // Reload is wired straight to the handler through this listener and has no applicationAction
    // property.
    reloadButton.addActionListener((java.awt.event.ActionListener)JAXXUtil.getEventListener(java.awt.event.ActionListener.class,"actionPerformed",this,"doActionPerformed__on__reloadButton"));
    reloadButton.putClientProperty("help", "obsdeb.catches.aggregate.help");
  }

  protected void createTablePanel() {
    $objectMap.put("tablePanel", tablePanel = new JPanel());
    tablePanel.setName("tablePanel");
    tablePanel.setLayout(new BorderLayout());
  }

  protected void createTablePopup() {
    $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

  protected void createTipLabel() {
    $objectMap.put("tipLabel", tipLabel = new JLabel());
    tipLabel.setName("tipLabel");
    tipLabel.setToolTipText(I18n.t("obsdeb.catches.table.tip", new Object[0]));
  }

  protected void createTreeTable() {
    $objectMap.put("treeTable", treeTable = new JXTreeTable());
    treeTable.setName("treeTable");
    // Both listeners are built from method-name strings, so the doKeyPressed and doMouseClicked
    // method names must stay as written.
    treeTable.addKeyListener((java.awt.event.KeyListener)JAXXUtil.getEventListener(java.awt.event.KeyListener.class,"keyPressed",this,"doKeyPressed__on__treeTable"));
    treeTable.addMouseListener((java.awt.event.MouseListener)JAXXUtil.getEventListener(java.awt.event.MouseListener.class,"mouseClicked",this,"doMouseClicked__on__treeTable"));
  }

  /**
   * Must run after every create method, since it sets the flag that lets the addChildren methods
   * act and then reads every component field.
   */
  private void $completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
        log.debug(this);
    }
    addChildrenToCatchesTreeTableUI();
    addChildrenToTablePopup();
    addChildrenToTablePanel();
    addChildrenToButtonPanel();
    // The tree table goes into the scroll pane's viewport so its header and rows scroll inside the
    // centre area.
    $JScrollPane0.getViewport().add(treeTable);
    // Applies each registered binding, which attaches its selectedRows listener and syncs the
    // delete controls once.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    
deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
tablePanel.setBorder(new TitledBorder(I18n.t("obsdeb.catches.table.title")));
addButton.setIcon(SwingUtil.createActionIcon("add"));
// Add stays enabled regardless of selection, unlike the two delete controls that follow the
// bindings.
addButton.setEnabled(true);
reloadButton.setIcon(SwingUtil.createActionIcon("aggregate"));
deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
tipLabel.setHorizontalAlignment(SwingConstants.CENTER);
tipLabel.setIcon(SwingUtil.createActionIcon("about"));
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker,catchesTreeTableUI,"obsdeb.catches.table.help");
    registerHelpId(_broker,addButton,"obsdeb.catches.add.help");
    registerHelpId(_broker,reloadButton,"obsdeb.catches.aggregate.help");
    registerHelpId(_broker,deleteButton,"obsdeb.catches.delete.help");
      // Runs after all help ids are registered, once the component tree is complete.
      _broker.prepareUI(this);
  }

  /**
   * Order matters: model and broker are created before the components that rely on them, bindings
   * are registered before $completeSetup applies them, and afterInit runs only once layout,
   * bindings and help are in place.
   */
  private void $initialize() {
    if (allComponentsCreated) {
        return;
    }
    if (log.isDebugEnabled()) {
        log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("catchesTreeTableUI", catchesTreeTableUI);
    createModel();
    createBroker();
    createTablePopup();
    createDeleteMenuItem();
    createTablePanel();
    createButtonPanel();
    createAddButton();
    createReloadButton();
    createDeleteButton();
    // Vertical glue placed between the delete button and tipLabel in the button column.
    $objectMap.put("$Component0", $Component0 = Box.createVerticalGlue());
    $Component0.setName("$Component0");
    createTipLabel();
    $objectMap.put("$JScrollPane0", $JScrollPane0 = new JScrollPane());
    $JScrollPane0.setName("$JScrollPane0");
    createTreeTable();
    setName("catchesTreeTableUI");
    setLayout(new BorderLayout());
    catchesTreeTableUI.putClientProperty("help", "obsdeb.catches.table.help");
    // Must come before $completeSetup, which applies only the bindings already in $bindings.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Keeps the popup's delete item enabled only while rows are selected, updating whenever the
    // model fires selectedRows.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteMenuItem.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedRows",this);
        }
      }

      @Override
      public void processDataBinding() {
        // With two selected rows the list is non-empty, so the item is enabled; with an empty list
        // it is disabled; with a null list or model it stays as it was.
        if (model != null && model.getSelectedRows() != null) {
          deleteMenuItem.setEnabled(!model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedRows",this);
        }
      }
    });
    // Same rule as the menu item, applied to the delete button; both bindings listen to the same
    // property, so the two controls change together.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteButton.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedRows",this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getSelectedRows() != null) {
          deleteButton.setEnabled(!model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedRows",this);
        }
      }
    });
  }

}
