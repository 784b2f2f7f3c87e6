/*
 * A Swing panel for observed activity: a top row picks a vessel and a fishing trip, and a tabbed
 * area below shows a landing view and a calendar view. Every constructor ends in $initialize. That
 * method runs the handler's beforeInit, then builds each component and records it by id in
 * $objectMap. It registers five model-to-component bindings, lays everything out and applies the
 * bindings in completeSetup, and finally runs the handler's afterInit. The model is read from the
 * JAXX context during creation, so the context must hold it before $initialize runs. The bindings,
 * the combo boxes' bean and the handler's action combo model all share that one model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar.CalendarUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUI;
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
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.TabInfo;
import jaxx.runtime.swing.TabInfoPropertyChangeListener;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * Panel, help-aware UI and JAXX object at once: it stores its own components, bindings and context
 * values, and forwards help requests to its broker.
 */
public class ObservedActivityUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObservedActivityUIModel, ObservedActivityUIHandler>, JAXXObject {

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Constant <code>BINDING_DELETE_FISHING_TRIP_BUTTON_ENABLED="deleteFishingTripButton.enabled"</code> */
    public static final String BINDING_DELETE_FISHING_TRIP_BUTTON_ENABLED = "deleteFishingTripButton.enabled";
    /** Constant <code>BINDING_FISHING_TRIP_COMBOBOX_DATA="fishingTripCombobox.data"</code> */
    public static final String BINDING_FISHING_TRIP_COMBOBOX_DATA = "fishingTripCombobox.data";
    /** Constant <code>BINDING_FISHING_TRIP_COMBOBOX_SELECTED_ITEM="fishingTripCombobox.selectedItem"</code> */
    public static final String BINDING_FISHING_TRIP_COMBOBOX_SELECTED_ITEM = "fishingTripCombobox.selectedItem";
    /** Constant <code>BINDING_VESSEL_COMBOBOX_DATA="vesselCombobox.data"</code> */
    public static final String BINDING_VESSEL_COMBOBOX_DATA = "vesselCombobox.data";
    /** Constant <code>BINDING_VESSEL_COMBOBOX_SELECTED_ITEM="vesselCombobox.selectedItem"</code> */
    public static final String BINDING_VESSEL_COMBOBOX_SELECTED_ITEM = "vesselCombobox.selectedItem";
    /**
     * Compressed descriptor, read only by $getJAXXObjectDescriptor, which decodes it afresh
     * through JAXXUtil on every call; nothing here caches the decoded form.
     */
    private static final String jaxxObjectDescriptor = "H4sIAAAAAAAAAK1XS28bVRS+dmonTtIHcZv0EajrFuo01ThVhYRIKY1TrDpymyoJUJFFuOO5jqeMZ4aZa8eWVcRP4CfAng0SEkiIBWLBmgUbxF9AiAVbxDl3xvOwr2MHqNRpc8/5zuO753Hz5e8k5Trk2nPa6ShOy+R6kylbG8+ebavPWY0/ZG7N0W1uOcT7k0iS5D6Z04Jzl5Pr+1WEF314cdNq2pbJzAh6vUpmXd41mNtgjHPychxRc93ibiBe79gtp281CEpm9fM//0h+pn36RZKQjg3RZSGV3DhUmMmpKknqGicL4KlNiwY1DyEMRzcPId7TeLZpUNd9QpvsY/IJma6StE0dMMZJfvKUhQ2B79jgy1Jd5rSZtlHjelvn3XcrnOzUHUWvO6zJHIUaBjt0LAX0NKYqLV1xjyAipWaZHBwoHp5y3TIV6ttQtoeM2rbwmeYk1bQ0ZnDy/v/v5DFaDj2lVcf6iDmc3J3A1bb4+RHgSwIVmjlPNa2suw3Q2gMuSy3OISySxQvp+Ogt7xQRmQC4BNEwzoawKD4fV53hlv2UmsjLxVjBeOb3qGqwOGKuzVyXGVWqImghFow4RL2lQP2Mpw6FoVqq1eHkdYkbpulQKYrKqKmU4FPWDc4c9C1wJasTNzp/Y2uXQQlSQK1xshgLIpDEMefqIR1BnMtxnWxEpx8xiq7G1S5F1LAILDNM70IsFnn4Mze2BOdrg/yJ0zjd0VTv4FkeP7cC+dl+WcJVIRxuP2YSjlWmoSSOy0CXa6CBbXfvBB3hw5RqH472ioHZ2Ro1mKlRB+3eP4HdPk7ZDAwMWPY9Q0KcXJbXasWsW2H/zPVtggSP3gSRQ67EoDBxlXDihiMxsU9STguOoS/2h4f0Doi88XxxYDyjQSH9ezH7y3e/fV3uz+TT4PuCVDWyUmBW2o5lw+zQ0fVZbyC3uG4UH1N7fZ9koJdgH4l9sywJbNcXQ3Dg7yWEKwhXHlG3ASZS07/+8OPihz9PkWQZKLWoVqaoXyEZ3nCABcvQOvbbD0RE80cz8D0Hf6eA/3rQlJyc4k4L/smA/tEOc3GVperUcFGEXczJdE+M2xcd4GhZwlEQqJr56a/s7lcP+jwlIO5LI9VDrlIfkLRuGrrJxPbyF5N0W83ZLmtpVriAZCuJwFJalA8fv6RK4lseIicByR80YIBzkuvl/QIfXG8KKuSBDrTxROSJ/3tKpKvQHuNyCq+AdYD20miP+dUGtIwBzXfI+G4LZN29rs0qd94wCyurecWbzPkXYfg3RxvzlP0soLe4ZRl7ur0nghiH4rotSzy6SsZlnIKMNcopvJm8ysKkNtpUN/Cm3hOG3MIKhDbvtQjTKpw1ObkSqu/6Ak9bKM/47daFTeXGxNB9B21q6BpOXn/bvdPjhf9K98q/4FtG3sBinbxiro9yGdlqYYi3R4cY0R9RFzcngY4ojqF9PXmF5CUVEnkMScskN1wmEchgrWTdYR1Zwdw6rmAiCcaq4kSUy6iTPWPGsZcIH8jbvX4hm+wo8r6BSSgeugXZu/R2bsSjc0Ua4ugn1ATXvHBAbdvQa+Jd7qFhG/Y2YmF550oNRzyQO0vFzxV8b5ApyCDohyWfbE9BARE8csTt9S9kbbILQaS8D14NDEScDPSA/CqlvwOMoyg9gqKrvYeDd3QcS2nvRgOiLsdz8KSDXN2djCsfLKerMEiXrz3EGDwzmIndrWGrHdfAFa2wkrv2Vs5sGYaU6FG/M03QN2mDdi1QJmfu4fzJqbp4qN4fcpPA7+wEFmfwDYXLAzW+ldt5ZawdPP7+GAuvTWThm2MsrIKFfwA8Cdm5OhEAAA==";

    /**
     * Logger used only for debug output of this panel in $initialize and completeSetup, each time
     * behind an isDebugEnabled check.
     */
    private static final Log log = LogFactory.getLog(ObservedActivityUI.class);

    /** UI handler. */
    protected final ObservedActivityUIHandler handler = new ObservedActivityUIHandler();

    /** Main model. */
    protected ObservedActivityUIModel model;

    /** User help actions. */
    protected ObsdebHelpBroker broker;

    /** Fishing trip actions. */
    protected JComboBox fishingTripActionCombobox;

    /** Tabs definition. */
    protected JTabbedPane activityTabPane;

    /** Calendar tab. */
    protected TabInfo calendarTab;

    /** Calendar step. */
    protected CalendarUI calendarUI;

    /** Deletes the selected fishing trip. */
    protected JButton deleteFishingTripButton;

    /** Vessel selection. */
    protected BeanFilterableComboBox<VesselDTO> vesselCombobox;

    /** Landing tab. */
    protected TabInfo landingTab;

    /** Landing step. */
    protected LandingUI landingUI;

    /** Default JAXXContext for this JAXXObject */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    /** To keep a reference on all active bindings (says which bindings is currently being processed). */
    protected List<Object> activeBindings = new ArrayList<Object>();

    protected Map<String, Object> bindingSources = new HashMap<String, Object>();

    /** All registred data binding (says which bindings can be processed). */
    protected final Map<String, JAXXBinding> bindings = new TreeMap<String, JAXXBinding>();

    /** Components by id. */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

    /**
     * Internal state to know if the ui is initialized or not.
     * <p>
     * In not initialized, no binding is possible.
     */
    private boolean allComponentsCreated;
    /**
     * Alias of this, stored in $objectMap under "observedActivityUI" and used as the component for
     * the panel-wide help id in completeSetup.
     */
    protected ObservedActivityUI observedActivityUI = this;
    /**
     * Vertical separator placed in column 2 of the top row, between the vessel and fishing trip
     * groups; exposed through getTopSeparator.
     */
    private JSeparator $JSeparator0;
    protected JLabel vesselLabel;
    protected Table topPanel;
    protected JLabel fishingTripLabel;
    protected BeanFilterableComboBox<FishingTripDTO> fishingTripCombobox;
    /**
     * Content panel with a BorderLayout: the north separator goes at its top and the tab pane at
     * its centre, and the panel itself fills the centre of this UI.
     */
    private JPanel $JPanel0;
    /**
     * Horizontal separator set at the top of the content panel, above the tabs; exposed through
     * getNorthSeparator.
     */
    private JSeparator $JSeparator1;
    protected JButton addFishingTripButton;

    /**
     * Set only by the constructor that takes a parent UI, before $initialize; every other
     * constructor leaves it at 0.
     */
    protected int tabIndex;

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param parentUI a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI} object.
     * @param tabIndex a int.
     */
    public ObservedActivityUI(ObsdebUI parentUI, int tabIndex) {
        // The parent UI is recorded before $initialize, so it is already in place when
        // handler.beforeInit runs and the child landing and calendar UIs are built.
        ObsdebUIUtil.setParentUI(this, parentUI);
        this.tabIndex = tabIndex;
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param layout a {@link java.awt.LayoutManager} object.
     * @param isDoubleBuffered a boolean.
     */
    public ObservedActivityUI(LayoutManager layout, boolean isDoubleBuffered) {
        // Superclass layout is set here, but $initialize later replaces it with a BorderLayout, so
        // the layout argument does not survive construction.
        super(layout, isDoubleBuffered);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     * @param layout a {@link java.awt.LayoutManager} object.
     * @param isDoubleBuffered a boolean.
     */
    public ObservedActivityUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        // The parent context must be linked before $initialize, because createModel looks up
        // ObservedActivityUIModel through the context during initialization.
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param layout a {@link java.awt.LayoutManager} object.
     */
    public ObservedActivityUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     * @param layout a {@link java.awt.LayoutManager} object.
     */
    public ObservedActivityUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     */
    public ObservedActivityUI() {
        // No parent context is linked, so createModel can only look the model up in the freshly
        // created delegate context.
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     */
    public ObservedActivityUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param isDoubleBuffered a boolean.
     */
    public ObservedActivityUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    /**
     * <p>Constructor for ObservedActivityUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     * @param isDoubleBuffered a boolean.
     */
    public ObservedActivityUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>$getJAXXObjectDescriptor.</p>
     *
     * @return a {@link jaxx.runtime.JAXXObjectDescriptor} object.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // Decodes the stored descriptor string on each call, so repeated callers each get their
        // own decode.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor(jaxxObjectDescriptor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyDataBinding(String binding) {
        // Only once components exist and the id is registered does this attach the binding's
        // listener. processDataBinding then runs either way, pushing the current model value into
        // the component at once; it applies the same guards itself.
        if (allComponentsCreated && bindings.containsKey(binding)) {
            getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Overridden to make property change firing public, so code outside the Swing hierarchy
        // can fire events on this panel.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    /**
     * <p>getDataBinding.</p>
     *
     * @param bindingId a {@link java.lang.String} object.
     * @return a {@link jaxx.runtime.JAXXBinding} object.
     */
    @Override
    public JAXXBinding getDataBinding(String bindingId) {
        // Returns null for an unknown id; the methods in this class check containsKey before they
        // call it.
        return bindings.get(bindingId);
    }

    /**
     * <p>getDataBindings.</p>
     *
     * @return an array of {@link jaxx.runtime.JAXXBinding} objects.
     */
    @Override
    public JAXXBinding[] getDataBindings() {
        // The bindings map is a TreeMap, so the array comes out sorted by id. The order is
        // "deleteFishingTripButton.enabled", then the two fishingTripCombobox ids, then the two
        // vesselCombobox ids.
        return bindings.values().toArray(new JAXXBinding[bindings.size()]);
    }

    /** {@inheritDoc} */
    @Override
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /** {@inheritDoc} */
    @Override
    public void processDataBinding(String binding, boolean force) {
        // Guard against re-entry. Suppose pushing a value into a combo box changes the model, and
        // the model fires back to the same binding. That nested call finds the id already in
        // activeBindings and is skipped unless force is true.
        if (force || !activeBindings.contains(binding)) {

            // The id is marked active before processing. The finally block removes it even when
            // processing throws, so a failed binding is not blocked for good. Because this is a
            // list, a forced nested call adds a second entry and removes only one, so the nested
            // calls balance.
            activeBindings.add(binding);

            try {
                if (allComponentsCreated && bindings.containsKey(binding)) {
                    getDataBinding(binding).processDataBinding();
                }
            } finally {
                activeBindings.remove(binding);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void processDataBinding(String binding) {
        processDataBinding(binding, false);
    }

    /**
     * <p>registerDataBinding.</p>
     *
     * @param binding a {@link jaxx.runtime.JAXXBinding} object.
     */
    @Override
    public void registerDataBinding(JAXXBinding binding) {
        // Keyed by the binding's id; registering another binding with the same id replaces the map
        // entry without detaching the old binding's listener.
        bindings.put(binding.getId(), binding);
    }

    /** {@inheritDoc} */
    @Override
    public void removeDataBinding(String binding) {
        // Detaches the binding's listener but keeps it in the map, so a later applyDataBinding
        // with the same id can attach it again.
        if (allComponentsCreated && bindings.containsKey(binding)) {
            getDataBinding(binding).removeDataBinding();
        }
    }

    // -- methods from JAXXContext delegate --//
    /**
     * <p>getContextValue.</p>
     *
     * @param <T> a T object.
     * @param clazz a {@link java.lang.Class} object.
     * @return a T object.
     */
    @SuppressWarnings("unchecked")
    public <T> T getContextValue(Class<T> clazz) {
        // A null name addresses the unnamed context entry for this class in the delegate context.
        return (T) delegateContext.getContextValue(clazz, null);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getContextValue(Class<T> clazz, String name) {
        return (T) delegateContext.getContextValue(clazz, name);
    }

    /**
     * <p>Getter for the field <code>delegateContext</code>.</p>
     *
     * @return a {@link jaxx.runtime.JAXXContext} object.
     */
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    /**
     * <p>getParentContainer.</p>
     *
     * @param <O> a O object.
     * @param klazz a {@link java.lang.Class} object.
     * @return a O object.
     */
    @SuppressWarnings("unchecked")
    public <O extends Container> O getParentContainer(Class<O> klazz) {
        // Walks up from this panel through SwingUtil to the nearest enclosing container of the
        // given class.
        return (O) SwingUtil.getParentContainer(this, klazz);
    }

    /**
     * <p>getParentContainer.</p>
     *
     * @param source a {@link java.lang.Object} object.
     * @param klazz a {@link java.lang.Class} object.
     * @param <O> a O object.
     * @return a O object.
     */
    @SuppressWarnings("unchecked")
    public <O extends Container> O getParentContainer(Object source, Class<O> klazz) {
        return (O) SwingUtil.getParentContainer(source, klazz);
    }

    /**
     * <p>removeContextValue.</p>
     *
     * @param <T> a T object.
     * @param clazz a {@link java.lang.Class} object.
     */
    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    /**
     * <p>setContextValue.</p>
     *
     * @param <T> a T object.
     * @param o a T object.
     */
    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    /** {@inheritDoc} */
    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }

    /**
     * <p>Getter for the field <code>activityTabPane</code>.</p>
     *
     * @return a {@link javax.swing.JTabbedPane} object.
     */
    public JTabbedPane getActivityTabPane() {
        return activityTabPane;
    }

    /**
     * <p>Getter for the field <code>addFishingTripButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getAddFishingTripButton() {
        return addFishingTripButton;
    }

    /**
     * <p>Getter for the field <code>broker</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker} object.
     */
    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    /**
     * <p>Getter for the field <code>calendarTab</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.TabInfo} object.
     */
    public TabInfo getCalendarTab() {
        return calendarTab;
    }

    /**
     * <p>Getter for the field <code>calendarUI</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar.CalendarUI} object.
     */
    public CalendarUI getCalendarUI() {
        return calendarUI;
    }

    /**
     * <p>Getter for the field <code>deleteFishingTripButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getDeleteFishingTripButton() {
        return deleteFishingTripButton;
    }

    /**
     * <p>Getter for the field <code>fishingTripActionCombobox</code>.</p>
     *
     * @return a {@link javax.swing.JComboBox} object.
     */
    public JComboBox getFishingTripActionCombobox() {
        return fishingTripActionCombobox;
    }

    /**
     * <p>Getter for the field <code>fishingTripCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<FishingTripDTO> getFishingTripCombobox() {
        return fishingTripCombobox;
    }

    /**
     * <p>Getter for the field <code>fishingTripLabel</code>.</p>
     *
     * @return a {@link javax.swing.JLabel} object.
     */
    public JLabel getFishingTripLabel() {
        return fishingTripLabel;
    }

    /**
     * <p>Getter for the field <code>handler</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIHandler} object.
     */
    @Override
    public ObservedActivityUIHandler getHandler() {
        return handler;
    }

    /**
     * <p>Getter for the field <code>landingTab</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.TabInfo} object.
     */
    public TabInfo getLandingTab() {
        return landingTab;
    }

    /**
     * <p>Getter for the field <code>landingUI</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUI} object.
     */
    public LandingUI getLandingUI() {
        return landingUI;
    }

    /**
     * <p>Getter for the field <code>model</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIModel} object.
     */
    @Override
    public ObservedActivityUIModel getModel() {
        return model;
    }

    /**
     * <p>Getter for the field <code>topPanel</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.Table} object.
     */
    public Table getTopPanel() {
        return topPanel;
    }

    /**
     * <p>Getter for the field <code>vesselCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<VesselDTO> getVesselCombobox() {
        return vesselCombobox;
    }

    /**
     * <p>Getter for the field <code>vesselLabel</code>.</p>
     *
     * @return a {@link javax.swing.JLabel} object.
     */
    public JLabel getVesselLabel() {
        return vesselLabel;
    }

    /** {@inheritDoc} */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component comp, String helpId) {
        // The broker does the installing; this method only forwards the component and help id.
        broker.installUI(comp, helpId);

    }

    /** {@inheritDoc} */
    @Override
    public void showHelp(String helpId) {
        // The broker is created in createBroker during $initialize, so help can only be shown
        // after construction has finished.
        getBroker().showHelp(this, helpId);

    }

    protected JPanel getContentPanel() {
        return $JPanel0;
    }

    protected JSeparator getTopSeparator() {
        return $JSeparator0;
    }

    protected JSeparator getNorthSeparator() {
        return $JSeparator1;
    }

    /**
     * Each addChildrenTo method returns at once until completeSetup sets allComponentsCreated. The
     * landing UI becomes tab 0 and the calendar UI tab 1. The index passed to each
     * TabInfoPropertyChangeListener must match that add order, or tab property changes would reach
     * the wrong tab.
     */
    protected void addChildrenToActivityTabPane() {
        if (!allComponentsCreated) {
            return;
        }
        activityTabPane.add(landingUI);
        activityTabPane.add(calendarUI);
        landingTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(activityTabPane, 0));
        calendarTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(activityTabPane, 1));
    }

    /**
     * The add and delete buttons become children of this panel here; completeSetup also hands both
     * buttons to the handler to build the action combo box model.
     */
    protected void addChildrenToObservedActivityUI() {
        if (!allComponentsCreated) {
            return;
        }
        add(addFishingTripButton);
        add(deleteFishingTripButton);
        add(topPanel, BorderLayout.NORTH);
        add(getContentPanel(), BorderLayout.CENTER);
    }

    /**
     * One GridBag row, columns 0 to 5, with 3-pixel insets everywhere. Only the two combo boxes
     * have weightx 0.5, so extra width is split evenly between them: 200 spare pixels give each
     * 100. Anchor 10 is GridBagConstraints.CENTER, fill 1 is BOTH, and the action combo's anchor
     * 13 is EAST.
     */
    protected void addChildrenToTopPanel() {
        if (!allComponentsCreated) {
            return;
        }
        topPanel.add(vesselLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topPanel.add(vesselCombobox, new GridBagConstraints(1, 0, 1, 1, 0.5, 0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topPanel.add(getTopSeparator(), new GridBagConstraints(2, 0, 1, 1, 0, 0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topPanel.add(fishingTripLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topPanel.add(fishingTripCombobox, new GridBagConstraints(4, 0, 1, 1, 0.5, 0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topPanel.add(fishingTripActionCombobox, new GridBagConstraints(5, 0, 1, 1, 0, 0, 13, 1, new Insets(3, 3, 3, 3), 0, 0));
    }

    protected void createActivityTabPane() {
        // Stored in $objectMap under its id, so getObjectById("activityTabPane") returns this same
        // pane.
        $objectMap.put("activityTabPane", activityTabPane = new JTabbedPane());
        activityTabPane.setName("activityTabPane");
    }

    protected void createAddFishingTripButton() {
        $objectMap.put("addFishingTripButton", addFishingTripButton = new JButton());
        addFishingTripButton.setName("addFishingTripButton");
        addFishingTripButton.setText(t("obsdeb.action.add.label"));
        addFishingTripButton.putClientProperty("help", "obsdeb.observedActivity.fishingTrip.add.help");
        // The action class is stored on the button as a client property named "applicationAction";
        // the same is done for the delete button with its own action class.
        addFishingTripButton.putClientProperty("applicationAction", AddFishingTripAction.class);
    }

    protected void createBroker() {
        // The broker is created with the panel-wide help id, the same id later registered for this
        // panel in completeSetup.
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.observedActivity.help"));
    }

    protected void createCalendarTab() {
        $objectMap.put("calendarTab", calendarTab = new TabInfo());
    }

    protected void createCalendarUI() {
        // The calendar UI gets this panel as its parent, so it is built after the model, broker
        // and top row exist but before the tab infos.
        $objectMap.put("calendarUI", calendarUI = new CalendarUI(this));
        calendarUI.setName("calendarUI");
    }

    protected void createDeleteFishingTripButton() {
        $objectMap.put("deleteFishingTripButton", deleteFishingTripButton = new JButton());
        deleteFishingTripButton.setName("deleteFishingTripButton");
        deleteFishingTripButton.setText(t("obsdeb.action.delete.label"));
        deleteFishingTripButton.putClientProperty("help", "obsdeb.observedActivity.fishingTrip.delete.help");
        deleteFishingTripButton.putClientProperty("applicationAction", DeleteFishingTripAction.class);
    }

    protected void createFishingTripActionCombobox() {
        $objectMap.put("fishingTripActionCombobox", fishingTripActionCombobox = new JComboBox<String>());
        fishingTripActionCombobox.setName("fishingTripActionCombobox");
    }

    protected void createFishingTripCombobox() {
        // Built with this panel as its context. setProperty names the model property the combo box
        // is tied to, but the model bean itself is attached only in completeSetup.
        $objectMap.put("fishingTripCombobox", fishingTripCombobox = new BeanFilterableComboBox<FishingTripDTO>(this));
        fishingTripCombobox.setName("fishingTripCombobox");
        fishingTripCombobox.setFilterable(true);
        fishingTripCombobox.setProperty("selectedFishingTrip");
        fishingTripCombobox.setShowReset(false);
        fishingTripCombobox.putClientProperty("help", "obsdeb.observedActivity.fishingTrip.help");
        fishingTripCombobox.putClientProperty("validatorLabel", t("obsdeb.observedActivity.fishingTrip"));
    }

    protected void createFishingTripLabel() {
        $objectMap.put("fishingTripLabel", fishingTripLabel = new JLabel());
        fishingTripLabel.setName("fishingTripLabel");
        fishingTripLabel.setText(t("obsdeb.observedActivity.fishingTrip"));
        fishingTripLabel.setToolTipText(t("obsdeb.observedActivity.fishingTrip.tip"));
        fishingTripLabel.putClientProperty("help", "obsdeb.observedActivity.fishingTrip.help");
    }

    protected void createLandingTab() {
        $objectMap.put("landingTab", landingTab = new TabInfo());
    }

    protected void createLandingUI() {
        $objectMap.put("landingUI", landingUI = new LandingUI(this));
        landingUI.setName("landingUI");
    }

    protected void createModel() {
        // The model is whatever the context holds for ObservedActivityUIModel; each binding checks
        // it for null before use.
        $objectMap.put("model", model = getContextValue(ObservedActivityUIModel.class));
    }

    protected void createTopPanel() {
        $objectMap.put("topPanel", topPanel = new Table());
        topPanel.setName("topPanel");
    }

    protected void createVesselCombobox() {
        $objectMap.put("vesselCombobox", vesselCombobox = new BeanFilterableComboBox<VesselDTO>(this));
        vesselCombobox.setName("vesselCombobox");
        vesselCombobox.setFilterable(true);
        vesselCombobox.setProperty("selectedVessel");
        vesselCombobox.setShowReset(false);
        vesselCombobox.putClientProperty("help", "obsdeb.observedActivity.vessel.help");
        // The validator label key depends on the handler's survey type text. If that text were
        // "x", the key would be "obsdeb.observedActivity.x.vessel". handler.beforeInit has already
        // run by this point, and completeSetup uses the same key for the label's text.
        vesselCombobox.putClientProperty("validatorLabel", t("obsdeb.observedActivity." + handler.getSurveyTypeI18n() + ".vessel"));
    }

    protected void createVesselLabel() {
        $objectMap.put("vesselLabel", vesselLabel = new JLabel());
        vesselLabel.setName("vesselLabel");
        // The label text is not set here; completeSetup sets it from the survey-type key so the
        // label and the combo box validator read the same.
        vesselLabel.setToolTipText(t("obsdeb.observedActivity.vessel.tip"));
        vesselLabel.putClientProperty("help", "obsdeb.observedActivity.vessel.help");
    }

    private void completeSetup() {
        // Must come first: until this flag is true, the addChildrenTo methods and the binding
        // methods all do nothing.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        this.addChildrenToObservedActivityUI();
        this.addChildrenToTopPanel();
        // Fills the content panel before the tab pane receives its children, so the pane is
        // already placed when its tabs are added.
        getContentPanel().add(getNorthSeparator(), BorderLayout.NORTH);
        getContentPanel().add(activityTabPane, BorderLayout.CENTER);
        this.addChildrenToActivityTabPane();
        // Applies every registered binding in id order. Each attaches its listener on the model
        // and copies the current value into its component, so the combo boxes hold their data and
        // selection before setBean attaches the model.
        JAXXUtil.applyDataBinding(this, bindings.keySet());
        // The bean types are set after the data bindings have run, so the combo boxes know their
        // item classes before the model is attached below.
        vesselCombobox.setBeanType(VesselDTO.class);
        fishingTripCombobox.setBeanType(FishingTripDTO.class);
        addFishingTripButton.setIcon(SwingUtil.createActionIcon("add"));
        addFishingTripButton.setToolTipText(t("obsdeb.action.add.fishingTrip.tip"));
        deleteFishingTripButton.setIcon(SwingUtil.createActionIcon("delete"));
        deleteFishingTripButton.setToolTipText(t("obsdeb.action.delete.fishingTrip.tip"));
        vesselLabel.setText(t("obsdeb.observedActivity." + handler.getSurveyTypeI18n() + ".vessel"));
        // Attaching the model lets each combo box work on the property named by setProperty:
        // "selectedVessel" for the vessel box and "selectedFishingTrip" for the trip box.
        vesselCombobox.setBean(model);
        fishingTripCombobox.setBean(model);
        // The handler builds the action combo's model from both buttons, which ties the top-row
        // action selector to the add and delete actions.
        fishingTripActionCombobox.setModel(handler.newActionComboBoxModel(addFishingTripButton, deleteFishingTripButton));
        final ObsdebHelpBroker _broker = getBroker();
        // Help ids are registered for the panel and for each help-bearing control; prepareUI is
        // called only after all of them are registered.
        this.registerHelpId(_broker, observedActivityUI, "obsdeb.observedActivity.help");
        this.registerHelpId(_broker, addFishingTripButton, "obsdeb.observedActivity.fishingTrip.add.help");
        this.registerHelpId(_broker, deleteFishingTripButton, "obsdeb.observedActivity.fishingTrip.delete.help");
        this.registerHelpId(_broker, vesselLabel, "obsdeb.observedActivity.vessel.help");
        this.registerHelpId(_broker, vesselCombobox, "obsdeb.observedActivity.vessel.help");
        this.registerHelpId(_broker, fishingTripLabel, "obsdeb.observedActivity.fishingTrip.help");
        this.registerHelpId(_broker, fishingTripCombobox, "obsdeb.observedActivity.fishingTrip.help");
        _broker.prepareUI(this);

    }

    /**
     * Runs once per instance: every constructor calls it, and the flag check turns a second call
     * into a no-op once completeSetup has finished.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit runs before any component is built and before the model field is filled, so
        // it sees only this panel and the parent UI and tab index already set.
        handler.beforeInit(this);
        $objectMap.put("observedActivityUI", observedActivityUI);

        this.createModel();
        this.createBroker();
        this.createAddFishingTripButton();
        this.createDeleteFishingTripButton();
        this.createTopPanel();
        this.createVesselLabel();
        this.createVesselCombobox();
        // Vertical separator for the top row; it takes column 2 in addChildrenToTopPanel.
        $objectMap.put("$JSeparator0", $JSeparator0 = new JSeparator(SwingConstants.VERTICAL));
        $JSeparator0.setName("$JSeparator0");
        this.createFishingTripLabel();
        this.createFishingTripCombobox();
        this.createFishingTripActionCombobox();
        $objectMap.put("$JPanel0", $JPanel0 = new JPanel());
        $JPanel0.setName("$JPanel0");
        $JPanel0.setLayout(new BorderLayout());
        $objectMap.put("$JSeparator1", $JSeparator1 = new JSeparator());
        $JSeparator1.setName("$JSeparator1");
        this.createActivityTabPane();
        this.createLandingUI();
        this.createCalendarUI();
        // The tab infos are created after the two child UIs but are only linked to their tab
        // indexes in addChildrenToActivityTabPane.
        this.createLandingTab();
        this.createCalendarTab();
        this.setName("observedActivityUI");
        this.setLayout(new BorderLayout());
        // Sets the panel-wide help id as a client property, matching the id later registered with
        // the broker.
        observedActivityUI.putClientProperty("help", "obsdeb.observedActivity.help");
        // Bindings must be registered before completeSetup, because completeSetup applies whatever
        // is in the bindings map at that moment.
        registerDefaultBindings();
        this.completeSetup();
        // afterInit runs last, once layout, bindings, bean links and help registration are all in
        // place.
        handler.afterInit(this);

    }

    /**
     * Registers five bindings. Each one listens to a single model property in applyDataBinding,
     * copies its value into one component in processDataBinding, and stops listening in
     * removeDataBinding. Every step does nothing while the model is null.
     */
    private void registerDefaultBindings() {
        this.registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_FISHING_TRIP_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedFishingTripId", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // The button is enabled only while a trip id is selected. With no trip chosen
                    // the id is null and the button is disabled; selecting a trip fires
                    // "selectedFishingTripId" and enables it.
                    deleteFishingTripButton.setEnabled(model.getSelectedFishingTripId() != null);
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedFishingTripId", this);
                }
            }

        });

        this.registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_COMBOBOX_DATA, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("availableVessels", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Each "availableVessels" change replaces the whole list of vessels offered by
                    // the vessel combo box.
                    vesselCombobox.setData(model.getAvailableVessels());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("availableVessels", this);
                }
            }

        });

        this.registerDataBinding(new DefaultJAXXBinding(this, BINDING_VESSEL_COMBOBOX_SELECTED_ITEM, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedVessel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Copies the model's selected vessel into the combo box. If that feeds back
                    // into the model, the active-binding guard in processDataBinding stops the
                    // nested call.
                    vesselCombobox.setSelectedItem(model.getSelectedVessel());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedVessel", this);
                }
            }

        });

        this.registerDataBinding(new DefaultJAXXBinding(this, BINDING_FISHING_TRIP_COMBOBOX_DATA, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("availableFishingTrips", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Each "availableFishingTrips" change replaces the whole list of trips offered
                    // by the trip combo box.
                    fishingTripCombobox.setData(model.getAvailableFishingTrips());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("availableFishingTrips", this);
                }
            }

        });

        this.registerDataBinding(new DefaultJAXXBinding(this, BINDING_FISHING_TRIP_COMBOBOX_SELECTED_ITEM, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("selectedFishingTrip", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Copies the model's selected trip into the combo box. The delete button
                    // follows the separate "selectedFishingTripId" property, not this one.
                    fishingTripCombobox.setSelectedItem(model.getSelectedFishingTrip());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("selectedFishingTrip", this);
                }
            }

        });
    }

}
