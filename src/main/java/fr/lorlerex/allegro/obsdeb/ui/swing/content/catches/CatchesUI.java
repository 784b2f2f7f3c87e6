/*
 * Builds the catches screen: a card-layout panel whose single card stacks an effort selector, a
 * tree table of catches and a row of cancel and save-and-continue buttons. Every constructor ends
 * in $initialize, which calls the handler's beforeInit, creates each component and records it in
 * $objectMap under its id, registers the one data binding, then runs $completeSetup to assemble
 * the tree, apply bindings, set icons and help ids and install validators, and finally calls the
 * handler's afterInit. The model is read from the context during creation. The only binding keeps
 * the save-and-continue button's enabled state in step with the model's valid property.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select.SelectEffortUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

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
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class CatchesUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<CatchesUIModel, CatchesUIHandler>, JAXXObject, JAXXValidator {

    /**
     * Constant <code>BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED="saveAndContinueButton.enabled"</code>
     */
    public static final String BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED = "saveAndContinueButton.enabled";

    /** Constant <code>$jaxxObjectDescriptor</code> */
      private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAKVVz28bRRR+dm2nTtr0R5S0pWmVuqlIhbSuRG+JShNDaCqXoDqtKnwIs95xPGW8s50ZJ1tFRfwJ/Alw54LEjRPiwJkDF8S/gBAHrog3s+u1194Qgy151p5573vf+2bm229+h6KScOslCUNH9nzNutR5vPnixa77krb0+1S1JAu0kBB9cnnIN2HOS+aVhtvNukmvxunVmugGwqf+UPZ6HWaVfs2p6lCqNdxIZ7SUqjaS5fUw6Mk+akIqC/WrP//If+l98XUeIAyQ3XlsZeW0rEEnhTrkmafhMlY6JFVO/AOkIZl/gHzPm7kaJ0p9RLr0FXwOM3UoBUQimIbK5C1bDJsfBhrKLaJbHaqe7WjYaEuHtSXtUukQzumBFI5wlUddp8ccdYREnJbwNeI6cZpT66cHgQUtaSh2hUe5hs1p4J4YjAFmyZXiMyo1vDsB6K79/wjzt2zWAKZ8SDjzCMqh4Z3UxiQLMUbDjM/7kwOEuZhpjUizU2ZTwjjl8cfEp9zElZPweUU5ntsP2m0saTT+8D+IQm2WE0E4jRSSwV9MypyLWSUMrqTXL8bre5LSdMz1JObyUMwecTk1dHf/xx5qBNAGoL+bQ4im1o2k5NnVSLN7GZTnY7jNlmbCV0lEZbhpv0X5Vk9rZAALqb2IZk3kapKwqMgh3fS9GoYzv0cHMWtxoITrqVOBRuAMjGBwU3NNKMoeTmu42hz3jqe4FLnG1RHXMIB29e+lhV++/+277WGrWMwMHXI6vMKBFAHeA2ZKX4h8oqcZrz4hwXoTytFZsTa4nEGsES8jOax3yaQ7Jt15RFQHIYozv/7w49KnP5+B/DbMckG8bWLid6CsOxJVENwLg/ceWkbnjs7ieBG/ZzTMthnXVJpd1lDQsoePMsYfPaXKOGw8VXApwb2aObYe8SZEiZYzJEp4uuWf/lpofPuwL1MOaV87MXwgVfETKDGfM59aT43tMtND5wJFe54Y2GKWUQJa5dIWct9O2kSPdcWWCGNvuGfH+2Pa5NAQ9zvoRRquHFfiu9O/Kma+giqY1A3bnvn1AIZ9OZi8wM2xArGFnFxnxKAmKHZhP/HKOnGN0d861mujhSMD0ExzWrmbWTnDb06rblxqnwQBZ5iLrhB5g4bV4wbe7Nhthi54tO60zEa+wTNK7P8dY1hQ8Gloz6V93I3pRxGOMQrrawYl6YlH7fbVvjOmdjotEh1fGVoIvseCPVvp7UkqaXxlwwz1jSz4mrkUXReHKftGWssWNNveTtO0MKJLKXLVRJm30nyj1VEpxg9eHJetwcoJmL5nvBubz2ovZfcTnNMSJ68FBsP8Bh5WsuIyC/9gDDtnxtlTEc30oRmOshGWJuHkCulR+S8o16bmsTw1ws2pEW5PjXAHEf4B8jO4mA0MAAA=";

    /**
     * Holds the binding source objects by id; this class fills none of its entries.
     */
    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

    /**
     * Every created component, plus the model, broker, validator and this panel itself, is stored
     * here under its id; getObjectById and getValidator read from it.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

    /**
     * Ids of bindings currently being processed, used by processDataBinding to stop a binding from
     * re-entering itself.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();

    /**
     * Stays false while $initialize creates components and becomes true at the start of
     * $completeSetup. Until then every addChildrenTo method and the binding methods do nothing.
     */
    private boolean allComponentsCreated;

    /**
     * Registered bindings keyed by id. Being a TreeMap, getDataBindings returns them in id order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    /** Constant <code>log</code> */
    private static final Log log = LogFactory.getLog(CatchesUI.class);

    /** Constant <code>serialVersionUID=1L</code> */
    private static final long serialVersionUID = 1L;
    protected CatchesUIModel model;
    protected JButton cancelButton;
    protected JPanel catchesActions;
    protected JPanel catchesCard;
    protected JPanel catchesPanel;
    protected JPanel catchesTreePanel;
    @ValidatorField(validatorId = "validator", propertyName = "catchesTreeTableUIModel", editorName = "catchesTreeTableUI")
    protected CatchesTreeTableUI catchesTreeTableUI;
    /**
     * Lets the root panel be stored in $objectMap and passed to registerHelpId like any other
     * component.
     */
    protected CatchesUI catchesUI = this;
    /**
     * Created with the instance, so it already exists when $initialize calls beforeInit and when
     * createCatchesPanel asks it isPacketEnabled.
     */
    protected final CatchesUIHandler handler = new CatchesUIHandler();
    protected JButton saveAndContinueButton;
    protected SelectEffortUI selectEffortUI;
    protected ObsdebHelpBroker broker;
    @Validator(validatorId = "validator")
    protected SwingValidator<CatchesUIModel> validator;
    private JPanel $JPanel0;
    /**
     * Empty until $completeSetup replaces it with the ids SwingValidatorUtil detects. Before that,
     * getValidator returns null for every id.
     */
    protected List<String> validatorIds = new ArrayList<String>();

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param parentUI a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI} object.
     */
    public CatchesUI(ObsdebUI parentUI) {
        // Runs before $initialize, so whatever it records is in place when handler.beforeInit and
        // createModel run.
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param arg0 a {@link java.awt.LayoutManager} object.
     * @param arg1 a boolean.
     */
    public CatchesUI(LayoutManager arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param context a {@link jaxx.runtime.JAXXContext} object.
     * @param arg0 a {@link java.awt.LayoutManager} object.
     * @param arg1 a boolean.
     */
    public CatchesUI(JAXXContext context, LayoutManager arg0, boolean arg1) {
        super(arg0, arg1);
        // The context is attached before $initialize so that createModel can find the
        // CatchesUIModel through getContextValue.
        JAXXUtil.initContext(this, context);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param arg0 a {@link java.awt.LayoutManager} object.
     */
    public CatchesUI(LayoutManager arg0) {
        super(arg0);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param context a {@link jaxx.runtime.JAXXContext} object.
     * @param arg0 a {@link java.awt.LayoutManager} object.
     */
    public CatchesUI(JAXXContext context, LayoutManager arg0) {
        super(arg0);
        JAXXUtil.initContext(this, context);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     */
    public CatchesUI() {
        super();
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param context a {@link jaxx.runtime.JAXXContext} object.
     */
    public CatchesUI(JAXXContext context) {
        JAXXUtil.initContext(this, context);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param arg0 a boolean.
     */
    public CatchesUI(boolean arg0) {
        super(arg0);
        $initialize();
    }

    /**
     * <p>Constructor for CatchesUI.</p>
     *
     * @param context a {@link jaxx.runtime.JAXXContext} object.
     * @param arg0 a boolean.
     */
    public CatchesUI(JAXXContext context, boolean arg0) {
        super(arg0);
        JAXXUtil.initContext(this, context);
        $initialize();
    }

    /**
     * <p>$getJAXXObjectDescriptor.</p>
     *
     * @return a {@link jaxx.runtime.JAXXObjectDescriptor} object.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // Builds the descriptor from the stored string on every call; nothing is cached.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    /** {@inheritDoc} */

    @Override
    public void applyDataBinding(String id) {
        // Attaching only happens once the binding is registered and all components exist, but
        // processDataBinding always follows. So for BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED the
        // listener on "valid" is added first, then the button is set from model.isValid() right
        // away.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).applyDataBinding();
        }
        processDataBinding(id);
    }

    /** {@inheritDoc} */

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Overridden as public so callers outside the component hierarchy can fire property
        // changes on this panel. The Component version is protected.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** {@inheritDoc} */

    @Override
    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    /** {@inheritDoc} */

    @Override
    public JAXXBinding getDataBinding(String id) {
        return $bindings.get(id);
    }

    /** {@inheritDoc} */

    @Override
    public JAXXBinding[] getDataBindings() {
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    /** {@inheritDoc} */

    @Override
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /** {@inheritDoc} */

    @Override
    public void processDataBinding(String id, boolean alreadyRegistered) {
        // Recursion guard: if processing a binding causes the same id to be processed again, the
        // nested call returns at once unless the caller passes alreadyRegistered as true.
        if (!alreadyRegistered && $activeBindings.contains(id)) {
            // binding in recursion
            return;
        }
        $activeBindings.add(id);
        try {
            if (allComponentsCreated && $bindings.containsKey(id)) {
                getDataBinding(id).processDataBinding();
            }
        } finally {
            // Removal in finally ensures that a binding whose processing threw can still run on
            // later calls.
            $activeBindings.remove(id);
        }
    }

    /** {@inheritDoc} */

    @Override
    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }

    /** {@inheritDoc} */

    @Override
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /** {@inheritDoc} */

    @Override
    public void removeDataBinding(String id) {
        // Only detaches the binding's listeners; the binding stays in $bindings and can be applied
        // again.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).removeDataBinding();
        }
    }

    // JAXXContext delegate implementation
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    /** {@inheritDoc} */
    @Override
    public <T> T getContextValue(Class<T> type) {
        return delegateContext.getContextValue(type, null);
    }

    /** {@inheritDoc} */
    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        return delegateContext.getContextValue(type, name);
    }

    /** {@inheritDoc} */
    @Override
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    /** {@inheritDoc} */
    @Override
    public <O extends Container> O getParentContainer(Class<O> klass) {
        return SwingUtil.getParentContainer(this, klass);
    }

    /** {@inheritDoc} */
    @Override
    public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
        return SwingUtil.getParentContainer(o, klass);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void removeContextValue(Class<T> type) {
        delegateContext.removeContextValue(type, null);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void removeContextValue(Class<T> type, String name) {
        delegateContext.removeContextValue(type, name);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }
    // end of JAXXContext delegate implementation

    // JAXXValidator delegate implementation

    /** {@inheritDoc} */
    @Override
    public SwingValidator<?> getValidator(String id) {
        // Returns null for ids not in validatorIds, which includes every id before $completeSetup
        // fills that list.
        return validatorIds.contains(id) ?
                (SwingValidator<?>) getObjectById(id) : null;
    }

  /**
   * <p>getValidatorIds.</p>
   *
   * @return a {@link java.util.List} object.
   */
  public List<String> getValidatorIds() {
        return validatorIds;
    }
    // end of JAXXValidator delegate implementation

    /** {@inheritDoc} */
    public void registerValidatorFields() {
        // Hands this panel to SwingValidatorUtil.detectValidatorFields; nothing in this class
        // calls it.
        SwingValidatorUtil.detectValidatorFields(this);
    }

    /** {@inheritDoc} */
    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    /**
     * <p>Getter for the field <code>cancelButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * <p>Getter for the field <code>catchesActions</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getCatchesActions() {
        return catchesActions;
    }

    /**
     * <p>Getter for the field <code>catchesCard</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getCatchesCard() {
        return catchesCard;
    }

    /**
     * <p>Getter for the field <code>catchesPanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getCatchesPanel() {
        return catchesPanel;
    }

    /**
     * <p>Getter for the field <code>catchesTreePanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getCatchesTreePanel() {
        return catchesTreePanel;
    }

    /**
     * <p>Getter for the field <code>catchesTreeTableUI</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUI} object.
     */
    public CatchesTreeTableUI getCatchesTreeTableUI() {
        return catchesTreeTableUI;
    }

    /** {@inheritDoc} */
    @Override
    public CatchesUIHandler getHandler() {
        return handler;
    }

    /** {@inheritDoc} */
    @Override
    public CatchesUIModel getModel() {
        return model;
    }

    /**
     * <p>Getter for the field <code>saveAndContinueButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getSaveAndContinueButton() {
        return saveAndContinueButton;
    }

    /**
     * <p>Getter for the field <code>selectEffortUI</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select.SelectEffortUI} object.
     */
    public SelectEffortUI getSelectEffortUI() {
        return selectEffortUI;
    }

    /**
     * <p>Getter for the field <code>validator</code>.</p>
     *
     * @return a {@link jaxx.runtime.validator.swing.SwingValidator} object.
     */
    public SwingValidator<CatchesUIModel> getValidator() {
        return validator;
    }

    /** {@inheritDoc} */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        // Uses the broker passed in rather than getBroker, so the caller chooses which broker
        // installs the help id.
        broker.installUI(c, helpId);
    }

    /** {@inheritDoc} */
    @Override
    public void showHelp(String helpId) {
        // Relies on createBroker having run; before $initialize the broker is null.
        getBroker().showHelp(this, helpId);
    }

    /**
     * <p>Getter for the field <code>$JPanel0</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    protected JPanel get$JPanel0() {
        return $JPanel0;
    }

    /**
     * This and each addChildrenTo method return early until allComponentsCreated is set.
     * $completeSetup calls them in order after all components exist.
     */
    protected void addChildrenToCatchesActions() {
        if (!allComponentsCreated) {
            return;
        }
        catchesActions.add(cancelButton);
        catchesActions.add(saveAndContinueButton);
    }

    protected void addChildrenToCatchesCard() {
        if (!allComponentsCreated) {
            return;
        }
        // Effort selector at the top, catches panel filling the centre, and the panel holding the
        // action buttons at the bottom.
        catchesCard.add(selectEffortUI, BorderLayout.PAGE_START);
        catchesCard.add(catchesPanel, BorderLayout.CENTER);
        catchesCard.add($JPanel0, BorderLayout.PAGE_END);
    }

    protected void addChildrenToCatchesPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // The tree panel is added here as the first child. Its cell depends on the layout chosen
        // in createCatchesPanel.
        catchesPanel.add(catchesTreePanel);
    }

    protected void addChildrenToCatchesTreePanel() {
        if (!allComponentsCreated) {
            return;
        }
        // The tree table is wrapped in a JXLayer box instead of being added directly. The box, not
        // the table, is the child of catchesTreePanel.
        catchesTreePanel.add(SwingUtil.boxComponentWithJxLayer(catchesTreeTableUI), BorderLayout.CENTER);
    }

    protected void addChildrenToCatchesUI() {
        if (!allComponentsCreated) {
            return;
        }
        // The constraint "catchesCard" names this card within the CardLayout2Ext set in
        // $initialize.
        add(catchesCard, "catchesCard");
    }

    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        // The validator paints its state with ImageValidationUI and checks the model. If the
        // context held no CatchesUIModel, the bean set here is null.
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }

    /**
     * The broker is created with "obsdeb.catches.help" as its help id, the same id later
     * registered for the whole panel.
     */
    protected void createBroker() {
        // ObsdebHelpBroker
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.catches.help"));
    }

    protected void createCancelButton() {
        // JButton
        $objectMap.put("cancelButton", cancelButton = new JButton());
        cancelButton.setName("cancelButton");
        cancelButton.setText(t("obsdeb.action.cancel.label"));
        cancelButton.setToolTipText(t("obsdeb.action.cancel.landing.tip"));
        // The same help id is stored as a client property here and registered with the broker
        // again in $completeSetup.
        cancelButton.putClientProperty("help", "obsdeb.catches.cancel.help");
    }

    protected void createCatchesActions() {
        // JPanel
        $objectMap.put("catchesActions", catchesActions = new JPanel());
        catchesActions.setName("catchesActions");
        // One row with as many columns as children, so the two buttons share the width equally.
        catchesActions.setLayout(new GridLayout(1, 0));
    }

    protected void createCatchesCard() {
        // JPanel
        $objectMap.put("catchesCard", catchesCard = new JPanel());
        catchesCard.setName("catchesCard");
        catchesCard.setLayout(new BorderLayout());
    }

    protected void createCatchesPanel() {
        // JPanel
        $objectMap.put("catchesPanel", catchesPanel = new JPanel());
        catchesPanel.setName("catchesPanel");
        // The handler decides the layout once, at creation. With packets enabled the panel is a
        // grid of two rows and one column; otherwise it is a BorderLayout. The choice is not
        // revisited if the handler's answer changes later.
        catchesPanel.setLayout(getHandler().isPacketEnabled() ? new GridLayout(2, 1) : new BorderLayout());
    }

    protected void createCatchesTreePanel() {
        // JPanel
        $objectMap.put("catchesTreePanel", catchesTreePanel = new JPanel());
        catchesTreePanel.setName("catchesTreePanel");
        catchesTreePanel.setLayout(new BorderLayout());
    }

    protected void createCatchesTreeTableUI() {
        // CatchesTreeTableUI
        $objectMap.put("catchesTreeTableUI", catchesTreeTableUI = new CatchesTreeTableUI(this));
        catchesTreeTableUI.setName("catchesTreeTableUI");
        // The translated table title is stored as the "validatorLabel" client property of the tree
        // table. That table is the editor named in the @ValidatorField on catchesTreeTableUI.
        catchesTreeTableUI.putClientProperty("validatorLabel", t("obsdeb.catches.table.title"));
    }

    /**
     * The model is read from the context rather than constructed, so it is whatever CatchesUIModel
     * the context holds after the constructor's context setup and handler.beforeInit, or null.
     */
    protected void createModel() {
        // CatchesUIModel
        $objectMap.put("model", model = getContextValue(CatchesUIModel.class));
    }

    protected void createSaveAndContinueButton() {
        // JButton
        $objectMap.put("saveAndContinueButton", saveAndContinueButton = new JButton());
        saveAndContinueButton.setName("saveAndContinueButton");
        saveAndContinueButton.setText(t("obsdeb.action.save.continue.catches.label"));
        saveAndContinueButton.setToolTipText(t("obsdeb.action.save.continue.catches.tip"));
        saveAndContinueButton.putClientProperty("help", "obsdeb.catches.save.continue.help");
        // No listener is attached here. The button only carries SaveCatchesAndContinueAction as
        // its "applicationAction" client property for whatever code reads that property.
        saveAndContinueButton.putClientProperty("applicationAction", SaveCatchesAndContinueAction.class);
    }

    protected void createSelectEffortUI() {
        // SelectEffortUI
        $objectMap.put("selectEffortUI", selectEffortUI = new SelectEffortUI(this, true));
        selectEffortUI.setName("selectEffortUI");
        selectEffortUI.putClientProperty("help", "obsdeb.catches.effort.help");
    }

    /**
     * The validator is built for CatchesUIModel with the "edit" context name; its bean is set
     * later, in addChildrenToValidator.
     */
    protected void createValidator() {
        // SwingValidator<CatchesUIModel>
        $objectMap.put("validator", validator = SwingValidator.newValidator(CatchesUIModel.class, "edit"));
    }

    private void $completeSetup() {
        // Must come first, because every addChildrenTo call below returns without doing anything
        // while the flag is false.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToCatchesUI();
        addChildrenToValidator();
        addChildrenToCatchesCard();
        addChildrenToCatchesPanel();
        addChildrenToCatchesTreePanel();
        // $JPanel0 has no addChildrenTo method, so the actions panel is placed in its centre here.
        // The buttons are added to catchesActions on the next line.
        $JPanel0.add(catchesActions, BorderLayout.CENTER);
        addChildrenToCatchesActions();
        // Applied only after the component tree is assembled, so the save-and-continue button
        // already exists when its enabled state is first set from the model.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());
        selectEffortUI.setBorder(new EmptyBorder(10, 0, 10, 0));
        cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
        saveAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
        ObsdebHelpBroker helpBroker = getBroker();
        registerHelpId(helpBroker, catchesUI, "obsdeb.catches.help");
        registerHelpId(helpBroker, selectEffortUI, "obsdeb.catches.effort.help");
        registerHelpId(helpBroker, cancelButton, "obsdeb.catches.cancel.help");
        registerHelpId(helpBroker, saveAndContinueButton, "obsdeb.catches.save.continue.help");
        // Runs after all four help ids are registered, so each registered component is prepared
        // together.
        helpBroker.prepareUI(this);
        // Replaces the empty list from field initialization; from here on getValidator can return
        // the validator stored under "validator".
        validatorIds = SwingValidatorUtil.detectValidators(this);
        // ---- JAXXObject installation ui ----
        SwingValidatorUtil.installUI(this);
    }

    private void $initialize() {
        // Makes a second call a no-op once setup has completed.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // ---- JAXXObject creation ----
        handler.beforeInit(this);
        $objectMap.put("catchesUI", catchesUI);
        // The model is created before the validator and binding that read it, although both only
        // use it later, in $completeSetup.
        createModel();
        createBroker();
        createValidator();
        createCatchesCard();
        createSelectEffortUI();
        createCatchesPanel();
        createCatchesTreePanel();
        createCatchesTreeTableUI();
        // The bottom panel has no create method of its own; it is built inline with a BorderLayout
        // so the actions panel can fill its centre.
        $objectMap.put("$JPanel0", $JPanel0 = new JPanel());
        $JPanel0.setName("$JPanel0");
        $JPanel0.setLayout(new BorderLayout());
        createCatchesActions();
        createCancelButton();
        createSaveAndContinueButton();
        setName("catchesUI");
        // The card layout is bound to this panel under "catchesCardContainer";
        // addChildrenToCatchesUI later adds the single card named "catchesCard".
        setLayout(new CardLayout2Ext(this, "catchesCardContainer"));
        catchesUI.putClientProperty("help", "obsdeb.catches.help");
        // ---- JAXXObject registerDatabinding ----
        $registerDefaultBindings();
        // ---- JAXXObject complete setup ----
        $completeSetup();
        // Runs after $completeSetup, so the handler sees the fully assembled and bound panel.
        handler.afterInit(this);
    }

    private void $registerDefaultBindings() {
        // The binding's id is BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED; applyDataBinding and
        // processDataBinding look it up by that key in $bindings.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED, true) {

            @Override
              public void applyDataBinding() {
                // Listens only to the model's "valid" property. If the model was null at apply
                // time, no listener is attached and the button is never updated.
                if (model != null) {
                    model.addPropertyChangeListener("valid", this);
                }
              }

            @Override
              public void processDataBinding() {
                if (model != null) {
                    // Copies the model's validity straight to the button: for example, when
                    // "valid" changes to false, the listener reprocesses this binding and the
                    // button is disabled.
                    saveAndContinueButton.setEnabled(model.isValid());
                }
              }

            @Override
              public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("valid", this);
                }
              }
        });
    }

}
