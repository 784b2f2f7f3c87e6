/*
 * Builds the Swing panel for entering a temporary vessel, with two cards in a card layout: an add
 * card, and a select-vessel card with cancel and replace buttons below the selector. Every
 * constructor ends in $initialize. That method lets the handler put a fresh model into this
 * panel's own context, then reads that model back, creates each child component and records it in
 * $objectMap, installs a CardLayout2Ext and registers the single binding. $completeSetup then adds
 * the cards and buttons, applies the bindings and installs help ids, and handler.afterInit links
 * the sub-models. The one binding keeps replaceVesselButton enabled only while the select-vessel
 * model reports itself valid.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Page pour renseigner un navire temporaire (créer ou changer un existant).
 *
 */
public class ManageTempVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ManageTempVesselUIModel, ManageTempVesselUIHandler>, JAXXObject {

  
  /**
   * Id of the replace-button enablement binding; it is used when the binding is registered, and
   * the handler uses it to reapply the binding whenever the select-vessel model's validity
   * changes.
   */
  public static final String BINDING_REPLACE_VESSEL_BUTTON_ENABLED = "replaceVesselButton.enabled";
  /**
   * Compressed object descriptor; it is decoded only when $getJAXXObjectDescriptor is called, and
   * nothing else in this class reads it.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1UTW8URxCtXbxrbBM+bNmQYIQxED4i9SJxQkaJlw2WTdZ82Aah7AF6dpr1kN7pprvXjLVylJ+QnxDuXJC45YQ45JwDlyh/IYpyyDVKdc/sjMceZJNgySO7u96r6qp67+UfUNEKzjylUURULzRBl5Fb9YcP73hPWdt8zXRbBdIIBfFPqQzlFoz56bk2cLbVtPBaAq81RFeKkIXb0HNNGNVmkzO9zpgxcCqPaGtdW02v5yLZUwPWtKgi1p/++rP8o//DizJAJLG6EXzKzF6o7CVDTSgHvoFxzLRBa5yGHSxDBWEH6/3EnjU41fo27bJn8D0MN6EqqUIyA7P7f7LjcPhIGjh47tZdGjJ+xcDiE0WCJ4p1mSKUc9ZRgghP+8wjvYDo51gHaYvQIC3ZYFozTkxXkmUa0g5bY135wB3eX5LS8VcNVLrCZ9zA8seiXrZ8GX/VU+I7pgxc3UeCO+7/RcTfcKiMZoL6/vYsDapwDDf/W9H1PJdNMZJmGscz3ON8onE72ihhjMeRRx3OowzMf3hpqzkKSzyZ8o95PWNEmGY+nr8+1KZhm/EbLgi7lSs3PrWRJ7N+KiY5bbM4WxZxOglTcDKnCtQbyfSWCaLUgorq4bGBE63dEl3Bq1icJ3aI0xK623+mJt79/PvrhYEirblMFoZuMxRUilRC4l4FNvWRWI49E/DaMpVzLdS1a6Zzm+mCwlaTaywO8x2zcGLhZJHqdaSoDP/25u3U418PQHkBRrmg/gK18UswYtYVdkFwP5JfzbuKDj0/iN+j+IudHTIsQrl/lgwbUYEISTwfwqlnxTb5iErJgza1d3UX8Q3bNFDv72NrXJmxUhCE7oNK0aRRv9242dwyMBpnXLLLBdU4Ly7w7owGzvcb7nol3oVME/WkaOtDSDlmhOBrgVxzL7tc+DK1k4MYNDWoPFpHNRs4159NYMmy59E2aHYrwj2ZLtiTdFjeyC9/T6y+mh/sSgln9+l7w7N9qXwL1SDkQcicfyfWXOjXY1Kzni8yCy4yZdihOJkY1QX3/aJoLYZZSD3O0Esu953lkg4zecU757x4iQT6AeWBf/HSVrpNn+d7njSbmKzbyWblpj+k6QZ7z+xP9z9s6jPFFWwUzHo2nXUSbMsYRA4mbRt1zY3Q/jUHxZa0V2NLuOKcbgoMhsPXfWrojBeEPsrky10pSvY7uiejPb5nPyvFDFP/m2EaGf4FzqJ4IkYJAAA=";
  private static final Log log = LogFactory.getLog(ManageTempVesselUI.class);
  private static final long serialVersionUID = 1L;
  /**
   * Ids of bindings that are being processed right now; processDataBinding uses this list to stop
   * the same binding from running again inside itself.
   */
  protected List<Object> $activeBindings;
  protected Map<String, Object> $bindingSources;
  /**
   * Registered bindings keyed by id; being a TreeMap, $completeSetup applies them in id order, and
   * registering a second binding with an id already present replaces the first.
   */
  protected final Map<String, JAXXBinding> $bindings;
  /**
   * Maps component ids to the instances built by the create methods, plus "$JPanel0" for this
   * panel itself; getObjectById reads from it.
   */
  protected Map<String, Object> $objectMap;
  protected Map<?, ?> $previousValues;
  /**
   * Stays false until $completeSetup starts; until then the binding methods and the addChildren
   * methods do nothing, and once it is true a second $initialize returns at once.
   */
  private boolean allComponentsCreated;
  /**
   * Per-instance context store: handler.beforeInit puts the model here and createModel reads it
   * back by class, so this must exist before $initialize runs.
   */
  protected final JAXXContext delegateContext;
  protected AddTempVesselUI addTempVesselUICard;
  protected ObsdebHelpBroker broker;
  protected JPanel buttonPanel;
  protected JButton cancelButton;
  protected final ManageTempVesselUIHandler handler;
  protected ManageTempVesselUIModel model;
  protected JButton replaceVesselButton;
  protected SelectVesselUI selectVesselUI;
  protected JPanel selectVesselUICard;
  private ManageTempVesselUI rootPanel = this;

  /**
   * All constructors share one order: handler, binding maps and context first, then any parent
   * link, then $initialize, because handler.beforeInit writes into delegateContext. Here the
   * parent UI is attached before $initialize, so it is already set when beforeInit runs.
   */
  public ManageTempVesselUI(ObsdebUI parentUI) {
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public ManageTempVesselUI() {
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    $initialize();
  }

  /**
   * Links this object to the given parent context through JAXXUtil.initContext before $initialize,
   * so the context chain exists while components are built.
   */
  public ManageTempVesselUI(JAXXContext parentContext) {
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public ManageTempVesselUI(boolean doubleBuffered) {
    super(doubleBuffered);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext, boolean doubleBuffered) {
    super(doubleBuffered);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public ManageTempVesselUI(LayoutManager layout) {
    super(layout);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public ManageTempVesselUI(LayoutManager layout, boolean doubleBuffered) {
    super(layout, doubleBuffered);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext, LayoutManager layout, boolean doubleBuffered) {
    super(layout, doubleBuffered);
    handler = new ManageTempVesselUIHandler();
    $activeBindings = new ArrayList<Object>();
    $bindingSources = new HashMap<String, Object>();
    $bindings = new TreeMap<String, JAXXBinding>();
    $objectMap = new HashMap<String, Object>();
    $previousValues = new HashMap<Object, Object>();
    delegateContext = new DefaultJAXXContext();

    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the descriptor string again on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor(ManageTempVesselUI.$jaxxObjectDescriptor);
  }

  /**
   * Once setup is done and the id is registered, this first attaches the binding's listeners and
   * then always processes it, so the target takes its current value at once; before setup both
   * steps do nothing.
   */
  public void applyDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String,Object> get$objectMap() {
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
   * Re-entrancy guard: the id is added before processing and removed in a finally block, even if
   * processing throws. With $force false, a nested call for the same id made while it is still
   * running returns at once; an unknown id, or a call before setup, only adds and removes the id.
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
   * Registering a binding only stores it; nothing is attached until applyDataBinding is called
   * with its id.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listeners but leaves it in $bindings, so a later applyDataBinding can
   * attach it again.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  /**
   * Lookup by class with a null name, which is the same slot setContextValue(T) writes;
   * ManageTempVesselUIModel is found this way.
   */
  public <T> T getContextValue(Class<T> clazz) {
    return (T)delegateContext.getContextValue(clazz, null);
  }

  public <T> T getContextValue(Class<T> clazz, String name) {
    return (T)delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  public <O extends Container> O getParentContainer(Class<O> klass) {
    return (O)SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container> O getParentContainer(Object source, Class<O> klass) {
    return (O)SwingUtil.getParentContainer(source, klass);
  }

  public <T> void removeContextValue(Class<T> clazz) {
    delegateContext.removeContextValue(clazz, null);
  }

  public <T> void removeContextValue(Class<T> clazz, String name) {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
  }

  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }

  public AddTempVesselUI getAddTempVesselUICard() {
    return addTempVesselUICard;
  }

  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public ManageTempVesselUIHandler getHandler() {
    return handler;
  }

  public ManageTempVesselUIModel getModel() {
    return model;
  }

  public JButton getReplaceVesselButton() {
    return replaceVesselButton;
  }

  public SelectVesselUI getSelectVesselUI() {
    return selectVesselUI;
  }

  public JPanel getSelectVesselUICard() {
    return selectVesselUICard;
  }

  /**
   * Hands the component and help id to the broker's installUI; the broker argument has to be
   * non-null.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId) {
    broker.installUI(component, helpId);
  }

  /**
   * Uses the broker built by createBroker, so this only works after $initialize has created it.
   */
  public void showHelp(String helpId) {
    this.getBroker().showHelp(this, helpId);
  }

  /**
   * Does nothing before setup; $completeSetup calls it after setting the flag. Adding order sets
   * the GridLayout cells: cancel on the left, replace on the right.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    buttonPanel.add(cancelButton);
    buttonPanel.add(replaceVesselButton);
  }

  /**
   * The selector fills the centre of the BorderLayout and the button panel goes in "Last", the
   * page-end slot below it.
   */
  protected void addChildrenToSelectVesselUICard() {
    if (!allComponentsCreated) {
      return;
    }
    selectVesselUICard.add(selectVesselUI, "Center");
    selectVesselUICard.add(buttonPanel, "Last");
  }

  /**
   * The add card is built with this panel as its argument, and the handler later reads its top
   * panel's model and its validator.
   */
  protected void createAddTempVesselUICard() {
    $objectMap.put("addTempVesselUICard", addTempVesselUICard = new AddTempVesselUI(this));
    addTempVesselUICard.setName("addTempVesselUICard");
  }

  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.maangeTempVessel.help"));
  }

  /**
   * A one-row, two-column grid, so the two buttons get equal widths.
   */
  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new GridLayout(1, 2));
  }

  /**
   * The action class, the "ctrl W" key and the help id are kept as client properties on the
   * button; no code in this class reads them.
   */
  protected void createCancelButton() {
    $objectMap.put("cancelButton", cancelButton = new JButton());
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label", new Object[0]));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.replaceTempVessel.tip", new Object[0]));
    cancelButton.putClientProperty("applicationAction", CancelReplaceTempVesselAction.class);
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("help", "obsdeb.vessel.action.cancel.help");
  }

  /**
   * The model is only present because handler.beforeInit stored it in the context first; if it is
   * missing, the field is null, and the binding's null checks then leave the button untouched.
   */
  protected void createModel() {
    $objectMap.put("model", model = getContextValue(ManageTempVesselUIModel.class));
  }

  /**
   * Like cancelButton, this button stores its action class and help id as client properties; it
   * has no key property.
   */
  protected void createReplaceVesselButton() {
    $objectMap.put("replaceVesselButton", replaceVesselButton = new JButton());
    replaceVesselButton.setName("replaceVesselButton");
    replaceVesselButton.setText(I18n.t("obsdeb.action.replace.tempVessel.label", new Object[0]));
    replaceVesselButton.setToolTipText(I18n.t("obsdeb.action.replace.vessel.tip", new Object[0]));
    replaceVesselButton.putClientProperty("applicationAction", ReplaceTempVesselAction.class);
    replaceVesselButton.putClientProperty("help", "obsdeb.action.save.vessel.help");
  }

  /**
   * The selector is built with this panel as its argument; afterInit later reads its model and
   * listens to that model's "valid" property.
   */
  protected void createSelectVesselUI() {
    $objectMap.put("selectVesselUI", selectVesselUI = new SelectVesselUI(this));
    selectVesselUI.setName("selectVesselUI");
  }

  protected void createSelectVesselUICard() {
    $objectMap.put("selectVesselUICard", selectVesselUICard = new JPanel());
    selectVesselUICard.setName("selectVesselUICard");
    selectVesselUICard.setLayout(new BorderLayout());
  }

  /**
   * The flag is set first so that the addChildren methods and the binding calls below actually
   * run. The card names passed to add match the handler's CARD_ADD_TMP_VESSEL and
   * CARD_SELECT_VESSEL constants, which its show methods rely on.
   */
  private void $completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    add(addTempVesselUICard, "addTempVesselCard");
    add(selectVesselUICard, "selectVesselCard");
    addChildrenToSelectVesselUICard();
    addChildrenToButtonPanel();
    // Applies every registered binding, here just one: it listens for "selectVesselUIModel" on the
    // model. At this point the model's selectVesselUIModel is still null, so processing leaves the
    // button as it is until handler.afterInit reapplies the binding.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    replaceVesselButton.setIcon(SwingUtil.createActionIcon("save"));
    // Icons and help ids are set after the bindings; prepareUI is given the whole panel once both
    // buttons have their help ids.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, cancelButton, "obsdeb.vessel.action.cancel.help");
    registerHelpId(_broker, replaceVesselButton, "obsdeb.action.save.vessel.help");
    _broker.prepareUI(this);
  }

  /**
   * The steps run in a fixed order: beforeInit before createModel so the model is in the context,
   * the components before the layout and bindings, and afterInit last so that it sees the finished
   * components and their models.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("$JPanel0", rootPanel);
    createModel();
    createBroker();
    createAddTempVesselUICard();
    createSelectVesselUICard();
    createSelectVesselUI();
    createButtonPanel();
    createCancelButton();
    createReplaceVesselButton();
    setName("$JPanel0");
    // The card layout is installed after the cards exist but before $completeSetup adds them under
    // their card names.
    setLayout(new CardLayout2Ext(this, "manageTempVesselUI"));
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  /**
   * The binding listens to the model's "selectVesselUIModel" property. On each processing it
   * copies the select-vessel model's isValid() into the replace button's enabled state. For
   * example, while the selected vessel is not valid the button is disabled, and it is enabled once
   * the model turns valid.
   */
  private void $registerDefaultBindings() {
    registerDataBinding(new DefaultJAXXBinding(this, "replaceVesselButton.enabled", true) {

      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectVesselUIModel", this);
        }
      }

      // Both null checks are needed: the model may be missing from the context, and its
      // select-vessel sub-model stays null until handler.afterInit sets it.
      public void processDataBinding() {
        if (model != null && model.getSelectVesselUIModel() != null) {
          replaceVesselButton.setEnabled(model.getSelectVesselUIModel().isValid());
        }
      }

      // Drops the same property listener that applyDataBinding added, using the same null check on
      // the model.
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectVesselUIModel", this);
        }
      }
    }

    );
  }

}
