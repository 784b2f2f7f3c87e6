/*
 * Builds a Swing panel with a table in the centre, add and delete buttons stacked on its left, and
 * a popup menu holding a delete item, and keeps these controls enabled or disabled according to
 * the model's observationId and selectedRows properties. Every constructor ends in $initialize,
 * which calls the handler's beforeInit, takes the model from the context, creates the help broker
 * and each component, and registers four bindings. $completeSetup then lays out the components,
 * applies the bindings and installs help, and handler.afterInit runs last. Key presses and mouse
 * clicks on the table are passed to the handler together with the popup menu.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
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

public class ObservationAggregationTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObservationAggregationTableUIModel, ObservationAggregationTableUIHandler>, JAXXObject
{


  /**
   * Binding ids, equal to the ids passed to the DefaultJAXXBinding instances in
   * $registerDefaultBindings, so they can be used with getDataBinding, applyDataBinding or
   * removeDataBinding.
   */
  public static final String BINDING_ADD_BUTTON_ENABLED = "addButton.enabled";

  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";

  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";

  public static final String BINDING_TABLE_ENABLED = "table.enabled";

  /**
   * Compressed descriptor used only by $getJAXXObjectDescriptor, which decodes it through
   * JAXXUtil.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1Vz28bRRQeu7WDnbZAoqalLcJxIbJBGiMhxCH8aNIS4ighUZ1KET6U8e50s+l4Zzr7ttnIKuJP4E+AOxckbpwQB84cuCD+BYQ4cEW8mbW93mRTRyBRImW0fvO+9+Obed98/RsphZosHrA4pjoKwO9zurGyt7fdO+AO3OGho30FUpPkr1AkxS6Zdcf2EMjN7qaBt4bw1m3ZVzLgwQR6eZNUQzgSPNznHIC8nEU4YdjqjLeXYxXpUdRxUXlRv/zj9+IX7udfFQmJFVZXxVZq01BpJ+c3SdF3gcxhpsesJVjgYRnaDzys96Kx3RYsDD9mff6IfEZmNklZMY3BgNTP3rKNYfGxws5lL+T6MQNfBiuep7lnP3dZT/B7bSDeA039B5r3uaZMCO5pSRHi8h6NfBoeYnHUkQFgLjoRirocmC8oS0PS7adlUsrWVAZS6kuXCyDiP8q8ZdKl6cs9LR9yDeStM+Tftr/XEb9qUWmY2V4EIIMdFphe5szhxUPQhjUav8rYvcJcd9UigMxnnBOrcZsbe1/AijnwdOtKdr8KprUdqSI84YVsbmPc4kGUlnopiWaMbeB9IJcziJHdeF8bgy6+utFxtBTCNPMmkCsZTLqVbbNkCwNyXWqPHuDUPgSpElBMN/bsiRjXmsLJuZ6ZHJxJms5kOjSFLinpCM1ArnZPjvFd3EoG+OqxATYB7e5fC/M/f/frt2ujqZ3B3JdzXSdEB6dJaanwovgm9fPJyEbgi9YWU8tdUgmRVSdRpBs5hXWG21gc5nvRwKmB03UW7mOI0swv3/+w8OlP50hxjVSFZO4aM/5tUoF9jSxI4cbqg1u2oguHz+H6Av4XzQ2W2jU3+KNBwA9ruz4I7q5aWwMa9eEdnhyZ5BudGGqOw6kyF5SCAdabzSd4bvf38Y4DeWWQhacQs19/EiPPN3J4Hjfbq/z453znm1sjrgvY+0unuqd8lz4hZT8QfsCtRg7lL1cTZ1XII1emMpcnfGSa8qnhfLxh19YJngtAZnhgfFGw6wOrWdTjMCE1bbfRrC2+VwsiIZAZE+dt27L5eoeMpmFaphLKx32mlPCdpFbHrDhDgxXX3ZEaOsAgChMzdUyTeGJVZn+3jUKSc6gu6SHePPUQ0W14kChgIKXY9dUuj/F9eW2ISKJax+NgwGfm33OSCuE/5eX1wR2rZ/mi/zSayokQpkwtncpU4nkKWY0sWUPfKXytT+WrtrRUWxw7JTPC3bvyMGw0qR9+2Fdw1Gjmspp5MJ4hsefBEnQtlyDBeuat/L9zeey5PINQlAU7kkg9ufSuy4DVen7g4ov3/onoBbNWp0Y0ZmWWR/kR5jHC3+9xkWJJCwAA";

  private static final Log log = LogFactory.getLog(ObservationAggregationTableUI.class);

  private static final long serialVersionUID = 1L;
  
  /**
   * Ids of the bindings being processed right now. processDataBinding adds an id before running
   * the binding and removes it in a finally block, so a binding that re-enters itself is skipped
   * unless forced.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * Keyed by binding id in a TreeMap, so getDataBindings returns the bindings in id order.
   * Registering an id that is already present replaces the earlier binding.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Each created component is stored here under its name, which is what getObjectById looks up.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Stays false until $completeSetup runs. It keeps the binding methods and the addChildren
   * methods from touching components that are still null, and it turns a second call to
   * $initialize into a no-op.
   */
  private boolean allComponentsCreated=false;
  protected final JAXXContext delegateContext = new DefaultJAXXContext();
  protected JButton addButton;
  protected ObsdebHelpBroker broker;
  protected JPanel buttonPanel;
  protected JButton deleteButton;
  protected JMenuItem deleteMenuItem;
  /**
   * Field initializers run before the constructor body, so the handler already exists when
   * $initialize calls beforeInit.
   */
  protected final ObservationAggregationTableUIHandler handler = new ObservationAggregationTableUIHandler();
  protected ObservationAggregationTableUIModel model;
  /**
   * Alias of this, used when the panel itself gets its help client property and help id.
   */
  protected ObservationAggregationTableUI observationAggregationTableUI = this;
  protected JXTable table;
  protected JPopupMenu tablePopup;
  private JScrollPane $JScrollPane0;

  /** Ctor */
  public ObservationAggregationTableUI(ObsdebUI parentUI) {
    // The parent link is set before $initialize, so it is in place when beforeInit and createModel
    // run.
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    // The parent context is attached before $initialize, so the context lookup in createModel can
    // see it.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI() {
    super();
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();
  }

  /** Ctor */
  public ObservationAggregationTableUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }
  
  

  /**
   * Decodes the compressed string again on every call; nothing is cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }
  
  

  /**
   * A registered id first attaches its listeners through the binding, then processDataBinding
   * pushes the current value. An unknown id, or any id before setup completes, falls through to
   * processDataBinding, which then does nothing.
   */
  public void applyDataBinding(String $binding)  {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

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
   * Example: with force false and the id already in $activeBindings, the call returns at once.
   * With force true it runs anyway, and the id is removed from the list when it finishes.
   */
  public void processDataBinding(String $binding, boolean $force)  {
    if (!$force && $activeBindings.contains($binding)) {
      return;
    }
    $activeBindings.add($binding);
    try {
      if (allComponentsCreated && $bindings.containsKey($binding)) {
        getDataBinding($binding).processDataBinding();
      }
    }finally {
        $activeBindings.remove($binding);
    }
  }

  public void processDataBinding(String $binding)  {
    processDataBinding($binding, false);
  }

  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches the binding's listeners. The binding stays in $bindings, so a later
   * applyDataBinding can attach it again.
   */
  public void removeDataBinding(String $binding)  {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }


  /**
   * A null name selects the unnamed context entry of that type.
   */
  public <T> T getContextValue(Class<T> clazz) {
    return (T) delegateContext.getContextValue(clazz, null);
  }

  public <T> T getContextValue(Class<T> clazz, String context) {
    return (T) delegateContext.getContextValue(clazz, context);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  public <O extends Container> O getParentContainer(Class<O> klass) {
    return (O) SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
    return (O) SwingUtil.getParentContainer(o, klass);
  }

  public <T> void removeContextValue(Class<T> clazz) {
    delegateContext.removeContextValue(clazz, null);
  }

  public <T> void removeContextValue(Class<T> clazz, String context) {
    delegateContext.removeContextValue(clazz, context);
  }

  public <T> void setContextValue(T context) {
    delegateContext.setContextValue(context, null);
  }

  public <T> void setContextValue(T context, String name) {
    delegateContext.setContextValue(context, name);
  }

  /**
   * Passes the key event and the popup to the handler, which decides whether to open the row menu.
   */
  public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.openRowMenu(event, tablePopup);
  }

  /**
   * Passes the mouse click and the popup to the handler's row auto-selection.
   */
  public void doMouseClicked__on__table(MouseEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.autoSelectRowInTable(event, tablePopup);
  }

  public JButton getAddButton() {
    return addButton;
  }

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

  public ObservationAggregationTableUIHandler getHandler() {
    return handler;
  }

  public ObservationAggregationTableUIModel getModel() {
    return model;
  }

  public JXTable getTable() {
    return table;
  }

  public JPopupMenu getTablePopup() {
    return tablePopup;
  }

  /**
   * Uses the broker given as an argument, not the field. $completeSetup passes the field's value.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component cmp, String helpId) {
    broker.installUI(cmp, helpId);
  }

  public void showHelp( String helpId) {
    // Depends on createBroker having run; before that getBroker returns null.
    getBroker().showHelp(this, helpId);
  }

  protected JScrollPane get$JScrollPane0() {
    return $JScrollPane0;
  }

  /**
   * Does nothing until allComponentsCreated is true. Buttons are added in this order and stacked
   * vertically by the panel's BoxLayout.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);
  }

  /**
   * Puts the button column at WEST and the scroll pane at CENTER, which needs the BorderLayout
   * that $initialize sets.
   */
  protected void addChildrenToObservationAggregationTableUI() {
    if (!allComponentsCreated) {
      return;
    }
    add(buttonPanel, BorderLayout.WEST);
    add($JScrollPane0, BorderLayout.CENTER);
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
      return;
    }
    tablePopup.add(deleteMenuItem);
  }

  /**
   * The applicationAction client property links the button to AddPortStatusAction. The help key
   * matches the one registered in $completeSetup.
   */
  protected void createAddButton() {
    $objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.observedBalance.tip"));
    addButton.putClientProperty("help", "obsdeb.observedBalance.add.help");
    addButton.putClientProperty("applicationAction", AddPortStatusAction.class);
  }

  protected void createBroker() {
    // The broker's default help id matches the one registered for the whole panel.
    $objectMap.put("broker", broker = new ObsdebHelpBroker( "obsdeb.observedBalance.help"));
  }

  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createDeleteButton() {
    $objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.observedBalance.tip"));
    deleteButton.putClientProperty("help", "obsdeb.observedBalance.delete.help");
    // The button and the popup menu item both carry the same DeleteObservationAggregationAction.
    deleteButton.putClientProperty("applicationAction", DeleteObservationAggregationAction.class);
  }

  protected void createDeleteMenuItem() {
    $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.observedBalance.tip"));
    deleteMenuItem.putClientProperty("applicationAction", DeleteObservationAggregationAction.class);
  }

  protected void createModel() {
    // The model is read from the context, not created, so it is null if no model was stored there.
    // Every binding checks model != null before using it.
    $objectMap.put("model", model = getContextValue(ObservationAggregationTableUIModel.class));
  }

  protected void createTable() {
    $objectMap.put("table", table = new JXTable());
    table.setName("table");
    // Listeners are built by JAXXUtil.getEventListener from method names. Renaming
    // doKeyPressed__on__table or doMouseClicked__on__table breaks the wiring without any compile
    // error.
    table.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyPressed", this ,"doKeyPressed__on__table"));
    table.addMouseListener((MouseListener)JAXXUtil.getEventListener(MouseListener.class,"mouseClicked", this ,"doMouseClicked__on__table"));
  }

  protected void createTablePopup() {
    $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

  private void $completeSetup() {
    // The flag must be set first; otherwise the addChildren calls below return without adding
    // anything.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    this.addChildrenToObservationAggregationTableUI();
    this.addChildrenToButtonPanel();
    this.addChildrenToTablePopup();
    // The table becomes the scroll pane's view here, after both exist.
    $JScrollPane0.getViewport().add(table);
    // Applies every registered binding. This attaches the property listeners to the model and sets
    // the initial enabled state of each control.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    setBorder(new TitledBorder(I18n.t("obsdeb.observation.observedBalance.panel.title")));
    addButton.setIcon(SwingUtil.createActionIcon("add"));
    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, observationAggregationTableUI, "obsdeb.observedBalance.help");
    registerHelpId(_broker, addButton, "obsdeb.observedBalance.add.help");
    registerHelpId(_broker, deleteButton, "obsdeb.observedBalance.delete.help");
    // prepareUI runs only after all three help ids are registered.
    _broker.prepareUI(this);
  }

  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("observationAggregationTableUI", this);
    // The model is created before the bindings are applied, because each binding reads the model
    // field when it attaches its listeners.
    createModel();
    createBroker();
    createButtonPanel();
    createAddButton();
    createDeleteButton();
    createTablePopup();
    createDeleteMenuItem();
    // The scroll pane has no create method. It is made inline and recorded in $objectMap like the
    // other components.
    $JScrollPane0= new JScrollPane();
    $objectMap.put("$JScrollPane0", $JScrollPane0);
    $JScrollPane0.setName("$JScrollPane0");
    createTable();
    this.setName("observationAggregationTableUI");
    this.setLayout(new BorderLayout());
    observationAggregationTableUI.putClientProperty("help", "obsdeb.observedBalance.help");
    // Bindings must be registered before $completeSetup, because that step applies only the ids
    // already in $bindings.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // The add button is enabled only when observationId is non-null. For example, a null id
    // disables it, and any id value enables it again when the property changes.
    registerDataBinding(new DefaultJAXXBinding(this, "addButton.enabled", true) {

      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
      }

      public void processDataBinding() {
        if (model != null) {
          addButton.setEnabled((model.getObservationId() != null));
        }
      }

      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
      }
    }
    );
    // The delete button needs both an observationId and a non-empty selectedRows. For example, an
    // id with no rows selected is disabled, and an id with one row selected is enabled. If
    // selectedRows is null, the enabled state is left unchanged.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteButton.enabled", true, true) {

      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      public void processDataBinding() {
        if ((model != null) && (model.getSelectedRows() != null)) {
          deleteButton.setEnabled(((model.getObservationId() != null) && (!model.getSelectedRows().isEmpty())));
        }
      }

      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    }
    );
    // Same rule as the delete button, applied to the popup's delete item, so both delete controls
    // stay in step.
    registerDataBinding(new DefaultJAXXBinding(this, "deleteMenuItem.enabled", true, true) {

      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      public void processDataBinding() {
        if ((model != null) && (model.getSelectedRows() != null)) {
          deleteMenuItem.setEnabled(((model.getObservationId() != null) && (!model.getSelectedRows().isEmpty())));
        }
      }

      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    }
    );
    // The table accepts input only while observationId is non-null; with no observation it is
    // disabled.
    registerDataBinding(new DefaultJAXXBinding(this, "table.enabled", true) {

      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
      }

      public void processDataBinding() {
        if (model != null) {
          table.setEnabled((model.getObservationId() != null));
        }
      }

      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
      }
    }
    );
  }

}
