/*
 * Builds a Swing panel where the user picks one observation from a filterable combo box and acts
 * on it through edit, history, delete and new controls. Each constructor ends in $initialize,
 * which creates the components in a fixed order, registers the data bindings and then calls
 * $completeSetup. $completeSetup lays the components out, applies the bindings and installs help
 * ids, and the handler gets beforeInit and afterInit callbacks around this work. Bindings keep
 * enablement and tooltips in step with the combo selection, the model's selectedObservation and
 * observationsFilled properties, and the surveyTypeI18n field.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.binding.SimpleJAXXObjectBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class SelectObservationUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectObservationUIModel, SelectObservationUIHandler>, JAXXObject {

    /**
     * Binding ids, each written as component.property, used as keys in $bindings and passed to
     * applyDataBinding, processDataBinding and removeDataBinding.
     */
    public static final String BINDING_ACTION_COMBOBOX_ENABLED = "actionCombobox.enabled";
    public static final String BINDING_DELETE_OBSERVATION_BUTTON_ENABLED = "deleteObservationButton.enabled";
    public static final String BINDING_DELETE_OBSERVATION_BUTTON_TOOL_TIP_TEXT = "deleteObservationButton.toolTipText";
    public static final String BINDING_EDIT_OBSERVATION_BUTTON_ENABLED = "editObservationButton.enabled";
    public static final String BINDING_EDIT_OBSERVATION_BUTTON_TOOL_TIP_TEXT = "editObservationButton.toolTipText";
    public static final String BINDING_NEW_OBSERVATION_BUTTON_TOOL_TIP_TEXT = "newObservationButton.toolTipText";
    public static final String BINDING_OBSERVATION_COMBOBOX_ENABLED = "observationCombobox.enabled";
    public static final String BINDING_OBSERVATION_COMBOBOX_SELECTED_ITEM = "observationCombobox.selectedItem";

    /* Compressed JAXX object descriptor */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAK1WTW8bRRieuLHzVUqpmzalKTihlESEcaoCQgofTVpCHLmJIAZV5FBmvdN4y3hn2RnXa1lF/AQu3OHOBYkbJ8SBMwcuiL+AEAeuiHd21vthzzpGoodVM/M+78ez7/Osv/0DFYWPVh6RIMB+x5VOm+L97fv3D61HtCnvUtH0HU9yH+l/UwVUOEYLdnwuJHrhuK7g1QhevcPbHnepm0Jv1dG8kD1GRYtSKdG1LKIpRPUovt4KvI4/yBo3Zcr69V9/Fr60v/imgFDgQXcLMErlNFQyyXQdFRxbogtQ6TGpMuKeQBu+455Av0+pszuMCHFA2vQz9DmaqaOSR3xIJtHq5COHOUJ84ElUFpQBsYeWoP5jIh3ufliT6P2HPnYe+rRNfUwYoyc+x9wSNrVwx8GiCy3hJnclVFDnAyjWyfDRaE7PC2uWJCq2uU2ZRB/97zXuqcRJoZLl80+pL9GtCSodhn/vAX4nRCVpFqntpOvsdKSEtlBZvZAggu/rUwWZi5HLosW7KeSeI+BF9JLQi9n4y9A+lXSkliF05nqDWIxuSrSU2S/dTXiXBZxPUVgnlnoBFzIDhIcq+EqMKacwsFEWt3gg0WuGgooi7mOLEhfvwGPXYZL6qosQt8ODbOZzpJlNupjpxQy66NJuPjcQ56Ormd5AxjiRcaKzqWNU9DtwDOwdjyr/A7jSml8a0rxKGN7+c6n86w+/f787EPo81F40hqZ8CgTo+dyDjXRU6ae1yjvSYdV7xNs6RnN6tUMTWzY0dhRdQ3NQ7xkFxwqO94hoQYrizG8//nTpk1/OoMIummec2LtExdfQnGz5wAJnduC9czvs6Gx3Fp7nVW+gyQct2HyJXuqvRsLQr57add7MyE7FrT4JgJxlAzlxh9bcz3+Xj767PSBoChq+khuekFT8GJUclzkuDb0wsjmj9y14gnZsntiZyeCQ2eG8SN4b4XPTRMm0pAEY67MRH9Gb62HRAVp6jZ5Hg44CvxpOp/73OjLI7LRK0xKd1Q1SuyZpW6JKPzRIfELlUXSR6n1t/YlEs4Nu4ukyMdC8UiK4hE4FiBnqKjXaKv2KQdbYEe+2PdmD9KaxTE5w2mSFxOrdfou4NgP7BQlvJ9IHiYeevWa02I3KOP/cqOS45Xpm3OciNh2RChTgT3CbM+yQOZ02ZxGc9AHxPOZopej5JNrvT/DZ0aXwe7zBDzLuprPgptplGGheB9bUBxGdIbYdL+jlKGWUCa4w0/4+EPX1fFGraK1oiRYk56zheI0w7WYMSiVerbxcSfa/dvMNFw5WsXRCSxhl0ujYE/CZmXZaLUc87lK2K3U3PO+L+fOG4eaBbw4PHMaOmzi9Zgd9k6hSElbaXltfecvtMFa5caMyEAToDupoZrYZ493ctTT/DpnAX7JsKvON2byaHbmlBTZM6Fo+oQOEmdNrw5wOwnM3ZuxPptNmLeUo8fn+3WGrGCevkjaWkU9ANIO+HeZozJczApgpujVMURQ96eK98l8Wz0h53q/OCb6RJUZ6HILRuTdtIknFclwbXO3tkTJT6jk/QcZZ9eFSE6uIr8x5KpDnX4BHHLooDgAA";

    private final static Log log = LogFactory.getLog(SelectObservationUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Ids of bindings that are running right now. processDataBinding checks this list so that an
     * update which fires its own property change does not run the same binding again.
     */
    protected java.util.List<Object> $activeBindings = new ArrayList<Object>();

    protected java.util.Map<String, Object> $bindingSources = new HashMap<String, Object>();

    /**
     * Registered bindings keyed by id. As a TreeMap, its keySet hands the ids to
     * JAXXUtil.applyDataBinding in sorted order.
     */
    protected final java.util.Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

    /**
     * Holds each created object under its component name, for getObjectById; $initialize also
     * stores the panel itself under selectObservationUI.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    /**
     * Per-panel context that backs every getContextValue, setContextValue and removeContextValue
     * overload; createModel reads the model from it.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected JComboBox actionCombobox;

    protected ObsdebHelpBroker broker;

    protected JButton deleteObservationButton;

    protected JButton editObservationButton;

    /**
     * Created by the field initializer, so it already exists when $initialize calls
     * handler.beforeInit before building any component.
     */
    protected final SelectObservationUIHandler handler = new SelectObservationUIHandler();

    protected SelectObservationUIModel model;

    protected JButton newObservationButton;

    protected BeanFilterableComboBox<ObservationDTO> observationCombobox;

    protected JLabel observationLabel;

    /**
     * Alias of this panel, used to put the root panel in $objectMap and to register its help id
     * and client property.
     */
    protected SelectObservationUI selectObservationUI = this;

    protected JButton showObservationHistoryButton;

    /**
     * Stays false until $completeSetup starts. Until then binding apply, process and remove calls
     * do nothing, and addChildrenToSelectObservationUI adds nothing; once true, a second
     * $initialize call returns at once.
     */
    private boolean allComponentsCreated;

    /**
     * Grid container that holds the label, observation combo, action combo and new button in a
     * single row.
     */
    private Table $Table0;

    /**
     * Set only by the constructor that takes a survey type; every other constructor leaves it
     * null.
     */
    public ObsdebSurveyType localSurveyType;

    /**
     * Inserted into the tooltip keys of the new, edit and delete buttons; for example, value x
     * gives obsdeb.action.edit.x.tip, and null gives obsdeb.action.edit.null.tip through string
     * concatenation. The field has no setter, so the tooltip bindings see a new value only when a
     * surveyTypeI18n property change is fired on this panel.
     */
    public String surveyTypeI18n;

    /**
     * Decodes the compressed descriptor again on each call; the result is not cached.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    /**
     * Sets the flag first, because both addChildrenToSelectObservationUI and the binding methods
     * it triggers do nothing while the flag is false.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToSelectObservationUI();
        // Row 0 with columns 0 to 3; only the observation combo has weightx 1.0, so it takes all
        // extra width while the other three keep their preferred size.
        $Table0.add(observationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        $Table0.add(observationCombobox, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        $Table0.add(actionCombobox, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        $Table0.add(newObservationButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

        // For each registered id this goes through applyDataBinding below, which attaches the
        // listeners and then pushes the current value once, so the enablement and tooltips start
        // in the right state.
        JAXXUtil.applyDataBinding(SelectObservationUI.this, $bindings.keySet());

        observationCombobox.setBeanType(ObservationDTO.class);
        editObservationButton.setIcon(SwingUtil.createActionIcon( "edit" ));
        showObservationHistoryButton.setIcon(SwingUtil.createActionIcon( "time" ));
        showObservationHistoryButton.setToolTipText(t("obsdeb.action.history.tip"));
        deleteObservationButton.setIcon(SwingUtil.createActionIcon( "delete" ));
        // Works together with setProperty("selectedObservation") in createObservationCombobox to
        // link the combo to that model property; the selectedItem binding handles the
        // model-to-combo direction.
        observationCombobox.setBean(model);
        // The edit, history and delete buttons are handed to the handler, which builds the action
        // combo's model from them.
        actionCombobox.setModel(handler.newActionComboBoxModel(editObservationButton, showObservationHistoryButton, deleteObservationButton));
        newObservationButton.setIcon(SwingUtil.createActionIcon( "add" ));
// Help ids are installed only here, once every component exists; prepareUI runs last, after all
// ids are registered.
ObsdebHelpBroker _broker = getBroker();
registerHelpId(_broker, selectObservationUI, "obsdeb.observedLocation.select.help");
registerHelpId(_broker, editObservationButton, "obsdeb.observedLocation.edit.help");
registerHelpId(_broker, showObservationHistoryButton, "obsdeb.observedLocation.history.help");
registerHelpId(_broker, deleteObservationButton, "obsdeb.observedLocation.delete.help");
registerHelpId(_broker, newObservationButton, "obsdeb.observedLocation.add.help");
_broker.prepareUI(this);
    }

    @Override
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

    public JAXXBinding[] getDataBindings() {
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    public void processDataBinding(String $binding) {
        processDataBinding($binding, false);
    }

    /**
     * Skips an id that is already running unless force is true. The finally block clears the id
     * even when the update throws, so a failure does not block that binding for good.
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

    /**
     * A binding registered with an id that is already present replaces the earlier one.
     */
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /**
     * Detaches the binding's listeners but keeps it in $bindings, so applyDataBinding can attach
     * it again later.
     */
    public void removeDataBinding(String $binding) {
        if (allComponentsCreated && $bindings.containsKey($binding)) {
            getDataBinding($binding).removeDataBinding();
        }
    }

    /**
     * Looks up the value stored without a name binding in this panel's own context.
     */
    public <T> T getContextValue(Class<T> clazz) {
        return delegateContext.getContextValue(clazz, null);
    }

    public <T> T getContextValue(Class<T> clazz, String nameBinding) {
        return delegateContext.getContextValue(clazz, nameBinding);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    public <O extends Container> O getParentContainer(Class<O> klass) {
        return SwingUtil.getParentContainer(this, klass);
    }

    public <O extends Container> O getParentContainer(Object _this, Class<O> klass) {
        return SwingUtil.getParentContainer(_this, klass);
    }

    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    public <T> void removeContextValue(Class<T> clazz, String nameBinding) {
        delegateContext.removeContextValue(clazz, nameBinding);
    }

    public <T> void setContextValue(T value) {
        delegateContext.setContextValue(value, null);
    }

    public <T> void setContextValue(T value, String nameBinding) {
        delegateContext.setContextValue(value, nameBinding);
    }

    /**
     * Links this panel to its parent UI before any component is built.
     */
    public SelectObservationUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    public SelectObservationUI(ObsdebUI parentUI, ObsdebSurveyType surveyType) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        // Stored before $initialize, so the value is already set when handler.beforeInit and
        // handler.afterInit run.
        this.localSurveyType = surveyType;
        $initialize();
    }

    public SelectObservationUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    public SelectObservationUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public SelectObservationUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public SelectObservationUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public SelectObservationUI() {
        super();
        $initialize();
    }

    public SelectObservationUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public SelectObservationUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public SelectObservationUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public JComboBox getActionCombobox() {
        return actionCombobox;
    }

    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public JButton getDeleteObservationButton() {
        return deleteObservationButton;
    }

    public JButton getEditObservationButton() {
        return editObservationButton;
    }

    public SelectObservationUIHandler getHandler() {
        return handler
;
    }

    public SelectObservationUIModel getModel() {
        return model;
    }

    public JButton getNewObservationButton() {
        return newObservationButton;
    }

    public BeanFilterableComboBox<ObservationDTO> getObservationCombobox() {
        return observationCombobox;
    }

    public JLabel getObservationLabel() {
        return observationLabel;
    }

    public JButton getShowObservationHistoryButton() {
        return showObservationHistoryButton;
    }

    /**
     * Installs the help id on the broker passed in, not necessarily the broker field;
     * $completeSetup passes getBroker().
     */
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected Table get$Table0() {
        return $Table0;
    }

    /**
     * Runs only once the flag is set, and $completeSetup calls it before it fills $Table0.
     */
    protected void addChildrenToSelectObservationUI() {
        if (allComponentsCreated) {
            add(editObservationButton);
            add(showObservationHistoryButton);
            add(deleteObservationButton);
            add($Table0, BorderLayout.CENTER);
        }
    }

    protected void createActionCombobox() {
        actionCombobox = new JComboBox();
        $objectMap.put("actionCombobox", actionCombobox);
actionCombobox.setName("actionCombobox");
    }

    /**
     * The broker's default help id is the same one the root panel registers in $completeSetup.
     */
    protected void createBroker() {
        broker = new ObsdebHelpBroker("obsdeb.observedLocation.select.help");
        $objectMap.put("broker", broker);
    }

    protected void createDeleteObservationButton() {
        deleteObservationButton = new JButton();
        $objectMap.put("deleteObservationButton", deleteObservationButton);
deleteObservationButton.setName("deleteObservationButton");
deleteObservationButton.setText(t("obsdeb.action.delete.label"));
deleteObservationButton.putClientProperty("help", "obsdeb.observedLocation.delete.help");
// Stores the delete action class under the applicationAction client property; the edit and history
// buttons get no such property here.
deleteObservationButton.putClientProperty("applicationAction", DeleteObservationAction.class);
    }

    protected void createEditObservationButton() {
        editObservationButton = new JButton();
        $objectMap.put("editObservationButton", editObservationButton);
editObservationButton.setName("editObservationButton");
editObservationButton.setText(t("obsdeb.action.edit.label"));
editObservationButton.putClientProperty("help", "obsdeb.observedLocation.edit.help");
    }

    /**
     * The model comes from the delegate context. If none was stored, model is null, and the
     * bindings that read it then skip their work because of their null checks.
     */
    protected void createModel() {
        model = getContextValue(SelectObservationUIModel.class);
        $objectMap.put("model", model);
    }

    protected void createNewObservationButton() {
        newObservationButton = new JButton();
        $objectMap.put("newObservationButton", newObservationButton);
newObservationButton.setName("newObservationButton");
newObservationButton.setText(t("obsdeb.action.add.label"));
newObservationButton.putClientProperty("help", "obsdeb.observedLocation.add.help");
newObservationButton.putClientProperty("applicationAction", GoToNewObservationAction.class);
    }

    protected void createObservationCombobox() {
        // The panel is passed as the combo's JAXX context.
        observationCombobox = new BeanFilterableComboBox(this);
        $objectMap.put("observationCombobox", observationCombobox);
observationCombobox.setName("observationCombobox");
// Names the model property the combo edits once setBean(model) is called in $completeSetup.
observationCombobox.setProperty("selectedObservation");
    }

    protected void createObservationLabel() {
        observationLabel = new JLabel();
        $objectMap.put("observationLabel", observationLabel);
observationLabel.setName("observationLabel");
observationLabel.setText(t("obsdeb.property.surveyType"));
    }

    protected void createShowObservationHistoryButton() {
        showObservationHistoryButton = new JButton();
        $objectMap.put("showObservationHistoryButton", showObservationHistoryButton);
showObservationHistoryButton.setName("showObservationHistoryButton");
showObservationHistoryButton.setText(t("obsdeb.action.history.label"));
showObservationHistoryButton.putClientProperty("help", "obsdeb.observedLocation.history.help");
    }

    /**
     * Order matters here. beforeInit runs before anything is built, the model is read before the
     * combo is bound to it, and $Table0 exists before its children are created. Bindings are
     * registered before $completeSetup applies them, and afterInit runs last, once the bindings
     * are live.
     */
    private void $initialize() {
        // Makes repeat calls harmless: after the first full run every later call returns at once.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
handler.beforeInit(this);
$objectMap.put("selectObservationUI", selectObservationUI);
createModel();
createBroker();
createEditObservationButton();
createShowObservationHistoryButton();
createDeleteObservationButton();
$objectMap.put("$Table0", $Table0 = new Table());
$Table0.setName("$Table0");
createObservationLabel();
createObservationCombobox();
createActionCombobox();
createNewObservationButton();
setName("selectObservationUI");
setLayout(new BorderLayout());
selectObservationUI.putClientProperty("help", "obsdeb.observedLocation.select.help");
$registerDefaultBindings();
        $completeSetup();
handler.afterInit(this);
    }

    private void $registerDefaultBindings() {
        // Listens to this panel's surveyTypeI18n property and rebuilds the edit tooltip key from
        // it.
        registerDataBinding(new SimpleJAXXObjectBinding(SelectObservationUI.this, BINDING_EDIT_OBSERVATION_BUTTON_TOOL_TIP_TEXT, true, new String[]{"surveyTypeI18n"}) {

            public void processDataBinding() {
                editObservationButton.setToolTipText(t("obsdeb.action.edit." + surveyTypeI18n + ".tip"));
            }
        });
        // Enables edit only when an observation is selected and the handler allows editing. Only
        // selectedItem changes are watched, so a change in isEditButtonAllowed alone takes effect
        // at the next selection change.
        registerDataBinding(new DefaultJAXXBinding(SelectObservationUI.this, BINDING_EDIT_OBSERVATION_BUTTON_ENABLED, true) {

            public void applyDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.addPropertyChangeListener("selectedItem", this);
                }
            }

            public void processDataBinding() {
                if (handler != null && observationCombobox != null) {
                    editObservationButton.setEnabled(observationCombobox.getSelectedItem() != null && handler.isEditButtonAllowed());
                }
            }

            public void removeDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.removePropertyChangeListener("selectedItem", this);
                }
            }
        });
        registerDataBinding(new SimpleJAXXObjectBinding(SelectObservationUI.this, BINDING_DELETE_OBSERVATION_BUTTON_TOOL_TIP_TEXT, true, new String[]{"surveyTypeI18n"}) {

            public void processDataBinding() {
                deleteObservationButton.setToolTipText(t("obsdeb.action.delete." + surveyTypeI18n + ".tip"));
            }
        });
        // Delete depends only on the selection: enabled when an item is selected, disabled when
        // the selection is null.
        registerDataBinding(new DefaultJAXXBinding(SelectObservationUI.this, BINDING_DELETE_OBSERVATION_BUTTON_ENABLED, true) {

            public void applyDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.addPropertyChangeListener("selectedItem", this);
                }
            }

            public void processDataBinding() {
                if (observationCombobox != null) {
                    deleteObservationButton.setEnabled(observationCombobox.getSelectedItem() != null);
                }
            }

            public void removeDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.removePropertyChangeListener("selectedItem", this);
                }
            }
        });
        // Pushes model.selectedObservation into the combo whenever the model fires a change for
        // that property.
        registerDataBinding(new DefaultJAXXBinding(SelectObservationUI.this, BINDING_OBSERVATION_COMBOBOX_SELECTED_ITEM, true) {

            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedObservation", this);
                }
            }

            public void processDataBinding() {
                if (model != null) {
                    observationCombobox.setSelectedItem(model.getSelectedObservation());
                }
            }

            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedObservation", this);
                }
            }
        });
        // Listens to the combo's empty property; the combo is disabled while it has no items, so
        // the user cannot open an empty list.
        registerDataBinding(new DefaultJAXXBinding(SelectObservationUI.this, BINDING_OBSERVATION_COMBOBOX_ENABLED, true) {

            public void applyDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.addPropertyChangeListener("empty", this);
                }
            }

            public void processDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.setEnabled(!observationCombobox.isEmpty());
                }
            }

            public void removeDataBinding() {
                if (observationCombobox != null) {
                    observationCombobox.removePropertyChangeListener("empty", this);
                }
            }
        });
        // The action combo follows the model's observationsFilled flag, so edit, history and
        // delete stay out of reach until the model reports its observations as filled.
        registerDataBinding(new DefaultJAXXBinding(SelectObservationUI.this, BINDING_ACTION_COMBOBOX_ENABLED, true) {

            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("observationsFilled", this);
                }
            }

            public void processDataBinding() {
                if (model != null) {
                    actionCombobox.setEnabled(model.isObservationsFilled());
                }
            }

            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("observationsFilled", this);
                }
            }
        });
        // Same key pattern as the edit and delete tooltips, for example obsdeb.action.add.x.tip
        // when surveyTypeI18n is x.
        registerDataBinding(new SimpleJAXXObjectBinding(SelectObservationUI.this, BINDING_NEW_OBSERVATION_BUTTON_TOOL_TIP_TEXT, true, new String[]{"surveyTypeI18n"}) {

            public void processDataBinding() {
                newObservationButton.setToolTipText(t("obsdeb.action.add." + surveyTypeI18n + ".tip"));
            }
        });
    }

}
