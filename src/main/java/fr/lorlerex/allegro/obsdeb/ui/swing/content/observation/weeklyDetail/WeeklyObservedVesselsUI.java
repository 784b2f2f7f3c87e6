/*
 * Builds a Swing panel with an add button over a vessel list on the left and a scrollable
 * SpringLayout panel in the center, and ties it to a handler and a model read from the JAXX
 * context. Every constructor ends in $initialize. That method calls handler.beforeInit, creates
 * each component and registers it by name in $objectMap, then runs $completeSetup to nest the
 * components and install help ids, and finally calls handler.afterInit. Add-button clicks reach
 * the handler through doActionPerformed__on__addButton. Binding methods look up JAXXBinding
 * objects in $bindings and act only once allComponentsCreated is true.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class WeeklyObservedVesselsUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI<WeeklyObservedVesselsUIModel, WeeklyObservedVesselsUIHandler>, JAXXObject {


  /**
   * Compressed descriptor that $getJAXXObjectDescriptor decodes through JAXXUtil on every call;
   * nothing else in this class reads it.
   */
  private static final String $jaxxObjectDescriptor =       "H4sIAAAAAAAAALVUTU8UQRAtFnZxF/GDVcCvRBA9GNObqDeMIhgUswhx/Yp70N6dBkZ7p9vuXhhiNP4Ef4LevZh482Q8ePbgxfgXjPHg1Vg9MzvDyACbGDl02Op6r17V9Ks33yGvFYw9or5PVNszbouR65fv3VtoPGJNc4XppnKlEQrCv54c5Oow4MRxbeBEvWrhlQhemREtKTzmbUBPVqGkzTpneoUxY+BYGtHUulKLryd92VYd1lhUFuurnz9yL50Xr3MAvkR1JWzl+E6opJO+KuRcx8AQVlqlFU69ZZShXG8Z9Q7a2AynWt+gLfYEnkN/FQqSKiQzMN59ywFHgPelgZE1xh7z9YWGZmqVOXeY1ozr23MG6kuKuEuKtZgilHO2rAQRDe2wBmm7RK+hLNIUnsEqNo5walzhkZDwCjPU5eRuNruUgYKCgXxLOIwbePgfq83bEknJQkOJx0wZONdFzYXg9zXETweohGbQylGC60Xq2Q6G7AfyI9j1IGgzizGgSB1num0MwqCcSg6jNm0ozt63GsivNbEEt2z4rVKg5CYNLIXAqqvxXexPQWzMZo3GyeVwflXqOZhRpesCpcDoRlRNqvgq6X4kBUxrOZzueyiVGg/mgD3GJFrkSMoiaD6SmC9xR08d8qqNYdRX3+zXm3gVOnX0L6dawuD293D5y/tv72Y79uzH2gczUzdsF7SNVELie3Ft6b2hN9vG5ZV5KifrUMRh42oKVs/RDGG16BrFYb3ggxALJ9eoXkGKfP/XDx+HH37uhdwslLigziy1+XNQNCsKpyC448tLU4Gi3Wu78NxntaF3HqzguzRw8ul49GwzzUxs1vgzH0dzNGM0sb5G8dOvcu3tVGc8PSj30JbpyYjy96Hgetz1WLC/otWUua8GpGZtRyQrKGspwdZbSUYP8HRwkk1D6cPnj8PDxTBn3Qm9aDmDUebjqz4VDSlMIHgVbZJOAWJcw1ky1zPxXDt5VdEM185qNFpLEo7XwIARgt9y5a2g2kQX1aTftn2cDYZt/zsPG9fETt3iEyjwyLJ7LjjU0OMNNzDZxU3EPfYs7chow7P2uJrNUO5GU0Moh6ltWA51pWNxG4bxf+5kAhn+AM7LyLVuCAAA";

  /**
   * Logger
   */
  private static final Log log = LogFactory.getLog(WeeklyObservedVesselsUI.class);

  private static final long serialVersionUID = 1L;

  protected javax.swing.JButton addButton;

  protected ObsdebHelpBroker broker;

  protected javax.swing.JPanel controlsPanel;

  /**
   * Created at field initialization, so the handler exists before $initialize passes this panel to
   * beforeInit.
   */
  protected final fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIHandler handler = new WeeklyObservedVesselsUIHandler();

  /**
   * Not constructed here: createModel stores whatever the context lookup returns for
   * WeeklyObservedVesselsUIModel, null included.
   */
  protected fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIModel model;

  protected javax.swing.JList<VesselDTO> vesselList;

  protected javax.swing.JScrollPane vesselScrollPane;

  protected javax.swing.SpringLayout weeklyLandingLayout;

  protected javax.swing.JPanel weeklyLandingPanel;

  protected javax.swing.JScrollPane weeklyLandingScrollPane;

  /**
   * Self-reference so the root panel can be registered in $objectMap and given help under its own
   * name, like the child components.
   */
  protected WeeklyObservedVesselsUI weeklyObservedVesselsUI = this;

  /**
   * Ids of bindings currently being processed; processDataBinding uses it to stop a binding from
   * re-entering itself.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * TreeMap keyed by binding id, so getDataBindings returns bindings sorted by id. A later
   * registration with the same id replaces the earlier one.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Stays false until $completeSetup. While false, the addChildren methods and the binding methods
   * do nothing, and once true a second $initialize call returns at once.
   */
  private boolean allComponentsCreated;

  /**
   * Per-instance context; the single-argument get, set and remove methods below pass a null
   * context name to it.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  /**
   * The parent UI is attached before $initialize, so it is in place when beforeInit and
   * createModel run.
   */
  public WeeklyObservedVesselsUI(ObsdebUI parentUI) {
    fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public WeeklyObservedVesselsUI() {
    super();
    $initialize();
  }

  /**
   * parentContext is linked first, so the model lookup in createModel happens after that link
   * exists.
   */
  public WeeklyObservedVesselsUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * The flag goes to JPanel's double-buffering constructor.
   */
  public WeeklyObservedVesselsUI(boolean arg0) {
    super(arg0);
    $initialize();
  }

  public WeeklyObservedVesselsUI(JAXXContext parentContext, boolean arg0) {
    super(arg0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * The given layout does not last: $initialize always sets a BorderLayout on this panel
   * afterwards.
   */
  public WeeklyObservedVesselsUI(LayoutManager arg0) {
    super(arg0);
    $initialize();
  }

  public WeeklyObservedVesselsUI(JAXXContext parentContext, LayoutManager arg0) {
    super(arg0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public WeeklyObservedVesselsUI(LayoutManager arg0, boolean arg1) {
    super(arg0, arg1);
    $initialize();
  }

  public WeeklyObservedVesselsUI(JAXXContext parentContext, LayoutManager arg0, boolean arg1) {
    super(arg0, arg1);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  static public JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * Applies the binding only if it is registered and the components exist, then always calls
   * processDataBinding, which re-checks the same conditions.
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
   * Unless forced, a binding that is already running is skipped. For example, if processing "x"
   * triggers processDataBinding("x"), the inner call sees "x" in $activeBindings and returns. The
   * finally block clears the id even when processing throws, so the binding can run again later.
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

  /**
   * Non-forced form, so a binding that is already in progress is not re-entered.
   */
  public void processDataBinding(String $binding) {
    processDataBinding($binding, false);
  }

  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only tells the binding to remove itself. Its entry stays in $bindings, so later apply and
   * process calls still find it.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  public  <T> T getContextValue(Class<T> clazz) {
    return delegateContext.getContextValue(clazz, null);
  }

  public  <T> T getContextValue(Class<T> clazz, String context) {
    return delegateContext.getContextValue(clazz, context);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  public  <O extends Container> O getParentContainer(Class<O> klass) {
    return SwingUtil.getParentContainer(this, klass);
  }

  public  <O extends Container> O getParentContainer(Object someChildWidget, Class<O> klass) {
    return SwingUtil.getParentContainer(someChildWidget, klass);
  }

  public  <T> void removeContextValue(Class<T> clazz) {
    delegateContext.removeContextValue(clazz, null);
  }

  public  <T> void removeContextValue(Class<T> clazz, String context) {
    delegateContext.removeContextValue(clazz, context);
  }

  public  <T> void setContextValue(T object) {
    delegateContext.setContextValue(object, null);
  }

  public  <T> void setContextValue(T object, String context) {
    delegateContext.setContextValue(object, context);
  }

  /**
   * Logs the event at debug level, then passes the click to the handler.
   */
  public void doActionPerformed__on__addButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onAddButtonClicked();
  }

  public javax.swing.JButton getAddButton() {
    return this.addButton;
  }

  public ObsdebHelpBroker getBroker() {
    return this.broker;
  }

  public javax.swing.JPanel getControlsPanel() {
    return this.controlsPanel;
  }

  public fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIHandler getHandler() {
    return this.handler;
  }

  public fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIModel getModel() {
    return this.model;
  }

  public javax.swing.JList<VesselDTO> getVesselList() {
    return this.vesselList;
  }

  public javax.swing.JScrollPane getVesselScrollPane() {
    return this.vesselScrollPane;
  }

  public javax.swing.SpringLayout getWeeklyLandingLayout() {
    return this.weeklyLandingLayout;
  }

  public javax.swing.JPanel getWeeklyLandingPanel() {
    return this.weeklyLandingPanel;
  }

  public javax.swing.JScrollPane getWeeklyLandingScrollPane() {
    return this.weeklyLandingScrollPane;
  }

  /**
   * Uses the broker passed as an argument, not the field, and installs helpId on the given
   * component.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component comp, String helpId) {
    broker.installUI(comp, helpId);
  }

  /**
   * Relies on the broker field, which stays null until createBroker has run in $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  /**
   * Like the other addChildren methods, this is a no-op before $completeSetup sets
   * allComponentsCreated. The button sits at the top and the vessel list fills the rest.
   */
  protected void addChildrenToControlsPanel() {
    if (!allComponentsCreated) {
      return;
    }
    controlsPanel.add(addButton, java.awt.BorderLayout.NORTH);
    controlsPanel.add(vesselScrollPane, java.awt.BorderLayout.CENTER);
  }

  protected void addChildrenToVesselScrollPane() {
    if (!allComponentsCreated) {
      return;
    }
    // Adding to the viewport makes the list the scroll pane's view.
    vesselScrollPane.getViewport().add(vesselList);
  }

  protected void addChildrenToWeeklyLandingScrollPane() {
    if (!allComponentsCreated) {
      return;
    }
    weeklyLandingScrollPane.getViewport().add(weeklyLandingPanel);
  }

  protected void addChildrenToWeeklyObservedVesselsUI() {
    if (!allComponentsCreated) {
      return;
    }
    // The controls column takes the west edge and the landing area fills the center of this
    // panel's BorderLayout.
    add(controlsPanel, java.awt.BorderLayout.WEST);
    add(weeklyLandingScrollPane, java.awt.BorderLayout.CENTER);
  }

  protected void createAddButton() {
    addButton = new javax.swing.JButton();
    $objectMap.put("addButton", addButton);

    addButton.setName("addButton");
    addButton.setText(I18n.t("obsdeb.action.add.observedVessel.title"));
    addButton.setToolTipText(I18n.t("obsdeb.action.add.observedVessel.tip"));
    // The listener names its target method as a string, so doActionPerformed__on__addButton must
    // keep that exact name and its public ActionEvent signature.
    addButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__addButton"));
    // Same help id that $completeSetup later registers for this button with the broker.
    addButton.putClientProperty("help", "obsdeb.observedLocation.vessels.add.help");
  }

  protected void createBroker() {
    // The broker's help id matches the one registered for the root panel in $completeSetup.
    broker = new ObsdebHelpBroker("obsdeb.weeklyObservedVessels.help");
    $objectMap.put("broker", broker);

  }

  protected void createControlsPanel() {
    controlsPanel = new javax.swing.JPanel();
    $objectMap.put("controlsPanel", controlsPanel);

    controlsPanel.setName("controlsPanel");
    controlsPanel.setLayout(new java.awt.BorderLayout());
  }

  protected void createModel() {
    // Runs first in $initialize, so the context is read before any component is built.
    model = getContextValue(fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyObservedVesselsUIModel.class);
    $objectMap.put("model", model);

  }

  protected void createVesselList() {
    vesselList = new javax.swing.JList<VesselDTO>();
    $objectMap.put("vesselList", vesselList);

    vesselList.setName("vesselList");
  }

  protected void createVesselScrollPane() {
    vesselScrollPane = new javax.swing.JScrollPane();
    $objectMap.put("vesselScrollPane", vesselScrollPane);

    vesselScrollPane.setName("vesselScrollPane");
  }

  protected void createWeeklyLandingLayout() {
    // Must exist before createWeeklyLandingPanel, which passes it to setLayout; $initialize keeps
    // that order.
    weeklyLandingLayout = new javax.swing.SpringLayout();
    $objectMap.put("weeklyLandingLayout", weeklyLandingLayout);

  }

  protected void createWeeklyLandingPanel() {
    weeklyLandingPanel = new javax.swing.JPanel();
    $objectMap.put("weeklyLandingPanel", weeklyLandingPanel);

    weeklyLandingPanel.setName("weeklyLandingPanel");
    weeklyLandingPanel.setLayout(weeklyLandingLayout);
  }

  protected void createWeeklyLandingScrollPane() {
    weeklyLandingScrollPane = new javax.swing.JScrollPane();
    $objectMap.put("weeklyLandingScrollPane", weeklyLandingScrollPane);

    weeklyLandingScrollPane.setName("weeklyLandingScrollPane");
  }

  private void $completeSetup() {
    // Set first, because each addChildren method returns early while this flag is false.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // Outer containers first, then the inner ones: the root gets the controls panel and landing
    // scroll pane, then each of those gets its children.
    addChildrenToWeeklyObservedVesselsUI();
    addChildrenToControlsPanel();
    addChildrenToVesselScrollPane();
    addChildrenToWeeklyLandingScrollPane();

    // Removing the borders leaves no extra frame around either scrolled area.
    vesselScrollPane.setBorder(null);
    weeklyLandingScrollPane.setBorder(null);
        addButton.setIcon(SwingUtil.createActionIcon("add"));

       // Both help ids are registered before prepareUI, so the broker sees them when it prepares
       // this panel.
       ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, weeklyObservedVesselsUI, "obsdeb.weeklyObservedVessels.help");
    registerHelpId(_broker, addButton, "obsdeb.observedLocation.vessels.add.help");
        _broker.prepareUI(this);
  }

  /**
   * Returns at once if setup is already complete, so a second call neither rebuilds the components
   * nor repeats the handler hooks.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // beforeInit runs before the model and components exist, so it sees only the handler and this
    // bare panel.
    handler.beforeInit(this);

    $objectMap.put("weeklyObservedVesselsUI", weeklyObservedVesselsUI);

    createModel();
    createBroker();
    createControlsPanel();
    createAddButton();
    createVesselScrollPane();
    createVesselList();
    // The layout is created before the landing panel that uses it, and the scroll pane before the
    // panel it later wraps.
    createWeeklyLandingLayout();
    createWeeklyLandingScrollPane();
    createWeeklyLandingPanel();

    setName("weeklyObservedVesselsUI");
    // Replaces any layout passed to a constructor, because the addChildren methods place
    // components by BorderLayout constraints.
    setLayout(new java.awt.BorderLayout());
    weeklyObservedVesselsUI.putClientProperty("help", "obsdeb.weeklyObservedVessels.help");
    $completeSetup();

    // afterInit runs last, once the components are nested and help is installed.
    handler.afterInit(this);
  }
}
