/*
 * Builds and wires a vessel selection panel with two cards: a "main" card that stacks search
 * criteria, a results table and a temporary-vessel row, and a "list" card with a free-text area
 * and a separator choice. $initialize runs once per instance: it lets the handler prepare, takes
 * SelectVesselUIModel from the context, creates every component, registers the bindings, and then
 * $completeSetup assembles the tree, applies the bindings and installs help before
 * handler.afterInit. Model values reach the widgets through property-change bindings, and user
 * input goes back through SelectVesselUIHandler via key, item and action events. The model must be
 * in the context by the time $initialize runs, because several components read it while they are
 * being created.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.type.ListSeparator;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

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
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;

/**
 * A panel that is its own root component, registered as "$JPanel0". It serves as a help target for
 * ObsdebHelpBroker and as an ObsdebUI typed on its model and handler. It also acts as a
 * JAXXObject, holding the object map, binding registry and delegate context that the members below
 * use.
 */
public class SelectVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectVesselUIModel, SelectVesselUIHandler>, JAXXObject
{


  /** Constant <code>BINDING_CODE_TEXT_FIELD_TEXT="codeTextField.text"</code> */
  public static final String BINDING_CODE_TEXT_FIELD_TEXT = "codeTextField.text";
  /** Constant <code>BINDING_FIRST_LEVEL_COMBOBOX_ENABLED="firstLevelCombobox.enabled"</code> */
  public static final String BINDING_FIRST_LEVEL_COMBOBOX_ENABLED = "firstLevelCombobox.enabled";
  /** Constant <code>BINDING_FIRST_LEVEL_COMBOBOX_SELECTED_ITEM="firstLevelCombobox.selectedItem"</code> */
  public static final String BINDING_FIRST_LEVEL_COMBOBOX_SELECTED_ITEM = "firstLevelCombobox.selectedItem";
  /** Constant <code>BINDING_FIRST_LEVEL_LOCATION_LABEL_TEXT="firstLevelLocationLabel.text"</code> */
  public static final String BINDING_FIRST_LEVEL_LOCATION_LABEL_TEXT = "firstLevelLocationLabel.text";
  /** Constant <code>BINDING_LIST_SEPARATOR_COMBO_BOX_ENABLED="listSeparatorComboBox.enabled"</code> */
  public static final String BINDING_LIST_SEPARATOR_COMBO_BOX_ENABLED = "listSeparatorComboBox.enabled";
  /** Constant <code>BINDING_LIST_SEPARATOR_COMBO_BOX_SELECTED_ITEM="listSeparatorComboBox.selectedItem"</code> */
  public static final String BINDING_LIST_SEPARATOR_COMBO_BOX_SELECTED_ITEM = "listSeparatorComboBox.selectedItem";
  /** Constant <code>BINDING_NAME_TEXT_FIELD_TEXT="nameTextField.text"</code> */
  public static final String BINDING_NAME_TEXT_FIELD_TEXT = "nameTextField.text";
  /** Constant <code>BINDING_REGISTRATION_CODE_TEXT_FIELD_TEXT="registrationCodeTextField.text"</code> */
  public static final String BINDING_REGISTRATION_CODE_TEXT_FIELD_TEXT = "registrationCodeTextField.text";
  /** Constant <code>BINDING_SECOND_LEVEL_COMBOBOX_ENABLED="secondLevelCombobox.enabled"</code> */
  public static final String BINDING_SECOND_LEVEL_COMBOBOX_ENABLED = "secondLevelCombobox.enabled";
  /** Constant <code>BINDING_SECOND_LEVEL_COMBOBOX_SELECTED_ITEM="secondLevelCombobox.selectedItem"</code> */
  public static final String BINDING_SECOND_LEVEL_COMBOBOX_SELECTED_ITEM = "secondLevelCombobox.selectedItem";
  /** Constant <code>BINDING_SECOND_LEVEL_LOCATION_LABEL_TEXT="secondLevelLocationLabel.text"</code> */
  public static final String BINDING_SECOND_LEVEL_LOCATION_LABEL_TEXT = "secondLevelLocationLabel.text";
  /** Constant <code>BINDING_THIRD_LEVEL_COMBOBOX_ENABLED="thirdLevelCombobox.enabled"</code> */
  public static final String BINDING_THIRD_LEVEL_COMBOBOX_ENABLED = "thirdLevelCombobox.enabled";
  /** Constant <code>BINDING_THIRD_LEVEL_COMBOBOX_SELECTED_ITEM="thirdLevelCombobox.selectedItem"</code> */
  public static final String BINDING_THIRD_LEVEL_COMBOBOX_SELECTED_ITEM = "thirdLevelCombobox.selectedItem";
  /** Constant <code>BINDING_THIRD_LEVEL_LOCATION_LABEL_TEXT="thirdLevelLocationLabel.text"</code> */
  public static final String BINDING_THIRD_LEVEL_LOCATION_LABEL_TEXT = "thirdLevelLocationLabel.text";
  /** Constant <code>BINDING_VESSEL_TYPE_COMBO_BOX_ENABLED="vesselTypeComboBox.enabled"</code> */
  public static final String BINDING_VESSEL_TYPE_COMBO_BOX_ENABLED = "vesselTypeComboBox.enabled";
  /** Constant <code>BINDING_VESSEL_TYPE_COMBO_BOX_SELECTED_ITEM="vesselTypeComboBox.selectedItem"</code> */
  public static final String BINDING_VESSEL_TYPE_COMBO_BOX_SELECTED_ITEM = "vesselTypeComboBox.selectedItem";
  /**
   * Compressed form of this UI's object descriptor, which $getJAXXObjectDescriptor decodes on
   * every call. It is opaque text here and must stay byte-for-byte intact, or decoding fails.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAMVaz2/cxhUeyZIsyXYcyZFkS44jrYVGshMqcZoihd3U1lYL21jHgnfruhValUuOJNpckhnOyisQTnoLcuuf0N57KdBbT0UPOaY99FL0kj8gCHLotcibIZfDIYc/NmugFrzyct5788333rz3Zug/fY0mfYLWnur9vkZ6DrW6WLt/58mTh52n2KA/w75BLI+6BIV/xsbR+B46Y8bPfYqu7jWZ+lakvlV3u57rYCehfbOJZn16YmP/CGNK0euyhuH7W614+Gbf65GB1RiUyuofvv1m/Pfm7/44jlDfA3RbsJTVMi2xkokmGrdMiuZhpmN9y9adQ4BBLOcQ8J5jz+q27vsf6V38MfoEnW6iKU8nYIyiWvUlcxtcv+9RNL1+f1d3sP0ORbcPiGYdENzFRNNtGx8SV3M7vok7Ws/S/OeAQzNch4JZ7Rj7Pra1FrbBK4/5l5/f8zxud4qiya5rYpuinVFNPmB2hN2pDnGfYULRexUMP+Tf74L+NtcSZubCufjCm/qJ2wMG5ZALLdR1YobjN3b6NKHvJ0ByK+A05p9+pBhyyqRnYqUB0++y70vsYyEeO+NjnRhHsRYfvhgPn15v6x0bg48uKlDyMSa5HCssHViwE5r4GNbnGjq1XKepd7Iw+UOmczlWnReqEEUdt+P2KXpfMS02LQgrrYN1R9uGj4ZlU0wYFq637fZlw2fX77cwxKsOWrCSRQlIPCLrnA8d1T7xcAx1LYVXiCTnXU9NHhK8DZ6GcEMXpMnDp7LCRR9DYJpZChUQLiRkB5ypMCQI4EHwpjy+QPCh5VPC56pD4OfNdykt2MZ92rCwbaZpjQdkA1H8NzyjfoSNZ9vMxQuS4uC5rAchzDG9owCVXN0NxepmHEhbeSs6xwYlsD+WBZbokUWqeWNeiFZ0xnsquEaBA84ZSdIVcOcsyL+EhoEl7+plJYQfxhAexuOzNjhZxKYmj571CDZdI3f81WhfsA0ZpaglecsZxLV59pKTzZmEIkUrLjnUnkJ9fUZdL1Tta/efxDnnF2KvUtz1EilRkccSIjK1vxawhUhqaULmPCOmpciYIqHOhyIRu7KUkSMlQ8JiX0pSmSQjBKeZ4IDQX8pTzbCxaI8uZPboHYJ1JvhM8CCc7+fB5zJ13TEyXHmyTCuR/JIyBK1IiR36Hk30PaIxGdtDk6QHjyEv7mVbpUcwFDZJF1NNEjPIR/+3eOFff/3PXxqDzuhtmHtBKZpo7KBj8YjrQb232NTnw7aoRy1764Hu3dxDM2Ed5l3fZQWwVjQM4GC+OaauMXXtru4fgYnJ0//+298Xf/vPU2i8AdvN1c2GzuTvoRl6RIAF1zb73k9vc0Rnn0/D56vw9xTszYO42lE0QUkPfs2A/PNH2GcNZfRoglVHqN8B74de9IGiywqKYpydmS/+e6H159sDmsYA9qVccUHV5K/QlOXYloN5Cxl1h8qW8Yzn457pii5Q1Rci6AwX1UU9Cq2Af36a4WaMolf2Q7c8dBqu0QPXTAWMDVg9U/mML4v963M2y6yoUeWWJ/ePoJsDXwe1qNlLNmIaG6wpplE1bF75bFMdl5is2fwgcPDz1bZFbWxu82cbdGOAIGpbEw2cRplkbXNTCSXZ6lUAcfrY8i0eZXpwpDumDQ3vIaZ11jT36cYm+wKZHGNnY3N17SerlfviUElr7zzY3X+802rtNNXMZSpZGehxlghZKm2AHnotyPaTL9j+APQUXQ83BlvELrG6OjmJqztTCJfHgndDTWZenzscxoVA0cAJkG8LkC0uNzTM3GayDOepFJfZ1uZFMkRupULkwDoEbJYf1VPdx7tgZ4Cg7tq9rrPjsN0NwOP1viXW28bEsIb3Sk6zVrbaCd6ns42KzXvQB7CNnhcfHPB0VB5OoDh48jg82T/WbcuMK/tw0Qa0Ys4M1Os3grVsEAOtO12PnuRwoDhGDb/8KwWRlyZgzk9LqCgYLpaTJKwGa4pdUsKC6mRURsPkS4zoFJ+v50d2mk7oQ2UBFZtD7ZRURGW3cllEZTWGSx8rQe65UWz+a/llLa0NtYy6rt22vDZX1aqrQon0VGtUH4ErLDPrGy0QNXrg1gjaVnqWWiL7JWLkUUqMOxF6EIvduP0oKOwBMitmWjW1Z/PP88M5+HwgHaPFmlZyeGDiaS++USCb5zZxtq9QeLOuqhW4illOumdOuKegAsn3CcOyaKi3Rh6LhmIv5LFoFAS/uHJ46SwaqSBPsBgFtpJF4/vH4mtB9l5OzL+sxsmE00xeyRfNIzJ9azh84V0S/DyObaVLxGwSdNYfa/n+YCq1TEXIElZWEbIaZUtlF0fWux84DxzcdR3LgHwXQYSDL2SfKIdp3Xh8fl/3PNsKq9odIyyFy0FIS3ixED7VDHaAhEXNhqbusYt9NHFgOWbG7/JkdkjY4HR3VX26i4TDQ17efpMNR3k5J0ykO+EqMSITt1k0Jbt1SZAYLf8HpSopKjYKqeAaaj7WS2fKISVx6VihUUtRcr1o1vC+siyyVqPI2uXSyviKyNyoMFmKzmuFdEY6akILXRdp5sVZ8qZ2mHuHDyvcO4S/HmG/Z9MKtw+ZW+EKpSbGs8zx8IwUwXn/Lf6z+eL/f1GRvn6uQHQUSFdkRoWdMHxKJqtUYcRka3Ic6abZrjBf5lZ8GLfdqhBGqRt1EUTfIxcpCUtNUJ2wN4uB+oN7eWWBzN7vV0hq0t3u5IFu+zjTICyLBqGZnCPdI5yTEMh3xAPTogmoBWvKdw0lfYD6BUWFiqbMwFeiDNyMmX5J9V1OqIW1gkdT9Cgnq2ZebFTYEhLyKYO/OcnDHo4WbMn0y5dhtuS1INyI4euGEw1SnE5xTmaN8F3NP2w2duuhz5Q3uJmXvVVqkB39t4hXbkFPq692wMuQkj/MTDDGPmdLLcLjsS/Zxz/UFhZHtnBpZAsrFXiZZi90WMNdYOdqJSRfFVi4PrKFGyNbuDsyn78Z2ULpmbPUwsHIPDwdGcPHYOE7EgDDJtgmAAA=";
  /**
   * Used by every event method and by setup, always behind isDebugEnabled, so event objects are
   * only formatted when debug logging is on.
   */
  private static final Log log = LogFactory.getLog(SelectVesselUI.class);
  private static final long serialVersionUID = 1L;
  /** Active bindings */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  /** Active binding sources */
  protected Map<String,Object> $bindingSources = new HashMap<String, Object>();
  /** Map of all databindings in the ui */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
  /** Map of all registered objects */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();
  /** Previous values */
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * False until $completeSetup starts. While false, applyDataBinding, processDataBinding,
   * removeDataBinding and every addChildrenTo* method do nothing. Once true, $initialize returns
   * at once, so the component tree is built only one time.
   */
  private boolean allComponentsCreated;

  /**
   * Backs every get/set/removeContextValue call. The constructors that take a JAXXContext fill it
   * through JAXXUtil.initContext before $initialize, which lets createModel find the
   * SelectVesselUIModel there.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();
  /**
   * Help broker made in createBroker with the screen's root help id. $completeSetup uses it to
   * register component help ids and to prepare this panel.
   */
  protected ObsdebHelpBroker broker;
  protected JLabel codeLabel;
  protected JTextField codeTextField;
  protected BeanFilterableComboBox<LocationDTO> firstLevelCombobox;
  protected JLabel firstLevelLocationLabel;
  /**
   * Assigned by a field initializer, which runs before any constructor body. The handler therefore
   * exists when $initialize calls beforeInit, before any component is created.
   */
  protected final SelectVesselUIHandler handler = new SelectVesselUIHandler();
  protected JPanel importButtonPanel;
  protected JButton listButton;
  protected JPanel listButtonsPanel;
  protected JButton listCancelButton;
  protected JTextArea listField;
  protected JScrollPane listPane;
  protected JButton listSearchButton;
  protected JPanel listSearchPanel;
  protected BeanFilterableComboBox<ListSeparator> listSeparatorComboBox;
  protected JLabel listSeparatorLabel;
  protected JPanel listSeparatorPanel;
  /**
   * Not built here: it is read from the delegate context in createModel. Every combobox is given
   * it as its bean, and every binding below reads it, so a null here makes the location combobox
   * creators fail on dereference.
   */
  protected SelectVesselUIModel model;
  protected JLabel nameLabel;
  protected JTextField nameTextField;
  protected JButton predocButton;
  protected JLabel registrationCodeLabel;
  protected JTextField registrationCodeTextField;
  protected JButton searchButton;
  protected JPanel searchPanel;
  protected BeanFilterableComboBox<LocationDTO> secondLevelCombobox;
  protected JLabel secondLevelLocationLabel;
  protected JPanel selectVesselPanel;
  protected JButton tempVesselButton;
  protected JLabel tempVesselLabel;
  protected JPanel tempVesselPanel;
  protected BeanFilterableComboBox<LocationDTO> thirdLevelCombobox;
  protected JLabel thirdLevelLocationLabel;
  protected JCheckBox vesselFpcCheckBox;
  /**
   * Must exist before createSelectVesselPanel installs it as that panel's layout. Cards are added
   * under the names "main" and "list" in addChildrenToSelectVesselPanel.
   */
  protected CardLayout2Ext vesselPanelLayout;
  protected JXTable vesselTable;
  protected JScrollPane vesselTablePanel;
  protected BeanFilterableComboBox<VesselTypeDTO> vesselTypeComboBox;
  protected JLabel vesselTypeLabel;
  private JLabel $JLabel0;
  /**
   * Alias of this panel, stored in the object map under "$JPanel0" so lookups by id reach the root
   * like any other component.
   */
  private SelectVesselUI $JPanel0 = this;
  /**
   * Holds the "main" card: searchPanel at the top, the results scroll pane in the centre and the
   * temporary-vessel row at the bottom.
   */
  private JPanel $JPanel1;
  private JSeparator $JSeparator0;
  private JSeparator $JSeparator1;
  private JSeparator $JSeparator2;
  private JSeparator $JSeparator3;
  private JSeparator $JSeparator4;
  /**
   * Grid of search criteria laid out with GridBagConstraints in $completeSetup: four rows, with
   * label/field pairs on each side of vertical separators and the search button on the right.
   */
  private Table $Table0;


  /**
   * Constructor using parent UI (context will be initialized with it).
   *
   * @param parentUI the parent ui
   */
  public SelectVesselUI(ObsdebUI parentUI)
  {
    // init ui parent fields
    ObsdebUIUtil.setParentUI(this, parentUI);
    // Must follow setParentUI, because $initialize immediately reads the model from the context
    // that the parent UI provides.
    $initialize();
  }

  /**
   * Passes the layout and double-buffer flag to JPanel. $initialize later calls setLayout(new
   * BorderLayout()), so the layout given here does not stay in place.
   */
  public SelectVesselUI(LayoutManager arg0, boolean arg1)
  {
    super(arg0, arg1);
    $initialize();
  }

  public SelectVesselUI(JAXXContext delegateContext, LayoutManager arg0, boolean arg1)
  {
    super(arg0, arg1);
    // The context has to be in place before $initialize, since createModel looks up
    // SelectVesselUIModel there at once.
    JAXXUtil.initContext(this, delegateContext);
    $initialize();
  }

  public SelectVesselUI(LayoutManager arg0)
  {
    super(arg0);
    $initialize();
  }

  public SelectVesselUI(JAXXContext delegateContext, LayoutManager arg0)
  {
    super(arg0);
    // Same order as the other context constructors: initialise the context, then build, so the
    // model lookup can succeed.
    JAXXUtil.initContext(this, delegateContext);
    $initialize();
  }

  public SelectVesselUI()
  {
    // No context is set here. The model is whatever the delegate context holds once
    // handler.beforeInit has run.
    $initialize();
  }

  public SelectVesselUI(JAXXContext delegateContext)
  {
    // Fills the delegate context from the given one before building, so the model and other
    // context values can be found.
    JAXXUtil.initContext(this, delegateContext);
    $initialize();
  }

  public SelectVesselUI(boolean arg0)
  {
    // The flag is JPanel's double-buffering choice. The layout still ends up as BorderLayout
    // through $initialize.
    super(arg0);
    $initialize();
  }

  public SelectVesselUI(JAXXContext delegateContext, boolean arg0)
  {
    super(arg0);
    // Context first, then build. See the other context constructors for why this order is
    // required.
    JAXXUtil.initContext(this, delegateContext);
    $initialize();
  }

  public static JAXXObjectDescriptor $getJAXXObjectDescriptor()
  {
    // Decodes the compressed descriptor again on each call. Nothing is cached, so callers that
    // need it more than once should keep the result.
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * To apply the databing <code>binding</code> in the ui.
   *
   * @param $binding id of the binding to apply
   */
  public void applyDataBinding(String $binding)
  {
    // Attaching listeners happens only for a known id once components exist. Before that, the
    // binding's applyDataBinding would reach null widgets or attach listeners too early.
    if (allComponentsCreated && $bindings.containsKey($binding))
    {
        getDataBinding($binding).applyDataBinding();
    }
    // Always pushes the current value after attaching. processDataBinding applies the same
    // allComponentsCreated and id checks, so an unknown id is a no-op.
    processDataBinding($binding);
  }

  @Override
public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    // Overridden only to make Component's protected firePropertyChange public, so bindings and
    // handler code outside the class hierarchy can fire changes on this panel.
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Provide direct access to the <code>$objectMap</code> field.
   *
   * @return the $objectMap
   */
  public Map<String, Object> get$objectMap()
  {
    // Returns the live map itself, so changes through it also change what getObjectById returns.
    return $objectMap;
  }

  /**
   * To obtain the binding registred under the id <code>bindingId</code>.
   *
   * @param bindingId id of the binding to obtain
   * @return the found binding or null if not found.
   */
  public JAXXBinding getDataBinding(String bindingId)
  {
    // Returns null for an id that was never registered.
    return $bindings.get(bindingId);
  }

  /**
   * To obtain all registred databindings.
   *
   * @return an array of all registred databindings.
   */
  public JAXXBinding[] getDataBindings()
  {
    // $bindings is a TreeMap, so the array is a snapshot ordered by binding id. For example,
    // "codeTextField.text" comes before "firstLevelCombobox.enabled".
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  /**
   * Access to a given object using his id <code>id</code>
   *
   * @param id id of the object to obtain
   * @return the found object or null if not found.
   */
  public Object getObjectById(String id)
  {
    return $objectMap.get(id);
  }

  /**
   * To process the databinding <code>binding</code> in the ui.
   *
   * @param $binding id of the binding to apply
   * @param $force to process even if the binding is already active
   */
  public void processDataBinding(String $binding, boolean $force)
  {
    // Re-entrancy guard. If a binding sets a widget whose change fires back into the same binding
    // while it is running, the nested call returns here instead of recursing, unless $force is
    // true.
    if (!$force && $activeBindings.contains($binding))
    {
      // binding is active, do nothing
      return;
    }
    // The id is marked active before the binding runs and is cleared in finally, so a failing
    // binding does not stay blocked for later updates.
    $activeBindings.add($binding);
    try
    {
      if (allComponentsCreated && $bindings.containsKey($binding))
      {
          // Pushes the model value into the widget. See the anonymous bindings in
          // $registerDefaultBindings for each target.
          getDataBinding($binding).processDataBinding();
      }
    }
    finally
    {
      // Removing in finally keeps the active list empty between events, even when
      // processDataBinding throws.
      $activeBindings.remove($binding);
    }
  }

  /**
   * To process the databinding <code>binding</code> in the ui.
   *
   * @param $binding id of the binding to apply
   */
  public void processDataBinding(String $binding)
  {
    // Non-forced form: a binding already running for this id is skipped.
    processDataBinding($binding, false);
  }

  public void registerDataBinding(JAXXBinding binding)
  {
    // Keyed by the binding's id, so registering a second binding with the same id replaces the
    // first.
    $bindings.put(binding.getId(), binding);
  }

  /**
   * To remove the databing <code>binding</code> in the ui.
   *
   * @param $binding id of the binding to apply
   */
  public void removeDataBinding(String $binding)
  {
    if (allComponentsCreated && $bindings.containsKey($binding))
    {
      // Detaches the binding's listeners, for example from model properties or the combobox
      // "empty" property. The binding stays registered and can be applied again later.
      getDataBinding($binding).removeDataBinding();
    }
  }

  public <T> T getContextValue(Class<T> clazz)
  {
    // The unnamed lookup uses a null name, so it finds values stored through setContextValue(o)
    // without a name.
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

  public <O extends Container> O getParentContainer(Class<O> klas)
  {
    // Walks up from this panel to the nearest ancestor of the given container type.
    return SwingUtil.getParentContainer(this, klas);
  }

  public <O extends Container> O getParentContainer(Object o, Class<O> klas)
  {
    // Same walk as above, but starting from any given object instead of this panel.
    return SwingUtil.getParentContainer(o, klas);
  }

  public <T> void removeContextValue(Class<T> clazz)
  {
    // Removes only the unnamed entry for the class. Named entries need the two-argument form.
    delegateContext.removeContextValue(clazz, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> clazz, String name)
  {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o)
  {
    // Stores the value unnamed under its own class, which is what getContextValue(Class) looks up.
    delegateContext.setContextValue(o, null);
  }

  @Override
  public <T> void setContextValue(T o, String name)
  {
    delegateContext.setContextValue(o, name);
  }

  /**
   * Bound by method name through JAXXUtil.getEventListener in createListButton, so renaming this
   * method breaks the button at runtime with no compile error. The same applies to every
   * doXxx__on__ method below.
   */
  public void doActionPerformed__on__listButton(ActionEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Moves to the list-search view through the handler. The "list" card registered on
    // selectVesselPanel is the panel this view uses.
    handler.showVesselListSearch();
  }

  public void doActionPerformed__on__listCancelButton(ActionEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // The cancel button of the list view goes back through the handler to the main search view.
    handler.showMainCard();
  }

  public void doActionPerformed__on__tempVesselButton(ActionEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // The temporary-vessel button has no logic here; the handler decides what adding a temporary
    // vessel does.
    handler.onTempVesselButtonAction();
  }

  public void doFocusGained__on__listPane(FocusEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // When the scroll pane takes focus, focus is moved on to the text area inside it, so tabbing
    // or clicking into the pane lands in the editable field.
    listField.requestFocus();
  }

  public void doItemStateChanged__on__vesselFpcCheckBox(ItemEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Sends the checkbox state change to the handler with the model property name "FPCVessels", so
    // the handler can set that boolean on the model.
    handler.setBoolean(event, "FPCVessels");
  }

  public void doKeyReleased__on__codeTextField(KeyEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Field-to-model direction: each key release sends the text to model property "code". The
    // codeTextField.text binding covers the other direction, from the model back to the field.
    handler.setText(event, "code");
  }

  public void doKeyReleased__on__listField(KeyEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Copies the text area content into model property "listPlainText" on every key release. No
    // binding sends that property back to the text area.
    handler.setText(event, "listPlainText");
  }

  public void doKeyReleased__on__nameTextField(KeyEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Sends the name field text to model property "name". The nameTextField.text binding writes it
    // back to the field when the model changes.
    handler.setText(event, "name");
  }

  public void doKeyReleased__on__registrationCodeTextField(KeyEvent event)
  {
    if (log.isDebugEnabled())
    {
      log.debug(event);
    }
    // Sends the registration code text to model property "registrationCode", which the
    // registrationCodeTextField.text binding mirrors back into the field.
    handler.setText(event, "registrationCode");
  }

  @Override
  public ObsdebHelpBroker getBroker()
  {// GETTER

    return this.broker;
  }

  public JLabel getCodeLabel()
  {// GETTER

    return this.codeLabel;
  }

  public JTextField getCodeTextField()
  {// GETTER

    return this.codeTextField;
  }

  public BeanFilterableComboBox<LocationDTO> getFirstLevelCombobox()
  {// GETTER

    return this.firstLevelCombobox;
  }

  public JLabel getFirstLevelLocationLabel()
  {// GETTER

    return this.firstLevelLocationLabel;
  }

  @Override
  public SelectVesselUIHandler getHandler()
  {// GETTER

    return this.handler;
  }

  public JPanel getImportButtonPanel()
  {// GETTER

    return this.importButtonPanel;
  }

  public JButton getListButton()
  {// GETTER

    return this.listButton;
  }

  public JPanel getListButtonsPanel()
  {// GETTER

    return this.listButtonsPanel;
  }

  public JButton getListCancelButton()
  {// GETTER

    return this.listCancelButton;
  }

  public JTextArea getListField()
  {// GETTER

    return this.listField;
  }

  public JScrollPane getListPane()
  {// GETTER

    return this.listPane;
  }

  public JButton getListSearchButton()
  {// GETTER

    return this.listSearchButton;
  }

  public JPanel getListSearchPanel()
  {// GETTER

    return this.listSearchPanel;
  }

  public BeanFilterableComboBox<ListSeparator> getListSeparatorComboBox()
  {// GETTER

    return this.listSeparatorComboBox;
  }

  public JLabel getListSeparatorLabel()
  {// GETTER

    return this.listSeparatorLabel;
  }

  public JPanel getListSeparatorPanel()
  {// GETTER

    return this.listSeparatorPanel;
  }

  @Override
  public SelectVesselUIModel getModel()
  {// GETTER

    // Null if no SelectVesselUIModel was in the context when createModel ran.
    return this.model;
  }

  public JLabel getNameLabel()
  {// GETTER

    return this.nameLabel;
  }

  public JTextField getNameTextField()
  {// GETTER

    return this.nameTextField;
  }

  public JButton getPredocButton()
  {// GETTER

    return this.predocButton;
  }

  public JLabel getRegistrationCodeLabel()
  {// GETTER

    return this.registrationCodeLabel;
  }

  public JTextField getRegistrationCodeTextField()
  {// GETTER

    return this.registrationCodeTextField;
  }

  public JButton getSearchButton()
  {// GETTER

    return this.searchButton;
  }

  public JPanel getSearchPanel()
  {// GETTER

    return this.searchPanel;
  }

  public BeanFilterableComboBox<LocationDTO> getSecondLevelCombobox()
  {// GETTER

    return this.secondLevelCombobox;
  }

  public JLabel getSecondLevelLocationLabel()
  {// GETTER

    return this.secondLevelLocationLabel;
  }

  public JPanel getSelectVesselPanel()
  {// GETTER

    return this.selectVesselPanel;
  }

  public JButton getTempVesselButton()
  {// GETTER

    return this.tempVesselButton;
  }

  public JLabel getTempVesselLabel()
  {// GETTER

    return this.tempVesselLabel;
  }

  public JPanel getTempVesselPanel()
  {// GETTER

    return this.tempVesselPanel;
  }

  public BeanFilterableComboBox<LocationDTO> getThirdLevelCombobox()
  {// GETTER

    return this.thirdLevelCombobox;
  }

  public JLabel getThirdLevelLocationLabel()
  {// GETTER

    return this.thirdLevelLocationLabel;
  }

  public JCheckBox getVesselFpcCheckBox()
  {// GETTER

    return this.vesselFpcCheckBox;
  }

  public CardLayout2Ext getVesselPanelLayout()
  {// GETTER

    return this.vesselPanelLayout;
  }

  public JXTable getVesselTable()
  {// GETTER

    return this.vesselTable;
  }

  public JScrollPane getVesselTablePanel()
  {// GETTER

    return this.vesselTablePanel;
  }

  public BeanFilterableComboBox<VesselTypeDTO> getVesselTypeComboBox()
  {// GETTER

    return this.vesselTypeComboBox;
  }

  public JLabel getVesselTypeLabel()
  {// GETTER

    return this.vesselTypeLabel;
  }

  @Override
  public void registerHelpId(ObsdebHelpBroker broker, java.awt.Component component, String helpId)
  {
    // Attaches the help id to the component through the given broker rather than the field, so any
    // broker can be used by the caller.
    broker.installUI(component, helpId);
  }
  public void showHelp(String helpId) {
    // Opens help for the id with this panel as the source, using the broker created in
    // createBroker.
    getBroker().showHelp(this, helpId);
  }

  protected JLabel get$JLabel0() {
    return $JLabel0;
  }

  protected JPanel get$JPanel1() {
    return $JPanel1;
  }

  protected JSeparator get$JSeparator0() {
    return $JSeparator0;
  }

  protected JSeparator get$JSeparator1() {
    return $JSeparator1;
  }

  protected JSeparator get$JSeparator2() {
    return $JSeparator2;
  }

  protected JSeparator get$JSeparator3() {
    return $JSeparator3;
  }

  protected JSeparator get$JSeparator4() {
    return $JSeparator4;
  }

  protected Table get$Table0() {
    return $Table0;
  }

  protected void addChildrenToImportButtonPanel() {
    // Like every addChildrenTo* method, this does nothing until $completeSetup has set
    // allComponentsCreated.
    if (!allComponentsCreated) {
      return;
    }
    // The panel keeps JPanel's default FlowLayout, so the separator, list button and predoc button
    // appear left to right in this order.
    importButtonPanel.add($JSeparator4);
    importButtonPanel.add(listButton);
    importButtonPanel.add(predocButton);
  }

  protected void addChildrenToListButtonsPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // listButtonsPanel uses GridLayout(1, 0), so cancel and search sit in one row with equal
    // widths.
    listButtonsPanel.add(listCancelButton);
    listButtonsPanel.add(listSearchButton);
  }

  protected void addChildrenToListPane() {
    if (!allComponentsCreated) {
      return;
    }
    // JScrollPane listPane ( ScrollPaneLayout )
    listPane.getViewport().add(listField);
  }

  protected void addChildrenToListSearchPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // "First" and "Last" are the BorderLayout PAGE_START and PAGE_END names. The separator row
    // goes on top, the buttons at the bottom, and listPane, added without a constraint, fills the
    // centre.
    listSearchPanel.add(listSeparatorPanel, "First");
    listSearchPanel.add(listPane);
    listSearchPanel.add(listButtonsPanel, "Last");
  }

  protected void addChildrenToListSeparatorPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // Label then separator combobox, spaced by the panel's leading FlowLayout with 10-pixel gaps.
    listSeparatorPanel.add(listSeparatorLabel);
    listSeparatorPanel.add(listSeparatorComboBox);
  }

  protected void addChildrenToSearchPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // The criteria grid sits at the top of searchPanel's BorderLayout, with the import buttons
    // under it in the centre.
    searchPanel.add($Table0, "First");
    searchPanel.add(importButtonPanel, "Center");
  }

  protected void addChildrenToSelectVesselPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // The two card names used by vesselPanelLayout: "main" for the search view and "list" for the
    // list-search view. The first card added is the one shown at first.
    selectVesselPanel.add($JPanel1, "main");
    selectVesselPanel.add(listSearchPanel, "list");
  }

  protected void addChildrenToTempVesselPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // BoxLayout on the line axis puts the label and the button side by side.
    tempVesselPanel.add(tempVesselLabel);
    tempVesselPanel.add(tempVesselButton);
  }

  protected void addChildrenToVesselTablePanel() {
    if (!allComponentsCreated) {
      return;
    }
    // JScrollPane vesselTablePanel ( ScrollPaneLayout )
    vesselTablePanel.getViewport().add(vesselTable);
  }

  protected void createBroker() {
    // The broker is built with the screen's root help id, the same id later registered on
    // selectVesselPanel.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.selectVessel.help"));
  }

  protected void createCodeLabel() {
    $objectMap.put("codeLabel", codeLabel = new JLabel());
    codeLabel.setName("codeLabel");
    codeLabel.setText(I18n.t("obsdeb.property.vessel/code"));
    codeLabel.setToolTipText(I18n.t("obsdeb.property.vessel/code.tip"));
  }

  protected void createCodeTextField() {
    $objectMap.put("codeTextField", codeTextField = new JTextField());
    codeTextField.setName("codeTextField");
    codeTextField.setColumns(15);
    // The listener calls doKeyReleased__on__codeTextField by reflection on each key release, so
    // the method name string must match exactly.
    codeTextField.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__codeTextField"));
    codeTextField.putClientProperty("selectOnFocus", true);
    codeTextField.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/code"));
  }

  /**
   * Runs during $initialize and dereferences model.getPrimaryLocationLevel(), so both the model
   * and its primary level must be non-null by then. Its validatorLabel takes the raw level name,
   * while the bound label text shows the name translated through I18n.
   */
  protected void createFirstLevelCombobox() {
    $objectMap.put("firstLevelCombobox", firstLevelCombobox = new BeanFilterableComboBox(this));
    firstLevelCombobox.setName("firstLevelCombobox");
    firstLevelCombobox.setFilterable(true);
    // Names the bean property this combobox edits. The bean itself, the model, is attached later
    // in $completeSetup through setBean.
    firstLevelCombobox.setProperty("primaryLocation");
    firstLevelCombobox.setShowReset(true);
    firstLevelCombobox.putClientProperty("validatorLabel", model.getPrimaryLocationLevel().getName());
  }

  protected void createFirstLevelLocationLabel() {
    $objectMap.put("firstLevelLocationLabel", firstLevelLocationLabel = new JLabel());
    firstLevelLocationLabel.setName("firstLevelLocationLabel");
  }

  protected void createImportButtonPanel() {
    $objectMap.put("importButtonPanel", importButtonPanel = new JPanel());
    importButtonPanel.setName("importButtonPanel");
  }

  protected void createListButton() {
    $objectMap.put("listButton", listButton = new JButton());
    listButton.setName("listButton");
    listButton.setText(I18n.t("obsdeb.action.search.vessel.list.label"));
    listButton.setToolTipText(I18n.t("obsdeb.action.search.vessel.list.tip"));
    listButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__listButton"));
    listButton.putClientProperty("help", "obsdeb.selectVessel.search.list.help");
  }

  protected void createListButtonsPanel() {
    $objectMap.put("listButtonsPanel", listButtonsPanel = new JPanel());
    listButtonsPanel.setName("listButtonsPanel");
    // One row and zero columns means GridLayout adds a column for each button, so all buttons
    // share the row width equally.
    listButtonsPanel.setLayout(new GridLayout(1, 0));
  }

  protected void createListCancelButton() {
    $objectMap.put("listCancelButton", listCancelButton = new JButton());
    listCancelButton.setName("listCancelButton");
    listCancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    listCancelButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__listCancelButton"));
  }

  protected void createListField() {
    $objectMap.put("listField", listField = new JTextArea());
    listField.setName("listField");
    listField.setColumns(15);
    // Line wrap on word boundaries keeps long pasted lists inside the 15-column width without
    // horizontal scrolling.
    listField.setLineWrap(true);
    listField.setWrapStyleWord(true);
    listField.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__listField"));
  }

  protected void createListPane() {
    $objectMap.put("listPane", listPane = new JScrollPane());
    listPane.setName("listPane");
    // The focus listener sends focus on to listField. See doFocusGained__on__listPane.
    listPane.addFocusListener((FocusListener)JAXXUtil.getEventListener(FocusListener.class, "focusGained", this, "doFocusGained__on__listPane"));
  }

  protected void createListSearchButton() {
    $objectMap.put("listSearchButton", listSearchButton = new JButton());
    listSearchButton.setName("listSearchButton");
    listSearchButton.setText(I18n.t("obsdeb.action.search.label"));
    listSearchButton.setToolTipText(I18n.t("obsdeb.action.search.vessel.list.search.tip"));
    // No ActionListener is added to this button in this class; only the action class is stored as
    // the "applicationAction" client property. The same holds for predocButton and searchButton.
    listSearchButton.putClientProperty("applicationAction", VesselListSearchAction.class);
  }

  protected void createListSearchPanel() {
    $objectMap.put("listSearchPanel", listSearchPanel = new JPanel());
    listSearchPanel.setName("listSearchPanel");
    listSearchPanel.setLayout(new BorderLayout());
    listSearchPanel.putClientProperty("help", "obsdeb.selectVessel.search.list.help");
  }

  protected void createListSeparatorComboBox() {
    $objectMap.put("listSeparatorComboBox", listSeparatorComboBox = new BeanFilterableComboBox(this));
    listSeparatorComboBox.setName("listSeparatorComboBox");
    // Not filterable and without a reset control, unlike the location and vessel type comboboxes.
    listSeparatorComboBox.setFilterable(false);
    // Edits model property "listSeparator". The listSeparatorComboBox.selectedItem binding keeps
    // the selection in step with it.
    listSeparatorComboBox.setProperty("listSeparator");
    listSeparatorComboBox.setShowReset(false);
  }

  protected void createListSeparatorLabel() {
    $objectMap.put("listSeparatorLabel", listSeparatorLabel = new JLabel());
    listSeparatorLabel.setName("listSeparatorLabel");
    listSeparatorLabel.setText(I18n.t("obsdeb.vessel.listSearchPanel.separator"));
  }

  protected void createListSeparatorPanel() {
    $objectMap.put("listSeparatorPanel", listSeparatorPanel = new JPanel());
    listSeparatorPanel.setName("listSeparatorPanel");
    // Leading alignment with 10-pixel horizontal and vertical gaps around the label and the
    // combobox.
    listSeparatorPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 10));
  }

  protected void createModel() {
    // Reads the model from the delegate context. The cast is on the returned value, so a missing
    // entry leaves the field null rather than failing here.
    $objectMap.put("model", model = (SelectVesselUIModel)getContextValue(SelectVesselUIModel.class));
  }

  protected void createNameLabel() {
    $objectMap.put("nameLabel", nameLabel = new JLabel());
    nameLabel.setName("nameLabel");
    nameLabel.setText(I18n.t("obsdeb.property.vessel/name"));
    nameLabel.setToolTipText(I18n.t("obsdeb.property.vessel/name.tip"));
  }

  protected void createNameTextField() {
    $objectMap.put("nameTextField", nameTextField = new JTextField());
    nameTextField.setName("nameTextField");
    nameTextField.setColumns(15);
    nameTextField.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__nameTextField"));
    nameTextField.putClientProperty("selectOnFocus", true);
    nameTextField.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/name"));
  }

  protected void createPredocButton() {
    $objectMap.put("predocButton", predocButton = new JButton());
    predocButton.setName("predocButton");
    predocButton.setText(I18n.t("obsdeb.action.search.vessel.predoc.label"));
    predocButton.setToolTipText(I18n.t("obsdeb.action.search.vessel.predoc.tip"));
    predocButton.putClientProperty("help", "obsdeb.selectVessel.search.predoc.help");
    predocButton.putClientProperty("applicationAction", VesselPredocSearchAction.class);
  }

  protected void createRegistrationCodeLabel() {
    $objectMap.put("registrationCodeLabel", registrationCodeLabel = new JLabel());
    registrationCodeLabel.setName("registrationCodeLabel");
    registrationCodeLabel.setText(I18n.t("obsdeb.vessel.searchPanel.registrationCode"));
    registrationCodeLabel.setToolTipText(I18n.t("obsdeb.vessel.searchPanel.registrationCode.tip"));
  }

  protected void createRegistrationCodeTextField() {
    $objectMap.put("registrationCodeTextField", registrationCodeTextField = new JTextField());
    registrationCodeTextField.setName("registrationCodeTextField");
    registrationCodeTextField.setColumns(15);
    registrationCodeTextField.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__registrationCodeTextField"));
    registrationCodeTextField.putClientProperty("hint", I18n.t("obsdeb.vessel.searchPanel.registrationCode.hint"));
    registrationCodeTextField.putClientProperty("selectOnFocus", true);
    registrationCodeTextField.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vessel/registrationCode"));
  }

  protected void createSearchButton() {
    $objectMap.put("searchButton", searchButton = new JButton());
    searchButton.setName("searchButton");
    searchButton.setText(I18n.t("obsdeb.action.search.label"));
    searchButton.setToolTipText(I18n.t("obsdeb.action.search.vessel.tip"));
    searchButton.putClientProperty("help", "obsdeb.selectVessel.search.help");
    searchButton.putClientProperty("applicationAction", VesselSearchAction.class);
  }

  protected void createSearchPanel() {
    $objectMap.put("searchPanel", searchPanel = new JPanel());
    searchPanel.setName("searchPanel");
    searchPanel.setLayout(new BorderLayout());
  }

  protected void createSecondLevelCombobox() {
    $objectMap.put("secondLevelCombobox", secondLevelCombobox = new BeanFilterableComboBox(this));
    secondLevelCombobox.setName("secondLevelCombobox");
    secondLevelCombobox.setFilterable(true);
    secondLevelCombobox.setProperty("secondaryLocation");
    secondLevelCombobox.setShowReset(true);
    // Like the first level, this needs a non-null model and secondary level at creation. The
    // validatorLabel uses the untranslated level name.
    secondLevelCombobox.putClientProperty("validatorLabel", model.getSecondaryLocationLevel().getName());
  }

  protected void createSecondLevelLocationLabel() {
    $objectMap.put("secondLevelLocationLabel", secondLevelLocationLabel = new JLabel());
    secondLevelLocationLabel.setName("secondLevelLocationLabel");
  }

  protected void createSelectVesselPanel() {
    $objectMap.put("selectVesselPanel", selectVesselPanel = new JPanel());
    selectVesselPanel.setName("selectVesselPanel");
    // vesselPanelLayout must already exist; $initialize calls createVesselPanelLayout just before
    // this method.
    selectVesselPanel.setLayout(vesselPanelLayout);
    selectVesselPanel.putClientProperty("help", "obsdeb.selectVessel.help");
  }

  protected void createTempVesselButton() {
    $objectMap.put("tempVesselButton", tempVesselButton = new JButton());
    tempVesselButton.setName("tempVesselButton");
    tempVesselButton.setText(I18n.t("obsdeb.action.addTempVessel.label"));
    tempVesselButton.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__tempVesselButton"));
  }

  protected void createTempVesselLabel() {
    $objectMap.put("tempVesselLabel", tempVesselLabel = new JLabel());
    tempVesselLabel.setName("tempVesselLabel");
    tempVesselLabel.setText(I18n.t("obsdeb.vessel.tempVessel.label"));
  }

  protected void createTempVesselPanel() {
    $objectMap.put("tempVesselPanel", tempVesselPanel = new JPanel());
    tempVesselPanel.setName("tempVesselPanel");
    // The BoxLayout is given tempVesselPanel itself, because BoxLayout is tied to the container it
    // lays out.
    tempVesselPanel.setLayout(new BoxLayout(tempVesselPanel, BoxLayout.LINE_AXIS));
  }

  protected void createThirdLevelCombobox() {
    $objectMap.put("thirdLevelCombobox", thirdLevelCombobox = new BeanFilterableComboBox(this));
    thirdLevelCombobox.setName("thirdLevelCombobox");
    thirdLevelCombobox.setFilterable(true);
    thirdLevelCombobox.setProperty("terciaryLocation");
    thirdLevelCombobox.setShowReset(true);
    // Needs model.getTerciaryLocationLevel() to be non-null at creation, even when the row is
    // hidden later by configuration.
    thirdLevelCombobox.putClientProperty("validatorLabel", model.getTerciaryLocationLevel().getName());
  }

  protected void createThirdLevelLocationLabel() {
    $objectMap.put("thirdLevelLocationLabel", thirdLevelLocationLabel = new JLabel());
    thirdLevelLocationLabel.setName("thirdLevelLocationLabel");
  }

  protected void createVesselFpcCheckBox() {
    $objectMap.put("vesselFpcCheckBox", vesselFpcCheckBox = new JCheckBox());
    vesselFpcCheckBox.setName("vesselFpcCheckBox");
    vesselFpcCheckBox.setText(I18n.t("obsdeb.vessel.searchPanel.FPCVessel"));
    vesselFpcCheckBox.addItemListener((ItemListener)JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__vesselFpcCheckBox"));
  }

  protected void createVesselPanelLayout() {
    // The card layout is built with this panel and the name "selectVesselPanel", the same name set
    // on the panel it manages.
    $objectMap.put("vesselPanelLayout", vesselPanelLayout = new CardLayout2Ext(this, "selectVesselPanel"));
  }

  protected void createVesselTable() {
    $objectMap.put("vesselTable", vesselTable = new JXTable());
    vesselTable.setName("vesselTable");
  }

  protected void createVesselTablePanel() {
    $objectMap.put("vesselTablePanel", vesselTablePanel = new JScrollPane());
    vesselTablePanel.setName("vesselTablePanel");
  }

  protected void createVesselTypeComboBox() {
    $objectMap.put("vesselTypeComboBox", vesselTypeComboBox = new BeanFilterableComboBox(this));
    vesselTypeComboBox.setName("vesselTypeComboBox");
    vesselTypeComboBox.setFilterable(true);
    vesselTypeComboBox.setProperty("vesselType");
    vesselTypeComboBox.setShowReset(true);
    // Unlike the location comboboxes, the validator label here is a translated key, not a
    // model-supplied name.
    vesselTypeComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.vesselType"));
  }

  protected void createVesselTypeLabel() {
    $objectMap.put("vesselTypeLabel", vesselTypeLabel = new JLabel());
    vesselTypeLabel.setName("vesselTypeLabel");
    vesselTypeLabel.setText(I18n.t("obsdeb.property.vesselType"));
    vesselTypeLabel.setToolTipText(I18n.t("obsdeb.property.vesselType.tip"));
  }

  private void $completeSetup() {
    // Set first, so the addChildrenTo* methods and JAXXUtil.applyDataBinding below stop returning
    // early.
    allComponentsCreated = true;
    if (log.isDebugEnabled())
    {
      log.debug(this);
    }
    // Goes in the centre of this panel's BorderLayout, which $initialize set just before calling
    // this method.
    add(selectVesselPanel);
    addChildrenToSelectVesselPanel();
    // Main card layout: search criteria at the top, the result table filling the centre, and the
    // temporary-vessel row at the bottom.
    $JPanel1.add(searchPanel, "First");
    $JPanel1.add(vesselTablePanel, "Center");
    $JPanel1.add(tempVesselPanel, "Last");
    addChildrenToSearchPanel();
    // Each constraint is (gridx, gridy, width, height, weightx, weighty, anchor, fill, insets,
    // padding). Anchor 17 is WEST, 10 is CENTER and 13 is EAST, and fill 1 is BOTH. Columns 1 and
    // 4 each have weightx 0.5, so extra width is split evenly between them, for example 200 extra
    // pixels give 100 to each.
    $Table0.add(firstLevelLocationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(firstLevelCombobox, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add($JSeparator0, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(vesselTypeLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(vesselTypeComboBox, new GridBagConstraints(4, 0, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    // Height 3 makes the search button span rows 0 to 2 in column 5, anchored east. Row 3 has no
    // cell in that column.
    $Table0.add(searchButton, new GridBagConstraints(5, 0, 1, 3, 0.0, 0.0, 13, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(secondLevelLocationLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(secondLevelCombobox, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add($JSeparator1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(registrationCodeLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(registrationCodeTextField, new GridBagConstraints(4, 1, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    // Row 2 puts the FPC checkbox in column 0 and an empty label in column 1. The label keeps
    // column 1 occupied and carries the 0.5 weight in that row.
    $Table0.add(vesselFpcCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add($JLabel0, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add($JSeparator2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(nameLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(nameTextField, new GridBagConstraints(4, 2, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    // Row 3 holds the third location level, which is shown or hidden later from configuration.
    $Table0.add(thirdLevelLocationLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(thirdLevelCombobox, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add($JSeparator3, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(codeLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(codeTextField, new GridBagConstraints(4, 3, 1, 1, 0.5, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
    // Filling the remaining containers here, after allComponentsCreated is true, is what lets
    // their addChildrenTo* guards pass.
    addChildrenToImportButtonPanel();
    addChildrenToVesselTablePanel();
    addChildrenToTempVesselPanel();
    addChildrenToListSearchPanel();
    addChildrenToListSeparatorPanel();
    addChildrenToListPane();
    addChildrenToListButtonsPanel();
    // Given the ids of all bindings registered in $registerDefaultBindings, once every widget
    // exists and sits in the tree. Each binding can then attach its listeners and push the model's
    // current values.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    // Each combobox gets its bean type before setBean, so it knows the item class of the property
    // it edits on the model.
    firstLevelCombobox.setBeanType(fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO.class);
    vesselTypeComboBox.setBeanType(fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO.class);
    secondLevelCombobox.setBeanType(fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO.class);
    thirdLevelCombobox.setBeanType(fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO.class);
    listSeparatorComboBox.setBeanType(fr.lorlerex.allegro.obsdeb.type.ListSeparator.class);
    searchPanel.setBorder(new TitledBorder(I18n.t("obsdeb.vessel.searchPanel.title")));
    firstLevelLocationLabel.setLabelFor(firstLevelCombobox);
    // The model becomes the bean of the first location combobox, whose property was set to
    // "primaryLocation" at creation.
    firstLevelCombobox.setBean(model);
    vesselTypeLabel.setLabelFor(vesselTypeComboBox);
    vesselTypeComboBox.setBean(model);
    // The mnemonic is the first character of the translated mnemonic key, with 'Z' passed as the
    // second argument.
    searchButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.search.mnemonic"), 'Z'));
    searchButton.setIcon(SwingUtil.createActionIcon("find"));
    secondLevelLocationLabel.setLabelFor(secondLevelCombobox);
    secondLevelCombobox.setBean(model);
    registrationCodeLabel.setLabelFor(registrationCodeTextField);
    vesselFpcCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    nameLabel.setLabelFor(nameTextField);
    thirdLevelLocationLabel.setLabelFor(thirdLevelCombobox);
    // Both the label and the combobox of the third location row follow the same configuration
    // flag, so the row shows or hides as a whole.
    thirdLevelLocationLabel.setVisible(handler.getConfig().isVesselBasePortLocationColumnEnable());
    thirdLevelCombobox.setVisible(handler.getConfig().isVesselBasePortLocationColumnEnable());
    thirdLevelCombobox.setBean(model);
    codeLabel.setLabelFor(codeTextField);
    // On the TEMP_VESSEL screen, both the import buttons and the temporary-vessel row are hidden,
    // leaving only criteria search and results.
    importButtonPanel.setVisible(handler.getContext().getScreen() != ObsdebScreen.TEMP_VESSEL);
    listButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.search.vessel.list.mnemonic"), 'Z'));
    predocButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.search.vessel.predoc.mnemonic"), 'Z'));
    vesselTablePanel.setBorder(new TitledBorder(I18n.t("obsdeb.vessel.vesselResultPanel.title")));
    tempVesselPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    tempVesselPanel.setVisible(handler.getContext().getScreen() != ObsdebScreen.TEMP_VESSEL);
    listSearchPanel.setBorder(new TitledBorder(I18n.t("obsdeb.vessel.listSearchPanel.title")));
    listSeparatorComboBox.setBean(model);
    listCancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    listSearchButton.setIcon(SwingUtil.createActionIcon("find"));
    // Help ids are registered on components first, and only then is the whole panel prepared by
    // the broker.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, selectVesselPanel, "obsdeb.selectVessel.help");
    registerHelpId(_broker, searchButton, "obsdeb.selectVessel.search.help");
    registerHelpId(_broker, listButton, "obsdeb.selectVessel.search.list.help");
    registerHelpId(_broker, predocButton, "obsdeb.selectVessel.search.predoc.help");
    registerHelpId(_broker, listSearchPanel, "obsdeb.selectVessel.search.list.help");
    _broker.prepareUI(this);
  }

  private void $initialize() {
    // Second and later calls return here, because $completeSetup set the flag during the first
    // run.
    if (allComponentsCreated)
    {
      return; // avoid a re-entrant call
    }
    if (log.isDebugEnabled())
    {
      log.debug(this);    }
    // The handler sees the panel before anything is created, which is the moment it can act before
    // createModel reads the context.
    handler.beforeInit(this);
    $objectMap.put("$JPanel0", $JPanel0);
    // Runs first among the creators, since the three location combobox creators read level names
    // from the model.
    createModel();
    createBroker();
    // The layout is created before selectVesselPanel, because that panel installs it at creation.
    createVesselPanelLayout();
    createSelectVesselPanel();
    $objectMap.put("$JPanel1", $JPanel1 = new JPanel());
    $JPanel1.setName("$JPanel1");
    $JPanel1.setLayout(new BorderLayout());
    createSearchPanel();
    $objectMap.put("$Table0", $Table0 = new Table());
    $Table0.setName("$Table0");
    createFirstLevelLocationLabel();
    createFirstLevelCombobox();
    $objectMap.put("$JSeparator0", $JSeparator0 = new JSeparator(SwingConstants.VERTICAL));
    $JSeparator0.setName("$JSeparator0");
    createVesselTypeLabel();
    createVesselTypeComboBox();
    createSearchButton();
    createSecondLevelLocationLabel();
    createSecondLevelCombobox();
    $objectMap.put("$JSeparator1", $JSeparator1 = new JSeparator(SwingConstants.VERTICAL));
    $JSeparator1.setName("$JSeparator1");
    createRegistrationCodeLabel();
    createRegistrationCodeTextField();
    createVesselFpcCheckBox();
    $objectMap.put("$JLabel0", $JLabel0 = new JLabel());
    $JLabel0.setName("$JLabel0");
    $objectMap.put("$JSeparator2", $JSeparator2 = new JSeparator(SwingConstants.VERTICAL));
    $JSeparator2.setName("$JSeparator2");
    createNameLabel();
    createNameTextField();
    createThirdLevelLocationLabel();
    createThirdLevelCombobox();
    $objectMap.put("$JSeparator3", $JSeparator3 = new JSeparator(SwingConstants.VERTICAL));
    $JSeparator3.setName("$JSeparator3");
    createCodeLabel();
    createCodeTextField();
    createImportButtonPanel();
    $objectMap.put("$JSeparator4", $JSeparator4 = new JSeparator());
    $JSeparator4.setName("$JSeparator4");
    createListButton();
    createPredocButton();
    createVesselTablePanel();
    createVesselTable();
    createTempVesselPanel();
    createTempVesselLabel();
    createTempVesselButton();
    createListSearchPanel();
    createListSeparatorPanel();
    createListSeparatorLabel();
    createListSeparatorComboBox();
    createListPane();
    createListField();
    createListButtonsPanel();
    createListCancelButton();
    createListSearchButton();
    setName("$JPanel0");
    // Replaces any layout a constructor passed to JPanel, so the root is always a BorderLayout
    // holding selectVesselPanel.
    setLayout(new BorderLayout());
    // Registration only stores the bindings; listeners are attached later by
    // JAXXUtil.applyDataBinding inside $completeSetup.
    $registerDefaultBindings();
    $completeSetup();
    // Runs last, with every component built, placed, bound and given help, so the handler can rely
    // on the full tree.
    handler.afterInit(this);
  }

  /**
   * Three binding kinds: model level names become translated label text, model values become
   * combobox selections or field text, and each combobox's "empty" property drives its enabled
   * state. Each binding adds its listener in applyDataBinding, writes the widget in
   * processDataBinding and removes the listener in removeDataBinding.
   */
  private void $registerDefaultBindings() {
    registerDataBinding(new DefaultJAXXBinding(this, "firstLevelLocationLabel.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          // Listens only to "primaryLocationLevel", so the label is refreshed when the level
          // object changes, not when the selected location does.
          model.addPropertyChangeListener("primaryLocationLevel", this);
        }
      }

      @Override
public void processDataBinding() {
        // If the level is null, the label keeps whatever text it already had instead of being
        // cleared.
        if (model != null && model.getPrimaryLocationLevel() != null) {
          firstLevelLocationLabel.setText(I18n.t(model.getPrimaryLocationLevel().getName()));
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("primaryLocationLevel", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "firstLevelCombobox.selectedItem", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("primaryLocation", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Sets the selection to the model's value, which may be null. A selection made by the
          // user on the combobox edits "primaryLocation" through the combobox's own bean link.
          firstLevelCombobox.setSelectedItem(model.getPrimaryLocation());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("primaryLocation", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "firstLevelCombobox.enabled", true) {

      @Override
public void applyDataBinding() {
        if (firstLevelCombobox != null) {
          // Listens to the combobox itself, not the model, so it reacts when the item list becomes
          // empty or stops being empty.
          firstLevelCombobox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
public void processDataBinding() {
        if (firstLevelCombobox != null) {
          // A combobox with no items reports isEmpty() true and is disabled. Once items are loaded
          // and "empty" turns false, it is enabled again.
          firstLevelCombobox.setEnabled(!firstLevelCombobox.isEmpty());
        }
      }

      @Override
public void removeDataBinding() {
        if (firstLevelCombobox != null) {
          firstLevelCombobox.removePropertyChangeListener("empty", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "vesselTypeComboBox.selectedItem", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("vesselType", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // The vessel type selection follows model property "vesselType". The null checks only
          // cover the model, since the combobox already exists when bindings are applied.
          vesselTypeComboBox.setSelectedItem(model.getVesselType());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("vesselType", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "vesselTypeComboBox.enabled", true) {

      @Override
public void applyDataBinding() {
        if (vesselTypeComboBox != null) {
          vesselTypeComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
public void processDataBinding() {
        if (vesselTypeComboBox != null) {
          // Same rule as the location comboboxes: enabled exactly when the vessel type list has
          // items.
          vesselTypeComboBox.setEnabled(!vesselTypeComboBox.isEmpty());
        }
      }

      @Override
public void removeDataBinding() {
        if (vesselTypeComboBox != null) {
          vesselTypeComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "secondLevelLocationLabel.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("secondaryLocationLevel", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null && model.getSecondaryLocationLevel() != null) {
          // A null secondary level leaves the second label unchanged. A non-null one shows its
          // name translated through I18n.
          secondLevelLocationLabel.setText(I18n.t(model.getSecondaryLocationLevel().getName()));
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("secondaryLocationLevel", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "secondLevelCombobox.selectedItem", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("secondaryLocation", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // The second location combobox shows the model's secondaryLocation each time that
          // property fires.
          secondLevelCombobox.setSelectedItem(model.getSecondaryLocation());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("secondaryLocation", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "secondLevelCombobox.enabled", true) {

      @Override
public void applyDataBinding() {
        if (secondLevelCombobox != null) {
          secondLevelCombobox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
public void processDataBinding() {
        if (secondLevelCombobox != null) {
          // Disabled while its item list is empty, enabled otherwise.
          secondLevelCombobox.setEnabled(!secondLevelCombobox.isEmpty());
        }
      }

      @Override
public void removeDataBinding() {
        if (secondLevelCombobox != null) {
          secondLevelCombobox.removePropertyChangeListener("empty", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "registrationCodeTextField.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("registrationCode", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Writes model "registrationCode" into the field. The field's key listener sends typed
          // text the other way, and the re-entrancy guard in processDataBinding stops that round
          // trip from recursing on the same binding.
          SwingUtil.setText(registrationCodeTextField, model.getRegistrationCode());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("registrationCode", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "nameTextField.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("name", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Mirrors model "name" into the name field, which is the other direction from
          // doKeyReleased__on__nameTextField.
          SwingUtil.setText(nameTextField, model.getName());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("name", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "thirdLevelLocationLabel.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("terciaryLocationLevel", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null && model.getTerciaryLocationLevel() != null) {
          // The third label is updated even while the row is hidden by configuration, so it is
          // already correct if the row is shown.
          thirdLevelLocationLabel.setText(I18n.t(model.getTerciaryLocationLevel().getName()));
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("terciaryLocationLevel", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "thirdLevelCombobox.selectedItem", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("terciaryLocation", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Selection follows the model's "terciaryLocation" property, matching the property name
          // the combobox edits.
          thirdLevelCombobox.setSelectedItem(model.getTerciaryLocation());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("terciaryLocation", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "thirdLevelCombobox.enabled", true) {

      @Override
public void applyDataBinding() {
        if (thirdLevelCombobox != null) {
          thirdLevelCombobox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
public void processDataBinding() {
        if (thirdLevelCombobox != null) {
          // The same empty-driven rule as the other location comboboxes.
          thirdLevelCombobox.setEnabled(!thirdLevelCombobox.isEmpty());
        }
      }

      @Override
public void removeDataBinding() {
        if (thirdLevelCombobox != null) {
          thirdLevelCombobox.removePropertyChangeListener("empty", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "codeTextField.text", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("code", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Model "code" is written into the code field whenever that property changes.
          SwingUtil.setText(codeTextField, model.getCode());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("code", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "listSeparatorComboBox.selectedItem", true) {

      @Override
public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("listSeparator", this);
        }
      }

      @Override
public void processDataBinding() {
        if (model != null) {
          // Keeps the separator selection in step with model "listSeparator", the same property
          // the combobox edits.
          listSeparatorComboBox.setSelectedItem(model.getListSeparator());
        }
      }

      @Override
public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("listSeparator", this);
        }
      }
    });
    registerDataBinding(new DefaultJAXXBinding(this, "listSeparatorComboBox.enabled", true) {

      @Override
public void applyDataBinding() {
        if (listSeparatorComboBox != null) {
          listSeparatorComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
public void processDataBinding() {
        if (listSeparatorComboBox != null) {
          // The separator combobox is disabled while it has no items.
          listSeparatorComboBox.setEnabled(!listSeparatorComboBox.isEmpty());
        }
      }

      @Override
public void removeDataBinding() {
        if (listSeparatorComboBox != null) {
          listSeparatorComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });
  }


}
