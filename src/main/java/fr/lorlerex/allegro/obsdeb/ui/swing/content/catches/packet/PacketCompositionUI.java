/*
 * Builds the Swing panel for editing a packet composition: a packet count editor, a free-text
 * sampled-weights area, a packet weight editor, a composition table and cancel/reset/save buttons.
 * Every constructor ends in $initialize, which calls handler.beforeInit, creates each component
 * and stores it in $objectMap under its name, registers six model-to-component bindings, then runs
 * $completeSetup and finally handler.afterInit. $completeSetup assembles the component tree,
 * applies every binding, configures the editors from the handler's config, and installs help and
 * validation. User events go to PacketCompositionUIHandler through listeners that find the target
 * method by its name.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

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

/**
 * Acts as a JAXX object, so outside code can reach components by name, bindings by id and values
 * through a delegate context. It also offers validator lookup by id and help registration through
 * an ObsdebHelpBroker.
 */
public class PacketCompositionUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<PacketCompositionUIModel, PacketCompositionUIHandler>, JAXXObject, JAXXValidator {

  /**
   * Binding ids follow the pattern "component.property". They are the keys of $bindings, and
   * callers use them with applyDataBinding, processDataBinding and removeDataBinding.
   */
  public static final String BINDING_PACKET_NB_EDITOR_MODEL = "packetNbEditor.model";
  public static final String BINDING_PACKET_WEIGHT_EDITOR_BEAN = "packetWeightEditor.bean";
  public static final String BINDING_PACKET_WEIGHT_EDITOR_MODEL = "packetWeightEditor.model";
  public static final String BINDING_RESET_BUTTON_ENABLED = "resetButton.enabled";
  public static final String BINDING_SAMPLED_WEIGHTS_EDITOR_TEXT = "sampledWeightsEditor.text";
  public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1XzW8bRRSfmNj5ahIaN1FDU5QGESV8rFtSiUMQreskrYvzQWxKRQ5mvDuxt13vLruzjaNtEWdO/Alw54LEjRPiwJkDF9p/ASEOXBFvZvbDa4/rheZApa6cee/93pvfe/Pmzbe/o6zroCsPcKejOJ5J9TZR7hbv399vPCAq3SKu6ug2tRwk/o1kUOYITWnRukvRa0cVZl4IzAslq21bJjG7rDcraNKlpwZxW4RQii4nLVTXLVQj8WbH9pwQNQpKhvr1n39kvtK++CaDUMeG6PKwleVhVvFORisoo2sUzYGnR7hgYLMJYTi62YR4p9laycCuu4fb5DP0ORqroJyNHQCjaCX9ljkGt+/YFOVtrD4klBu4OtUt86MyRbvHjqIfO6RNHAUbBmk6lmI1XI00FE9X3BMISVEtk4IHRcVUbRFXEUDKQT+ebXN/OYqybUsjBkWHZ4q/y0BjJ7mGYz0kDkUbKbzs87/vgP0tbhXDTDzChq5hoI6iNxNJjAQBRpV974WLMcIkxQ2DHFi2B0QvsPx1Aou7fHGXmF6sPQObIJSwxTIlbYrmExbhOtOej4ymBCsH2GS0ziV9sEWmNxGpj1PLjpYvs8+lSDYtoPYaFdzoB+OLTPPVOODQYFvTOUurCZaEIeEyZc9rN4gjFJMoeRe3bYNoHxO92aJu5GclqXYhqRa6THJUIx1adAhOmp4XcQrLQfhz3Uoh+u0UBeRR3YBabdsezzY/4eLnFqZYtuOLfUeuxtTZuTvLcxGAJpM8hVUmG1QD51RsqsS45VEKXlA+wa5YZZobMZ5DXEJjybtJ8aSLH5F+qYMuJUoF+q0S99u4IY4coazjwTKQdtTfog9BJJrzxZ7mzAC59O+F/K8/PPt+J+zIs+B7XqradaFAp7Qdy4YWojPXs6Ids0QXdrG9eYQmXDiqqrhtliSBVQMxBAf+zjNzUSd3sNsCiOzYbz/+tPDpLy+hzA6aNCys7WCmX0YTtAWMtixD69g3bvKIzp2Mw/dl+J+FpoQ9agUdpeC3sKkZUCpNlnjzWG+urSu6WwxVug/d2voT2Akgn3BRmOGrAzCqoNhtLvQ5yExd7H7f3LFUDxjI+dTxCEgmGPwhK4iuxdEGweBozOet/0kHsrUkyVZEWWPi57/y1e9uhhkbAQYXB6rHWct+gnK6aegm4bdocEFKb80p2yWeZsUXoexqRMDwuW4Kgk5d5N/tvuSwRiPaANHYyS9ZBmsh8iTx3yAvBQZBV+P8/r9TzLNYO7XhmM74W5bHWp7KaJPnv+Mxtj7keWS/qozWC7IeOYTeERge6i24pil6w18JemJPC1Tj5qcw1RWJe/nEYw/3PkrhcqHo9cB10CBOe2MwOaMyv8n79ew8nvDakXnsv/jSe317iNfkdSzlWXKxD/MPHW5aMHiAKSUOlO+CX96r1TfqW+Xb5Vq1flCs1bYP96DaxsPQoNiETTxf5kW3YRUvSlycjXo0uQUzzls+XVtJldGV9Z7qn/XLcA834ViJ8pdR0DMhDdv9aP/uF/2t7VJ5t1iRECDZrOD6BTYriolvNmjcV3rRk4cXfMl2Lhmnhu0+I4v5eoqYk3UmYhdF3BV7NaFUdNmoOCB26aiZonInxWxVZgMayolJCibUOrZtQ4eYQVbkGh8QqNmin3a4FE8UMIK3IDxRXKVU3CttV+JtvhKYCf+K8KwYgsGwa15L0zUDU9E8YbqjlmXUdLvG3WxI3TwHjeq2jN/EkDmM1zGopX4G4ZHvV2G07Bt6i0FswY2USMl4UFxkcFJu/PekVIv3tuOULCW5Cj33JqWQJilshh6QkmtJN1zz+QmBSYyY7PBqFH3pr4nzobv89bq2vry6uhwdmf63BH9o8+Eh0OcGEQiI9eNTQHn8OB1KaCA/h12Ph397+rKOmEKCbCwmaeLC3lRcTZMKYSnPxTsyJ+mTUfJfmEYpi90vtBTXf87ApxYoo5n3oGDxckM3NSj69/ugR9h3cigiW37KPs/kCEsvjHAdEP4Be5Vq6jcUAAA=";
  private static final Log log = LogFactory.getLog(PacketCompositionUI.class);
  private static final long serialVersionUID = 1L;

  /**
   * Holds the ids of bindings currently being processed, so that a change fired while a component
   * is being updated cannot re-enter the same binding.
   */
  protected List<Object> $activeBindings = new ArrayList<>();
  protected Map<String, Object> $bindingSources = new HashMap<>();
  /**
   * Because this is a TreeMap, getDataBindings and the bulk apply in $completeSetup visit ids in
   * sorted order. For example, "packetWeightEditor.bean" is handled before
   * "packetWeightEditor.model", and "resetButton.enabled" before "saveButton.enabled".
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();
  /**
   * Maps each created component, the model, the broker and the validator to its name.
   * getObjectById and getValidator read from this map.
   */
  protected Map<String, Object> $objectMap = new HashMap<>();
  protected Map<?, ?> $previousValues = new HashMap<>();
  /**
   * Stays false until $completeSetup starts. Until then the addChildrenTo* methods and the binding
   * methods do nothing, and once it is true a second call to $initialize returns at once.
   */
  private boolean allComponentsCreated;
  /**
   * Local context for typed values, optionally named. createModel reads the
   * PacketCompositionUIModel from here, so the model must already be in this context when the
   * panel is constructed.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();
  protected JPanel actionPanel;
  protected ObsdebHelpBroker broker;
  protected JButton cancelButton;
  protected JMenuItem deleteMenuItem;
  /**
   * Created by a field initializer, so it already exists when a constructor body reaches
   * $initialize and calls handler.beforeInit.
   */
  protected final PacketCompositionUIHandler handler = new PacketCompositionUIHandler();
  protected PacketCompositionUIModel model;
  /**
   * These annotations tie model property names to the editor that shows their validation messages.
   * registerValidatorFields reads them; packetWeightEditor covers both "weight" and
   * "computedWeight".
   */
  @ValidatorField(validatorId = "validator", propertyName = "composition", editorName = "packetCompositionTableUI")
  protected PacketCompositionTableUI packetCompositionTableUI;
  /**
   * Self-reference, stored in $objectMap under "packetCompositionUI" and used as the component for
   * the top-level help id.
   */
  protected PacketCompositionUI packetCompositionUI = this;
  @ValidatorField(validatorId = "validator", propertyName = "number", editorName = "packetNbEditor")
  protected NumberEditor packetNbEditor;
  protected JLabel packetNbLabel;
  protected JPanel packetPanel;
  @ValidatorField(validatorId = "validator", propertyName = {"weight", "computedWeight"}, editorName = "packetWeightEditor")
  protected ComputableDataEditor packetWeightEditor;
  protected JLabel packetWeightLabel;
  protected JButton resetButton;
  @ValidatorField(validatorId = "validator", propertyName = "sampledWeights", editorName = "sampledWeightsEditor")
  protected JTextArea sampledWeightsEditor;
  protected JLabel sampledWeightsLabel;
  protected JButton saveButton;
  protected JPopupMenu tablePopup;
  protected JPanel topPanel;
  @Validator(validatorId = "validator")
  protected SwingValidator<PacketCompositionUIModel> validator;
  /**
   * Starts empty and is replaced in $completeSetup by the ids that SwingValidatorUtil detects.
   * getValidator answers null for any id not in this list.
   */
  protected List<String> validatorIds = new ArrayList<>();

  /**
   * The parent UI is linked before $initialize, so the link already exists when handler.beforeInit
   * and createModel run.
   */
  public PacketCompositionUI(ObsdebUI parentUI) {
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  public PacketCompositionUI(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    $initialize();
  }

  /**
   * The parent context is attached before $initialize, so context lookups made during
   * initialization, such as the one in createModel, can reach it. The other context-taking
   * constructors follow the same order.
   */
  public PacketCompositionUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketCompositionUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  public PacketCompositionUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketCompositionUI() {
    $initialize();
  }

  public PacketCompositionUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  public PacketCompositionUI(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    $initialize();
  }

  public PacketCompositionUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * Decodes the compressed descriptor on every call; the result is not cached.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAAM1XzW8bRRSfmNj5ahIaN1FDU5QGESV8rFtSiUMQreskrYvzQWxKRQ5mvDuxt13vLruzjaNtEWdO/Alw54LEjRPiwJkDF9p/ASEOXBFvZvbDa4/rheZApa6cee/93pvfe/Pmzbe/o6zroCsPcKejOJ5J9TZR7hbv399vPCAq3SKu6ug2tRwk/o1kUOYITWnRukvRa0cVZl4IzAslq21bJjG7rDcraNKlpwZxW4RQii4nLVTXLVQj8WbH9pwQNQpKhvr1n39kvtK++CaDUMeG6PKwleVhVvFORisoo2sUzYGnR7hgYLMJYTi62YR4p9laycCuu4fb5DP0ORqroJyNHQCjaCX9ljkGt+/YFOVtrD4klBu4OtUt86MyRbvHjqIfO6RNHAUbBmk6lmI1XI00FE9X3BMISVEtk4IHRcVUbRFXEUDKQT+ebXN/OYqybUsjBkWHZ4q/y0BjJ7mGYz0kDkUbKbzs87/vgP0tbhXDTDzChq5hoI6iNxNJjAQBRpV974WLMcIkxQ2DHFi2B0QvsPx1Aou7fHGXmF6sPQObIJSwxTIlbYrmExbhOtOej4ymBCsH2GS0ziV9sEWmNxGpj1PLjpYvs8+lSDYtoPYaFdzoB+OLTPPVOODQYFvTOUurCZaEIeEyZc9rN4gjFJMoeRe3bYNoHxO92aJu5GclqXYhqRa6THJUIx1adAhOmp4XcQrLQfhz3Uoh+u0UBeRR3YBabdsezzY/4eLnFqZYtuOLfUeuxtTZuTvLcxGAJpM8hVUmG1QD51RsqsS45VEKXlA+wa5YZZobMZ5DXEJjybtJ8aSLH5F+qYMuJUoF+q0S99u4IY4coazjwTKQdtTfog9BJJrzxZ7mzAC59O+F/K8/PPt+J+zIs+B7XqradaFAp7Qdy4YWojPXs6Ids0QXdrG9eYQmXDiqqrhtliSBVQMxBAf+zjNzUSd3sNsCiOzYbz/+tPDpLy+hzA6aNCys7WCmX0YTtAWMtixD69g3bvKIzp2Mw/dl+J+FpoQ9agUdpeC3sKkZUCpNlnjzWG+urSu6WwxVug/d2voT2Akgn3BRmOGrAzCqoNhtLvQ5yExd7H7f3LFUDxjI+dTxCEgmGPwhK4iuxdEGweBozOet/0kHsrUkyVZEWWPi57/y1e9uhhkbAQYXB6rHWct+gnK6aegm4bdocEFKb80p2yWeZsUXoexqRMDwuW4Kgk5d5N/tvuSwRiPaANHYyS9ZBmsh8iTx3yAvBQZBV+P8/r9TzLNYO7XhmM74W5bHWp7KaJPnv+Mxtj7keWS/qozWC7IeOYTeERge6i24pil6w18JemJPC1Tj5qcw1RWJe/nEYw/3PkrhcqHo9cB10CBOe2MwOaMyv8n79ew8nvDakXnsv/jSe317iNfkdSzlWXKxD/MPHW5aMHiAKSUOlO+CX96r1TfqW+Xb5Vq1flCs1bYP96DaxsPQoNiETTxf5kW3YRUvSlycjXo0uQUzzls+XVtJldGV9Z7qn/XLcA834ViJ8pdR0DMhDdv9aP/uF/2t7VJ5t1iRECDZrOD6BTYriolvNmjcV3rRk4cXfMl2Lhmnhu0+I4v5eoqYk3UmYhdF3BV7NaFUdNmoOCB26aiZonInxWxVZgMayolJCibUOrZtQ4eYQVbkGh8QqNmin3a4FE8UMIK3IDxRXKVU3CttV+JtvhKYCf+K8KwYgsGwa15L0zUDU9E8YbqjlmXUdLvG3WxI3TwHjeq2jN/EkDmM1zGopX4G4ZHvV2G07Bt6i0FswY2USMl4UFxkcFJu/PekVIv3tuOULCW5Cj33JqWQJilshh6QkmtJN1zz+QmBSYyY7PBqFH3pr4nzobv89bq2vry6uhwdmf63BH9o8+Eh0OcGEQiI9eNTQHn8OB1KaCA/h12Ph397+rKOmEKCbCwmaeLC3lRcTZMKYSnPxTsyJ+mTUfJfmEYpi90vtBTXf87ApxYoo5n3oGDxckM3NSj69/ugR9h3cigiW37KPs/kCEsvjHAdEP4Be5Vq6jcUAAA=");
  }

  /**
   * For a registered id, this attaches the binding's listeners and then always processes it, which
   * pushes the current model value into the component. An unknown id, or a call made before setup,
   * does nothing because processDataBinding checks the same two conditions.
   */
  public void applyDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }
    processDataBinding($binding);
  }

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
   * Returns a snapshot array in sorted id order. Adding or removing bindings later does not change
   * an array already returned.
   */
  public JAXXBinding[] getDataBindings() {
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  public Object getObjectById(String id) {
    return $objectMap.get(id);
  }

  /**
   * Without force, an id already in $activeBindings is skipped. This stops a change fired by, say,
   * saveButton.setEnabled from recursing into the same binding. With force, a second entry is
   * added and only one is removed afterwards. The finally block clears the entry even when the
   * binding throws, so the id never stays blocked.
   */
  public void processDataBinding(String $binding, boolean $force) {
    if (!$force && $activeBindings.contains($binding)) {
      return;
    }
    $activeBindings.add($binding);
    try {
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

  /**
   * A binding with an id that is already registered replaces the earlier one.
   */
  public void registerDataBinding(JAXXBinding binding) {
    $bindings.put(binding.getId(), binding);
  }

  /**
   * Detaches the binding's model listeners but leaves it in $bindings, so a later applyDataBinding
   * can attach it again.
   */
  public void removeDataBinding(String $binding) {
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  /**
   * The single-argument context methods use the unnamed slot (name null). Values stored with a
   * name are reached only through the two-argument forms.
   */
  public <T> T getContextValue(Class<T> clazz) {
    return delegateContext.getContextValue(clazz, null);
  }

  public <T> T getContextValue(Class<T> clazz, String name) {
    return delegateContext.getContextValue(clazz, name);
  }

  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  public <O extends Container> O getParentContainer(Class<O> klass) {
    return SwingUtil.getParentContainer(this, klass);
  }

  public <O extends Container> O getParentContainer(Object source, Class<O> klass) {
    return SwingUtil.getParentContainer(source, klass);
  }

  public <T> void removeContextValue(Class<T> clazz) {
    delegateContext.removeContextValue(clazz, null);
  }

  public <T> void removeContextValue(Class<T> clazz, String name) {
    delegateContext.removeContextValue(clazz, name);
  }

  public <T> void setContextValue(T o) {
    delegateContext.setContextValue(o, null);
  }

  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }

  /**
   * Looks up the validator in $objectMap only if its id was detected during setup. Before
   * $completeSetup, or for an id such as "other", the result is null; "validator" resolves to the
   * same object as getValidator().
   */
  public SwingValidator<?> getValidator(String validatorId) {
    return validatorIds.contains(validatorId) ? (SwingValidator<?>) getObjectById(validatorId) : null;
  }

  public List<String> getValidatorIds() {
    return validatorIds;
  }

  public void registerValidatorFields() {
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Reached through the listener created in createCancelButton, which finds this method by its
   * name string. Renaming the method means changing that string too.
   */
  public void doActionPerformed__on__cancelButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }

    handler.cancelEdit();
  }

  /**
   * Reached by name from the listener added in createResetButton; the edit is reset by
   * handler.resetEdit.
   */
  public void doActionPerformed__on__resetButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }

    handler.resetEdit();
  }

  /**
   * Runs on every key release in the sampled-weights area, including arrow and modifier keys, so
   * handler.setSampledWeights sees the text after each keystroke. The opposite direction, model to
   * text, goes through the sampledWeightsEditor.text binding.
   */
  public void doKeyReleased__on__sampledWeightsEditor(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }

    handler.setSampledWeights();
  }

  public JPanel getActionPanel() {
    return actionPanel;
  }

  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  public JButton getCancelButton() {
    return cancelButton;
  }

  public JMenuItem getDeleteMenuItem() {
    return deleteMenuItem;
  }

  public PacketCompositionUIHandler getHandler() {
    return handler;
  }

  public PacketCompositionUIModel getModel() {
    return model;
  }

  public PacketCompositionTableUI getPacketCompositionTableUI() {
    return packetCompositionTableUI;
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

  public ComputableDataEditor getPacketWeightEditor() {
    return packetWeightEditor;
  }

  public JLabel getPacketWeightLabel() {
    return packetWeightLabel;
  }

  public JButton getResetButton() {
    return resetButton;
  }

  public JTextArea getSampledWeightsEditor() {
    return sampledWeightsEditor;
  }

  public JLabel getSampledWeightsLabel() {
    return sampledWeightsLabel;
  }

  public JButton getSaveButton() {
    return saveButton;
  }

  public JPopupMenu getTablePopup() {
    return tablePopup;
  }

  public JPanel getTopPanel() {
    return topPanel;
  }

  public SwingValidator<PacketCompositionUIModel> getValidator() {
    return validator;
  }

  /**
   * Uses the broker passed in, not the field, and installs helpId on the given component.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component component, final String helpId) {
    broker.installUI(component, helpId);
  }

  /**
   * Depends on createBroker having run, so the broker is non-null only after $initialize.
   */
  public void showHelp(String helpId) {
    getBroker().showHelp(this, helpId);
  }

  /**
   * actionPanel uses a GridLayout of one row, so the three buttons share the width equally, in the
   * order cancel, reset, save.
   */
  protected void addChildrenToActionPanel() {
    if (!allComponentsCreated) {
      return;
    }
    actionPanel.add(cancelButton);
    actionPanel.add(resetButton);
    actionPanel.add(saveButton);
  }

  protected void addChildrenToPacketCompositionUI() {
    if (!allComponentsCreated) {
      return;
    }
    add(packetPanel);
  }

  /**
   * BorderLayout places the input fields on top, the table in the centre and the buttons at the
   * bottom. The table is wrapped in a JXLayer like the editors, which gives the ImageValidationUI
   * set in addChildrenToValidator a layer to draw on.
   */
  protected void addChildrenToPacketPanel() {
    if (!allComponentsCreated) {
      return;
    }
    packetPanel.add(topPanel, BorderLayout.NORTH);
    packetPanel.add(SwingUtil.boxComponentWithJxLayer(packetCompositionTableUI), BorderLayout.CENTER);
    packetPanel.add(actionPanel, BorderLayout.SOUTH);
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
      return;
    }
    tablePopup.add(deleteMenuItem);
  }

  /**
   * topPanel keeps JPanel's default flow layout, so the three label/editor pairs appear in a row
   * in the order added. Each editor is wrapped in a JXLayer for validation display.
   */
  protected void addChildrenToTopPanel() {
    if (!allComponentsCreated) {
      return;
    }
    topPanel.add(packetNbLabel);
    topPanel.add(SwingUtil.boxComponentWithJxLayer(packetNbEditor));
    topPanel.add(sampledWeightsLabel);
    topPanel.add(SwingUtil.boxComponentWithJxLayer(sampledWeightsEditor));
    topPanel.add(packetWeightLabel);
    topPanel.add(SwingUtil.boxComponentWithJxLayer(packetWeightEditor));
  }

  /**
   * The validator is bound to the model taken from the context. Errors on annotated fields are
   * shown with ImageValidationUI.
   */
  protected void addChildrenToValidator() {
    if (!allComponentsCreated) {
      return;
    }
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }

  /**
   * Each create* method builds one component, registers it in $objectMap under the same name it
   * gets from setName, and sets only its own properties. Placing it in the tree is left to the
   * matching addChildrenTo* method.
   */
  protected void createActionPanel() {
    actionPanel = new JPanel();
    $objectMap.put("actionPanel", actionPanel);
    actionPanel.setName("actionPanel");
    actionPanel.setLayout(new GridLayout(1, 0));
  }

  /**
   * The broker is created with the panel's top-level help id, the same id later registered on
   * packetCompositionUI.
   */
  protected void createBroker() {
    broker = new ObsdebHelpBroker("obsdeb.catches.packet.composition.help");
    $objectMap.put("broker", broker);
  }

  /**
   * The ActionListener is a proxy that calls doActionPerformed__on__cancelButton by name. The
   * client properties hold the "ctrl W" key and the help id for code that reads them.
   */
  protected void createCancelButton() {
    cancelButton = new JButton();
    $objectMap.put("cancelButton", cancelButton);
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.catches.packet.composition.tip"));
    cancelButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelButton"));
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("help", "obsdeb.catches.packet.composition.cancel.help");
  }

  protected void createDeleteMenuItem() {
    deleteMenuItem = new JMenuItem();
    $objectMap.put("deleteMenuItem", deleteMenuItem);
    deleteMenuItem.setName("deleteMenuItem");
  }

  /**
   * Does not create a model; it takes one from the context. If the context holds none, model is
   * null and every binding's null check turns it into a no-op.
   */
  protected void createModel() {
    model = getContextValue(PacketCompositionUIModel.class);
    $objectMap.put("model", model);
  }

  protected void createPacketCompositionTableUI() {
    packetCompositionTableUI = new PacketCompositionTableUI(this);
    $objectMap.put("packetCompositionTableUI", packetCompositionTableUI);
    packetCompositionTableUI.setName("packetCompositionTableUI");
    packetCompositionTableUI.putClientProperty("validatorLabel", I18n.t("obsdeb.property.catches.packet.composition"));
  }

  /**
   * The editor edits the "number" property of its bean. The bean is set only in $completeSetup,
   * after the bindings are applied.
   */
  protected void createPacketNbEditor() {
    packetNbEditor = new NumberEditor(this);
    $objectMap.put("packetNbEditor", packetNbEditor);
    packetNbEditor.setName("packetNbEditor");
    packetNbEditor.setProperty("number");
    packetNbEditor.putClientProperty("selectOnFocus", true);
    packetNbEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.catches.packet.number"));
  }

  protected void createPacketNbLabel() {
    packetNbLabel = new JLabel();
    $objectMap.put("packetNbLabel", packetNbLabel);
    packetNbLabel.setName("packetNbLabel");
    packetNbLabel.setText(I18n.t("obsdeb.property.catches.packet.number"));
  }

  protected void createPacketPanel() {
    packetPanel = new JPanel();
    $objectMap.put("packetPanel", packetPanel);
    packetPanel.setName("packetPanel");
    packetPanel.setLayout(new BorderLayout());
  }

  /**
   * This editor is not given the model as its bean. Its bean comes from the
   * packetWeightEditor.bean binding, which supplies the model's weightComputableData.
   */
  protected void createPacketWeightEditor() {
    packetWeightEditor = new ComputableDataEditor<>(this);
    $objectMap.put("packetWeightEditor", packetWeightEditor);
    packetWeightEditor.setName("packetWeightEditor");
    packetWeightEditor.putClientProperty("selectOnFocus", true);
    packetWeightEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.catches.packet.weight"));
  }

  protected void createPacketWeightLabel() {
    packetWeightLabel = new JLabel();
    $objectMap.put("packetWeightLabel", packetWeightLabel);
    packetWeightLabel.setName("packetWeightLabel");
    packetWeightLabel.setText(I18n.t("obsdeb.property.catches.packet.weight"));
  }

  protected void createResetButton() {
    resetButton = new JButton();
    $objectMap.put("resetButton", resetButton);
    resetButton.setName("resetButton");
    resetButton.setText(I18n.t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(I18n.t("obsdeb.action.reset.catches.packet.composition.tip"));
    resetButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__resetButton"));
    resetButton.putClientProperty("help", "obsdeb.catches.packet.composition.reset.help");
  }

  /**
   * A 15-column text area that wraps long input at word boundaries, so several sampled weights can
   * be typed on one logical line.
   */
  protected void createSampledWeightsEditor() {
    sampledWeightsEditor = new JTextArea();
    $objectMap.put("sampledWeightsEditor", sampledWeightsEditor);
    sampledWeightsEditor.setName("sampledWeightsEditor");
    sampledWeightsEditor.setColumns(15);
    sampledWeightsEditor.setLineWrap(true);
    sampledWeightsEditor.setWrapStyleWord(true);
    sampledWeightsEditor.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__sampledWeightsEditor"));
    sampledWeightsEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.catches.packet.sampledWeights"));
  }

  protected void createSampledWeightsLabel() {
    sampledWeightsLabel = new JLabel();
    $objectMap.put("sampledWeightsLabel", sampledWeightsLabel);
    sampledWeightsLabel.setName("sampledWeightsLabel");
    sampledWeightsLabel.setText(I18n.t("obsdeb.property.catches.packet.sampledWeights"));
  }

  /**
   * Unlike cancel and reset, no ActionListener is added here. The button carries
   * SavePacketCompositionAction as its "applicationAction" client property and "ctrl S" as its key
   * for code that reads them.
   */
  protected void createSaveButton() {
    saveButton = new JButton();
    $objectMap.put("saveButton", saveButton);
    saveButton.setName("saveButton");
    saveButton.setText(I18n.t("obsdeb.action.validate.label"));
    saveButton.setToolTipText(I18n.t("obsdeb.action.save.catches.packet.composition.tip"));
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.catches.packet.composition.save.help");
    saveButton.putClientProperty("applicationAction", SavePacketCompositionAction.class);
  }

  protected void createTablePopup() {
    tablePopup = new JPopupMenu();
    $objectMap.put("tablePopup", tablePopup);
    tablePopup.setName("tablePopup");
  }

  protected void createTopPanel() {
    topPanel = new JPanel();
    $objectMap.put("topPanel", topPanel);
    topPanel.setName("topPanel");
  }

  /**
   * The validator checks PacketCompositionUIModel in the "edit" context, with an empty scope array
   * passed explicitly.
   */
  protected void createValidator() {
    validator = SwingValidator.newValidator(PacketCompositionUIModel.class, "edit", new NuitonValidatorScope[0]);
    $objectMap.put("validator", validator);
  }

  /**
   * The flag is set first because every addChildrenTo* method returns early while it is false.
   * Children are added parent-first, and bindings are applied only after the tree exists, so
   * listeners are attached and initial values are pushed before the editors are configured. Help
   * registration follows. Validator detection and installUI come last so they see the finished
   * tree.
   */
  private void $completeSetup() {
    allComponentsCreated = true;


    if (log.isDebugEnabled()) {
      log.debug(this);
    }

    addChildrenToPacketCompositionUI();

    addChildrenToValidator();

    addChildrenToTablePopup();

    addChildrenToPacketPanel();

    addChildrenToTopPanel();

    addChildrenToActionPanel();

    // Applies all six bindings in sorted id order, which both attaches model listeners and copies
    // current model values into components.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    packetNbEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());

    // Allows at most three digits and no sign or decimals: "120" matches, "1200" and "1.5" do not,
    // and the empty string matches.
    packetNbEditor.setNumberPattern("\\d{0,3}");

    packetNbEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());

    packetNbEditor.setModelType(Integer.class);

    packetNbEditor.setShowReset(true);

    // Set after the bindings so the editor writes "number" back to this model. packetWeightEditor
    // has no setBean here because its bean comes from a binding.
    packetNbEditor.setBean(model);

    packetWeightEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());

    packetWeightEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());

    // Allows up to three integer digits and an optional decimal part of any length: "12.345", ".5"
    // and "12." match, while "1234" does not.
    packetWeightEditor.setNumberPattern("\\d{0,3}(\\.\\d*)?");

    packetWeightEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());

    packetWeightEditor.setModelType(Double.class);

    packetWeightEditor.setShowReset(true);

    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));

    resetButton.setIcon(SwingUtil.createActionIcon("reset"));

    saveButton.setIcon(SwingUtil.createActionIcon("validate"));

    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, packetCompositionUI, "obsdeb.catches.packet.composition.help");
    registerHelpId(_broker, cancelButton, "obsdeb.catches.packet.composition.cancel.help");
    registerHelpId(_broker, resetButton, "obsdeb.catches.packet.composition.reset.help");
    registerHelpId(_broker, saveButton, "obsdeb.catches.packet.composition.save.help");
    // prepareUI runs after every help id above is installed, so the broker sees all of them.
    _broker.prepareUI(this);
    validatorIds = SwingValidatorUtil.detectValidators(this);
    SwingValidatorUtil.installUI(this);
  }

  /**
   * Returns at once if setup already ran. handler.beforeInit comes before any component exists,
   * and handler.afterInit after the panel is fully wired. The model is read first so that
   * bindings, the validator bean and packetNbEditor's bean all see the same object.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }


    if (log.isDebugEnabled()) {
      log.debug(this);
    }

    handler.beforeInit(this);
    $objectMap.put("packetCompositionUI", packetCompositionUI);

    createModel();

    createBroker();

    createValidator();

    createTablePopup();

    createDeleteMenuItem();

    createPacketPanel();

    createTopPanel();

    createPacketNbLabel();

    createPacketNbEditor();

    createSampledWeightsLabel();

    createSampledWeightsEditor();

    createPacketWeightLabel();

    createPacketWeightEditor();

    createPacketCompositionTableUI();

    createActionPanel();

    createCancelButton();

    createResetButton();

    createSaveButton();

    setName("packetCompositionUI");

    setLayout(new BorderLayout());

    packetCompositionUI.putClientProperty("help", "obsdeb.catches.packet.composition.help");
    // Registration has to follow the component creation above, because each binding's
    // processDataBinding writes straight into those fields.
    $registerDefaultBindings();
    $completeSetup();
    handler.afterInit(this);
  }

  /**
   * Registers six bindings. For each, applyDataBinding listens on the model for the named
   * property, processDataBinding copies the model value into the component, and removeDataBinding
   * detaches the listener. Every step is skipped when model is null.
   */
  private void $registerDefaultBindings() {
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
          packetNbEditor.setModel( model.getNumber());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("number", this);
        }
      }
    });
    // Copies the model's sampledWeightsAsText into the text area through SwingUtil.setText
    // whenever that property changes.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAMPLED_WEIGHTS_EDITOR_TEXT, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("sampledWeightsAsText", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          SwingUtil.setText(sampledWeightsEditor, model.getSampledWeightsAsText());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("sampledWeightsAsText", this);
        }
      }
    });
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
          packetWeightEditor.setModel( model.getWeight());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("weight", this);
        }
      }
    });
    // Gives the weight editor the model's weightComputableData as its bean, and replaces it
    // whenever "weightComputableData" is fired.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_PACKET_WEIGHT_EDITOR_BEAN, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("weightComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          packetWeightEditor.setBean( model.getWeightComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("weightComputableData", this);
        }
      }
    });
    // Enables reset when either the packet model or its composition table model is modified. For
    // example, model.isModify false and table isModify true gives enabled. The binding
    // re-evaluates on the outer model's "modify" and "compositionTableUIModel" events. While the
    // table model is null, the button's state is left unchanged.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_RESET_BUTTON_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("modify", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("compositionTableUIModel", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getCompositionTableUIModel() != null) {
          resetButton.setEnabled(model.isModify() || model.getCompositionTableUIModel().isModify());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("modify", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("compositionTableUIModel", this);
        }
      }
    });
    // Enables save only when both models are valid and at least one is modified. For example, both
    // valid but neither modified gives disabled, and model.isValid false gives disabled whatever
    // the rest. The binding re-evaluates on "valid", "modify" or "compositionTableUIModel", and
    // makes no change while the table model is null.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_BUTTON_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("compositionTableUIModel", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("modify", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getCompositionTableUIModel() != null) {
          saveButton.setEnabled(model.isValid() && model.getCompositionTableUIModel().isValid() && (model.isModify() || model.getCompositionTableUIModel().isModify()));
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("valid", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("compositionTableUIModel", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("modify", this);
        }
      }
    });
  }

}
