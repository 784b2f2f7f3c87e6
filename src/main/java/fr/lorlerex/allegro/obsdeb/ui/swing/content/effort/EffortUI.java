/*
 * Builds the effort editing screen as a Swing panel: a table view and a form view stacked in the
 * centre, with a two-row button bar (reset, save and new, save and continue, save, cancel) at the
 * bottom. Each constructor ends in $initialize, which lets the handler run beforeInit, creates
 * every component and stores it in $objectMap by name, registers four bindings, then runs
 * $completeSetup and finally handler.afterInit. $completeSetup sets allComponentsCreated, lays the
 * components out, applies every binding, and installs icons, help ids and validators. Button
 * enabled states then follow the model's editable, valid, modify and continueAllowed properties
 * through property-change listeners.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.validator.NuitonValidatorScope;

import static org.nuiton.i18n.I18n.t;

public class EffortUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<EffortUIModel, EffortUIHandler>, JAXXObject, JAXXValidator
{

  /**
   * Binding ids used as keys in $bindings; each names the component property that its binding
   * sets.
   */
  public static final String BINDING_RESET_BUTTON_ENABLED = "resetButton.enabled";
  public static final String BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED = "saveAndContinueButton.enabled";
  public static final String BINDING_SAVE_AND_NEW_BUTTON_ENABLED = "saveAndNewButton.enabled";
  public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";

  /**
   * Compressed object descriptor, kept as an opaque constant and decoded only by
   * $getJAXXObjectDescriptor.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1Wz28bRRSeuLET5wcpCQkpScBxSuQIaQ2CAyJVWzskakraIhyqCh/KeHccbxnvLrPj2JYVxJ/An8CPKxckbpwQB84cuCD+BYR64Ip4M7Petdfj2EnIYZPMe+97731v5pv5/i+U9BnafIZbLYM1HG7XiXG/8OTJo8ozYvL3iW8y2+MuQ+pnIoESZTRrhes+R1vlIxGeD8Lze27dcx3i9ETvHqEZn7cp8WuEcI42+iNM38+XQvNuy2uwLmpYlA716+d/J76yvvwmgVDLg+oWoJXMqKiok8kjlLAtjhYh0ynOU+ycQBnMdk6g3nmxtkex7z/EdfI5+gJNHaGUhxmAcZQdv2WJIeNbHkfTpFp1Gf/4kKP3qsywq4zUCTMwpeSEuYZb8S1SMRq24TehDsN0HQ6whooy9oNgz5OIKY6SddcilKM7lwd7IBAixFSFuZ8RxtHbY0A+kv/fg/iijIpg0qeY2hYGJjh6o28moSHAKInv4+5ihDCr6vwQO6LBRTGPVhByXy4Kv3ToPq/cj3GFEkHv/sUZ4SI24CXAEeDLYY4F5XjgsnpYwcv9LnORi6hi7+JVwKceFKFQBPJamGD6pur+zTB5esD2VmjLRHQy4hNebHAO6dBSH51qVThmQ//rPj4lBcd6SJqRebvfZznw2QNI22mQoY4zwnGodc7EjklozA6lM7TWt3VAKIxIKKKTPFFGSdaAZY5Wy4Pa8hGYlKqsxlRFAErrvytLv//0548HXSmZh9zLWtceJYQj7jHXg8Nii9QLSkca3Kb5B9jbLaO0TyjIqJTJdU1hpcAMxUG+F0W4IcKNe9ivAURy6o+ff1n59LdrKHGAZqiLrQMs/A9RmtdgnjWXWi3vzl1Z0VxzGr7XRW2gC09rcCg5Wulkg+0W7C6xnD1rARfrGi7CgirpX/9ZKv1wt8vHBNR3Y6h7xEnyE5SyHWo7RIproJtaMZ31fNKw3EgfdYqJeiTTC7ThHfl9V9d2quIyS4hXsVOUfym+2obJCObk2OaUWMqS47kYNer4c+GT3dkBjkSaW7J58ddtFBeZixRUuERBUgnOradPbUaVk4RzCNlt1zkUkgNHRigCR5OctODXjSC5cjGk0aC4ItS3u53W49tJealNBRrDXZce296xBHxVB9jlGi5JNEUcQSRcwS915D1m2P6+Zcs55PQN96rYqH5BWRafYs+jtolFBQVZB9TVKYEaKYVVAqcshik23lmMpWvYskKOtvpbEqpmOKTZ7SrG1mtxtkJ/PWGb56PHOHs95ExenrmdzPZ2prsEl7pdbQ8hcUDaL8vkVj+T3WvgPDonHdlqwGdO07EZoAwh9aaW1DBIz+z2GHli9BbHobd3LeyeUrdJrCHc66/MUQOYGjKA1d4BnMe6yArJBzE+IG14PXbGeKbIi0k9+CAIHsrw4IMroPB4/yyc56qG59j81rTz049tQwP3fx+GnqfJqClMxlhNqXdL2P0r/eUqa7z/jXj/gZuegcwQSMcSIwEStLdC73tqnEuK4rYLzuiFW/AGx5mKLeFvD2BPiO/MSESx/K34fKdHWLkywvqVETavjLAFCP8BTAcsvkAPAAA=";

  private static final Log log = LogFactory.getLog(EffortUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings currently being processed; processDataBinding checks it so that a binding does
   * not re-enter itself while it runs.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * A TreeMap, so getDataBindings and the initial pass over keySet in $completeSetup visit
   * bindings in sorted id order.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Every named child, keyed by its name; getObjectById and getValidator look components up here.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Set at the start of $completeSetup; until then the addChildrenTo* and binding methods do
   * nothing, and once set, $initialize returns at once.
   */
  private boolean allComponentsCreated;

  /**
   * Local context behind all the context getters and setters; constructors that take a JAXXContext
   * initialise it before $initialize, so createModel can find the model there.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected ObsdebHelpBroker broker;

  protected JButton cancelButton;

  protected JPanel effortFormPanel;

  protected EffortFormUI effortFormUI;

  protected JPanel effortPanel;

  protected EffortTableUI effortTableUI;

  /**
   * Self reference, so this panel is stored in $objectMap and given a help id like the other named
   * components.
   */
  protected EffortUI effortUI = this;

  /**
   * Built by the field initializer, so it already exists when $initialize calls beforeInit.
   */
  protected final EffortUIHandler handler = new EffortUIHandler();

  /**
   * Read from the context in createModel and may be null; every binding checks for null before
   * touching it.
   */
  protected EffortUIModel model;

  protected JButton resetButton;

  protected JButton saveAndContinueButton;

  protected JButton saveAndNewButton;

  protected JButton saveButton;

  /**
   * The annotation lets registerValidatorFields find this field.
   */
  @Validator(validatorId = "validator")
  protected SwingValidator<EffortUIModel> validator;

  /**
   * Replaced at the end of $completeSetup by the detected validator ids; getValidator answers null
   * for any id not listed.
   */
  protected List<String> validatorIds = new ArrayList<String>();

  /**
   * Button-bar panels: $JPanel0 is a two-row grid holding $JPanel1 above the cancel button, and
   * $JPanel1 is a single row of four buttons.
   */
  private JPanel $JPanel0;
  private JPanel $JPanel1;

  /**
   * The parent is recorded before $initialize, so it is already set when the children are built
   * with this panel as their parent.
   */
  public EffortUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();

  }

  /**
   * The layout given here is replaced by a BorderLayout inside $initialize.
   */
  public EffortUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();

  }

  /**
   * The context is bound before $initialize, so createModel can read EffortUIModel from it.
   */
  public EffortUI(JAXXContext context, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();

  }

  public EffortUI(LayoutManager layout) {
    super(layout);
    $initialize();

  }

  public EffortUI(JAXXContext context, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, context);
    $initialize();

  }

  /**
   * No context is passed, so the model exists only if handler.beforeInit places one in the
   * context, since that call runs before createModel.
   */
  public EffortUI() {
    super();
    $initialize();

  }

  public EffortUI(JAXXContext context) {
    JAXXUtil.initContext(this, context);
    $initialize();

  }

  public EffortUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();

  }

  public EffortUI(JAXXContext context, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();

  }

  /**
   * Decodes the descriptor string on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * Registers the binding's listeners, but only once components exist and the id is known, then
   * pushes the current value; for an unknown id only processDataBinding runs, and it does nothing.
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

  /**
   * Returns a new array in sorted id order; changing it does not change the registered bindings.
   */
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * A non-reverse call for an id that is already running returns at once, breaking cycles where
   * setting a component value fires listeners that lead back here; reverse calls skip this check.
   */
  public void processDataBinding(String id, boolean reverse) {
    if (!reverse && $activeBindings.contains(id)) {
      return;
    }
    $activeBindings.add(id);
    try {
      if (allComponentsCreated && $bindings.containsKey(id)) {
        getDataBinding(id).processDataBinding();
      }
    } finally {
      // In a finally block, so the id is cleared even if processing throws; remove drops one
      // occurrence, so a nested reverse call that added a second copy leaves the first one in
      // place.
      $activeBindings.remove(id);
    }
  }

  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }

  /**
   * A binding with an existing id replaces the old one in the map, and the old one's listeners are
   * not removed.
   */
  public void registerDataBinding(JAXXBinding dataBinding) {
    $bindings.put(dataBinding.getId(), dataBinding);
  }

  /**
   * Detaches the binding's listeners but leaves it in $bindings, so applyDataBinding can attach
   * them again later.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  /**
   * A null name means the unnamed entry for that type.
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

  public <T> void setContextValue(T object) {
    delegateContext.setContextValue(object, null);
  }

  public <T> void setContextValue(T object, String name) {
    delegateContext.setContextValue(object, name);
  }

  /**
   * Only ids found by detectValidators count; the cast assumes the object stored under such an id
   * is a SwingValidator.
   */
  public SwingValidator<?> getValidator(String id) {
    return validatorIds.contains(id) ? (SwingValidator<?>) getObjectById(id) : null;
  }

  public List<String> getValidatorIds() {
    return validatorIds;
  }

  /**
   * Scans this object for fields marked with the Validator annotation, such as validator.
   */
  public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Reset is the only button with a listener here; it passes the work to handler.resetEffort,
   * while the save buttons carry an action class as a client property instead.
   */
  public void doActionPerformed__on__resetButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }

    handler.resetEffort();
  }

  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public JPanel getEffortFormPanel() {
    return effortFormPanel;
  }

  public EffortFormUI getEffortFormUI() {
    return effortFormUI;
  }

  public JPanel getEffortPanel() {
    return effortPanel;
  }

  public EffortTableUI getEffortTableUI() {
    return effortTableUI;
  }

  public EffortUIHandler getHandler() {
    return handler;
  }

  public EffortUIModel getModel() {
    return model;
  }

  public JButton getResetButton() {
    return resetButton;
  }

  public JButton getSaveAndContinueButton() {
    return saveAndContinueButton;
  }

  public JButton getSaveAndNewButton() {
    return saveAndNewButton;
  }

  public JButton getSaveButton() {
    return saveButton;
  }

  public SwingValidator<EffortUIModel> getValidator() {
    return validator;
  }

  /**
   * Takes the broker as a parameter, so the caller chooses which broker installs the help id.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker1, Component cmp, String helpId) {
    broker1.installUI(cmp, helpId);
  }

  /**
   * broker is created during $initialize, so this works on any fully constructed instance.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  protected JPanel get$JPanel0() {
    return this.$JPanel0;
  }

  protected JPanel get$JPanel1() {
    return this.$JPanel1;
  }

  /**
   * The addChildrenTo* methods are called from $completeSetup after the flag is set, which is what
   * lets them get past the guard.
   */
  protected void addChildrenToEffortFormPanel() {
    if (!allComponentsCreated) {
      return;
    }
    effortFormPanel.add(effortFormUI);
  }

  protected void addChildrenToEffortPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // BoxLayout along the page axis stacks the table above the form panel.
    effortPanel.add(effortTableUI);
    effortPanel.add(effortFormPanel);
  }

  protected void addChildrenToEffortUI() {
    if (!allComponentsCreated) {
      return;
    }
    // With no constraint, effortPanel takes the BorderLayout centre, and the button bar sits at
    // the page end.
    add(effortPanel);
    add($JPanel0, BorderLayout.PAGE_END);
  }

  protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
      return;
    }
    // Validation results are drawn with ImageValidationUI; if the model is null, the validator's
    // bean is null too.
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }

  protected void createBroker() {
    // The root help id of this screen; the same id is set on the panel and registered for effortUI
    // in $completeSetup.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.effort.help"));
  }

  protected void createCancelButton() {
    $objectMap.put("cancelButton", cancelButton = new JButton());
    cancelButton.setName("cancelButton");
    cancelButton.setText(t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(t("obsdeb.action.cancel.landing.tip"));
    // The help id is kept on the button and also registered with the broker in $completeSetup.
    cancelButton.putClientProperty("help", "obsdeb.effort.cancel.help");
  }

  protected void createEffortFormPanel() {
    $objectMap.put("effortFormPanel", effortFormPanel = new JPanel());
    effortFormPanel.setName("effortFormPanel");
    effortFormPanel.setLayout(new BorderLayout());
  }

  protected void createEffortFormUI() {
    // Built after effortFormPanel and attached to it in addChildrenToEffortFormPanel; the form
    // gets this panel as its parent UI.
    $objectMap.put("effortFormUI", effortFormUI = new EffortFormUI(this));
    effortFormUI.setName("effortFormUI");
  }

  protected void createEffortPanel() {
    $objectMap.put("effortPanel", effortPanel = new JPanel());
    effortPanel.setName("effortPanel");
    effortPanel.setLayout(new BoxLayout(effortPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createEffortTableUI() {
    $objectMap.put("effortTableUI", effortTableUI = new EffortTableUI(this));
    effortTableUI.setName("effortTableUI");
  }

  protected void createModel() {
    // The model is read from the context rather than created, so whoever builds the context owns
    // it; if none is found, model is null.
    $objectMap.put("model", model = getContextValue(EffortUIModel.class));
  }

  protected void createResetButton() {
    $objectMap.put("resetButton", resetButton = new JButton());
    resetButton.setName("resetButton");
    resetButton.setText(t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(t("obsdeb.action.reset.effort.tip"));
    // The listener calls the handler method by its name through reflection, so renaming
    // doActionPerformed__on__resetButton breaks the link without a compile error.
    resetButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__resetButton"));
    resetButton.putClientProperty("help", "obsdeb.effort.reset.help");
  }

  protected void createSaveAndContinueButton() {
    $objectMap.put("saveAndContinueButton", saveAndContinueButton = new JButton());
    saveAndContinueButton.setName("saveAndContinueButton");
    saveAndContinueButton.setText(t("obsdeb.action.save.continue.effort.label"));
    saveAndContinueButton.setToolTipText(t("obsdeb.action.save.continue.effort.tip"));
    saveAndContinueButton.putClientProperty("help", "obsdeb.effort.save.continue.help");
    // The action class is attached as a client property, and this panel adds no listener to the
    // button.
    saveAndContinueButton.putClientProperty("applicationAction", SaveEffortAndContinueAction.class);
  }

  protected void createSaveAndNewButton() {
    $objectMap.put("saveAndNewButton", saveAndNewButton = new JButton());
    saveAndNewButton.setName("saveAndNewButton");
    saveAndNewButton.setText(t("obsdeb.action.save.new.effort.label"));
    saveAndNewButton.setToolTipText(t("obsdeb.action.save.new.effort.tip"));
    saveAndNewButton.putClientProperty("help", "obsdeb.effort.save.new.help");
    saveAndNewButton.putClientProperty("applicationAction", SaveEffortAndNewAction.class);
  }

  protected void createSaveButton() {
    $objectMap.put("saveButton", saveButton = new JButton());
    saveButton.setName("saveButton");
    saveButton.setText(t("obsdeb.action.save.label"));
    saveButton.setToolTipText(t("obsdeb.action.save.effort.tip"));
    // Key stroke stored with the action class; only the save button gets one.
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.effort.save.help");
    saveButton.putClientProperty("applicationAction", SaveEffortAction.class);
  }

  protected void createValidator() {
    // Validator for EffortUIModel in the "edit" context with an empty scope array; it is given its
    // bean in addChildrenToValidator.
    $objectMap.put("validator", validator = SwingValidator.newValidator(EffortUIModel.class, "edit", new NuitonValidatorScope[0]));
  }

  /**
   * Order matters: the flag goes first so the addChildrenTo* guards pass, bindings are applied
   * only after components are placed, and validators are detected last, once $objectMap is
   * complete.
   */
  private void $completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToEffortUI();
    addChildrenToValidator();
    addChildrenToEffortPanel();
    addChildrenToEffortFormPanel();

    // GridLayout ignores the PAGE_END constraint, so the order of adding decides placement:
    // $JPanel1 fills the first row and cancel the second.
    $JPanel0.add($JPanel1, BorderLayout.PAGE_END);
    $JPanel0.add(cancelButton);
    $JPanel1.add(resetButton);
    $JPanel1.add(saveAndNewButton);
    $JPanel1.add(saveAndContinueButton);
    $JPanel1.add(saveButton);
    // First pass over every binding: each one attaches its model listeners and sets its button's
    // enabled state from the current model.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());

    effortTableUI.setBorder(BorderFactory.createTitledBorder(t("obsdeb.effort.table.title")));
    effortFormUI.setBorder(BorderFactory.createTitledBorder(t("obsdeb.effort.form.title")));
    resetButton.setIcon(SwingUtil.createActionIcon("reset"));
    saveAndNewButton.setIcon(SwingUtil.createActionIcon("add"));
    saveAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
    saveButton.setIcon(SwingUtil.createActionIcon("save"));
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));

    // Registers the help id of each component that has one; prepareUI then readies the whole panel
    // for help.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, effortUI, "obsdeb.effort.help");
    registerHelpId(_broker, resetButton, "obsdeb.effort.reset.help");
    registerHelpId(_broker, saveAndNewButton, "obsdeb.effort.save.new.help");
    registerHelpId(_broker, saveAndContinueButton, "obsdeb.effort.save.continue.help");
    registerHelpId(_broker, saveButton, "obsdeb.effort.save.help");
    registerHelpId(_broker, cancelButton, "obsdeb.effort.cancel.help");
    _broker.prepareUI(this);

    // Replaces the list built in the field initializer, so getValidator only knows validators
    // found by this scan.
    validatorIds = SwingValidatorUtil.detectValidators(this);

    // Installs validation decoration on the detected validators once they are known.
    SwingValidatorUtil.installUI(this);
  }

  private void $initialize() {
    // Stops a second initialisation once components exist.
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // Runs before any component or model exists, so the handler can prepare the context that
    // createModel reads.
    handler.beforeInit(this);

    $objectMap.put("effortUI", effortUI);

    // The model is created first and the children last; the buttons come after their panels, and
    // layout waits until $completeSetup.
    createModel();
    createBroker();
    createValidator();
    createEffortPanel();
    createEffortTableUI();
    createEffortFormPanel();
    createEffortFormUI();
    $objectMap.put("$JPanel0", $JPanel0 = new JPanel());
    $JPanel0.setName("$JPanel0");
    $JPanel0.setLayout(new GridLayout(2, 0));
    $objectMap.put("$JPanel1", $JPanel1 = new JPanel());
    $JPanel1.setName("$JPanel1");
    $JPanel1.setLayout(new GridLayout(1, 0));
    createResetButton();
    createSaveAndNewButton();
    createSaveAndContinueButton();
    createSaveButton();
    createCancelButton();

    setName("effortUI");
    setLayout(new BorderLayout());
    // Same help id as the broker root, stored on this panel as a client property.
    effortUI.putClientProperty("help", "obsdeb.effort.help");

    // Bindings must be registered before $completeSetup, whose single applyDataBinding pass only
    // covers the ids present in $bindings.
    $registerDefaultBindings();
    $completeSetup();

    // Runs last, when every component, binding and validator is in place.
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Reset is enabled exactly when the model is editable, and the binding follows each "editable"
    // change.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_RESET_BUTTON_ENABLED, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("editable", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          resetButton.setEnabled(model.isEditable());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("editable", this);
        }
      }
    });

    // Enabled only when the model is both valid and modified; for example, valid true and modify
    // false leaves the button disabled, and either property changing re-evaluates it.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_AND_NEW_BUTTON_ENABLED, true, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("modify", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          saveAndNewButton.setEnabled(model.isValid() && model.isModify());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("modify", this);
        }
      }
    });

    // Like save and new, but continueAllowed must also be true; it listens on all three
    // properties, so any one turning false disables the button.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED, true, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("modify", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("continueAllowed", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          saveAndContinueButton.setEnabled(model.isValid() && model.isModify() && model.isContinueAllowed());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("modify", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("continueAllowed", this);
        }
      }
    });

    // Same rule as save and new: enabled only when valid and modify are both true.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_BUTTON_ENABLED, true, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("modify", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          saveButton.setEnabled(model.isValid() && model.isModify());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("modify", this);
        }
      }
    });
  }

}
