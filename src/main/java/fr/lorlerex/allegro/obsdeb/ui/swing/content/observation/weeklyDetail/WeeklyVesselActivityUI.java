/*
 * Builds a Swing panel for weekly vessel activity: a north strip of three labels in a SpringLayout
 * panel above a center area holding a WeeklyGearUseUI, with a validator bound to a model taken
 * from the JAXX context. Every constructor records the self reference, optionally links a parent
 * UI or context, then runs $initialize, which calls handler.beforeInit, creates each object in a
 * fixed order, assembles the tree in $completeSetup and ends with handler.afterInit. Created
 * objects are stored by id in $objectMap for getObjectById and getValidator. The binding methods
 * dispatch to JAXXBinding entries in $bindings, but only once allComponentsCreated is true.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.context.DefaultJAXXContext;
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
 * Acts as its own help UI, validator host and JAXX object, so the broker, validator and bindings
 * are all reached through this one panel.
 */
public class WeeklyVesselActivityUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<WeeklyVesselActivityUIModel, WeeklyVesselActivityUIHandler>, JAXXObject, JAXXValidator {

    /** Logger */
    private static final Log log = LogFactory.getLog(WeeklyVesselActivityUI.class);

    /**
     * During handler.beforeInit this still returns null, because createBroker runs later inside
     * $initialize.
     */
    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }
    /**
     * The handler is created by a field initializer, which runs before any constructor body, so it
     * already exists when beforeInit is called.
     */
    @Override
    public WeeklyVesselActivityUIHandler getHandler() {
        return handler;
    }
    private static final long serialVersionUID = 1L;
    /**
     * Set to true at the start of $completeSetup. Until then the addChildrenTo methods and the
     * binding methods do nothing, and once it is true a second $initialize call returns at once.
     */
    private boolean allComponentsCreated;
    protected JPanel activityPanel;
    protected ObsdebHelpBroker broker;
    protected JLabel emptyLabel;
    protected final WeeklyVesselActivityUIHandler handler = new WeeklyVesselActivityUIHandler();
    /**
     * Read from the delegate context in createModel and later given to the validator as its bean.
     */
    protected WeeklyVesselActivityUIModel model;
    protected JLabel situationsLabel;
    protected SpringLayout situationsLayout;
    protected JPanel situationsPanel;
    /**
     * The id "validator" is the same key createValidator uses in $objectMap, which is how
     * getValidator(String) finds this instance.
     */
    @Validator(validatorId = "validator")
    protected SwingValidator<WeeklyVesselActivityUIModel> validator;
    /**
     * Starts empty in each constructor and is replaced in $completeSetup by the ids
     * SwingValidatorUtil detects. Before that point getValidator(String) returns null for every
     * id.
     */
    protected List<String> validatorIds;
    protected JLabel vesselLabel;
    protected JPanel weeklyGearUsePanel;
    /**
     * Links the model property gearUseUIModel to the weeklyGearUseUI editor for the validator with
     * id "validator".
     */
    @ValidatorField(validatorId = "validator", propertyName = "gearUseUIModel", editorName = "weeklyGearUseUI")
    protected WeeklyGearUseUI weeklyGearUseUI;
    /**
     * Set before $initialize so the panel can be stored under "weeklyVesselActivityUI" in
     * $objectMap and used as the target of help registration.
     */
    protected WeeklyVesselActivityUI weeklyVesselActivityUI;

    /**
     * The parent UI is linked before $initialize, so every creation step and both handler
     * callbacks run with that link already in place.
     */
    public WeeklyVesselActivityUI(ObsdebUI parentUI1) {
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        ObsdebUIUtil.setParentUI(this, parentUI1);
        $initialize();
    }
    public WeeklyVesselActivityUI() {
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        $initialize();
    }
    /**
     * The context is initialised first so that the model lookup in createModel runs against it.
     */
    public WeeklyVesselActivityUI(JAXXContext parentContext) {
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }
    /**
     * Java requires the super call to come first, so the shared setup follows it here just as in
     * the other constructors.
     */
    public WeeklyVesselActivityUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        $initialize();
    }
    public WeeklyVesselActivityUI(JAXXContext parentContext1, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        JAXXUtil.initContext(this, parentContext1);
        $initialize();
    }
    /**
     * A layout passed here does not last: $initialize later calls setLayout(new BorderLayout())
     * and replaces it.
     */
    public WeeklyVesselActivityUI(LayoutManager layout) {
        super(layout);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        $initialize();
    }
    public WeeklyVesselActivityUI(JAXXContext parentContext1, LayoutManager layout) {
        super(layout);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        JAXXUtil.initContext(this, parentContext1);
        $initialize();
    }
    public WeeklyVesselActivityUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        $initialize();
    }
    public WeeklyVesselActivityUI(JAXXContext parentContext1, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        validatorIds = new ArrayList<String>();
        weeklyVesselActivityUI = this;
        JAXXUtil.initContext(this, parentContext1);
        $initialize();
    }
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAALVUTU8TQRieVlosH4IQKgpGRDyZbBNNjAlGQQhfKWCsIKEHnHYHOjDdHWdmy1aC8Sf4E/TuxcSbJ+PBswcvxr9gjAevxnemyy6FJZCgPUy678fzPvO+8z5vf6CUFOjqJvZ9S3iOolVizY2vrCyWNklZTRJZFpQrV6DGL5FEySJqt0O7VOhaMa/Tc0F6bsKtctchzr7s0Txqk6rOiKwQohS63JxRljJXCN2jPvfEHmpIKg719a+fyVf2yzdJhHwO7DrgKkPHZUU3acmjJLUV6oFKNZxj2NkAGoI6G8C3U9smGJZyAVfJM/QCteZRmmMBYAoNn/zKBsPk+1yh7DYhW6y+TKQkbLysaI2q+tKsQqvrwqLrglSJsDBjZEO4lluSNilZHrXkNrCyyq6joIi2E1HDirqO1cCbJApTZj2JBefc1E8rlKq6NmEKrf2/YvO6QlQxXRLuFhEK3TpByUXzPQP5D0xWBJOpYUZtDH1V6EbThENHgFHQ5/KeMULoxAHFh9jRLejR8/WDpDlj1JGZMKFbUuWZa8s8rrseTL1/f06B65fScEVluqKsEPOCPvrCkDZS5aqex6XDNIxRhw2E0e010+DQc6XZ3bWfZXxIT2Nq0wSLJUmOYtXVFKVfZOHfPZIQVRcb4bCmA01DBAGwIgGINjRRRCnhgRl6XzysGY/A1VCL/gNqoQGN90+29+uH7++n9iSiFWr3xYbuUzhYXS5cDs+W6tJdDX3wFGW5ecxHiygDEwF5NPI3GEOsELiBHNQ7r9MtnW7NYFkBiFTrt4+fsk+/nEHJKdTGXGxPYR0/izKqIqALLrN9fn/MMOrYPgtnt+YGG7xWgfVQaGRnOJhFnKBYOmh414fODMZ0JqRXynz+3Vt4N7bXnQSwvXhkeNSh1CpKU4dRhxgJDdQxVjLbuSSe7UYqGKeL6Ehh5MFqWea8GdeSFkV8WM7EkO/pmNvmHvrfHdS0bMdBJRXqrbiCPoc3jdk4oxtO1Yh9dseIygTsmMKOgucyOz3zeDesfCmYRPBm6la0k3GUDq7sCa6YZoECnbsLsoaHStSxgdG9Q/AJfbYdi6jN8/pYiEfInhph8NQI1wHhLwh/H6SfCAAA";

    /**
     * Decodes the compressed descriptor string again on every call; nothing here caches the
     * result.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    /**
     * If the id is registered and setup has finished, the binding is applied and then processed
     * through processDataBinding(id). An unknown id, or a call made before setup, skips the apply
     * step, and the process step then does nothing either.
     */
    public void applyDataBinding(String id) {
        if (allComponentsCreated && $bindings.containsKey(id)) {
            JAXXBinding binding;
            binding = getDataBinding(id);
            binding.applyDataBinding();
        }
        processDataBinding(id);
    }
    /**
     * Overrides a protected method as public, so code outside the Component hierarchy can fire
     * property changes on this panel.
     */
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
        // The array follows TreeMap key order, so bindings come out sorted by id.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }
    /**
     * $activeBindings guards against re-entry: a non-forced call for an id that is already being
     * processed returns at once, so a binding whose update triggers itself does not recurse.
     * Passing force=true skips this check. The finally block clears the id even when the binding
     * throws.
     */
    public void processDataBinding(String id, boolean force) {
        if ( ! force ) {
            if ($activeBindings.contains(id)) {
                return;
            }
        }
        $activeBindings.add(id);
        try {
            if (allComponentsCreated && $bindings.containsKey(id)) {
                JAXXBinding binding;
                binding = getDataBinding(id);
                binding.processDataBinding();
            }
        } finally {
            $activeBindings.remove(id);
        }
    }
    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }
    /**
     * Registering a second binding under the same id replaces the first in the map.
     */
    public void registerDataBinding(JAXXBinding dataBinding) {
        $bindings.put(dataBinding.getId(), dataBinding);
    }
    /**
     * Tells the binding to detach but keeps its entry, so getDataBinding(id) still returns it
     * afterwards.
     */
    public void removeDataBinding(String id) {
        if (allComponentsCreated && $bindings.containsKey(id)) {
            JAXXBinding binding;
            binding = getDataBinding(id);
            binding.removeDataBinding();
        }
    }
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
    /**
     * A TreeMap keeps bindings ordered by id, and that order is what getDataBindings returns.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();
    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

    /**
     * Looks up the unnamed value of the given type, the same lookup createModel uses to obtain the
     * model.
     */
    public <T> T getContextValue(Class<T> type) {
        return delegateContext.getContextValue(type, null);
    }
    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        return delegateContext.getContextValue(type, name);
    }
    /**
     * Final and created per instance before the constructor body runs, so initContext and
     * createModel can use it straight away.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }
    public <O extends Container> O getParentContainer(Class<O> klass) {
        return SwingUtil.getParentContainer(this, klass);
    }
    public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
        return SwingUtil.getParentContainer(o, klass);
    }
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
     * Returns null unless the id is listed in validatorIds. If it is listed, the object stored
     * under that id in $objectMap is cast to a validator, and after setup this gives the field
     * validator for "validator".
     */
    public SwingValidator<?> getValidator(String id) {
        return validatorIds.contains(id) ? (SwingValidator<?>) getObjectById(id) : null;
    }
    public List<String> getValidatorIds() {
        return validatorIds;
    }
    /**
     * Setup does not call this; callers that want editor fields such as weeklyGearUseUI registered
     * must invoke it themselves.
     */
    public void registerValidatorFields() {
        SwingValidatorUtil.detectValidatorFields(this);
    }
    public JPanel getActivityPanel() {
        return activityPanel;
    }
    public JLabel getEmptyLabel() {
        return emptyLabel;
    }
    @Override
    public WeeklyVesselActivityUIModel getModel() {
        return model;
    }
    public JLabel getSituationsLabel() {
        return situationsLabel;
    }
    public SpringLayout getSituationsLayout() {
        return situationsLayout;
    }
    public JPanel getSituationsPanel() {
        return situationsPanel;
    }
    public SwingValidator<WeeklyVesselActivityUIModel> getValidator() {
        return validator;
    }
    public JLabel getVesselLabel() {
        return vesselLabel;
    }
    public JPanel getWeeklyGearUsePanel() {
        return weeklyGearUsePanel;
    }
    public WeeklyGearUseUI getWeeklyGearUseUI() {
        return weeklyGearUseUI;
    }
    /**
     * Installs the help id through the broker passed in, not the field, so any broker can be used.
     */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }
    /**
     * Each addChildrenTo method returns early before setup, when the components it adds are still
     * null.
     */
    protected void addChildrenToActivityPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // Within the BorderLayout set in createActivityPanel, the labels strip sits north and the
        // gear-use area takes the remaining center space.
        activityPanel.add(situationsPanel, BorderLayout.NORTH);
        activityPanel.add(weeklyGearUsePanel, BorderLayout.CENTER);
    }
    protected void addChildrenToSituationsPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // No SpringLayout constraints are set here; the labels are only added to the panel, in
        // this order.
        situationsPanel.add(emptyLabel);
        situationsPanel.add(vesselLabel);
        situationsPanel.add(situationsLabel);
    }
    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        // The UI class is set before the bean, so validation results for the model appear through
        // ImageValidationUI.
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }
    protected void addChildrenToWeeklyGearUsePanel() {
        if (!allComponentsCreated) {
            return;
        }
        // The gear-use editor is wrapped in a JX layer, which gives the validation UI a layer to
        // draw on. Placed NORTH, it takes only its preferred height.
        weeklyGearUsePanel.add(SwingUtil.boxComponentWithJxLayer(weeklyGearUseUI), BorderLayout.NORTH);
    }
    protected void addChildrenToWeeklyVesselActivityUI() {
        if (!allComponentsCreated) {
            return;
        }
        // Relies on the BorderLayout that $initialize sets on this panel before calling
        // $completeSetup.
        add(activityPanel, BorderLayout.CENTER);
    }
    protected void createActivityPanel() {
        // Each create method follows the same pattern: build the object, assign the field, store
        // it in $objectMap under its id and, for components, set the matching Swing name.
        Map<String, Object> $objectMap = this.$objectMap;
        JPanel activityPanel = new JPanel();
        this.activityPanel = activityPanel;
        $objectMap.put("activityPanel", activityPanel);
        activityPanel.setName("activityPanel");
        activityPanel.setLayout(new BorderLayout());
    }
    protected void createBroker() {
        Map<String, Object> $objectMap = this.$objectMap;
        // The same help id is installed on this panel in $completeSetup and stored as its "help"
        // client property.
        ObsdebHelpBroker broker = new ObsdebHelpBroker("obsdeb.weeklyVesselActivity.help");
        this.broker = broker;
        $objectMap.put("broker", broker);
    }
    protected void createEmptyLabel() {
        Map<String, Object> $objectMap = this.$objectMap;
        JLabel emptyLabel1 = new JLabel();
        emptyLabel = emptyLabel1;
        $objectMap.put("emptyLabel", emptyLabel1);
        emptyLabel1.setName("emptyLabel");
        // The text is the translation of a single space.
        emptyLabel1.setText(I18n.t(" ", new Object[0]));
    }
    protected void createModel() {
        Map<String, Object> $objectMap = this.$objectMap;
        // Runs first among the create steps, so the model reference is already set when the
        // validator receives it in addChildrenToValidator.
        WeeklyVesselActivityUIModel model = getContextValue(WeeklyVesselActivityUIModel.class);
        this.model = model;
        $objectMap.put("model", model);
    }
    protected void createSituationsLabel() {
        Map<String, Object> $objectMap = this.$objectMap;
        JLabel situationsLabel1 = new JLabel();
        situationsLabel = situationsLabel1;
        $objectMap.put("situationsLabel", situationsLabel1);
        situationsLabel1.setName("situationsLabel");
        situationsLabel1.setText(I18n.t("obsdeb.property.situations", new Object[0]));
    }
    protected void createSituationsLayout() {
        Map<String, Object> $objectMap = this.$objectMap;
        SpringLayout situationsLayout1 = new SpringLayout();
        situationsLayout = situationsLayout1;
        $objectMap.put("situationsLayout", situationsLayout1);
    }
    protected void createSituationsPanel() {
        Map<String, Object> $objectMap = this.$objectMap;
        JPanel situationsPanel1 = new JPanel();
        situationsPanel = situationsPanel1;
        $objectMap.put("situationsPanel", situationsPanel1);
        situationsPanel1.setName("situationsPanel");
        // Uses the situationsLayout field, which is why createSituationsLayout must run before
        // this method in $initialize; in the other order the layout would be null.
        situationsPanel1.setLayout(situationsLayout);
    }
    protected void createValidator() {
        Map<String, Object> $objectMap = this.$objectMap;
        // Builds a validator for the model class in the "edit" context; it gets no bean until
        // addChildrenToValidator runs.
        SwingValidator<WeeklyVesselActivityUIModel> validator1 = SwingValidator.newValidator(WeeklyVesselActivityUIModel.class, "edit");
        validator = validator1;
        $objectMap.put("validator", validator1);
    }
    protected void createVesselLabel() {
        Map<String, Object> $objectMap = this.$objectMap;
        JLabel vesselLabel1 = new JLabel();
        vesselLabel = vesselLabel1;
        $objectMap.put("vesselLabel", vesselLabel1);
        vesselLabel1.setName("vesselLabel");
    }
    protected void createWeeklyGearUsePanel() {
        Map<String, Object> $objectMap = this.$objectMap;
        JPanel weeklyGearUsePanel1 = new JPanel();
        weeklyGearUsePanel = weeklyGearUsePanel1;
        $objectMap.put("weeklyGearUsePanel", weeklyGearUsePanel1);
        weeklyGearUsePanel1.setName("weeklyGearUsePanel");
        weeklyGearUsePanel1.setLayout(new BorderLayout());
    }
    protected void createWeeklyGearUseUI() {
        Map<String, Object> $objectMap = this.$objectMap;
        // This panel is passed to the child's constructor, which then sees a fully constructed
        // handler but not yet the finished component tree.
        WeeklyGearUseUI weeklyGearUseUI1 = new WeeklyGearUseUI(this);
        weeklyGearUseUI = weeklyGearUseUI1;
        $objectMap.put("weeklyGearUseUI", weeklyGearUseUI1);
        weeklyGearUseUI1.setName("weeklyGearUseUI");
    }
    private void $completeSetup() {
        // The flag must be set first, because every addChildrenTo method called below returns
        // immediately while it is false.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToWeeklyVesselActivityUI();
        addChildrenToValidator();
        addChildrenToActivityPanel();
        addChildrenToSituationsPanel();
        addChildrenToWeeklyGearUsePanel();
        // The value 4 is SwingConstants.RIGHT, so the label text is right-aligned.
        situationsLabel.setHorizontalAlignment(4);
        ObsdebHelpBroker _broker = getBroker();
        registerHelpId(_broker, weeklyVesselActivityUI, "obsdeb.weeklyVesselActivity.help");
        // prepareUI runs after the help id is installed on this panel.
        _broker.prepareUI(this);
        // Validators are detected only after the tree is assembled, and installUI then uses the
        // updated list.
        validatorIds = SwingValidatorUtil.detectValidators(this);
        SwingValidatorUtil.installUI(this);
    }
    private void $initialize() {
        // Guards against running the creation sequence a second time.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit runs before any child component, model, broker or validator exists.
        handler.beforeInit(this);
        Map<String, Object> $objectMap = this.$objectMap;
        $objectMap.put("weeklyVesselActivityUI", weeklyVesselActivityUI);
        createModel();
        createBroker();
        createValidator();
        createActivityPanel();
        createSituationsLayout();
        createSituationsPanel();
        createEmptyLabel();
        createVesselLabel();
        createSituationsLabel();
        createWeeklyGearUsePanel();
        createWeeklyGearUseUI();
        setName("weeklyVesselActivityUI");
        // This BorderLayout replaces any layout given to a constructor, and
        // addChildrenToWeeklyVesselActivityUI depends on it for CENTER placement.
        setLayout(new BorderLayout());
        weeklyVesselActivityUI.putClientProperty("help", "obsdeb.weeklyVesselActivity.help");
        $completeSetup();
        // afterInit runs last, once the component tree, help ids and detected validators are all
        // in place.
        handler.afterInit(this);
    }

}
