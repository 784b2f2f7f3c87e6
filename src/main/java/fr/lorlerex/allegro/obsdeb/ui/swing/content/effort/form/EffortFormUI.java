/*
 * Builds the Swing form for one effort record: an operation-group flag, a no-catch flag, date and
 * time, metier, gear, fishing area, vessel and gear fishing times, operation count, three
 * gradients and a comment, all shown from a single EffortFormUIModel read from the component
 * context. Every constructor funnels into $initialize, which creates each component into
 * $objectMap and registers one binding per displayed value or enabled state. $completeSetup then
 * lays the components into three GridBag tables plus a gear tree table inside a 2×2 grid, and
 * applies all bindings. Values flow from model to view through the bindings, which listen to model
 * and combo property changes, while user edits flow back through the do…__on__ methods to
 * EffortFormUIHandler. The allComponentsCreated flag is shared state that makes layout and binding
 * calls take effect only once setup has begun.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form;

import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsTreeTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.time.ExtendedTimeEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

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
import jaxx.runtime.swing.editor.SimpleTimeEditor;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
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
 * Acts as its own JAXX context, binding host and validator host: context calls go to
 * delegateContext, bindings live in $bindings, and validators are looked up by id in $objectMap.
 */
public class EffortFormUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<EffortFormUIModel, EffortFormUIHandler>, JAXXObject, JAXXValidator
{


  /**
   * Binding ids take the form editorField.property; each one keys a binding registered in
   * $registerDefaultBindings and can be passed to applyDataBinding, processDataBinding or
   * removeDataBinding.
   */
  public static final String BINDING_COMMENT_EDITOR_ENABLED = "commentEditor.enabled";

  public static final String BINDING_COMMENT_EDITOR_TEXT = "commentEditor.text";

  public static final String BINDING_DATE_EDITOR_DATE = "dateEditor.date";

  public static final String BINDING_DATE_EDITOR_ENABLED = "dateEditor.enabled";

  public static final String BINDING_DEPTH_GRADIENT_COMBO_BOX_ENABLED = "depthGradientComboBox.enabled";

  public static final String BINDING_DEPTH_GRADIENT_COMBO_BOX_SELECTED_ITEM = "depthGradientComboBox.selectedItem";

  public static final String BINDING_DISTANCE_TO_COAST_GRADIENT_COMBO_BOX_ENABLED = "distanceToCoastGradientComboBox.enabled";

  public static final String BINDING_DISTANCE_TO_COAST_GRADIENT_COMBO_BOX_SELECTED_ITEM = "distanceToCoastGradientComboBox.selectedItem";

  public static final String BINDING_FISHING_AREA_COMBO_BOX_ENABLED = "fishingAreaComboBox.enabled";

  public static final String BINDING_FISHING_AREA_COMBO_BOX_SELECTED_ITEM = "fishingAreaComboBox.selectedItem";

  public static final String BINDING_GEAR_COMBO_BOX_ENABLED = "gearComboBox.enabled";

  public static final String BINDING_GEAR_COMBO_BOX_SELECTED_ITEM = "gearComboBox.selectedItem";

  public static final String BINDING_GEAR_FISHING_TIME_EDITOR_ENABLED = "gearFishingTimeEditor.enabled";

  public static final String BINDING_GEAR_FISHING_TIME_EDITOR_TIME = "gearFishingTimeEditor.time";

  public static final String BINDING_METIER_COMBO_BOX_ENABLED = "metierComboBox.enabled";

  public static final String BINDING_METIER_COMBO_BOX_SELECTED_ITEM = "metierComboBox.selectedItem";

  public static final String BINDING_NO_CATCH_CHECKBOX_ENABLED = "noCatchCheckbox.enabled";

  public static final String BINDING_NO_CATCH_CHECKBOX_SELECTED = "noCatchCheckbox.selected";

  public static final String BINDING_OPERATION_NB_EDITOR_ENABLED = "operationNbEditor.enabled";

  public static final String BINDING_OPERATION_NB_EDITOR_MODEL = "operationNbEditor.model";

  public static final String BINDING_OPERATION_NB_EDITOR_NUMBER_PATTERN = "operationNbEditor.numberPattern";

  public static final String BINDING_PROXIMITY_GRADIENT_COMBO_BOX_ENABLED = "proximityGradientComboBox.enabled";

  public static final String BINDING_PROXIMITY_GRADIENT_COMBO_BOX_SELECTED_ITEM = "proximityGradientComboBox.selectedItem";

  public static final String BINDING_TIME_EDITOR_DATE = "timeEditor.date";

  public static final String BINDING_TIME_EDITOR_ENABLED = "timeEditor.enabled";

  public static final String BINDING_UNDEFINED_OPERATION_GROUP_CHECKBOX_ENABLED = "undefinedOperationGroupCheckbox.enabled";

  public static final String BINDING_UNDEFINED_OPERATION_GROUP_CHECKBOX_SELECTED = "undefinedOperationGroupCheckbox.selected";

  public static final String BINDING_VESSEL_FISHING_TIME_EDITOR_ENABLED = "vesselFishingTimeEditor.enabled";

  public static final String BINDING_VESSEL_FISHING_TIME_EDITOR_TIME = "vesselFishingTimeEditor.time";

  /**
   * Compressed object descriptor, read only through JAXXUtil.decodeCompressedJAXXObjectDescriptor
   * in $getJAXXObjectDescriptor.
   */
  private static final String $jaxxObjectDescriptor =
      "H4sIAAAAAAAAAM1ZTXPcSBlu2/G349hx/JF1svF4g8uBIDtJLQcC7MaOx5mUY7syk1RYH4xm1PYo0UhC6knGaE3xE/gJcOdCFTdOFAfOHLhQ/AWK4sB14W19tbrVGkmxKUhVZFv9fj79dvfztn7zdzTsOqjyVu31FKdrEr2DledP3rw5aL7FLfIUuy1Ht4nloODfwCAaPEKTWvzeJeizoz2qvhGqb2xbHdsysZnQfryHJlxyZmC3jTEh6Dav0XLdjXo8/Lhnd53IahyUzOqv/vmPwV9qv/j1IEI9G6L7DFJZydNimVzZQ4O6RtB18PRe3TBU8xTCcHTzFOK9St9tG6rr7qsd/FP0czS6h0Zs1QFjBK0WT9m34ev3bIKm8MmJ5ZCq5XRe1QjaPnEU/cTBHewoqmHgU8dSrKar4abS1RX3A8SitCyTgGkl0FTg0VF2ElZs2zc/QtBwx9KwQdCzS7D6gppipkeajvUOOwQ9KmD7wP/7Gehv+VrMzPh71dA1FfAh6DvcTMUDoY06fb6OXjILE0RtGvhQNWmi1+kk9UKN5/5LKjYeS4/ebVDxTYKWOG+Bhj9GJedjhTtdU8Mnuom1Axs7KtEtc9exuvZ2G7feNa0eQfOcT//9ltWj6kuxlWumta2SVjvSoq9v8yLjkBfeU5vpNPyXvPAEFd7RdB+3Fcs5Vd7CEnxHLDtQ6inP3zwFkUO9BXALujThSPfbEhSwP6bU9Y5t4EYszFuZ7GCiYyeObZUfng6GYR00rS2K0ufZjppYNZUteFR1gwDGMAeRngDRKVYzPU7RwaTed/nx2/646qgt8KG7RG+5DQdjf8rpyntVfo34lafs9rPLF1NYfQ/on5/wQzMnutsGH08crPIpfh7LzCVkUpkysYX32HWxUQ2E6QRmGVxMSUZ1USuARpfoBkAS7nSKP7E7PQBIwxpfNszjDToLBSKbF+SYrS94wRkrWpb7zSxjswmZKMG17Hrc73aa2JFFH87fQ8n83dJg7lWzhRvWtqW6ZNdRNR1g4WOqsX0lQz41r0zluoZt0s4zPM9J9TG3YDtWT+/o5CzP5M2UZB+zU1ARnT7Grt59Xm85lmHQ3Rn24UVur2NDglZoNZo+ftNt4B6hi4IK/9iGQ3+Zm12gEwqjE+y8HzhCw04XXsNpcJRmIC9hKOAeSwL3oAb90W8W5v7y+7/9rhoRjvvge14qmuBLQAQAUChJ2CHB9bWAbdDVtPFCtR8foXFYk0C2fDJ1SxJYPRyG4MDfLFUPFuMz1W2DieHRv/7hjws/+fMQGqyiCcNStapK5WtonLQdQMEytJ79xZd+RFMfxuA5A/+H4Gw4ibdggq4Qpws/xkH+w0vsUp4WvrpCt2xYDp7PL857ANEtCURxnM3xP/1rrv7bLyOYBiDsm5niDKrhr9CIbhpw+vrMLCRdUiY2abu4q1mMXMnoFgLCtSA/aUJCofnPdgqbYcBB7RLr0LK7YGTDa6umZsDmeIphMZgn+un6PUV3n0QiyT1k/d45zDJF0R/a6hIC5wjazLBRB8GkeiDvG5k+DirjwKxarS5Ux4hHJ+Scn6T4ZWqaaG4B/vQ3h8IxlXSVA8JgvwiKOJsROUWOw6GiKWfVpSSG6+kjKieKgewo5JAmuVe+7eHjNhBjgpa91fCETVJwOrYq8SN0Dna+n9H3uqv7C/tGgA/UGs2frgKoLpmLyaZfez6PzvMwRGcB9mGC1sM0wk3uTLE45qzEjJqgsQBW+ut8HNSraNyv+VFs0gi1EmHncfbiqazlpBLSei6RuTjM/WBUSGNTksbK2tqKoLUTyGekKDYUeSnB0h0z6IlcpafnlMf6h/M42SUxWSpEV4ksANaulHM94/GdAXO/ILoPBKV1mWg+yrmf9pJtAnN+Q3ROxaR5xz1IOcfznoS8M//Lov+EtCyMVLtQLpqbXgbzZxFVxIhSGrK4MnqPctHNeSnC3gephKwUKbFBKBfLoifl0yyeT1OVE4oqvqIsJAmRLxdUxcvpHs6zN2MWHm9CFmjfpqZcyMteZhPBgl3NDDZWlhadvJMpsM0LG5Pbrus/y98XI8Hkrn4z3NWBy9ELAdjSKz9cMbuGjIVAOxOZ+KiKlPbGLN47sr0sZ91K+/KyAFIbhQCMBC8AYGTiIwC85nHNJItzUYwzlJOyr2SbW4RQ0POSoFmWJeWIQWtwHN91hvd/dzyynloL0Wm8ytOJ+xl0oiKjU7JMEneJeXlc6ZvHWBQqBRQC/d9nRhIUPzez4Q+6RoDKDT3a3GS8gOW5HUx4EVIK/UEb66dtMDD0cHNTWsBcDeaFR29ATL9RO1QJdK7Q5Cx4tf3G8cPjp7XdWqN+fPik0dh5uc9Pw2Ti7GNfA5ZYTgdsPKMUV2UTljDrz9m4b7BxZtM592omwafQ1rZo5325M5q+ySswsQlAZlP0RJbzuiznlKafeVjonzJIX4ty65dc1VmXth9dQ4/61tAYO+2iAppn2b4IB8tsZJHBUqWzWwI21k0VO0ym+ZO/XEldE05OGQxrMhgEvWQ53eLPwv9iMcnv2T+6lL7Xv5TYuS8ppd1wsEwpRQb/f0qJ50AFSmkqujmoEdxhtwf+2qJNrni0jgS9rwyi2/LVRsWFo/WBV+HbcApGxyZn/FVEzj2L8JGvfLKzIucTWAQFU5boclYtCGnueeuVZL+fyPLrr7PmtQwC3EfH8vknTuIq6+dFGCYTvX7hIzqhI4Cy71UkVxF5BVBqV5F9qCyPzt0Ex5T3oSJSixn9qgy1DWkNZTTHAoRfeZWcBvxS4cz7Vlge2k8S0CbvIkRAr3I3FTIYv9UfRqougHcI4MmuVC4VMvlX0PJAJYjdoXjJIII1m7qGkAF2ry9gsQkBtIZXybw/uVTgsr/1FvjEMGKoZ1YX0p7+AaSsrjR1U4Nt4EcpRwP0OZFrEV4PfEMf/5ZbWCgQ0xj9JkRJQR8794tEMjjWx8KDC1v4/oUt7F/YwssLW3gNFv4DvUL5XEQoAAA=";

  private static final Log log = LogFactory.getLog(EffortFormUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings whose processDataBinding is running right now. processDataBinding adds the id
   * before running and removes it in a finally block, so a nested call for the same id returns at
   * once instead of recursing.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * Registered bindings by id. Because this is a TreeMap, JAXXUtil.applyDataBinding in
   * $completeSetup receives the ids in sorted string order, e.g. commentEditor.enabled before
   * dateEditor.date.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Maps ids to everything created in $initialize: components, tables, model, broker and
   * validator. getObjectById and getValidator read from it, so an id stored here must match the
   * strings used for lookup.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Set true at the start of $completeSetup. Until then the addChildrenTo methods and the apply,
   * process and remove binding calls do nothing. After that, a second call to $initialize returns
   * early.
   */
  private boolean allComponentsCreated;

  /**
   * Backs the get, set and removeContextValue methods. createModel reads the EffortFormUIModel
   * through it, so the model must be reachable here before $initialize runs.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected ObsdebHelpBroker broker;

  protected JTextArea commentEditor;

  protected JLabel commentLabel;

  @ValidatorField(validatorId = "validator", propertyName = "date", editorName = "dateEditor")
  protected JXDatePicker dateEditor;

  protected JLabel dateLabel;

  protected BeanFilterableComboBox<GradientDTO> depthGradientComboBox;

  protected JLabel depthGradientLabel;

  @ValidatorField(validatorId = "validator", propertyName = "distanceToCoastGradient", editorName = "distanceToCoastGradientComboBox")
  protected BeanFilterableComboBox<GradientDTO> distanceToCoastGradientComboBox;

  protected JLabel distanceToCoastGradientLabel;

  /**
   * Self reference, stored under the id effortFormUI and used as the component on which the form's
   * help id is installed.
   */
  protected EffortFormUI effortFormUI = this;

  @ValidatorField(validatorId = "validator", propertyName = "fishingArea", editorName = "fishingAreaComboBox")
  protected BeanFilterableComboBox<LocationDTO> fishingAreaComboBox;

  protected JLabel fishingAreaLabel;

  protected GearCaracteristicsTreeTableUI gearCaracteristicsTreeTableUI;

  @ValidatorField(validatorId = "validator", propertyName = "gear", editorName = "gearComboBox")
  protected BeanFilterableComboBox<GearDTO> gearComboBox;

  @ValidatorField(validatorId = "validator", propertyName = "gearFishingTime", editorName = "gearFishingTimeEditor")
  protected ExtendedTimeEditor gearFishingTimeEditor;

  protected JLabel gearFishingTimeLabel;

  protected JLabel gearLabel;

  /**
   * Created by a field initializer, which Java runs before any constructor body, so it already
   * exists when $initialize calls beforeInit. Every do…__on__ method forwards its user edit to it.
   */
  protected final EffortFormUIHandler handler = new EffortFormUIHandler();

  @ValidatorField(validatorId = "validator", propertyName = "metier", editorName = "metierComboBox")
  protected BeanFilterableComboBox<MetierDTO> metierComboBox;

  protected JLabel metierLabel;

  /**
   * Read from the context in createModel. If it is null, every binding's null check turns that
   * binding into a no-op.
   */
  protected EffortFormUIModel model;

  protected JCheckBox noCatchCheckbox;

  protected NumberEditor operationNbEditor;

  protected JLabel operationNbLabel;

  protected BeanFilterableComboBox<GradientDTO> proximityGradientComboBox;

  protected JLabel proximityGradientLabel;

  protected JPanel tablePanel;

  protected SimpleTimeEditor timeEditor;

  protected JCheckBox undefinedOperationGroupCheckbox;

  /**
   * Validator for EffortFormUIModel in the edit context. It is created in createValidator, and its
   * bean is set to model in addChildrenToValidator.
   */
  @Validator(validatorId = "validator")
  protected SwingValidator<EffortFormUIModel> validator;

  /**
   * Empty until $completeSetup replaces it with the ids found by
   * SwingValidatorUtil.detectValidators, so getValidator returns null for every id before then.
   */
  protected List<String> validatorIds = new ArrayList<String>();

  @ValidatorField(validatorId = "validator", propertyName = "vesselFishingTime", editorName = "vesselFishingTimeEditor")
  protected ExtendedTimeEditor vesselFishingTimeEditor;

  protected JLabel vesselFishingTimeLabel;

  /**
   * Scroll pane wrapping commentEditor; when it gains focus it hands that focus to the text area.
   */
  private JScrollPane $JScrollPane0;

  /**
   * Top-left table: operation-group flags, date and time, metier and gear.
   */
  private Table $Table0;

  /**
   * Bottom-left table: fishing area, the two fishing times and the operation count.
   */
  private Table $Table1;

  /**
   * Bottom-right table: the three gradient combos and the comment.
   */
  private Table $Table2;

  /**
   * Registers the given parent UI on this component before initializing it.
   */
  public EffortFormUI(ObsdebUI parentUI)
  {
    // The parent is set before $initialize because $initialize reads the model from this
    // component's context in createModel. It also hands the finished form to handler.afterInit.
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  /**
   * The layout passed here does not last: $initialize replaces it with a BorderLayout. Only the
   * double-buffering flag outlasts construction.
   */
  public EffortFormUI(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  public EffortFormUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    // The parent context is linked before $initialize so that the model lookup in createModel can
    // see it. The other parentContext constructors follow the same order.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public EffortFormUI(LayoutManager layout)
  {
    super(layout);
    $initialize();
  }

  public EffortFormUI(JAXXContext parentContext, LayoutManager layout)
  {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public EffortFormUI()
  {
    super();
    $initialize();
  }

  public EffortFormUI(JAXXContext parentContext)
  {
    super();
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public EffortFormUI(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    $initialize();
  }

  public EffortFormUI(JAXXContext parentContext, boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the descriptor string afresh on every call and caches nothing, so a caller that needs
   * it repeatedly should keep the result.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor()
  {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * To apply a dataBinding on the ui.
   *
   * @param binding id of data binding to apply
   */
  public void applyDataBinding(String binding)
  {
    // Attaches the binding's listeners first, then pushes the current value through
    // processDataBinding. Before all components exist, or for an unknown id, only the process step
    // runs, and it also does nothing.
    if (allComponentsCreated && $bindings.containsKey(binding))
    {
      getDataBinding(binding).applyDataBinding();
    }

    processDataBinding(binding);
  }

  @Override
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    // Overridden only to make the inherited protected method public, so code outside the component
    // hierarchy can fire property changes on this form.
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  public Map<String, Object> get$objectMap()
  {
    // Returns the live map, not a copy, so changes made by callers affect getObjectById and
    // getValidator.
    return $objectMap;
  }

  public JAXXBinding getDataBinding(String bindingId)
  {
    // Returns null for an unknown id; applyDataBinding, processDataBinding and removeDataBinding
    // check containsKey before calling it.
    return $bindings.get(bindingId);
  }

  public JAXXBinding[] getDataBindings()
  {
    // Returns a snapshot array in sorted id order; registering or removing bindings later does not
    // change it.
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id)
  {
    return $objectMap.get(id);
  }

  /**
   * To process a dataBinding on the ui.
   *
   * @param binding the id of the dataBinding to process
   * @param force   flag to force apply bindings even if binding was already processed
   */
  public void processDataBinding(String binding, boolean force)
  {
    // Reentrancy guard: when force is false, an id already in $activeBindings returns at once. For
    // example, processing undefinedOperationGroupCheckbox.selected calls setSelected, which fires
    // an item event when the state changes; if that chain leads back to the same id, the inner
    // call stops here.
    if (!force && $activeBindings.contains(binding))
    {
      return;
    }
    // Added before the try so the finally always removes it, even if the binding throws. With
    // force true the id can be added a second time; ArrayList.remove drops only one occurrence, so
    // the outer call's entry survives until its own finally.
    $activeBindings.add(binding);

    try
    {
      if (allComponentsCreated && $bindings.containsKey(binding))
      {
        getDataBinding(binding).processDataBinding();
      }
    }
    finally
    {
      $activeBindings.remove(binding);
    }

  }

  public void processDataBinding(String binding)
  {
    processDataBinding(binding, false);
  }

  public void registerDataBinding(JAXXBinding binding)
  {
    // A second binding with the same id replaces the first in the map. The replaced binding's
    // listeners are not detached here.
    $bindings.put(binding.getId(), binding);
  }

  public void removeDataBinding(String binding)
  {
    // Detaches the binding's listeners but leaves it registered, so a later applyDataBinding with
    // the same id can reattach it.
    if (allComponentsCreated && $bindings.containsKey(binding))
    {
      getDataBinding(binding).removeDataBinding();
    }
  }

  public <T>T getContextValue(Class<T> clazz)
  {
    // Looks up the unnamed value of this type, the same as the two-argument form with a null name.
    return (T) delegateContext.getContextValue(clazz, null);
  }

  @Override
  public <T>T getContextValue(Class<T> clazz, String name)
  {
    return (T) delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext()
  {
    return delegateContext;
  }

  public <O extends Container>O getParentContainer(Class<O> klass)
  {
    return (O) SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container>O getParentContainer(Object o, Class<O> klass)
  {
    return (O) SwingUtil.getParentContainer(o, klass);
  }

  public <T>void removeContextValue(Class<T> clazz)
  {
    delegateContext.removeContextValue(clazz, null);
  }

  @Override
  public <T>void removeContextValue(Class<T> clazz, String name)
  {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T>void setContextValue(T o)
  {
    delegateContext.setContextValue(o, null);
  }

  @Override
  public <T>void setContextValue(T o, String name)
  {
    delegateContext.setContextValue(o, name);
  }

  public SwingValidator<?> getValidator(String id)
  {
    // Returns a validator only for ids listed in validatorIds. The cast relies on the object
    // stored under that id in $objectMap being a SwingValidator, which holds for the id validator
    // set in createValidator.
    return validatorIds.contains(id) ? (SwingValidator<?>) getObjectById(id) : null;
  }

  public List<String> getValidatorIds()
  {
    // Returns the live list. $completeSetup replaces it entirely, so a reference taken before
    // setup keeps pointing at the old empty list.
    return validatorIds;
  }

  public void registerValidatorFields()
  {
    // Scans this form for @ValidatorField annotations, each naming a validator id, a model
    // property and an editor field.
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Called through the listener that createDateEditor builds from this method's name, so renaming
   * it breaks that wiring. It passes the event and the property name date to the handler.
   */
  public void doActionPerformed__on__dateEditor(ActionEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    handler.setDate(event, "date");
  }

  /**
   * Forwards focus from the scroll pane to the text area inside it, so tabbing onto the comment
   * area lands in the editable field.
   */
  public void doFocusGained__on__$JScrollPane0(FocusEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    commentEditor.requestFocus();
  }

  /**
   * Passes each checkbox state change to the handler with the property name noCatch. The
   * noCatchCheckbox.selected binding pushes model.isNoCatch back into the box.
   */
  public void doItemStateChanged__on__noCatchCheckbox(ItemEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    handler.setBoolean(event, "noCatch");
  }

  /**
   * Passes the change to the handler as property undefined. That flag takes part in the enabled
   * rule of date, time, both fishing times, operation count, fishing area and the three gradient
   * combos.
   */
  public void doItemStateChanged__on__undefinedOperationGroupCheckbox(ItemEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    handler.setBoolean(event, "undefined");
  }

  /**
   * Runs on every key release, so the handler receives the comment text after each keystroke
   * rather than only on focus loss.
   */
  public void doKeyReleased__on__commentEditor(KeyEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    handler.setText(event, "comment");
  }

  @Override
  public ObsdebHelpBroker getBroker()
  {
    return broker;
  }

  public JTextArea getCommentEditor()
  {
    return commentEditor;
  }

  public JLabel getCommentLabel()
  {
    return commentLabel;
  }

  public JXDatePicker getDateEditor()
  {
    return dateEditor;
  }

  public JLabel getDateLabel()
  {
    return dateLabel;
  }

  public BeanFilterableComboBox<GradientDTO> getDepthGradientComboBox()
  {
    return depthGradientComboBox;
  }

  public JLabel getDepthGradientLabel()
  {
    return depthGradientLabel;
  }

  public BeanFilterableComboBox<GradientDTO> getDistanceToCoastGradientComboBox()
  {
    return distanceToCoastGradientComboBox;
  }

  public JLabel getDistanceToCoastGradientLabel()
  {
    return distanceToCoastGradientLabel;
  }

  public BeanFilterableComboBox<LocationDTO> getFishingAreaComboBox()
  {
    return fishingAreaComboBox;
  }

  public JLabel getFishingAreaLabel()
  {
    return fishingAreaLabel;
  }

  public GearCaracteristicsTreeTableUI getGearCaracteristicsTreeTableUI()
  {
    return gearCaracteristicsTreeTableUI;
  }

  public BeanFilterableComboBox<GearDTO> getGearComboBox()
  {
    return gearComboBox;
  }

  public ExtendedTimeEditor getGearFishingTimeEditor()
  {
    return gearFishingTimeEditor;
  }

  public JLabel getGearFishingTimeLabel()
  {
    return gearFishingTimeLabel;
  }

  public JLabel getGearLabel()
  {
    return gearLabel;
  }

  @Override
  public EffortFormUIHandler getHandler()
  {
    return handler;
  }

  public BeanFilterableComboBox<MetierDTO> getMetierComboBox()
  {
    return metierComboBox;
  }

  public JLabel getMetierLabel()
  {
    return metierLabel;
  }

  @Override
  public EffortFormUIModel getModel()
  {
    return model;
  }

  public JCheckBox getNoCatchCheckbox()
  {
    return noCatchCheckbox;
  }

  public NumberEditor getOperationNbEditor()
  {
    return operationNbEditor;
  }

  public JLabel getOperationNbLabel()
  {
    return operationNbLabel;
  }

  public BeanFilterableComboBox<GradientDTO> getProximityGradientComboBox()
  {
    return proximityGradientComboBox;
  }

  public JLabel getProximityGradientLabel()
  {
    return proximityGradientLabel;
  }

  public JPanel getTablePanel()
  {
    return tablePanel;
  }

  public SimpleTimeEditor getTimeEditor()
  {
    return timeEditor;
  }

  public JCheckBox getUndefinedOperationGroupCheckbox()
  {
    return undefinedOperationGroupCheckbox;
  }

  public SwingValidator<EffortFormUIModel> getValidator()
  {
    return validator;
  }

  public ExtendedTimeEditor getVesselFishingTimeEditor()
  {
    return vesselFishingTimeEditor;
  }

  public JLabel getVesselFishingTimeLabel()
  {
    return vesselFishingTimeLabel;
  }

  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId)
  {
    // Installs the help id on the component through the given broker. $completeSetup calls this
    // with the form itself and the id obsdeb.effort.form.help.
    broker.installUI(c, helpId);
  }

  public void showHelp(String helpId)
  {
    // Shows help for this form through the broker created in createBroker.
    getBroker().showHelp(this, helpId);
  }

  protected JScrollPane get$JScrollPane0()
  {
    return $JScrollPane0;
  }

  protected Table get$Table0()
  {
    return $Table0;
  }

  protected Table get$Table1()
  {
    return $Table1;
  }

  protected Table get$Table2()
  {
    return $Table2;
  }

  protected void addChildrenToEffortFormUI()
  {
    // Adds the grid panel without a constraint, which BorderLayout places at CENTER, so it fills
    // the form.
    if (allComponentsCreated)
    {
      // Add tablePanel
      add(tablePanel);

    }
  }

  protected void addChildrenToTablePanel()
  {
    // Order matters: GridLayout(2, 2) fills row by row, placing $Table0 top-left, the gear
    // characteristics table top-right, $Table1 bottom-left and $Table2 bottom-right.
    if (allComponentsCreated)
    {
      // Add $Table0
      tablePanel.add($Table0);

      // Add gearCaracteristicsTreeTableUI
      tablePanel.add(gearCaracteristicsTreeTableUI);

      // Add $Table1
      tablePanel.add($Table1);

      // Add $Table2
      tablePanel.add($Table2);

    }
  }

  protected void addChildrenToValidator()
  {
    if (allComponentsCreated)
    {
      // Sets ImageValidationUI as the validator's UI class, then points the validator at the
      // shared model read in createModel.
      validator.setUiClass(ImageValidationUI.class);
      validator.setBean(model);

    }
  }

  protected void createBroker()
  {
    // The broker's help id matches the one registered on the form in $completeSetup and stored in
    // the help client property in $initialize.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.effort.form.help"));
  }

  protected void createCommentEditor()
  {
    // Fifteen columns with word wrapping. SwingUtil then sets the width to 300 and the height to
    // 200, so long comments wrap and scroll inside $JScrollPane0 instead of widening the form.
    $objectMap.put("commentEditor", commentEditor = new JTextArea());
    commentEditor.setName("commentEditor");
    commentEditor.setColumns(15);
    commentEditor.setLineWrap(true);
    commentEditor.setWrapStyleWord(true);
    SwingUtil.setComponentWidth(commentEditor, 300);
    SwingUtil.setComponentHeight(commentEditor, 200);
    // The key listener is built from the method name doKeyReleased__on__commentEditor, so that
    // method's name must stay in step with this string.
    commentEditor.addKeyListener((KeyListener) JAXXUtil.getEventListener(
        KeyListener.class,
        "keyReleased",
        this,
        "doKeyReleased__on__commentEditor"));
  }

  protected void createCommentLabel()
  {
    $objectMap.put("commentLabel", commentLabel = new JLabel());
    commentLabel.setName("commentLabel");
    commentLabel.setText(I18n.t("obsdeb.property.comment", new Object[0]));
  }

  protected void createDateEditor()
  {
    $objectMap.put("dateEditor", dateEditor = new JXDatePicker());
    dateEditor.setName("dateEditor");
    dateEditor.addActionListener((ActionListener) JAXXUtil.getEventListener(
        ActionListener.class,
        "actionPerformed",
        this,
        "doActionPerformed__on__dateEditor"));
    // selectOnFocus is set as a client property for this editor. validatorLabel gives the
    // validator a display name for it, reusing dateLabel's translation key.
    dateEditor.putClientProperty("selectOnFocus", true);
    dateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.dateTime", new Object[0]));
  }

  protected void createDateLabel()
  {
    $objectMap.put("dateLabel", dateLabel = new JLabel());
    dateLabel.setName("dateLabel");
    dateLabel.setText(I18n.t("obsdeb.property.dateTime", new Object[0]));
  }

  protected void createDepthGradientComboBox()
  {
    // The property name depthGradient must match the model property read by the
    // depthGradientComboBox.selectedItem binding. The item class is set later in $completeSetup
    // through setBeanType.
    $objectMap.put("depthGradientComboBox", depthGradientComboBox = new BeanFilterableComboBox(this));
    depthGradientComboBox.setName("depthGradientComboBox");
    depthGradientComboBox.setFilterable(true);
    depthGradientComboBox.setProperty("depthGradient");
    depthGradientComboBox.setShowReset(true);
    depthGradientComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.gradient.depth", new Object[0]));
  }

  protected void createDepthGradientLabel()
  {
    $objectMap.put("depthGradientLabel", depthGradientLabel = new JLabel());
    depthGradientLabel.setName("depthGradientLabel");
    depthGradientLabel.setText(I18n.t("obsdeb.property.gradient.depth", new Object[0]));
  }

  protected void createDistanceToCoastGradientComboBox()
  {
    // Set up like the other gradient combos, but unlike depth and proximity it is a validator
    // field, so $completeSetup wraps it with boxComponentWithJxLayer.
    $objectMap.put("distanceToCoastGradientComboBox", distanceToCoastGradientComboBox = new BeanFilterableComboBox(
        this));
    distanceToCoastGradientComboBox.setName("distanceToCoastGradientComboBox");
    distanceToCoastGradientComboBox.setFilterable(true);
    distanceToCoastGradientComboBox.setProperty("distanceToCoastGradient");
    distanceToCoastGradientComboBox.setShowReset(true);
    distanceToCoastGradientComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.gradient.distanceToCoast", new Object[0]));
  }

  protected void createDistanceToCoastGradientLabel()
  {
    $objectMap.put("distanceToCoastGradientLabel", distanceToCoastGradientLabel = new JLabel());
    distanceToCoastGradientLabel.setName("distanceToCoastGradientLabel");
    distanceToCoastGradientLabel.setText(I18n.t("obsdeb.property.gradient.distanceToCoast", new Object[0]));
  }

  protected void createFishingAreaComboBox()
  {
    // Edits fishingArea. Its enabled state also depends on the model's undefined flag, unlike the
    // metier and gear combos.
    $objectMap.put("fishingAreaComboBox", fishingAreaComboBox = new BeanFilterableComboBox(this));
    fishingAreaComboBox.setName("fishingAreaComboBox");
    fishingAreaComboBox.setFilterable(true);
    fishingAreaComboBox.setProperty("fishingArea");
    fishingAreaComboBox.setShowReset(true);
    fishingAreaComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingArea", new Object[0]));
  }

  protected void createFishingAreaLabel()
  {
    $objectMap.put("fishingAreaLabel", fishingAreaLabel = new JLabel());
    fishingAreaLabel.setName("fishingAreaLabel");
    fishingAreaLabel.setText(I18n.t("obsdeb.property.fishingArea", new Object[0]));
  }

  protected void createGearCaracteristicsTreeTableUI()
  {
    // Built with this form as its argument and placed top-right in tablePanel; none of this form's
    // bindings touch it.
    $objectMap.put("gearCaracteristicsTreeTableUI", gearCaracteristicsTreeTableUI = new GearCaracteristicsTreeTableUI(
        this));
    gearCaracteristicsTreeTableUI.setName("gearCaracteristicsTreeTableUI");
  }

  protected void createGearComboBox()
  {
    // Edits gear. Its enabled binding also reads model.getGear, so the combo can stay enabled on
    // an empty list.
    $objectMap.put("gearComboBox", gearComboBox = new BeanFilterableComboBox(this));
    gearComboBox.setName("gearComboBox");
    gearComboBox.setFilterable(true);
    gearComboBox.setProperty("gear");
    gearComboBox.setShowReset(true);
    gearComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.gear", new Object[0]));
  }

  protected void createGearFishingTimeEditor()
  {
    // Its displayed value comes from the gearFishingTimeEditor.time binding and its enabled state
    // from gearFishingTimeEditor.enabled.
    $objectMap.put("gearFishingTimeEditor", gearFishingTimeEditor = new ExtendedTimeEditor(this));
    gearFishingTimeEditor.setName("gearFishingTimeEditor");
    gearFishingTimeEditor.setProperty("gearFishingTime");
    gearFishingTimeEditor.setShowReset(true);
    gearFishingTimeEditor.putClientProperty("selectOnFocus", true);
    gearFishingTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.gearFishingTime", new Object[0]));
  }

  protected void createGearFishingTimeLabel()
  {
    $objectMap.put("gearFishingTimeLabel", gearFishingTimeLabel = new JLabel());
    gearFishingTimeLabel.setName("gearFishingTimeLabel");
    gearFishingTimeLabel.setText(I18n.t("obsdeb.property.gearFishingTime", new Object[0]));
  }

  protected void createGearLabel()
  {
    $objectMap.put("gearLabel", gearLabel = new JLabel());
    gearLabel.setName("gearLabel");
    gearLabel.setText(I18n.t("obsdeb.property.gear", new Object[0]));
  }

  protected void createMetierComboBox()
  {
    // Edits metier. Its enabled state depends only on the combo having items and on the model
    // being editable.
    $objectMap.put("metierComboBox", metierComboBox = new BeanFilterableComboBox(this));
    metierComboBox.setName("metierComboBox");
    metierComboBox.setFilterable(true);
    metierComboBox.setProperty("metier");
    metierComboBox.setShowReset(true);
    metierComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.metier", new Object[0]));
  }

  protected void createMetierLabel()
  {
    $objectMap.put("metierLabel", metierLabel = new JLabel());
    metierLabel.setName("metierLabel");
    metierLabel.setText(I18n.t("obsdeb.property.metier", new Object[0]));
  }

  protected void createModel()
  {
    // Reads the EffortFormUIModel from the context. The validator, every editor given it through
    // setBean, and every binding all share this one instance.
    $objectMap.put("model", model = (getContextValue(EffortFormUIModel.class)));
  }

  protected void createNoCatchCheckbox()
  {
    $objectMap.put("noCatchCheckbox", noCatchCheckbox = new JCheckBox());
    noCatchCheckbox.setName("noCatchCheckbox");
    noCatchCheckbox.setText(I18n.t("obsdeb.property.operationGroup.noCatch", new Object[0]));
    noCatchCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(
        ItemListener.class,
        "itemStateChanged",
        this,
        "doItemStateChanged__on__noCatchCheckbox"));
  }

  protected void createOperationNbEditor()
  {
    // The Integer model type and popup settings are applied later in $completeSetup, and the
    // two-digit pattern comes from the operationNbEditor.numberPattern binding.
    $objectMap.put("operationNbEditor", operationNbEditor = new NumberEditor(this));
    operationNbEditor.setName("operationNbEditor");
    operationNbEditor.setProperty("operationNb");
    operationNbEditor.putClientProperty("selectOnFocus", true);
    operationNbEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.operationNb", new Object[0]));
  }

  protected void createOperationNbLabel()
  {
    $objectMap.put("operationNbLabel", operationNbLabel = new JLabel());
    operationNbLabel.setName("operationNbLabel");
    operationNbLabel.setText(I18n.t("obsdeb.property.operationNb", new Object[0]));
  }

  protected void createProximityGradientComboBox()
  {
    $objectMap.put("proximityGradientComboBox", proximityGradientComboBox = new BeanFilterableComboBox(this));
    proximityGradientComboBox.setName("proximityGradientComboBox");
    proximityGradientComboBox.setFilterable(true);
    proximityGradientComboBox.setProperty("proximityGradient");
    proximityGradientComboBox.setShowReset(true);
    proximityGradientComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.gradient.proximity", new Object[0]));
  }

  protected void createProximityGradientLabel()
  {
    $objectMap.put("proximityGradientLabel", proximityGradientLabel = new JLabel());
    proximityGradientLabel.setName("proximityGradientLabel");
    proximityGradientLabel.setText(I18n.t("obsdeb.property.gradient.proximity", new Object[0]));
  }

  protected void createTablePanel()
  {
    $objectMap.put("tablePanel", tablePanel = new JPanel());
    tablePanel.setName("tablePanel");
    // Two rows by two columns, filled by addChildrenToTablePanel in a fixed order.
    tablePanel.setLayout(new GridLayout(2, 2));
  }

  protected void createTimeEditor()
  {
    // Shows the same model date as dateEditor, since both bindings read model.getDate, while
    // setProperty names time as the property it edits.
    $objectMap.put("timeEditor", timeEditor = new SimpleTimeEditor(this));
    timeEditor.setName("timeEditor");
    timeEditor.setProperty("time");
    timeEditor.putClientProperty("selectOnFocus", true);
    timeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.dateTime", new Object[0]));
  }

  protected void createUndefinedOperationGroupCheckbox()
  {
    $objectMap.put("undefinedOperationGroupCheckbox", undefinedOperationGroupCheckbox = new JCheckBox());
    undefinedOperationGroupCheckbox.setName("undefinedOperationGroupCheckbox");
    undefinedOperationGroupCheckbox.setText(I18n.t("obsdeb.property.operationGroup.undefined", new Object[0]));
    undefinedOperationGroupCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(
        ItemListener.class,
        "itemStateChanged",
        this,
        "doItemStateChanged__on__undefinedOperationGroupCheckbox"));
  }

  protected void createValidator()
  {
    // Validator for EffortFormUIModel with the context name edit. It has no bean until
    // addChildrenToValidator runs.
    $objectMap.put("validator", validator = SwingValidator.newValidator(EffortFormUIModel.class, "edit"));
  }

  protected void createVesselFishingTimeEditor()
  {
    // Configured like gearFishingTimeEditor, but bound to vesselFishingTime through its own time
    // and enabled bindings.
    $objectMap.put("vesselFishingTimeEditor", vesselFishingTimeEditor = new ExtendedTimeEditor(this));
    vesselFishingTimeEditor.setName("vesselFishingTimeEditor");
    vesselFishingTimeEditor.setProperty("vesselFishingTime");
    vesselFishingTimeEditor.setShowReset(true);
    vesselFishingTimeEditor.putClientProperty("selectOnFocus", true);
    vesselFishingTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vesselFishingTime", new Object[0]));
  }

  protected void createVesselFishingTimeLabel()
  {
    $objectMap.put("vesselFishingTimeLabel", vesselFishingTimeLabel = new JLabel());
    vesselFishingTimeLabel.setName("vesselFishingTimeLabel");
    vesselFishingTimeLabel.setText(I18n.t("obsdeb.property.vesselFishingTime", new Object[0]));
  }

  private void $completeSetup()
  {
    // Must come first: every addChildrenTo method and the binding calls below check this flag and
    // would otherwise do nothing.
    allComponentsCreated = true;
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    addChildrenToEffortFormUI();
    addChildrenToValidator();
    addChildrenToTablePanel();

    // $Table0 rows: 0 the two flags, 1 date and time, 2 metier, 3 gear; labels sit in column 0 and
    // fields span columns 1–2. Date and time each have weightx 0.5 while column 0 has none, so
    // extra width splits evenly between them: 100 spare pixels give 50 to each.
    $Table0.add(undefinedOperationGroupCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(noCatchCheckbox, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(dateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Validator fields are added wrapped by boxComponentWithJxLayer; labels, checkboxes and
    // timeEditor are added directly.
    $Table0.add(SwingUtil.boxComponentWithJxLayer(dateEditor), new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(timeEditor, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(metierLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(SwingUtil.boxComponentWithJxLayer(metierComboBox), new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(gearLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(SwingUtil.boxComponentWithJxLayer(gearComboBox), new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));


    // $Table1 rows: fishing area, vessel fishing time, gear fishing time, operation count. The two
    // time editors give column 1 a weightx of 0.5 and nothing in column 2 has weight, so column 1
    // takes all extra width.
    $Table1.add(fishingAreaLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(SwingUtil.boxComponentWithJxLayer(fishingAreaComboBox), new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(vesselFishingTimeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(SwingUtil.boxComponentWithJxLayer(vesselFishingTimeEditor), new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(gearFishingTimeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(SwingUtil.boxComponentWithJxLayer(gearFishingTimeEditor), new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table1.add(operationNbLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Not a validator field, so it goes in unwrapped and without weight.
    $Table1.add(operationNbEditor, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));


    // $Table2 rows: distance-to-coast gradient, depth gradient, proximity gradient, comment. Only
    // the distance-to-coast combo is wrapped, because it alone among these is a validator field.
    $Table2.add(distanceToCoastGradientLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(SwingUtil.boxComponentWithJxLayer(distanceToCoastGradientComboBox), new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(depthGradientLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(depthGradientComboBox, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(proximityGradientLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(proximityGradientComboBox, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table2.add(commentLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The comment scroll pane spans columns 1–2; commentEditor goes into its viewport on the next
    // line.
    $Table2.add($JScrollPane0, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));

    $JScrollPane0.getViewport().add(commentEditor);
    // All bindings attach their listeners and push their first values here. This happens after
    // layout but before the combos get their item class and the editors get their bean.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());

    // setBeanType gives each filterable combo its item class; the three gradient combos share
    // GradientDTO.
    metierComboBox.setBeanType(MetierDTO.class);

    gearComboBox.setBeanType(GearDTO.class);

    fishingAreaComboBox.setBeanType(LocationDTO.class);

    distanceToCoastGradientComboBox.setBeanType(GradientDTO.class);

    depthGradientComboBox.setBeanType(GradientDTO.class);

    proximityGradientComboBox.setBeanType(GradientDTO.class);

    // setLabelFor links each label to its editor, which Swing uses for label mnemonics and
    // accessibility.
    dateLabel.setLabelFor(dateEditor);

    // setBean points each editor at the shared model, which pairs with the property name given
    // through setProperty in its create method.
    timeEditor.setBean(model);

    metierLabel.setLabelFor(metierComboBox);

    metierComboBox.setBean(model);

    gearLabel.setLabelFor(gearComboBox);

    gearComboBox.setBean(model);

    fishingAreaLabel.setLabelFor(fishingAreaComboBox);

    fishingAreaComboBox.setBean(model);

    vesselFishingTimeLabel.setLabelFor(vesselFishingTimeEditor);

    vesselFishingTimeEditor.setBean(model);

    gearFishingTimeLabel.setLabelFor(gearFishingTimeEditor);

    gearFishingTimeEditor.setBean(model);

    operationNbLabel.setLabelFor(operationNbEditor);

    // Popup behaviour comes from the handler's config. Integer as model type matches the two-digit
    // pattern set by the numberPattern binding.
    operationNbEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    operationNbEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    operationNbEditor.setModelType(Integer.class);
    operationNbEditor.setShowReset(true);

    operationNbEditor.setBean(model);

    distanceToCoastGradientLabel.setLabelFor(distanceToCoastGradientComboBox);

    distanceToCoastGradientComboBox.setBean(model);

    depthGradientLabel.setLabelFor(depthGradientComboBox);

    depthGradientComboBox.setBean(model);

    proximityGradientLabel.setLabelFor(proximityGradientComboBox);

    proximityGradientComboBox.setBean(model);

    commentLabel.setLabelFor(commentEditor);

    // Installs the form's help id on the form itself, then lets the broker prepare the whole
    // component tree.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, effortFormUI, "obsdeb.effort.form.help");
    _broker.prepareUI(this);

    // Replaces the empty validatorIds list with the validators found on this form, then installs
    // their UI; from here on getValidator can return the validator.
    validatorIds = SwingValidatorUtil.detectValidators(this);
    SwingValidatorUtil.installUI(this);
  }

  private void $initialize()
  {
    // Makes the method run at most once per instance.
    if (allComponentsCreated)
    {
      return;
    }

    if (log.isDebugEnabled())
    {
      log.debug(this);
    }

    // --- Create instances phase --- //
    handler.beforeInit(this);
    // Runs after handler.beforeInit, so the handler sees the form before any component, the model
    // or the broker exists.
    $objectMap.put("effortFormUI", effortFormUI);
    // The model comes before the validator and editors because later steps read the model field.
    createModel();
    createBroker();
    createValidator();
    createTablePanel();

    // Each table is created just before the components that $completeSetup lays into it. Creation
    // order does not decide placement; the GridBag constraints in $completeSetup do.
    $objectMap.put("$Table0", $Table0 = new Table());
    $Table0.setName("$Table0");
    createUndefinedOperationGroupCheckbox();

    createNoCatchCheckbox();

    createDateLabel();

    createDateEditor();

    createTimeEditor();

    createMetierLabel();

    createMetierComboBox();

    createGearLabel();

    createGearComboBox();

    createGearCaracteristicsTreeTableUI();

    $objectMap.put("$Table1", $Table1 = new Table());
    $Table1.setName("$Table1");
    createFishingAreaLabel();

    createFishingAreaComboBox();

    createVesselFishingTimeLabel();

    createVesselFishingTimeEditor();

    createGearFishingTimeLabel();

    createGearFishingTimeEditor();

    createOperationNbLabel();

    createOperationNbEditor();

    $objectMap.put("$Table2", $Table2 = new Table());
    $Table2.setName("$Table2");
    createDistanceToCoastGradientLabel();

    createDistanceToCoastGradientComboBox();

    createDepthGradientLabel();

    createDepthGradientComboBox();

    createProximityGradientLabel();

    createProximityGradientComboBox();

    createCommentLabel();

    // The scroll pane exists before commentEditor; the text area joins its viewport only in
    // $completeSetup.
    $objectMap.put("$JScrollPane0", $JScrollPane0 = new JScrollPane());
    $JScrollPane0.setName("$JScrollPane0");
    $JScrollPane0.addFocusListener((FocusListener) JAXXUtil.getEventListener(
        FocusListener.class,
        "focusGained",
        this,
        "doFocusGained__on__$JScrollPane0"));

    createCommentEditor();

    // --- Finalize component creation --- //

    setName("effortFormUI");
    // This BorderLayout replaces any layout given to a constructor; tablePanel is later added at
    // its center.
    setLayout(new BorderLayout());
    // The help client property carries the same id as the broker and the help registration.
    effortFormUI.putClientProperty("help", "obsdeb.effort.form.help");

    // Bindings must be registered before $completeSetup, which applies every id in $bindings in
    // one pass.
    $registerDefaultBindings();

    // handler.afterInit runs last, so the handler sees a laid-out, bound form with validators
    // installed.
    $completeSetup();
    handler.afterInit(this);
  }

  /**
   * Each binding has three parts. applyDataBinding adds the binding itself as listener to the
   * model or combo properties its value depends on, processDataBinding recomputes the value and
   * pushes it into the component, and removeDataBinding detaches those listeners. Every part
   * checks model for null first.
   */
  private void $registerDefaultBindings()
  {
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_UNDEFINED_OPERATION_GROUP_CHECKBOX_SELECTED, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // The selected state mirrors model.isUndefined; the property listened to in
          // applyDataBinding must match the getter read here.
          EffortFormUI.this.undefinedOperationGroupCheckbox.setSelected(EffortFormUI.this.model.isUndefined());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_UNDEFINED_OPERATION_GROUP_CHECKBOX_ENABLED, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Depends only on editable, so the undefined flag itself stays changeable while the
          // model is editable.
          EffortFormUI.this.undefinedOperationGroupCheckbox.setEnabled(EffortFormUI.this.model.isEditable());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_NO_CATCH_CHECKBOX_SELECTED, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("noCatch", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.noCatchCheckbox.setSelected(EffortFormUI.this.model.isNoCatch());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("noCatch", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_NO_CATCH_CHECKBOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("noCatchEnabled", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Enabled only when editable and noCatchEnabled are both true; editable true with
          // noCatchEnabled false leaves it disabled. That is why it listens to both properties.
          EffortFormUI.this.noCatchCheckbox.setEnabled((EffortFormUI.this.model.isEditable()) && (EffortFormUI.this.model.isNoCatchEnabled()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("noCatchEnabled", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DATE_EDITOR_DATE, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("date", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // dateEditor and timeEditor both show model.getDate, each through its own binding
          // listening to date.
          EffortFormUI.this.dateEditor.setDate(EffortFormUI.this.model.getDate());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("date", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DATE_EDITOR_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Enabled only when the model is editable and not undefined: editable true with
          // undefined true gives false. timeEditor, both fishing time editors and
          // operationNbEditor use the same rule.
          EffortFormUI.this.dateEditor.setEnabled((EffortFormUI.this.model.isEditable()) && (!EffortFormUI.this.model.isUndefined()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TIME_EDITOR_DATE, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("date", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.timeEditor.setDate(EffortFormUI.this.model.getDate());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("date", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TIME_EDITOR_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.timeEditor.setEnabled((EffortFormUI.this.model.isEditable()) && (!EffortFormUI.this.model.isUndefined()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_METIER_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("metier", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.metierComboBox.setSelectedItem(EffortFormUI.this.model.getMetier());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("metier", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_METIER_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        // Listens to the combo's own empty property as well as the model, because the enabled rule
        // depends on whether the combo has items.
        if ((EffortFormUI.this.metierComboBox) != null)
        {
          EffortFormUI.this.metierComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.metierComboBox) != null))
        {
          // Enabled when the combo has items and the model is editable; unlike the fishing area
          // and gradient combos, it ignores undefined.
          EffortFormUI.this.metierComboBox.setEnabled((!EffortFormUI.this.metierComboBox.isEmpty()) && (EffortFormUI.this.model.isEditable()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.metierComboBox) != null)
        {
          EffortFormUI.this.metierComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_GEAR_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("gear", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.gearComboBox.setSelectedItem(EffortFormUI.this.model.getGear());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("gear", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_GEAR_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.gearComboBox) != null)
        {
          EffortFormUI.this.gearComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          // Also listens to gear because the rule below reads model.getGear.
          EffortFormUI.this.model.addPropertyChangeListener("gear", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.gearComboBox) != null))
        {
          // Stays enabled on an empty list as long as a gear is set. With empty true, gear set and
          // editable true, the rule gives (false || true) && true = true; with empty true and no
          // gear it gives false.
          EffortFormUI.this.gearComboBox.setEnabled((!(EffortFormUI.this.gearComboBox.isEmpty()) || (EffortFormUI.this.model.getGear()) != null) && (EffortFormUI.this.model.isEditable()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.gearComboBox) != null)
        {
          EffortFormUI.this.gearComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("gear", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_FISHING_AREA_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("fishingArea", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.fishingAreaComboBox.setSelectedItem(EffortFormUI.this.model.getFishingArea());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("fishingArea", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_FISHING_AREA_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.fishingAreaComboBox) != null)
        {
          EffortFormUI.this.fishingAreaComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.fishingAreaComboBox) != null))
        {
          // Three conditions must all hold: the combo has items, the model is editable, and it is
          // not undefined. The distance-to-coast, depth and proximity combos use the same rule.
          EffortFormUI.this.fishingAreaComboBox.setEnabled((!EffortFormUI.this.fishingAreaComboBox.isEmpty()) && (EffortFormUI.this.model.isEditable()) && !EffortFormUI.this.model.isUndefined());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.fishingAreaComboBox) != null)
        {
          EffortFormUI.this.fishingAreaComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_FISHING_TIME_EDITOR_TIME, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("vesselFishingTime", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Pushes the model's vessel fishing time into the editor with setTime whenever
          // vesselFishingTime changes.
          EffortFormUI.this.vesselFishingTimeEditor.setTime(EffortFormUI.this.model.getVesselFishingTime());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("vesselFishingTime", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_FISHING_TIME_EDITOR_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.vesselFishingTimeEditor.setEnabled((EffortFormUI.this.model.isEditable()) && (!EffortFormUI.this.model.isUndefined()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_GEAR_FISHING_TIME_EDITOR_TIME, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("gearFishingTime", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Pushes the model's gear fishing time into the editor whenever gearFishingTime changes.
          EffortFormUI.this.gearFishingTimeEditor.setTime(EffortFormUI.this.model.getGearFishingTime());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("gearFishingTime", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_GEAR_FISHING_TIME_EDITOR_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.gearFishingTimeEditor.setEnabled((EffortFormUI.this.model.isEditable()) && (!EffortFormUI.this.model.isUndefined()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    // Takes INT_2_DIGITS_PATTERN as its source and attaches no model listener; only
    // processDataBinding is overridden.
    registerDataBinding(new SimpleJAXXObjectBinding(this, BINDING_OPERATION_NB_EDITOR_NUMBER_PATTERN, true, new String[]{"INT_2_DIGITS_PATTERN"})
    {

      @Override
      public void processDataBinding()
      {
        // The pattern \d{0,2} accepts zero to two digits: the empty string, 7 and 42 match, 123
        // does not.
        EffortFormUI.this.operationNbEditor.setNumberPattern("\\d{0,2}");
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_OPERATION_NB_EDITOR_MODEL, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("operationNb", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Passes the model's operationNb value to the editor; the editor's model type is
          // Integer, set in $completeSetup.
          EffortFormUI.this.operationNbEditor.setModel(EffortFormUI.this.model.getOperationNb());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("operationNb", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_OPERATION_NB_EDITOR_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.operationNbEditor.setEnabled((EffortFormUI.this.model.isEditable()) && (!EffortFormUI.this.model.isUndefined()));
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DISTANCE_TO_COAST_GRADIENT_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("distanceToCoastGradient", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Selects the model's distance-to-coast gradient in the combo whenever that model
          // property changes.
          EffortFormUI.this.distanceToCoastGradientComboBox.setSelectedItem(EffortFormUI.this.model.getDistanceToCoastGradient());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("distanceToCoastGradient", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DISTANCE_TO_COAST_GRADIENT_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.distanceToCoastGradientComboBox) != null)
        {
          EffortFormUI.this.distanceToCoastGradientComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.distanceToCoastGradientComboBox) != null))
        {
          EffortFormUI.this.distanceToCoastGradientComboBox.setEnabled((!EffortFormUI.this.distanceToCoastGradientComboBox.isEmpty()) && (EffortFormUI.this.model.isEditable()) && !EffortFormUI.this.model.isUndefined());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.distanceToCoastGradientComboBox) != null)
        {
          EffortFormUI.this.distanceToCoastGradientComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DEPTH_GRADIENT_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("depthGradient", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Selects the model's depth gradient in the combo whenever that model property changes.
          EffortFormUI.this.depthGradientComboBox.setSelectedItem(EffortFormUI.this.model.getDepthGradient());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("depthGradient", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DEPTH_GRADIENT_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.depthGradientComboBox) != null)
        {
          EffortFormUI.this.depthGradientComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.depthGradientComboBox) != null))
        {
          EffortFormUI.this.depthGradientComboBox.setEnabled((!EffortFormUI.this.depthGradientComboBox.isEmpty()) && (EffortFormUI.this.model.isEditable()) && !EffortFormUI.this.model.isUndefined());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.depthGradientComboBox) != null)
        {
          EffortFormUI.this.depthGradientComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PROXIMITY_GRADIENT_COMBO_BOX_SELECTED_ITEM, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("proximityGradient", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Selects the model's proximity gradient in the combo whenever that model property
          // changes.
          EffortFormUI.this.proximityGradientComboBox.setSelectedItem(EffortFormUI.this.model.getProximityGradient());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("proximityGradient", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PROXIMITY_GRADIENT_COMBO_BOX_ENABLED, true, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.proximityGradientComboBox) != null)
        {
          EffortFormUI.this.proximityGradientComboBox.addPropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("undefined", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if (((EffortFormUI.this.model) != null) && ((EffortFormUI.this.proximityGradientComboBox) != null))
        {
          EffortFormUI.this.proximityGradientComboBox.setEnabled((!EffortFormUI.this.proximityGradientComboBox.isEmpty()) && (EffortFormUI.this.model.isEditable()) && !EffortFormUI.this.model.isUndefined());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.proximityGradientComboBox) != null)
        {
          EffortFormUI.this.proximityGradientComboBox.removePropertyChangeListener("empty", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("undefined", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_COMMENT_EDITOR_TEXT, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("comment", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Writes model.getComment into the text area through SwingUtil.setText; edits go the
          // other way through doKeyReleased__on__commentEditor.
          SwingUtil.setText(EffortFormUI.this.commentEditor, EffortFormUI.this.model.getComment());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("comment", this);
        }
      }
    });

    registerDataBinding(new DefaultJAXXBinding(this, BINDING_COMMENT_EDITOR_ENABLED, true)
    {

      @Override
      public void applyDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.addPropertyChangeListener("editable", this);
        }
      }

      @Override
      public void processDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          // Comment editing depends only on editable, so the comment stays editable even when the
          // operation group is undefined.
          EffortFormUI.this.commentEditor.setEnabled(EffortFormUI.this.model.isEditable());
        }
      }

      @Override
      public void removeDataBinding()
      {
        if ((EffortFormUI.this.model) != null)
        {
          EffortFormUI.this.model.removePropertyChangeListener("editable", this);
        }
      }
    });

  }


}
