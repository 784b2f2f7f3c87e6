/*
 * Builds a Swing panel that shows a table of effort rows, with a vertical add/edit/delete button
 * column on the left and an edit/delete popup menu. It keeps the edit menu item and both delete
 * controls enabled according to the model's selection. Every constructor ends in $initialize,
 * which runs handler.beforeInit, creates each component into $objectMap, registers three data
 * bindings, and then calls $completeSetup. $completeSetup lays out children, attaches the
 * bindings, sets icons and registers help ids, and only after that does handler.afterInit run.
 * Table clicks, key presses and the add and edit actions are forwarded to EffortTableUIHandler;
 * the model is looked up from the JAXX context rather than created here.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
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

public class EffortTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<EffortTableUIModel, EffortTableUIHandler>, JAXXObject {

  /**
   * To use default serial.
   */
  private static final long serialVersionUID = 1L;
  /** Logger */
  private static final Log log = LogFactory.getLog(EffortTableUI.class);
  /**
   * Ids of bindings currently being processed. processDataBinding adds an id before running it and
   * removes it in a finally block, so a binding that re-triggers itself is skipped unless
   * allowRecurse is true. Being a list, an id can appear twice during a recursive call, and each
   * remove drops only one occurrence.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
  /**
   * Sorted by id, so getDataBindings returns deleteButton.enabled, deleteMenuItem.enabled,
   * editMenuItem.enabled in that order. It is filled only through registerDataBinding, and
   * registering a second binding under an existing id replaces the first.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
  /**
   * Name-to-object registry that each create method fills and getObjectById reads; the scroll pane
   * has no create method and is stored under "$JScrollPane0".
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * These keys match the ids given to the DefaultJAXXBinding instances in $registerDefaultBindings
   * and can be passed to applyDataBinding, processDataBinding or removeDataBinding.
   */
  public static final String BINDING_DELETE_BUTTON_ENABLED  = "deleteButton.enabled";
  public static final String BINDING_DELETE_MENU_ITEM_ENABLED  = "deleteMenuItem.enabled";
  public static final String BINDING_EDIT_MENU_ITEM_ENABLED  = "editMenuItem.enabled";
  protected JButton addButton;
  protected JPanel buttonPanel;
  protected JButton deleteButton;
  protected JMenuItem deleteMenuItem;
  protected JButton editButton;
  protected JMenuItem editMenuItem;
  private JScrollPane scrollPane;
  protected JXTable table;
  protected JPopupMenu tablePopup;
  /**
   * Alias of this, used as the "effortTableUI" object map entry and as the component that receives
   * the panel-level help id.
   */
  protected EffortTableUI effortTableUI = this;
  /**
   * Created by a field initializer, so the handler exists before any constructor body reaches
   * $initialize and handler.beforeInit.
   */
  protected final EffortTableUIHandler handler = new EffortTableUIHandler();
  protected ObsdebHelpBroker broker;
  protected EffortTableUIModel model;
  /**
   * Becomes true only at the start of $completeSetup. Until then the addChildrenTo methods return
   * early and the binding methods do nothing, and once it is true a repeated $initialize returns
   * at once.
   */
  private boolean allComponentsCreated = false;

  @Override
  public EffortTableUIHandler getHandler() {
    return handler;
  }

  @Override
  public EffortTableUIModel getModel() {
    return model;
  }

  /** Contexte d'initialisation de l'ui. */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  static private final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAL1Vy24jRRStOLaD85iBRJMJeWiSEKFkU0aaBULhMa9EEythRuMgRXgxlN1lpzPlrqL6NukoCmIJOz4B9myQ2LFCLFizYIP4BYRYsEXcqm673J6OHI3QZNGK7+PUqdP33P7uT1IKNVk7YXFMdRSA3+W0dvfo6FHzhLfgAQ9b2lcgNUn+xgqk0CBTXj8eAnmjsW/aq2l79b7sKhnwYKB7e59MhnAmeHjMOQBZyXa0wrBa76e3YxXpHmqfVB7qN3//Vfja++LbAiGxQnbTeJXVUV3uJsV9UvA9ILN40mesKljQQRraDzrId8bE7gsWhh+yLv+UfE4m9klZMY1gQNavfmWLYftjBWSGt9tSwyFrCv7RHpCdtqZ+W/Mu15QJwTtaUtkMPd6kkU/DUyRDWzIAxKZJKwXTS3cGcZSyJ5SBlLrS4wJI7X/BPTBgDrzc1PIZ10BuXwH9kf39EPvv2S4HM2lPeixVhILMG53jtKdmgwc8iFz1NPd8MKE94F0gNzL1vbipne23XEPWHPhg8ma2YqoZAcjgMQuMWLNZDiZo6ir98grzvHu2A8hcpjiJmrJFdz/D2CVuZbPTCblL8zMbtXpLSyEMj7eA3Myc51JZhiWrKZAlqTv0BP35DKRKmmJaO7Lv05RuKPTIUsYj6D7q3OfsMdYgJR1hGMhC43nDPsFUYtWFIasaQJv9d37utx//+GG3588Knn0jt3RgvaBvlJYKx8w3R19PzBmBL6oHTG03EAUFbCW7ZzmHWD1NIzk87zXTTk07fcjCY4QoTfz+08/zn/w6Tgq7ZFJI5u0yU79HKnCsUQUpvFh9cMcymj59BZ+vGm4o8tNjHGc89Xw9nfaMdUxy/SJGRZZzFOnTalZ++Weu/v2dnipjyPL1S8udMqWPSdkPhB9wu7fSlZS7p6ZUyCNPutWTt4zI8DZSqemq9nk7T4EJHphaXJpF0BGPI1P5tr2E+e8d0pvEUVjjaBNU3ZfBnllDZBwd5gReHBYYs6m86F2QUhz66pDHuImX08IEzBb2Xoqv8vg5L4/iWBziWDS+diSXhkma9CUsV7IsbaWjOajrxHmbiZBf5FEfWCwvyL0Ils5CDh3BmmYXvijvN8/tl4d2ONRx6QieDDD3nsjTza3VtfdWg0iI3GtlNvyoi5VwXT9lSgm/xQynu5aZGZkHdq8m368kSltm3C+GpCgnC9i9yJXhF5kUXPIqb2UlSWvzRdk4X3OqOD3CzS3qhztdBWebW/mSDH4kXqIk6Xws5t4xd0JeihxDH/QrLKqyYGcS1SPX3vUYsNWmH3g4lu8/hz5mnpMjEU34S/P4Kh9hCRH+A6kZBbJNCwAA";

  static public JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    // The descriptor string is decoded by JAXXUtil on every call; the result is not kept in a
    // field.
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * The parent is recorded before $initialize, so it is already in place when handler.beforeInit
   * and createModel run.
   */
  public EffortTableUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();

  }

  public EffortTableUI(LayoutManager arg0, boolean arg1) {

    super(arg0, arg1);
    $initialize();

  }

  /**
   * initContext runs before $initialize, so whatever it puts into delegateContext is visible to
   * the model lookup in createModel.
   */
  public EffortTableUI(JAXXContext context, LayoutManager layoutManager, boolean isDoubleBuffered) {
    super(layoutManager, isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public EffortTableUI(LayoutManager arg0) {

    super(arg0);
    $initialize();

  }

  public EffortTableUI(JAXXContext context, LayoutManager layoutManager) {
    super(layoutManager);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  /**
   * No context is passed, so the model comes only from what delegateContext holds when createModel
   * runs, which includes anything handler.beforeInit stored there.
   */
  public EffortTableUI() {

    super();
    $initialize();

  }

  public EffortTableUI(JAXXContext context) {
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public EffortTableUI(boolean arg0) {

    super(arg0);
    $initialize();

  }

  public EffortTableUI(JAXXContext context, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  /**
   * Attaches the binding's listeners and then always processes it once, so the target takes the
   * model's current value. Before $completeSetup, or for an unknown id, both steps do nothing.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && $bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    processDataBinding(binding);
  }

  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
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
   * Example: if processing deleteButton.enabled caused the model to fire selectedRows back into
   * this method with the same id, the nested call would find the id in $activeBindings and return,
   * unless allowRecurse were true.
   */
  public void processDataBinding(String id, boolean allowRecurse) {
    if (allowRecurse || !$activeBindings.contains(id)) {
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

  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }

  /**
   * Registering does not attach listeners; that happens in applyDataBinding, which $completeSetup
   * runs for every registered id.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listeners but leaves it in $bindings, so a later applyDataBinding with
   * the same id can attach it again.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  /**
   * A null name selects the unnamed entry of that type in delegateContext.
   */
  public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
  }

  @Override
  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  /**
   * The cast is unchecked; the caller's class argument decides the returned type.
   */
  public <O extends Container> O getParentContainer(Class<O> klass) {
    return (O)SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container> O getParentContainer(Object object, Class<O> klass) {
    return (O)SwingUtil.getParentContainer(object, klass);
  }

  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
  }

  @Override
  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }


  /**
   * Wired by name in createAddButton, so renaming this method must be matched in the string passed
   * to JAXXUtil.getEventListener.
   */
  public void doActionPerformed__on__addButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.addEffort();
  }

  /**
   * The edit button and the edit menu item both end in handler.editEffort.
   */
  public void doActionPerformed__on__editButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.editEffort();
  }

  public void doActionPerformed__on__editMenuItem(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.editEffort();
  }

  /**
   * Every key press on the table is passed on, with the popup, without filtering here.
   */
  public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.openRowMenu(event, tablePopup);
  }

  /**
   * Every mouse click on the table is passed on together with the popup menu.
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

  public JMenuItem getEditMenuItem() {
    return editMenuItem;
  }

  public JXTable getTable() {
    return table;
  }

  public JPopupMenu getTablePopup() {
    return tablePopup;
  }

  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    // Installs help on the given component through the given broker; this panel itself is not
    // involved.
    broker.installUI(c, helpId);
  }

  public void showHelp(String helpId) {
    // The broker is set by createBroker during $initialize, so it is non-null once construction
    // has finished.
    getBroker().showHelp(this, helpId);
  }

  protected JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * The button panel uses a PAGE_AXIS BoxLayout, so this order stacks add above edit above delete.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    buttonPanel.add(addButton);
    buttonPanel.add(editButton);
    buttonPanel.add(deleteButton);
  }

  /**
   * The BorderLayout is set in $initialize before $completeSetup calls this, so the WEST and
   * CENTER constraints take effect.
   */
  protected void addChildrenToEffortTableUI() {
    if (!allComponentsCreated) {
      return;
    }
    add(buttonPanel, BorderLayout.WEST);
    add(scrollPane, BorderLayout.CENTER);
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
      return;
    }
    // Menu entries appear in this order: edit, then delete.
    tablePopup.add(editMenuItem);
    tablePopup.add(deleteMenuItem);
  }

  protected void createAddButton() {
    $objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.effort.tip"));
    // The listener is built reflectively from the method name string, so only actionPerformed
    // events reach doActionPerformed__on__addButton.
    addButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__addButton"));
    addButton.putClientProperty("help", "obsdeb.effort.add.help");
  }

  protected void createBroker() {
    // The broker's help id is the same one the panel itself is registered under in $completeSetup.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.effort.table.help"));
  }

  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createDeleteButton() {
    $objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.effort.tip"));
    deleteButton.putClientProperty("help", "obsdeb.effort.delete.help");
    // Unlike add and edit, no listener is attached here; the delete action class is carried in the
    // "applicationAction" client property.
    deleteButton.putClientProperty("applicationAction", DeleteEffortAction.class);
  }

  protected void createDeleteMenuItem() {
    $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.effort.tip"));
    deleteMenuItem.putClientProperty("applicationAction", DeleteEffortAction.class);
  }

  protected void createEditButton() {
    $objectMap.put("editButton", editButton = new JButton());
    editButton.setName("editButton");
    editButton.setToolTipText(I18n.t("obsdeb.action.edit.effort.tip"));
    editButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__editButton"));
    editButton.putClientProperty("help", "obsdeb.effort.edit.help");
  }

  protected void createEditMenuItem() {
    $objectMap.put("editMenuItem", editMenuItem = new JMenuItem());
    editMenuItem.setName("editMenuItem");
    editMenuItem.setText(I18n.t("obsdeb.action.edit.label"));
    editMenuItem.setToolTipText(I18n.t("obsdeb.action.edit.effort.tip"));
    editMenuItem.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__editMenuItem"));
  }

  protected void createModel() {
    // The model is read from delegateContext, not created. If no EffortTableUIModel is there it
    // stays null, and each binding then leaves its control unchanged.
    $objectMap.put("model", model = getContextValue(fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel.class));
  }

  protected void createTable() {
    $objectMap.put("table", table = new JXTable());
    table.setName("table");
    table.setEnabled(true);
    // Only keyPressed and mouseClicked are routed to this class; the other listener methods are
    // not bound to any method here.
    table.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyPressed",this,"doKeyPressed__on__table"));
    table.addMouseListener((MouseListener)JAXXUtil.getEventListener(MouseListener.class,"mouseClicked",this,"doMouseClicked__on__table"));
  }

  protected void createTablePopup() {
    $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

  private void $completeSetup() {
    // Set first so that the addChildrenTo methods and the binding calls below stop returning
    // early.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToEffortTableUI();
    addChildrenToTablePopup();
    addChildrenToButtonPanel();
    // The table is added to the scroll pane's viewport rather than to this panel.
    this.scrollPane.getViewport().add(this.table);
    // Attaches each registered binding and processes it once, so the enabled states match the
    // model's selection as soon as setup ends.
    JAXXUtil.applyDataBinding(EffortTableUI.this, $bindings.keySet());

    editMenuItem.setIcon(SwingUtil.createActionIcon("edit"));
    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
    addButton.setIcon(SwingUtil.createActionIcon("add"));
    editButton.setIcon(SwingUtil.createActionIcon("edit"));
    // Starts disabled; none of the three bindings here targets the edit button.
    editButton.setEnabled(false);
    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));

    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker,effortTableUI,"obsdeb.effort.table.help");
    registerHelpId(_broker,addButton,"obsdeb.effort.add.help");
    registerHelpId(_broker,editButton,"obsdeb.effort.edit.help");
    registerHelpId(_broker,deleteButton,"obsdeb.effort.delete.help");

    // Runs after every installUI call above, so the broker sees all the help ids registered for
    // this panel.
    _broker.prepareUI(this);
  }

  /**
   * The order matters. Components must exist before the bindings are registered, and the layout
   * must be set before $completeSetup adds children with BorderLayout constraints. The bindings
   * must be registered before $completeSetup applies them. handler.afterInit runs last, when
   * components, listeners and bindings are all live.
   */
  private void $initialize() {
    // A nested call, for example from the handler during setup, is ignored once $completeSetup has
    // begun.
    if (allComponentsCreated) return; // Avoid reentrant calls

    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("effortTableUI", effortTableUI);
    createModel();
    createBroker();
    createTablePopup();
    createEditMenuItem();
    createDeleteMenuItem();
    createButtonPanel();
    createAddButton();
    createEditButton();
    createDeleteButton();
    // Created before createTable so that $completeSetup can later put the table into its viewport.
    $objectMap.put("$JScrollPane0", scrollPane = new JScrollPane());
    scrollPane.setName("$JScrollPane0");
    createTable();
    this.setName("effortTableUI");
    setLayout(new BorderLayout());
    effortTableUI.putClientProperty("help",
      "obsdeb.effort.table.help");
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {

    // The edit menu item is enabled exactly when singleSelectedRow is non-null, and it is
    // re-evaluated each time the model fires that property.
    registerDataBinding(new DefaultJAXXBinding(EffortTableUI.this, "editMenuItem.enabled", true) {
        @Override
        public void processDataBinding() {
          if (model != null) editMenuItem.setEnabled(model.getSingleSelectedRow() != null);
        }
        @Override
        public void applyDataBinding() {
          if (model != null) model.addPropertyChangeListener("singleSelectedRow",this);
        }
        @Override
        public void removeDataBinding() {
          if (model != null) model.removePropertyChangeListener("singleSelectedRow",this);
        }
    });



    // Example: selectedRows of size 3 enables the item and an empty list disables it; a null list
    // leaves the current state unchanged.
    registerDataBinding(new DefaultJAXXBinding(EffortTableUI.this, "deleteMenuItem.enabled", true) {
        @Override
        public void processDataBinding() {
          if (model != null && model.getSelectedRows() !=  null) deleteMenuItem.setEnabled(!model.getSelectedRows().isEmpty());

        }
        @Override
        public void applyDataBinding() {
          if (model != null) model.addPropertyChangeListener("selectedRows",this);
        }
        @Override
        public void removeDataBinding() {
          if (model != null) model.removePropertyChangeListener("selectedRows",this);
        }
    });



    // Listens to the same selectedRows property as the menu item binding, so one change in the
    // model updates both delete controls.
    registerDataBinding(new DefaultJAXXBinding(EffortTableUI.this, "deleteButton.enabled", true) {
        @Override
        public void processDataBinding() {
          if (model != null && model.getSelectedRows() !=  null) deleteButton.setEnabled(!model.getSelectedRows().isEmpty());

        }
        @Override
        public void applyDataBinding() {
          if (model != null) model.addPropertyChangeListener("selectedRows",this);
        }
        @Override
        public void removeDataBinding() {
          if (model != null) model.removePropertyChangeListener("selectedRows",this);
        }
    });

  }


}
