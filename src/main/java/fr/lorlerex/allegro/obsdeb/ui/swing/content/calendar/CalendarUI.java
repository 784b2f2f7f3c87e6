/*
 * Builds a two-card Swing panel for editing an activity calendar: a calendar card with dates,
 * period, active-day count, an aggregate-only switch and a scrollable daily table with a metier
 * row header, and a metier card with filters and a single-choice double list. Every constructor
 * ends in $initialize, which creates the models and widgets in a fixed order, registers the
 * model-to-widget bindings and then calls $completeSetup to assemble the tree, apply those
 * bindings and install help and validation. Widget events go through the do* methods to
 * CalendarUIHandler or straight to the model, and model property changes flow back through the
 * bindings. One CalendarUIModel, taken from the context, is shared by the table models, the
 * validator, the double list and every binding.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.bean.BeanDoubleList;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.nuiton.i18n.I18n;

/**
 * Implements the help, ObsdebUI, binding and validator contracts so the application can reach this
 * panel's model, handler, help broker and validators through those interfaces.
 */
public class CalendarUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<CalendarUIModel, CalendarUIHandler>, JAXXObject, JAXXValidator {
  /**
   * Each BINDING_ constant is a "target.property" id and the key under which
   * $registerDefaultBindings stores the binding that keeps that widget property in step with the
   * model.
   */
  public static final String BINDING_ACTIVE_DAYS_NB_EDITOR_ENABLED = "activeDaysNbEditor.enabled";
public static final String BINDING_ACTIVE_DAYS_NB_LABEL_FOREGROUND = "activeDaysNbLabel.foreground";
public static final String BINDING_ACTIVITY_SPINNER_MODEL_MAXIMUM = "activitySpinnerModel.maximum";
public static final String BINDING_ACTIVITY_SPINNER_MODEL_VALUE = "activitySpinnerModel.value";
public static final String BINDING_END_DATE_EDITOR_DATE = "endDateEditor.date";
public static final String BINDING_FILTER_PREDOC_METIER_CHECKBOX_SELECTED = "filterPredocMetierCheckbox.selected";
public static final String BINDING_FILTER_VESSEL_METIER_CHECKBOX_SELECTED = "filterVesselMetierCheckbox.selected";
public static final String BINDING_IS_AGGREGATE_ONLY_CHECK_BOX_SELECTED = "isAggregateOnlyCheckBox.selected";
public static final String BINDING_PERIOD_SPINNER_MODEL_MAXIMUM = "periodSpinnerModel.maximum";
public static final String BINDING_PERIOD_SPINNER_MODEL_MINIMUM = "periodSpinnerModel.minimum";
public static final String BINDING_PERIOD_SPINNER_MODEL_VALUE = "periodSpinnerModel.value";
public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
public static final String BINDING_START_DATE_EDITOR_DATE = "startDateEditor.date";
/**
 * Compressed, encoded object descriptor; it is only read through $getJAXXObjectDescriptor and must
 * not be edited by hand.
 */
private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1ZS28byRFuyXrbK9uSLVt+0rKtSIkzShAEWMQbeymKhCVTjxW5WsECoh1yWmTbw5nZnh6JXEJBzsklP2FzzyVAbjkFOeScQy7B/oVFkEOuQaq75/0gxysb0EDurq766uvq6qrWH79D4zZFj96q3a5CHYORDla2ioeHu423uMk2sN2kxGImRfLfyCgaPUKXNX/cZujxUZUvX3OXr5XMjmUa2Aitfl5FMzbr6dhuY8wYuh9d0bTttZo//bxrOdTT6oNK0/rNf/49+nvtN38YRahrAbplcKUwbFXgyVgVjRKNoTmwdKqu6arRAhiUGC3A+xEfK+mqbe+oHfwV+jWarKIJS6WgjKGl/C4LHWJ912Jopqnq2NBU+vkmQy9OqEJOKO5gqqi6jlvUVMyGreGG4hDFPgMkStM0GChWvHVKyVdgWULvBEPjHVPDOkOliync5loCrRMNar7DlKGf5VC7K/7/Ctavi1WBmmsdzAimdbWh422J87Pvg3NDJXqv2GTklLDedkxnYG5G43KuodcXNpRmYs7ClJhazSKGgalr6gEPmK6r053acToNVyBYfUN1VYfX87k7gcz0qaoTTYU4YuhHkYj2JzxL/HvgDQYarnjulFTKYzyMbmtPNaTJaV9+ipmWP7zEP4UwpQzb0dnHgSUwswECVbXBeYhaEoNc8Kkv/5ErX9aI8K9g0pbyFlLKO4Ag13WVrUMuskeaEErR5bM2UynzDfLR1ajEVV9CmuDDz6Iil+UOZmm4Iqc9hDciLrnbFl1xXWwq3lB79k4jS+1cWCjA9vOo1DXD9IJv3WEMohPNRwDI0eiiG8QutloUt8DrXUPvZW3WrZhcqY2b79bNLkM3Iza8cb7slwFtoaPMUPVDnuJoxM1KQwcEn+3BDsTR8XELxqOL5jqqobawVBqQ9ElU6qaGGWDAmpf3BFXATHSTm9TUdT4Vs6ElkgNDlQ+TZbiJrYDrhvAg60zC+TaaWI+5uRecWVs9xdmzkl+eG3zdQS6YfCLw/ISh25HcIz3xsR74C+6cEJ1hukexZjYl/yKAGjKAivxzGJc+wLaN9aHS7vWxYTpgtkpsCIYfp6DC4jgpDawayjp8Avko1OudUHhEyQ2E5iS5qZHUCM6cm4vTIw7kKLobQQp1jhLUOUEhMnKExqkDw0D4UbI02ocpWRTdjhVFXKGY/d/C/D//8u2fK+FK6GaqaKiQgwrFoiakOkAPpq/KMshhRF/bVq3nR2ga9geqQFHl3UsBVnOnARzYu86XK3y58kq126BifPJff/3bwpf/uIRGK2hGN1WtonL5TTTN2hRYMHWta738VCC6cjYF32vwcwnuP2qe1eCA8+pjom84un4OSUF1mLmPbfK1uJAZWuxvHYpoVIqf13eP98u1zTfl491KBYTnuXCJYtie/UDX+Imq27gLVN5LodL3pzH99//O1/70qUfnCLi3mCkeUDr+Bk0QQycGFqWlWzWmlpKXLRs7mhlUh2n1IoKKcdL10b3aO+L7VYK0cbhYgdCzDdw0qSwcxhh1gKUFPiyx7pmWY5UNrk7z56f5PNDKC3N3aL5NWm0dflhFHNU67gaTY/yMAa6+KDrPuw4H1BMs8d/6HPRs9AgOwT4CG3PchhoJ4r+/5GZOP1HyiaUUM5Fi2hpiYoyXsybVeBBU++viNxmMPaUpoqROGLAiZ1bYigfD4ilCYXxS8Qo37+ZYWl2FSLt1yk8QQJF3xjrcKKZOmj2GftgP3SPKQXm/vlkqVo9rpf3danW9uH9crB3vlMsb5Q1Qs9g2KfkabokURc8iil7t7m++2d2pZ6q6euxXiW5R9oN+yCN55nsp7qSynH5hDiN8FEpKnRuv8FC82o8Ufec8mERM3YqDcuXSgEQKzQ9kfzFu368d0xDEas/3wzDbD1eVAYSFOAQplmY/XLYOM34pYvxGP1l7BhDupYaGKwzn7MSkvKhxDMgae/LcK7FCcmW18LLAE3XhF4W2amg61EItzEqmcUJaK6vyd92kvFV2GNa+wDy92CvpMZcsp4e5CzlkjN/F3FUJECyW5aZnGIk2IvkNLAQGal48ZJiItyI5Nm2yo3ZJx+lE7Gyr3T2x9Ss844zD8RZpOhAIzU52iJFUQAxfJA1oSkubI7oDrOlQPKB3g1mv4pVbm4EmtUXOsUHJxHc/LfFJXzPSXaT3y8FB0ubjzGTrBvSS2Cbs3cOLWScqfaeSBzlHVLkH/WEcVsxmcBE/SV7EqitJTMO9lCHFyBLx/d3IakRzXORXyE8/NrYN3DEN0oRb1sXJeQFkPtygjVY6vrDLw6OhawImHiSZoLxa8jm4zExTrxNLVklPh8NhxEqjJNH4D+NiPMHF/ahx2RCH3J+RE5u8G0VjvGfyKbmbvlS0NgEZD5NkSJEMNh4O0JrFQ0ofnyMqIq5NyAbOd+5OfFP4rKLL8zrAN1cw3bdEEAlZf22Gd5HGfZhfk8DGsWpZUAaKc1cUpsCffg3ae68gK7oAeOdwHt9k/g4ARVxSy2sMQf6yn+PtQvR08oEXFtUYf+CF9qd4UA5KiNtRMrjVOL/3k/wKsVyRIyTD3IYz6FM/9cBNQU54MbK8XPDGxOtoRhoKPZPkuF/8FuLjvoHPChktwwmx20BbnRIriHSQ5O1CKobgMSbHfePy/av+QIPyiWXpWVYtJp9qnA6GfoPzKy/tKjZarL0i2ppQZn/g01tJvPNk8DrgRSi/j0/i4XIqnoyiPg5EGn5jGow07TVqGFL+kCZXy3dAt0Ge8m5X3jC40LbdPDq4WojnVDdszt8n/846Nt52dEZky++9ecSP151Mk+l3U/wV7sJ3k5suM+6m75XAlzPJGZjHH6YDG3xHJV8I35+RmGHvOTGLkylPING3xRXEeFnJ5MVfkeuGCwAO5Cb1XTRPdtXVngnCaPYTWK0WGsTQIK29SNgY4d+ZoRpheOS3/PO7dA2PLqzhyYU1LF9Yw4sczMq/Dw9QUsrT/Z4SfDZARyWHDv6u+wqrmvjzWZai17k4+WaAhp0Ls/rZhTV8kYOOKf6UWu9ZeICeLy+MpAka/g9ING4a6SEAAA==";
  private static final Log log = LogFactory.getLog(CalendarUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Decodes the descriptor string again on every call, because nothing caches the result.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }


  /**
   * Ids of bindings that are being processed right now; processDataBinding uses this list to stop
   * a binding from running again while its own update is still in progress.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  /**
   * Binding sources by name, kept for the binding runtime.
   */
  protected Map<String,Object> $bindingSources = new HashMap<String,Object>();
  /**
   * A TreeMap, so ids stay sorted and the key set that $completeSetup hands to
   * JAXXUtil.applyDataBinding comes in alphabetical order, e.g. "periodSpinnerModel.maximum"
   * before "periodSpinnerModel.minimum" before "periodSpinnerModel.value".
   */
  protected final Map<String,JAXXBinding> $bindings = new TreeMap<String,JAXXBinding>();
  /**
   * Id-to-object registry filled by every create* method and by $initialize; getObjectById and
   * getValidator read from it, so an object created without a put here can't be found by id.
   */
  protected Map<String,Object> $objectMap = new HashMap<String,Object>();
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * Stays false until $completeSetup sets it. While false, every addChildrenTo* method returns at
   * once, and applyDataBinding, processDataBinding and removeDataBinding do nothing. Once true, a
   * second $initialize call returns without rebuilding.
   */
  private boolean allComponentsCreated;

  /**
   * Local context store. createModel reads the CalendarUIModel from it, so the model must be
   * reachable here before $initialize runs; if it is not, model is null and every binding skips
   * its update.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();
  /**
   * Links validator messages for the model property activityDaysNb to this spinner.
   */
  @ValidatorField(validatorId="validator", propertyName="activityDaysNb", editorName="activeDaysNbEditor")
  protected JSpinner activeDaysNbEditor;
  protected JLabel activeDaysNbLabel;
  /**
   * Starts at 0 within 0..15, step 1; the activitySpinnerModel.maximum binding later replaces the
   * upper bound with the model's period.
   */
  protected SpinnerNumberModel activitySpinnerModel;
  protected ObsdebHelpBroker broker;
  protected JPanel buttonPanel;
  protected JPanel calendarCard;
  /**
   * Self reference, registered in $objectMap as "calendarUI" and used as the component for the
   * panel-wide help id.
   */
  protected CalendarUI calendarUI = this;
  protected JButton cancelButton;
  protected JButton cancelMetierButton;
  protected DailyActivityTable dailyActivityTable;
  protected DailyActivityTableModel dailyModel;
  protected JPanel datesPanel;
  /**
   * Validator messages for the model property availableMetier are shown against this scroll pane,
   * which holds both tables.
   */
  @ValidatorField(validatorId="validator", propertyName="availableMetier", editorName="detailedCalendarPanel")
  protected JScrollPane detailedCalendarPanel;
  protected JXDatePicker endDateEditor;
  protected JLabel endDateLabel;
  protected JCheckBox filterPredocMetierCheckbox;
  protected JCheckBox filterVesselMetierCheckbox;
  /**
   * Created with the instance, before any constructor body, so $initialize can call
   * handler.beforeInit before anything else exists.
   */
  protected final CalendarUIHandler handler = new CalendarUIHandler();
  protected JCheckBox isAggregateOnlyCheckBox;
  protected JPanel isAggregateOnlyPanel;
  protected JButton manageMetierButton;
  protected JPanel metierButtonPanel;
  protected JPanel metierCard;
  protected BeanDoubleList<MetierDTO> metierDoubleList;
  protected DailyActivityMetierTable metierTable;
  protected DailyActivityMetierTableModel metierTableModel;
  protected JViewport metierViewPort;
  protected CalendarUIModel model;
  protected JButton noActivityButton;
  @ValidatorField(validatorId="validator", propertyName="period", editorName="periodEditor")
  protected JSpinner periodEditor;
  protected JLabel periodLabel;
  /**
   * Starts at 7 within 3..15, step 1; bindings then take the minimum, maximum and value from the
   * model's minPeriod, maxPeriod and period.
   */
  protected SpinnerNumberModel periodSpinnerModel;
  protected JButton saveButton;
  protected JXDatePicker startDateEditor;
  protected JLabel startDateLabel;
  protected JPanel topPanel;
  protected JButton validateMetierButton;
  @Validator(validatorId="validator")
  protected SwingValidator<CalendarUIModel> validator;
  /**
   * Replaced at the end of $completeSetup by the ids that SwingValidatorUtil detects; getValidator
   * answers only for ids in this list.
   */
  protected List<String> validatorIds = new ArrayList<String>();
  /**
   * Grid container that places the two metier filter checkboxes side by side at the top of the
   * metier card.
   */
  private Table $Table0;

  /**
   * Sets the parent UI before $initialize, so the parent link is already in place while components
   * are created and while the handler's beforeInit and afterInit callbacks run.
   */
  public CalendarUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this,parentUI);
    $initialize();
  }

  /**
   * Passes the layout and double-buffering flag to JPanel, but $initialize later replaces the
   * layout with CardLayout2Ext, so the given LayoutManager does not survive construction.
   */
  public CalendarUI(LayoutManager arg0, boolean arg1) {
    super(arg0, arg1);
    $initialize();
  }

  /**
   * Sets up the context from parentContext before $initialize, so createModel's context lookup
   * already runs against it. The layout argument is still replaced by CardLayout2Ext.
   */
  public CalendarUI(JAXXContext parentContext, LayoutManager arg0, boolean arg1) {
    super(arg0, arg1);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CalendarUI(LayoutManager arg0) {
    super(arg0);
    $initialize();
  }

  public CalendarUI(JAXXContext parentContext, LayoutManager arg0) {
    super(arg0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CalendarUI() {
    super();
    $initialize();
  }

  /**
   * Same as the no-argument constructor, but the context is set up from parentContext first, as
   * createModel needs.
   */
  public CalendarUI(JAXXContext parentContext) {
    super();
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public CalendarUI(boolean arg0) {
    super(arg0);
    $initialize();
  }

  public CalendarUI(JAXXContext parentContext, boolean arg0) {
    super(arg0);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }
  /**
   * Attaches the binding's listeners only once all components exist and the id is registered, then
   * processes it at once so the widget shows the current model value without waiting for a change.
   */
  public void applyDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).applyDataBinding();
    }
    processDataBinding(id);
  }

  /**
   * Overridden with public access, so code outside this component can fire property changes on the
   * panel.
   */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  @Override
  public Map<String, Object> get$objectMap() {
    return $objectMap;
  }

  @Override
  public JAXXBinding getDataBinding(String id) {
    return $bindings.get(id);
  }

  @Override
  public JAXXBinding[] getDataBindings() {
    // Returns a new array in sorted id order, so callers can't change the registry through it.
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  @Override
  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }
  /**
   * Re-entrancy guard. The id sits in $activeBindings during processing, so an update that leads
   * back into the same id returns early unless force is true. For example, the period binding sets
   * periodSpinnerModel, the spinner fires doStateChanged__on__periodEditor, and that writes
   * model.setPeriod. The finally block removes the id even when processing throws, so the binding
   * can't stay blocked.
   */
  public void processDataBinding(String id, boolean force) {
    if (!force && $activeBindings.contains(id)) {
      return;
    }
    $activeBindings.add(id);
    try {
      if (allComponentsCreated && $bindings.containsKey(id)) {
        getDataBinding(id).processDataBinding();
      }
      
    } finally {
      $activeBindings.remove(id);
    }
  }
  public void processDataBinding(String id) {
      processDataBinding(id, false);
  }
  /**
   * Stores by binding id, so a second registration with the same id replaces the first.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }
  /**
   * Only detaches the binding's listeners; the binding stays registered and can be applied again
   * by id.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  public <T> T getContextValue(Class<T> type) {
    return (T)delegateContext.getContextValue(type, null);
  }

  public <T> T getContextValue(Class<T> type, String name) {
    return (T)delegateContext.getContextValue(type, name);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  public <O extends Container> O getParentContainer(Class<O> klass) {
    return (O)SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
    return (O)SwingUtil.getParentContainer(o, klass);
  }

  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  public <T> void setContextValue(T context) {
    delegateContext.setContextValue(context, null);
    }

  public <T> void setContextValue(T context, String name) {
    delegateContext.setContextValue(context, name);
  }

  /**
   * Returns null for any id not among the detected validators, even when $objectMap holds an
   * object under that id. The cast assumes each detected id maps to a SwingValidator.
   */
  public SwingValidator<?> getValidator(String id) {
    return validatorIds.contains(id) ? (SwingValidator<?>)getObjectById(id) : null;
  }

  public List<String> getValidatorIds() {
    return validatorIds;
  }
  public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Returns from the metier card to the calendar card through the handler. Each do* method is
   * reached by name through JAXXUtil.getEventListener, so renaming one breaks its widget without
   * any compile error.
   */
  public void doActionPerformed__on__cancelMetierButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.showCalendarCard();
  }

  /**
   * Passes the event and the model property name to the handler, which is shared with the start
   * date picker; the string has to match the model property.
   */
  public void doActionPerformed__on__endDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setDate(event, "endDate");
  }

  public void doActionPerformed__on__manageMetierButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // Switches to the metier card through the handler.
    handler.showMetierCard();
  }

  /**
   * Sends the no-activity request to the handler.
   */
  public void doActionPerformed__on__noActivityButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setInactive();
  }

  public void doActionPerformed__on__startDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setDate(event, "startDate");
  }

  public void doActionPerformed__on__validateMetierButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // Applies the metier choice through the handler.
    handler.validMetierSelection();
  }

  /**
   * All three checkboxes go through handler.setBoolean with a model property name; each of these
   * properties also has a binding that pushes the value back to the checkbox.
   */
  public void doItemStateChanged__on__filterPredocMetierCheckbox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "filterPredocMetier");
  }

  public void doItemStateChanged__on__filterVesselMetierCheckbox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "filterVesselMetier");
  }

  public void doItemStateChanged__on__isAggregateOnlyCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "aggregateOnly");
  }

  /**
   * The handler reads the new active-day count; the activitySpinnerModel.value binding pushes
   * model changes back into this spinner.
   */
  public void doStateChanged__on__activeDaysNbEditor(ChangeEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.updateActivityDaysNb();
  }

  /**
   * Writes the spinner value straight to the model without the handler. The cast relies on the
   * number being an Integer, as the int constructor in createPeriodSpinnerModel starts it. This
   * also runs when the period binding itself sets the spinner, in which case the same value is
   * written back.
   */
  public void doStateChanged__on__periodEditor(ChangeEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    model.setPeriod((Integer)periodSpinnerModel.getNumber());
  }

  public JSpinner getActiveDaysNbEditor() {
    return activeDaysNbEditor;
  }

  public JLabel getActiveDaysNbLabel() {
    return activeDaysNbLabel;
  }

  public SpinnerNumberModel getActivitySpinnerModel() {
    return activitySpinnerModel;
  }

  /**
   * Returns the broker made in createBroker; showHelp and $completeSetup rely on it.
   */
  @Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  public JPanel getCalendarCard() {
    return calendarCard;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public JButton getCancelMetierButton() {
    return cancelMetierButton;
  }

  public DailyActivityTable getDailyActivityTable() {
    return dailyActivityTable;
  }

  public DailyActivityTableModel getDailyModel() {
    return dailyModel;
  }

  public JPanel getDatesPanel() {
    return datesPanel;
  }

  public JScrollPane getDetailedCalendarPanel() {
    return detailedCalendarPanel;
  }

  public JXDatePicker getEndDateEditor() {
    return endDateEditor;
  }

  public JLabel getEndDateLabel() {
    return endDateLabel;
  }

  public JCheckBox getFilterPredocMetierCheckbox() {
    return filterPredocMetierCheckbox;
  }

  public JCheckBox getFilterVesselMetierCheckbox() {
    return filterVesselMetierCheckbox;
  }

  @Override
  public CalendarUIHandler getHandler() {
    return handler;
  }

  public JCheckBox getIsAggregateOnlyCheckBox() {
    return isAggregateOnlyCheckBox;
  }

  public JPanel getIsAggregateOnlyPanel() {
    return isAggregateOnlyPanel;
  }

  public JButton getManageMetierButton() {
    return manageMetierButton;
  }

  public JPanel getMetierButtonPanel() {
    return metierButtonPanel;
  }

  public JPanel getMetierCard() {
    return metierCard;
  }

  public BeanDoubleList<MetierDTO> getMetierDoubleList() {
    return metierDoubleList;
  }

  public DailyActivityMetierTable getMetierTable() {
    return metierTable;
  }

  public DailyActivityMetierTableModel getMetierTableModel() {
    return metierTableModel;
  }

  public JViewport getMetierViewPort() {
    return metierViewPort;
  }

  @Override
  public CalendarUIModel getModel() {
    return model;
  }

  public JButton getNoActivityButton() {
    return noActivityButton;
  }

  public JSpinner getPeriodEditor() {
    return periodEditor;
  }

  public JLabel getPeriodLabel() {
    return periodLabel;
  }

  public SpinnerNumberModel getPeriodSpinnerModel() {
    return periodSpinnerModel;
  }

  public JButton getSaveButton() {
    return saveButton;
  }

  public JXDatePicker getStartDateEditor() {
    return startDateEditor;
  }

  public JLabel getStartDateLabel() {
    return startDateLabel;
  }

  public JPanel getTopPanel() {
    return topPanel;
  }

  public JButton getValidateMetierButton() {
    return validateMetierButton;
  }

  public SwingValidator<CalendarUIModel> getValidator() {
    return validator;
  }
  /**
   * Installs help for one component under the given id through the broker that is passed in.
   */
  public void registerHelpId(ObsdebHelpBroker broker_,Component cmp,String helpId) {
    broker_.installUI(cmp,helpId);
  }

  /**
   * Opens help for the given id through this panel's broker, from this panel.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this,helpId);
  }

  protected Table get$Table0() {
    return $Table0;
  }

  /**
   * Like every addChildrenTo* method, this returns until allComponentsCreated is true, because the
   * children are only certain to exist once $completeSetup has set the flag.
   */
  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    buttonPanel.add(cancelButton);
    buttonPanel.add(saveButton);
  }

  protected void addChildrenToCalendarCard() {
    if (!allComponentsCreated) {
      return;
    }
    // "First" and "Last" are BorderLayout's page-start and page-end keys. metierTable and
    // metierViewPort are added here, but $completeSetup later moves them into the scroll pane's
    // row header through setView and setRowHeader.
    calendarCard.add(topPanel, "First");
    calendarCard.add(metierTable);
    calendarCard.add(metierViewPort);
    calendarCard.add(manageMetierButton);
    // The scroll pane goes in boxed through SwingUtil.boxComponentWithJxLayer. The editors named
    // in @ValidatorField annotations (detailedCalendarPanel, periodEditor, activeDaysNbEditor) are
    // exactly the ones boxed, so keep the two in step when adding a validated editor.
    calendarCard.add(SwingUtil.boxComponentWithJxLayer(detailedCalendarPanel), "Center");
    calendarCard.add(buttonPanel, "Last");
  }

  protected void addChildrenToCalendarUI() {
    if (!allComponentsCreated) {
      return;
    }
    // The string passed with each card is its key in the CardLayout2Ext set up in $initialize.
    add(calendarCard, "calendarCard");
    add(metierCard, "metierCard");
  }

  protected void addChildrenToDatesPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // FlowLayout keeps adding order, so end date comes before start date on screen; each label is
    // tied to its editor later through setLabelFor.
    datesPanel.add(endDateLabel);
    datesPanel.add(endDateEditor);
    datesPanel.add(startDateLabel);
    datesPanel.add(startDateEditor);
    datesPanel.add(periodLabel);
    // Only the boxed wrapper is added to the panel, not the spinner itself; code that looks up the
    // spinner's parent gets the wrapper.
    datesPanel.add(SwingUtil.boxComponentWithJxLayer(periodEditor));
    datesPanel.add(activeDaysNbLabel);
    datesPanel.add(SwingUtil.boxComponentWithJxLayer(activeDaysNbEditor));
    datesPanel.add(noActivityButton);
  }

  protected void addChildrenToDetailedCalendarPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // The daily table becomes the scroll pane's main view; the metier table is attached beside it
    // as the row header in $completeSetup.
    detailedCalendarPanel.getViewport().add(dailyActivityTable);
  }

  protected void addChildrenToIsAggregateOnlyPanel() {
    if (!allComponentsCreated) {
      return;
    }
    isAggregateOnlyPanel.add(isAggregateOnlyCheckBox);
  }

  protected void addChildrenToMetierButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    metierButtonPanel.add(cancelMetierButton);
    metierButtonPanel.add(validateMetierButton);
  }

  protected void addChildrenToMetierCard() {
    if (!allComponentsCreated) {
      return;
    }
    // Filter row at the top, metier list in the center and the validate and cancel buttons at the
    // bottom.
    metierCard.add($Table0, "First");
    metierCard.add(metierDoubleList, "Center");
    metierCard.add(metierButtonPanel, "Last");
  }

  protected void addChildrenToTopPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // topPanel is a two-row grid, so the dates row sits above the aggregate-only row.
    topPanel.add(datesPanel);
    topPanel.add(isAggregateOnlyPanel);
  }

  protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
      return;
    }
    // Sets the decoration class before binding the bean, so the model is validated from setup
    // onward with ImageValidationUI.
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }

  protected void createActiveDaysNbEditor() {
    // Needs activitySpinnerModel, which $initialize creates first. The listener reaches
    // doStateChanged__on__activeDaysNbEditor by name through reflection, and the validatorLabel
    // client property supplies the field name shown in validation messages.
    $objectMap.put("activeDaysNbEditor", activeDaysNbEditor = new JSpinner(activitySpinnerModel));
    activeDaysNbEditor.setName("activeDaysNbEditor");
    activeDaysNbEditor.addChangeListener((ChangeListener)JAXXUtil.getEventListener(ChangeListener.class,"stateChanged",this,"doStateChanged__on__activeDaysNbEditor"));
    activeDaysNbEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.activeDaysNb"));
  }

  protected void createActiveDaysNbLabel() {
    $objectMap.put("activeDaysNbLabel", activeDaysNbLabel = new JLabel());
    activeDaysNbLabel.setName("activeDaysNbLabel");
    activeDaysNbLabel.setText(I18n.t("obsdeb.property.activeDaysNb"));
  }

  protected void createActivitySpinnerModel() {
    // Upper bound 15 lasts only until the activitySpinnerModel.maximum binding sets it to the
    // model's period.
    $objectMap.put("activitySpinnerModel", activitySpinnerModel = new SpinnerNumberModel(0, 0, 15, 1));
  }

  protected void createBroker() {
    // The broker's default help id matches the one later registered for the whole panel.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.calendar.help"));
  }

  protected void createButtonPanel() {
    $objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    // One row with as many equal-width columns as there are buttons.
    buttonPanel.setLayout(new GridLayout(1, 0));
  }

  protected void createCalendarCard() {
    $objectMap.put("calendarCard", calendarCard = new JPanel());
    calendarCard.setName("calendarCard");
    calendarCard.setLayout(new BorderLayout());
  }

  protected void createCancelButton() {
    $objectMap.put("cancelButton", cancelButton = new JButton());
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.calendar.tip"));
    cancelButton.putClientProperty("help", "obsdeb.calendar.cancel.help");
  }

  protected void createCancelMetierButton() {
    $objectMap.put("cancelMetierButton", cancelMetierButton = new JButton());
    cancelMetierButton.setName("cancelMetierButton");
    cancelMetierButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelMetierButton.setToolTipText(I18n.t("obsdeb.action.cancel.metier.tip"));
    cancelMetierButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__cancelMetierButton"));
    cancelMetierButton.putClientProperty("help", "obsdeb.calendar.metier.cancel.help");
  }

  protected void createDailyActivityTable() {
    $objectMap.put("dailyActivityTable", dailyActivityTable = new DailyActivityTable());
    dailyActivityTable.setName("dailyActivityTable");
    // Automatic row sorting is turned off here, and $completeSetup also sets the row sorter to
    // null, so rows stay in model order.
    dailyActivityTable.setAutoCreateRowSorter(false);
  }

  protected void createDailyModel() {
    // Takes both the model and metierTableModel, so createModel and createMetierTableModel must
    // run first, as they do in $initialize.
    $objectMap.put("dailyModel", dailyModel = new DailyActivityTableModel(model,metierTableModel));
  }

  protected void createDatesPanel() {
    $objectMap.put("datesPanel", datesPanel = new JPanel());
    datesPanel.setName("datesPanel");
    // FlowLayout alignment 3 is FlowLayout.LEADING, which lines components up from the leading
    // edge.
    datesPanel.setLayout(new FlowLayout(3));
  }

  protected void createDetailedCalendarPanel() {
    $objectMap.put("detailedCalendarPanel", detailedCalendarPanel = new JScrollPane());
    detailedCalendarPanel.setName("detailedCalendarPanel");
    // The validatorLabel text names this scroll pane in validation messages about availableMetier.
    detailedCalendarPanel.putClientProperty("validatorLabel", I18n.t("obsdeb.property.activityCalendar"));
  }

  protected void createEndDateEditor() {
    $objectMap.put("endDateEditor", endDateEditor = new JXDatePicker());
    endDateEditor.setName("endDateEditor");
    // The picker's action goes to doActionPerformed__on__endDateEditor, which hands "endDate" to
    // the handler.
    endDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__endDateEditor"));
  }

  protected void createEndDateLabel() {
    $objectMap.put("endDateLabel", endDateLabel = new JLabel());
    endDateLabel.setName("endDateLabel");
    endDateLabel.setText(I18n.t("obsdeb.property.endDate"));
  }

  protected void createFilterPredocMetierCheckbox() {
    $objectMap.put("filterPredocMetierCheckbox", filterPredocMetierCheckbox = new JCheckBox());
    filterPredocMetierCheckbox.setName("filterPredocMetierCheckbox");
    // The text for this checkbox is set in $completeSetup, because it needs a period length from
    // the handler's configuration.
    filterPredocMetierCheckbox.addItemListener((ItemListener)JAXXUtil.getEventListener(ItemListener.class,"itemStateChanged",this,"doItemStateChanged__on__filterPredocMetierCheckbox"));
  }

  protected void createFilterVesselMetierCheckbox() {
    $objectMap.put("filterVesselMetierCheckbox", filterVesselMetierCheckbox = new JCheckBox());
    filterVesselMetierCheckbox.setName("filterVesselMetierCheckbox");
    filterVesselMetierCheckbox.setText(I18n.t("obsdeb.calendar.vessel.metier.filter"));
    filterVesselMetierCheckbox.addItemListener((ItemListener)JAXXUtil.getEventListener(ItemListener.class,"itemStateChanged",this,"doItemStateChanged__on__filterVesselMetierCheckbox"));
  }

  protected void createIsAggregateOnlyCheckBox() {
    $objectMap.put("isAggregateOnlyCheckBox", isAggregateOnlyCheckBox = new JCheckBox());
    isAggregateOnlyCheckBox.setName("isAggregateOnlyCheckBox");
    isAggregateOnlyCheckBox.setText(I18n.t("obsdeb.property.isAggregateOnly"));
    isAggregateOnlyCheckBox.addItemListener((ItemListener)JAXXUtil.getEventListener(ItemListener.class,"itemStateChanged",this,"doItemStateChanged__on__isAggregateOnlyCheckBox"));
    isAggregateOnlyCheckBox.putClientProperty("help", "obsdeb.calendar.aggregation.help");
  }

  protected void createIsAggregateOnlyPanel() {
    $objectMap.put("isAggregateOnlyPanel", isAggregateOnlyPanel = new JPanel());
    isAggregateOnlyPanel.setName("isAggregateOnlyPanel");
    isAggregateOnlyPanel.setLayout(new FlowLayout(3));
  }

  protected void createManageMetierButton() {
    $objectMap.put("manageMetierButton", manageMetierButton = new JButton());
    manageMetierButton.setName("manageMetierButton");
    manageMetierButton.setText(I18n.t("obsdeb.action.manage.metier"));
    manageMetierButton.setToolTipText(I18n.t("obsdeb.action.manage.metier.tip"));
    manageMetierButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__manageMetierButton"));
    manageMetierButton.putClientProperty("help", "obsdeb.calendar.metier.help");
  }

  protected void createMetierButtonPanel() {
    $objectMap.put("metierButtonPanel", metierButtonPanel = new JPanel());
    metierButtonPanel.setName("metierButtonPanel");
    metierButtonPanel.setLayout(new GridLayout(1, 0));
  }

  protected void createMetierCard() {
    $objectMap.put("metierCard", metierCard = new JPanel());
    metierCard.setName("metierCard");
    metierCard.setLayout(new BorderLayout());
  }

  protected void createMetierDoubleList() {
    // Only one metier can be chosen at a time (multi-select off). The edited property is
    // "selectedMetier" on the bean, which is set to the model in $completeSetup, and the bean type
    // is set to MetierDTO there too.
    $objectMap.put("metierDoubleList", metierDoubleList = new BeanDoubleList());
    metierDoubleList.setName("metierDoubleList");
    metierDoubleList.setShowDecorator(true);
    metierDoubleList.setFilterable(true);
    metierDoubleList.setShowSelectPopupEnabled(true);
    metierDoubleList.setProperty("selectedMetier");
    metierDoubleList.setShowReset(true);
    metierDoubleList.setHighlightFilterText(true);
    metierDoubleList.setUseMultiSelect(false);
    metierDoubleList.setToolTipText(I18n.t("obsdeb.calendar.metier.tip"));
    metierDoubleList.putClientProperty("help", "obsdeb.calendar.metier.help");
    metierDoubleList.putClientProperty("validatorLabel", I18n.t("obsdeb.calendar.metier.title"));
  }

  protected void createMetierTable() {
    $objectMap.put("metierTable", metierTable = new DailyActivityMetierTable());
    metierTable.setName("metierTable");
    metierTable.setAutoCreateRowSorter(false);
  }

  protected void createMetierTableModel() {
    // Needs the model, so createModel must come first in $initialize.
    $objectMap.put("metierTableModel", metierTableModel = new DailyActivityMetierTableModel(model));
  }

  protected void createMetierViewPort() {
    $objectMap.put("metierViewPort", metierViewPort = new JViewport());
    metierViewPort.setName("metierViewPort");
  }

  protected void createModel() {
    // Reads the model from this panel's context, which may be null; the bindings check for null,
    // but the table models and the validator bean get whatever value this returns.
    $objectMap.put("model", model = getContextValue(CalendarUIModel.class));
  }

  protected void createNoActivityButton() {
    $objectMap.put("noActivityButton", noActivityButton = new JButton());
    noActivityButton.setName("noActivityButton");
    noActivityButton.setText(I18n.t("obsdeb.action.calendar.noActivity"));
    noActivityButton.setToolTipText(I18n.t("obsdeb.action.calendar.noActivity.tip"));
    noActivityButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__noActivityButton"));
    noActivityButton.putClientProperty("help", "obsdeb.calendar.reset.help");
  }

  protected void createPeriodEditor() {
    $objectMap.put("periodEditor", periodEditor = new JSpinner(periodSpinnerModel));
    periodEditor.setName("periodEditor");
    periodEditor.addChangeListener((ChangeListener)JAXXUtil.getEventListener(ChangeListener.class,"stateChanged",this,"doStateChanged__on__periodEditor"));
    periodEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.period"));
  }

  protected void createPeriodLabel() {
    $objectMap.put("periodLabel", periodLabel = new JLabel());
    periodLabel.setName("periodLabel");
    periodLabel.setText(I18n.t("obsdeb.property.period"));
  }

  protected void createPeriodSpinnerModel() {
    // Starts at 7 within 3..15; the periodSpinnerModel.minimum and .maximum bindings then replace
    // the bounds with the model's minPeriod and maxPeriod.
    $objectMap.put("periodSpinnerModel", periodSpinnerModel = new SpinnerNumberModel(7, 3, 15, 1));
  }

  protected void createSaveButton() {
    $objectMap.put("saveButton", saveButton = new JButton());
    saveButton.setName("saveButton");
    saveButton.setText(I18n.t("obsdeb.action.save.label"));
    saveButton.setToolTipText(I18n.t("obsdeb.action.save.calendar.tip"));
    // No listener is attached to this button in this class; it only carries the SaveCalendarAction
    // class and the "ctrl S" key as client properties. cancelButton likewise gets no listener
    // here.
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.calendar.save.help");
    saveButton.putClientProperty("applicationAction", SaveCalendarAction.class);
  }

  protected void createStartDateEditor() {
    $objectMap.put("startDateEditor", startDateEditor = new JXDatePicker());
    startDateEditor.setName("startDateEditor");
    startDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__startDateEditor"));
  }

  protected void createStartDateLabel() {
    $objectMap.put("startDateLabel", startDateLabel = new JLabel());
    startDateLabel.setName("startDateLabel");
    startDateLabel.setText(I18n.t("obsdeb.property.startDate"));
  }

  protected void createTopPanel() {
    $objectMap.put("topPanel", topPanel = new JPanel());
    topPanel.setName("topPanel");
    topPanel.setLayout(new GridLayout(2, 1));
  }

  protected void createValidateMetierButton() {
    $objectMap.put("validateMetierButton", validateMetierButton = new JButton());
    validateMetierButton.setName("validateMetierButton");
    validateMetierButton.setText(I18n.t("obsdeb.action.validate.label"));
    validateMetierButton.setToolTipText(I18n.t("obsdeb.action.validate.metier.tip"));
    validateMetierButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__validateMetierButton"));
    validateMetierButton.putClientProperty("help", "obsdeb.calendar.metier.validate.help");
  }

  protected void createValidator() {
    // Validator for CalendarUIModel in the "edit" context, registered under "validator" so
    // getValidator can find it by that id.
    $objectMap.put("validator", validator = SwingValidator.newValidator(CalendarUIModel.class, "edit"));
  }
  /**
   * Sets allComponentsCreated first, because every addChildrenTo* call and every binding operation
   * below does nothing until it is true. It then assembles the tree, applies all bindings, and
   * only after that wires table models, the row header, help and validators.
   */
  private void $completeSetup() {

    allComponentsCreated = true;


    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToCalendarUI();
    addChildrenToValidator();
    addChildrenToCalendarCard();
    addChildrenToTopPanel();
    addChildrenToDatesPanel();
    addChildrenToIsAggregateOnlyPanel();
    addChildrenToDetailedCalendarPanel();
    addChildrenToButtonPanel();
    addChildrenToMetierCard();
    // Row 0 of the grid: the two checkboxes take columns 0 and 1 with weightx 0.5 each, so they
    // split the width evenly, fill their cells and keep 3-pixel insets.
    $Table0.add(filterPredocMetierCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(filterVesselMetierCheckbox, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    addChildrenToMetierButtonPanel();

    // Attaches each registered binding to the model and pushes the current model values into the
    // widgets. This runs before metierDoubleList gets its bean further down.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());

    // The metier table becomes the view of its own viewport, and that viewport becomes the row
    // header of the scroll pane. The metier rows then scroll vertically with the daily table but
    // stay fixed while it scrolls sideways.
    metierTable.setModel(metierTableModel);
    metierViewPort.setView(metierTable);
    detailedCalendarPanel.setRowHeader(metierViewPort);
    dailyActivityTable.setModel(dailyModel);
    metierDoubleList.setBeanType(MetierDTO.class);
    endDateLabel.setLabelFor(endDateEditor);
    startDateLabel.setLabelFor(startDateEditor);
    periodLabel.setLabelFor(periodEditor);
    activeDaysNbLabel.setLabelFor(activeDaysNbEditor);
    // The mnemonic is the first character of the translated string, with 'Z' passed to
    // getFirstCharAt as the fallback; the same pattern is used for the other buttons.
    noActivityButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.calendar.noActivity.mnemonic"), 'Z'));
    // No row sorter, so metier rows stay in model order and line up with the daily table rows
    // beside them.
    metierTable.setRowSorter(null);
    // Columns keep their own widths instead of shrinking to fit, which is why the scroll pane's
    // horizontal bar is set to appear as needed.
    metierTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    manageMetierButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.manage.mnemonic"), 'Z'));
    manageMetierButton.setIcon(SwingUtil.createActionIcon("edit"));
    detailedCalendarPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.panel.title.activityCalendar")));
    detailedCalendarPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    detailedCalendarPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Like the metier table, the daily table keeps model order and fixed column widths, so the two
    // tables stay aligned row by row.
    dailyActivityTable.setRowSorter(null);
    dailyActivityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    saveButton.setIcon(SwingUtil.createActionIcon("save"));
    metierCard.setBorder(new TitledBorder(I18n.t("obsdeb.fishingTrip.metier.title")));
    // The label is formatted with the predocumentation period length, so handler.getConfig() must
    // not be null here, unlike the label-color binding, which checks for null.
    filterPredocMetierCheckbox.setText(I18n.t("obsdeb.fishingTrip.metier.filter", handler.getConfig().getPredocumentationPeriodLength()));
    // Binds the double list to the shared model, so selections go to its "selectedMetier"
    // property.
    metierDoubleList.setBean(model);
    cancelMetierButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
    cancelMetierButton.setIcon(SwingUtil.createActionIcon("cancel"));
    validateMetierButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.validate.mnemonic"), 'Z'));
    validateMetierButton.setIcon(SwingUtil.createActionIcon("validate"));
    // Registers help ids on the panel and on each widget, then lets the broker prepare this panel.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, calendarUI, "obsdeb.calendar.help");
    registerHelpId(_broker, noActivityButton, "obsdeb.calendar.reset.help");
    registerHelpId(_broker, isAggregateOnlyCheckBox, "obsdeb.calendar.aggregation.help");
    registerHelpId(_broker, manageMetierButton, "obsdeb.calendar.metier.help");
    registerHelpId(_broker, cancelButton, "obsdeb.calendar.cancel.help");
    registerHelpId(_broker, saveButton, "obsdeb.calendar.save.help");
    registerHelpId(_broker, metierDoubleList, "obsdeb.calendar.metier.help");
    registerHelpId(_broker, cancelMetierButton, "obsdeb.calendar.metier.cancel.help");
    registerHelpId(_broker, validateMetierButton, "obsdeb.calendar.metier.validate.help");
    _broker.prepareUI(this);
    // Validators are found only after the whole tree exists, and this result replaces the initial
    // empty list, so getValidator returns null before this point.
    validatorIds = SwingValidatorUtil.detectValidators(this);
    SwingValidatorUtil.installUI(this);
  }

  /**
   * Runs at most once, guarded by allComponentsCreated. Order matters: handler.beforeInit first,
   * the model before both table models, metierTableModel before dailyModel, each spinner model
   * before its spinner, $registerDefaultBindings before $completeSetup applies them, and
   * handler.afterInit last, once everything is wired.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("calendarUI", calendarUI);
    createModel();
    createBroker();
    createMetierTableModel();
    createDailyModel();
    createPeriodSpinnerModel();
    createActivitySpinnerModel();
    createValidator();
    createCalendarCard();
    createTopPanel();
    createDatesPanel();
    createEndDateLabel();
    createEndDateEditor();
    createStartDateLabel();
    createStartDateEditor();
    createPeriodLabel();
    createPeriodEditor();
    createActiveDaysNbLabel();
    createActiveDaysNbEditor();
    createNoActivityButton();
    createIsAggregateOnlyPanel();
    createIsAggregateOnlyCheckBox();
    createMetierTable();
    createMetierViewPort();
    createManageMetierButton();
    createDetailedCalendarPanel();
    createDailyActivityTable();
    createButtonPanel();
    createCancelButton();
    createSaveButton();
    createMetierCard();
    // The filter-row grid has no create method and is registered here directly, before the
    // checkboxes it will hold.
    $objectMap.put("$Table0", $Table0 = new Table());
    $Table0.setName("$Table0");
    createFilterPredocMetierCheckbox();
    createFilterVesselMetierCheckbox();
    createMetierDoubleList();
    createMetierButtonPanel();
    createCancelMetierButton();
    createValidateMetierButton();
    setName("calendarUI");
    // Replaces any layout given to a constructor; the calendar and metier cards are switched
    // inside this container.
    setLayout(new CardLayout2Ext(this, "cardContainer"));
    calendarUI.putClientProperty("help", "obsdeb.calendar.help");
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }
  /**
   * Every binding below watches one or two model properties and, when they change, pushes the new
   * value into one widget property. Each one checks the model for null, so a panel built without a
   * model in its context shows the default widget values.
   */
  private void $registerDefaultBindings() {
    // Keeps the period spinner's upper bound equal to the model's maxPeriod.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PERIOD_SPINNER_MODEL_MAXIMUM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("maxPeriod", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        periodSpinnerModel.setMaximum(model.getMaxPeriod());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("maxPeriod", this);
        }
      }
    });
    // Pushes model.getPeriod() into the period spinner. The spinner's own listener then writes it
    // back to the model, and the id guard in processDataBinding stops that from looping.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PERIOD_SPINNER_MODEL_VALUE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("period", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        periodSpinnerModel.setValue(model.getPeriod());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("period", this);
        }
      }
    });
    // Keeps the period spinner's lower bound equal to the model's minPeriod.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PERIOD_SPINNER_MODEL_MINIMUM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("minPeriod", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        periodSpinnerModel.setMinimum(model.getMinPeriod());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("minPeriod", this);
        }
      }
    });
    // Ties the most active days to the period: with period 7, the active-day spinner goes up to 7.
    // SpinnerNumberModel.setMaximum does not clamp the current value, so a count of 10 stays 10
    // after the period drops to 7, until it is changed.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVITY_SPINNER_MODEL_MAXIMUM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("period", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        activitySpinnerModel.setMaximum(model.getPeriod());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("period", this);
        }
      }
    });
    // Mirrors the model's activityDaysNb into the active-day spinner.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVITY_SPINNER_MODEL_VALUE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("activityDaysNb", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        activitySpinnerModel.setValue(model.getActivityDaysNb());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("activityDaysNb", this);
        }
      }
    });
    // Shows the model's endDate in its picker; edits go back through
    // doActionPerformed__on__endDateEditor.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_END_DATE_EDITOR_DATE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("endDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        endDateEditor.setDate(model.getEndDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("endDate", this);
        }
      }
    });
    // Shows the model's startDate in its picker; edits go back through the handler with
    // "startDate".
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_START_DATE_EDITOR_DATE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("startDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        startDateEditor.setDate(model.getStartDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("startDate", this);
        }
      }
    });
    // In aggregate-only mode the label foreground is null, so it takes its parent's color;
    // otherwise it uses the configured computed-weights color. The handler and its configuration
    // are both checked, because this can run before either is ready.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVE_DAYS_NB_LABEL_FOREGROUND, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("aggregateOnly", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && handler != null && handler.getConfig() != null) {
        activeDaysNbLabel.setForeground(model.isAggregateOnly() ? null : handler.getConfig().getColorComputedWeights());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("aggregateOnly", this);
        }
      }
    });
    // The active-day count can be edited only when aggregateOnly is true; in the other case the
    // label is drawn in the computed color instead.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVE_DAYS_NB_EDITOR_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("aggregateOnly", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        activeDaysNbEditor.setEnabled(model.isAggregateOnly());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("aggregateOnly", this);
        }
      }
    });
    // Mirrors aggregateOnly into the checkbox; the checkbox's own listener writes changes back
    // through handler.setBoolean.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_IS_AGGREGATE_ONLY_CHECK_BOX_SELECTED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("aggregateOnly", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        isAggregateOnlyCheckBox.setSelected(model.isAggregateOnly());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("aggregateOnly", this);
        }
      }
    });
    // Listens to both modify and valid and enables saving only when both are true. For example, a
    // modified but invalid calendar, or a valid one with no changes, leaves the button disabled.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_BUTTON_ENABLED, true, true) {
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
        saveButton.setEnabled(model.isModify() && model.isValid());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("modify", this);
        }
        if (model != null) {
        model.removePropertyChangeListener("valid", this);
        }
      }
    });
    // Mirrors filterPredocMetier into its checkbox on the metier card.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_FILTER_PREDOC_METIER_CHECKBOX_SELECTED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("filterPredocMetier", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        filterPredocMetierCheckbox.setSelected(model.isFilterPredocMetier());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("filterPredocMetier", this);
        }
      }
    });
    // Mirrors filterVesselMetier into its checkbox, the second column of the filter row.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_FILTER_VESSEL_METIER_CHECKBOX_SELECTED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
        model.addPropertyChangeListener("filterVesselMetier", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
        filterVesselMetierCheckbox.setSelected(model.isFilterVesselMetier());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
        model.removePropertyChangeListener("filterVesselMetier", this);
        }
      }
    });
  }

}
