/*
 * Builds the sales editing screen as a Swing panel. The top row has the overall expected sales
 * editor and the total sales value, the centre holds the sales table, and the bottom row holds the
 * cancel, reset, save-and-continue and save buttons. Every constructor sets up the shared maps and
 * context, then calls initialize. initialize creates each widget under an id in objectMap,
 * registers the data bindings, then runs completeSetup, which assembles the tree, applies the
 * bindings and installs help and validation. Bindings tie button enablement and label text to
 * properties of the SalesUIModel taken from the context.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.binding.SimpleJAXXObjectBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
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

/**
 * Sales UI editor screen.
 */
public class SalesUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SalesUIModel, SalesUIHandler>, JAXXObject, JAXXValidator {

  /**
   * Binding ids, used as keys of the bindings TreeMap. Because of that map, completeSetup applies
   * them in alphabetical order of these strings, not in the order they are declared or registered.
   */
  public static final String BINDING_OVERALL_EXPECTED_SALES_EDITOR_MODEL = "overallExpectedSalesEditor.model";
  public static final String BINDING_OVERALL_EXPECTED_SALES_EDITOR_NUMBER_PATTERN = "overallExpectedSalesEditor.numberPattern";
  public static final String BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED = "saveAndContinueButton.enabled";
  public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
  public static final String BINDING_TOTAL_SALES_VALUE_TEXT = "totalSalesValue.text";
  
  /**
   * Returns the JAXX descriptor of this class by handing the embedded compressed payload to
   * JAXXUtil for decoding. Nothing else in this class reads the payload.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
      return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAAKVXQW8bRRSemNiJkzalCUmTNFVTNy2pKm1KC1KlAq3rJCTBbaLaiSpyCOPdSbztemeZnU0cWUX8BH4C3LkgceOEOHDmwKXwFyrEgSvizcx617se14ZWqhXPe+97733vzXvj716hrM/QlWe42TRY4HK7QYyt4tOn27VnxOSrxDeZ7XHKkPo3lEGZfTRuRec+R1f3y8J8JTRfKdGGR13idljfK6Mxn586xK8Twjm6lLQwfX+lEonvNb2AtVGjoHSo3/z1Z+Zr66tvMwg1PYhuGlJZ7GcVZzJcRhnb4mgSPB3jFQe7RxAGs90jiPesOCs52Pcf4wb5An2JRsoo52EGYBwVBk9ZYkj7psfRiI8hzd1Nju4eMsM+ZKRBmIEdhxwxatCab5GaEdiGfwJhGCZ1OaAa0sioKFPPk3A5jrINahGHo4/+L9QjYR/j5WqMPieMozsDAG7L7xtg/1BaxTD5Y+zYFgYSOLqZKEckCDEq4nOvfRgjjC5t7WCXOLegOKIOzVBfnQqlfJfue+L7BfExHclGlqq45hCAmU3EodCkTGjORgZz9JgwyHit6UH7E0vyVMY1wXIyEnkorOYj43md8ZplSyKuawIgUmY8Dho1wpRiEnFqqRQw6DjzdNe1uXQJuZQGqE7AbQdqHral0QWT9HNmaatCoLdFFcDBTCLTSJK0Occpx05MkDi+3FMFihwQjYomQ1nIa6kAZdvKgom788l/bnjOYLIIc9X6IZK+k25HnRTLJkzMzTrxiya3qetHGrfjEE3smsR5GHAOntFUgkN1KjTfjwzGGfEJjyV3k+JpHx+TomuVAM12A9JTcUwodksZuphoORiyRjxk4yk4tI+yLIBjuCT73XP5CYjURJ5NTWQBKKX/zEz99uMfP6y3x/B58D2tVe3YIjAePUY9mDa2cH1OzWDRtiuPsHdvH+V94sA1kitmQRNYJRRDcODvvDBXXb+B/TpAZEde/vTzzOe/voUy62jModhax0J/E+V5HaivU8dqevcfyIjOnIzC59vwPwvzCwec7lAvgHm90qpj13Kgz44Ih1Ic2kfLNwzbL7ZVOi/v8o0XkAkgn0hRuxVu9cCogGKnudKXIBMHKvttd52aATCQa3EWEJDkBfwT0Tkdh8M1gsHRSEsuhBdNqNaCploRZbX8L39PVb5/0K7YEDA411M9rlr2M5SzXcd2iVyd4VbUrspxzyeBRePtp9uHCBg+00lBuAJW5edGV3GGYOcd1GHlwPVoFcIbry64OC1A5sKwKlMSf+2heOV6fcAzwCMnTeD1cogcNuipUacNAoXzg4Ynrj+MClUeAq+Hi4p0qOdGUgsKqQvnQgqsVCfm8xpt9gtvKApvKR2ebu/oXPfebv2cw5g568o67WDOCQMKJlura6XNR8Xy7YOdYrW69uQxNOJoOyaO3tE5i98sV0La4EpsaxTVVTqIHgzhDr7Z4suFQdIvCPu8dFE99WDeTbRWaSDmvyn6D4TjnFKnantVyenyIKAGtz0dr69Z/INXdTbRzmpXyf2p85hevoP3diHmvRphwDjiVD19JfFjh5SJpRq4lrhpcrbiE3hGUAfeKw/Lu2va1k7v+wGS7y7x5Y4SJ7iwuUMK+juVeB4M0MuTB9jzHBt2OlxAtdIFMxVYpDL6jrWrpFHXjGH5fVO8LtCwKykNmX03DFppGGIry0eIQAkzcVSK7Rl2NTXDkiZqoqUb9Vp/L9ClMPWIK+iA+p2PBpR8afcYS/rnRj8uR3pweaGDy9cRKJyC726ITwmMkPutQV+66scIGEETw48R2F3FvbUXXXerk7RULeZ1tdCXYEGDpmX+WsQ8/NCyD0+Xbyxev744SDU63nT9SpDtUYLZlnwl9K1BlqnHREjVXDI5KUxzdTHFlVLSk3VJh+e/bpp2vov7JT+cSianHuFRNvNJ70qaTmchlU6opc9nsQeia4lm7JFS4rfBAFMx5+BTCspo4kMYjXixZkv4j7uwh8TnWF9EcfxSfPyuR5h5Y4S5N0a488YIHwDCvztZ/TTREgAA");
  }
  /** Constant <code>log</code> */
  private static final Log log = LogFactory.getLog( SalesUI.class );

  /** {@inheritDoc} */
  @Override
  public void applyDataBinding(String binding) {
    // Listeners are attached only once completeSetup has set allComponentsCreated and the id is
    // known. The unconditional processDataBinding then pushes the current model value into the
    // widget right away, so the UI does not wait for the first property change.
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    processDataBinding( binding );
  }

  /** {@inheritDoc} */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange( propertyName, oldValue, newValue );
  }

  /** {@inheritDoc} */
  @Override
  public Map<String, Object> get$objectMap() {
    return objectMap;
  }

  /** {@inheritDoc} */
  @Override
  public JAXXBinding getDataBinding(String bindingId) {
    return bindings.get( bindingId );
  }

  /** {@inheritDoc} */
  @Override
  public JAXXBinding[] getDataBindings() {
    return bindings.values().toArray( new JAXXBinding[ bindings.size() ] );
  }

  /** {@inheritDoc} */
  @Override
  public Object getObjectById(String id) {
    return objectMap.get( id );
  }

  /** {@inheritDoc} */
  @Override
  public void processDataBinding(String binding, boolean force) {
    // Guards against re-entry: activeBindings holds the ids being processed right now. If updating
    // a widget fires a change that leads back to the same binding, the inner call returns early
    // unless force is true.
    if (!force && activeBindings.contains(binding)) {
      return;
    }

    // The id is removed in the finally block, so an exception thrown by the binding does not leave
    // it blocked for later calls.
    activeBindings.add(binding);
    try {
      if (allComponentsCreated && bindings.containsKey(binding)) {
        getDataBinding(binding).processDataBinding();
      }
    } finally {
      activeBindings.remove(binding);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void processDataBinding(String binding) {
    processDataBinding(binding, false);
  }

  /** {@inheritDoc} */
  @Override
  public void registerDataBinding(JAXXBinding binding) {
    // Keyed by the binding id, so registering a second binding with the same id replaces the first
    // one.
    bindings.put( binding.getId(), binding );
  }

  /** {@inheritDoc} */
  @Override
  public void removeDataBinding(String binding) {
    // Only detaches the binding's listeners. The binding stays in the bindings map, so
    // applyDataBinding can re-attach it later.
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).removeDataBinding();
    }
  }

  /**
   * The one-argument context accessors below pass a null name, which addresses the unnamed entry
   * for the given class in delegateContext.
   */
  public <T> T getContextValue(Class<T> clazz) {
      return (T) delegateContext.getContextValue(clazz, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> T getContextValue(Class<T> clazz, String name) {
      return (T) delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext() {
      return delegateContext;
  }

  /**
   * Walks up the Swing hierarchy from this panel, or from the given source, through SwingUtil
   * until it finds a container of the requested class.
   */
  public <O extends Container> O getParentContainer(Class<O> clazz) {
      return (O) SwingUtil.getParentContainer(this, clazz);
  }

  public <O extends Container> O getParentContainer(Object source, Class<O> clazz) {
      return (O) SwingUtil.getParentContainer(source, clazz);
  }

  public <T> void removeContextValue(Class<T> clazz) {
      delegateContext.removeContextValue(clazz, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> void removeContextValue(Class<T> clazz, String name) {
      delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o) {
      delegateContext.setContextValue(o, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> void setContextValue(T o, String name) {
      delegateContext.setContextValue(o, name);
  }

  /** {@inheritDoc} */
  @Override
  public SwingValidator<?> getValidator(String validatorId) {
      // Answers only for ids listed in validatorIds. That list is filled in completeSetup, so
      // before then, or for an unknown id, the result is null even if objectMap has an entry with
      // that key.
      return (SwingValidator<?>) (validatorIds.contains(validatorId) ? getObjectById(validatorId) : null);
  }

  /** {@inheritDoc} */
  @Override
  public List<String> getValidatorIds() {
      return validatorIds;
  }

  /**
   * Hands this panel to SwingValidatorUtil for field detection. salesTableUI is the field
   * annotated as the editor of the salesTableUIModel property.
   */
  public void registerValidatorFields() {
      SwingValidatorUtil.detectValidatorFields(this);
  }

  /** {@inheritDoc} */
  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }
  
  public JButton getCancelButton() {
    return cancelButton;
  }
  
  public JPanel getCatchesActions() {
    return catchesActions;
  }
  
  @Override
  public SalesUIHandler getHandler() {
    return handler;
  }
  
  @Override
  public SalesUIModel getModel() {
    return model;
  }
  
  public NumberEditor getOverallExpectedSalesEditor() {
    return overallExpectedSalesEditor;
  }
  
  public JLabel getOverallExpectedSalesLabel() {
    return overallExpectedSalesLabel;
  }
  
  public JButton getResetButton() {
    return resetButton;
  }
  
  public SalesTableUI getSalesTableUI() {
    return salesTableUI;
  }
  
  public JButton getSaveAndContinueButton() {
    return saveAndContinueButton;
  }
  
  public JButton getSaveButton() {
    return saveButton;
  }
  
  public JLabel getTotalSalesLabel() {
    return totalSalesLabel;
  }
  
  public JLabel getTotalSalesValue() {
    return totalSalesValue;
  }
  
  public SwingValidator<SalesUIModel> getValidator() {
    return validator;
  }
  
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    // The broker parameter shadows the field. completeSetup passes the result of getBroker, so
    // help ids go to the broker built in createBroker.
    broker.installUI(c, helpId);
  }
  
  public void showHelp(String helpId) {
    // Relies on broker, which createBroker sets during initialize. Every constructor calls
    // initialize, so the broker is set for any constructed instance.
    getBroker().showHelp(this, helpId);
  }
  
  
  /**
   * Created in every constructor before JAXXUtil.initContext or ObsdebUIUtil.setParentUI runs, so
   * those calls and createModel all use the same context instance.
   */
  protected final JAXXContext delegateContext;
  
  protected ObsdebHelpBroker broker;
  
  protected JButton cancelButton;
  
  protected JPanel catchesActions;
  
  /**
   * Created during field initialisation, before any constructor body runs, so handler.beforeInit
   * in initialize always has a handler to call.
   */
  protected final SalesUIHandler handler = new SalesUIHandler();
  
  /**
   * Assigned once in createModel from the context. It may be null, and every binding checks for
   * null before touching it.
   */
  protected SalesUIModel model;
  
  protected NumberEditor overallExpectedSalesEditor;
  
  protected JLabel overallExpectedSalesLabel;
  
  protected JButton resetButton;
  
  /**
   * Declares salesTableUI as the editor of the salesTableUIModel property for the validator whose
   * id is "validator", the id the validator field below is annotated with.
   */
  @ValidatorField(validatorId = "validator", propertyName = "salesTableUIModel", editorName = "salesTableUI")
  protected SalesTableUI salesTableUI;
  
  protected JButton saveAndContinueButton;
  
  protected JButton saveButton;
  
  protected JLabel totalSalesLabel;
  
  protected JLabel totalSalesValue;
  
  /**
   * The annotation ties this field to the id "validator". SwingValidatorUtil.detectValidators
   * picks it up in completeSetup, and createValidator stores it under the same key in objectMap,
   * which getValidator reads.
   */
  @Validator(validatorId = "validator")
  protected SwingValidator<SalesUIModel> validator;
  
  /**
   * Starts as an empty list and is replaced in completeSetup by the detected ids.
   */
  protected List<String> validatorIds;
  
  private CurrencyUnitLabel currencyUnitLabel0;
  
  private CurrencyUnitLabel currencyUnitLabel1;
  
  private JPanel panel0;
  
  private JPanel panel1;
  
  private JPanel panel2;
  
  private JSeparator separator0;
  
  private Table table0;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Ids of bindings whose processDataBinding is running right now. It is the re-entry guard used
   * by processDataBinding.
   */
  protected List<Object> activeBindings;
  
  protected Map<String, Object> bindingSources;
  
  /**
   * Sorted by id, which fixes the order in which JAXXUtil.applyDataBinding walks keySet in
   * completeSetup.
   */
  protected final Map<String, JAXXBinding> bindings;
  
  /**
   * Maps ids to every object built here, including the panel itself under "salesUI". Named widgets
   * use their field name as key; unnamed containers use "$"-prefixed keys.
   */
  protected Map<String, Object> objectMap;
  
  /**
   * No method shown here reads or writes it after the constructor.
   */
  protected Map<?, ?> previousValues;
  
  /**
   * A reference to this panel. It is stored in objectMap and passed to child widgets such as
   * NumberEditor and SalesTableUI as their owner.
   */
  protected SalesUI salesUI;
  
  /**
   * Stays false until completeSetup starts. It gates the addChildrenTo methods and the binding
   * methods, and a second initialize call returns at once when it is true.
   */
  private boolean allComponentsCreated;
  
  
  /**
   * <p>Constructor for SalesUI.</p>
   */
  public SalesUI() {
      // All collections and the context must exist before initialize, because every create method
      // writes into objectMap and createModel reads delegateContext.
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
      initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.context.JAXXContext} object.
   */
  public SalesUI(JAXXContext parentContext) {
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
      // Links the parent context before initialize, so createModel can find a SalesUIModel placed
      // in the parent context.
      JAXXUtil.initContext(this, parentContext);
      initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param isDoubleBuffered a boolean.
   */
  public SalesUI(boolean isDoubleBuffered) {
    // Only double buffering survives from the super call. initialize always installs a
    // BorderLayout on the panel.
    super(  isDoubleBuffered);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.context.JAXXContext} object.
   * @param isDoubleBuffered a boolean.
   */
  public SalesUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(  isDoubleBuffered);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    JAXXUtil.initContext(this, parentContext);
    initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param layout a {@link java.awt.LayoutManager} object.
   */
  public SalesUI(LayoutManager layout) {
    // The layout passed in is replaced by the BorderLayout that initialize installs, so it has no
    // lasting effect.
    super(  layout);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.context.JAXXContext} object.
   * @param layout a {@link java.awt.LayoutManager} object.
   */
  public SalesUI(JAXXContext parentContext, LayoutManager layout) {
    super(  layout);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    JAXXUtil.initContext(this, parentContext);
    initialize();
  }
  
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param layout a {@link java.awt.LayoutManager} object.
   * @param isDoubleBuffered a boolean.
   */
  public SalesUI(LayoutManager layout, boolean isDoubleBuffered) {
    // As with the other layout constructors, the given layout is later replaced by BorderLayout in
    // initialize.
    super(  layout, isDoubleBuffered);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    initialize();
  }
  
  /**
   * Constructor with parent ui.
   *
   * @param parentUI the ui whose context will be used as parent context of this ui
   */
  public SalesUI(ObsdebUI parentUI) {
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    // Connects this panel to the parent UI before initialize, so the model and handler setup see
    // whatever the parent provides.
    ObsdebUIUtil.setParentUI(this, parentUI);
    initialize();
  }
  /**
   * <p>Constructor for SalesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.context.JAXXContext} object.
   * @param layout a {@link java.awt.LayoutManager} object.
   * @param isDoubleBuffered a boolean.
   */
  public SalesUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(  layout, isDoubleBuffered);
      this.activeBindings = new ArrayList<Object>();
      this.bindingSources = new HashMap<String, Object>();
      this.bindings = new TreeMap<String, JAXXBinding>();
      this.objectMap = new HashMap<String, Object>();
      this.previousValues = new HashMap<Object, Object>();
      this.delegateContext = new DefaultJAXXContext();
      this.validatorIds = new ArrayList<String>();
      this.salesUI = this;
    JAXXUtil.initContext(this, parentContext);
    initialize();
  }
  
  /** Create widgets */
  protected void createBroker() {
    // The help id given to the broker matches the "help" client property that initialize puts on
    // the panel.
    objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.sales.help"));
  }
  
  /** Create widgets */
  protected void createCancelButton() {
    
    objectMap.put("cancelButton", cancelButton = new JButton());
    
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.landing.tip"));
    // The "help" client property holds the same id that completeSetup later registers for this
    // button on the broker.
    cancelButton.putClientProperty("help", "obsdeb.sales.cancel.help");
  }
  
  /** Create widgets */
  protected void createCatchesActions() {
    
    objectMap.put("catchesActions", catchesActions = new JPanel());
    
    catchesActions.setName("catchesActions");
    // One row and an open number of columns, so the four buttons added later each get an equal
    // share of the row's width.
    catchesActions.setLayout(new GridLayout(1, 0));
  }
  
  /** Create widgets */
  protected void createModel() {
    // Reads whatever SalesUIModel the delegate context holds after handler.beforeInit. With no
    // such entry, model is null and the bindings skip their work.
    objectMap.put("model", model = getContextValue(SalesUIModel.class));
  }
  
  /** Create widgets */
  protected void createOverallExpectedSalesEditor() {
    
    // Bound to the "overallExpectedSales" property. completeSetup supplies the bean, Double type
    // and popup options, so the editor is not fully set up until then.
    objectMap.put("overallExpectedSalesEditor", overallExpectedSalesEditor = new NumberEditor(salesUI));
    
    overallExpectedSalesEditor.setName("overallExpectedSalesEditor");
    overallExpectedSalesEditor.setProperty("overallExpectedSales");
    overallExpectedSalesEditor.setToolTipText(I18n.t("obsdeb.property.overallExpectedSales.tip"));
    overallExpectedSalesEditor.putClientProperty("selectOnFocus", true);
    overallExpectedSalesEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.overallExpectedSales"));
  }
  
  /** Create widgets */
  protected void createOverallExpectedSalesLabel() {
    
    objectMap.put("overallExpectedSalesLabel", overallExpectedSalesLabel = new JLabel());
    
    overallExpectedSalesLabel.setName("overallExpectedSalesLabel");
    overallExpectedSalesLabel.setText(I18n.t("obsdeb.property.overallExpectedSales"));
  }
  
  /** Create widgets */
  protected void createResetButton() {
    
    objectMap.put("resetButton", resetButton = new JButton());
    
    resetButton.setName("resetButton");
    resetButton.setText(I18n.t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(I18n.t("obsdeb.action.reset.sales.tip"));
    resetButton.putClientProperty("help", "obsdeb.sales.reset.help");
    // Only records ResetSalesAction as the value of the "applicationAction" client property.
    // Nothing shown in this class reads it.
    resetButton.putClientProperty("applicationAction", ResetSalesAction.class);
  }
  
  /** Create widgets */
  protected void createSalesTableUI() {
    
    // The sales table receives this panel as its owner. The validatorLabel property holds the
    // localized table title.
    objectMap.put("salesTableUI", salesTableUI = new SalesTableUI(salesUI));
    
    salesTableUI.setName("salesTableUI");
    salesTableUI.putClientProperty("validatorLabel", I18n.t("obsdeb.sales.table.title"));
  }
  
  /** Create widgets */
  protected void createSaveAndContinueButton() {
    
    objectMap.put("saveAndContinueButton", saveAndContinueButton = new JButton());
    
    saveAndContinueButton.setName("saveAndContinueButton");
    saveAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.sales.label"));
    saveAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.sales.tip"));
    saveAndContinueButton.putClientProperty("help", "obsdeb.sales.save.continue.help");
    saveAndContinueButton.putClientProperty("applicationAction", SaveSalesAndContinueAction.class);
  }
  
  /** Create widgets */
  protected void createSaveButton() {
    
    objectMap.put("saveButton", saveButton = new JButton());
    
    saveButton.setName("saveButton");
    saveButton.setText(I18n.t("obsdeb.action.save.label"));
    saveButton.setToolTipText(I18n.t("obsdeb.action.save.sales.tip"));
    // Stores the shortcut text "ctrl S" under "applicationActionKey", next to the SaveSalesAction
    // class stored below.
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.sales.save.help");
    saveButton.putClientProperty("applicationAction", SaveSalesAction.class);
  }
  
  /** Create widgets */
  protected void createTotalSalesLabel() {
    
    objectMap.put("totalSalesLabel", totalSalesLabel = new JLabel());
    
    totalSalesLabel.setName("totalSalesLabel");
    totalSalesLabel.setText(I18n.t("obsdeb.sales.table.total"));
  }
  
  /** Create widgets */
  protected void createTotalSalesValue() {
    
    objectMap.put("totalSalesValue", totalSalesValue = new JLabel());
    
    totalSalesValue.setName("totalSalesValue");
  }
  
  /** Create widgets */
  protected void createValidator() {
    
    // Validates SalesUIModel in the "edit" context. addChildrenToValidator attaches the model as
    // its bean and sets its UI class.
    objectMap.put("validator", validator = SwingValidator.newValidator(SalesUIModel.class, "edit"));
  }
  
  /**
   * <p>addChildrenToCatchesActions.</p>
   */
  protected void addChildrenToCatchesActions() {
    // Does nothing before completeSetup sets allComponentsCreated. Called there, it fills
    // catchesActions in the order cancel, reset, save-and-continue, save, which GridLayout keeps
    // from left to right.
    if (!allComponentsCreated) {
      return;
    }
    
    catchesActions.add(cancelButton);
    catchesActions.add(resetButton);
    catchesActions.add(saveAndContinueButton);
    catchesActions.add(saveButton);
  }
  
  /**
   * <p>addChildrenToSalesUI.</p>
   */
  protected void addChildrenToSalesUI() {
    if (!allComponentsCreated) {
      return;
    }
    
    // "First" and "Last" are the BorderLayout page-start and page-end constraint strings, so
    // panel0 sits above the table and panel2 below it.
    add(panel0, "First");
    // The sales table is wrapped by SwingUtil.boxComponentWithJxLayer before it goes in the
    // centre, so the centre child is that wrapper, not salesTableUI itself.
    add(SwingUtil.boxComponentWithJxLayer(salesTableUI), java.awt.BorderLayout.CENTER);
    add(panel2, "Last");
  }
  
  /**
   * <p>addChildrenToValidator.</p>
   */
  protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
      return;
    }
    
    // Uses ImageValidationUI as the validator's UI class, then binds the validator to the model.
    // If the context had no model, null is passed as the bean.
    validator.setUiClass(ImageValidationUI.class);
    
    validator.setBean(model);
  }
  
  /**
   * <p>getCurrencyUnitLabel0.</p>
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getCurrencyUnitLabel0() {
    return currencyUnitLabel0;
  }
  
  /**
   * <p>getCurrencyUnitLabel1.</p>
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getCurrencyUnitLabel1() {
    return currencyUnitLabel1;
  }
  
  /**
   * <p>getPanel0.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  protected JPanel getPanel0() {
    return panel0;
  }
  
  /**
   * <p>getPanel1.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  protected JPanel getPanel1() {
    return panel1;
  }
  
  /**
   * <p>getPanel2.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  protected JPanel getPanel2() {
    return panel2;
  }
  
  /**
   * <p>getSeparator0.</p>
   *
   * @return a {@link javax.swing.JSeparator} object.
   */
  protected JSeparator getSeparator0() {
    return separator0;
  }
  
  /**
   * <p>getTable0.</p>
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  protected Table getTable0() {
    return table0;
  }
  
  /**
   * <p>completeSetup.</p>
   */
  private void completeSetup() {
  
    // Set first, so the addChildrenTo methods and the bindings proceed during the rest of the
    // setup.
    allComponentsCreated = true;
    
    if (log.isDebugEnabled()) {
      log.debug( this );
    }
    
    // Add children to ui.salesUI
    addChildrenToSalesUI();
    
    // Add children to ui.validator
    addChildrenToValidator();
    
    // Header nesting: panel0 (BorderLayout) holds panel1 (leading FlowLayout), which holds table0.
    // All seven cells of table0 sit in row 0, columns 0 to 6, with anchor 10 (CENTER), fill 1
    // (BOTH) and 3-pixel insets.
    panel0.add(panel1);
    panel1.add(table0);
    table0.add(overallExpectedSalesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table0.add(overallExpectedSalesEditor, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    // The first currency label follows the expected sales editor in column 2. The second one, in
    // column 6, follows the total value.
    table0.add(currencyUnitLabel0, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table0.add(separator0, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table0.add(totalSalesLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table0.add(totalSalesValue, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table0.add(currencyUnitLabel1, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
        10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    // The action button panel fills the centre of panel2, the bottom strip added to the screen in
    // addChildrenToSalesUI.
    panel2.add(catchesActions, java.awt.BorderLayout.CENTER);
    
    // Add children to ui.catchesActions
    addChildrenToCatchesActions();
    
    // Runs applyDataBinding for every registered id in sorted order. Each call attaches the model
    // listeners and then pushes the current values, so buttons and labels start in step with the
    // model.
    JAXXUtil.applyDataBinding(salesUI, bindings.keySet());
    
    // Popup behaviour comes from the handler's configuration. This relies on handler.getConfig
    // being usable before afterInit has run.
    overallExpectedSalesEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    overallExpectedSalesEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    // Double as the model type, and setBean(model) here, pair with
    // setProperty("overallExpectedSales") from creation, so the editor targets that property of
    // the model.
    overallExpectedSalesEditor.setModelType(Double.class);
    overallExpectedSalesEditor.setShowReset(true);
    overallExpectedSalesEditor.setBean(model);
    // Gives the total sales value a blue foreground, set once here.
    totalSalesValue.setForeground(Color.BLUE);
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    resetButton.setIcon(SwingUtil.createActionIcon("reset"));
    saveAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
    saveButton.setIcon(SwingUtil.createActionIcon("save"));
    
    // Registers help ids for the panel and each button on the same broker. prepareUI is called
    // only after all of them are registered.
    ObsdebHelpBroker helpBroker = getBroker();
    registerHelpId(helpBroker, salesUI, "obsdeb.sales.help");
    registerHelpId(helpBroker, cancelButton, "obsdeb.sales.cancel.help");
    registerHelpId(helpBroker, resetButton, "obsdeb.sales.reset.help");
    registerHelpId(helpBroker, saveAndContinueButton, "obsdeb.sales.save.continue.help");
    registerHelpId(helpBroker, saveButton, "obsdeb.sales.save.help");
    helpBroker.prepareUI(this);
    // Detection must happen before installUI. getValidator only starts returning non-null values
    // after this assignment.
    validatorIds = SwingValidatorUtil.detectValidators(this);
    SwingValidatorUtil.installUI(this);
  }
  
  /**
   * <p>initialize.</p>
   */
  private void initialize() {
    // if ui is already built can not rebuild it
    if (allComponentsCreated) {
        return;
    }
    
    if (log.isDebugEnabled()) {
      log.debug( this );
    }
    
    // beforeInit runs before any widget or model exists. afterInit, at the end, sees the fully
    // assembled and bound panel.
    handler.beforeInit(this);
    // Initializer constructor map to keep a reference on beans
    objectMap.put("salesUI", salesUI);
    
    // Initializer createXXX map to keep a reference on beans
    createModel();
    // Model, broker and validator are created before the widgets, so createSalesTableUI and the
    // NumberEditor constructor run with those fields already set.
    createBroker();
    createValidator();
    // Unnamed containers are built inline and registered with "$"-prefixed ids. They are linked to
    // their children only in completeSetup.
    objectMap.put("$JPanel0", panel0 = new JPanel());
    panel0.setName("$JPanel0");
    panel0.setLayout(new BorderLayout());
    objectMap.put("$JPanel1", panel1 = new JPanel());
    panel1.setName("$JPanel1");
    // Leading alignment with 10-pixel horizontal and vertical gaps around table0.
    panel1.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 10));
    objectMap.put("$Table0", table0 = new Table());
    table0.setName("$Table0");
    createOverallExpectedSalesLabel();
    createOverallExpectedSalesEditor();
    objectMap.put("$CurrencyUnitLabel0", currencyUnitLabel0 = new CurrencyUnitLabel());
    currencyUnitLabel0.setName("$CurrencyUnitLabel0");
    // The vertical separator sits in column 3 of table0 and divides the expected sales part of the
    // header from the total sales part.
    objectMap.put("$JSeparator0", separator0 = new JSeparator(SwingConstants.VERTICAL));
    separator0.setName("$JSeparator0");
    createTotalSalesLabel();
    createTotalSalesValue();
    objectMap.put("$CurrencyUnitLabel1", currencyUnitLabel1 = new CurrencyUnitLabel());
    currencyUnitLabel1.setName("$CurrencyUnitLabel1");
    createSalesTableUI();
    objectMap.put("$JPanel2", panel2 = new JPanel());
    panel2.setName("$JPanel2");
    panel2.setLayout(new BorderLayout());
    createCatchesActions();
    createCancelButton();
    createResetButton();
    createSaveAndContinueButton();
    createSaveButton();
    // ui
    this.setName("salesUI");
    // This replaces any layout given to a constructor. addChildrenToSalesUI depends on it being a
    // BorderLayout for the "First", CENTER and "Last" placements.
    this.setLayout(new BorderLayout());
    salesUI.putClientProperty("help", "obsdeb.sales.help");
    
    // Bindings must be registered before completeSetup, because completeSetup applies every id
    // found in the bindings map.
    registerDefaultBindings();
    
    completeSetup();
    handler.afterInit(this);
  }
  
  private void registerDefaultBindings() {
    
    // This binding watches no model property. processDataBinding just sets a fixed pattern when
    // the bindings are applied.
    registerDataBinding(new SimpleJAXXObjectBinding(this ,
                                                    BINDING_OVERALL_EXPECTED_SALES_EDITOR_NUMBER_PATTERN,
                                                    true ,
                                                    new String[]{"DECIMAL2_PATTERN"}) {
        @Override
        public void processDataBinding() {
          // The pattern allows up to six integer digits, then optionally a dot and up to two
          // decimals. As a whole-string match, "123456.78" and "12." fit, but "1234567" and
          // "1.234" do not.
          overallExpectedSalesEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
        }
      });
    // binding for id:overallExpectedSalesEditor path:model
    registerDataBinding(new DefaultJAXXBinding(this , BINDING_OVERALL_EXPECTED_SALES_EDITOR_MODEL, true) { 
        @Override
        public void applyDataBinding() {
          // Listens only to overallExpectedSales. Each change re-runs processDataBinding, which
          // copies the model value into the editor.
          if (model != null) {
              model.addPropertyChangeListener("overallExpectedSales", this);
          }
        }
        @Override
        public void processDataBinding() {
          if (model != null) {
              overallExpectedSalesEditor.setModel(model.getOverallExpectedSales());
          }
        }
        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("overallExpectedSales", this);
          }
        }
      }
    );
    
    // binding for id:totalSalesValue path:text
    registerDataBinding(new DefaultJAXXBinding(this , BINDING_TOTAL_SALES_VALUE_TEXT, true) { 
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("totalSales", this);
          }
        }
        @Override
        public void processDataBinding() {
          // When totalSales is null the text is left unchanged, so the label keeps its last value
          // or stays empty. Otherwise the label shows the result of passing the total's string
          // form through I18n.t.
          if (model != null && model.getTotalSales() != null) {
              totalSalesValue.setText(I18n.t(model.getTotalSales().toString()));
          }
        }
        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("totalSales", this);
          }
        }
      }
    );
    
    // binding for id:saveAndContinueButton path:enabled
    registerDataBinding(new DefaultJAXXBinding(this , BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED, true) { 
        @Override
        public void applyDataBinding() {
          if (model != null) {
              // Only "valid" is watched, because the enabled state of this button depends on
              // nothing else.
              model.addPropertyChangeListener("valid", this);
          }
        }
        @Override
        public void processDataBinding() {
          if (model != null) {
              // Save-and-continue follows validity alone. For example, a valid but unmodified
              // model leaves it enabled.
              saveAndContinueButton.setEnabled(model.isValid());
          }
        }
        @Override
        public void removeDataBinding() {
          if (model != null) {
              model.removePropertyChangeListener("valid", this);
          }
        }
      }
    );
    
    // binding for id:saveButton path:enabled
    registerDataBinding(new DefaultJAXXBinding(this , BINDING_SAVE_BUTTON_ENABLED, true, true) { 
        // Both "modify" and "valid" are watched, so a change to either one recomputes the enabled
        // state.
        @Override
        public void applyDataBinding() {
          if (model != null) {
              model.addPropertyChangeListener("modify", this);
          }
          if (model != null) {
              model.addPropertyChangeListener("valid", this);
          }
        }
        @Override
        public void processDataBinding() {
          if (model != null) {
              // Enabled only when both flags are true. For example, modify=true with valid=false
              // disables Save, and so does modify=false with valid=true.
              saveButton.setEnabled(model.isModify() && model.isValid());
          }
        }
        @Override
        public void removeDataBinding() {
          if (model != null) {
              // Removes the same two listeners that applyDataBinding added, so after removal
              // neither flag affects the button.
              model.removePropertyChangeListener("modify", this);
          }
          if (model != null) {
              model.removePropertyChangeListener("valid", this);
          }
        }
      }
    );
    
  }

}
