/*
 * Builds a Swing panel where the user picks a temporary vessel in a filterable combo box and then
 * adds, edits, replaces, replaces-and-deletes or deletes it. Every constructor ends in
 * $initialize, which creates each component and records it in $objectMap by id, then registers
 * property bindings. It then calls $completeSetup, which lays out the row, attaches and runs the
 * bindings, sets icons and registers help ids; the handler's beforeInit and afterInit run around
 * all of this. The bindings tie the combo's data and selection to the model's tempVessels and
 * selectedTempVessel, and tie the enabled state of buttons and combos to the current selection, to
 * whether the vessel list is empty, and to handler.isMainScreen().
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Panel that exposes its components through getters and its bindings by id, and stores context
 * values in its own delegateContext rather than in Swing client properties.
 */
public class SelectTempVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectTempVesselUIModel, SelectTempVesselUIHandler>, JAXXObject {


  /**
   * Ids of the bindings registered in $registerDefaultBindings, each written as
   * component.property; they must stay equal to the literal ids used there, or lookups through
   * getDataBinding with these constants return null.
   */
  public static final String BINDING_ACTION_COMBOBOX_ENABLED = "actionCombobox.enabled";

  public static final String BINDING_DELETE_TEMP_VESSEL_BUTTON_ENABLED = "deleteTempVesselButton.enabled";

  public static final String BINDING_REPLACE_AND_DELETE_TEMP_VESSEL_BUTTON_ENABLED = "replaceAndDeleteTempVesselButton.enabled";

  public static final String BINDING_REPLACE_TEMP_VESSEL_BUTTON_ENABLED = "replaceTempVesselButton.enabled";

  public static final String BINDING_TEMP_VESSEL_COMBO_BOX_DATA = "tempVesselComboBox.data";

  public static final String BINDING_TEMP_VESSEL_COMBO_BOX_ENABLED = "tempVesselComboBox.enabled";

  public static final String BINDING_TEMP_VESSEL_COMBO_BOX_SELECTED_ITEM = "tempVesselComboBox.selectedItem";

  /**
   * Compressed object descriptor; $getJAXXObjectDescriptor repeats the same text inline and
   * decodes it on every call instead of reading this field.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAL1Xz28bRRSeuLHzq79I2jTQ0jpuiBIRxiDUAwo/mrQNTZS0qHZRhQ9l1jtJtox3htlxs5EVxJUbfwLckRASN06IA2cOXBD/QoU4cEW8mV3veu1x7BREDqtk533fe/O9ed9OvnmG8oFE809IGGLZ9JXXoHhr7dGj+84TWle3aVCXnlBcouhnJIdyNTTlJu8Dha7XtjW8HMPLt3hDcJ/6HejVbTQZqENGg31KlUIvZxH1IChXkuXVUDRlmzUpysb61Z9/5L50P/86h1AooLozsJXiIFS6k9FtlPNchaYh01NSZsTfgzKk5+9BvWf0u1uMBME90qCfos/Q2DYqCCKBTKHS8Fs2HAYfCsgVUAbCVmlDfEgD+OPhpkIf7Ers7UraoBITxuie5Jg7gUsd3PRwcAAV4Tr3FSTAku5SXYNHGH5qGHClh1IIk7GgUL7BXcoUevhfp9jRvGmegiP5J1Qq9OYQie6bv+8Cft2gUpoL1PU60qw3lYKi0IxuRhijt6K3GjGRAC9JKhip026sXr6QDS3GoWu+exu2pYbBzLrDRo4tVInD6OsKzWVOYlS7WcsCzqmEdJs4ulfTmd2alzr2cgKZTiFw8hy+zkOFbljSaTW5xA4lPl6Hx4bHFJW6hjYuS3yW1JXHfbPoaNKLmVLsoBmfHvQVJg07vbBVoTA/BCoCdWYzzMlKrI1ElzPbAYfAqUOkIzxSQ3nZhNcgd63XVB7AUmQnc112ognN6t+zM7/+8Pv3G20PmYLcF62hHRYIsy0kF3DePZ36XGQgTeWx8g4RqzU0EY258ccrlsIq8TIUB/le0HCs4fguCfaBIj/2248/zX78yymU20CTjBN3g+j4TTSh9iWowJkbivdumopOH4zD87yuDQb+8T7MlULzrVI8dulhwVFVWEeUjkKQ5YpFlqQ2Z+Lnv2Yq391sSzMCpb7YNzyVJ/8RKng+83xqDDb2TquhTomANl2eeqTNNZHVNkXsGm+Y5w2bFqOKhmDWL8VCxC077FAkbGrwW2Zz+rdV1DuQgxLlIZFLFIEj2DJui/doR6XB0vIRnP5oA9TdBHaFrqWRlXghRRjAeLvaZPOdIZBSDzXYTUQEgDHq68F2Nfl8r0FgL7jTEOoQyG2btljKoH3n0q/LF6194rsMLB+8YC31EGAx34klm62vFPt49spAh14p2v14+V/r0OWAgzQYVWgyQmzqryc6RVw3OXeX4nMXBWBYwixy+PaQXrUNqY6LJlShKcU5q3qiagiLvYQdOOUJ245s9jzEkZ5+TIRgXp3oVFFLwcpadzKNjN7juh7Woy4pRnXPEy3msqXrtW4xrtnEMIF2NeYtlIPlsN4wBulR6KPHK633eZVHE/wgOrMnFWYxu4v45HdupEumkk2mNsyu1MLAHCBW5+RstCyD0+FV2sSWluff8ZuMFRcXi+3p94Id4vmVuqTU7zNg/S5qz9sC3NuCxDZO2ouyVaeE7pimvHpMU1K8vTuvDZ/1/2vTQAt+3n5dbXXzHdefQuTzPZ/yWKtotbsZ1quPe1wLrltp+wu/cgLhrfL2+X9iiDtNgZFDDsHo7Nv60lF0PN+FK/S7PVlG9HNyCMZxfZOoHgpzJ/vWzlMCnn8Azzae5iwQAAA=";

  private static final Log log = LogFactory.getLog(SelectTempVesselUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings being processed right now; processDataBinding checks this list so that a
   * binding whose own update fires the property it listens to is not re-entered.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();

  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

  /**
   * A TreeMap keyed by binding id, so getDataBindings and the applyDataBinding pass in
   * $completeSetup both run in alphabetical id order, e.g. actionCombobox.enabled first.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

  /**
   * Component by id, filled by each create method and by $initialize for the table, the separator
   * and the panel itself; getObjectById reads from it.
   */
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();

  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Becomes true only at the start of $completeSetup; until then applyDataBinding,
   * processDataBinding and removeDataBinding touch no binding, addChildrenToSelectTempVesselUI
   * returns early, and a second $initialize call returns at once.
   */
  private boolean allComponentsCreated;

  /**
   * Holds the values reached through the get, set and remove context methods; createModel reads
   * the model from it.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JComboBox actionCombobox;

  protected ObsdebHelpBroker broker;

  protected JButton deleteTempVesselButton;

  protected JButton editTempVesselButton;

  /**
   * Created with the field initialisers, so it already exists when $initialize calls beforeInit on
   * it.
   */
  protected final SelectTempVesselUIHandler handler = new SelectTempVesselUIHandler();

  protected SelectTempVesselUIModel model;

  protected JButton newTempVesselButton;

  protected JButton replaceAndDeleteTempVesselButton;

  protected JButton replaceTempVesselButton;

  /**
   * Self-reference stored in $objectMap under the panel's own id and used as the component for the
   * top-level help id.
   */
  protected SelectTempVesselUI selectTempVesselUI = this;

  protected BeanFilterableComboBox<VesselDTO> tempVesselComboBox;

  protected JLabel tempVesselLabel;

  private JSeparator $JSeparator0;

  /**
   * GridBag row holding the label, the vessel combo, the action combo and the add button, filled
   * in by $completeSetup.
   */
  private Table $Table0;

  /**
   * Records the parent UI before $initialize, so the handler's beforeInit and afterInit can reach
   * it.
   */
  public SelectTempVesselUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  /**
   * The layout passed to super is replaced by a BorderLayout inside $initialize.
   */
  public SelectTempVesselUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  /**
   * initContext links the parent context before $initialize, because createModel looks the model
   * up through the context.
   */
  public SelectTempVesselUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public SelectTempVesselUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public SelectTempVesselUI() {
    super();
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public SelectTempVesselUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the descriptor again on each call, so each caller gets a freshly built object.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor(
        "H4sIAAAAAAAAAL1Xz28bRRSeuLHzq79I2jTQ0jpuiBIRxiDUAwo/mrQNTZS0qHZRhQ9l1jtJtox3htlxs5EVxJUbfwLckRASN06IA2cOXBD/QoU4cEW8mV3veu1x7BREDqtk533fe/O9ed9OvnmG8oFE809IGGLZ9JXXoHhr7dGj+84TWle3aVCXnlBcouhnJIdyNTTlJu8Dha7XtjW8HMPLt3hDcJ/6HejVbTQZqENGg31KlUIvZxH1IChXkuXVUDRlmzUpysb61Z9/5L50P/86h1AooLozsJXiIFS6k9FtlPNchaYh01NSZsTfgzKk5+9BvWf0u1uMBME90qCfos/Q2DYqCCKBTKHS8Fs2HAYfCsgVUAbCVmlDfEgD+OPhpkIf7Ers7UraoBITxuie5Jg7gUsd3PRwcAAV4Tr3FSTAku5SXYNHGH5qGHClh1IIk7GgUL7BXcoUevhfp9jRvGmegiP5J1Qq9OYQie6bv+8Cft2gUpoL1PU60qw3lYKi0IxuRhijt6K3GjGRAC9JKhip026sXr6QDS3GoWu+exu2pYbBzLrDRo4tVInD6OsKzWVOYlS7WcsCzqmEdJs4ulfTmd2alzr2cgKZTiFw8hy+zkOFbljSaTW5xA4lPl6Hx4bHFJW6hjYuS3yW1JXHfbPoaNKLmVLsoBmfHvQVJg07vbBVoTA/BCoCdWYzzMlKrI1ElzPbAYfAqUOkIzxSQ3nZhNcgd63XVB7AUmQnc112ognN6t+zM7/+8Pv3G20PmYLcF62hHRYIsy0kF3DePZ36XGQgTeWx8g4RqzU0EY258ccrlsIq8TIUB/le0HCs4fguCfaBIj/2248/zX78yymU20CTjBN3g+j4TTSh9iWowJkbivdumopOH4zD87yuDQb+8T7MlULzrVI8dulhwVFVWEeUjkKQ5YpFlqQ2Z+Lnv2Yq391sSzMCpb7YNzyVJ/8RKng+83xqDDb2TquhTomANl2eeqTNNZHVNkXsGm+Y5w2bFqOKhmDWL8VCxC077FAkbGrwW2Zz+rdV1DuQgxLlIZFLFIEj2DJui/doR6XB0vIRnP5oA9TdBHaFrqWRlXghRRjAeLvaZPOdIZBSDzXYTUQEgDHq68F2Nfl8r0FgL7jTEOoQyG2btljKoH3n0q/LF6194rsMLB+8YC31EGAx34klm62vFPt49spAh14p2v14+V/r0OWAgzQYVWgyQmzqryc6RVw3OXeX4nMXBWBYwixy+PaQXrUNqY6LJlShKcU5q3qiagiLvYQdOOUJ245s9jzEkZ5+TIRgXp3oVFFLwcpadzKNjN7juh7Woy4pRnXPEy3msqXrtW4xrtnEMIF2NeYtlIPlsN4wBulR6KPHK633eZVHE/wgOrMnFWYxu4v45HdupEumkk2mNsyu1MLAHCBW5+RstCyD0+FV2sSWluff8ZuMFRcXi+3p94Id4vmVuqTU7zNg/S5qz9sC3NuCxDZO2ouyVaeE7pimvHpMU1K8vTuvDZ/1/2vTQAt+3n5dbXXzHdefQuTzPZ/yWKtotbsZ1quPe1wLrltp+wu/cgLhrfL2+X9iiDtNgZFDDsHo7Nv60lF0PN+FK/S7PVlG9HNyCMZxfZOoHgpzJ/vWzlMCnn8Azzae5iwQAAA=");
  }

  /**
   * Attaches the binding's listeners when the panel is built and the id is known, then processes
   * the id once so the target gets its current value without waiting for a change event; an
   * unknown id does nothing.
   */
  public void applyDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).applyDataBinding();
    }
    processDataBinding(id);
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

  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * Runs a binding unless the same id is already in progress; reverse forces it to run anyway. For
   * example, if processing tempVesselComboBox.selectedItem triggers another selectedTempVessel
   * change, the nested call is skipped. The finally block removes the id even when the binding
   * throws, so a failure does not block that binding for good.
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
      $activeBindings.remove(id);
    }
  }

  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }

  /**
   * A binding with an id already present replaces the earlier one in the map.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's listeners but keeps it in $bindings, so applyDataBinding with the same
   * id can attach it again.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  /**
   * Unnamed lookup, the same as passing a null name.
   */
  public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);}

@Override
  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);}

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  /**
   * Walks up the Swing parent chain from this panel to the nearest container of the given class.
   */
  public <O extends Container> O getParentContainer(Class<O> klazz) {
    return SwingUtil.getParentContainer(this, klazz);}

  public <O extends Container> O getParentContainer(Object o, Class<O> klazz) {
    return SwingUtil.getParentContainer(o, klazz);}

  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

@Override
  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  public <T> void setContextValue(T bean) {
    delegateContext.setContextValue(bean, null);
  }

@Override
  public <T> void setContextValue(T bean, String name) {
    delegateContext.setContextValue(bean, name);
  }

  /**
   * Reached through the listener built in createNewTempVesselButton, which names this method by
   * string, so renaming it breaks the add button. The edit, replace and delete buttons get no
   * listener here and carry only an applicationAction client property.
   */
  public void doActionPerformed__on__newTempVesselButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    
        handler.onNewTempVessel();
      
  }

  public JComboBox getActionCombobox() {
    return actionCombobox;
  }

@Override
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JButton getDeleteTempVesselButton() {
    return deleteTempVesselButton;
  }

  public JButton getEditTempVesselButton() {
    return editTempVesselButton;
  }

@Override
  public SelectTempVesselUIHandler getHandler() {
    return handler;
  }

@Override
  public SelectTempVesselUIModel getModel() {
    return model;
  }

  public JButton getNewTempVesselButton() {
    return newTempVesselButton;
  }

  public JButton getReplaceAndDeleteTempVesselButton() {
    return replaceAndDeleteTempVesselButton;
  }

  public JButton getReplaceTempVesselButton() {
    return replaceTempVesselButton;
  }

  public BeanFilterableComboBox<VesselDTO> getTempVesselComboBox() {
    return tempVesselComboBox;
  }

  public JLabel getTempVesselLabel() {
    return tempVesselLabel;
  }

/**
 * Registers the component and its help id with the broker passed in, not necessarily the one
 * stored in the field.
 */
@Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    broker.installUI(c, helpId);
  }

  /**
   * Uses the broker created in createBroker, so it needs a finished $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  
  protected JSeparator get$JSeparator0() {
    return $JSeparator0;
  }

  
  protected Table get$Table0() {
    return $Table0;
  }

  
  /**
   * Runs only after allComponentsCreated is set; the label, the two combos and the add button are
   * placed in $Table0 by $completeSetup, not here.
   */
  protected void addChildrenToSelectTempVesselUI() {
    if (!allComponentsCreated) {
      return;
    }
    
    add(editTempVesselButton);
    add(replaceTempVesselButton);
    add(replaceAndDeleteTempVesselButton);
    add(deleteTempVesselButton);
    add($Table0, BorderLayout.CENTER);
    add($JSeparator0, BorderLayout.PAGE_END);
  }

  
  /**
   * Created with no model; $completeSetup gives it the one built by handler.newActionComboBoxModel
   * from the four action buttons.
   */
  protected void createActionCombobox() {
    $objectMap.put("actionCombobox", actionCombobox = new JComboBox());
    actionCombobox.setName("actionCombobox");
  }

  
  /**
   * Broker rooted at the panel's help id; $completeSetup registers each button's help id with it
   * and then calls prepareUI.
   */
  protected void createBroker() {
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.tempVessel.select.help"));
  }

  
  /**
   * No icon yet; $completeSetup sets the delete icon. The applicationAction property links the
   * button to DeleteTempVesselAction.
   */
  protected void createDeleteTempVesselButton() {
    $objectMap.put("deleteTempVesselButton", deleteTempVesselButton = new JButton());
    deleteTempVesselButton.setName("deleteTempVesselButton");
    deleteTempVesselButton.setText(I18n.t("obsdeb.action.delete.label"));
    deleteTempVesselButton.setToolTipText(I18n.t("obsdeb.action.delete.tempVessel.tip"));
    deleteTempVesselButton.putClientProperty("help", "obsdeb.tempVessel.delete.help");
    deleteTempVesselButton.putClientProperty("applicationAction", DeleteTempVesselAction.class);
  }

  
  protected void createEditTempVesselButton() {
    $objectMap.put("editTempVesselButton", editTempVesselButton = new JButton());
    editTempVesselButton.setName("editTempVesselButton");
    editTempVesselButton.setText(I18n.t("obsdeb.action.edit.label"));
    editTempVesselButton.setToolTipText(I18n.t("obsdeb.action.edit.tempVessel.tip"));
    editTempVesselButton.putClientProperty("help", "obsdeb.tempVessel.edit.help");
    editTempVesselButton.putClientProperty("applicationAction", EditTempVesselAction.class);
  }

  
  /**
   * The model comes only from the context; if none was stored for this type, model stays null and
   * the model-driven bindings skip their work because they check model for null.
   */
  protected void createModel() {
    $objectMap.put("model", model = getContextValue(SelectTempVesselUIModel.class));
  }

  
  /**
   * The ActionListener is built by JAXXUtil from the method name
   * doActionPerformed__on__newTempVesselButton on this panel.
   */
  protected void createNewTempVesselButton() {
    $objectMap.put("newTempVesselButton", newTempVesselButton = new JButton());
    newTempVesselButton.setName("newTempVesselButton");
    newTempVesselButton.setText(I18n.t("obsdeb.action.add.label"));
    newTempVesselButton.setToolTipText(I18n.t("obsdeb.action.add.tempVessel.tip"));
    newTempVesselButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__newTempVesselButton"));
    newTempVesselButton.putClientProperty("help", "obsdeb.tempVessel.add.help");
  }

  
  protected void createReplaceAndDeleteTempVesselButton() {
    $objectMap.put("replaceAndDeleteTempVesselButton", replaceAndDeleteTempVesselButton = new JButton());
    replaceAndDeleteTempVesselButton.setName("replaceAndDeleteTempVesselButton");
    replaceAndDeleteTempVesselButton.setText(I18n.t("obsdeb.action.replaceAndDelete.tempVessel.label"));
    replaceAndDeleteTempVesselButton.setToolTipText(I18n.t("obsdeb.action.replaceAndDelete.tempVessel.tip"));
    replaceAndDeleteTempVesselButton.putClientProperty("help", "obsdeb.tempVessel.replaceAndDelete.help");
    replaceAndDeleteTempVesselButton.putClientProperty("applicationAction", GoToSelectReplaceAndDeleteVesselAction.class);
  }

  
  protected void createReplaceTempVesselButton() {
    $objectMap.put("replaceTempVesselButton", replaceTempVesselButton = new JButton());
    replaceTempVesselButton.setName("replaceTempVesselButton");
    replaceTempVesselButton.setText(I18n.t("obsdeb.action.replace.tempVessel.label"));
    replaceTempVesselButton.setToolTipText(I18n.t("obsdeb.action.replace.tempVessel.tip"));
    replaceTempVesselButton.putClientProperty("help", "obsdeb.tempVessel.replace.help");
    replaceTempVesselButton.putClientProperty("applicationAction", GoToSelectReplaceVesselAction.class);
  }

  
  /**
   * setProperty names the model property the combo is bound to; its bean type is set to VesselDTO
   * and its bean to the model in $completeSetup.
   */
  protected void createTempVesselComboBox() {
    $objectMap.put("tempVesselComboBox", tempVesselComboBox = new BeanFilterableComboBox(this));
    tempVesselComboBox.setName("tempVesselComboBox");
    tempVesselComboBox.setProperty("selectedTempVessel");
  }

  
  protected void createTempVesselLabel() {
    $objectMap.put("tempVesselLabel", tempVesselLabel = new JLabel());
    tempVesselLabel.setName("tempVesselLabel");
    tempVesselLabel.setText(I18n.t("obsdeb.property.tempVessel"));
  }

  /**
   * Sets the flag first so that addChildrenToSelectTempVesselUI and the binding pass actually run.
   * The row uses insets of 3; only the vessel combo, at weightx 1.0, takes extra width, and the
   * add button keeps its preferred size because its fill is NONE. Bindings are applied before the
   * combo gets its bean type and bean, and before the action combo gets its model.
   */
  private void $completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToSelectTempVesselUI();
    $Table0.add(tempVesselLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(tempVesselComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(actionCombobox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(newTempVesselButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
    // Attaches every registered binding and pushes its current value once, so the enabled flags
    // and combo data match the model from the start.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    tempVesselComboBox.setBeanType(VesselDTO.class);
    
        editTempVesselButton.setIcon(SwingUtil.createActionIcon("edit"));
      
    
        replaceTempVesselButton.setIcon(SwingUtil.createActionIcon("edit"));
      
    
        replaceAndDeleteTempVesselButton.setIcon(SwingUtil.createActionIcon("edit"));
      
    
        deleteTempVesselButton.setIcon(SwingUtil.createActionIcon("delete"));
      
    // Points the combo at the model, so the selection it records goes to the model's
    // selectedTempVessel property.
    tempVesselComboBox.setBean(model);
    
        // The handler builds the action combo's items from the four buttons, which therefore must
        // be created and given icons before this call.
        actionCombobox.setModel(handler.newActionComboBoxModel(
            editTempVesselButton,
            replaceTempVesselButton,
            replaceAndDeleteTempVesselButton,
            deleteTempVesselButton));
      
    
        newTempVesselButton.setIcon(SwingUtil.createActionIcon("add"));
      
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, selectTempVesselUI, "obsdeb.tempVessel.select.help");
    registerHelpId(_broker, editTempVesselButton, "obsdeb.tempVessel.edit.help");
    registerHelpId(_broker, replaceTempVesselButton, "obsdeb.tempVessel.replace.help");
    registerHelpId(_broker, replaceAndDeleteTempVesselButton, "obsdeb.tempVessel.replaceAndDelete.help");
    registerHelpId(_broker, deleteTempVesselButton, "obsdeb.tempVessel.delete.help");
    registerHelpId(_broker, newTempVesselButton, "obsdeb.tempVessel.add.help");
    // Called after every help id is registered, so the broker sees the full set.
    _broker.prepareUI(this);
  }

  /**
   * Order matters: the model and the broker must exist before $completeSetup, which binds the
   * combo to the model and registers help, and every component must exist before the bindings run.
   * Runs at most once, because of the allComponentsCreated check.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    $objectMap.put("selectTempVesselUI", selectTempVesselUI);
    
    createModel();
    
    createBroker();
    
    createEditTempVesselButton();
    
    createReplaceTempVesselButton();
    
    createReplaceAndDeleteTempVesselButton();
    
    createDeleteTempVesselButton();
    $objectMap.put("$Table0", $Table0 = new Table());
    $Table0.setName("$Table0");
    
    createTempVesselLabel();
    
    createTempVesselComboBox();
    
    createActionCombobox();
    
    createNewTempVesselButton();
    
    $objectMap.put("$JSeparator0", $JSeparator0 = new JSeparator());
    $JSeparator0.setName("$JSeparator0");
    
    setName("selectTempVesselUI");
    // Overrides any layout a constructor passed to super, since addChildrenToSelectTempVesselUI
    // uses BorderLayout positions.
    setLayout(new BorderLayout());
    selectTempVesselUI.putClientProperty("help", "obsdeb.tempVessel.select.help");
    // Only registers bindings; none listens or updates anything until $completeSetup applies them.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Replace is enabled only when a vessel is selected and handler.isMainScreen() is true; for
    // example, a selected vessel off the main screen gives disabled. The binding listens only to
    // the combo's selectedItem, so a change in isMainScreen alone shows up only at the next
    // selection change or an explicit processDataBinding with this id.
    registerDataBinding(new DefaultJAXXBinding(this, "replaceTempVesselButton.enabled", true) {

      @Override
      public void applyDataBinding() {
        // Listens to the combo's own selectedItem property rather than the model, so the rule
        // follows what the combo shows.
        if (tempVesselComboBox != null) {tempVesselComboBox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (handler != null && tempVesselComboBox != null) {replaceTempVesselButton.setEnabled((tempVesselComboBox.getSelectedItem() != null && handler.isMainScreen()));
        }
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.removePropertyChangeListener("selectedItem", this);
        }
      }
    });

    // Same rule as the replace button, with the same selectedItem listener: a selection is needed
    // and handler.isMainScreen() must be true.
    registerDataBinding(new DefaultJAXXBinding(this, "replaceAndDeleteTempVesselButton.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (handler != null && tempVesselComboBox != null) {replaceAndDeleteTempVesselButton.setEnabled((tempVesselComboBox.getSelectedItem() != null &&  handler.isMainScreen()));
        }
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.removePropertyChangeListener("selectedItem", this);
        }
      }
    });

    // Delete depends only on a vessel being selected; unlike replace, it ignores
    // handler.isMainScreen().
    registerDataBinding(new DefaultJAXXBinding(this, "deleteTempVesselButton.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox != null) {deleteTempVesselButton.setEnabled(tempVesselComboBox.getSelectedItem() != null);
        }
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.removePropertyChangeListener("selectedItem", this);
        }
      }
    });

    // One-way from the model: each tempVessels change on the model resets the combo's data to
    // model.getTempVessels().
    registerDataBinding(new DefaultJAXXBinding(this, "tempVesselComboBox.data", true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {model.addPropertyChangeListener("tempVessels", this);
        }
      }

      @Override
      public void processDataBinding() {
        // When the model is null this binding does nothing, so the combo keeps whatever data it
        // had.
        if (model != null) {tempVesselComboBox.setData(model.getTempVessels());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {model.removePropertyChangeListener("tempVessels", this);
        }
      }
    });

    // One-way from the model to the combo's selection. If the combo's write-back to
    // selectedTempVessel fires this binding again while it is still running, processDataBinding
    // skips the nested call because the id is still in $activeBindings.
    registerDataBinding(new DefaultJAXXBinding(this, "tempVesselComboBox.selectedItem", true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {model.addPropertyChangeListener("selectedTempVessel", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {tempVesselComboBox.setSelectedItem(model.getSelectedTempVessel());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {model.removePropertyChangeListener("selectedTempVessel", this);
        }
      }
    });

    // The vessel combo is enabled only while it is not empty, recomputed on each change of the
    // combo's empty property, which follows the data set by the tempVesselComboBox.data binding.
    registerDataBinding(new DefaultJAXXBinding(this, "tempVesselComboBox.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.setEnabled(!tempVesselComboBox.isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });

    // The action combo follows the same empty property of the vessel combo, so with no vessels
    // neither combo can be used.
    registerDataBinding(new DefaultJAXXBinding(this, "actionCombobox.enabled", true) {

      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox != null) {actionCombobox.setEnabled(!tempVesselComboBox.isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {tempVesselComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });

    }

}
