/*
 * Builds and runs a Swing panel for editing one packet: a count editor, a read-only weight editor,
 * a sampled-weights label, a nested composition panel, and cancel and validate buttons that
 * forward to the handler. Each constructor runs $initialize, which calls the handler's beforeInit,
 * creates every component and records it in $objectMap, registers three data bindings, and then
 * calls $completeSetup. That method sets allComponentsCreated, assembles the component tree,
 * applies the bindings and configures editors, help and validation; afterInit runs last. The model
 * is read from this panel's context, and every binding does nothing while it is null. The bindings
 * copy the model's number and weight into their editors and enable the validate button only when
 * the model is both valid and modified.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.editor.NumberEditor;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.validator.NuitonValidatorScope;

public class PacketDetailUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<PacketDetailUIModel, PacketDetailUIHandler>, JAXXObject, JAXXValidator {

  /**
   * Ids under which the three bindings are registered in $bindings; applyDataBinding,
   * processDataBinding and removeDataBinding look bindings up by these strings.
   */
  public static final String BINDING_PACKET_NB_EDITOR_MODEL = "packetNbEditor.model";

  public static final String BINDING_PACKET_WEIGHT_EDITOR_MODEL = "packetWeightEditor.model";

  public static final String BINDING_VALID_BUTTON_ENABLED = "validButton.enabled";

  /**
   * Compressed object descriptor, decoded only by $getJAXXObjectDescriptor and not otherwise read
   * in this class.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1XT28bRRSfmDqJkzahSRslbREhpCHhz7pVBRIKgrpu0jh1nCg2UJGDGe9O7GnXu8PObOJgFfER+Ahw54IEXDghDpw59IL4Cghx4Ip4M7N/vPEmDoQeVu68937vvd97897k699Rlnvopce40zE83xG0TYzNwqNH243HxBT3CTc9yoTrIf1vKIMye2jcis65QC/vlaV5PjDPF902cx3i9FivltEYF0c24S1ChEAvJC1MzvPVSLzaYb4XokZBpaF++ecfmS+sz7/KINRhEN0VSGV+kFWcyYUyylBLoCnwdIDzNnaaEIZHnSbEe0meFW3MeQW3ySfoMzRSRsMMewAm0MLZU1YYyr7DBJpg2HxCQE9gar9fEmhj3zPovkfaxDOwbZOm5xpug1ukYfjU4IcQjWG6jgBww8TCbBFuaAxjJwHFmPIyLFC27VrEFmjr/4Lekngx/nDDc58QT6A7Z3Cwrf6/Afb3lFUMkzvANrUwcCXQa4mqRYIAoyq/H4SHMcIVjtvMJtaHhDZbgpfxketDcWZl6TqhLZMF1aLYclznuYMdSdRUr8GmOpR6uUh9VLgsOr4mP7OR7JKGqjTKuNEPpg6l5vXIYCI0WLOoSn4pkbw2JEpmVPx2g3haMYlyWaPo1CMvLyaVpnqVYpSFpNboos75Vkp2Fxc3qwS6XhJ/S6CZRHKRRCq/0od3O8KLZdPJkiVJff0ktWR+Rsy9KS8ep4K6jrxM5+74Yi9eMqRxbMrjk9rgookdk9j3oAHBAZpOEKVPpeabMZ7q8ljydiD20PVEP8BwNOLhGE+voT2U9Xw4hobf65+nuyDSk3T22CSVgEr698z0sx9++3Y9HJ8T4PtqqmrP9IexxjyXwfWn0vWknp2+oHZ+C7PVPZTjxIbVoVbDjZTAqoEYggN/l6W5Ic2NDcxbAJEd+fXHn2Y+/uU5lFlHY7aLrXUs9UsoJ1oesODaVoe9d1dFdPFwFL7Py9hg7tVbMGYEerW7EBT9WI17usWQqgtPO8DPjRR+oiAbuZ//mq5+czfkaAhinjtRPeYp+xEapo5NHaKWTLA/UpfKOOPEt9x4T6RtDgQtxfpblAUjraC+a2msXBCkI1duQElQvKOQE0dNmI4v7UsqQfnrITo+2M7v6VDd5TRP/bNskLcM0NFyPfop3DVsF2zadNpqMc901bIoug4X2BHQvqUHG7WnUXA3TwguOW/SgkwbSYPCHIMth33h7rjMh8bMd1vYsWwYTk1ZR2efNpdXDMoLoUrvuF9egagv6fLsYCGI58j0SpVa/U79fulBqVat7xRqtbXdCiiOhgnBetY2cDfhrhwq3HAq3TohgCoo9vrW+iqC8DEx3VU/pKHWVNLJerSrg/W32BXLC6f22oI0nKjrMbHtrLumz2V9PB/GW055qR0x+D3ZLcGobkK0prwJYJWTGe0SLt+QgcGFBoE6oxEd3tO0yh1buIOKlksWLbuPbXDYV4q57v21YmmrUB5QDd32adUIkVMo1k32HyjW3hTFvWSFro6xBb+IgxvQ1aFKGn8pr4hBHGYFGtP7siT3LRrW21Ggq3XMmE1hMIOsoDQeEqCp0D3D6lZrQj8owQie6vCg5EaxUCmuleMrfi0w0/4N7dmwNXfhjrh9lh0RmOpVARtbuK5do6ym3NxJdXMKmqAsjd3Ew+Hf8joa9AaJsr+RDCuUH88/f5b8OT4gJ2R/O+lGaZ6ee2+v3Qw6nXL1ql9emV9amg+P4K8Nun8EvZ/GVu+r6QwradgO/iaYeAdYwPMN6ljQSe/2QQ/J79hARHn8nfx8n44wd26E5XMjvHFuhPy5Ed4ChH8AUAWqRVwQAAA=";

  private static final Log log = LogFactory.getLog(PacketDetailUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings now being processed, used by processDataBinding to stop reentry; each id is
   * removed in a finally block, so an exception cannot leave a binding blocked.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * Sorted by binding id, so getDataBindings returns bindings in id order; registering a second
   * binding with the same id replaces the first.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Every created component keyed by its id, read by getObjectById and getValidator; the unnamed
   * panels and separator are stored under $JPanel0, $JSeparator0 and $JPanel1.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * False while components are being created and set true at the start of $completeSetup; until
   * then every addChildrenTo method and every binding call does nothing, and once it is true
   * $initialize returns at once.
   */
  private boolean allComponentsCreated = false;

  /**
   * Backs all get, set and remove context methods; the forms without a name pass a null name.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JPanel actionPanel;

  protected ObsdebHelpBroker broker;

  protected JButton cancelButton;

  /**
   * These annotations tie properties of validator "validator" to editors in this panel;
   * registerValidatorFields passes the panel to SwingValidatorUtil.detectValidatorFields.
   */
  @ValidatorField(validatorId = "validator", propertyName = "composition", editorName = "compositionUI")
  protected PacketCompositionUI compositionUI;

  /**
   * Created by the field initializer, so it already exists when $initialize calls beforeInit,
   * before any component is built.
   */
  protected final PacketDetailUIHandler handler = new PacketDetailUIHandler();

  protected PacketDetailUIModel model;

  /**
   * Self reference, stored in $objectMap under "packetDetailUI".
   */
  protected PacketDetailUI packetDetailUI = this;

  @ValidatorField(validatorId = "validator", propertyName = "number", editorName = "packetNbEditor")
  protected NumberEditor packetNbEditor;

  protected JLabel packetNbLabel;

  protected JPanel packetPanel;

  protected NumberEditor packetWeightEditor;

  protected JLabel packetWeightLabel;

  @ValidatorField(validatorId = "validator", propertyName = "sampledWeights", editorName = "sampledWeightsLabel")
  protected JLabel sampledWeightsLabel;

  protected SpringLayout sampledWeightsLayout;

  protected JPanel sampledWeightsPanel;

  protected JPanel topPanel;

  protected JButton validButton;

  @Validator(validatorId = "validator")
  protected SwingValidator<PacketDetailUIModel> validator;

  /**
   * Empty until $completeSetup replaces it with the ids detectValidators finds; until then
   * getValidator returns null for every id.
   */
  protected List<String> validatorIds = new ArrayList<String>();

  private JPanel mainPanel;

  private JPanel weightsPanel;

  private JSeparator separator;

  /**
   * Links this panel to the parent UI before $initialize, whose createModel reads the model from
   * this panel's context.
   */
  public PacketDetailUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public PacketDetailUI() {
    super();
    $initialize();
  }

  /**
   * The context variants initialise the context from parentContext before $initialize, so the
   * model lookup in createModel can find a value placed there.
   */
  public PacketDetailUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketDetailUI(boolean doubleBuffered) {
    super(doubleBuffered);
    $initialize();
  }

  public PacketDetailUI(JAXXContext parentContext, boolean doubleBuffered) {
    super(doubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketDetailUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  public PacketDetailUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketDetailUI(LayoutManager layout, boolean doubleBuffered) {
    super(layout, doubleBuffered);
    $initialize();
  }

  public PacketDetailUI(JAXXContext parentContext, LayoutManager layout, boolean doubleBuffered) {
    super(layout, doubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the compressed descriptor on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    JAXXObjectDescriptor result = JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    return result;
  }

  /**
   * Only after setup, and only for a registered id, this attaches the binding's listeners; it then
   * always processes the binding so the current model value is pushed at once, e.g. for
   * validButton.enabled it listens on valid and modify and then sets the button state.
   */
  public void applyDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }

    processDataBinding($binding);
  }

  /**
   * Component declares this overload protected; overriding it here makes it public and only
   * delegates to the superclass.
   */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String, Object> get$objectMap() {
    return $objectMap;
  }

  public JAXXBinding getDataBinding(String bindingId) {
    return $bindings.get(bindingId);
  }

  /**
   * Returns a new array of the registered bindings in id order; changing the array does not change
   * $bindings.
   */
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  public void processDataBinding(String $binding, boolean $force) {
    // a binding already being processed is skipped unless forced, to avoid reentrant loops
    if (!$force && $activeBindings.contains($binding)) {
      return;
    }

    $activeBindings.add($binding);

    try {
      // An unknown id, or a call before $completeSetup, does nothing here, though the id is still
      // added and removed.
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

  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listeners but keeps it in $bindings, so a later applyDataBinding can
   * reattach it.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  public <T> T getContextValue(Class<T> clazz) {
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

  public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
    return SwingUtil.getParentContainer(o, klass);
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

  /**
   * Returns the object stored under validatorId only if detectValidators listed that id; otherwise
   * null, even if the id is in $objectMap.
   */
  public SwingValidator<?> getValidator(String validatorId) {
    return (SwingValidator<?>) (validatorIds.contains(validatorId) ? getObjectById(validatorId) : null);
  }

  public List<String> getValidatorIds() {
    return validatorIds;
  }

  public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Wired by method name through JAXXUtil.getEventListener in createCancelButton, so renaming this
   * method would stop the button from reaching handler.cancel.
   */
  public void doActionPerformed__on__cancelButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.cancel();
  }

  /**
   * Found by name from createValidButton in the same way; it logs at debug level and hands the
   * work to handler.valid.
   */
  public void doActionPerformed__on__validButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.valid();
  }

  public JPanel getActionPanel() {
    return actionPanel;
  }

  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public PacketCompositionUI getCompositionUI() {
    return compositionUI;
  }

  @Override
  public PacketDetailUIHandler getHandler() {
    return handler;
  }

  @Override
  public PacketDetailUIModel getModel() {
    return model;
  }

  public NumberEditor getPacketNbEditor() {
    return packetNbEditor;
  }

  public JLabel getPacketNbLabel() {
    return packetNbLabel;
  }

  public JPanel getPacketPanel() {
    return packetPanel;
  }

  public NumberEditor getPacketWeightEditor() {
    return packetWeightEditor;
  }

  public JLabel getPacketWeightLabel() {
    return packetWeightLabel;
  }

  public JLabel getSampledWeightsLabel() {
    return sampledWeightsLabel;
  }

  public SpringLayout getSampledWeightsLayout() {
    return sampledWeightsLayout;
  }

  public JPanel getSampledWeightsPanel() {
    return sampledWeightsPanel;
  }

  public JPanel getTopPanel() {
    return topPanel;
  }

  public JButton getValidButton() {
    return validButton;
  }

  public SwingValidator<PacketDetailUIModel> getValidator() {
    return validator;
  }

  /**
   * Uses the broker passed in rather than the broker field to install the help id on the
   * component.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId) {
    broker.installUI(component, helpId);
  }

  /**
   * Relies on the broker created by createBroker during $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);

  }

  protected JPanel getMainPanel() {
    return mainPanel;
  }

  protected JPanel getWeightsPanel() {
    return weightsPanel;
  }

  protected JSeparator getSeparator() {
    return separator;
  }

  /**
   * Like every addChildrenTo method, this returns early until allComponentsCreated is set, so
   * children are added only from $completeSetup.
   */
  protected void addChildrenToActionPanel() {
    if (!allComponentsCreated) {
      return;
    }
    actionPanel.add(cancelButton);
    actionPanel.add(validButton);
  }

  /**
   * Added without a constraint, so under this panel's BorderLayout packetPanel takes the center.
   */
  protected void addChildrenToPacketDetailUI() {
    if (!allComponentsCreated) {
      return;
    }
    add(packetPanel);
  }

  protected void addChildrenToPacketPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // Top panel north, the weights area in the center and the buttons south.
    packetPanel.add(topPanel, BorderLayout.NORTH);
    packetPanel.add(mainPanel, BorderLayout.CENTER);
    packetPanel.add(actionPanel, BorderLayout.SOUTH);
  }

  protected void addChildrenToSampledWeightsPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // The three components named in @ValidatorField annotations are the ones wrapped with
    // boxComponentWithJxLayer; packetWeightEditor, which has no annotation, is added unwrapped.
    sampledWeightsPanel.add(SwingUtil.boxComponentWithJxLayer(sampledWeightsLabel));
  }

  protected void addChildrenToTopPanel() {
    if (!allComponentsCreated) {
      return;
    }
    topPanel.add(packetNbLabel);
    topPanel.add(SwingUtil.boxComponentWithJxLayer(packetNbEditor));
    topPanel.add(packetWeightLabel);
    topPanel.add(packetWeightEditor);
  }

  protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
      return;
    }
    // Validation errors are shown with ImageValidationUI on the model as bean; the model may be
    // null if the context held none.
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }

  protected void createActionPanel() {
    actionPanel = new JPanel();
    $objectMap.put("actionPanel", actionPanel);

    actionPanel.setName("actionPanel");
    // One row and any number of columns, so the two buttons split the width equally.
    actionPanel.setLayout(new GridLayout(1, 0));
  }

  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.catches.packet.Detail.help"));
  }

  protected void createCancelButton() {
    cancelButton = new JButton();
    $objectMap.put("cancelButton", cancelButton);

    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.catches.packet.composition.tip"));
    // The listener is found by method name; the ctrl W key and the help id are only stored as
    // client properties here.
    cancelButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelButton"));
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("help", "obsdeb.catches.packet.composition.cancel.help");
  }

  protected void createCompositionUI() {
    // The composition panel receives this panel as its parent and is later placed in
    // weightsPanel's center.
    compositionUI = new PacketCompositionUI(this);
    $objectMap.put("compositionUI", compositionUI);

    compositionUI.setName("compositionUI");
  }

  protected void createModel() {
    // Read from the context, not created; if none was stored there, model stays null.
    model = getContextValue(PacketDetailUIModel.class);
    $objectMap.put("model", model);
  }

  protected void createPacketNbEditor() {
    packetNbEditor = new NumberEditor(this);
    $objectMap.put("packetNbEditor", packetNbEditor);

    packetNbEditor.setName("packetNbEditor");
    // Names the model property the editor writes; it takes effect once $completeSetup calls
    // setBean with the model.
    packetNbEditor.setProperty("number");
    packetNbEditor.setShowReset(true);
    packetNbEditor.putClientProperty("selectOnFocus", true);
    packetNbEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.packet.number"));
  }

  protected void createPacketNbLabel() {
    packetNbLabel = new JLabel();
    $objectMap.put("packetNbLabel", packetNbLabel);

    packetNbLabel.setName("packetNbLabel");
    packetNbLabel.setText(I18n.t("obsdeb.property.packet.number"));
  }

  protected void createPacketPanel() {
    packetPanel = new JPanel();
    $objectMap.put("packetPanel", packetPanel);

    packetPanel.setName("packetPanel");
    packetPanel.setLayout(new BorderLayout());
  }

  protected void createPacketWeightEditor() {
    packetWeightEditor = new NumberEditor(this);
    $objectMap.put("packetWeightEditor", packetWeightEditor);

    packetWeightEditor.setName("packetWeightEditor");
    // Disabled, with no popup, popup button or reset, so the weight is display-only and changes
    // only through the weight binding from model.getWeight.
    packetWeightEditor.setAutoPopup(false);
    packetWeightEditor.setProperty("weight");
    packetWeightEditor.setShowPopupButton(false);
    packetWeightEditor.setShowReset(false);
    packetWeightEditor.setEnabled(false);
    packetWeightEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.packet.weight"));
  }

  protected void createPacketWeightLabel() {
    packetWeightLabel = new JLabel();
    $objectMap.put("packetWeightLabel", packetWeightLabel);

    packetWeightLabel.setName("packetWeightLabel");
    packetWeightLabel.setText(I18n.t("obsdeb.property.packet.weight"));
  }

  protected void createSampledWeightsLabel() {
    sampledWeightsLabel = new JLabel();
    $objectMap.put("sampledWeightsLabel", sampledWeightsLabel);

    sampledWeightsLabel.setName("sampledWeightsLabel");
    sampledWeightsLabel.setText(I18n.t("obsdeb.property.packet.sampledWeights"));
  }

  protected void createSampledWeightsLayout() {
    // Must exist before createSampledWeightsPanel runs, since that method installs this field as
    // the panel's layout; $initialize keeps that order.
    sampledWeightsLayout = new SpringLayout();
    $objectMap.put("sampledWeightsLayout", sampledWeightsLayout);

  }

  protected void createSampledWeightsPanel() {
    sampledWeightsPanel = new JPanel();
    $objectMap.put("sampledWeightsPanel", sampledWeightsPanel);

    sampledWeightsPanel.setName("sampledWeightsPanel");
    sampledWeightsPanel.setLayout(sampledWeightsLayout);
  }

  protected void createTopPanel() {
    topPanel = new JPanel();
    $objectMap.put("topPanel", topPanel);

    topPanel.setName("topPanel");
  }

  protected void createValidButton() {
    validButton = new JButton();
    $objectMap.put("validButton", validButton);

    validButton.setName("validButton");
    validButton.setText(I18n.t("obsdeb.action.validate.label"));
    validButton.setToolTipText(I18n.t("obsdeb.action.save.catches.packet.composition.tip"));
    validButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__validButton"));
    validButton.putClientProperty("help", "obsdeb.catches.packet.composition.save.help");
  }

  protected void createValidator() {
    // Validator for PacketDetailUIModel in the "edit" context with an empty scope array; its bean
    // and UI class are set later in addChildrenToValidator.
    validator = SwingValidator.newValidator(PacketDetailUIModel.class, "edit", new NuitonValidatorScope[0]);
    $objectMap.put("validator", validator);

  }

  /**
   * The flag is set first so the addChildrenTo methods run; the tree is then filled from the outer
   * panel inwards, with the unnamed panels filled directly here.
   */
  private void $completeSetup() {
    allComponentsCreated = true;

    if (log.isDebugEnabled()) {
      log.debug(this);
    }

    addChildrenToPacketDetailUI();
    addChildrenToValidator();
    addChildrenToPacketPanel();
    addChildrenToTopPanel();
    mainPanel.add(separator, BorderLayout.NORTH);
    mainPanel.add(weightsPanel, BorderLayout.CENTER);
    weightsPanel.add(sampledWeightsPanel, BorderLayout.NORTH);
    weightsPanel.add(SwingUtil.boxComponentWithJxLayer(compositionUI), BorderLayout.CENTER);
    addChildrenToSampledWeightsPanel();
    addChildrenToActionPanel();

    // Applies all three bindings only after the tree is built, so each one attaches its listeners
    // and pushes its current model value into an editor or the button.
    JAXXUtil.applyDataBinding(PacketDetailUI.this, $bindings.keySet());

    // Popup behaviour and popup button visibility come from the handler's configuration, read here
    // after the handler's beforeInit has run.
    packetNbEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());

    // packet count: up to three digits
    packetNbEditor.setNumberPattern("\\d{0,3}");

    packetNbEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());

    // The count editor uses Integer values; no model type is set for the weight editor.
    packetNbEditor.setModelType(java.lang.Integer.class);

    packetNbEditor.setBean(model);

    // packet weight: up to three integer digits with optional decimals
    packetWeightEditor.setNumberPattern("\\d{0,3}(\\.\\d*)?");

    packetWeightEditor.setBean(model);

    sampledWeightsLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));

    validButton.setIcon(SwingUtil.createActionIcon("validate"));

    // Help ids are installed on both buttons before prepareUI processes the whole panel.
    ObsdebHelpBroker _broker = getBroker();

    registerHelpId(_broker, cancelButton, "obsdeb.catches.packet.composition.cancel.help");

    registerHelpId(_broker, validButton, "obsdeb.catches.packet.composition.save.help");

    _broker.prepareUI(this);

    // Replaces the empty list, so getValidator works only after this line.
    validatorIds = SwingValidatorUtil.detectValidators(this);

    SwingValidatorUtil.installUI(this);
  }

  /**
   * Order matters: beforeInit runs before any component exists, the model is read first, the
   * sampled-weights layout is created before its panel, and bindings are registered before
   * $completeSetup applies them.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }

    if (log.isDebugEnabled()) {
      log.debug(this);
    }

    handler.beforeInit(this);

    $objectMap.put("packetDetailUI", packetDetailUI);

    createModel();
    createBroker();
    createValidator();
    createSampledWeightsLayout();
    createPacketPanel();
    createTopPanel();
    createPacketNbLabel();
    createPacketNbEditor();
    createPacketWeightLabel();
    createPacketWeightEditor();
    // These three components have no create method; they are built inline and reached only through
    // protected getters.
    mainPanel = new JPanel();
    $objectMap.put("$JPanel0", mainPanel);

    mainPanel.setName("$JPanel0");
    mainPanel.setLayout(new BorderLayout());
    separator = new JSeparator();
    $objectMap.put("$JSeparator0", separator);

    separator.setName("$JSeparator0");
    weightsPanel = new JPanel();
    $objectMap.put("$JPanel1", weightsPanel);

    weightsPanel.setName("$JPanel1");
    weightsPanel.setLayout(new BorderLayout());
    createSampledWeightsPanel();
    createSampledWeightsLabel();
    createCompositionUI();
    createActionPanel();
    createCancelButton();
    createValidButton();

    // This panel's name and BorderLayout are set after its children exist but before
    // $completeSetup adds packetPanel to it.
    setName("packetDetailUI");
    setLayout(new BorderLayout());
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Listens for "number" on the model and, on each change, copies model.getNumber into the count
    // editor.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PACKET_NB_EDITOR_MODEL, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("number", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          packetNbEditor.setModel(model.getNumber());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("number", this);
        }
      }
    });
    // Does the same for "weight", feeding the disabled weight editor from model.getWeight.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PACKET_WEIGHT_EDITOR_MODEL, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("weight", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          packetWeightEditor.setModel(model.getWeight());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("weight", this);
        }
      }
    });
    // Listens on both valid and modify; the button is enabled only when both are true, e.g. valid
    // true with modify false leaves it disabled.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_VALID_BUTTON_ENABLED, true, true) {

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
          validButton.setEnabled(model.isValid() && model.isModify());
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
