/*
 * Builds the Swing panel for a synchronization import. It is a stack of five cards (report, date
 * choice, start confirmation, apply confirmation and progress) held by one card layout.
 * `$initialize` creates each component in a fixed order, recording each in `objectMap` under its
 * id. It then registers two bindings that copy the model's start and end dates into the date
 * pickers. Finally `$completeSetup` assembles the component tree and activates those bindings.
 * Button clicks either reach handler methods through listeners resolved by method name, or carry
 * an action class in a client property. The `allComponentsCreated` flag decides whether binding
 * and child-adding calls take effect.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.SynchronizationImportApplyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in.CheckSynchronizationImportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in.StartSynchronizationImportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.nuiton.i18n.I18n;

/**
 * Panel that is also a JAXX object, a help-aware UI and an `ObsdebUI`. Its model comes from the
 * delegate context, and behaviour is delegated to a `SynchronizationUIHandler` that is called
 * before and after component creation.
 */
public class SynchronizationUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SynchronizationUIContext, SynchronizationUIHandler>, JAXXObject {

  /**
   * Binding id used as a key in `bindings`; its binding pushes the model's end date into
   * `dataEndDateEditor`.
   */
  public static final String BINDING_DATA_END_DATE_EDITOR_DATE = "dataEndDateEditor.date";

  /**
   * Binding id for the start date editor. In the sorted `bindings` map it comes after the end-date
   * id, because "dataE" sorts before "dataS".
   */
  public static final String BINDING_DATA_START_DATE_EDITOR_DATE = "dataStartDateEditor.date";

  /**
   * Compressed descriptor text, turned back into a descriptor only by `$getJAXXObjectDescriptor`.
   */
  private static final String jaxxObjectDescriptor = "H4sIAAAAAAAAAN1XzW8bRRSfOLHTfLQlSZumbUrSNkA5ZN18IJBaShM3IYncpqqDKARUxrsTe5LxzjI7bh0iEH8CfwLcuSBx44Q4cObABfEvIMShHBFvZte73vVubOEWIXIYZefNe+/3PmZ+z1//hrKuQJf3caNhiLotaY0YWysPH26X94kp7xDXFNSRXCDvry+DMrtoxAr2XYmu7haVet5Xzxd4zeE2sVu0bxTRsCsPGXGrhEiJLkU1TNfNlwLxjYZTF02rAagkq1/+8XvmC+vzrzIINRxANwuhzHbSCiMZKKIMtSQaB0+PcZ5huwIwBLUrgPek2isw7Lr3cI18jD5Dg0WUc7AAYxJd6T5kbUPrNxyJTsxt3cc2YdclKu4Jg+4JUiPCwIyRiuAGL7sWKRt1arhPAIdhcluCWcM9tM2q4Db9BEvKbaMU/X5n03G0j5xE2Rq3CJOo9CzNF9TBhgy95MqCHxAh0VIXbrb19wZhzqrWCs1ciHnWuSniQ16HJEe70jNVwMLy5ItrrXjOJBmC0qoqNnxdL/NKYSjQa9ZjQX2fU8vZQDY4t4PLjECpphKQaJk6ORUojAjicCGLuKx8X+SiYuzDVTmQ3PGUGsbWQy1VChcCvTFPr8C4S1Yhckg2mogg93ajWk3oi+nQdVTTarkaiIbmfAzX1caMWl4KhKdNRrC4gyUJPV6JHpmwsMQliYVUx9YsCs0u0WxysOrIfWpCzaNGxpSRNdsKTSjBfOzQY8yoVahyaqbDaWZhKT0Li0EWFtuzsBBkYTl0bGLbJEwHGXMcHhpxjxU3cS2n41oKcN1sx7UY4LoVx7XiOOww5jg8NIKPFTdxvZaOaznAtR42BkQr626JWsRv7+jVCrp6I5IgUAkkMzGxI3hFENddhTSqG9Z6UUNRVAmeVO7EYgOpQBcjNxQIxQgJJXzx+3ZRVtRhGxzutnPQAxB57DMVYx9lUEv/mpz4+btfv11vUs458H028WgLYwIVQLAOPJdUuT7t8U1dUpa/i50bu2jIJQzoVtPpdAKwki8GcOBvTKkbSt3YwG4VTGQHf/n+h8mPfupHmXU0zDi21rE6v4mGZBUSWeXMajhv3daIRp+cgPUFhQ3agVGbvCswUFPuSIo6+bQB4U8nhB9gKA/9+HSi9M3tZgr6ANL51ONhGrLvoxy1lT/Nuz6lJvLsiOOSusVD6kwiUwSYB/3b4hPBe3r9MCnQU4+8HG/b69ysuy3hKhWs41D/mcrsaOvL1dl2jvmMNX2UzmcJnlJoy+ngsV+iAcXG8Bb7TGvyWg1o21QEApcEag+2NhW7o1G9OW9RzHgFPunCG/Zdm8BxagLgBANGzRcnAW6nqk5oMwHaV3xn8WkDuIAY0KVEGsx7WyIRZLUoCUycrTpBgVINKGdAV0d6SjIqRLFYSGcrrlqvvZpYrCTm697li1GXPvkd67CdJTu5ywbJnoxWVlOpxhHJ7XjdUbvzguwRNdlCl7T1yEyypaBN4CmXnLMd6uxoz/njymxqNg+NSBiW0aVHirOoqc/d4/Yq4+YBEMGKRirR3lEPsyy1jUKVmAexmXazpvrY8wB9D89KcgnaZpBOJRgISnAmdrk0eccKkGvuxpJ+KUk3NeWXU1Luq0GSE2NrG3OedXudCPd7bKqXUyLUioYexf6dXtLZ+me91Dox/u+6qGUofY5dNN5a3WZJH3RTUs9g/JetXzmFPVK+59yvekRPS2jrAN8FvZyktkUkETVq6xQNHu1h5iYNNtGZu/sq/Zc6sPMF/6CXC16CnxexFul4rVt+k3RRrmBWPHVTsftsGcoHiG61We5T63BHi2r7qVr+TLZwvmcLc93MOF6njN/0BvxZLKWg5bokKXFd6xnVUjcW+vrVMpBs4fWeMbzZM4aVnjG8DRb+BpD4vunGFQAA";

  /**
   * Looked up from the delegate context in `createModel`, so it is null when no
   * `SynchronizationUIContext` was set. Every binding method below checks for null before touching
   * it.
   */
  protected SynchronizationUIContext model;

  /**
   * Help broker built in `createBroker` with a fixed help id. `showHelp` depends on it being
   * non-null.
   */
  protected ObsdebHelpBroker broker;

  protected JPanel synchronizationPanel;

  /**
   * Card layout of `synchronizationPanel`. It must exist before `createSynchronizationPanel` runs,
   * because that method installs this field as the panel's layout.
   */
  protected CardLayout2Ext synchronizationPanelLayout;

  protected JButton applyButton;

  protected JButton cancelApplyButton;

  protected JButton cancelStartButton;

  protected JButton clearDateButton;

  protected JXDatePicker dataEndDateEditor;

  protected JXDatePicker dataStartDateEditor;

  protected JProgressBar progressBar;

  protected JButton reportCloseButton;

  protected JXLabel reportLabel;

  protected JButton startButton;

  protected JXLabel statusLabel;

  protected JLabel statusSideLabel;

  protected JButton stopButton;

  protected JButton validChoiceButton;

  /**
   * Created at field initialization, so it already exists when `$initialize` calls `beforeInit`
   * from any constructor.
   */
  protected final SynchronizationUIHandler handler = new SynchronizationUIHandler();

  /**
   * Alias of this panel, registered in `objectMap` under "$JPanel0".
   */
  private SynchronizationUI rootPanel = this;

  /**
   * The five card panels below each hold one `Table`, which holds that card's labels and buttons.
   */
  private JPanel reportPanel;

  private JPanel dateChoicePanel;

  private JPanel validStartPanel;

  private JPanel validApplyPanel;

  private JPanel progressPanel;

  private JXLabel dateChoiceLabel;

  private JXLabel validStartLabel;

  private JXLabel validApplyLabel;

  private Table reportTable;

  private Table dateChoiceTable;

  private Table validStartTable;

  private Table validApplyTable;

  private Table progressTable;

  /**
   * Binding ids currently being processed. `processDataBinding` uses this list to stop a binding
   * from running again while it is already running.
   */
  protected List<Object> activeBindings = new ArrayList<Object>();

  protected Map<String, Object> bindingSources = new HashMap<String, Object>();

  /**
   * Sorted by binding id. `getDataBindings` and the keySet passed in `$completeSetup` therefore
   * visit bindings in alphabetical id order.
   */
  protected final Map<String, JAXXBinding> bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Maps each component id, such as "applyButton" or "$Table2", to the component. It is filled
   * during `$initialize` and read by `getObjectById`.
   */
  protected Map<String, Object> objectMap = new HashMap<String, Object>();

  protected Map<?, ?> previousValues = new HashMap<Object, Object>();

  /**
   * Stays false until `$completeSetup` starts. While false, binding apply, process and remove do
   * nothing, and `addChildrenToSynchronizationPanel` returns early. It also makes a second
   * `$initialize` call return at once.
   */
  private boolean allComponentsCreated = false;

  /** JAXX Context delegated */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  /**
   * Links this panel to a parent UI before building components, so the model lookup in
   * `createModel` can see what that link provides.
   */
  public SynchronizationUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public SynchronizationUI() {
    super();

    $initialize();
  }

  /**
   * Copies the parent context into this panel first, so `createModel` can find a
   * `SynchronizationUIContext` there.
   */
  public SynchronizationUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);

    $initialize();
  }

  public SynchronizationUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);

    $initialize();
  }

  public SynchronizationUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);

    $initialize();
  }

  public SynchronizationUI(LayoutManager layout) {
    super(layout);

    $initialize();
  }

  public SynchronizationUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);

    $initialize();
  }

  public SynchronizationUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);

    $initialize();
  }

  public SynchronizationUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);

    $initialize();
  }

  /**
   * Applies a binding in two steps. First, if components exist and the id is registered, it
   * attaches the binding's listener to the model. Then it always calls `processDataBinding`, which
   * copies the current model value into the editor under the same guard. An unknown id therefore
   * does nothing.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    processDataBinding(binding);
  }

  /**
   * Overrides `Component`'s protected three-argument `Object` version only to make it public; the
   * body just delegates.
   */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String, Object> get$objectMap() {
    return objectMap;
  }

  public JAXXBinding getDataBinding(String id) {
    return bindings.get(id);
  }

  /**
   * Copies the values into an array sized to the map. For the two default bindings, the end-date
   * binding comes first.
   */
  public JAXXBinding[] getDataBindings() {
    return bindings.values().toArray(new JAXXBinding[bindings.size()]);
  }

  public Object getObjectById(String id) {
    return objectMap.get(id);
  }

  /**
   * Runs a binding once, skipping it when it is already active unless `init` is true. The finally
   * block takes the id out of `activeBindings` even if processing throws, so a failure never
   * leaves a binding blocked. With `init` true during a nested call, the id is added twice and
   * each exit removes one copy.
   */
  public void processDataBinding(String binding, boolean init) {
    if (!init && activeBindings.contains(binding)) {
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
   * Keyed by the binding's own id, so registering a second binding with the same id replaces the
   * first.
   */
  public void registerDataBinding(JAXXBinding binding) {
    bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches the binding from its source; the binding stays in `bindings` and can be applied
   * again later.
   */
  public void removeDataBinding(String binding) {
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).removeDataBinding();
    }
  }

  /**
   * Lookups, stores and removals with no name all pass a null name to the delegate context.
   */
  public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
  }

  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  /**
   * Walks up the Swing hierarchy from this panel, or from the given object, to the first container
   * of the requested class.
   */
  public <O extends Container> O getParentContainer(Class<O> klazz) {
    return SwingUtil.getParentContainer(this, klazz);
  }

  public <O extends Container> O getParentContainer(Object o, Class<O> klazz) {
    return SwingUtil.getParentContainer(o, klazz);
  }

  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
  }

  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }

  /**
   * The cancel buttons on both confirmation cards and the report close button all call the same
   * handler method, `cancelSynchronization`.
   */
  public void doActionPerformed__on__cancelApplyButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.cancelSynchronization();
  }

  public void doActionPerformed__on__cancelStartButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.cancelSynchronization();
  }

  public void doActionPerformed__on__clearDateButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.clearDataDates();
  }

  /**
   * Sends the picker's event to the handler together with the model property name. That name is
   * the same one the end-date binding listens to, so a model update made here flows back into the
   * editor through the binding.
   */
  public void doActionPerformed__on__dataEndDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setDate(event, "dataEndDateAsDate");
  }

  /**
   * Same as the end-date handler, using the "dataStartDateAsDate" property that the start-date
   * binding observes.
   */
  public void doActionPerformed__on__dataStartDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setDate(event, "dataStartDateAsDate");
  }

  public void doActionPerformed__on__reportCloseButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.cancelSynchronization();
  }

  public JButton getApplyButton() {
    return applyButton;
  }

  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JButton getCancelApplyButton() {
    return cancelApplyButton;
  }

  public JButton getCancelStartButton() {
    return cancelStartButton;
  }

  public JButton getClearDateButton() {
    return clearDateButton;
  }

  public JXDatePicker getDataEndDateEditor() {
    return dataEndDateEditor;
  }

  public JXDatePicker getDataStartDateEditor() {
    return dataStartDateEditor;
  }

  @Override
  public SynchronizationUIHandler getHandler() {
    return handler;
  }

  @Override
  public SynchronizationUIContext getModel() {
    return model;
  }

  public JProgressBar getProgressBar() {
    return progressBar;
  }

  public JButton getReportCloseButton() {
    return reportCloseButton;
  }

  public JXLabel getReportLabel() {
    return reportLabel;
  }

  public JButton getStartButton() {
    return startButton;
  }

  public JXLabel getStatusLabel() {
    return statusLabel;
  }

  public JLabel getStatusSideLabel() {
    return statusSideLabel;
  }

  public JButton getStopButton() {
    return stopButton;
  }

  public JPanel getSynchronizationPanel() {
    return synchronizationPanel;
  }

  public CardLayout2Ext getSynchronizationPanelLayout() {
    return synchronizationPanelLayout;
  }

  public JButton getValidChoiceButton() {
    return validChoiceButton;
  }

  /**
   * Installs the help id on a component through the broker passed in, not through the `broker`
   * field.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    broker.installUI(c, helpId);
  }

  /**
   * Asks the broker to show the given help topic for this panel. It needs `createBroker` to have
   * run, so it works only after construction.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  protected JPanel getReportPanel() {
    return reportPanel;
  }

  protected JPanel getDateChoicePanel() {
    return dateChoicePanel;
  }

  protected JPanel getValidStartPanel() {
    return validStartPanel;
  }

  protected JPanel getValidApplyPanel() {
    return validApplyPanel;
  }

  protected JPanel getProgressPanel() {
    return progressPanel;
  }

  protected JXLabel getDateChoiceLabel() {
    return dateChoiceLabel;
  }

  protected JXLabel getValidStartLabel() {
    return validStartLabel;
  }

  protected JXLabel getValidApplyLabel() {
    return validApplyLabel;
  }

  protected Table getReportTable() {
    return reportTable;
  }

  protected Table getDateChoiceTable() {
    return dateChoiceTable;
  }

  protected Table getValidStartTable() {
    return validStartTable;
  }

  protected Table getValidApplyTable() {
    return validApplyTable;
  }

  protected Table getProgressTable() {
    return progressTable;
  }

  /**
   * Adds the five cards under the names "reportCard", "dateChoiceCard", "validStartCard",
   * "validApplyCard" and "progressCard". These are the names the card layout switches between. The
   * guard makes this a no-op until `$completeSetup` has set the flag.
   */
  protected void addChildrenToSynchronizationPanel() {
    if (!allComponentsCreated) {
      return;
    }
    synchronizationPanel.add(reportPanel, "reportCard");
    synchronizationPanel.add(dateChoicePanel, "dateChoiceCard");
    synchronizationPanel.add(validStartPanel, "validStartCard");
    synchronizationPanel.add(validApplyPanel, "validApplyCard");
    synchronizationPanel.add(progressPanel, "progressCard");
  }

  /**
   * Gets no action listener here. The click is tied only to the action class stored under
   * "applicationAction", whereas the start, choice and stop buttons use
   * "applicationNonBlockingAction".
   */
  protected void createApplyButton() {
    applyButton = new JButton();
    objectMap.put("applyButton", applyButton);

    applyButton.setName("applyButton");
    applyButton.setText(I18n.t("obsdeb.common.validate", new Object[] {}));
    applyButton.setToolTipText(I18n.t("obsdeb.synchronization.valid.apply.tip", new Object[] {}));
    applyButton.putClientProperty("applicationAction", SynchronizationImportApplyAction.class);
  }

  /**
   * Creates the help broker with the help id "obsdeb.synchronization.help" and records it as
   * "broker".
   */
  protected void createBroker() {
    broker = new ObsdebHelpBroker("obsdeb.synchronization.help");
    objectMap.put("broker", broker);

  }

  protected void createCancelApplyButton() {
    cancelApplyButton = new JButton();
    objectMap.put("cancelApplyButton", cancelApplyButton);

    cancelApplyButton.setName("cancelApplyButton");
    cancelApplyButton.setText(I18n.t("obsdeb.common.cancel", new Object[] {}));
    cancelApplyButton.setToolTipText(I18n.t("obsdeb.synchronization.cancel.tip", new Object[] {}));
    // The listener calls the handler method named in the string through reflection. Renaming
    // `doActionPerformed__on__cancelApplyButton` therefore requires changing this string as well.
    cancelApplyButton.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelApplyButton"));
  }

  protected void createCancelStartButton() {
    cancelStartButton = new JButton();
    objectMap.put("cancelStartButton", cancelStartButton);

    cancelStartButton.setName("cancelStartButton");
    cancelStartButton.setText(I18n.t("obsdeb.common.cancel", new Object[] {}));
    cancelStartButton.setToolTipText(I18n.t("obsdeb.synchronization.cancel.tip", new Object[] {}));
    cancelStartButton.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelStartButton"));
  }

  /**
   * The reset button is wired by method name to `doActionPerformed__on__clearDateButton`, which
   * asks the handler to clear both data dates.
   */
  protected void createClearDateButton() {
    clearDateButton = new JButton();
    objectMap.put("clearDateButton", clearDateButton);

    clearDateButton.setName("clearDateButton");
    clearDateButton.setText(I18n.t("obsdeb.synchronization.date.reset.label", new Object[] {}));
    clearDateButton.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__clearDateButton"));
  }

  /**
   * Each date picker fires an action event that reaches
   * `doActionPerformed__on__dataEndDateEditor`, and sets "selectOnFocus" as a client property for
   * other code to read.
   */
  protected void createDataEndDateEditor() {
    dataEndDateEditor = new JXDatePicker();
    objectMap.put("dataEndDateEditor", dataEndDateEditor);

    dataEndDateEditor.setName("dataEndDateEditor");
    dataEndDateEditor.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__dataEndDateEditor"));
    dataEndDateEditor.putClientProperty("selectOnFocus", true);
  }

  protected void createDataStartDateEditor() {
    dataStartDateEditor = new JXDatePicker();
    objectMap.put("dataStartDateEditor", dataStartDateEditor);

    dataStartDateEditor.setName("dataStartDateEditor");
    dataStartDateEditor.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__dataStartDateEditor"));
    dataStartDateEditor.putClientProperty("selectOnFocus", true);
  }

  /**
   * Must run before the bindings are registered and applied, since they read `model`. If the
   * context holds no `SynchronizationUIContext`, `model` stays null and the bindings do nothing.
   */
  protected void createModel() {
    model = getContextValue(SynchronizationUIContext.class);
    objectMap.put("model", model);

  }

  protected void createProgressBar() {
    progressBar = new JProgressBar();
    objectMap.put("progressBar", progressBar);

    progressBar.setName("progressBar");
  }

  protected void createReportCloseButton() {
    reportCloseButton = new JButton();
    objectMap.put("reportCloseButton", reportCloseButton);

    reportCloseButton.setName("reportCloseButton");
    reportCloseButton.setText(I18n.t("obsdeb.common.close", new Object[] {}));
    reportCloseButton.addActionListener(
        (java.awt.event.ActionListener) JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__reportCloseButton"));
  }

  protected void createReportLabel() {
    reportLabel = new JXLabel();
    objectMap.put("reportLabel", reportLabel);

    reportLabel.setName("reportLabel");
  }

  /**
   * Confirms the start of the import. The `StartSynchronizationImportAction` class is stored under
   * "applicationNonBlockingAction" instead of adding a listener.
   */
  protected void createStartButton() {
    startButton = new JButton();
    objectMap.put("startButton", startButton);

    startButton.setName("startButton");
    startButton.setText(I18n.t("obsdeb.common.validate", new Object[] {}));
    startButton.setToolTipText(I18n.t("obsdeb.synchronization.valid.start.tip", new Object[] {}));
    startButton.putClientProperty("applicationNonBlockingAction", StartSynchronizationImportAction.class);
  }

  protected void createStatusLabel() {
    statusLabel = new JXLabel();
    objectMap.put("statusLabel", statusLabel);

    statusLabel.setName("statusLabel");
  }

  protected void createStatusSideLabel() {
    statusSideLabel = new JLabel();
    objectMap.put("statusSideLabel", statusSideLabel);

    statusSideLabel.setName("statusSideLabel");
  }

  /**
   * Stops a running synchronization via the action class in its client property. It sits on the
   * progress card.
   */
  protected void createStopButton() {
    stopButton = new JButton();
    objectMap.put("stopButton", stopButton);

    stopButton.setName("stopButton");
    stopButton.setText(I18n.t("obsdeb.common.cancel", new Object[] {}));
    stopButton.setToolTipText(I18n.t("obsdeb.synchronization.cancel.tip", new Object[] {}));
    stopButton.putClientProperty("applicationNonBlockingAction", StopSynchronizationAction.class);
  }

  /**
   * `setLayout` receives whatever `synchronizationPanelLayout` holds at this moment, so
   * `createSynchronizationPanelLayout` has to be called first.
   */
  protected void createSynchronizationPanel() {
    synchronizationPanel = new JPanel();
    objectMap.put("synchronizationPanel", synchronizationPanel);

    synchronizationPanel.setName("synchronizationPanel");
    synchronizationPanel.setLayout(synchronizationPanelLayout);
  }

  protected void createSynchronizationPanelLayout() {
    // The layout is given this panel and the name "synchronizationPanel".
    synchronizationPanelLayout = new CardLayout2Ext(this, "synchronizationPanel");
    objectMap.put("synchronizationPanelLayout", synchronizationPanelLayout);

  }

  /**
   * Confirms the date choice by attaching `CheckSynchronizationImportAction` as a non-blocking
   * action.
   */
  protected void createValidChoiceButton() {
    validChoiceButton = new JButton();
    objectMap.put("validChoiceButton", validChoiceButton);

    validChoiceButton.setName("validChoiceButton");
    validChoiceButton.setText(I18n.t("obsdeb.common.validate", new Object[] {}));
    validChoiceButton.setToolTipText(I18n.t("obsdeb.synchronization.date.choice.validate.tip", new Object[] {}));
    validChoiceButton.putClientProperty("applicationNonBlockingAction", CheckSynchronizationImportAction.class);
  }

  /**
   * Sets the flag first. Without it, `addChildrenToSynchronizationPanel` and the binding calls
   * below would return without effect.
   */
  private void $completeSetup() {
    allComponentsCreated = true;

    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // With the root `BorderLayout` and no constraint, the card stack fills the center.
    this.add(synchronizationPanel);
    addChildrenToSynchronizationPanel();
    // Each card's table fills its card's center. Inside the table, the label sits in row 0 and the
    // close button in row 1, both in column 0 with horizontal weight 1.0, so both stretch to the
    // full width.
    reportPanel.add(reportTable, BorderLayout.CENTER);
    reportTable.add(reportLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    reportTable.add(reportCloseButton, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    dateChoicePanel.add(dateChoiceTable, BorderLayout.CENTER);
    // The date card uses three columns. The label spans all three in row 0. Row 1 holds the reset
    // button, then the start and end pickers, each picker with weight 0.5 so they split any spare
    // width equally. The validate button spans all three columns in row 2.
    dateChoiceTable.add(dateChoiceLabel, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    dateChoiceTable.add(clearDateButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    dateChoiceTable.add(dataStartDateEditor, new GridBagConstraints(1, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    dateChoiceTable.add(dataEndDateEditor, new GridBagConstraints(2, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    dateChoiceTable.add(validChoiceButton, new GridBagConstraints(0, 2, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validStartPanel.add(validStartTable, BorderLayout.CENTER);
    // The label spans both columns. The cancel and start buttons share row 1 with weight 0.5 each,
    // so they take equal halves of the width.
    validStartTable.add(validStartLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validStartTable.add(cancelStartButton, new GridBagConstraints(0, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validStartTable.add(startButton, new GridBagConstraints(1, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validApplyPanel.add(validApplyTable, BorderLayout.CENTER);
    validApplyTable.add(validApplyLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validApplyTable.add(cancelApplyButton, new GridBagConstraints(0, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    validApplyTable.add(applyButton, new GridBagConstraints(1, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    progressPanel.add(progressTable, BorderLayout.CENTER);
    // On the progress card, the side label is anchored west in column 0 with no weight, and the
    // status label in column 1 takes all spare width. The progress bar and stop button each span
    // both columns in rows 1 and 2.
    progressTable.add(statusSideLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    progressTable.add(statusLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    progressTable.add(progressBar, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    progressTable.add(stopButton, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));

    // Activates every registered binding now that all components exist. Each one attaches its
    // listener to the model, then copies the model's current date into its picker, so the pickers
    // show the model's values as soon as the panel is built.
    JAXXUtil.applyDataBinding(this, bindings.keySet());
    reportLabel.setLineWrap(true);

    reportCloseButton.setIcon(SwingUtil.createActionIcon("close-dialog"));

    // The mnemonic is the first character of the translated mnemonic text, with 'Z' passed as the
    // second argument of `getFirstCharAt`.
    reportCloseButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.close.mnemonic", new Object[] {}), 'Z'));

    dateChoiceLabel.setLineWrap(true);

    clearDateButton.setIcon(SwingUtil.createActionIcon("reset"));
    validChoiceButton.setIcon(SwingUtil.createActionIcon("update-referential"));

    validChoiceButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.validate.mnemonic", new Object[] {}), 'Z'));

    validStartLabel.setLineWrap(true);

    cancelStartButton.setIcon(SwingUtil.createActionIcon("cancel"));

    cancelStartButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.cancel.mnemonic", new Object[] {}), 'Z'));

    startButton.setIcon(SwingUtil.createActionIcon("validate"));

    startButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.validate.mnemonic", new Object[] {}), 'Z'));

    validApplyLabel.setLineWrap(true);

    cancelApplyButton.setIcon(SwingUtil.createActionIcon("cancel"));

    cancelApplyButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.cancel.mnemonic", new Object[] {}), 'Z'));

    applyButton.setIcon(SwingUtil.createActionIcon("validate"));

    applyButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.validate.mnemonic", new Object[] {}), 'Z'));

    statusLabel.setLineWrap(true);

    // Sets determinate mode explicitly, so the bar shows actual progress values instead of an
    // animation.
    progressBar.setIndeterminate(false);

    stopButton.setIcon(SwingUtil.createActionIcon("cancel"));

    stopButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.common.cancel.mnemonic", new Object[] {}), 'Z'));

  }

  /**
   * Builds everything once. The flag check makes repeated calls return without recreating
   * components, because `$completeSetup` sets the flag at its start.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // The handler sees the panel before any child component exists, and again through `afterInit`
    // once layout and bindings are complete.
    handler.beforeInit(this);
    objectMap.put("$JPanel0", rootPanel);

    // Model, broker, layout and panel are created in this order because each later step reads a
    // field set by an earlier one.
    createModel();

    createBroker();

    createSynchronizationPanelLayout();

    createSynchronizationPanel();

    // The card panels are created in the same order in which `addChildrenToSynchronizationPanel`
    // later adds them.
    reportPanel = new JPanel();
    objectMap.put("$JPanel1", reportPanel);

    reportPanel.setName("$JPanel1");
    reportPanel.setLayout(new BorderLayout());
    reportTable = new Table();
    objectMap.put("$Table0", reportTable);

    reportTable.setName("$Table0");

    createReportLabel();

    createReportCloseButton();

    dateChoicePanel = new JPanel();
    objectMap.put("$JPanel2", dateChoicePanel);

    dateChoicePanel.setName("$JPanel2");
    dateChoicePanel.setLayout(new BorderLayout());
    dateChoiceTable = new Table();
    objectMap.put("$Table1", dateChoiceTable);

    dateChoiceTable.setName("$Table1");
    dateChoiceLabel = new JXLabel();
    objectMap.put("$JXLabel0", dateChoiceLabel);

    dateChoiceLabel.setName("$JXLabel0");
    dateChoiceLabel.setText(I18n.t("obsdeb.synchronization.date.choice.label", new Object[] {}));

    createClearDateButton();

    createDataStartDateEditor();

    createDataEndDateEditor();

    createValidChoiceButton();

    validStartPanel = new JPanel();
    objectMap.put("$JPanel3", validStartPanel);

    validStartPanel.setName("$JPanel3");
    validStartPanel.setLayout(new BorderLayout());
    validStartTable = new Table();
    objectMap.put("$Table2", validStartTable);

    validStartTable.setName("$Table2");
    validStartLabel = new JXLabel();
    objectMap.put("$JXLabel1", validStartLabel);

    validStartLabel.setName("$JXLabel1");
    validStartLabel.setText(I18n.t("obsdeb.synchronization.valid.start.label", new Object[] {}));

    createCancelStartButton();

    createStartButton();

    validApplyPanel = new JPanel();
    objectMap.put("$JPanel4", validApplyPanel);

    validApplyPanel.setName("$JPanel4");
    validApplyPanel.setLayout(new BorderLayout());
    validApplyTable = new Table();
    objectMap.put("$Table3", validApplyTable);

    validApplyTable.setName("$Table3");
    validApplyLabel = new JXLabel();
    objectMap.put("$JXLabel2", validApplyLabel);

    validApplyLabel.setName("$JXLabel2");
    validApplyLabel.setText(I18n.t("obsdeb.synchronization.valid.apply.label", new Object[] {}));

    createCancelApplyButton();

    createApplyButton();

    progressPanel = new JPanel();
    objectMap.put("$JPanel5", progressPanel);

    progressPanel.setName("$JPanel5");
    progressPanel.setLayout(new BorderLayout());
    progressTable = new Table();
    objectMap.put("$Table4", progressTable);

    progressTable.setName("$Table4");

    createStatusSideLabel();

    createStatusLabel();

    createProgressBar();

    createStopButton();

    // The root name and layout are set here, after all children exist but before `$completeSetup`
    // adds the card stack to the root.
    this.setName("$JPanel0");
    this.setLayout(new BorderLayout());

    // Bindings must be registered before `$completeSetup`, which applies every key present in
    // `bindings` at that moment.
    registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void registerDefaultBindings() {
    // Listens only to the model's "dataStartDateAsDate" property. Apply registers the listener,
    // process pushes the model date into the picker, and remove unregisters it. Every step is
    // skipped when `model` is null.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DATA_START_DATE_EDITOR_DATE, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("dataStartDateAsDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          dataStartDateEditor.setDate(model.getDataStartDateAsDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("dataStartDateAsDate", this);
        }
      }
    });

    // Mirror of the start-date binding for the "dataEndDateAsDate" property and
    // `dataEndDateEditor`.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DATA_END_DATE_EDITOR_DATE, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("dataEndDateAsDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          dataEndDateEditor.setDate(model.getDataEndDateAsDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("dataEndDateAsDate", this);
        }
      }
    });

  }

  /**
   * Decodes the compressed descriptor on every call; the result is not cached in any field.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor(jaxxObjectDescriptor);
  }
  /**
   * A single static logger for the class, used only at debug level for component events and setup
   * tracing.
   */
  private static final Log log = LogFactory.getLog(SynchronizationUI.class);

  private static final long serialVersionUID = 1L;
}
