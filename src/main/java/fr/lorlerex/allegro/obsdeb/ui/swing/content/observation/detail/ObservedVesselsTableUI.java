/*
 * Builds the observed-vessels panel: a split pane with a table of vessels and a column of buttons
 * on the left and an aggregation table on the right. Construction always goes through $initialize,
 * which creates every component and registers it in the object map, registers the data bindings,
 * then calls $completeSetup to assemble the component tree, apply the bindings and install icons
 * and help. Button and table events are passed to the handler. The bindings keep the buttons and
 * menu item enabled or disabled from the model's observationId and selectedRows properties. The
 * handler's beforeInit and afterInit calls bracket this whole sequence.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationTableUI;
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
import javax.swing.JSplitPane;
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
 * Swing panel that is also a JAXX object, so it keeps its own binding registry, an id-to-object
 * map and a delegate context, and exposes them through the JAXXObject and ObsdebUI interfaces.
 */
public class ObservedVesselsTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObservedVesselsTableUIModel, ObservedVesselsTableUIHandler>, JAXXObject {

  /**
   * Ids of the enabled-state bindings; each is the key of one binding registered in
   * $registerDefaultBindings and looked up in $bindings.
   */
  public static final String BINDING_ADD_BUTTON_ENABLED = "addButton.enabled";

  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";

  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";

  public static final String BINDING_DUPLICATE_FISHING_TRIP_BUTTON_ENABLED = "duplicateFishingTripButton.enabled";

  /**
   * Compressed object descriptor, expanded on demand by $getJAXXObjectDescriptor through JAXXUtil.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1Wz28bRRSeuLGDkzZAorhpm0qOqVpHQmMqxAGloW1arDhKSFUbFPChjL1Te9PxzjAzmzhERUjwB/AnwJ0LEjdOiANnDlwQ/wJCHLgi3syud73Oug6qEOQwct6P77353sw3+/VvKKskWj0g/T6WvqfdHsXbd/f391oHtK3vU9WWrtBcouBvKoMyTTTnRHal0SvNHZNeCdMr93hPcI96Q9nrO2hW6WNGVZdSrdHVZEZbqUo9cq/3hS8HqFFTaahf/vF75gvn068yCPUFdDcPWylOyop3Mr2DMq6j0QJUOiQVRrwOtCFdrwP9XjC2e4wo9Q7p0Y/QJ2hmB+UEkQCmUensW7YYNr8vNCrwlqLykDrvUaUoUw3SYvTdmkaNxxK7jyXtUYkJY7QjOYZYh7aw72J1BF3hNvc0FMEBBtEu97BDNXEZ3kuFFcJWzmmU7XGHMo3e/zfK7BrsuFauJfkTKjV6/QzF9uz/W5C/abOGWlaCucB1wUyiH4Zv143xAfHsSPJR8PnDoCPjgW0uJHKs0QQuRPFzLV9r7kWei2ZZitx54jibNkKjxQRWYDVhy3Fx2D7VNHatJP2XHR+6bhNNq67qAkwDzsjY6FltWH3AhS9GN2+Nu9TzY5bmg9rGWNO0p9FSImNgN9GrUdKFa9v1tuSMmf2/ptHFJMWRK0lK1jam0RUuO/gANOCJ5iJI6uPtfXsYTOiNKOPq0BG62+lI2rE/o0Pfeb7TSGLI8GSOqRTOXqIrCXUA3cGx7sTCMNVEWemDWaPl5mmpegiuQKSWR0TKAFrvX4XFn7/79dvqQJnyUHspNXRIWEExhOQCbo5rSr8YyJKvXVbZJWK9CSgw63aguispjdVDNzQH9V426dik4y2iugCRnfnl+x8KH/50DmWqaJZx4lSJia+hvO5KYIEzpy9u37EdnT96AdaXTG8w+kdduKEalU9K4XwGOrbD28EAwguITWDpaR/YWUlhJ2qxlf/xz8X6N3cGDE1Bx5fGhscsZT9AOddjrketeofCnKrWc0JR3+GxAKdJMhqrySK8ZG/Y9c00WnItLh2jdNUTjx4VG65m1Nm0trIuJ6kKWEqWwsLoD9Ymr7S2BqyZUhuWDvPrNhpRtkk9TYN8wEihUs3cG3QOdCye3quTpwfx4QRBIzXnrOGKBu2DDF8LUwN4GziyGQ0PH5qhnqEPqpZO7JuDO1QPXc6aU14rrm4UPZ+x1P3G0jtps1nQ+UdEBNJq7r3tDD5ITu5bTRx5rAI3bpvhPx3hKReoaExVZTJVQcoYtm4k2Qpjn03Y1kTCitevF1ejoOByUOchP1LlNeyqt3tCH5fHHKPhN+q/YHZaW2IupxLDSMs82/9zDkfe2n96GafbXBzHR+zWpCM29LGAoy+IMeftZgQ2YCtKOA0GnBmEmLXamVgbR5pyP6YQubFRvJlK2zM+f86isYwccwhG87ccokmx5XoOYLx1qtKUWWcnIhrzZ2b5PB2h8NwIlwDhb5HKLHVZDQAA";

  private static final Log log = LogFactory.getLog(ObservedVesselsTableUI.class);

  /** Serial. */
  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings currently being processed; processDataBinding uses this list to stop a binding
   * from re-entering itself.
   */
  protected List<java.lang.Object> $activeBindings = new ArrayList<java.lang.Object>();

  protected Map<java.lang.String, java.lang.Object> $bindingSources = new HashMap<java.lang.String, java.lang.Object>();

  /**
   * Binding registry keyed by id; a TreeMap keeps its keys in sorted order, so getDataBindings
   * returns them sorted by id.
   */
  protected final Map<java.lang.String, JAXXBinding> $bindings = new TreeMap<java.lang.String, JAXXBinding>();

  /**
   * Maps each component id to its instance; every create method fills it, and getObjectById reads
   * it.
   */
  protected java.util.Map<java.lang.String, Object> $objectMap = new java.util.HashMap<java.lang.String, Object>();

  protected java.util.Map<?, ?> $previousValues = new java.util.HashMap<Object, Object>();

  /**
   * Stays false while components are being created and becomes true at the start of
   * $completeSetup; the addChildren methods and the binding methods do nothing while it is false,
   * and $initialize returns at once when it is true.
   */
  private boolean allComponentsCreated;

  /**
   * Holds the context values; createModel reads the model from here, so the constructors that take
   * a JAXXContext call initContext before $initialize.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JButton addButton;

  protected ObsdebHelpBroker broker;

  protected JPanel buttonPanel;

  protected JButton deleteButton;

  protected JMenuItem deleteMenuItem;

  protected JButton duplicateFishingTripButton;

  /**
   * Created at field initialisation, so it already exists when $initialize calls beforeInit.
   */
  protected final ObservedVesselsTableUIHandler handler = new ObservedVesselsTableUIHandler();

  /**
   * Taken from the context and possibly null; every binding checks for null before it touches it.
   */
  protected ObservedVesselsTableUIModel model;

  protected ObservationAggregationTableUI observationAggregationTableUI;

  /**
   * Self reference, so the panel can be registered in the object map and given help ids like any
   * other component.
   */
  protected ObservedVesselsTableUI observedVesselsTableUI = this;

  protected JSplitPane split;

  protected JXTable table;

  protected JPopupMenu tablePopup;

  protected JPanel vesselsPanel;

  /**
   * Scroll pane that holds the table; $completeSetup adds the table to its viewport.
   */
  private JScrollPane $JScrollPane0;

  /**
   * The parent UI is linked before $initialize, so that link is already set when the components
   * are built and the model is read from the context.
   */
  public ObservedVesselsTableUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  /**
   * Every constructor ends with $initialize; the variants that take a context call initContext
   * first so that createModel can find the model.
   */
  public ObservedVesselsTableUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  public ObservedVesselsTableUI(JAXXContext context, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public ObservedVesselsTableUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  public ObservedVesselsTableUI(JAXXContext context, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public ObservedVesselsTableUI() {
    super();
    $initialize();
  }

  public ObservedVesselsTableUI(JAXXContext context) {
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public ObservedVesselsTableUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();
  }

  public ObservedVesselsTableUI(JAXXContext context, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }


  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * Hooks the binding's listeners only once all components exist and the id is registered, then
   * recomputes its value through processDataBinding, which makes the same checks.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && $bindings.containsKey(binding)) {
       {
        getDataBinding(binding).applyDataBinding();
      }
    }
    processDataBinding(binding);
  }



  /**
   * Component declares this method protected; overriding it with public access lets outside code
   * fire property changes on this panel.
   */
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

  /**
   * Returns a new array filled from the registry's values.
   */
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * Re-entry guard: if updating a component fires a change that routes back to the same binding
   * id, the nested call returns early unless force is true. The finally block clears the id even
   * when the binding throws, so a failure cannot block the binding for good.
   */
  public void processDataBinding(String binding, boolean force) {
    if (!force && $activeBindings.contains(binding)) {
      return;
    }
    $activeBindings.add(binding);
    try {
      if (allComponentsCreated && $bindings.containsKey(binding)) {
         {
          getDataBinding(binding).processDataBinding();
        }
      }
    } finally {
      $activeBindings.remove(binding);
    }
  }

  public void processDataBinding(String binding) {
    processDataBinding(binding, false);
  }

  /**
   * A binding whose id is already registered replaces the earlier one.
   */
  public void registerDataBinding(JAXXBinding dataBinding) {
    $bindings.put(dataBinding.getId(), dataBinding);
  }

  /**
   * Only unhooks the binding's listeners; the binding stays in $bindings and can be applied again
   * later.
   */
  public void removeDataBinding(String binding) {
    if (allComponentsCreated && $bindings.containsKey(binding)) {
       {
        getDataBinding(binding).removeDataBinding();
      }
    }
  }



  /**
   * Looks up the unnamed value of this type in the delegate context.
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
   * Walks up from this panel to the nearest enclosing container of the given class.
   */
  public <O extends Container> O getParentContainer(Class<O> klazz) {
    return SwingUtil.getParentContainer(this, klazz);
  }

  /**
   * Same lookup, but it starts from the given object instead of this panel.
   */
  public <O extends Container> O getParentContainer(Object o2, Class<O> klazz) {
    return SwingUtil.getParentContainer(o2, klazz);
  }



  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  public <T> void setContextValue(T value) {
    delegateContext.setContextValue(value, null);
  }

  @Override
  public <T> void setContextValue(T value, String name) {
    delegateContext.setContextValue(value, name);
  }

  /**
   * Found by name: createAddButton builds the listener from this method's name through JAXXUtil,
   * so renaming it breaks the wiring. The same holds for the three handlers below.
   */
  public void doActionPerformed__on__addButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
     handler.onAddButtonClicked();
  }

  public void doActionPerformed__on__duplicateFishingTripButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
     handler.onDuplicateButtonClicked();
  }

  /**
   * Every key pressed on the table is passed to the handler together with the popup, so the
   * handler can decide whether to open the row menu.
   */
  public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
     handler.openRowMenu(event, tablePopup);
  }

  /**
   * Every mouse click on the table is passed to the handler, which gets the popup so it can adjust
   * the selection and show the row menu.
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

  public JButton getDuplicateFishingTripButton() {
    return duplicateFishingTripButton;
  }

  @Override
  public ObservedVesselsTableUIHandler getHandler() {
    return handler;
  }

  @Override
  public ObservedVesselsTableUIModel getModel() {
    return model;
  }

  public ObservationAggregationTableUI getObservationAggregationTableUI() {
    return observationAggregationTableUI;
  }

  public JSplitPane getSplit() {
    return split;
  }

  public JXTable getTable() {
    return table;
  }

  public JPopupMenu getTablePopup() {
    return tablePopup;
  }

  public JPanel getVesselsPanel() {
    return vesselsPanel;
  }

  /**
   * Attaches the help id to the component through the given broker.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    broker.installUI(c, helpId);
  }

  /**
   * Depends on the broker that createBroker stores in $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }



  protected JScrollPane get$JScrollPane0() {
    return $JScrollPane0;
  }

  /**
   * Called only from $completeSetup; the early return covers any call made before all components
   * exist.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // With the PAGE_AXIS layout set in createButtonPanel, the buttons stack top to bottom in this
    // order.
    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(duplicateFishingTripButton);
  }

  /**
   * The split pane fills the centre of this panel's BorderLayout.
   */
  protected void addChildrenToObservedVesselsTableUI() {
    if (!allComponentsCreated) {
      return;
    }
    add(split, java.awt.BorderLayout.CENTER);
  }

  protected void addChildrenToSplit() {
    if (!allComponentsCreated) {
      return;
    }
    // The "left" and "right" constraints match JSplitPane's LEFT and RIGHT values, which put the
    // vessels panel on the left and the aggregation table on the right.
    split.add(vesselsPanel, "left");
    split.add(observationAggregationTableUI, "right");
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
      return;
    }
    // The delete menu item is the popup's only entry.
    tablePopup.add(deleteMenuItem);
  }

  protected void addChildrenToVesselsPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // Buttons go on the west edge. The scroll pane is added without a constraint, so BorderLayout
    // places it in the centre.
    vesselsPanel.add(buttonPanel, java.awt.BorderLayout.WEST);
    vesselsPanel.add($JScrollPane0);
  }

  /**
   * The "help" client property holds the same id that $completeSetup later passes to
   * registerHelpId for this button.
   */
  protected void createAddButton() {
    $objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.observedVessel.tip"));
    addButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__addButton"));
    addButton.putClientProperty("help", "obsdeb.observedLocation.vessels.add.help");
  }

  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.observedLocation.vessels.help"));
  }

  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  /**
   * No action listener is added here; the button carries an applicationAction client property
   * naming DeleteObservedVesselsAction instead, the same class the delete menu item carries.
   */
  protected void createDeleteButton() {
    $objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.observedVessel.tip"));
    deleteButton.putClientProperty("help", "obsdeb.observedLocation.vessels.delete.help");
    deleteButton.putClientProperty("applicationAction", DeleteObservedVesselsAction.class);
  }

  protected void createDeleteMenuItem() {
    $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.observedVessel.tip"));
    deleteMenuItem.putClientProperty("applicationAction", DeleteObservedVesselsAction.class);
  }

  /**
   * The tooltip and icon are not set here; $completeSetup sets them.
   */
  protected void createDuplicateFishingTripButton() {
    $objectMap.put("duplicateFishingTripButton", duplicateFishingTripButton = new JButton());
    duplicateFishingTripButton.setName("duplicateFishingTripButton");
    duplicateFishingTripButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__duplicateFishingTripButton"));
    duplicateFishingTripButton.putClientProperty("help", "obsdeb.observedLocation.vesselFishingTrip.duplicate.help");
  }

  /**
   * Runs first among the create methods, so the model is known before any binding is registered;
   * it is null when the context holds no value of this type.
   */
  protected void createModel() {
    $objectMap.put("model", model = getContextValue(ObservedVesselsTableUIModel.class));
  }

  /**
   * Built with this panel as its parent UI.
   */
  protected void createObservationAggregationTableUI() {
    $objectMap.put("observationAggregationTableUI", observationAggregationTableUI = new ObservationAggregationTableUI(this));
    observationAggregationTableUI.setName("observationAggregationTableUI");
  }

  protected void createSplit() {
    $objectMap.put("split", split = new JSplitPane());
    split.setName("split");
  }

  /**
   * Only key presses and mouse clicks are listened to; both go to the handler through the
   * doXxx__on__table methods.
   */
  protected void createTable() {
    $objectMap.put("table", table = new JXTable());
    table.setName("table");
    table.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyPressed", this, "doKeyPressed__on__table"));
    table.addMouseListener((MouseListener) JAXXUtil.getEventListener(MouseListener.class, "mouseClicked", this, "doMouseClicked__on__table"));
  }

  protected void createTablePopup() {
    $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

  /**
   * BorderLayout is needed because addChildrenToVesselsPanel places the button panel at WEST and
   * the scroll pane in the centre.
   */
  protected void createVesselsPanel() {
    $objectMap.put("vesselsPanel", vesselsPanel = new JPanel());
    vesselsPanel.setName("vesselsPanel");
    vesselsPanel.setLayout(new BorderLayout());
  }

  /**
   * The flag is set first because every addChildren method returns at once while it is false.
   * Containers are filled from the outside in, then the table is placed in the scroll pane.
   */
  private void $completeSetup() {
    allComponentsCreated = true;
     if (log.isDebugEnabled()) { 
         log.debug(this);
    } 
    addChildrenToObservedVesselsTableUI();
    addChildrenToSplit();
    addChildrenToVesselsPanel();
    addChildrenToButtonPanel();
    addChildrenToTablePopup();
    $JScrollPane0.getViewport().add(table);
    // Bindings are applied only after the component tree is built. This hooks the model listeners
    // and sets each button's first enabled state.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    vesselsPanel.setBorder(new TitledBorder(I18n.t("obsdeb.observation.observedVessel.panel.title")));
    addButton.setIcon(SwingUtil.createActionIcon("add"));
    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
    duplicateFishingTripButton.setIcon(SwingUtil.createActionIcon("copy"));
    duplicateFishingTripButton.setToolTipText(I18n.t("obsdeb.action.duplicate.vesselFishingTrip.tip"));
    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
    // The help ids are registered before prepareUI, so the broker prepares a UI whose components
    // already carry their help ids.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, observedVesselsTableUI, "obsdeb.observedLocation.vessels.help");
    registerHelpId(_broker, addButton, "obsdeb.observedLocation.vessels.add.help");
    registerHelpId(_broker, deleteButton, "obsdeb.observedLocation.vessels.delete.help");
    registerHelpId(_broker, duplicateFishingTripButton, "obsdeb.observedLocation.vesselFishingTrip.duplicate.help");
    _broker.prepareUI(this);
  }

  /**
   * Guard that makes a repeated call a no-op. The order matters: beforeInit runs before anything
   * exists, the model and broker come before the components that use them, the scroll pane is
   * created before the table, and afterInit runs only once the panel is fully assembled and bound.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
     if (log.isDebugEnabled()) { 
      log.debug(this);
    } 
    handler.beforeInit(this);
    $objectMap.put("observedVesselsTableUI", observedVesselsTableUI);
    createModel();
    createBroker();
    createSplit();
    createVesselsPanel();
    createButtonPanel();
    createAddButton();
    createDeleteButton();
    createDuplicateFishingTripButton();
    createTablePopup();
    createDeleteMenuItem();
    $objectMap.put("$JScrollPane0", $JScrollPane0 = new JScrollPane());
    $JScrollPane0.setName("$JScrollPane0");
    createTable();
    createObservationAggregationTableUI();
    setName("observedVesselsTableUI");
    setLayout(new BorderLayout());
    observedVesselsTableUI.putClientProperty("help", "obsdeb.observedLocation.vessels.help");
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  /**
   * Each binding listens to model properties, recomputes one enabled flag when they change, and
   * unhooks the same properties on removal.
   */
  private void $registerDefaultBindings() {
    // The add button is enabled exactly when the model has an observationId; for example, a null
    // id disables it and any non-null id enables it.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ADD_BUTTON_ENABLED, true) {
      @Override
      public void applyDataBinding() {
         if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
      }

      @Override
      public void processDataBinding() {
         if (model != null) {
          addButton.setEnabled(model.getObservationId() != null);
        }
      }

      @Override
      public void removeDataBinding() {
         if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
      }
    });
    // Enabled when an observationId is set and at least one row is selected. With an id and two
    // selected rows the button is enabled; with no rows it is disabled. While selectedRows is
    // null, the button keeps its current state.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_BUTTON_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
         if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
         if (model != null && model.getSelectedRows() != null) {
          deleteButton.setEnabled(model.getObservationId() != null && !model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
         if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Enabled only when an observationId is set and exactly one row is selected: one row enables
    // it, while zero or two rows disable it. A null selectedRows leaves the state unchanged.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DUPLICATE_FISHING_TRIP_BUTTON_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
         if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
         if (model != null && model.getSelectedRows() != null) {
          duplicateFishingTripButton.setEnabled(model.getObservationId() != null && model.getSelectedRows().size() == 1);
        }
      }

      @Override
      public void removeDataBinding() {
         if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Same rule as the delete button, so the popup entry and the button always agree on whether
    // deleting is possible.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_MENU_ITEM_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
         if (model != null) {
          model.addPropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
         if (model != null && model.getSelectedRows() != null) {
          deleteMenuItem.setEnabled(model.getObservationId() != null && !model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
         if (model != null) {
          model.removePropertyChangeListener("observationId", this);
        }
         if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
  }


}
