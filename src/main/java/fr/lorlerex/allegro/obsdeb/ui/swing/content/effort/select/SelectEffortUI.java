/*
 * A Swing panel for picking an effort (a FishingOperationGroupDTO) in a filterable combo box, with
 * buttons that hand editing or creating an effort to SelectEffortUIHandler. Every constructor ends
 * in $initialize, which calls handler.beforeInit, reads the model from the JAXX context, builds
 * the help broker, label, combo box and two buttons, and registers three data bindings.
 * $completeSetup then lays them out in one Table row, applies the bindings and installs help, and
 * handler.afterInit runs last. The bindings copy the model's selectedEffort into the combo, enable
 * the combo only while it holds items, and enable the edit button only while an item is selected.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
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
import javax.swing.JLabel;
import javax.swing.JPanel;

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

import org.nuiton.i18n.I18n;

/**
 * Implements JAXXObject for binding and id lookup, JAXXHelpUI for help wiring through an
 * ObsdebHelpBroker, and ObsdebUI to expose its typed model and handler.
 */
public class SelectEffortUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectEffortUIModel, SelectEffortUIHandler>, JAXXObject
{


  /** Serial
   *  flag.
   */
  private static final long serialVersionUID = 1L;

  /**
   * To use log UI.
   */
  static private final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SelectEffortUI.class);
  /**
   * Binding ids, named as component.property, are the keys under which the three bindings are
   * stored in $bindings.
   */
  public static final String BINDING_EDIT_EFFORT_BUTTON_ENABLED = "editEffortButton.enabled";
  public static final String BINDING_EFFORT_COMBOBOX_ENABLED = "effortCombobox.enabled";
  public static final String BINDING_EFFORT_COMBOBOX_SELECTED_ITEM = "effortCombobox.selectedItem";
  /**
   * Compressed descriptor that only $getJAXXObjectDescriptor decodes, through JAXXUtil.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1VTW8cRRAtr/fLdnCMrRgnTiTbEMk+0IsU5WQ+gkOWONoQKWukiD2Enp22d5Le6UlPDZ6VFcRP4CfAnQsSN06IA2cOXBB/ASEOXBHVPbOzO7MT2Qd8GNnd9V5VvX5V/u5PqIUatp/xOGY68tEbCvbgwydPHjnPRB8/EmFfewEqDcnPXAUqPVhys/MQ4c1ex8BbKbx1Vw0D5Qt/Cr3fgcUQR1KEAyEQ4UYe0Q/DVje73o+DSI9Zs6LKWL/5+6/K1+5X31YA4oCqa1IrW+ehJp1UO1DxXIRVyvQFb0nun1AZ2vNPqN7XzNldycPwEz4UL+BLaHSgHnBNZAg7F2/Zclh8HCAsh0KSsPeOj5XGTw8RPj7WzDvWYig041KKE62YckJXOCzyWHhK1bC+8pHImbAollCwbo4pCGySOkJtqFwhETr/E/NDQzehrztaPRca4dYF+B/Zv+8T/sCiJjSNt464I8U7CBu5F0tw9s5ELmSApaTGDndMc6vmeeI0+oE9NHGrWfhyEk4v4yhHxQi3S9II16OnYo7gPjugT9uTKLTJbXEHKs6TrhhAostBhEjiwVqukOQ0D7rsi9NpjDm+kYZo2MyVRZPAJpMwsepcD2o6omOSqzc7PI/pKhmbjcLYGEJ7++/62m8//vFDezwrDcp9pTR0atTJw4FWAb22Z1JfTgYlQk+2HvJgvwcLiWPsHrheUlg3vabiKN/rBs4MnN3n4YAoao3ff/p5/fNf56HShkWpuNvmJv4QFnCgSQUl3Tj44I6t6NJpk74rpjZy+dMBuQph/WwnNV3qYXO88zImLa6XaJEV5Cz88s9a9/s7Yz3mqL6rrwyfaFL7DOqeLz1f2O2RLobSbbEUhCJy1WQBlK0EmNkJQTokN+13b6b5eYSmNIZvUzisnOWN/hJhkST0lH9ohptCVZ+bPxGqKGLaXdfyeqUzjx5KEUcm5dtWDvNbC/Jzd15pNYRLCZ9wD1EMETbP7DZiJwK76UXS5+4eVdpM3TXKRBhfI1lroE4fi9D8v6ifoY4EAapmVGl5JKx00BC+GVfXZNrOK8G88N4wwBFlKuursCDOa61a0HWeu24m6RuppEkAoysmkz01tum1ok1NTGJVkhiVkkdecGTJtrLQKboUhZ719mw3xSVzgZfKtVM1my3rZyNfgLkrNrRZbMgGlXe0XezIxk63NP2QuwVHT3vHmGp3b/s9P5KyVIeZDX2eELRK6pKPFAXD8rsuR77leL5L2/z9Gf458128AGPT2PRoFNhN8Lyc5yrx/AfaVzRwfwkAAA==";
  /**
   * Ids of bindings currently being processed, so that processDataBinding can stop re-entrant
   * calls for the same id.
   */
  protected List<Object> $activeBindings = new ArrayList<Object>();
  protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
  /**
   * A TreeMap keeps binding ids sorted, so getDataBindings and the bulk apply in $completeSetup
   * walk them in alphabetical id order.
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
  protected Map<String, Object> $objectMap = new HashMap<String, Object>();
  protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
  /**
   * Becomes true at the start of $completeSetup; until then, binding calls and
   * addChildrenToSelectEffortUI do nothing, and afterwards a second $initialize call returns at
   * once.
   */
  private boolean allComponentsCreated = false;
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected ObsdebHelpBroker broker;

  protected JButton editEffortButton;

  protected BeanFilterableComboBox<FishingOperationGroupDTO> effortCombobox;

  protected JLabel effortLabel;

  /**
   * Created when the field is initialised, so it already exists when a constructor body reaches
   * $initialize and calls beforeInit.
   */
  protected final SelectEffortUIHandler handler = new SelectEffortUIHandler();

  protected SelectEffortUIModel model;

  protected JButton newEffortButton;

  /**
   * Alias of this, used as the object-map entry and as the component that receives the panel's
   * help id.
   */
  protected SelectEffortUI selectEffortUI = this;

  private Table $Table0;

  /**
   * Set only by the ObsdebUI constructor; every other constructor leaves it false.
   */
  public boolean onlyWithCatchEnabled;

  public SelectEffortUI(ObsdebUI parentUI, boolean onlyWithCatchEnabled)
  {
    // Runs before $initialize, so anything it puts into this panel's context can be seen by
    // createModel.
    ObsdebUIUtil.setParentUI(this, parentUI);
    // Assigned before $initialize so it already holds the caller's value when the handler's init
    // hooks run.
    this.onlyWithCatchEnabled = onlyWithCatchEnabled;
    $initialize();
  }

  /**
   * The layout passed here is replaced, because $initialize always sets a BorderLayout.
   */
  public SelectEffortUI(LayoutManager arg0, boolean arg1)
  {
    super(arg0, arg1);
    $initialize();
  }

  public SelectEffortUI(JAXXContext parentContext, LayoutManager arg0, boolean arg1)
  {
    super(arg0, arg1);
    // Done before $initialize so that the context lookup in createModel can see whatever
    // initContext sets up.
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public SelectEffortUI(LayoutManager arg0)
  {
    super(arg0);
    $initialize();
  }

  public SelectEffortUI(JAXXContext parentContext, LayoutManager arg0)
  {
    super(arg0);
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public SelectEffortUI()
  {
    super();
    $initialize();
  }

  public SelectEffortUI(JAXXContext parentContext)
  {
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }

  public SelectEffortUI(boolean arg0)
  {
    super(arg0);
    $initialize();
  }

  public SelectEffortUI(JAXXContext parentContext, boolean arg0)
  {
    super(arg0);
    JAXXUtil.initContext(this,parentContext);
    $initialize();
  }


  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    // Decodes the string on each call; nothing is cached.
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }


  /**
   * Only once components exist does this attach the binding's listeners; it then processes the
   * binding once so the target reflects the current value.
   */
  public void applyDataBinding(String binding) {
    if (allComponentsCreated && $bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    processDataBinding(binding);
  }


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


  public void processDataBinding(String id, boolean reapply) {
    // With reapply false, an id already in progress returns at once, so a binding whose update
    // fires events that reach the same id again cannot recurse without end.
    if (!reapply && $activeBindings.contains(id)) {
      // binding is being processed, let's escape not to create an infinite loop
      return;
    }
    $activeBindings.add(id);
    try {
      if (allComponentsCreated && $bindings.containsKey(id)) {
        getDataBinding(id).processDataBinding();
      }
    } finally {
      // In finally so the id is cleared even if processing throws; otherwise that binding would be
      // skipped from then on.
      $activeBindings.remove(id);
    }
  }


  public void processDataBinding(String id) {
    processDataBinding(id, false);
  }


  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }


  /**
   * Detaches the listeners but leaves the binding in $bindings, so applyDataBinding can attach it
   * again later.
   */
  public void removeDataBinding(String id) {
    if (allComponentsCreated && $bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }


  public <T> T getContextValue(Class<T> type) {
    // Lookups go to delegateContext with a null name, so an object stored under a name is not
    // found by this overload.
    return getDelegateContext().getContextValue(type, null);
  }


  public <T> T getContextValue(Class<T> type, String name) {
    return getDelegateContext().getContextValue(type, name);
  }


  public JAXXContext getDelegateContext() {
    return delegateContext;
  }


  public <O extends Container> O getParentContainer(
      Class<O> acceptedContainerType) {
    return SwingUtil.getParentContainer(
        this, acceptedContainerType);
  }


  public <O extends Container> O getParentContainer(
      Object o, Class<O> acceptedContainerType) {
    return SwingUtil.getParentContainer(
        o, acceptedContainerType);
  }


  public <T> void removeContextValue(Class<T> type) {
    getDelegateContext().removeContextValue(type, null);
  }


  public <T> void removeContextValue(Class<T> type, String name) {
    getDelegateContext().removeContextValue(type, name);
  }


  public <T> void setContextValue(T context) {
    getDelegateContext().setContextValue(context, null);
  }


  public <T> void setContextValue(T context, String name) {
    getDelegateContext().setContextValue(context, name);
  }

  /**
   * Reached through JAXXUtil.getEventListener by its name as a string, so renaming it means
   * changing that string in createEditEffortButton as well.
   */
  public void doActionPerformed__on__editEffortButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    
        handler.editEffort();
      }

  /**
   * Found by name in the same way as the edit action, from createNewEffortButton.
   */
  public void doActionPerformed__on__newEffortButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    
        handler.newEffort();
      }

  public ObsdebHelpBroker getBroker()
  {
    return this.broker;
  }

  public JButton getEditEffortButton()
  {
    return this.editEffortButton;
  }

  public BeanFilterableComboBox<FishingOperationGroupDTO> getEffortCombobox()
  {
    return this.effortCombobox;
  }

  public JLabel getEffortLabel()
  {
    return this.effortLabel;
  }

  public SelectEffortUIHandler getHandler()
  {
    return this.handler;
  }

  public SelectEffortUIModel getModel()
  {
    return this.model;
  }

  public JButton getNewEffortButton()
  {
    return this.newEffortButton;
  }

  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId)
  {
    // Uses the broker passed in rather than the field, so any broker can be used to install the
    // help id.
    broker.installUI(c, helpId);
  }


  public void showHelp(String helpId)
  {
    // Needs createBroker to have run; before that the broker field is null.
    getBroker().showHelp(this, helpId);
  }

  protected Table get$Table0() {
    return $Table0;
  }

  protected void addChildrenToSelectEffortUI() {
    if (!allComponentsCreated) {
      return;
    }
    // Relies on the BorderLayout that $initialize sets before $completeSetup calls this.
    add($Table0, BorderLayout.CENTER);
  }

  protected void createBroker() {
    // The broker's root help id is the same one that $completeSetup registers on the panel itself.
    $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.effort.help"));
  }

  protected void createEditEffortButton() {
    editEffortButton = new JButton();
    
    $objectMap.put("editEffortButton", editEffortButton);
    editEffortButton.setName("editEffortButton");
    editEffortButton.setText(I18n.t("obsdeb.action.edit.label", new Object[0]));
    editEffortButton.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__editEffortButton"));
    editEffortButton.putClientProperty("help", "obsdeb.effort.edit.help");
  }

  protected void createEffortCombobox() {
    // Only a component is built here; setBean and setBeanType are called later in $completeSetup.
    effortCombobox = new BeanFilterableComboBox<FishingOperationGroupDTO>(this);
    
    $objectMap.put("effortCombobox", effortCombobox);
    effortCombobox.setName("effortCombobox");
    // Names the bean property the combo is tied to; setBean(model) in $completeSetup supplies the
    // bean that owns it.
    effortCombobox.setProperty("selectedEffort");
  }

  protected void createEffortLabel() {
    effortLabel = new JLabel();
    
    $objectMap.put("effortLabel", effortLabel);
    effortLabel.setName("effortLabel");
    effortLabel.setText(I18n.t("obsdeb.effort.select.title", new Object[0]));
  }

  protected void createModel() {
    // Whatever the context holds for SelectEffortUIModel; it may be null, which is why the first
    // binding checks model before each use.
    model = getContextValue(SelectEffortUIModel.class);
    
    $objectMap.put("model", model);
  }

  protected void createNewEffortButton() {
    newEffortButton = new JButton();
    
    $objectMap.put("newEffortButton", newEffortButton);
    newEffortButton.setName("newEffortButton");
    newEffortButton.setText(I18n.t("obsdeb.action.add.label", new Object[0]));
    newEffortButton.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__newEffortButton"));
    newEffortButton.putClientProperty("help", "obsdeb.effort.add.help");
  }

  private void $completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug( this );
    }
    addChildrenToSelectEffortUI();
    // Single grid row: label in column 0, combo in column 1, edit button in column 2, new button
    // in column 3; each cell has 3-pixel insets.
    $Table0.add(effortLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Weight 1.0 is the only nonzero weightx in the row, so the combo takes all spare width; the
    // other cells keep their preferred widths.
    $Table0.add(effortCombobox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    $Table0.add(editEffortButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Fill NONE keeps the new button at its preferred size inside its cell, while the other three
    // cells use BOTH.
    $Table0.add(newEffortButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
    // Runs after the components are added and after $registerDefaultBindings, so every binding
    // finds its target, attaches its listeners and sets its starting state.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    effortCombobox.setBeanType(FishingOperationGroupDTO.class);
    effortLabel.setLabelFor(effortCombobox);
    effortLabel.setIcon(SwingUtil.createActionIcon("location"));
    effortCombobox.setShowReset(true);
    // Gives the combo the model as the bean whose selectedEffort property it was set up for.
    effortCombobox.setBean(model);
    editEffortButton.setIcon(SwingUtil.createActionIcon("edit"));
    editEffortButton.setToolTipText(I18n.t("obsdeb.action.edit.effort.tip", new Object[0]));
    newEffortButton.setIcon(SwingUtil.createActionIcon("add"));
    newEffortButton.setToolTipText(I18n.t("obsdeb.action.add.effort.tip", new Object[0]));
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, selectEffortUI, "obsdeb.effort.help");
    registerHelpId(_broker, editEffortButton, "obsdeb.effort.edit.help");
    registerHelpId(_broker, newEffortButton, "obsdeb.effort.add.help");
    // Called after the three help ids are registered, so prepareUI sees every one of them.
    _broker.prepareUI(this);
  }

  /**
   * Order matters: the model must be read before the bindings use it, components must exist before
   * the bindings are registered, and afterInit must come after $completeSetup so the handler sees
   * a fully wired panel.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug( this );
    }
    // Runs before the model, broker or any component is created.
    handler.beforeInit(this);
    $objectMap.put("selectEffortUI", selectEffortUI);
    createModel();
    createBroker();
    $objectMap.put("$Table0", $Table0 = new Table());


    $Table0.setName("$Table0");
    createEffortLabel();
    createEffortCombobox();
    createEditEffortButton();
    createNewEffortButton();
    setName("selectEffortUI");
    // Replaces any layout a constructor passed to JPanel; addChildrenToSelectEffortUI adds the
    // table at CENTER.
    setLayout(new BorderLayout());
    selectEffortUI.putClientProperty("help", "obsdeb.effort.help");
    // Must come before $completeSetup, whose bulk apply only covers ids already registered.
    $registerDefaultBindings();
    this.$completeSetup();
        handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Model to combo: listens for selectedEffort on the model and copies it into the combo. If the
    // model is null, no listener is added and nothing is copied.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_EFFORT_COMBOBOX_SELECTED_ITEM, true) {

      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedEffort", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          effortCombobox.setSelectedItem(model.getSelectedEffort());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedEffort", this);
        }
      }

    });

    // Enables the combo only while it is not empty; for example, a combo with no items fires
    // "empty", this reruns and the combo is disabled.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_EFFORT_COMBOBOX_ENABLED, true) {

      @Override
      public void applyDataBinding() {
        if (effortCombobox != null) {
          effortCombobox.addPropertyChangeListener("empty", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (effortCombobox != null) {
          effortCombobox.setEnabled(!effortCombobox.isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (effortCombobox != null) {
          effortCombobox.removePropertyChangeListener("empty", this);
        }
      }

    });

    // Enables the edit button only while the combo has a selection; when selectedItem turns null
    // the button is disabled, so editEffort is only reachable with an effort chosen.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_EDIT_EFFORT_BUTTON_ENABLED, true) {

      @Override
      public void applyDataBinding() {
        if (effortCombobox != null) {
          effortCombobox.addPropertyChangeListener("selectedItem", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (effortCombobox != null) {
          // Checks the combo for null but sets the state of editEffortButton, which
          // createEditEffortButton creates before any binding is applied.
          editEffortButton.setEnabled(effortCombobox.getSelectedItem() != null);
        }
      }

      @Override
      public void removeDataBinding() {
        if (effortCombobox != null) {
          effortCombobox.removePropertyChangeListener("selectedItem", this);
        }
      }

      });
  }
}
