/*
 * Builds the Swing panel for one weekly landing, a vertical stack of activity rows with a thin
 * bottom border and a help id. Every constructor ends in $initialize, which calls the handler's
 * beforeInit (which stores a fresh WeeklyLandingUIModel in this panel's context), then reads that
 * model back, creates the help broker and the activity panel, finishes the layout, and last calls
 * the handler's afterInit to wire the listeners. The handler then adds the activity rows to
 * activityPanel. The data-binding methods only act once allComponentsCreated is set, at the start
 * of $completeSetup.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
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

/**
 * Ties a help broker to the ObsdebUI contract, whose model and handler types are
 * WeeklyLandingUIModel and WeeklyLandingUIHandler.
 */
public class WeeklyLandingUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<WeeklyLandingUIModel, WeeklyLandingUIHandler>, JAXXObject
{


  /** To use log UI. */
  static private Log log = LogFactory.getLog(WeeklyLandingUI.class);

  /**
   * Ids of bindings currently being processed, so that processDataBinding can stop a binding from
   * re-entering itself.
   */
  protected List<Object> $activeBindings = new ArrayList();

  protected Map<String, Object> $bindingSources = new HashMap();

  /**
   * Bindings keyed by id, filled through registerDataBinding; the binding methods check
   * containsKey before using an entry.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap();

  /**
   * Objects by id ("weeklyLandingUI", "model", "broker", "activityPanel"), filled by the create
   * methods and read by getObjectById.
   */
  protected Map<String, Object> $objectMap = new HashMap();

  protected Map<?, ?> $previousValues = new HashMap();

  /**
   * Set only in $completeSetup; until then the binding methods and addChildrenToWeeklyLandingUI do
   * nothing.
   */
  private boolean allComponentsCreated;

  /**
   * Context store for this panel: the handler's beforeInit puts the model here and createModel
   * reads it back by class.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  /**
   * Holds one WeeklyVesselActivityUI per activity, added by the handler.
   */
  protected JPanel activityPanel;

  protected ObsdebHelpBroker broker;

  /**
   * Assigned in the instance initializer, which runs before any constructor body, so it is already
   * set when $initialize calls beforeInit.
   */
  protected final WeeklyLandingUIHandler handler;

  protected WeeklyLandingUIModel model;

  protected WeeklyLandingUI weeklyLandingUI;

  public WeeklyLandingUI(ObsdebUI parentUI)
  {
    // The parent must be set before $initialize, because the handler's afterInit casts the parent
    // UI's model to WeeklyObservedVesselsUIModel.
    ObsdebUIUtil.setParentUI(this, parentUI);
    this.$initialize();
  }

  public WeeklyLandingUI()
  {
    this.$initialize();
  }

  public WeeklyLandingUI(JAXXContext parentContext)
  {
    // Links the parent context before initialization so that context lookups made during setup can
    // reach it.
    JAXXUtil.initContext(this, parentContext);
    this.$initialize();
  }

  public WeeklyLandingUI(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    this.$initialize();
  }

  public WeeklyLandingUI(JAXXContext parentContext, boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    this.$initialize();
  }

  public WeeklyLandingUI(LayoutManager layout)
  {
    super(layout);
    this.$initialize();
  }

  public WeeklyLandingUI(JAXXContext parentContext, LayoutManager layout)
  {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    this.$initialize();
  }

  public WeeklyLandingUI(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    this.$initialize();
  }

  public WeeklyLandingUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    this.$initialize();
  }

  private static final long serialVersionUID=1L;

  private static final String $jaxxObjectDescriptor="H4sIAAAAAAAAALVUz08TQRR+LbRYEFGIBBUNojEayRRj4gWjQAkBLGJsjMQedNod6MB0Z5ydhW0Ixj/BP0HvXky8eTIePHvwYvwXjPHg1fhmWrpU1uDFJjvZvjff9359b19/g0yg4fwGjSKiQ9/wOiNLM6urK5UNVjVzLKhqrozU0Pyl0pAuQ5/XtgcGLpSLFp5vwfMFWVfSZ/4+9FQRegPTECyoMWYMnO1EVIMgX2q7pyIV6j3WdlJJrC9/fE+/8J6/SgNECrPrxlLGDkPFlXQXIc09A4MYaYvmBfXXMQ3N/XXMt9/aCoIGwV1aZ0/hGfQUIauoRjID4/9esuNw+EgZGNhmbFM0itT3MM6DRQOlNU34mmZ1pgkVgq1rSWQl8FiFhJwE23iNVKVvkN3amd6ihkufNInmmKFckIedrEq5iFkDmbr0mDCw+h+iLFvqOFS2ouUm0wau/0OsFfd/AfGzDhXT9NOq4VvcNO5R32Y+aAcRtWBLzmhv5hQO+0zHsFFGJJZRPOdUGTI6RLOBkfJB5d1HV1NzI39ozhI676/hoc/vvr6d3xNaF8Y+mXh1356gAJSWCjvCbeiBpspCw0V+maqpMuQCJnDJ3BKNJiRWarkxOYx3wsKJhZMFGtSQItPz5f2H4SefuiA9D71CUm+e2vuLkDM1jV2QwovU7WmX0dHtI3gexydtRyW1Z0d1Y2fWvTWBDVLVjBq2TI1hTcflyYnJiWv4FKSQmswWZwp3ruyirh7XcHa4yTvjrdF2CJtY7/huhE0dTWhqu7JK7uPPodKb6b3GprDQU3+9Hjc38wiy3BfcZ26HW+uZuLN9KmChJ+M1TFpMOLiZqiXJ0+48d6CNKWyjoA0Z4ufg2E2PGjpW4Q57Kwot5KKrx75dStmz91BGa75qj4lkhiFk+A1XdGgasgUAAA==";

  /**
   * Decodes the compressed descriptor string on every call; nothing is cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor()
  {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }



  /**
   * Applies the binding and then processes it; both steps are skipped for unknown ids or before
   * setup completes.
   */
  public void applyDataBinding(String $binding)
  {
    if (allComponentsCreated&&$bindings.containsKey($binding))
    {
      this.getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

  /**
   * Component declares this method protected; overriding it as public lets other code fire
   * property changes on this panel.
   */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }





  public Map<String, Object> get$objectMap()
  {
    return $objectMap;
  }

  public JAXXBinding getDataBinding(String bindingId)
  {
    return $bindings.get(bindingId);
  }

  public JAXXBinding[] getDataBindings()
  {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id)
  {
    return $objectMap.get(id);
  }

  /**
   * If processing binding A triggers processDataBinding(A) again, the inner call finds A in
   * $activeBindings and returns unless $force is true; the finally block clears A even when
   * processing throws.
   */
  public void processDataBinding(String $binding, boolean $force)
  {
    if (!$force&&$activeBindings.contains($binding))
    {
      return;
    }
    $activeBindings.add($binding);
    try
    {
      if (allComponentsCreated&&$bindings.containsKey($binding))
      {
        this.getDataBinding($binding).processDataBinding();
      }
    }
    finally
    {
      $activeBindings.remove($binding);
    }
  }

  public void processDataBinding(String $binding)
  {
    this.processDataBinding($binding, false);
  }

  public void registerDataBinding(JAXXBinding binding)
  {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches the binding; it stays in $bindings and can be processed again.
   */
  public void removeDataBinding(String $binding)
  {
    if (allComponentsCreated&&$bindings.containsKey($binding))
    {
      this.getDataBinding($binding).removeDataBinding();
    }
  }

  public <T>T getContextValue(Class<T> clazz)
  {
    // Looks up the unnamed entry for the class.
    return delegateContext.getContextValue(clazz, null);
  }

  public <T>T getContextValue(Class<T> clazz, String name)
  {
    return delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext()
  {
    return delegateContext;
  }

  public <O extends Container>O getParentContainer(Class<O> klazz)
  {
    return SwingUtil.getParentContainer(this, klazz);
  }

  public <O extends Container>O getParentContainer(Object object, Class<O> klazz)
  {
    return SwingUtil.getParentContainer(object, klazz);
  }

  public <T>void removeContextValue(Class<T> clazz)
  {
    delegateContext.removeContextValue(clazz, null);
  }

  public <T>void removeContextValue(Class<T> clazz, String name)
  {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T>void setContextValue(T context)
  {
    delegateContext.setContextValue(context, null);
  }

  public <T>void setContextValue(T context, String name)
  {
    delegateContext.setContextValue(context, name);
  }

  public JPanel getActivityPanel()
  {
    return activityPanel;
  }

  public ObsdebHelpBroker getBroker()
  {
    return broker;
  }

  public WeeklyLandingUIHandler getHandler()
  {
    return handler;
  }

  public WeeklyLandingUIModel getModel()
  {
    return model;
  }

  /**
   * Uses the broker passed in, not the field.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId)
  {
    broker.installUI(c, helpId);
  }

  public void showHelp(String helpId)
  {
    getBroker().showHelp(this, helpId);
  }

  protected void addChildrenToWeeklyLandingUI()
  {
    // The early return makes this a no-op until $completeSetup has set the flag.
    if (!allComponentsCreated)
    {
      return;
    }
    // Relies on the BorderLayout that $initialize installs.
    add(activityPanel, java.awt.BorderLayout.CENTER);
  }

  protected void createActivityPanel()
  {
    $objectMap.put("activityPanel", activityPanel=new JPanel());
    activityPanel.setName("activityPanel");
    // PAGE_AXIS stacks the activity rows top to bottom, in the order the handler adds them.
    activityPanel.setLayout(new BoxLayout(activityPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createBroker()
  {
    // Uses the same help id as the client property and registerHelpId.
    $objectMap.put("broker", broker=new ObsdebHelpBroker("obsdeb.weeklyLanding.help"));
  }

  protected void createModel()
  {
    // Reads the model by class from the context, where the handler's beforeInit has just stored
    // it.
    $objectMap.put("model", model=(fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyLandingUIModel) (getContextValue(fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail.WeeklyLandingUIModel.class)));
  }

  private void $completeSetup()
  {
    // Set first because addChildrenToWeeklyLandingUI returns early without it.
    allComponentsCreated=true;
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    this.addChildrenToWeeklyLandingUI();
    // A 1-pixel black line along the bottom edge only, separating this panel from the next landing
    // stacked below it.
    this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));
    ObsdebHelpBroker _broker = this.getBroker();
    // weeklyLandingUI is this panel, so the help id is installed on the panel itself.
    this.registerHelpId(_broker, weeklyLandingUI, "obsdeb.weeklyLanding.help");
    _broker.prepareUI(this);
  }

  private void $initialize()
  {
    if (allComponentsCreated)
    {
      // A second call returns here, so the components and handler hooks are set up only once.
      return;
    }
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    // Must precede createModel, which reads the model this call stores. afterInit runs last
    // because it needs the finished model and panel.
    handler.beforeInit(this);
    $objectMap.put("weeklyLandingUI", weeklyLandingUI=this);
    createModel();
    createBroker();
    createActivityPanel();
    setName("weeklyLandingUI");
    // Set after any layout passed to a constructor, so the panel always ends up with a
    // BorderLayout.
    setLayout(new java.awt.BorderLayout());
    weeklyLandingUI.putClientProperty("help", "obsdeb.weeklyLanding.help");
    this.$completeSetup();
    handler.afterInit(this);
  }

  {
// inline constructor 
    handler=new WeeklyLandingUIHandler();
  }

}
