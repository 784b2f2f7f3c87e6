/*
 * Builds the Swing panel for a catch's packets: a JXTable in a scroll pane, with add, edit and
 * delete buttons stacked on its left, reset and save buttons below it, and a popup menu holding a
 * delete item. Every constructor ends in $initialize, which creates each component and records it
 * in $objectMap, registers the enable-state bindings, and then calls $completeSetup to assemble
 * the component tree, apply the bindings and install help ids. The model is looked up by class in
 * the delegate context during initialization, and the handler receives the table and button events
 * plus beforeInit/afterInit hooks. The edit and delete controls follow the model's selectedRows
 * property, reset follows modify, and save follows modify and valid together.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;

/**
 * Serves as a help-aware UI through the broker, as an ObsdebUI exposing its model and handler, and
 * as a JAXXObject with named components, bindings and a context.
 */
public class PacketTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<PacketTableUIModel, PacketTableUIHandler>, JAXXObject {


  /**
   * Binding ids in "component.property" form, used as keys in $bindings and passed to
   * applyDataBinding, processDataBinding and removeDataBinding.
   */
  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";
  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";
  public static final String BINDING_EDIT_BUTTON_ENABLED = "editButton.enabled";
  public static final String BINDING_RESET_BUTTON_ENABLED = "resetButton.enabled";
  public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
  /**
   * Compressed object descriptor; it is decoded only when $getJAXXObjectDescriptor is called.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAMVWz08kRRQuhplBYNlVyCK/VJYFBE0aE/VgUFnYBRcWdsmCGyKHtaa7YBp6usqqN8uQCcY/wT9B7+vBxJsn48GzBy/Gf8FsPHg1vqqamZ6e6WYmWX9wqDD13vvqe9/r96qe/k5ySpIbJ7RScWQ5BL/EnK3Vg4MHhRPmwh2mXOkL4JLYv54MyRySQa+xr4DcPNzW4Uu18KXbvCR4yMKm6OVtMqDgPGCqyBgAeSUe4Sq1tNcwL1dEWdZRG6SSUL/641nmS++LrzOEVASyu4apTHeKijLJbpOM7wEZxpOe0KWAhsdIQ/rhMfId0nu3A6rUfVpin5HPSd82yQsqEQzITPcpGwwTXxFAhgR1Txns00LAPt4E8tGRdPwjyUpMOjQI2LHkDi8ojxWcsu+oMyTjuDwExHZcCm6RKcdCOLvNSEKYM/JAciXusQDI9j+EvKPhIvh8QfJTJoG83QX+A/P7LsavmagIZgA0+i4XZRRlVGtdqcVsmc0dFpYj76tIgQHTm5vASkCuxyLq+9p7uBE0aLPZpaGWYzh+ht7Ufv2Re6EMwMOGZUIvYw1zP/W8NeMBZCSGZXe122SUHvN8iAyvxa1XbDqp9qHZrT1X8iDQZN4C8nLsvMgUZ5gzkgKZ5PLYOcEWPQUubFDF2Tow5dSus1HK1AU/PeVByRRrzeKNKEdFn7TmgFZJJmMtiM3tRM0ddV/PIcnJMm4DGTtsnwcP0WQnwVjLJNCAxvrX6Mgv3//23Ua9/Yfw7OuJrk3TC9tSSC7wC/b10dds75fBD5Z2qFg+JP0Ki+Pa0TaVQGyvZkZyeN5LOtzR4c5dqooIkev79YcfRz/9uZdkNshAwKm3QbX/JumHIipa5IFXESu3DKMrZy/g+qLmhgV8XMROAfJqdabWSC19qc0zFxXUZCpBkwaxQv9Pf47sfXurrksP8hxPdY+0yX1C8n4Y+CEzg7E28xIH4aBQrOzxaLYlTTvSOu5EraPfNet7SRrkC1x6ery8Uw3Z2fS+DwHz1szeAiyk6ALaa2ZxEaXRwB+YnPV/KyQ+Brog0MdCTRavhSzIMktCtI3WCasXO8T216Yes6QXB0hU45m0GqNXrc5IHTgP9n2xzyp458zWAiyocWzTQSTxjUZXJ87ZFs5ZPcYi0jfTSGu3FNZzcdbGs512s+6z1RvmCnOOGdiPlHkP+ZlaWHR8tV4ScL6QXOmmodsp0RxeCI+pEIGPXJDXqmEHZKJ6x4xmewPaXcfV3/RFizR5O8MjcebSxLGOKfK8Hpen5vsvCRS7d/5DibJgcp1IzDWgBX0//4+ytLwuOgnTlyLMeHUPL0Qri7pMl6y+OPEN0w5yj50DWal28bIyN459XmEQvlrxeYUzffXR+kVD77G4iPrUutodO9o4d9XRxvPyysxVbWF8hY9J/wjrMD0/P13fe0QD30tr6eiN0aks+dSyrONY6KIsOfPcaag3Hk/TGFvlm02Tz3on6zefBHy5gMNtAiZfdU0Ptm7u2oCec3QmV9/3KNDpgh96+G192Abdo9eBjoh6+6levklGGH9uhKnnRngTEf4GJ1rY4PUOAAA=";
  private static final Log log = LogFactory.getLog(PacketTableUI.class);
  private static final long serialVersionUID = 1L;
  /**
   * Holds every value set through setContextValue; all getContextValue and removeContextValue
   * overloads read from or remove from this context.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();
  /**
   * Ids of the bindings being processed right now, used by processDataBinding to stop a binding
   * from re-entering itself.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
  /**
   * A TreeMap, so getDataBindings and the apply step in $completeSetup visit bindings in id order
   * rather than registration order.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
  /**
   * Maps each component id to its instance; filled by the create methods and by $initialize, and
   * read through getObjectById.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * Stays false until $completeSetup begins; the addChildrenTo* methods and the binding methods do
   * nothing while it is false, and $initialize returns early once it is true.
   */
  private boolean allComponentsCreated;
  protected JPanel actionPanel;
  protected JButton addButton;
  protected ObsdebHelpBroker broker;
  protected JPanel buttonPanel;
  protected JButton deleteButton;
  protected JMenuItem deleteMenuItem;
  protected JButton editButton;
  /**
   * Created by a field initializer, so it exists before $initialize calls handler.beforeInit.
   */
  protected final PacketTableUIHandler handler = new PacketTableUIHandler();
  protected PacketTableUIModel model;
  protected JPanel packetPanel;
  /**
   * Alias for this, used as the "packetTableUI" entry in $objectMap and as the component that
   * receives the top-level help id.
   */
  protected PacketTableUI packetTableUI = this;
  protected JButton resetButton;
  protected JButton saveButton;
  protected JXTable table;
  protected JPopupMenu tablePopup;
  /**
   * Has no create method; $initialize builds it inline, and $completeSetup puts the table into its
   * viewport.
   */
  private JScrollPane $JScrollPane0;

  /**
   * Records the parent UI before $initialize runs. The panel uses JPanel's default layout until
   * $initialize replaces it with a BorderLayout.
   */
  public PacketTableUI(ObsdebUI parentUI) {
      ObsdebUIUtil.setParentUI(this, parentUI);
      $initialize();
  }

  /**
   * Any layout given here is replaced by the BorderLayout that $initialize sets, so only the
   * double-buffering flag has a lasting effect.
   */
  public PacketTableUI(LayoutManager layout, boolean isDoubleBuffered) {
      super(layout, isDoubleBuffered);
      $initialize();
  }

  /**
   * The context is initialized before $initialize, so the model lookup in createModel runs against
   * a context that already has this parent context attached.
   */
  public PacketTableUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
      super(layout, isDoubleBuffered);
      JAXXUtil.initContext(this, parentContext);
      $initialize();
  }

  public PacketTableUI(LayoutManager layout) {
      super(layout);
      $initialize();
  }

  public PacketTableUI(JAXXContext parentContext, LayoutManager layout) {
      super(layout);
      JAXXUtil.initContext(this, parentContext);
      $initialize();
  }

  public PacketTableUI() {
      super();
      $initialize();
  }

  public PacketTableUI(JAXXContext parentContext) {
      JAXXUtil.initContext(this, parentContext);
      $initialize();
  }

  public PacketTableUI(boolean isDoubleBuffered) {
      super(isDoubleBuffered);
      $initialize();
  }

  public PacketTableUI(JAXXContext parentContext, boolean isDoubleBuffered) {
      super(isDoubleBuffered);
      JAXXUtil.initContext(this, parentContext);
      $initialize();
  }

/**
 * Decodes the descriptor string anew on each call; nothing is cached.
 */
public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
  return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
}

  

  /**
   * Attaches the binding's listeners only once the components exist and the id is registered, then
   * always calls processDataBinding to push the current model state. For example,
   * applyDataBinding("saveButton.enabled") adds listeners for modify and valid and then sets
   * saveButton's enabled state right away.
   */
  public void applyDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
        getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

  /**
   * Re-declared public so the binding objects and other callers can fire property changes on this
   * panel.
   */
  @Override public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String, Object> get$objectMap() {
    return $objectMap;
  }

  /**
   * Returns null for an id that was never registered.
   */
  public JAXXBinding getDataBinding(String bindingId) {
    return $bindings.get(bindingId);
  }

  /**
   * Returns a fresh array in id order, because $bindings is a TreeMap.
   */
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * Guards against re-entrance. If the binding is already running and $force is false, the call
   * returns without work. The finally block clears the id even when the binding throws, so a
   * failure does not block the binding from running again.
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

  /**
   * Registering a second binding with the same id replaces the first.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches the binding's model listeners; the binding stays in $bindings, so a later
   * applyDataBinding can attach it again.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
        getDataBinding($binding).removeDataBinding();
    }
  }

/**
 * Looks up the unnamed entry for the class, using a null name.
 */
public <T> T getContextValue(Class<T> clazz) {
    return (T) delegateContext.getContextValue(clazz, null);
  }

  @Override
  public <T> T getContextValue(Class<T> clazz, String name) {
    return (T) delegateContext.getContextValue(clazz, name);
  }

public JAXXContext getDelegateContext() {
    return delegateContext;
  }

/**
 * Walks up the Swing hierarchy from this panel to the nearest ancestor of the requested type.
 */
public <O extends Container> O getParentContainer(Class<O> klass) {
  return (O) SwingUtil.getParentContainer(this, klass);
}

public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
  return (O) SwingUtil.getParentContainer(o, klass);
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
 * Wired by method name through JAXXUtil.getEventListener in createAddButton, so renaming this
 * method breaks the button.
 */
public void doActionPerformed__on__addButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.addPacket();
  }

public void doActionPerformed__on__editButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.editPacket();
  }

/**
 * Every key press on the table is passed to the handler with the popup menu, so the handler
 * decides whether the key opens the row menu.
 */
public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.openRowMenu(event, tablePopup);
  }

/**
 * Each mouse click on the table goes to the handler with the popup menu, for row selection and
 * showing the popup.
 */
public void doMouseClicked__on__table(MouseEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.autoSelectRowInTable(event, tablePopup);
  }

public JPanel getActionPanel() {
  return actionPanel;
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

public JButton getEditButton() {
  return editButton;
}

@Override
public PacketTableUIHandler getHandler() {
  return handler;
}

@Override
public PacketTableUIModel getModel() {
  return model;
}

public JPanel getPacketPanel() {
  return packetPanel;
}

public JButton getResetButton() {
  return resetButton;
}

public JButton getSaveButton() {
  return saveButton;
}

public JXTable getTable() {
  return table;
}

public JPopupMenu getTablePopup() {
  return tablePopup;
}

  /**
   * Protected because the scroll pane is internal layout with no public getter.
   */
  protected JScrollPane get$JScrollPane0() {
    return $JScrollPane0;
  }

@Override
public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId) {
    broker.installUI(component, helpId);
  }

/**
 * Uses the broker from createBroker; getBroker returns null before $initialize has run
 * createBroker.
 */
public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

/**
 * Reset is added before save, and with the one-row GridLayout that puts reset on the left.
 */
protected void addChildrenToActionPanel() {
    if (!allComponentsCreated) {
        return;
    }
    actionPanel.add(resetButton);
    actionPanel.add(saveButton);
  }

protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
        return;
    }
    buttonPanel.add(addButton);
    buttonPanel.add(editButton);
    buttonPanel.add(deleteButton);
  }

protected void addChildrenToPacketPanel() {
    if (!allComponentsCreated) {
        return;
    }
    // BorderLayout constraint strings: the buttons go to the left edge, the scrolled table fills
    // the centre, and the action buttons run along the bottom.
    packetPanel.add(buttonPanel, "West");
    packetPanel.add($JScrollPane0, "Center");
    packetPanel.add(actionPanel, "South");
  }

protected void addChildrenToPacketTableUI() {
    if (!allComponentsCreated) {
        return;
    }
    // No constraint is given, so under the BorderLayout set in $initialize the packet panel goes
    // to the centre and fills this panel.
    add(packetPanel);
  }

protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
        return;
    }
    tablePopup.add(deleteMenuItem);
  }

protected void createActionPanel() {
    $objectMap.put("actionPanel", actionPanel = new JPanel());
    actionPanel.setName("actionPanel");
    // One row and any number of columns, so the reset and save buttons share the panel's width
    // equally.
    actionPanel.setLayout(new GridLayout(1, 0));
  }

protected void createAddButton() {
    $objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.catches.packet.tip"));
    // The listener is built by reflection and calls doActionPerformed__on__addButton by name.
    addButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__addButton"));
    addButton.putClientProperty("help", "obsdeb.catches.packet.add.help");
  }

protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.catches.packet.help"));
  }

protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    // Stacks the add, edit and delete buttons from top to bottom.
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

protected void createDeleteButton() {
    $objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.catches.packet.tip"));
    deleteButton.putClientProperty("help", "obsdeb.catches.packet.delete.help");
    // No action listener is attached here; the button only carries DeletePacketAction as a client
    // property, the same class as the popup's delete item.
    deleteButton.putClientProperty("applicationAction", DeletePacketAction.class);
  }

protected void createDeleteMenuItem() {
    $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.catches.packet.tip"));
    deleteMenuItem.putClientProperty("applicationAction", DeletePacketAction.class);
  }

protected void createEditButton() {
    $objectMap.put("editButton", editButton = new JButton());
    editButton.setName("editButton");
    editButton.setToolTipText(I18n.t("obsdeb.action.edit.catches.packet.tip"));
    editButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__editButton"));
    editButton.putClientProperty("help", "obsdeb.catches.packet.edit.help");
  }

protected void createModel() {
    // Casts whatever the context returns for PacketTableUIModel; if that is null, every binding's
    // null check skips it and the buttons keep their default enabled state.
    $objectMap.put("model", model = (PacketTableUIModel) getContextValue(PacketTableUIModel.class));
  }

protected void createPacketPanel() {
    $objectMap.put("packetPanel", packetPanel = new JPanel());
    packetPanel.setName("packetPanel");
    packetPanel.setLayout(new BorderLayout());
  }

protected void createResetButton() {
    $objectMap.put("resetButton", resetButton = new JButton());
    resetButton.setName("resetButton");
    resetButton.setText(I18n.t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(I18n.t("obsdeb.action.reset.catches.packet.tip"));
    resetButton.putClientProperty("help", "obsdeb.catches.packet.reset.help");
    // Carries an action class and a help id, but no action listener is attached here.
    resetButton.putClientProperty("applicationAction", EditPacketsAction.class);
  }

protected void createSaveButton() {
    $objectMap.put("saveButton", saveButton = new JButton());
    saveButton.setName("saveButton");
    saveButton.setText(I18n.t("obsdeb.action.save.label"));
    saveButton.setToolTipText(I18n.t("obsdeb.action.save.catches.packet.tip"));
    // Stores a keystroke string alongside the action class as a client property; this method does
    // not register any key binding itself.
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.catches.packet.save.help");
    saveButton.putClientProperty("applicationAction", SavePacketsAction.class);
  }

protected void createTable() {
    $objectMap.put("table", table = new JXTable());
    table.setName("table");
    table.setEnabled(true);
    table.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyPressed", this, "doKeyPressed__on__table"));
    // Only keyPressed and mouseClicked are routed; all other key and mouse events are ignored.
    table.addMouseListener((MouseListener) JAXXUtil.getEventListener(MouseListener.class, "mouseClicked", this, "doMouseClicked__on__table"));
  }

protected void createTablePopup() {
    $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

private void $completeSetup() {
    // Must be set first, because each addChildrenTo* call below returns immediately while the flag
    // is false.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
        log.debug(this);
    }
    addChildrenToPacketTableUI();
    addChildrenToTablePopup();
    addChildrenToPacketPanel();
    addChildrenToButtonPanel();


    // The table goes into the viewport, not the scroll pane itself, so it scrolls inside the
    // centre of the packet panel.
    $JScrollPane0.getViewport().add(table);

    addChildrenToActionPanel();

    // Applies every registered binding in id order, attaching the model listeners and setting each
    // control's initial enabled state.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());

    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));

    packetPanel.setBorder(new TitledBorder(I18n.t("obsdeb.catches.packet.title")));

    addButton.setIcon(SwingUtil.createActionIcon("add"));

    editButton.setIcon(SwingUtil.createActionIcon("edit"));

    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));

    resetButton.setIcon(SwingUtil.createActionIcon("reset"));

    saveButton.setIcon(SwingUtil.createActionIcon("save"));
            // The help ids match the "help" client properties set in the create methods; prepareUI
            // runs only after every component has been registered.
            ObsdebHelpBroker _broker = getBroker();
            registerHelpId(_broker, packetTableUI, "obsdeb.catches.packet.help");
            registerHelpId(_broker, addButton, "obsdeb.catches.packet.add.help");
            registerHelpId(_broker, editButton, "obsdeb.catches.packet.edit.help");
            registerHelpId(_broker, deleteButton, "obsdeb.catches.packet.delete.help");
            registerHelpId(_broker, resetButton, "obsdeb.catches.packet.reset.help");
            registerHelpId(_broker, saveButton, "obsdeb.catches.packet.save.help");
            _broker.prepareUI(this);
  }

/**
 * Runs once per instance: later calls return early because $completeSetup has already set
 * allComponentsCreated.
 */
private void $initialize() {
    if (allComponentsCreated) {
        return;
    }
    if (log.isDebugEnabled()) {
        log.debug(this);
    }
    // Called before any component or the model exists, so the handler cannot reach the widgets at
    // this point.
    handler.beforeInit(this);

    $objectMap.put("packetTableUI", packetTableUI);

    // The model is created first so the bindings registered below can find it; the broker comes
    // before anything that needs a help id.
    createModel();
    createBroker();
    createTablePopup();
    createDeleteMenuItem();
    createPacketPanel();
    createButtonPanel();
    createAddButton();
    createEditButton();
    createDeleteButton();
    // Created before createTable, so the viewport is ready when $completeSetup puts the table into
    // it.
    $objectMap.put("$JScrollPane0", $JScrollPane0 = new JScrollPane());
    $JScrollPane0.setName("$JScrollPane0");
    createTable();
    createActionPanel();
    createResetButton();
    createSaveButton();
    setName("packetTableUI");
    // Replaces whatever layout the constructor passed, before $completeSetup adds the packet
    // panel.
    setLayout(new BorderLayout());

    packetTableUI.putClientProperty("help", "obsdeb.catches.packet.help");
    
    // Bindings are only registered here; they are applied later in $completeSetup, once the
    // components have been created.
    $registerDefaultBindings();

    $completeSetup();
    // Runs after the layout, bindings and help are in place, so the handler sees a fully built
    // panel.
    handler.afterInit(this);
  } 

private void $registerDefaultBindings() {
    // Enables the popup's delete item only when at least one row is selected. For example,
    // selectedRows holding two entries gives isEmpty() false, so the item is enabled; an empty
    // selection disables it; a null selection leaves the item as it was.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_MENU_ITEM_ENABLED, true) {
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("selectedRows", this);
          }
        }

        @Override
        public void processDataBinding() {
          if (model != null && model.getSelectedRows() != null) {
              deleteMenuItem.setEnabled(!model.getSelectedRows().isEmpty());
          }
        }

        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("selectedRows", this);
          }
        }
    });
    // Same rule as the delete item, applied to the edit button: a non-empty selectedRows enables
    // it, and a null value leaves it unchanged.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_EDIT_BUTTON_ENABLED, true) {
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("selectedRows", this);
          }
        }

        @Override
        public void processDataBinding() {
          if (model != null && model.getSelectedRows() != null) {
              editButton.setEnabled(!model.getSelectedRows().isEmpty());
          }
        }

        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("selectedRows", this);
          }
        }
    });
    // Same rule for the delete button, so the button and the popup item track the same selection
    // property.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_BUTTON_ENABLED, true) {
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("selectedRows", this);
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
              model.removePropertyChangeListener("selectedRows", this);
          }
        }
    });
    // Listens only to "modify", so the reset button is enabled exactly while the model reports
    // pending changes.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_RESET_BUTTON_ENABLED, true) {
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("modify", this);
          }
        }

        @Override
        public void processDataBinding() {
          if (model != null) {
              resetButton.setEnabled(model.isModify());
          }
        }

        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("modify", this);
          }
        }
    });
    // Listens to both "modify" and "valid", and either change re-evaluates the state. For example,
    // modify=true and valid=false gives false, so save stays disabled until the data is also
    // valid; modify=false disables it whatever valid is.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_BUTTON_ENABLED, true, true) {
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("modify", this);
          }
          if (model != null) {
              model.addPropertyChangeListener("valid", this);
          }
        }

        @Override
        public void processDataBinding() {
          if (model != null) {
              saveButton.setEnabled(model.isModify() && model.isValid());
          }
        }

        // Removes both listeners that applyDataBinding added, so no stale listener stays on the
        // model.
        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("modify", this);
          }
          if (model != null) {
              model.removePropertyChangeListener("valid", this);
          }
        }
    });
  } 

}
