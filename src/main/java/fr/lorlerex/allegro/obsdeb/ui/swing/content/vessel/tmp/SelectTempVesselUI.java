/*
 * Swing panel for picking a temporary vessel from a filterable combo box and acting on it: the
 * user can create a new one, or edit, replace or delete the selected one through an action combo
 * box built around three buttons. Every constructor ends in $initialize, which calls the handler's
 * beforeInit, creates each component and records it by id in $objectMap, registers six data
 * bindings, and hands over to $completeSetup for layout and binding activation before afterInit.
 * The model is not built here but read from the context. The bindings keep the combo box's list
 * and selection in step with the model's tempVessels and selectedTempVessel, and enable the
 * controls from the combo box's selection and emptiness.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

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
import org.nuiton.i18n.I18n;

public class SelectTempVesselUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectTempVesselUIModel, SelectTempVesselUIHandler>, JAXXObject
{

  /** Logger */
  private final static Log log = LogFactory.getLog(SelectTempVesselUI.class);

  private static final long serialVersionUID = 1L;

  /**
   * Ids of the six bindings registered in $registerDefaultBindings; each id names the component
   * and the property that binding writes.
   */
  public final static String BINDING_ACTION_COMBOBOX_ENABLED = "actionCombobox.enabled";
  public final static String BINDING_DELETE_TEMP_VESSEL_BUTTON_ENABLED = "deleteTempVesselButton.enabled";
  public final static String BINDING_REPLACE_TEMP_VESSEL_BUTTON_ENABLED = "replaceTempVesselButton.enabled";
  public final static String BINDING_TEMP_VESSEL_COMBO_BOX_DATA = "tempVesselComboBox.data";
  public final static String BINDING_TEMP_VESSEL_COMBO_BOX_ENABLED = "tempVesselComboBox.enabled";
  public final static String BINDING_TEMP_VESSEL_COMBO_BOX_SELECTED_ITEM = "tempVesselComboBox.selectedItem";
  /**
   * Compressed form of this UI's object descriptor, decoded only when $getJAXXObjectDescriptor is
   * called.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1Wz28bRRSeOLHzkxaSNk2hgBPSkEjRGKlCCIUfbdqaJHIoqg2q8AFmvVNny3hnmB03a1lB/ANI/Alw54LEjRPiwJkDF8S/gFAPvSLezK53vfa4sSVyWMXz5nvzvW/e+3Z/+BvlA4nWH5EwxLLtK69F8dGtBw/uOY9oQ92hQUN6QnGJor+pHMrV0aKbrAcKvVavaHgphpdu85bgPvX70HsVtBCoDqPBCaVKoZeziEYQlKpJeC8UbdnLmpCyZf3uyT+5b92vv88hFApgtwSlFM9DpZXMVFDOcxVahpMekxIjfhNoSM9vAt/n9NptRoLgQ9KiX6Kv0GwFFQSRkEyhjfFLNjkMPhQKzW0efUR8yt5Q6OChxN5DSVtUYsIYbUqOuRO41MFtDwenwAM3uK8gLX5Mg4AyrFoCVymDm6nRlvjELH58KITJX1Ao3+IuZQod/1+pj3W+NH/BkfwLKhW6McYB98zvA8DvG1Sa5hJ1vb5j9ttKARm0oiUPY/RRtKoR8wnwiqSCkQYdxOrwpezWVSBO1Tg7ZzdrxGEUbmQt0zsRDxPLAi6qJGmFOFrv5Qxzs6j3Xk0gyykEesXh+zxU6E3LcVoZLrFDiY/34VH2mKJSc+jhsokvkIbyuG+Cjk56OUPFDlrx6elIYdJtS5tHVQodT4ARqLOayZxEYm0keilTDsw0Tmc6HbqpOsrLNiyD3PVhG7gPocgA1gYMQCc00X9XV/74+a+fyr2pn4ezL1u39pkWTKOQXEDvevroi9HIt5XHSsdE7NUhi2l+42jXLMSqcRjIwXkvaDjWcHxAghNIkZ/985dfVz//fRrlymiBceKWid5/iObViQQVOHND8f5Nw2jpdA6ez2tuCs0oGoKlvBjPT0yzg9OWCUGOaxY5Ek7O/G9PV6o/3uxJMgUUr47cnsqS/xQVPJ95PjVWGLuc1foWRUDbLk/dzOZvaHg4RDz2JfO8MSRAHgaQ+rrBwYlf7a4PDwr2grstoTrbO2cglp4MgHSN08HCUnRv1D0EpM5gArhJVTUOpJ0eZXCJItB86cZ0Q2B2zPWuAOY2GEoStnUhbxmV9X9vI+t4n1d3brK6e87e7J4Q32VguzDDt9LZh/3Gq7dt1rpbHOGbu0W7S+6c2aoc8JrzKpxOWvtK3NoRHhPXxSwyzoVo6VC/jNA0BBRaVJyzmidqBrrZ3RgGp1ph5YkNK1mbx53HeCZhvJY9VItqpTyjI3D/nxEhmNcgOhLdCrhI927mLqJ13NDzcjZY5/XBOs2R4xRqfZlONHXlrqX5+gZIT9b2zvq7fpux4tZWsdeBXnBMPL/akJT60WhF4m1lK4l7r7+YSaW83v2A13jE536UbgxNtwc1tTAZKeuoT42JlN2dQNmzoTdBzDoaUatmhSg2QrVXuncGpvuZcr0+KFd88DhqjfjaOk8sePsVGOlw2IwuvKONueh4vgsfGO8NnTKlnwtjZJzTr4haR5g31zf2PEXI8x+iAsQt/AwAAA==";

  protected javax.swing.JComboBox actionCombobox;

  protected ObsdebHelpBroker broker;

  protected javax.swing.JButton deleteTempVesselButton;

  protected javax.swing.JButton editTempVesselButton;

  /**
   * Assigned by the field initializer, so the handler already exists when $initialize calls
   * beforeInit.
   */
  protected final SelectTempVesselUIHandler handler = new SelectTempVesselUIHandler();

  protected jaxx.runtime.swing.editor.bean.BeanFilterableComboBox<VesselDTO> tempVesselComboBox;

  /**
   * Grid panel holding the label, vessel combo box, action combo box and new button in one row,
   * columns 0 to 3.
   */
  private jaxx.runtime.swing.Table table;

  protected javax.swing.JLabel tempVesselLabel;

  protected javax.swing.JButton newTempVesselButton;

  protected SelectTempVesselUIModel model;

  protected javax.swing.JButton replaceTempVesselButton;

  /**
   * Alias of this panel, registered in $objectMap under "$JPanel0".
   */
  private SelectTempVesselUI rootPanel = this;

  private javax.swing.JSeparator separator;
  /**
   * Per-instance context behind every get, set and remove context value call; createModel reads
   * the model from it.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  /**
   * setParentUI runs before $initialize, so whatever it sets up is in place before createModel
   * reads the context.
   */
  public SelectTempVesselUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public SelectTempVesselUI()
  {
    super();
    $initialize();
  }

  public SelectTempVesselUI(LayoutManager layout)
  {
    super(layout);
    $initialize();
  }

  public SelectTempVesselUI(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  public SelectTempVesselUI(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    $initialize();
  }

  /**
   * The context is installed before $initialize because createModel looks the model up in it
   * during initialization.
   */
  public SelectTempVesselUI(JAXXContext context)
  {
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext context, boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext context, LayoutManager layout)
  {
    super(layout);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  public SelectTempVesselUI(JAXXContext context, LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, context);
    $initialize();
  }

  /**
   * Decodes the descriptor string again on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * Sorted by id, so $completeSetup applies bindings in alphabetical order. For example,
   * "tempVesselComboBox.data" comes before "tempVesselComboBox.selectedItem", which fills the list
   * before the selection is set, provided the keys are applied in the set's order.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
  /**
   * Ids whose processing is in progress; a forward update whose id is already listed is skipped,
   * which stops a binding from retriggering itself.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

  /**
   * Listeners are attached only once all components exist. The processDataBinding call below is
   * also gated on that flag, so before $completeSetup this method does nothing.
   */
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

  public Map<String, Object> get$objectMap() {
    return $objectMap;
  }

  @Override
  public JAXXBinding getDataBinding(String id) {
    return $bindings.get(id);
  }

  @Override
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  @Override
  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * A forward call for an id already in progress returns at once, which breaks loops such as model
   * to combo box and back to model. A reverse call bypasses this guard and adds the id a second
   * time; each remove drops one occurrence. The finally block clears the id even if the update
   * throws, so a failure does not block later updates.
   */
  @Override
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

  @Override
  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }

  @Override
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Only detaches the listeners; the binding stays in $bindings and can be applied again.
   */
  @Override
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  @Override
  public <T> T getContextValue(Class<T> type) {
    return delegateContext.getContextValue(type, null);
  }

  @Override
  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }

  @Override
  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  @Override
  public <O extends Container> O getParentContainer(Class<O> klass) {
    return SwingUtil.getParentContainer(this, klass);
  }

  @Override
  public <O extends Container> O getParentContainer(Object descendant, Class<O> klass) {
    return SwingUtil.getParentContainer(descendant, klass);
  }

  @Override
  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  @Override
  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  @Override
  public <T> void setContextValue(T ref) {
    delegateContext.setContextValue(ref, null);
  }

  @Override
  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }


  /**
   * Invoked reflectively by the listener built in createNewTempVesselButton. It logs the event at
   * debug level and delegates creation to the handler.
   */
  public void doActionPerformed__on__newTempVesselButton(java.awt.event.ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onNewTempVessel();
  }

  public javax.swing.JComboBox getActionCombobox()
  {
    return actionCombobox;
  }

  @Override
  public ObsdebHelpBroker getBroker()
  {
    return broker;
  }

  public javax.swing.JButton getDeleteTempVesselButton()
  {
    return deleteTempVesselButton;
  }

  public javax.swing.JButton getEditTempVesselButton()
  {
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

  public javax.swing.JButton getNewTempVesselButton()
  {
    return newTempVesselButton;
  }

  public javax.swing.JButton getReplaceTempVesselButton()
  {
    return replaceTempVesselButton;
  }

  public jaxx.runtime.swing.editor.bean.BeanFilterableComboBox<VesselDTO> getTempVesselComboBox() {
    return tempVesselComboBox;
  }

  public javax.swing.JLabel getTempVesselLabel() {
    return tempVesselLabel;
  }

  /**
   * Help ids are installed on components through the given broker, not through the broker field.
   */
  @Override
  public void registerHelpId(ObsdebHelpBroker b, Component c, String helpId) {
    b.installUI(c, helpId);
  }

  /**
   * Uses the broker made in createBroker; before that has run, getBroker returns null.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  /**
   * Stays false until $completeSetup runs. It gates every binding operation and makes a repeated
   * $initialize return immediately.
   */
  private boolean allComponentsCreated;

  protected javax.swing.JSeparator get$JSeparator0() {
    return this.separator;
  }

  protected jaxx.runtime.swing.Table get$Table0() {
    return this.table;
  }

  protected void createActionCombobox() {
    actionCombobox = new javax.swing.JComboBox();
    $objectMap.put("actionCombobox", actionCombobox);
    actionCombobox.setName("actionCombobox");
  }

  protected void createBroker() {
    // Broker rooted at this screen's help id.
    broker = new ObsdebHelpBroker("obsdeb.selectTempVessel.help");
    $objectMap.put("broker", broker);
  }

  protected void createDeleteTempVesselButton() {
    deleteTempVesselButton = new javax.swing.JButton();
    $objectMap.put("deleteTempVesselButton", deleteTempVesselButton);
    deleteTempVesselButton.setName("deleteTempVesselButton");
    deleteTempVesselButton.setText(I18n.t("obsdeb.action.delete.label"));
    // No listener is attached; instead, the action class is stored as the "applicationAction"
    // client property for whatever reads that property to run. The edit and replace buttons follow
    // the same pattern.
    deleteTempVesselButton.putClientProperty("applicationAction", fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp.DeleteTempVesselAction.class);
  }

  protected void createEditTempVesselButton() {
    editTempVesselButton = new javax.swing.JButton();
    $objectMap.put("editTempVesselButton", editTempVesselButton);
    editTempVesselButton.setName("editTempVesselButton");
    editTempVesselButton.setText(I18n.t("obsdeb.action.edit.label"));
    editTempVesselButton.putClientProperty("applicationAction", fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp.EditTempVesselAction.class);
  }

  protected void createModel() {
    // Taken from the context rather than constructed. If the context holds no model, the field is
    // null and the two model-driven bindings skip their work.
    model = getContextValue(SelectTempVesselUIModel.class);
    $objectMap.put("model", model);
  }

  protected void createNewTempVesselButton() {
    newTempVesselButton = new javax.swing.JButton();
    $objectMap.put("newTempVesselButton", newTempVesselButton);
    newTempVesselButton.setName("newTempVesselButton");
    newTempVesselButton.setText(I18n.t("obsdeb.action.add.label"));
    // The listener is bound by method name through reflection, so renaming
    // doActionPerformed__on__newTempVesselButton breaks the button without any compile error.
    newTempVesselButton.addActionListener((java.awt.event.ActionListener) jaxx.runtime.JAXXUtil.getEventListener(java.awt.event.ActionListener.class, "actionPerformed", this, "doActionPerformed__on__newTempVesselButton"));
  }

  protected void createReplaceTempVesselButton() {
    replaceTempVesselButton = new javax.swing.JButton();
    $objectMap.put("replaceTempVesselButton", replaceTempVesselButton);
    replaceTempVesselButton.setName("replaceTempVesselButton");
    replaceTempVesselButton.setText(I18n.t("obsdeb.action.replace.tempVessel.label"));
    replaceTempVesselButton.putClientProperty("applicationAction", fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp.GoToSelectReplaceVesselAction.class);
  }

  protected void createTempVesselComboBox() {
    // Gets this UI as its context. setProperty names the bean property tied to the selection; the
    // bean itself, the model, is set later in $completeSetup.
    tempVesselComboBox = new jaxx.runtime.swing.editor.bean.BeanFilterableComboBox(this);
    $objectMap.put("tempVesselComboBox", tempVesselComboBox);
    tempVesselComboBox.setName("tempVesselComboBox");
    tempVesselComboBox.setProperty("selectedTempVessel");
  }

  protected void createTempVesselLabel() {
    tempVesselLabel = new javax.swing.JLabel();
    $objectMap.put("tempVesselLabel", tempVesselLabel);
    tempVesselLabel.setName("tempVesselLabel");
    tempVesselLabel.setText(I18n.t("obsdeb.property.tempVessel"));
  }

  private void $completeSetup() {
    // Set first, so that the binding application below is not gated out by the flag.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    add(editTempVesselButton);
    add(replaceTempVesselButton);
    add(deleteTempVesselButton);
    add(table, java.awt.BorderLayout.CENTER);
    add(separator, java.awt.BorderLayout.PAGE_END);
    // Anchors use the GridBagConstraints constants WEST (17), CENTER (10) and EAST (13), and fill
    // 1 is BOTH. Only the vessel combo box has weightx 1.0, so it takes all extra width while the
    // label, action combo and button keep their preferred widths.
    table.add(tempVesselLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table.add(tempVesselComboBox, new java.awt.GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 10, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table.add(actionCombobox, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 13, 1, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    table.add(newTempVesselButton, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 10, 0, new java.awt.Insets(3, 3, 3, 3), 0, 0));
    // Runs after the components are placed but before setBeanType, setBean and the action combo
    // model are configured below.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    tempVesselComboBox.setBeanType(fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO.class);
    editTempVesselButton.setIcon(SwingUtil.createActionIcon("edit"));
    editTempVesselButton.setToolTipText(I18n.t("obsdeb.action.edit.tempVessel.tip"));
    replaceTempVesselButton.setIcon(SwingUtil.createActionIcon("edit"));
    replaceTempVesselButton.setToolTipText(I18n.t("obsdeb.action.replace.tempVessel.tip"));
    deleteTempVesselButton.setIcon(SwingUtil.createActionIcon("delete"));
    deleteTempVesselButton.setToolTipText(I18n.t("obsdeb.action.delete.tempVessel.tip"));
    // Links the combo box to the model so that its "selectedTempVessel" property follows the
    // selection.
    tempVesselComboBox.setBean(model);
    // The handler builds the action combo box's model from the three buttons. Their enabled state
    // is still driven separately by the replace and delete bindings.
    actionCombobox.setModel(handler.newActionComboBoxModel(editTempVesselButton, replaceTempVesselButton, deleteTempVesselButton));
    newTempVesselButton.setIcon(SwingUtil.createActionIcon("add"));
    newTempVesselButton.setToolTipText(I18n.t("obsdeb.action.add.tempVessel.tip"));
  }

  /**
   * The order matters: beforeInit sees no components yet. createModel comes before the combo box
   * and bindings that refer to the model. The BorderLayout is set before $completeSetup adds
   * children with BorderLayout constraints. afterInit runs last, once layout and bindings are
   * live.
   */
  private void $initialize() {
    if (allComponentsCreated) {return;}
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    SelectTempVesselUI ui = this;
    handler.beforeInit(ui);
    $objectMap.put("$JPanel0", rootPanel);
    createModel();
    createBroker();
    createEditTempVesselButton();
    createReplaceTempVesselButton();
    createDeleteTempVesselButton();
    table = new jaxx.runtime.swing.Table();
    $objectMap.put("$Table0", table);
    table.setName("$Table0");
    createTempVesselLabel();
    createTempVesselComboBox();
    createActionCombobox();
    createNewTempVesselButton();
    separator = new javax.swing.JSeparator();
    $objectMap.put("$JSeparator0", separator);
    separator.setName("$JSeparator0");
    ui.setName("$JPanel0");
    ui.setLayout(new java.awt.BorderLayout());
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(ui);
  }
  private void $registerDefaultBindings() {
    // Replace is enabled only when a vessel is selected and the handler reports the main screen;
    // for example, a selection with isMainScreen false leaves it disabled. Only "selectedItem" is
    // listened to, so a change in isMainScreen alone does not refresh the button.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_REPLACE_TEMP_VESSEL_BUTTON_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (handler == null || tempVesselComboBox == null) {return;}
        replaceTempVesselButton.setEnabled(tempVesselComboBox.getSelectedItem() != null && handler.isMainScreen());
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.removePropertyChangeListener("selectedItem", this);
        }
      }
    });
    // Delete is enabled whenever any item is selected, with no screen check.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_TEMP_VESSEL_BUTTON_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox == null) {return;}
        deleteTempVesselButton.setEnabled(tempVesselComboBox.getSelectedItem() != null);
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.removePropertyChangeListener("selectedItem", this);
        }
      }
    });
    // The combo box disables itself when it has no items, updating on its own "empty" property.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TEMP_VESSEL_COMBO_BOX_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox == null) {return;}
        tempVesselComboBox.setEnabled(!tempVesselComboBox.isEmpty());
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });
    // Pushes the model's selectedTempVessel into the combo box. The combo box writes its selection
    // back to the model, and the in-progress guard in processDataBinding stops that loop from
    // re-entering this binding.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TEMP_VESSEL_COMBO_BOX_SELECTED_ITEM, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedTempVessel", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          tempVesselComboBox.setSelectedItem(model.getSelectedTempVessel());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedTempVessel", this);
        }
      }
    });
    // Replaces the combo box's whole list each time the model fires "tempVessels".
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TEMP_VESSEL_COMBO_BOX_DATA, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("tempVessels", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          tempVesselComboBox.setData(model.getTempVessels());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("tempVessels", this);
        }
      }
    });
    // Uses the same rule as the vessel combo box, so an empty vessel list disables both the vessel
    // combo and the action combo.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTION_COMBOBOX_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (tempVesselComboBox == null) {return;}
        actionCombobox.setEnabled(!tempVesselComboBox.isEmpty());
      }

      @Override
      public void removeDataBinding() {
        if (tempVesselComboBox != null) {
          tempVesselComboBox.removePropertyChangeListener("empty", this);
        }
      }
    });
  }

}
