/*
 * Builds a Swing panel that shows a weekly gear-use table beside a vertical column of buttons for
 * adding a gear use, deleting one and adding an activity, and forwards each button click to a
 * handler. Every constructor ends in $initialize, which lets the handler see the panel first,
 * reads the model from the context and creates each component under an id in a shared map.
 * $completeSetup then lays the children out, applies the registered bindings, sets icons and help
 * ids, and only after that does the handler finish initialisation. The single binding enables the
 * delete button when the model's selected rows are non-empty and disables it when they are empty.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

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

public class WeeklyGearUseUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<WeeklyGearUseUIModel, WeeklyGearUseUIHandler>, JAXXObject
{

  /**
   * Id of the one binding registered in $registerDefaultBindings; it names the component and
   * property that binding drives.
   */
  public static final String BINDING_DELETE_GEAR_USE_BUTTON_ENABLED = "deleteGearUseButton.enabled";

  /**
   * Property name fired by set$Component0 when the glue component is replaced.
   */
  public static final String PROPERTY$COMPONENT0 = "$Component0";


  /**
   * Kept as an opaque compressed string and decoded only when $getJAXXObjectDescriptor is called.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAALVWz28bRRQeO7FTO9AfsWhaNYgmjVDbwxgJCSEFQdM0po4SguJERPUhHXsn9iTjnWXmbbwmKuJP4E+AOxckbpwQB84cuCD+BYQ4cEW82d14s/G6Tg9Y8sqeee9773sz32d/9ycpGE0Wj1gQUO27IHqcbqzu72+3jngbnnDT1sIDpUn0yuVJvklmneG6AXKvuWnTq3F6dU31POVy91z2yiYpGxhIbrqcA5A30xltY6qN4fZK4Pn6DHXYVBbqN3//lf/a+erbPCGBh92VkcrdSVkJk+lNkhcOkDmsdMKqkrkdbEMLt4P9vm7X1iQz5hPW45+TL8nMJil6TCMYkKXLUw4xwvzAA3Ktz/mxHHzMmd4zfK8OpHGoqTjUvMc1ZVLyjlZUtYzDW9QX1PSxHdpWLiC6Xef6hIFQLo2AnnBgQtLP0qieF1YsAin0lMMlkP3/ocqWhU5KFVtaHXMN5N1L1NoOvz/F/MdhVgIz2/IBlPspc23fc/YYgjhpI1y0caVh+HXmOHFHj8NEIJVUTrRqo+eGSRVsnANP5dmt+XTY7PLwYN+JW6GsD8mtSoffwFZW2yBOBAzGYi6kLsAua0neaGslpeUGZD7Ve7KTJj03CgLkjtIdeoTSPAblRQgB3dgPd23eWx7K405KHig8mggvUUauSQrax2Ugt5qjWt3BrUilty6o1AKGu//erPz24x8/1M6keQVrv5EZes5ZUDKeVh7eIWFLX4t06YOQ1S3mrTRJyeC5tSPbWchorBFvY3NY70Z4YDadPmWmixCFmd9/+vnm81+nSL5GylIxp8ZsfJ2UoKtxCko6gffRo7Cj1/pX8Hkd31NASlr1G0qDvd/FU9eX8gWQq8wHtcON+IJbLQC5fRrPm67u7W4f7Kw36s/WD7ZrNQyu2OA1zRnwnQSrcMik4QGOciFjlEM+rdIv/1Qa3z86G2cO6d0eG56MtPCMFIUrhctDr4ttLNPbZj3DfUcldpVlYAQtbCbmGEv2YfikI0PLIbmDLgoc7f50KdZ/6t5Su7v0IvAtwHshK/vpfTJqk96EYtNAyniS6Fh162JkCqWY1F8cUx+D4h5Q66CU3BXeLg/Q3+/F8RFmGJhOBWEnwV07CMdeCdA+z6QyYlCvyqUYmVVCZ3kMnShuDKO304zi2JeSWj5dDH89aIdDdLW4g1fX3H9AhVnveTC4/yCTcpa9virr6bbyBgnnpQucz3z2JWe4PO4Mh7mXP8RRa5/EJ3+Bz+yhMF205F379wDZZrXIHQH0XByVrMVlVj/z6JJuLYnc4q5fB96b1BWKsijZQCEFcvUDhwG72xKugygfjpTJ2Wd5IqJdDn8I/WyECiL8B/r0AiVnCgAA";

  private static final Log log = LogFactory.getLog(WeeklyGearUseUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Vertical glue sits between the delete and add-activity buttons, so in the page-axis button
   * panel it takes the spare height and pushes the add-activity button to the bottom.
   */
  private Component $Component0;

  protected JButton addActivityButton;

  protected JButton addGearUseButton;

  protected JPanel buttonPanel;

  protected JButton deleteGearUseButton;

  protected JXTable weeklyGearUseTable;

  protected JScrollPane weeklyGearUseTableScrollPane;
  /**
   * Filled from the context in createModel, so it stays null unless the context already holds a
   * WeeklyGearUseUIModel at that point; the binding checks for null for this reason.
   */
  protected WeeklyGearUseUIModel model;
  /**
   * Created by the field initialisers, so it exists before any constructor body calls $initialize
   * and handler.beforeInit.
   */
  protected final WeeklyGearUseUIHandler handler = new WeeklyGearUseUIHandler();
  /**
   * Set true only at the start of $completeSetup; until then the addChildren methods and the
   * binding calls do nothing, and afterwards $initialize returns at once, so the panel is never
   * built twice.
   */
  private boolean allComponentsCreated;
  protected ObsdebHelpBroker broker;
  /**
   * Ids of bindings being processed right now; processDataBinding checks it so a binding cannot
   * re-enter itself.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * A TreeMap keeps binding ids in sorted order, which is the order getDataBindings returns and
   * $completeSetup applies them.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Maps each component id to its instance; the create methods fill it and getObjectById reads it.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Backs every get, set and remove context call on this panel; the constructors that take a
   * parent context pass it to JAXXUtil.initContext before $initialize, ahead of the model lookup.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  /**
   * Self reference stored under the "weeklyGearUseUI" id and used when its help id is registered.
   */
  protected WeeklyGearUseUI weeklyGearUseUI = this;

  /**
   * The parent UI is recorded before $initialize, so it is already set when the handler's
   * beforeInit runs.
   */
  public WeeklyGearUseUI(ObsdebUI parentUI)
  {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public WeeklyGearUseUI()
  {
    $initialize();
  }

  public WeeklyGearUseUI(JAXXContext parentContext)
  {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public WeeklyGearUseUI(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    $initialize();
  }

  public WeeklyGearUseUI(JAXXContext parentContext, boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public WeeklyGearUseUI(LayoutManager layout)
  {
    super(layout);
    $initialize();
  }

  public WeeklyGearUseUI(JAXXContext parentContext, LayoutManager layout)
  {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public WeeklyGearUseUI(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  public WeeklyGearUseUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the descriptor string again on each call; nothing is cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor()
  {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * The listener is attached only once all components exist and the id is registered;
   * processDataBinding then runs in every case, so the target takes its current value at once, and
   * an unknown id leaves both steps without effect.
   */
  public void applyDataBinding(String $binding)
  {
    if (allComponentsCreated && $bindings.containsKey($binding))
    {
      getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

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
   * Unless forced, an id already in $activeBindings returns at once, which stops a change fired
   * while updating the target from running the same binding again. The finally removes the id even
   * when the binding throws, so one failure does not block later updates; a forced nested call
   * adds a second copy and each level removes one.
   */
  public void processDataBinding(String $binding, boolean $force)
  {
    if (!$force && $activeBindings.contains($binding))
    {
      return;
    }
    $activeBindings.add($binding);
    try
    {
      if (allComponentsCreated && $bindings.containsKey($binding))
      {
        getDataBinding($binding).processDataBinding();
      }
    }
    finally
    {
      $activeBindings.remove($binding);
    }
  }

  /**
   * Unforced form: a nested call for an id already being processed is skipped.
   */
  public void processDataBinding(String $binding)
  {
    processDataBinding($binding, false);
  }

  /**
   * Registering an id that is already present replaces the earlier binding.
   */
  public void registerDataBinding(JAXXBinding binding)
  {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listener but leaves it in $bindings, so applyDataBinding can attach it
   * again later.
   */
  public void removeDataBinding(String $binding)
  {
    if (allComponentsCreated && $bindings.containsKey($binding))
    {
      getDataBinding($binding).removeDataBinding();
    }
  }

  /**
   * Looks up the value of this type stored without a name.
   */
  public <T> T getContextValue(Class<T> clazz)
  {
    return delegateContext.getContextValue(clazz, null);
  }

  @Override
  public <T> T getContextValue(Class<T> clazz, String name)
  {
    return delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext()
  {
    return delegateContext;
  }

  public <O extends Container> O getParentContainer(Class<O> clazz)
  {
    return SwingUtil.getParentContainer(this, clazz);
  }

  public <O extends Container> O getParentContainer(Object source, Class<O> clazz)
  {
    return SwingUtil.getParentContainer(source, clazz);
  }

  public <T> void removeContextValue(Class<T> clazz)
  {
    delegateContext.removeContextValue(clazz, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> clazz, String name)
  {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o)
  {
    delegateContext.setContextValue(o, null);
  }

  @Override
   public <T> void setContextValue(T o, String name)
  {
    delegateContext.setContextValue(o, name);
  }

  /**
   * Each of the three action methods logs the event at debug level and hands off to the matching
   * handler method; the listeners built in the create methods refer to them by name, so renaming
   * one would leave its button without an action.
   */
  public void doActionPerformed__on__addActivityButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onAddActivityButtonClicked();
  }

  public void doActionPerformed__on__addGearUseButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onAddGearUseButtonClicked();
  }

  public void doActionPerformed__on__deleteGearUseButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onDeleteGearUseButtonClicked();
  }

  public JButton getAddActivityButton()
  {
    return addActivityButton;
  }

  public JButton getAddGearUseButton()
  {
    return addGearUseButton;
  }

  @Override
  public ObsdebHelpBroker getBroker()
  {
    return broker;
  }

  public JPanel getButtonPanel()
  {
    return buttonPanel;
  }

  public JButton getDeleteGearUseButton()
  {
    return deleteGearUseButton;
  }

  @Override
  public WeeklyGearUseUIHandler getHandler()
  {
    return handler;
  }

  @Override
  public WeeklyGearUseUIModel getModel()
  {
    return model;
  }

  public JXTable getWeeklyGearUseTable()
  {
    return weeklyGearUseTable;
  }

  public JScrollPane getWeeklyGearUseTableScrollPane()
  {
    return weeklyGearUseTableScrollPane;
  }

  /**
   * Only the field changes and a property change fires; the button panel keeps whichever component
   * addChildrenToButtonPanel added.
   */
  public void set$Component0(Component $Component0)
  {
    Component oldValue = get$Component0();
    this.$Component0 = $Component0;
    this.firePropertyChange(PROPERTY$COMPONENT0, oldValue, $Component0);
  }

  /**
   * Help wiring goes entirely through broker.installUI with the given id.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId)
  {
    broker.installUI(component, helpId);
  }

  /**
   * Relies on createBroker having run, because getBroker returns the field as set there.
   */
  public void showHelp(String helpId)
  {
    getBroker().showHelp(this, helpId);
  }

  protected Component get$Component0()
  {
    return $Component0;
  }

  /**
   * The order of the add calls is the top-to-bottom order in the page-axis layout: add gear use,
   * delete, glue, then add activity.
   */
  protected void addChildrenToButtonPanel()
  {
    if (!allComponentsCreated)
    {
      return;
    }
    buttonPanel.add(addGearUseButton);
    buttonPanel.add(deleteGearUseButton);
    buttonPanel.add($Component0);
    buttonPanel.add(addActivityButton);
  }

  /**
   * The table is placed in the viewport so the scroll pane scrolls it; with AUTO_RESIZE_OFF set
   * later, columns wider than the view scroll sideways instead of shrinking.
   */
  protected void addChildrenToWeeklyGearUseTableScrollPane()
  {
    if (!allComponentsCreated)
    {
      return;
    }
    weeklyGearUseTableScrollPane.getViewport().add(weeklyGearUseTable);
  }

  /**
   * Uses BorderLayout constraints, so it depends on $initialize having set that layout first; the
   * buttons take the west edge and the table the centre.
   */
  protected void addChildrenToWeeklyGearUseUI()
  {
    if (!allComponentsCreated)
    {
      return;
    }
    add(buttonPanel, BorderLayout.WEST);
    add(weeklyGearUseTableScrollPane, BorderLayout.CENTER);
  }

  /**
   * The client help property matches the id this button is registered under in $completeSetup.
   */
  protected void createAddActivityButton()
  {
    $objectMap.put("addActivityButton", addActivityButton = new JButton());
    addActivityButton.setName("addActivityButton");
    addActivityButton.setToolTipText(I18n.t("obsdeb.action.add.weeklyActivity.tip"));
    addActivityButton.addActionListener((ActionListener) JAXXUtil.getEventListener(
        ActionListener.class, "actionPerformed", this,
        "doActionPerformed__on__addActivityButton"));
    addActivityButton.putClientProperty("help", "obsdeb.weeklyActivity.add.help");
  }

  protected void createAddGearUseButton()
  {
    $objectMap.put("addGearUseButton", addGearUseButton = new JButton());
    addGearUseButton.setName("addGearUseButton");
    addGearUseButton.setToolTipText(I18n.t("obsdeb.action.add.weeklyGearUse.tip"));
    addGearUseButton.addActionListener((ActionListener) JAXXUtil.getEventListener(
        ActionListener.class, "actionPerformed", this,
        "doActionPerformed__on__addGearUseButton"));
    addGearUseButton.putClientProperty("help", "obsdeb.weeklyGearUse.add.help");
  }

  /**
   * The broker is built with the panel's own help id, and the same id is registered for the panel
   * in $completeSetup.
   */
  protected void createBroker()
  {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.weeklyGearUse.help"));
  }

  /**
   * PAGE_AXIS stacks the buttons vertically in the order addChildrenToButtonPanel adds them.
   */
  protected void createButtonPanel()
  {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createDeleteGearUseButton()
  {
    $objectMap.put("deleteGearUseButton", deleteGearUseButton = new JButton());
    deleteGearUseButton.setName("deleteGearUseButton");
    deleteGearUseButton.setToolTipText(I18n.t("obsdeb.action.delete.weeklyGearUse.tip"));
    deleteGearUseButton.addActionListener((ActionListener) JAXXUtil.getEventListener(
        ActionListener.class, "actionPerformed", this,
        "doActionPerformed__on__deleteGearUseButton"));
    deleteGearUseButton.putClientProperty("help", "obsdeb.weeklyGearUse.delete.help");
  }

  /**
   * Stores whatever the context returns, null included, under the "model" id.
   */
  protected void createModel()
  {
    $objectMap.put("model", model = getContextValue(WeeklyGearUseUIModel.class));
  }

  protected void createWeeklyGearUseTable()
  {
    $objectMap.put("weeklyGearUseTable", weeklyGearUseTable = new JXTable());
    weeklyGearUseTable.setName("weeklyGearUseTable");
    // Automatic sorting is switched off, and $completeSetup also clears any sorter, so rows show
    // in model order.
    weeklyGearUseTable.setAutoCreateRowSorter(false);
  }

  protected void createWeeklyGearUseTableScrollPane()
  {
    $objectMap.put("weeklyGearUseTableScrollPane", weeklyGearUseTableScrollPane = new JScrollPane());
    weeklyGearUseTableScrollPane.setName("weeklyGearUseTableScrollPane");
  }

  private void $completeSetup()
  {
    // The flag must be set first, because the addChildren methods and binding calls that follow
    // all return early while it is false.
    allComponentsCreated = true;
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    addChildrenToWeeklyGearUseUI();
    addChildrenToButtonPanel();
    addChildrenToWeeklyGearUseTableScrollPane();
    // Applies every registered binding id; for the delete button this attaches the "selectedRows"
    // listener and sets its first enabled state.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    addGearUseButton.setIcon(SwingUtil.createActionIcon("add"));
    // The two add buttons are enabled outright, while the delete button's state is left to the
    // binding.
    addGearUseButton.setEnabled(true);
    deleteGearUseButton.setIcon(SwingUtil.createActionIcon("delete"));
    addActivityButton.setIcon(SwingUtil.createActionIcon("copy"));
    addActivityButton.setEnabled(true);
    weeklyGearUseTable.setRowSorter(null);
    weeklyGearUseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // All help ids are registered before prepareUI, so the broker prepares the panel with each of
    // them installed.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker,weeklyGearUseUI, "obsdeb.weeklyGearUse.help");
    registerHelpId(_broker,addGearUseButton, "obsdeb.weeklyGearUse.add.help");
    registerHelpId(_broker,deleteGearUseButton, "obsdeb.weeklyGearUse.delete.help");
    registerHelpId(_broker,addActivityButton, "obsdeb.weeklyActivity.add.help");
    _broker.prepareUI(this);
  }

  private void $initialize()
  {
    if (allComponentsCreated)
    {
      return;
    }
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    // beforeInit sees the panel before the model or any component exists; afterInit below runs
    // only after layout, bindings and help are in place.
    handler.beforeInit(this);
    $objectMap.put("weeklyGearUseUI", weeklyGearUseUI);
    // The model and broker are created before the components, and every component must exist
    // before $completeSetup adds them and sets their icons.
    createModel();
    createBroker();
    createButtonPanel();
    createAddGearUseButton();
    createDeleteGearUseButton();
    $objectMap.put("$Component0", $Component0 = Box.createVerticalGlue());
    $Component0.setName("$Component0");
    createAddActivityButton();
    createWeeklyGearUseTableScrollPane();
    // The scroll pane is created before the table, but the table is only put into its viewport in
    // addChildrenToWeeklyGearUseTableScrollPane.
    createWeeklyGearUseTable();
    setName("weeklyGearUseUI");
    setLayout(new BorderLayout());
    weeklyGearUseUI.putClientProperty("help", "obsdeb.weeklyGearUse.help");
    // Bindings are registered before $completeSetup, which is where they are applied.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    registerDataBinding(new DefaultJAXXBinding(this, "deleteGearUseButton.enabled", true) {
      // Listens only to "selectedRows"; without a model nothing is attached.
      public void applyDataBinding() {
        if (WeeklyGearUseUI.this.model != null)
          WeeklyGearUseUI.this.model.addPropertyChangeListener("selectedRows", this);
      }

      // With a model whose selected rows are null, or with no model, the button keeps its current
      // state. Example: two selected rows give isEmpty false, so the button is enabled; an empty
      // selection disables it.
      public void processDataBinding() {
        if (WeeklyGearUseUI.this.model != null && WeeklyGearUseUI.this.model.getSelectedRows() != null)
          WeeklyGearUseUI.this.deleteGearUseButton.setEnabled(!WeeklyGearUseUI.this.model.getSelectedRows().isEmpty());
      }

      // Mirrors applyDataBinding: removes the same "selectedRows" listener, and does nothing
      // without a model.
      public void removeDataBinding() {
        if (WeeklyGearUseUI.this.model != null)
          WeeklyGearUseUI.this.model.removePropertyChangeListener("selectedRows", this);
      }
    });
  }
}
