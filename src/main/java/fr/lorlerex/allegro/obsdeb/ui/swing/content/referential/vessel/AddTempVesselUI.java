/*
 * Builds the Swing form for entering a temporary vessel: its code, type, name, registration codes,
 * flag location and registration location, with Cancel and Save buttons below. Every constructor
 * funnels into $initialize, which creates each widget and stores it in $objectMap under its id,
 * then registers the model-to-widget bindings. $completeSetup then lays the widgets out, attaches
 * listeners, pushes current model values into the widgets, and installs help and validation. The
 * model is read from the JAXX context rather than created, and every binding checks it for null.
 * Typed text flows back to the model through the handler's setText, and combo selections flow back
 * through the beans set on them.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/** Add a vessel object */
public class AddTempVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<AddTempVesselUIModel, AddTempVesselUIHandler>, JAXXObject, JAXXValidator  {
  /**
   * Binding ids, each written as "component.property" for the widget property it drives. They are
   * the keys of $bindings, and applyDataBinding, processDataBinding and removeDataBinding take
   * them as arguments.
   */
  public static final String BINDING_FLAG_LOCATION_COMBO_BOX_SELECTED_ITEM = "flagLocationComboBox.selectedItem";
  public static final String BINDING_INT_REGISTRATION_CODE_EDITOR_TEXT = "intRegistrationCodeEditor.text";
  public static final String BINDING_NAME_EDITOR_TEXT = "nameEditor.text";
  public static final String BINDING_REGISTRATION_CODE_EDITOR_TEXT = "registrationCodeEditor.text";
  public static final String BINDING_REGISTRATION_LOCATION_COMBO_BOX_SELECTED_ITEM = "registrationLocationComboBox.selectedItem";
  public static final String BINDING_REGISTRATION_LOCATION_LABEL_TEXT = "registrationLocationLabel.text";
  public static final String BINDING_SAVE_ADD_VESSEL_BUTTON_ENABLED = "saveAddVesselButton.enabled";
  public static final String BINDING_VESSEL_CODE_TEXT = "vesselCode.text";
  public static final String BINDING_VESSEL_TYPE_COMBO_BOX_SELECTED_ITEM = "vesselTypeComboBox.selectedItem";
  /**
   * Compressed descriptor of this UI, decoded on demand by $getJAXXObjectDescriptor.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1YTVMcRRhuCCwskGAgoUBIsrvEuBviILGssowmAcJWSCCJLEml5IC9Ow1MnJ0ZZ3phqalY/gR/gt69WOXNk+XBswcvln/Bsjx4tXzfntn52p79SExVFuh+36ef96P76d7v/iTDjk3yL2izqdgNg2t1pjxYff78cfUFq/F7zKnZmsVNm3j/BgbJ4B4ZV4Nxh5PFvS10X/bdl9fNumUazIh439oiYw4/1ZlzxBjn5FLco+Y4y5Vg+lbTatgt1ICUDPWbv/8a/Fr96ttBQpoWsJuHUHLdvMJIhrbIoKZyMgUrHdNlnRqHQMPWjEPgexbH1nXqOI9onX1BviQjWyRjURvAOCn0HrLAEP5Ni5NJqqq7rG49Y47D9KebnGwf2Ip2YLM6sxWq6+zQNhWz6qisqjQ0xTkBOkrNNDigKzY7YEhAo7pyLBCU1TieZYm1MpwM102V6Zzs/K/42wgaLpKp2ubnzObkvR5WeSz+vg/+a8IrhMkeU11TKaSNk6VYAYMJH6OCn89agyHCKDetJ9TAgJ+8XsAVpkPnR2PGJbLBShNVs7kO7lQzMPBJ7JOmD7tmNuPG41eD1ngXGg1tFXrCw75Eu9kwDwemXffDmIoCPxCDceORq7u0qjPAnY2lzPMQc2h5OXCY9CJchxJu0Wr7GmIQbfOBy1jogiPX4rM+4O6pxQLfhMlUaAIxV03IECfvS/gyVcMqVxk1lDX4KGs6ZzYG0fKLA2cN2JZpq47h5IZA5GQmFuQua/KyxnQ17nHRZoeaw23KNdMIMiSBnkkaesvg7M245axm8J0eUecktqnA5w90erhl1oRlGuKFqFE0he8kVo7G0w10QWbcATzS/is4dCnewePVBuemEfR2LrHTatSoMX1NGHEyHaujN4qWG4HDtEOPGRxY3sYNLTZ9M5vMxzoPdEcJdScUhoE9Mmw3YBiKuNcuVTsw5YnUbEKkEFDM/jsz/duPf/xQbinTHKx9UWoaEVZQDMs2LThVNFx60pOlBtf05W1q3dojWUecTUJ1FyTEKv40kIP1zovTBt2V+9Q5Aojhkd9/+nnms1/PkMEyGdNNqpYp2m+SLD+yIQumrjatO3cFo4mTUfh8A/4PwYY6CLYjh7/tBvw4C/Yn91jNtL2D2x/O4vAOc1Dn/aEh3NVwYLlCkl42IXMLkswF9KvZX/6Zrnx/t5W9AYhmLtU8zODwpySjGToczELZfdGWKvm45bCGaobiLJNrAoI9Iz+MfOX5RHw+bUvZACfn9r1qPTbKZq0BFcu4mA2IHl32RVj4G8VVxsJzqTvy8P4RaCgnV9yCr2s8UCsFFUTB+YJkpfb7h9V9uUzVtFWUuofumvjNa5pTpWYzytmuxnWmejNFXmxRsnBTKxwnk/QKpZKUW6h+PbAa4pAwTuZby3kb59RX8eUadJo0/oQG9r7STbco2lc5ZBzdi6Vc/uOc0dD1Uu5OLjn1Ya4gL0BEUbutfQauNTqSLOP2mnBDUXvZNX60hQOWm6a+q1m7wvZKB1uolCWtSSCz/bG94LYLf8j6TTkTNE6SvpxumsY5eS3pxnwwxnzWlSt8yP7tlDwm/WTc5PeM/hjOu6m3hZDk9RSSElcZz9TLS39tMOPKriEhy8UUllGvZEekpT/qk9Ya7Ven/uK57Ha6AYVxvXAjJ2GHNmkhFEpLhVyxsBQcIzuyWxk7ZnqxhNOoZEXwKRVeJtOz3MeyaWlKvxT2kK4JT/eYugnnPqTcDYLCHVksAePRFjlMmNj0k/vBS89/m+TTU4g4BbmGSN4b/VOeCymXI/2SpD4R79L2EK536IKob0os0it8/9Hk3Y5dlYzqgqz2suhu9t3j0ig7vil6OBjbiRU6EEM5K5TCjRrpTm9PyUU7lN5XYqT0mCo8ZaPsLslL590xpExTnqevxHqlA2uJPESJ50Lim+2WKdzTH8Hd6I9A02srHxjbBqubhlaDzPm84aqK55z3klTqwfzUPrUsXfO6bbXm9XjBXRd2uGh4SV71IfBhABGOeZCb+BUSyXjAoOvteA8Z7KZVt4dvo8Qbzft2DJwqHL8dc5T11UfrG1vtl6Z4SLpXq9abIC97E/im3qsgqReLUtiId4pGxF7n3Qo02lag+fiy+HLvVp4FtwJWvRVmCAHTy3Ln1ctSWX22ERZlVhJGoiTSZ5owlBckL4GMlwOe0szA16jKyVv+TtMc8a0oPD2uXcu1hrZNVTs4Tdlusm9LenkO6vTUBGNy7iM4LGiuqhkqZOt22xID+DnWA+Iofj2Aig0WAzfkODe64qDzSgeE26+NsNYTwlIHhDIg/AdtZ/vNcxkAAA==";
  /**
   * Ids for the two vertical glue components. They serve as $objectMap keys, as component names
   * and as property names in set$Component0 and set$Component1.
   */
  public static final String PROPERTY$COMPONENT0 = "$Component0";
  public static final String PROPERTY$COMPONENT1 = "$Component1";
  /** Logger */
  private static final Log log = LogFactory.getLog(AddTempVesselUI.class);
  /** serialVersionUID. */
  private static final long serialVersionUID = 1L;
/**
 * Ids of bindings whose processDataBinding is running right now. processDataBinding checks this
 * list so that a binding cannot re-enter itself through the property events it fires.
 */
protected List<Object> $activeBindings = new ArrayList<Object>();
protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
/**
 * A TreeMap keyed by binding id, so getDataBindings returns the bindings sorted by id rather than
 * in registration order.
 */
protected final Map<String, jaxx.runtime.JAXXBinding> $bindings = new TreeMap<String, jaxx.runtime.JAXXBinding>();
/**
 * Holds every object built in $initialize, keyed by id. getObjectById and getValidator look
 * objects up here.
 */
protected Map<String, Object> $objectMap = new HashMap<String, Object>();
protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
/**
 * Stays false until $completeSetup begins. While false, the addChildrenTo methods return without
 * acting and bindings are neither applied nor processed. Once true, it also makes any later
 * $initialize call return immediately.
 */
private boolean allComponentsCreated;
protected final JAXXContext delegateContext = new DefaultJAXXContext();
/**
 * Alias for this, used where the panel is passed as a component (help registration and the "help"
 * client property).
 */
protected AddTempVesselUI addTempVesselUI = this;
protected Box boxContainer;
protected ObsdebHelpBroker broker;
protected JPanel buttonPanel;
protected JButton cancelButton;
@ValidatorField(validatorId = "validator", propertyName = "flagLocation", editorName = "flagLocationComboBox")
protected BeanFilterableComboBox<LocationDTO> flagLocationComboBox;
protected JLabel flagLocationLabel;
protected JPanel formPanel;
/**
 * Created during field initialisation, so it already exists when $initialize calls beforeInit
 * before building any component.
 */
protected final AddTempVesselUIHandler handler = new AddTempVesselUIHandler();
@ValidatorField(validatorId = "validator", propertyName = "intRegistrationCode", editorName = "intRegistrationCodeEditor")
protected JTextField intRegistrationCodeEditor;
protected JLabel intRegistrationCodeLabel;
/**
 * Taken from the context in createModel. It may be null, and every binding below then does
 * nothing.
 */
protected AddTempVesselUIModel model;
@ValidatorField(validatorId = "validator", propertyName = "name", editorName = "nameEditor")
protected JTextField nameEditor;
protected JLabel nameLabel;
@ValidatorField(validatorId = "validator", propertyName = "registrationCode", editorName = "registrationCodeEditor")
protected JTextField registrationCodeEditor;
protected JLabel registrationCodeLabel;
protected BeanFilterableComboBox<LocationDTO> registrationLocationComboBox;
protected JLabel registrationLocationLabel;
protected JButton saveAddVesselButton;
protected SelectTempVesselUI topPanel;
/**
 * Discovered by detectValidators at the end of $completeSetup, whose result replaces validatorIds.
 */
@Validator(validatorId = "validator")
protected SwingValidator<AddTempVesselUIModel>  validator;
protected List<String> validatorIds = new ArrayList<String>();
protected JLabel vesselCode;
protected JLabel vesselCodeLabel;
@ValidatorField(validatorId = "validator", propertyName = "type", editorName = "vesselTypeComboBox")
protected BeanFilterableComboBox<VesselTypeDTO> vesselTypeComboBox;
protected JLabel vesselTypeLabel;
/**
 * The two vertical glues placed above and below formPanel in boxContainer. They are reachable only
 * through the $Component0 and $Component1 setters and the protected getters.
 */
private Component topGlue;
private Component bottomGlue;
/**
 * Grid of label/editor pairs. It is added to formPanel, and $completeSetup fills it row by row.
 */
private Table table;
  /**
   * Sets the parent UI before $initialize runs, because createModel reads the model from this
   * component's context during $initialize.
   */
  public AddTempVesselUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }
  public AddTempVesselUI(LayoutManager layout,boolean isDoubleBuffered) { super(layout, isDoubleBuffered); $initialize();
  }
  /**
   * initContext runs before $initialize so that createModel can find the model in the supplied
   * context.
   */
  public AddTempVesselUI(JAXXContext context,LayoutManager layout,boolean isDoubleBuffered) { super(layout, isDoubleBuffered); 
    JAXXUtil.initContext(this, context);
    $initialize();
  }
  public AddTempVesselUI(LayoutManager layout) { super(layout); $initialize();
  }
  public AddTempVesselUI(JAXXContext context,LayoutManager layout) { super(layout); 
    JAXXUtil.initContext(this, context);
    $initialize();
  }
  /**
   * No context is set up first, so createModel finds only what the fresh delegate context holds.
   */
  public AddTempVesselUI() { super(); $initialize();
  }
  public AddTempVesselUI(JAXXContext context) { 
    JAXXUtil.initContext(this, context);
    $initialize();
  }
  public AddTempVesselUI(boolean isDoubleBuffered) { super(isDoubleBuffered); $initialize();
  }
  public AddTempVesselUI(JAXXContext context,boolean isDoubleBuffered) { super(isDoubleBuffered); 
    JAXXUtil.initContext(this, context);
    $initialize();
  }
  /**
   * Decodes the compressed descriptor on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }
  @Override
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
  @Override
public Map<String, Object> get$objectMap() {
    return $objectMap;
  }
  @Override
public jaxx.runtime.JAXXBinding getDataBinding(String id) {
    return $bindings.get(id);
  }
  @Override
public jaxx.runtime.JAXXBinding[] getDataBindings() {
    // The array follows the TreeMap's key order.
    return $bindings.values().toArray(new jaxx.runtime.JAXXBinding[$bindings.size()]);
  }
  @Override
public Object getObjectById(String id) {
    return $objectMap.get(id);
  }
  @Override
public void processDataBinding(String id, boolean reverse) {
    if (!reverse && $activeBindings.contains(id)) return;
    $activeBindings.add(id);
    try {
      if (allComponentsCreated && $bindings.containsKey(id)) {
        getDataBinding(id).processDataBinding();
      }
    } finally {
      $activeBindings.remove(id);
    }
  }
  @Override
public void processDataBinding(String id) {
    processDataBinding(id, false);
  }
  @Override
public void registerDataBinding(jaxx.runtime.JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }
  @Override
public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }
  @Override
public <T>T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
  }
  @Override
public <T>T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }
  @Override
public JAXXContext getDelegateContext() {
    return delegateContext;
  }
  @Override
public <O extends Container>O getParentContainer(Class<O> klas) {
    return SwingUtil.getParentContainer(this, klas);
  }
  @Override
public <O extends Container>O getParentContainer(Object o, Class<O> klas) {
    return SwingUtil.getParentContainer(o, klas);
  }
  @Override
public <T>void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }
  @Override
public <T>void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }
  @Override
public <T>void setContextValue(T value) {
    delegateContext.setContextValue(value, null);
  }
  @Override
public <T>void setContextValue(T value, String name) {
    delegateContext.setContextValue(value, name);
  }
  @Override
public SwingValidator<?> getValidator(String id) {
    return validatorIds.contains(id) ? (SwingValidator<?>)getObjectById(id) : null;
  }
  @Override
public List<String> getValidatorIds() {
    return validatorIds;
  }
  @Override
public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
  }
  /**
   * Invoked through the proxy listener built in createIntRegistrationCodeEditor. The string passed
   * to setText must match the model property that this editor edits.
   */
  public void doKeyReleased__on__intRegistrationCodeEditor(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "intRegistrationCode");
  }
  /**
   * Same pattern as the other key handlers, for the "name" property.
   */
  public void doKeyReleased__on__nameEditor(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "name");
  }
  /**
   * Same pattern, for the "registrationCode" property.
   */
  public void doKeyReleased__on__registrationCodeEditor(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "registrationCode");
  }
  public Box getBoxContainer() {
    return boxContainer;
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
  public BeanFilterableComboBox<LocationDTO> getFlagLocationComboBox() {
    return flagLocationComboBox;
  }
  public JLabel getFlagLocationLabel() {
    return flagLocationLabel;
  }
  public JPanel getFormPanel() {
    return formPanel;
  }
  @Override
  public AddTempVesselUIHandler getHandler() {
    return handler;
  }
  public JTextField getIntRegistrationCodeEditor() {
    return intRegistrationCodeEditor;
  }
  public JLabel getIntRegistrationCodeLabel() {
    return intRegistrationCodeLabel;
  }
  @Override
  public AddTempVesselUIModel getModel() {
    return model;
  }
  public JTextField getNameEditor() {
    return nameEditor;
  }
  public JLabel getNameLabel() {
    return nameLabel;
  }
  public JTextField getRegistrationCodeEditor() {
    return registrationCodeEditor;
  }
  public JLabel getRegistrationCodeLabel() {
    return registrationCodeLabel;
  }
  public BeanFilterableComboBox<LocationDTO> getRegistrationLocationComboBox() {
    return registrationLocationComboBox;
  }
  public JLabel getRegistrationLocationLabel() {
    return registrationLocationLabel;
  }
  public JButton getSaveAddVesselButton() {
    return saveAddVesselButton;
  }
  public SelectTempVesselUI getTopPanel() {
    return topPanel;
  }
  public SwingValidator<AddTempVesselUIModel> getValidator() {
    return validator;
  }
  public JLabel getVesselCode() {
    return vesselCode;
  }
  public JLabel getVesselCodeLabel() {
    return vesselCodeLabel;
  }
  public BeanFilterableComboBox<VesselTypeDTO> getVesselTypeComboBox() {
    return vesselTypeComboBox;
  }
  public JLabel getVesselTypeLabel() {
    return vesselTypeLabel;
  }
  /**
   * Only replaces the field and fires a change event. boxContainer keeps the component that was
   * added during setup.
   */
  public void set$Component0(Component topGlue) {
    Component oldValue = this.topGlue;
    this.topGlue = topGlue;
    firePropertyChange(PROPERTY$COMPONENT0, oldValue, topGlue);
  }
  /**
   * Same as set$Component0, for the glue below the form.
   */
  public void set$Component1(Component bottomGlue) {
    Component oldValue = this.bottomGlue;
    this.bottomGlue = bottomGlue;
    firePropertyChange(PROPERTY$COMPONENT1, oldValue, bottomGlue);
  }
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component comp, String helpId) {
    broker.installUI(comp, helpId);
  }
  @Override
  public void showHelp(String helpId) {
    // Relies on the broker built in createBroker, so it works only once $initialize has run.
    getBroker().showHelp(this, helpId);
  }
  protected Component getTopGlue() {
    return topGlue;
  }
  protected Component getBottomGlue() {
    return bottomGlue;
  }
  protected Table getTable() {
    return table;
  }
  /**
   * The BorderLayout constraints take effect because $initialize sets a BorderLayout before
   * $completeSetup calls this method.
   */
  protected void addChildrenToAddTempVesselUI() {
    if (!allComponentsCreated) { return; }
    add(topPanel, BorderLayout.PAGE_START);
    add(boxContainer, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.PAGE_END);
  }
  protected void addChildrenToBoxContainer() {
    if (!allComponentsCreated) { return; }
    // Glue on both sides of formPanel in a vertical Box shares any extra height, which keeps the
    // form centred vertically.
    boxContainer.add(topGlue);
    boxContainer.add(formPanel);
    boxContainer.add(bottomGlue);
  }
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) { return; }
    // With GridLayout(1, 2), the two buttons share one row at equal width, Cancel on the left and
    // Save on the right.
    buttonPanel.add(cancelButton);
    buttonPanel.add(saveAddVesselButton);
  }
  protected void addChildrenToFormPanel() {
    if (!allComponentsCreated) { return; }
    formPanel.add(table);
  }
  protected void addChildrenToValidator() {
    if (!allComponentsCreated) { return; }
    // Errors are drawn with ImageValidationUI, and validation runs against the model instance that
    // this form edits.
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }
  protected void createBoxContainer() {
    $objectMap.put("boxContainer", boxContainer = new Box(BoxLayout.PAGE_AXIS));
    boxContainer.setName("boxContainer");
  }
  protected void createBroker() {
    // The broker's default help id is the same one registered for the whole form in
    // $completeSetup.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.tempVessel.form.help"));
  }
  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    // One row and two columns, sized for exactly the two buttons added in
    // addChildrenToButtonPanel.
    buttonPanel.setLayout(new GridLayout(1, 2));
  }
  protected void createCancelButton() {
    $objectMap.put("cancelButton", cancelButton = new JButton());
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.tempVessel.tip"));
    // The shortcut, help id and action class are stored only as client properties. This class
    // never reads them back.
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("help", "obsdeb.tempVessel.cancel.help");
    cancelButton.putClientProperty("applicationAction", CancelEditTempVesselAction.class);
  }
  protected void createFlagLocationComboBox() {
    // setProperty names the model property this combo writes. The combo is tied to the model
    // through setBean in $completeSetup, and its item type is fixed there by setBeanType.
    $objectMap.put("flagLocationComboBox", flagLocationComboBox = new BeanFilterableComboBox(this));
    flagLocationComboBox.setName("flagLocationComboBox");
    flagLocationComboBox.setFilterable(true);
    flagLocationComboBox.setShowDecorator(true);
    flagLocationComboBox.setProperty("flagLocation");
    flagLocationComboBox.setShowReset(true);
    flagLocationComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/flagLocation"));
  }
  protected void createFlagLocationLabel() {
    $objectMap.put("flagLocationLabel", flagLocationLabel = new JLabel());
    flagLocationLabel.setName("flagLocationLabel");
    flagLocationLabel.setText(I18n.t("obsdeb.property.vessel/flagLocation"));
    flagLocationLabel.setToolTipText(I18n.t("obsdeb.property.vessel/flagLocation.tip"));
  }
  protected void createFormPanel() {
    $objectMap.put("formPanel", formPanel = new JPanel());
    formPanel.setName("formPanel");
  }
  protected void createIntRegistrationCodeEditor() {
    $objectMap.put("intRegistrationCodeEditor", intRegistrationCodeEditor = new JTextField());
    intRegistrationCodeEditor.setName("intRegistrationCodeEditor");
    // Sets the preferred width to 15 columns, as for the other two text editors.
    intRegistrationCodeEditor.setColumns(15);
    // JAXXUtil builds a KeyListener that, on keyReleased, calls the named method on this panel by
    // reflection. The method name string must match doKeyReleased__on__intRegistrationCodeEditor
    // exactly.
    intRegistrationCodeEditor.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyReleased",this,"doKeyReleased__on__intRegistrationCodeEditor"));
    intRegistrationCodeEditor.putClientProperty("selectOnFocus", true);
    intRegistrationCodeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/intRegistrationCode"));
  }
  protected void createIntRegistrationCodeLabel() {
    $objectMap.put("intRegistrationCodeLabel", intRegistrationCodeLabel = new JLabel());
    intRegistrationCodeLabel.setName("intRegistrationCodeLabel");
    intRegistrationCodeLabel.setText(I18n.t("obsdeb.property.vessel/intRegistrationCode"));
  }
  protected void createModel() {
    // The model is looked up, not constructed. If the context holds no AddTempVesselUIModel, model
    // stays null and the bindings do nothing.
    $objectMap.put("model", model = getContextValue(AddTempVesselUIModel.class));
  }
  protected void createNameEditor() {
    $objectMap.put("nameEditor", nameEditor = new JTextField());
    nameEditor.setName("nameEditor");
    nameEditor.setColumns(15);
    nameEditor.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyReleased",this,"doKeyReleased__on__nameEditor"));
    nameEditor.putClientProperty("selectOnFocus", true);
    nameEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/name"));
  }
  protected void createNameLabel() {
    $objectMap.put("nameLabel", nameLabel = new JLabel());
    nameLabel.setName("nameLabel");
    nameLabel.setText(I18n.t("obsdeb.property.vessel/name"));
    nameLabel.setToolTipText(I18n.t("obsdeb.property.vessel/name.tip"));
  }
  protected void createRegistrationCodeEditor() {
    $objectMap.put("registrationCodeEditor", registrationCodeEditor = new JTextField());
    registrationCodeEditor.setName("registrationCodeEditor");
    registrationCodeEditor.setColumns(15);
    registrationCodeEditor.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyReleased",this,"doKeyReleased__on__registrationCodeEditor"));
    registrationCodeEditor.putClientProperty("selectOnFocus", true);
    registrationCodeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/registrationCode"));
  }
  protected void createRegistrationCodeLabel() {
    $objectMap.put("registrationCodeLabel", registrationCodeLabel = new JLabel());
    registrationCodeLabel.setName("registrationCodeLabel");
    registrationCodeLabel.setText(I18n.t("obsdeb.property.vessel/registrationCode"));
  }
  protected void createRegistrationLocationComboBox() {
    // Set up like the flag combo, but bound to "registrationLocation". It has no @ValidatorField,
    // so no validator property is linked to it.
    $objectMap.put("registrationLocationComboBox", registrationLocationComboBox = new BeanFilterableComboBox(this));
    registrationLocationComboBox.setName("registrationLocationComboBox");
    registrationLocationComboBox.setFilterable(true);
    registrationLocationComboBox.setShowDecorator(true);
    registrationLocationComboBox.setProperty("registrationLocation");
    registrationLocationComboBox.setShowReset(true);
    registrationLocationComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/registrationLocation"));
  }
  protected void createRegistrationLocationLabel() {
    $objectMap.put("registrationLocationLabel", registrationLocationLabel = new JLabel());
    registrationLocationLabel.setName("registrationLocationLabel");
    // No fixed text is set. The label gets its text only from the registrationLocationLabel.text
    // binding, once the model has a registration location level.
    registrationLocationLabel.setToolTipText(I18n.t("obsdeb.property.vessel/registrationLocation.tip"));
  }
  protected void createSaveAddVesselButton() {
    $objectMap.put("saveAddVesselButton", saveAddVesselButton = new JButton());
    saveAddVesselButton.setName("saveAddVesselButton");
    saveAddVesselButton.setText(I18n.t("obsdeb.action.save.label"));
    saveAddVesselButton.setToolTipText(I18n.t("obsdeb.action.save.tempVessel.tip"));
    saveAddVesselButton.putClientProperty("applicationActionKey", "ctrl S");
    saveAddVesselButton.putClientProperty("help", "obsdeb.tempVessel.save.help");
    saveAddVesselButton.putClientProperty("applicationAction", SaveTempVesselAction.class);
  }
  protected void createTopPanel() {
    // Receives this panel as its parent UI.
    $objectMap.put("topPanel", topPanel = new SelectTempVesselUI(this));
    topPanel.setName("topPanel");
  }
  protected void createValidator() {
    // Builds a validator for AddTempVesselUIModel using the "edit" context. Its bean is set later,
    // in addChildrenToValidator.
    $objectMap.put("validator", validator = SwingValidator.newValidator(AddTempVesselUIModel.class, "edit"));
  }
  protected void createVesselCode() {
    $objectMap.put("vesselCode", vesselCode = new JLabel());
    // Has no fixed text; the vesselCode.text binding fills it from the model's code.
    vesselCode.setName("vesselCode");
  }
  protected void createVesselCodeLabel() {
    $objectMap.put("vesselCodeLabel", vesselCodeLabel = new JLabel());
    vesselCodeLabel.setName("vesselCodeLabel");
    vesselCodeLabel.setText(I18n.t("obsdeb.property.vessel/code"));
  }
  protected void createVesselTypeComboBox() {
    $objectMap.put("vesselTypeComboBox", vesselTypeComboBox = new BeanFilterableComboBox(this));
    vesselTypeComboBox.setName("vesselTypeComboBox");
    vesselTypeComboBox.setFilterable(true);
    vesselTypeComboBox.setShowDecorator(true);
    vesselTypeComboBox.setProperty("type");
    vesselTypeComboBox.setShowReset(true);
    vesselTypeComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vesselType"));
  }
  protected void createVesselTypeLabel() {
    $objectMap.put("vesselTypeLabel", vesselTypeLabel = new JLabel());
    vesselTypeLabel.setName("vesselTypeLabel");
    vesselTypeLabel.setText(I18n.t("obsdeb.property.vesselType"));
    vesselTypeLabel.setToolTipText(I18n.t("obsdeb.property.vesselType.tip"));
  }
  private void $completeSetup() {
    // Must be set first, or every addChildrenTo call below would return without adding anything.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToAddTempVesselUI();
    addChildrenToValidator();
    addChildrenToBoxContainer();
    addChildrenToFormPanel();
    // Column 0 holds labels and column 1 holds editors, with rows 0 to 6 in form order. Each cell
    // fills its area with 3-pixel insets and zero weight.
    table.add(vesselCodeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(vesselCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(vesselTypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Only the fields marked with @ValidatorField are wrapped in a layer here: type, name,
    // registration code, international registration code and flag location. Registration location
    // is added bare. The editorName in each annotation must match the field name for the validator to
    // find the editor.
    table.add(SwingUtil.boxComponentWithJxLayer(vesselTypeComboBox), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(SwingUtil.boxComponentWithJxLayer(nameEditor), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(registrationCodeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(SwingUtil.boxComponentWithJxLayer(registrationCodeEditor), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(intRegistrationCodeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(SwingUtil.boxComponentWithJxLayer(intRegistrationCodeEditor), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(flagLocationLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(SwingUtil.boxComponentWithJxLayer(flagLocationComboBox), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(registrationLocationLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    table.add(registrationLocationComboBox, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Runs after the grid is filled but before bindings are applied, so both buttons exist when
    // the Save button's enabled binding first runs.
    addChildrenToButtonPanel();
    // Attaches every registered binding and pushes current model values into the widgets. This
    // happens before the combos below receive their bean type and bean.
    jaxx.runtime.JAXXUtil.applyDataBinding(AddTempVesselUI.this, $bindings.keySet());
    vesselTypeComboBox.setBeanType(VesselTypeDTO.class);
    flagLocationComboBox.setBeanType(LocationDTO.class);
    registrationLocationComboBox.setBeanType(LocationDTO.class);
    formPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.panel.title.tempVessel.form")));
    vesselTypeLabel.setLabelFor(vesselTypeComboBox);
    // Ties the combo to the model, so a selection is written back to the property set by
    // setProperty.
    vesselTypeComboBox.setBean(model);
    nameLabel.setLabelFor(nameEditor);
    registrationCodeLabel.setLabelFor(registrationCodeEditor);
    intRegistrationCodeLabel.setLabelFor(intRegistrationCodeEditor);
    flagLocationLabel.setLabelFor(flagLocationComboBox);
    flagLocationComboBox.setBean(model);
    registrationLocationLabel.setLabelFor(registrationLocationComboBox);
    registrationLocationComboBox.setBean(model);
    // The mnemonic is the first character of the translated mnemonic key, with 'Z' as the
    // fallback.
    cancelButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    saveAddVesselButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.mnemonic"), 'Z'));
    saveAddVesselButton.setIcon(SwingUtil.createActionIcon("save"));
    ObsdebHelpBroker _broker = getBroker();
    // Help ids are registered first so that prepareUI, called next, finds them all.
    registerHelpId(_broker, addTempVesselUI, "obsdeb.tempVessel.form.help");
    registerHelpId(_broker, cancelButton, "obsdeb.tempVessel.cancel.help");
    registerHelpId(_broker, saveAddVesselButton, "obsdeb.tempVessel.save.help");
    _broker.prepareUI(this);
    // Runs last, once every annotated editor exists. It fills validatorIds and then installs the
    // validation UI on those editors.
    validatorIds = jaxx.runtime.validator.swing.SwingValidatorUtil.detectValidators(this);
    jaxx.runtime.validator.swing.SwingValidatorUtil.installUI(this);
  }
  private void $initialize() {
    // Each constructor calls this once. The guard makes any repeat call a no-op once setup has
    // begun.
    if (allComponentsCreated) { return; }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // beforeInit runs before any widget or the model exists. afterInit, at the end, sees the panel
    // fully built and bound.
    handler.beforeInit(this);
    $objectMap.put("addTempVesselUI", this);
    // The model comes first because the bindings and the combo beans set later use it.
    createModel();
    createBroker();
    createValidator();
    createTopPanel();
    createBoxContainer();
    // Created between the box and the form so the ids and the order match the layout in
    // addChildrenToBoxContainer.
    $objectMap.put(PROPERTY$COMPONENT0, topGlue = Box.createVerticalGlue());
    topGlue.setName(PROPERTY$COMPONENT0);
    createFormPanel();
    $objectMap.put("$Table0", table = new Table());
    table.setName("$Table0");
    createVesselCodeLabel();
    createVesselCode();
    createVesselTypeLabel();
    createVesselTypeComboBox();
    createNameLabel();
    createNameEditor();
    createRegistrationCodeLabel();
    createRegistrationCodeEditor();
    createIntRegistrationCodeLabel();
    createIntRegistrationCodeEditor();
    createFlagLocationLabel();
    createFlagLocationComboBox();
    createRegistrationLocationLabel();
    createRegistrationLocationComboBox();
    $objectMap.put(PROPERTY$COMPONENT1, bottomGlue = Box.createVerticalGlue());
    bottomGlue.setName(PROPERTY$COMPONENT1);
    createButtonPanel();
    createCancelButton();
    createSaveAddVesselButton();
    setName("addTempVesselUI");
    // The layout is set before $completeSetup adds children with BorderLayout constraints.
    setLayout(new BorderLayout());
    addTempVesselUI.putClientProperty("help", "obsdeb.tempVessel.form.help");
    // Bindings are registered before $completeSetup, which applies all of them in one pass.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }
  private void $registerDefaultBindings() {
    // A null code is replaced with an empty string before the value goes through I18n.t and into
    // the label.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_CODE_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("code", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      vesselCode.setText(I18n.t((model.getCode() != null ? model.getCode() : "")));
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("code", this);
        }
      }
    });
    // Copies the model's type into the combo whenever the "type" property changes.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_TYPE_COMBO_BOX_SELECTED_ITEM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("type", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      vesselTypeComboBox.setSelectedItem(model.getType());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("type", this);
        }
      }
    });
    // Text editors are updated through SwingUtil.setText. In the other direction, typed text
    // reaches the model through the key handlers.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_NAME_EDITOR_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("name", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      SwingUtil.setText(nameEditor, model.getName());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("name", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_REGISTRATION_CODE_EDITOR_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("registrationCode", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      SwingUtil.setText(registrationCodeEditor, model.getRegistrationCode());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("registrationCode", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_INT_REGISTRATION_CODE_EDITOR_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("intRegistrationCode", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      SwingUtil.setText(intRegistrationCodeEditor, model.getIntRegistrationCode());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("intRegistrationCode", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_FLAG_LOCATION_COMBO_BOX_SELECTED_ITEM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("flagLocation", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      flagLocationComboBox.setSelectedItem(model.getFlagLocation());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("flagLocation", this);
        }
      }
    });
    // Listens to "registrationLocationLevel". When that level is null, the label keeps its
    // previous text, which is empty at first. With a level named Port, the text becomes the
    // translated registration-location label followed by " (Port)".
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_REGISTRATION_LOCATION_LABEL_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("registrationLocationLevel", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null && model.getRegistrationLocationLevel() != null) {
      registrationLocationLabel.setText(I18n.t("obsdeb.property.vessel/registrationLocation") + " (" + model.getRegistrationLocationLevel().getName() + ")");
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("registrationLocationLevel", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_REGISTRATION_LOCATION_COMBO_BOX_SELECTED_ITEM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("registrationLocation", this);
        }
      }
      @Override
      public void processDataBinding() {
        if (model != null) {
      registrationLocationComboBox.setSelectedItem(model.getRegistrationLocation());
        }
      }
      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("registrationLocation", this);
        }
      }
    });
    // Listens to both "valid" and "modify", so a change in either one re-evaluates the button
    // state.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_ADD_VESSEL_BUTTON_ENABLED, true, true) {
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
      // The button is enabled only when both flags hold. A valid but unmodified form (true, false)
      // leaves Save disabled, and so does a modified but invalid one.
      saveAddVesselButton.setEnabled(model.isValid() && model.isModify());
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
