/*
 * Builds the temporary-vessel management panel as a card layout with two cards: one for adding a
 * temporary vessel, and one for picking a replacement vessel with Cancel and Replace buttons
 * beneath it. Every constructor ends in $initialize. There the handler's beforeInit puts a fresh
 * model into the delegate context and createModel reads it back. Each create method then builds a
 * component and records it in objectMap, the single binding is registered, and completeSetup
 * assembles the cards and applies the binding. handler.afterInit runs last and wires in the child
 * models. The one binding enables the Replace button only while the vessel selection model has
 * exactly one selected row.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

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

public class ManageTempVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ManageTempVesselUIModel, ManageTempVesselUIHandler>, JAXXObject  {


  /** Logger. */
  private static final Log log = LogFactory.getLog(ManageTempVesselUI.class);

  /**
   * Id of the only registered binding, public so the handler can ask this panel to re-evaluate the
   * Replace button's enabled state.
   */
  public static final String BINDING_REPLACE_VESSEL_BUTTON_ENABLED = "replaceVesselButton.enabled";

  private static final long serialVersionUID = 1L;

  protected AddTempVesselUI addTempVesselUICard;

  protected ObsdebHelpBroker broker;

  protected JPanel buttonPanel;

  protected JButton cancelButton;

  /**
   * Becomes true in completeSetup. Until then the binding methods and the addChildren methods
   * return without effect, and a second call to $initialize returns at once.
   */
  private boolean allComponentsCreated = false;

  /**
   * Created at field initialisation, before any constructor body, so $initialize can call
   * beforeInit on it.
   */
  protected final ManageTempVesselUIHandler handler = new ManageTempVesselUIHandler();

  /**
   * Not created here but read from the delegate context, so it is null if nothing of that type was
   * stored there first.
   */
  protected ManageTempVesselUIModel model;

  protected JButton replaceVesselButton;

  protected SelectVesselUI selectVesselUI;

  protected JPanel selectVesselUICard;

  /**
   * Set to this at the start of $initialize.
   */
  private ManageTempVesselUI rootPanel;

  private static final String jaxxObjectDescriptor = "H4sIAAAAAAAAAK1Vz28cNRR+2WY3TVJaSJRQ2qCmaStakLwgjgGa7ULUlE1b5Qeq2EPrmXE2U7xjY3uSiVap+ifwJ8CdCxI3TogD5x56QfwLCHHginj2TGYy2amSUvZg7drvfd/3nv29/f4PqGsFlx/TJCEqjkzYZ+RO68GDe95j5ptPmfZVKI1QkH5GalDrwmSQ72sDV7odm97M0ptt0ZciYtGh7MUOTGizx5neZswYeLuc4WvdXM+PFxMZqwPUXFQV6rd//Vn7Jnj6XQ0gkahuHEuZPy6rqGS0A7UwMDCFTDu0yWnUQxkqjHqo9zW71+ZU67u0z76GJzDWgYakCsEMLJy8ZIfh8hNp4PTVO/dpxPj7Bu5vKRJuKdZnilDOWU8JIjwdMI/EIdG7qIP4IjIISxTbYpY5pJzsMK0ZJ6s0oj22wfryC7exuSKl42kYqPdFwLiBzf+bYtXiFjwNT4mvmDLw4QmI7rnftzH/lssqYKZpEBxmaVOF17L6auJbZUxLNZ4zTuEevu8y4ZS98iRDTq+pnHW2nGVg6SUkZrLWSxAWeCbHn/RiY0SUM79ZPj7j08hn/JYLwq6V5Ka7NvJi0VfFJKc+S9mKiEtZmIKLJbegD0nhw8IoI12oqxi3DZzvDlt3DY9S054/YloL6E7/mZ1+/tPvPy4fOLWB3DOVoYcGDTpIKiHxfYWW+lxq09iEvLlK5WIX/e6a6abQXIWw9ewYxSHfGzad2HRym+pthKiP/fbzL7OPnp2C2jJMcEGDZWrjV2DcbCvsguBBIm8uOUVndk/j+rrVhgZ7uI3v2MCFwUJ23yZ/a8QeLewn2I+5in7korzxX/+eXv9h6aAnI6jxrReGF32pfwmNMOJhxNz8ykZT5byalJrFgShGUNVQgko7yMye77j1vaEm1DHrIZWShz41oYhavl0NXBu03StdS59eYcE0gPiWed/ABHW/V6w9oJG+bAMzw5Cfsz0DrcEJnOauNp0ymISTHKeMJu3W3fZnHWQcNSzB0X0hS6OZHsdMOPUs/6QRgm+EcsOFvlsZqo5WRkwok9i2qemu0X77AI749b/289LgpTo5qukOy2u9Vi5gWHll2VeOy8J6DYyxiHqc4dy8OXB/N6THTHm6uX+L6zfcAV4QZ+kxC9bE7vUb85c/no9izverelc1uo5rIfqywemewGA4+1FADZ33wihA5k+GKEbsOnEsot3esMtmNcLsKyPMIcK/EpR4uIYJAAA=";

  /**
   * Decodes the compressed descriptor string again on every call, with no caching.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor(jaxxObjectDescriptor);
  }

  /**
   * The parent UI is recorded before $initialize, so it is already attached while the components
   * are built.
   */
  public ManageTempVesselUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this,parentUI);
    $initialize();
  }

  public ManageTempVesselUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  /**
   * The constructors taking a parent context initialise it before $initialize, so context values
   * are in place when createModel looks them up.
   */
  public ManageTempVesselUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public ManageTempVesselUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public ManageTempVesselUI() {
    super();
    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public ManageTempVesselUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();
  }

  public ManageTempVesselUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  /* Binding support */

  /* Field to store list of current active bindings */
  protected List<Object> activeBindings = new ArrayList<Object>();

  /* Basic bindings (property / event) sources */
  protected Map<String, Object> bindingSources = new HashMap<String, Object>();

  /**
   * Maps each component's id to the component, filled by the create methods and read by
   * getObjectById.
   */
  protected Map<String, Object> objectMap = new HashMap<String, Object>();

  protected Map<?, ?> previousValues = new HashMap<Object, Object>();

  /**
   * If the components exist and the id is registered, this first attaches the binding's listeners
   * and then processes it once so the current value is applied. Before completeSetup neither step
   * has any effect.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    processDataBinding(binding);
  }

  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  // JAXXBinding support methods

  protected final Map<String, JAXXBinding> bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Holds typed context values; the handler's beforeInit stores the model here, and createModel
   * reads it back.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  public Map<String, Object> get$objectMap() {
    return objectMap;
  }

  public JAXXBinding getDataBinding(String bindingId) {
    return bindings.get(bindingId);
  }

  public JAXXBinding[] getDataBindings() {
    return bindings.values().toArray(new JAXXBinding[bindings.size()]);
  }

  public Object getObjectById(String id) {
    return objectMap.get(id);
  }

  /**
   * activeBindings marks ids that are being processed. A nested call for the same id returns at
   * once unless force is set, which stops listener loops: if setting the button state caused the
   * same binding to fire again, the inner call would do nothing. The finally block unmarks the id
   * even when processing throws, so later calls still run.
   */
  public void processDataBinding(String binding, boolean force) {
    if (!force && activeBindings.contains(binding)) {
      return;
    }
    activeBindings.add(binding);
    try {
      if (allComponentsCreated && bindings.containsKey(binding)) {
        getDataBinding(binding).processDataBinding();
      }
    } finally {
      activeBindings.remove(binding);
    }
  }

  public void processDataBinding(String binding) {
    processDataBinding(binding, false);
  }


  /**
   * The map is keyed by binding id, so registering a second binding with the same id replaces the
   * first.
   */
  public void registerDataBinding(JAXXBinding binding) {
    bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listeners but leaves it registered, so applyDataBinding can attach them
   * again.
   */
  public void removeDataBinding(String binding) {
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).removeDataBinding();
    }
  }

  // begin delegate ui context methods

  public <T> T getContextValue(Class<T> clazz) {
    // A null name addresses the unnamed entry for that type.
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

  public <O extends Container> O getParentContainer(Object child, Class<O> klass) {
    return SwingUtil.getParentContainer(child, klass);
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


  public AddTempVesselUI getAddTempVesselUICard() {
    return addTempVesselUICard;
  }

  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  @Override
  public ManageTempVesselUIHandler getHandler() {
    return handler;
  }

  @Override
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
   * Attaches the help id to the component through the broker.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    broker.installUI(c, helpId);
  }

  /**
   * Relies on the broker created in $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this,helpId);
  }

  /**
   * With the 1x2 grid, the order puts Cancel on the left and Replace on the right.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    buttonPanel.add(cancelButton);
    buttonPanel.add(replaceVesselButton);
  }

  /**
   * The vessel selector fills the centre and the buttons sit along the bottom edge.
   */
  protected void addChildrenToSelectVesselUICard() {
    if (!allComponentsCreated) {
      return;
    }
    selectVesselUICard.add(selectVesselUI, BorderLayout.CENTER);
    selectVesselUICard.add(buttonPanel, BorderLayout.PAGE_END);
  }

  protected void createAddTempVesselUICard() {
    addTempVesselUICard = new AddTempVesselUI(this) ;
    objectMap.put("addTempVesselUICard", addTempVesselUICard);

    addTempVesselUICard.setName("addTempVesselUICard");
  }

  protected void createBroker() {
    // Uses the same help id that is later registered on the select card.
    broker = new ObsdebHelpBroker("obsdeb.tempVessel.help") ;
    objectMap.put("broker", broker);

  }

  protected void createButtonPanel() {
    buttonPanel = new JPanel();
    objectMap.put("buttonPanel", buttonPanel);

    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new GridLayout(1, 2));
  }

  protected void createCancelButton() {
    cancelButton = new JButton();
    objectMap.put("cancelButton", cancelButton);

    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.replaceTempVessel.tip"));
    // Binds Ctrl+W to the cancel action class stored in the next client property.
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("applicationAction", CancelReplaceTempVesselAction.class);

  }

  protected void createModel() {
    // Works only because the handler's beforeInit, called earlier in $initialize, has already
    // stored a model of this type in the context.
    model = (ManageTempVesselUIModel)getContextValue(ManageTempVesselUIModel.class) ;
    objectMap.put("model", model);

  }

  protected void createReplaceVesselButton() {
    replaceVesselButton = new JButton();
    objectMap.put("replaceVesselButton", replaceVesselButton);

    replaceVesselButton.setName("replaceVesselButton");
    replaceVesselButton.setText(I18n.t("obsdeb.action.replaceTempVessel.label"));
    replaceVesselButton.setToolTipText(I18n.t("obsdeb.action.replaceTempVessel.tip"));
    replaceVesselButton.putClientProperty("applicationAction", ReplaceTempVesselAction.class);

  }

  protected void createSelectVesselUI() {
    selectVesselUI = new SelectVesselUI(this) ;
    objectMap.put("selectVesselUI", selectVesselUI);

    selectVesselUI.setName("selectVesselUI");
  }

  protected void createSelectVesselUICard() {
    selectVesselUICard = new JPanel();
    objectMap.put("selectVesselUICard", selectVesselUICard);

    selectVesselUICard.setName("selectVesselUICard");
    // BorderLayout is what the CENTER and PAGE_END constraints in addChildrenToSelectVesselUICard
    // need.
    selectVesselUICard.setLayout(new BorderLayout());
    selectVesselUICard.putClientProperty("help", "obsdeb.tempVessel.help");
  }

  private void completeSetup() {
    // Set first, because the addChildren methods and the binding calls below all do nothing while
    // it is false.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // The card names must equal the handler's CARD_ADD_TMP_VESSEL and CARD_SELECT_VESSEL
    // constants, which it passes to show.
    add(addTempVesselUICard, "addTempVesselCard");
    add(selectVesselUICard, "selectVesselCard");
    addChildrenToSelectVesselUICard();
    addChildrenToButtonPanel();
    // Attaches the Replace button listener. The button state is not computed yet, because the
    // model's selectVesselUIModel is still null until afterInit sets it and applies the binding
    // again.
    JAXXUtil.applyDataBinding(this, bindings.keySet());
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    replaceVesselButton.setIcon(SwingUtil.createActionIcon("save"));


    ObsdebHelpBroker helpBroker = getBroker();

    registerHelpId(helpBroker, selectVesselUICard, "obsdeb.tempVessel.help");

    // Runs after the help id is registered so that the select card is included.
    helpBroker.prepareUI(this);

  }

  /**
   * Order matters here: beforeInit must run before createModel, the card layout before
   * completeSetup adds named cards, and afterInit last, once all components exist.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }

    if (log.isDebugEnabled()) {
      log.debug(this);
    }

    // always start with root container
    rootPanel = this;
    this.handler.beforeInit(this);

    objectMap.put("$JPanel0", this);

    createModel();
    createBroker();
    createAddTempVesselUICard();
    createSelectVesselUICard();
    createSelectVesselUI();
    createButtonPanel();
    createCancelButton();
    createReplaceVesselButton();
    setName("$JPanel0");

    // The card layout must be installed before completeSetup adds the cards with string
    // constraints.
    setLayout(new CardLayout2Ext(this, "manageTempVesselUI"));
    // binding declarations
    registerDefaultBindings();

    // binding finalizers
    completeSetup();
    this.handler.afterInit(this);

  }

  private void registerDefaultBindings() {
    registerDataBinding(new DefaultJAXXBinding(this, "replaceVesselButton.enabled", true) {

      @Override
      public void applyDataBinding() {
        // Re-processes the binding whenever the model fires a change of its selectVesselUIModel
        // property.
        if (model != null) { model.addPropertyChangeListener("selectVesselUIModel", this); }
      }

      @Override
      public void processDataBinding() {
        // Does nothing while either model is missing. Otherwise the button is enabled only when a
        // single row is selected: with no row selected, getSingleSelectedRow yields null and the
        // button is disabled.
        if (model != null && model.getSelectVesselUIModel() != null) {
          replaceVesselButton.setEnabled(model.getSelectVesselUIModel().getSingleSelectedRow() != null);
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) { model.removePropertyChangeListener("selectVesselUIModel", this); }
      }
    });

  }


}
