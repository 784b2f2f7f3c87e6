/*
 * Builds a Swing dialog with two filterable combo boxes, a delete check box and cancel and replace
 * buttons, and keeps some of them in step with a model read from the JAXX context. Every
 * constructor ends in $initialize, which reads the model, creates the components and registers the
 * bindings, then runs $completeSetup to lay the components out and apply the bindings. The
 * allComponentsCreated flag blocks layout and binding calls until then, and the binding and object
 * maps back the JAXXObject methods. The replace button's enabled state follows the model's
 * validity, and the check box and the model's delete flag update each other.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Base of the dialogs replacing a temporary referential entity by a real one: a combo of the
 * temporary entities (source), a combo of the real ones (target), a check box to delete the
 * temporary one once replaced, and the cancel and replace buttons. The model is taken from the
 * JAXX context given to the constructor; subclasses name the components, put the replace action
 * on the replace button and set the bean type of the combos.
 *
 * @param <E> the referential type
 * @param <M> the model type
 */
public abstract class AbstractReplaceTemporaryUI<E, M extends AbstractReplaceTemporaryUIModel<E>> extends JDialog implements JAXXObject {

    /**
     * Used only to write this dialog to the debug log during setup.
     */
    private static final Log log = LogFactory.getLog(AbstractReplaceTemporaryUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * These binding ids are also the keys of $bindings. Their sorted order makes the delete check
     * box binding apply before the replace button binding.
     */
    public static final String BINDING_REPLACE_BUTTON_ENABLED = "replaceButton.enabled";

    public static final String BINDING_DELETE_CHECK_BOX_SELECTED = "deleteCheckBox.selected";

    /**
     * Each dialog has its own context. createModel reads the model from it, so a parent context
     * must be attached through JAXXUtil.initContext before $initialize runs.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    /**
     * Holds the ids of bindings being processed right now. processDataBinding skips an id that is
     * already listed, so a binding whose update triggers itself does not recurse.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();

    /**
     * A TreeMap keeps the bindings sorted by id, which fixes the order used by getDataBindings and
     * by the apply step in $completeSetup.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

    /**
     * Maps each component id (model, sourceLabel, formPanel and so on) to its object for
     * getObjectById. Each entry is added as its component is created.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    /**
     * Stays false until $completeSetup starts. While it is false, the binding and add-children
     * methods do nothing; once it is true, $initialize returns at once.
     */
    private boolean allComponentsCreated;

    /**
     * Taken from the context and may be null when the context holds no model. The delete check box
     * handler and both bindings check for null.
     */
    protected M model;

    protected JLabel sourceLabel;

    /**
     * Both combos share the element type E; the handler sets which items each one shows, using the
     * model's lists.
     */
    protected BeanFilterableComboBox<E> sourceListComboBox;

    protected JLabel targetLabel;

    protected BeanFilterableComboBox<E> targetListComboBox;

    protected JCheckBox deleteCheckBox;

    protected JButton cancelButton;

    protected JButton replaceButton;

    private JPanel formPanel;

    private JPanel buttonsPanel;

    /**
     * Constructors without a context leave createModel only the fresh delegate context to read.
     * The null checks on model cover the case where that context holds nothing.
     */
    public AbstractReplaceTemporaryUI() {
        super();
        $initialize();
    }

    /**
     * initContext must come before $initialize, because createModel reads the model through the
     * delegate context, and the parent context is attached here.
     */
    public AbstractReplaceTemporaryUI(JAXXContext parentContext) {
        super();
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Frame owner) {
        super(owner);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Frame owner) {
        super(owner);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Frame owner, boolean modal) {
        super(owner, modal);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Frame owner, boolean modal) {
        super(owner, modal);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Frame owner, String title) {
        super(owner, title);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Frame owner, String title) {
        super(owner, title);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Dialog owner) {
        super(owner);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Dialog owner) {
        super(owner);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Dialog owner, boolean modal) {
        super(owner, modal);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Dialog owner, boolean modal) {
        super(owner, modal);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Dialog owner, String title) {
        super(owner, title);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Dialog owner, String title) {
        super(owner, title);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Window owner) {
        super(owner);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Window owner) {
        super(owner);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * The Window-owner variants take a Dialog.ModalityType instead of a boolean modal flag; the
     * rest of the setup is the same.
     */
    public AbstractReplaceTemporaryUI(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Window owner, String title) {
        super(owner, title);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Window owner, String title) {
        super(owner, title);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
        $initialize();
    }

    public AbstractReplaceTemporaryUI(JAXXContext parentContext, Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    // ------------------------------------------------------------------ DataBinding API

    public void applyDataBinding(String bindingId) {
        // Before all components exist, only processDataBinding is reached, and it does nothing
        // either. After that, the binding's listener is attached first, then processDataBinding
        // pushes the current model value once.
        if (allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).applyDataBinding();
            }
        }
        processDataBinding(bindingId);
    }

    /**
     * Overridden only to make the protected Component method public, so outside code such as the
     * bindings can fire property changes on the dialog.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    /**
     * Returns null for an unknown id, so callers check containsKey first, as applyDataBinding and
     * removeDataBinding do.
     */
    public JAXXBinding getDataBinding(String bindingId) {
        return $bindings.get(bindingId);
    }

    public JAXXBinding[] getDataBindings() {
        // Returns a new array in id order, so changing the array does not touch $bindings.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    public void processDataBinding(String bindingId, boolean force) {
        // With force set to true, the binding runs even while it is already in progress. The
        // one-argument form passes false, so a nested call for the same id returns early.
        if (!force && $activeBindings.contains(bindingId)) {
            return;
        }
        // The id is listed before the binding runs, so a nested call for this id made during
        // processing can see it.
        $activeBindings.add(bindingId);
        try {
            if (allComponentsCreated) {
                if ($bindings.containsKey(bindingId)) {
                    getDataBinding(bindingId).processDataBinding();
                }
            }
        } finally {
            // Removed in finally, so an exception thrown by the binding does not leave the id
            // blocked for later calls.
            $activeBindings.remove(bindingId);
        }
    }

    public void processDataBinding(String bindingId) {
        processDataBinding(bindingId, false);
    }

    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    public void removeDataBinding(String bindingId) {
        // Only detaches the binding's listener. The binding stays in $bindings and can be applied
        // again later.
        if (allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).removeDataBinding();
            }
        }
    }

    // ------------------------------------------------------------------ JAXXContext delegate

    public <T> T getContextValue(Class<T> clazz) {
        return delegateContext.getContextValue(clazz, null);
    }

    public <T> T getContextValue(Class<T> clazz, String name) {
        return delegateContext.getContextValue(clazz, name);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    public <O extends Container> O getParentContainer(Class<O> klazz) {
        return SwingUtil.getParentContainer(this, klazz);
    }

    public <O extends Container> O getParentContainer(Object o, Class<O> klazz) {
        return SwingUtil.getParentContainer(o, klazz);
    }

    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    public <T> void setContextValue(T bean) {
        delegateContext.setContextValue(bean, null);
    }

    public <T> void setContextValue(T bean, String name) {
        delegateContext.setContextValue(bean, name);
    }

    // ------------------------------------------------------------------ event handlers

    public void doActionPerformed__on__cancelButton(ActionEvent event) {
        // Disposes the dialog without touching the model; DISPOSE_ON_CLOSE gives the window's
        // close button the same effect.
        dispose();
    }

    public void doItemStateChanged__on__deleteCheckBox(ItemEvent event) {
        // Copies the check box state into the model, and the delete binding then writes the same
        // value back. setSelected with an unchanged state fires no item event, so the round trip
        // stops there.
        if (model != null) {
            model.setDelete(deleteCheckBox.isSelected());
        }
    }

    // ------------------------------------------------------------------ getters

    /** The model (named so because the subclasses give {@code getModel()} its precise type). */
    public M getModel_2() {
        return model;
    }

    public JLabel getSourceLabel() {
        return sourceLabel;
    }

    public BeanFilterableComboBox<E> getSourceListComboBox() {
        return sourceListComboBox;
    }

    public JLabel getTargetLabel() {
        return targetLabel;
    }

    public BeanFilterableComboBox<E> getTargetListComboBox() {
        return targetListComboBox;
    }

    public JCheckBox getDeleteCheckBox() {
        return deleteCheckBox;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getReplaceButton() {
        return replaceButton;
    }

    // ------------------------------------------------------------------ components

    @SuppressWarnings("unchecked")
    protected void createModel() {
        // The lookup key is the base model class. The cast to M is unchecked and erased, so a
        // model of another subtype does not fail here but later, where M-specific code uses it.
        $objectMap.put("model", model = (M) getContextValue(AbstractReplaceTemporaryUIModel.class));
    }

    protected void createSourceLabel() {
        $objectMap.put("sourceLabel", sourceLabel = new JLabel());
        sourceLabel.setName("sourceLabel");
        sourceLabel.setText(I18n.t("obsdeb.replaceTemporary.source.label"));
    }

    protected void createSourceListComboBox() {
        // Both combos get this dialog as their JAXX context, a reset button and text filtering;
        // their items come from the handler.
        $objectMap.put("sourceListComboBox", sourceListComboBox = new BeanFilterableComboBox<E>(this));
        sourceListComboBox.setShowReset(true);
        sourceListComboBox.setFilterable(true);
    }

    protected void createTargetLabel() {
        $objectMap.put("targetLabel", targetLabel = new JLabel());
        targetLabel.setName("targetLabel");
        targetLabel.setText(I18n.t("obsdeb.replaceTemporary.target.label"));
    }

    protected void createTargetListComboBox() {
        $objectMap.put("targetListComboBox", targetListComboBox = new BeanFilterableComboBox<E>(this));
        targetListComboBox.setShowReset(true);
        targetListComboBox.setFilterable(true);
    }

    protected void createDeleteCheckBox() {
        $objectMap.put("deleteCheckBox", deleteCheckBox = new JCheckBox());
        deleteCheckBox.setName("deleteCheckBox");
        deleteCheckBox.setText(I18n.t("obsdeb.replaceTemporary.delete.label"));
        deleteCheckBox.setToolTipText(I18n.t("obsdeb.replaceTemporary.delete.tip"));
        // The handler method is named as a string, so if that method is renamed, this string must
        // change with it, or the link fails at run time rather than at compile time.
        deleteCheckBox.addItemListener((ItemListener) JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__deleteCheckBox"));
    }

    protected void createCancelButton() {
        $objectMap.put("cancelButton", cancelButton = new JButton());
        cancelButton.setName("cancelButton");
        cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
        cancelButton.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__cancelButton"));
    }

    protected void createReplaceButton() {
        // Only the text, the tooltip and, in $completeSetup, the icon are set in this class, and
        // no listener is added here. The replaceButton.enabled binding drives its enabled state.
        $objectMap.put("replaceButton", replaceButton = new JButton());
        replaceButton.setText(I18n.t("obsdeb.replaceTemporary.action.replace"));
        replaceButton.setToolTipText(I18n.t("obsdeb.replaceTemporary.action.replace.tip"));
    }

    /**
     * Does nothing until $completeSetup has set allComponentsCreated.
     */
    protected void addChildrenToFormPanel() {
        if (allComponentsCreated) {
            // Row 0 holds the source label in column 0, left-aligned with no stretch, and its
            // combo in column 1, with weightx 1 and horizontal fill. Row 1 repeats this for the
            // target. Reusing and editing the same constraints objects works because GridBagLayout
            // copies the constraints on each add.
            GridBagConstraints label = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0);
            GridBagConstraints field = new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0);
            formPanel.add(sourceLabel, label);
            formPanel.add(sourceListComboBox, field);
            label.gridy = field.gridy = 1;
            formPanel.add(targetLabel, label);
            formPanel.add(targetListComboBox, field);
            // Reuses the field constraints for the check box: it moves to column 0 of row 2, spans
            // both columns and still fills horizontally.
            field.gridx = 0;
            field.gridy = 2;
            field.gridwidth = 2;
            formPanel.add(deleteCheckBox, field);
        }
    }

    protected void addChildrenToButtonsPanel() {
        if (allComponentsCreated) {
            // GridLayout(1, 0) puts the buttons in one row of equal-width cells, with cancel on
            // the left and replace on the right.
            buttonsPanel.add(cancelButton);
            buttonsPanel.add(replaceButton);
        }
    }

    // ------------------------------------------------------------------ set up

    private void $completeSetup() {
        // Set first, because the add-children methods and applyDataBinding all do nothing while it
        // is false.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // The form in the center takes any extra space, while the buttons stay at the bottom at
        // their preferred height.
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        addChildrenToFormPanel();
        addChildrenToButtonsPanel();
        // Applies each binding in id order. Each one attaches its model listener and sets the
        // initial state, so the replace button starts disabled (a new model is not valid) and the
        // check box shows the model's delete flag.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());
        cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
        replaceButton.setIcon(SwingUtil.createActionIcon("validate"));
    }

    private void $initialize() {
        // A second call does nothing, so components and bindings are never created twice.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Must run before $completeSetup, whose apply step attaches the listeners to whatever
        // model is set at that moment.
        createModel();
        // Each panel is created before the components that go into it, but the components are only
        // added in $completeSetup.
        $objectMap.put("formPanel", formPanel = new JPanel(new GridBagLayout()));
        formPanel.setName("formPanel");
        formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        createSourceLabel();
        createSourceListComboBox();
        createTargetLabel();
        createTargetListComboBox();
        createDeleteCheckBox();
        $objectMap.put("buttonsPanel", buttonsPanel = new JPanel(new GridLayout(1, 0)));
        buttonsPanel.setName("buttonsPanel");
        createCancelButton();
        createReplaceButton();
        getContentPane().setLayout(new BorderLayout());
        // Closing the window disposes the dialog, the same as the cancel button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Registered after every component exists, because processing a binding touches
        // replaceButton or deleteCheckBox.
        $registerDefaultBindings();
        $completeSetup();
    }

    private void $registerDefaultBindings() {
        // Keeps replaceButton enabled only while the model is valid. The binding itself is the
        // listener registered on PROPERTY_VALID, so each validity change runs it again.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_REPLACE_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(AbstractReplaceTemporaryUIModel.PROPERTY_VALID, this);
                }
            }

            @Override
            public void processDataBinding() {
                // A null model leaves the button disabled.
                replaceButton.setEnabled(model != null && model.isValid());
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(AbstractReplaceTemporaryUIModel.PROPERTY_VALID, this);
                }
            }
        });
        // Carries the value from the model to the check box only; the other direction goes through
        // the item listener set in createDeleteCheckBox.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_CHECK_BOX_SELECTED, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener(AbstractReplaceTemporaryUIModel.PROPERTY_DELETE, this);
                }
            }

            @Override
            public void processDataBinding() {
                // With no model, the check box keeps whatever state it already has.
                if (model != null) {
                    deleteCheckBox.setSelected(model.isDelete());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener(AbstractReplaceTemporaryUIModel.PROPERTY_DELETE, this);
                }
            }
        });
    }
}
