/*
 * Builds a Swing panel holding a tabbed pane with five sub-screens: fishing trip, effort, catches,
 * sales and expenses. Each sub-screen is created with this panel as its parent. Construction
 * always goes through $initialize. First the handler's beforeInit puts a LandingUIModel into the
 * delegate context, and createModel reads it back. The components are then created and recorded by
 * id in $objectMap. $completeSetup attaches them only after allComponentsCreated is set. Data
 * bindings live in a sorted map and run only after that flag is true. handler.afterInit runs last,
 * once every child exists.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.landing;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.ExpensesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.FishingTripUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SalesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.TabInfo;
import jaxx.runtime.swing.TabInfoPropertyChangeListener;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LandingUI extends JPanel
        implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<LandingUIModel, LandingUIHandler>, JAXXObject
 {

  /** Logger */
  private static final Log log = LogFactory.getLog(LandingUI.class);

  /** Serial flag. */
  private static final long serialVersionUID = 1L;

  /**
   * Sets the parent UI link before $initialize, so it is already in place when the handler's
   * beforeInit runs and the sub-screens are built.
   */
  public LandingUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

  public LandingUI(LayoutManager layout, boolean isDoubleBuffered) { super(layout, isDoubleBuffered); $initialize(); }

  /**
   * The context-taking constructors call JAXXUtil.initContext before $initialize, so the parent
   * context is linked before any creation step runs.
   */
  public LandingUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) { super(layout, isDoubleBuffered); JAXXUtil.initContext(this, parentContext); $initialize(); }

  public LandingUI(LayoutManager layout) { super(layout); $initialize(); }

  public LandingUI(JAXXContext parentContext, LayoutManager layout) { super(layout);JAXXUtil.initContext(this, parentContext); $initialize(); }

  public LandingUI() { super(); $initialize(); }

  public LandingUI(JAXXContext parentContext) { JAXXUtil.initContext(this, parentContext); $initialize(); }

  public LandingUI(boolean isDoubleBuffered) { super(isDoubleBuffered); $initialize(); }

  public LandingUI(JAXXContext parentContext, boolean isDoubleBuffered) { super(isDoubleBuffered); JAXXUtil.initContext(this, parentContext); $initialize(); }

  /**
   * Compressed object descriptor; $getJAXXObjectDescriptor decodes it again on every call rather
   * than caching the result.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAKWUv2/TQBTHXwJJm7QN0IpSoEgFJMbLwIJoVVraRk2VUkSohMjCOb40Lo7vuDtTd0H8CfwJsLMgsTEhBmYGFsS/gBADK+Kd7dgxDaIRGWLlvft+3o+Lv6+/QUFJuLxPg4BI39NOj5Gt1QcPdqx91tbrTLWlIzSXEH1yeci3YMJO4krD1VbDyKuxvLrGe4J7zBtQLzagrPShy1SXMa3hUlbRVqraTNKLgfBln5o0NYz68sf3/Av7+as8QCCwuwqOsvAvVTrJyQbkHVvDNFZ6Sqsu9fawDel4e9jvlImtuVSpO7THnsAzGGtAUVCJMA1Xjj9yyAj1gdAwiVVsrHCXeszVsNSRxOlI1mOSUNdle5ITbimbWcR3iDrAk6TNPY1oEitJI3ru1oUIuUUNhR63DW71f3DbhpEyi5bkj5nUcP0Y0J3w9ybqb4eqFFOJ69ynlplZwzmz2CDWbWHYYrbJmPOlRDbVcVTXyHCbu3UN6yNMFkvxJgWpDWIMezopMc46HS61od8cgR6pyEYszjJLbarbXaYMdJS7jWVkrS/PYscUdSPojRGgoYg0I2kWWGaBYJ6KmMujTB/ryEYCyJIrAxeHl6vhQuaFjGiYqHsdnv5LStFWMW4C19JEOd7M0cx4ON7R+ES/xYGUhIuZLtBwSGo4qSPkWlCQPoY1zLWOetQ9TEXuNPeHOxlgmP01O/P53de3tb4l5bD22aFHBxwVrUJILvBlc0zpU5Ef+dpxq9tULLagpJiLdhza7fyQxppxGpvDemeMnBg52aSqi4jC2Jf3H2YffToB+RqUXU7tGjXn61DSXYlb4K4diFsrYUeTB+P4fdr0hi7g0kPuo+NVlmyq6YLlhG/zcoBLmB+yhKQTq/Tx50zzzcrgIs7/9Xi6jMJDKDqe63gsdOfYeIe68YRQzLd5arDDLDdnnmUhxG/oTeE16wYAAA==";

  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor(LandingUI.$jaxxObjectDescriptor);
  }

  /**
   * Applies the binding only when components exist and the id is registered, then always processes
   * it. For an unknown id, processDataBinding's own checks make that second step a no-op.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && $bindings.containsKey(binding))
      getDataBinding(binding).applyDataBinding();
    processDataBinding(binding);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * $bindings is a TreeMap, so getDataBindings returns bindings ordered by id. $objectMap maps
   * each component id, for example "landingTabPane", to the instance stored by its create method.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>(); protected Map<String, Object> $bindingSources = new HashMap<String, Object>(); protected final Map<String, JAXXBinding> $bindings = new TreeMap<String,JAXXBinding>(); protected Map<String, Object> $objectMap = new HashMap<String, Object>(); protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * Set only in $completeSetup. Until then, binding calls and child attachment return without
   * effect. Once it is true, a second $initialize call returns at once.
   */
  private boolean allComponentsCreated = false;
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
   * Re-entry guard: a forward call for an id already in $activeBindings returns immediately, so a
   * binding whose update re-triggers itself cannot recurse. The finally clears the id even if the
   * binding throws.
   */
  public void processDataBinding(String id, boolean reverse) {
    if (!reverse && $activeBindings.contains(id)) return;
    $activeBindings.add(id);
    try {
      if (allComponentsCreated)
        if ($bindings.containsKey(id))
          getDataBinding(id).processDataBinding();
    }
    finally {
      $activeBindings.remove(id);
    }
  }

  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }

  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only asks the binding to detach itself; the entry stays in $bindings, and nothing happens
   * before components are created.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated)
      if ($bindings.containsKey(id))
        getDataBinding(id).removeDataBinding();
  }

  /**
   * Per-instance context that backs every get, set and remove context method, keyed by type plus
   * an optional name; the single-argument forms pass a null name.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
  }

  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }

  public JAXXContext getDelegateContext() { return delegateContext; }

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

  public <T> void setContextValue(T value) {
    delegateContext.setContextValue(value, null);
  }

  public <T> void setContextValue(T value, String name) {
    delegateContext.setContextValue(value, name);
  }

  protected ObsdebHelpBroker broker;
  protected TabInfo catchesTab;
  protected CatchesUI catchesUI;
  protected TabInfo effortTab;
  protected EffortUI effortUI;
  protected TabInfo expensesTab;
  protected ExpensesUI expensesUI;
  protected TabInfo fishingTripTab;
  protected FishingTripUI fishingTripUI;
  /**
   * Created as a field initializer, which runs before any constructor body, so $initialize can
   * call handler.beforeInit as its first step.
   */
  protected final LandingUIHandler handler = new LandingUIHandler();
  /**
   * Aliases this, so the panel itself can be found in $objectMap under "landingPanel".
   */
  protected LandingUI landingPanel = this;
  protected JTabbedPane landingTabPane;
  protected LandingUIModel model;
  protected TabInfo salesTab;
  protected SalesUI salesUI;

  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public TabInfo getCatchesTab() {
    return catchesTab;
  }

  public CatchesUI getCatchesUI() {
    return catchesUI;
  }

  public TabInfo getEffortTab() {
    return effortTab;
  }

  public EffortUI getEffortUI() {
    return effortUI;
  }

  public TabInfo getExpensesTab() {
    return expensesTab;
  }

  public ExpensesUI getExpensesUI() {
    return expensesUI;
  }

  public TabInfo getFishingTripTab() {
    return fishingTripTab;
  }

  public FishingTripUI getFishingTripUI() {
    return fishingTripUI;
  }

  public LandingUIHandler getHandler() {
    return handler;
  }

  public JTabbedPane getLandingTabPane() {
    return landingTabPane;
  }

  public LandingUIModel getModel() {
    return model;
  }

  public TabInfo getSalesTab() {
    return salesTab;
  }

  public SalesUI getSalesUI() {
    return salesUI;
  }

  /**
   * Installs help on the broker passed in, not on the broker field.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    broker.installUI(c, helpId);
  }

  /**
   * Relies on createBroker having run during $initialize; before that, getBroker() returns null.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  protected void addChildrenToLandingPanel() {
    if (!allComponentsCreated) return;
    add(landingTabPane, "Center");
  }

  /**
   * Tab indices 0–4 follow this add order. Each TabInfo gets a listener tied to the tab at the
   * same index, and the handler's setCustomTab calls and registerLandingValidator switch use the
   * same numbering. Reordering one means updating all three.
   */
  protected void addChildrenToLandingTabPane() {
    if (!allComponentsCreated) return;
    landingTabPane.add(fishingTripUI);
    landingTabPane.add(effortUI);
    landingTabPane.add(catchesUI);
    landingTabPane.add(salesUI);
    landingTabPane.add(expensesUI);
    fishingTripTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(landingTabPane, 0));
    effortTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(landingTabPane, 1));
    catchesTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(landingTabPane, 2));
    salesTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(landingTabPane, 3));
    expensesTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(landingTabPane, 4));
  }

  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.landing.help"));
  }

  protected void createCatchesTab() {
    $objectMap.put("catchesTab", catchesTab = new TabInfo());
  }

  protected void createCatchesUI() {
    // Passing this makes the landing panel the sub-screen's parent UI, through the ObsdebUI
    // constructor.
    $objectMap.put("catchesUI", catchesUI = new CatchesUI(this));
    catchesUI.setName("catchesUI");
  }

  protected void createEffortTab() {
    $objectMap.put("effortTab", effortTab = new TabInfo());
  }

  protected void createEffortUI() {
    $objectMap.put("effortUI", effortUI = new EffortUI(this));
    effortUI.setName("effortUI");
  }

  protected void createExpensesTab() {
    $objectMap.put("expensesTab", expensesTab = new TabInfo());
  }

  protected void createExpensesUI() {
    $objectMap.put("expensesUI", expensesUI = new ExpensesUI(this));
    expensesUI.setName("expensesUI");
  }

  protected void createFishingTripTab() {
    $objectMap.put("fishingTripTab", fishingTripTab = new TabInfo());
  }

  protected void createFishingTripUI() {
    $objectMap.put("fishingTripUI", fishingTripUI = new FishingTripUI(this));
    fishingTripUI.setName("fishingTripUI");
  }

  protected void createLandingTabPane() {
    $objectMap.put("landingTabPane", landingTabPane = new JTabbedPane());
    landingTabPane.setName("landingTabPane");
  }

  protected void createModel() {
    // Reads the model that LandingUIHandler.beforeInit put into the context, so it must run after
    // beforeInit. If no model was stored, model stays null.
    $objectMap.put("model", model = (fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIModel)getContextValue(LandingUIModel.class));
  }

  protected void createSalesTab() {
    $objectMap.put("salesTab", salesTab = new TabInfo());
  }

  protected void createSalesUI() {
    $objectMap.put("salesUI", salesUI = new SalesUI(this));
    salesUI.setName("salesUI");
  }

  private void $completeSetup() {
    // The flag must be set first, because both add methods below return early while it is false.
    allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
    addChildrenToLandingPanel();
    addChildrenToLandingTabPane();
    }

  private void $initialize() {
    // Order matters: beforeInit must precede createModel so the model can be found, and all
    // children must exist before $completeSetup attaches them. afterInit comes last because it
    // reads the sub-screen models and selects a tab.
    if (allComponentsCreated) return; // already initialized
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
    handler.beforeInit(this);
        $objectMap.put("landingPanel", landingPanel);
    createModel();
    createBroker();
    createLandingTabPane();
    createFishingTripUI();
    createEffortUI();
    createCatchesUI();
    createSalesUI();
    createExpensesUI();
    createFishingTripTab();
    createEffortTab();
    createCatchesTab();
    createSalesTab();
    createExpensesTab();
    setName("landingPanel");
    // Replaces any layout passed to a constructor. addChildrenToLandingPanel then puts the tab
    // pane in the "Center" region.
    setLayout(new BorderLayout());
    $completeSetup();
    handler.afterInit(this);
  }

}
