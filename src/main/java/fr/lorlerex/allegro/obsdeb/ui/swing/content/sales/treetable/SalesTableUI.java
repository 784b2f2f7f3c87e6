/*
 * Shows sales as a tree table with a vertical column of copy, add and delete buttons beside it and
 * a popup menu that repeats the same three actions. Each constructor ends in $initialize, which
 * calls the handler's beforeInit, creates every component and records it by name in $objectMap,
 * registers six enable-state bindings and then runs $completeSetup. $completeSetup assembles the
 * component tree, starts the bindings, sets icons and help ids and installs validation, and only
 * then does the handler's afterInit run. The bindings listen to selection properties of the
 * SalesTableUIModel read from the context, and table key and mouse events go to the handler
 * together with the popup.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;
import org.nuiton.i18n.I18n;
import org.nuiton.validator.NuitonValidatorScope;

/**
 * Acts as a Swing panel, a JAXX object with named data bindings and a context, a help-aware UI and
 * a validator host, all wired around one SalesTableUIModel and one SalesTableUIHandler.
 */
public class SalesTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SalesTableUIModel, SalesTableUIHandler>, JAXXObject, JAXXValidator {


    /**
     * Binding ids in the form component.property; they match the ids registered in
     * $registerDefaultBindings and can be passed to applyDataBinding, processDataBinding or
     * removeDataBinding.
     */
    public static final String BINDING_ADD_DISPOSAL_BUTTON_ENABLED = "addDisposalButton.enabled";
    public static final String BINDING_ADD_DISPOSAL_MENU_ITEM_ENABLED = "addDisposalMenuItem.enabled";
    public static final String BINDING_COPY_DISPOSAL_BUTTON_ENABLED = "copyDisposalButton.enabled";
    public static final String BINDING_COPY_DISPOSAL_MENU_ITEM_ENABLED = "copyDisposalMenuItem.enabled";
    public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";
    public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1Xz28bRRSeuLWDk7SlCQlNGlLbCZajSmsQEgcCJb8amsihqDYowocyuzu1Nx3vDLuzzUZWEX8CfwLcAQmJGyfEgTMHLoh/ASEOXBFvZn95nU1iFRTIYRLPe++b977d7xvny99Q3nVQ+RD7vuZ4trB6RNvbODi4rx8SQ2wT13AsLpiDgp+xHMq10aQZ77sCLbcbsrwelte3WI8zm9gD1WsNNOGKY0rcLiFCoJfSFYbr1ptxeM3nnhOhxk1loX7+x++5z8xPv8gh5HPo7hqMUjqvKpnkcgPlLFOgaTjpCa5TbHegDceyO9DvFbm3RbHrvot75GP0CRpvoALHDoAJVBl9ZIWh6n0u0JSLYcwW1il5f1egdx45mvXIIT3iaJhS0nGYxnTXJLrmWZp7BL1oBrMFQGuqUhMOUCTLteYAEufqiIJA+R4zCRWo8S8h70u4BL6gO+wxcQR6bQT8++rzPajfVFUJTPEJppaJgSeBbqeeWBwIMZpy/SDaTBAmVKvvMe4Bq3PyYflhxZ7a3Ce2l2S/YDB+vG25nMGsMrQrSE+g2VRdtC9rZuPSGWyaw5UytJBOuwo0EUHOyAg7xrZ8PNPpjuWmTCvG2ZO6JwSz40hZLrfi8PTgQJsqFVpNgQa7Mr8Sl10fGCaJV9NJU8Eop8avrOw1DYdRKpt7RaAXU8cmoXTHeTW+QLeY09EOwUEeC8aDIl/bO2jB26deOZl+m4OSb6beC/AILfGIRMRjbZR3PNgW6Eb7pK08gFBgKDeGDEUCquhfczM/f/frtzuRi0zB2bOZqQMmCOrmDuOgBEsefS2wEE9YtL6P+VobFV0g0QgccjGjsWYYhubgvOuyXJPl2j3sdgEiP/7L9z/MffTTJZTbQROUYXMHy/xdVBRdB1hg1PT52+uqo6mj52B9XvYGRD/sguIEutmvhIIM9a20LWOVpz4QsphBSNyVXvzxz5nmN+sRKWPQ5Pyp6Qkx+Q9RwbKpZRNlrqFvZprpJHeJZ7LEH7McEw1ZJg81/bpa38iav6Azx5QW9WrfJkelliUoMTfVXk3UsjgRMqWyugq0SNQ7al751zpKyXaEw/MU61LfSxnHcOlLwWFnHCSTzjsoDwbwEHNOLQMLi9kbhlxBW/0tsAVl35HKg5BmSE6fwiFYfd6V1o8uSxOBX4L4cKdVw5ZxWAGxoP0ISgtnmxSM0ZbFW6ps5dwyARciGie2HA+u22pfXVFah4gmiJ+S4C0i5gN2VFstld8q2R6lmc8i08aflayl/oZpjszVJXDOmKqX0zNDaBSmls+rGiLq7khElarVUjlItNytrkVlOMqsZb/TWXfas9I4399W14Vi8iwGC8G1EpO4kKYjiGYzt5SZGmorTdpKv5ywlvDl1laBnrs9Lo5P4WToAr9YCUaevTDk2UpNgWX/l7rL+LZxkaqL2JkfYkcqKJuc/4/UTn7jujihRbwtDvEW6iebuovQWuob5ihXOsXHDJLR1Tfh3wBc0i3bhMd05wT2mFwnzkWU21/J5etshNI/RlgGhL8Bo3Ur4l0PAAA=";
    private final static Log log = LogFactory.getLog(SalesTableUI.class);
    private static final long serialVersionUID = 1L;
    /**
     * Ids of bindings being processed right now, used by processDataBinding to stop a binding from
     * re-entering itself.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
    /**
     * A TreeMap, so getDataBindings and JAXXUtil.applyDataBinding over keySet see the bindings in
     * id order rather than registration order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    /**
     * Name-to-object registry filled by each create method; getObjectById and getValidator look up
     * entries here.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();
    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
    /**
     * Stays false until $completeSetup starts; while false, binding calls do nothing, the
     * addChildren methods return at once and a second $initialize is not blocked.
     */
    private boolean allComponentsCreated;
    /**
     * Per-class and optionally named value store behind the context getters and setters;
     * createModel reads the model from it.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();
    protected JButton addDisposalButton;
    protected JMenuItem addDisposalMenuItem;
    protected ObsdebHelpBroker broker;
    protected JPanel buttonPanel;
    protected JButton copyDisposalButton;
    protected JMenuItem copyDisposalMenuItem;
    protected JButton deleteButton;
    protected JMenuItem deleteMenuItem;
    /**
     * Created at field initialisation, so it already exists when a constructor body calls
     * $initialize and hands this panel to beforeInit.
     */
    protected final SalesTableUIHandler handler = new SalesTableUIHandler();
    protected SalesTableUIModel model;
    /**
     * Alias of this, used as the panel's key in $objectMap and as the component that gets the
     * panel-level help id.
     */
    protected SalesTableUI salesTableUI = this;
    protected JXTreeTable table;
    protected JPanel tablePanel;
    protected JPopupMenu tablePopup;
    /**
     * Annotated so that SwingValidatorUtil can find this field by its id when
     * registerValidatorFields or detectValidators scans the panel.
     */
    @Validator(validatorId = "validator")
    protected SwingValidator<SalesTableUIModel> validator;
    /**
     * Starts empty and is replaced by the result of detectValidators in $completeSetup;
     * getValidator returns null for any id not in this list.
     */
    protected List<String> validatorIds = new ArrayList<String>();
    private JScrollPane $JScrollPane0;

    /**
     * Links the parent UI first and then builds; unlike the constructors that take a JAXXContext,
     * it calls no JAXXUtil.initContext here.
     */
    public SalesTableUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);

        $initialize();
    }

    /**
     * Any layout passed in is replaced, because $initialize sets a BorderLayout on the panel.
     */
    public SalesTableUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);

        $initialize();
    }

    /**
     * The context must be attached before $initialize, because createModel reads the model from
     * the context during construction.
     */
    public SalesTableUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);

        JAXXUtil.initContext(this, parentContext);

        $initialize();
    }

    public SalesTableUI(LayoutManager layout) {
        super(layout);

        $initialize();
    }

    public SalesTableUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);

        JAXXUtil.initContext(this, parentContext);

        $initialize();
    }

    public SalesTableUI() {
        $initialize();
    }

    public SalesTableUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);

        $initialize();
    }

    public SalesTableUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);

        $initialize();
    }

    public SalesTableUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);

        JAXXUtil.initContext(this, parentContext);

        $initialize();
    }

    /**
     * Decodes the embedded descriptor string through JAXXUtil on every call; nothing is cached.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAAM1Xz28bRRSeuLWDk7SlCQlNGlLbCZajSmsQEgcCJb8amsihqDYowocyuzu1Nx3vDLuzzUZWEX8CfwLcAQmJGyfEgTMHLoh/ASEOXBFvZn95nU1iFRTIYRLPe++b977d7xvny99Q3nVQ+RD7vuZ4trB6RNvbODi4rx8SQ2wT13AsLpiDgp+xHMq10aQZ77sCLbcbsrwelte3WI8zm9gD1WsNNOGKY0rcLiFCoJfSFYbr1ptxeM3nnhOhxk1loX7+x++5z8xPv8gh5HPo7hqMUjqvKpnkcgPlLFOgaTjpCa5TbHegDceyO9DvFbm3RbHrvot75GP0CRpvoALHDoAJVBl9ZIWh6n0u0JSLYcwW1il5f1egdx45mvXIIT3iaJhS0nGYxnTXJLrmWZp7BL1oBrMFQGuqUhMOUCTLteYAEufqiIJA+R4zCRWo8S8h70u4BL6gO+wxcQR6bQT8++rzPajfVFUJTPEJppaJgSeBbqeeWBwIMZpy/SDaTBAmVKvvMe4Bq3PyYflhxZ7a3Ce2l2S/YDB+vG25nMGsMrQrSE+g2VRdtC9rZuPSGWyaw5UytJBOuwo0EUHOyAg7xrZ8PNPpjuWmTCvG2ZO6JwSz40hZLrfi8PTgQJsqFVpNgQa7Mr8Sl10fGCaJV9NJU8Eop8avrOw1DYdRKpt7RaAXU8cmoXTHeTW+QLeY09EOwUEeC8aDIl/bO2jB26deOZl+m4OSb6beC/AILfGIRMRjbZR3PNgW6Eb7pK08gFBgKDeGDEUCquhfczM/f/frtzuRi0zB2bOZqQMmCOrmDuOgBEsefS2wEE9YtL6P+VobFV0g0QgccjGjsWYYhubgvOuyXJPl2j3sdgEiP/7L9z/MffTTJZTbQROUYXMHy/xdVBRdB1hg1PT52+uqo6mj52B9XvYGRD/sguIEutmvhIIM9a20LWOVpz4QsphBSNyVXvzxz5nmN+sRKWPQ5Pyp6Qkx+Q9RwbKpZRNlrqFvZprpJHeJZ7LEH7McEw1ZJg81/bpa38iav6Azx5QW9WrfJkelliUoMTfVXk3UsjgRMqWyugq0SNQ7al751zpKyXaEw/MU61LfSxnHcOlLwWFnHCSTzjsoDwbwEHNOLQMLi9kbhlxBW/0tsAVl35HKg5BmSE6fwiFYfd6V1o8uSxOBX4L4cKdVw5ZxWAGxoP0ISgtnmxSM0ZbFW6ps5dwyARciGie2HA+u22pfXVFah4gmiJ+S4C0i5gN2VFstld8q2R6lmc8i08aflayl/oZpjszVJXDOmKqX0zNDaBSmls+rGiLq7khElarVUjlItNytrkVlOMqsZb/TWXfas9I4399W14Vi8iwGC8G1EpO4kKYjiGYzt5SZGmorTdpKv5ywlvDl1laBnrs9Lo5P4WToAr9YCUaevTDk2UpNgWX/l7rL+LZxkaqL2JkfYkcqKJuc/4/UTn7jujihRbwtDvEW6iebuovQWuob5ihXOsXHDJLR1Tfh3wBc0i3bhMd05wT2mFwnzkWU21/J5etshNI/RlgGhL8Bo3Ur4l0PAAA=");
    }

    /**
     * The binding's own applyDataBinding attaches its model listeners, and the following
     * processDataBinding pushes the current model state onto the component. Before all components
     * exist, both calls do nothing because both are gated by allComponentsCreated.
     */
    public void applyDataBinding(String $binding) {
        if (allComponentsCreated && $bindings.containsKey($binding)) {
            getDataBinding($binding).applyDataBinding();
        }
        processDataBinding($binding);
    }

    /**
     * Component declares this overload as protected, so the override makes it public for code
     * outside the class while only delegating.
     */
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

    /**
     * With force false, an id already in $activeBindings returns at once. For example, if setting
     * deleteButton.enabled triggers another processDataBinding("deleteButton.enabled") during the
     * same pass, the inner call stops here. The finally block removes the id even when the binding
     * throws, so the binding is not blocked for good.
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
     * An id that is already registered is overwritten in the map; the old binding's listeners are
     * not removed here.
     */
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /**
     * Detaches the binding's listeners but leaves it in $bindings, so a later applyDataBinding
     * with the same id can attach it again.
     */
    public void removeDataBinding(String $binding) {
        if (allComponentsCreated && $bindings.containsKey($binding)) {
            getDataBinding($binding).removeDataBinding();
        }
    }

    /**
     * Unnamed lookup: passes a null name to the delegate context.
     */
    public <T> T getContextValue(Class<T> clazz) {
        return (T) delegateContext.getContextValue(clazz, null);
    }

    @Override
    public <T> T getContextValue(Class<T> clazz, String name) {
        return (T) delegateContext.getContextValue(clazz, name);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    public <O extends Container> O getParentContainer(Class<O> klass) {
        return SwingUtil.getParentContainer(this, klass);
    }

    public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
        return SwingUtil.getParentContainer(o, klass);
    }

    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    @Override
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }

    /**
     * Returns null when the id was not found by detectValidators; otherwise it casts the
     * $objectMap entry of that name.
     */
    public SwingValidator<?> getValidator(String validatorId) {
        return (SwingValidator<?>) (validatorIds.contains(validatorId) ? getObjectById(validatorId) : null);
    }

    public List<String> getValidatorIds() {
        return validatorIds;
    }

    /**
     * Delegates to SwingValidatorUtil to scan this panel's fields for the validator field
     * annotation.
     */
    public void registerValidatorFields() {
        SwingValidatorUtil.detectValidatorFields(this);
    }

    /**
     * Registered on the table in createTable by this method's name through
     * JAXXUtil.getEventListener, so renaming it means updating that string. The handler receives
     * the popup so it can open the row menu from the keyboard.
     */
    public void doKeyPressed__on__table(KeyEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.openRowMenu(event, tablePopup);
    }

    /**
     * Wired by name in createTable for mouseClicked; the handler gets the popup along with the
     * click to pick the row in the table.
     */
    public void doMouseClicked__on__table(MouseEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.autoSelectRowInTable(event, tablePopup);
    }

    public JButton getAddDisposalButton() {
        return addDisposalButton;
    }

    public JMenuItem getAddDisposalMenuItem() {
        return addDisposalMenuItem;
    }

    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    public JButton getCopyDisposalButton() {
        return copyDisposalButton;
    }

    public JMenuItem getCopyDisposalMenuItem() {
        return copyDisposalMenuItem;
    }

    public JButton getDeleteButton() {
        return deleteButton;
    }

    public JMenuItem getDeleteMenuItem() {
        return deleteMenuItem;
    }

    @Override
    public SalesTableUIHandler getHandler() {
        return handler;
    }

    @Override
    public SalesTableUIModel getModel() {
        return model;
    }

    public JXTreeTable getTable() {
        return table;
    }

    public JPanel getTablePanel() {
        return tablePanel;
    }

    public JPopupMenu getTablePopup() {
        return tablePopup;
    }

    public SwingValidator<SalesTableUIModel> getValidator() {
        return validator;
    }

    /**
     * Uses the broker passed as an argument rather than the field, attaching helpId to the given
     * component.
     */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * Relies on the broker field, which is set in createBroker during $initialize.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected JScrollPane get$JScrollPane0() {
        return $JScrollPane0;
    }

    /**
     * Adding order decides the vertical order under the PAGE_AXIS BoxLayout: copy on top, then
     * add, then delete.
     */
    protected void addChildrenToButtonPanel() {
        if (!allComponentsCreated) {
            return;
        }
        buttonPanel.add(copyDisposalButton);
        buttonPanel.add(addDisposalButton);
        buttonPanel.add(deleteButton);
    }

    protected void addChildrenToSalesTableUI() {
        if (!allComponentsCreated) {
            return;
        }
        add(tablePanel);
    }

    /**
     * "West" and "Center" are the BorderLayout position names: buttons on the left and the
     * scrolling table filling the rest.
     */
    protected void addChildrenToTablePanel() {
        if (!allComponentsCreated) {
            return;
        }
        tablePanel.add(buttonPanel, "West");
        tablePanel.add($JScrollPane0, "Center");
    }

    /**
     * Same order as the button column, so popup and buttons list the actions alike.
     */
    protected void addChildrenToTablePopup() {
        if (!allComponentsCreated) {
            return;
        }
        tablePopup.add(copyDisposalMenuItem);
        tablePopup.add(addDisposalMenuItem);
        tablePopup.add(deleteMenuItem);
    }

    /**
     * Image decorations show validation state, and the validator is bound to the model from
     * createModel; a null model gives the validator a null bean.
     */
    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }

    /**
     * The button gets no text, only a tooltip and, later in $completeSetup, an icon. The action
     * class is stored as an applicationAction client property, which nothing in this class reads.
     */
    protected void createAddDisposalButton() {
        $objectMap.put("addDisposalButton", addDisposalButton = new JButton());
        addDisposalButton.setName("addDisposalButton");
        addDisposalButton.setToolTipText(I18n.t("obsdeb.action.add.salesDisposal.tip"));
        addDisposalButton.putClientProperty("help", "obsdeb.sales.add.help");
        addDisposalButton.putClientProperty("applicationAction", AddSalesDisposalAction.class);
    }

    /**
     * Unlike the matching button, the menu item has a visible label and no "help" client property.
     */
    protected void createAddDisposalMenuItem() {
        $objectMap.put("addDisposalMenuItem", addDisposalMenuItem = new JMenuItem());
        addDisposalMenuItem.setName("addDisposalMenuItem");
        addDisposalMenuItem.setText(I18n.t("obsdeb.action.add.salesDisposal.label"));
        addDisposalMenuItem.setToolTipText(I18n.t("obsdeb.action.add.salesDisposal.tip"));
        addDisposalMenuItem.putClientProperty("applicationAction", AddSalesDisposalAction.class);
    }

    /**
     * The broker's default help id is the same id later registered on the whole panel.
     */
    protected void createBroker() {
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.sales.table.help"));
    }

    /**
     * PAGE_AXIS stacks the buttons top to bottom.
     */
    protected void createButtonPanel() {
        $objectMap.put("buttonPanel", buttonPanel = new JPanel());
        buttonPanel.setName("buttonPanel");
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
    }

    protected void createCopyDisposalButton() {
        $objectMap.put("copyDisposalButton", copyDisposalButton = new JButton());
        copyDisposalButton.setName("copyDisposalButton");
        copyDisposalButton.setToolTipText(I18n.t("obsdeb.action.copy.salesDisposal.tip"));
        copyDisposalButton.putClientProperty("help", "obsdeb.sales.copy.help");
        copyDisposalButton.putClientProperty("applicationAction", CopySalesDisposalAction.class);
    }

    protected void createCopyDisposalMenuItem() {
        $objectMap.put("copyDisposalMenuItem", copyDisposalMenuItem = new JMenuItem());
        copyDisposalMenuItem.setName("copyDisposalMenuItem");
        copyDisposalMenuItem.setText(I18n.t("obsdeb.action.copy.salesDisposal.label"));
        copyDisposalMenuItem.setToolTipText(I18n.t("obsdeb.action.copy.salesDisposal.tip"));
        copyDisposalMenuItem.putClientProperty("applicationAction", CopySalesDisposalAction.class);
    }

    protected void createDeleteButton() {
        $objectMap.put("deleteButton", deleteButton = new JButton());
        deleteButton.setName("deleteButton");
        deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.sales.tip"));
        deleteButton.putClientProperty("help", "obsdeb.sales.delete.help");
        deleteButton.putClientProperty("applicationAction", DeleteSalesAction.class);
    }

    protected void createDeleteMenuItem() {
        $objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
        deleteMenuItem.setName("deleteMenuItem");
        deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
        deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.sales.tip"));
        deleteMenuItem.putClientProperty("applicationAction", DeleteSalesAction.class);
    }

    /**
     * Runs before any other component is created; if the context holds no SalesTableUIModel, model
     * stays null and every binding's model checks skip all work.
     */
    protected void createModel() {
        $objectMap.put("model", model = getContextValue(SalesTableUIModel.class));
    }

    /**
     * Both listeners are built by JAXXUtil from method names, so they call doKeyPressed__on__table
     * and doMouseClicked__on__table only on keyPressed and mouseClicked.
     */
    protected void createTable() {
        $objectMap.put("table", table = new JXTreeTable());
        table.setName("table");
        table.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyPressed", this, "doKeyPressed__on__table"));
        table.addMouseListener((MouseListener) JAXXUtil.getEventListener(MouseListener.class, "mouseClicked", this, "doMouseClicked__on__table"));
    }

    protected void createTablePanel() {
        $objectMap.put("tablePanel", tablePanel = new JPanel());
        tablePanel.setName("tablePanel");
        tablePanel.setLayout(new BorderLayout());
    }

    protected void createTablePopup() {
        $objectMap.put("tablePopup", tablePopup = new JPopupMenu());
        tablePopup.setName("tablePopup");
        tablePopup.setLabel(I18n.t("obsdeb.sales.table.popup.title"));
    }

    /**
     * Validator for the model class, given a null second argument and an empty scope array; its
     * bean is set only later, in addChildrenToValidator.
     */
    protected void createValidator() {
        $objectMap.put("validator", validator = SwingValidator.newValidator(SalesTableUIModel.class, null, new NuitonValidatorScope[0]));
    }

    /**
     * The flag is set first because every addChildren method and every binding call checks it and
     * would otherwise do nothing.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToSalesTableUI();
        addChildrenToValidator();
        addChildrenToTablePopup();
        addChildrenToTablePanel();
        addChildrenToButtonPanel();
        // The table goes into the viewport of the scroll pane that addChildrenToTablePanel placed
        // in the centre.
        $JScrollPane0.getViewport().add(table);

        // For each registered id this calls back applyDataBinding(String), which attaches the
        // model listeners and sets the starting enabled state of all six controls.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());
        copyDisposalMenuItem.setIcon(SwingUtil.createActionIcon("copy"));
        addDisposalMenuItem.setIcon(SwingUtil.createActionIcon("add"));
        deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
        tablePanel.setBorder(new TitledBorder(I18n.t("obsdeb.sales.table.title")));
        copyDisposalButton.setIcon(SwingUtil.createActionIcon("copy"));
        addDisposalButton.setIcon(SwingUtil.createActionIcon("add"));
        deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
        // Help ids for the panel and the three buttons, matching the "help" client properties set
        // when they were created; prepareUI then runs on the whole panel.
        ObsdebHelpBroker _broker = getBroker();
        registerHelpId(_broker, salesTableUI, "obsdeb.sales.table.help");
        registerHelpId(_broker, copyDisposalButton, "obsdeb.sales.copy.help");
        registerHelpId(_broker, addDisposalButton, "obsdeb.sales.add.help");
        registerHelpId(_broker, deleteButton, "obsdeb.sales.delete.help");
        _broker.prepareUI(this);
        // Must come after createValidator and the field set-up, since detection finds validators
        // on this panel's fields.
        validatorIds = SwingValidatorUtil.detectValidators(this);
        SwingValidatorUtil.installUI(this);
    }

    /**
     * Order matters: beforeInit comes before any component, the model before anything that uses
     * it, the bindings are registered before $completeSetup applies them, and afterInit runs only
     * once the full tree, bindings and validation exist.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        handler.beforeInit(this);
        $objectMap.put("salesTableUI", salesTableUI);
        createModel();
        createBroker();
        createValidator();
        createTablePopup();
        createCopyDisposalMenuItem();
        createAddDisposalMenuItem();
        createDeleteMenuItem();
        createTablePanel();
        createButtonPanel();
        createCopyDisposalButton();
        createAddDisposalButton();
        createDeleteButton();
        $objectMap.put("$JScrollPane0", $JScrollPane0 = new JScrollPane());
        $JScrollPane0.setName("$JScrollPane0");
        createTable();
        setName("salesTableUI");
        // Sets the panel's own layout, replacing any layout that a constructor passed to JPanel.
        setLayout(new BorderLayout());
        salesTableUI.putClientProperty("help", "obsdeb.sales.table.help");
        $registerDefaultBindings();
        $completeSetup();
        handler.afterInit(this);
    }

    /**
     * Registers six bindings. The copy controls are enabled when singleSelectedRow is non-null;
     * the add controls need that and childRowSelected false; the delete controls need a non-empty
     * selectedRows. For example, one selected child row enables copy and delete but disables add.
     */
    private void $registerDefaultBindings() {
        registerDataBinding(new DefaultJAXXBinding(this, "copyDisposalMenuItem.enabled", true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("singleSelectedRow", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    copyDisposalMenuItem.setEnabled(model.getSingleSelectedRow() != null);
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("singleSelectedRow", this);
                }
            }
        });
        // Listens to two properties, so a change in either the single selected row or the
        // child-row flag recomputes the add item.
        registerDataBinding(new DefaultJAXXBinding(this, "addDisposalMenuItem.enabled", true, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("singleSelectedRow", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("childRowSelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Add is allowed only for exactly one selected row that is not a child row.
                    addDisposalMenuItem.setEnabled(model.getSingleSelectedRow() != null && ! model.isChildRowSelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("singleSelectedRow", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("childRowSelected", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "deleteMenuItem.enabled", true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedRows", this);
                }
            }

            @Override
            public void processDataBinding() {
                // When selectedRows is null the enabled state is left as it was, not turned off.
                if (model != null && model.getSelectedRows() != null) {
                    deleteMenuItem.setEnabled(! model.getSelectedRows().isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedRows", this);
                }
            }
        });
        // Same rule as the copy menu item; the button and the menu item are driven by separate
        // bindings that listen to the same property.
        registerDataBinding(new DefaultJAXXBinding(this, "copyDisposalButton.enabled", true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("singleSelectedRow", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    copyDisposalButton.setEnabled(model.getSingleSelectedRow() != null);
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("singleSelectedRow", this);
                }
            }
        });
        // Mirrors the addDisposalMenuItem binding, listening to both singleSelectedRow and
        // childRowSelected.
        registerDataBinding(new DefaultJAXXBinding(this, "addDisposalButton.enabled", true, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("singleSelectedRow", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("childRowSelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    addDisposalButton.setEnabled(model.getSingleSelectedRow() != null && ! model.isChildRowSelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("singleSelectedRow", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("childRowSelected", this);
                }
            }
        });
        // Mirrors the delete menu item rule: enabled for a non-empty selection, unchanged when
        // selectedRows is null.
        registerDataBinding(new DefaultJAXXBinding(this, "deleteButton.enabled", true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedRows", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null && model.getSelectedRows() != null) {
                    deleteButton.setEnabled(! model.getSelectedRows().isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedRows", this);
                }
            }
        });
    }

}
