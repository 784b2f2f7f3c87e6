/*
 * Swing panel that places a JXTreeTable inside a scroll pane and supplies the JAXX plumbing around
 * it: a per-instance context store, an id-to-object registry, data bindings and a help broker.
 * Every constructor sets up the handler and the maps, then calls initialize. initialize runs
 * handler.beforeInit, reads the model from the context, creates the broker, scroll pane and tree
 * table, sets a BorderLayout, then runs completeSetup and handler.afterInit. The model is only
 * looked up, so it must be in the context by the time initialize reaches createModel. Binding
 * calls take effect only once allComponentsCreated is true.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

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

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTreeTable;

public class GearCaracteristicsTreeTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<GearCaracteristicsTreeTableUIModel, GearCaracteristicsTreeTableUIHandler>, JAXXObject {
    
    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(GearCaracteristicsTreeTableUI.class);
    
    /**
     * Created in initialize; completeSetup places the tree table in its viewport and adds it at
     * CENTER.
     */
    private JScrollPane scrollPane0;
    protected Map<String, Object> bindingSources;
    
    protected Map<?, ?> previousValues = new HashMap<String, Object>();
    
    /**
     * A TreeMap keyed by binding id, so getDataBindings returns bindings sorted by id.
     */
    protected final Map<String, JAXXBinding> bindings = new TreeMap<String, JAXXBinding>();
    
    protected JXTreeTable treeTable;
    
    /**
     * Registry filled during initialize under the keys gearCaracteristicsTreeTableUI, model,
     * broker, $JScrollPane0 and treeTable; getObjectById reads from it.
     */
    protected Map<String, Object> objectMap;
    
    protected ObsdebHelpBroker broker;
    
    protected GearCaracteristicsTreeTableUIModel model;
    
    /**
     * Ids whose processing is under way; processDataBinding uses it to stop re-entrant runs.
     */
    protected List<Object> activeBindings;
    
    protected GearCaracteristicsTreeTableUI gearCaracteristicsTreeTableUI;
    private static final long serialVersionUID = 1L;
    /**
     * Compressed object descriptor; it is decoded only when $getJAXXObjectDescriptor is called.
     */
    private static final String jaxxObjectDescriptor = "H4sIAAAAAAAAAL1UQW8bRRSeOLGNnbZAK0poEzUJBZLLGIljgJamhCZKKKpTKaoPMPY+O5OOd4aZt2SjqBU/gZ8A914q9dZTxYEzBy6Iv4AQB66IN7trb+xsaCgCH1benfe9973vfW8e/crKzrKFPRHH3EYhyj7wjY92dm6396CDN8F1rDSoLUt/EyVWarHpYPjdIXuztenhjQzeWNV9o0MIj6BXNlnd4YECtwuAyOZGER3nGs3h8UpsIjvIOiRVlPXb338rfRN8/V2JsdgQO9/K/PNQeSdTm6wkA2TnqdJXoqFE2CMaVoY94nvWf1tVwrlPRR++ZA9ZdZNVjLCUDNni6VtOciT42FDnPRB2VVjRQbDSoey4bQuwLdoK7q4ju9u1XHYt9MFyoRT0rOa67QJo80hyt0/keEeHSLU4dLvaIkeP5Z/8XV5jEgYVZOW+DkAhu/ef1NnyyfNilbbV98Eie+8U1W4n77cIfyNB5WnOXt1odqxW6jMRwrvIXvejiTPYkSMfXhuiajjgheyKtj2+R669j9qkwJhv7AyZe8h5Q+65POIe8iXPfZkbZ6LFyjaiz8hmWsetfIeOUhPPjJnYJ0xO/7x44aenvzxZGzi3SrVfKww9snjkKGO1IUGlL/1yatsIpWpsCbPSYjUHirY22crZAmLN7JjIUb1XPZx7OL8l3C6lKFd/fvb9xS9+nGSlNVZXWgRrwsevk5i7llTQKojNtesJozP7L9HzFc+NbPX5Lg2Oqh4uZnMdMY0/XHwQkyKzBYoMabVrP/xxofn4+kCVCWL5xonhuTLle6wiQyVDSDY6W9bCDZ42DqJA50tZtKaMPJfyH+5Paqu55LlwTIFJZHVSSupw3S8NmxRBkItyaVwUOs0kQTaNWqttabYhpntlNgtMkyWBAyGliSNf/a1EGP/vHeJZo5AbEaIOn8dxaozjFAQSc5KXx0n64xNYzo2yTCJzmsiqEHrdSILqYVcoBw+KqNc97l9xn8KEzkwBHSXa/pp7Ud5vHyb3JO8BNumyUJCaDoI7en9peX7hg/kwUqqwrTM+7RaE0TpC/582VqGigJCPZW58LGnACYO5MtpgFlvc4tXDhbzHvDu3tMyl+7hv8GBpubjBNO2LTW7YYDa7S4WMC6f3vzR3Lk172vnR1VdR4kCTFuzc+4FAMd+WYUCW+fBY9gn/rFPGvwAH617IdQkAAA==";
    
    /**
     * Return JAXXObjectDescriptor, decompressed from descriptor field
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // Decodes on every call; the result is not cached.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor(jaxxObjectDescriptor);
    }
    
    /**
     * One handler per panel, created before initialize so beforeInit and afterInit can both
     * receive this panel.
     */
    protected final GearCaracteristicsTreeTableUIHandler handler;
    /**
     * Backs every get, set and remove context call; values stored here belong to this panel.
     */
    protected final JAXXContext delegateContext;
    
    /**
     * Stays false until completeSetup; it gates the binding calls and the child add, and turns a
     * second initialize call into a no-op.
     */
    private boolean allComponentsCreated;
    
    public GearCaracteristicsTreeTableUI(ObsdebUI parentUI) {
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        // Links the parent UI before initialize, so it is already in place when beforeInit runs.
        ObsdebUIUtil.setParentUI(this, parentUI);
        
        initialize();

    }
    
    /**
     * initialize later sets a BorderLayout, so the layout given here does not stay in effect.
     */
    public GearCaracteristicsTreeTableUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        // Links the parent context before initialize, so lookups made during initialize, such as
        // createModel's, run against it.
        JAXXUtil.initContext(this, parentContext);
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(LayoutManager layout) {
        super(layout);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        JAXXUtil.initContext(this, parentContext);
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI() {
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(JAXXContext parentContext) {
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        JAXXUtil.initContext(this, parentContext);
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        initialize();

    }
    
    public GearCaracteristicsTreeTableUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        this.delegateContext = new DefaultJAXXContext();
        handler = new GearCaracteristicsTreeTableUIHandler();
        objectMap = new HashMap<String, Object>();
        bindingSources = new HashMap<String, Object>();
        activeBindings = new ArrayList<Object>();
        gearCaracteristicsTreeTableUI = this;
        JAXXUtil.initContext(this, parentContext);
        initialize();

    }
    
    /**
     * An unknown id, or a call made before setup ends, skips the apply step, and processing then
     * does nothing either.
     */
    public void applyDataBinding(String id) {
        if (allComponentsCreated && bindings.containsKey(id)) {
            getDataBinding(id).applyDataBinding();
        }
        processDataBinding(id);
    }
    
    @Override
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
        
    }
    
    public Map<String, Object> get$objectMap() {
        return objectMap;
    }
    
    public JAXXBinding getDataBinding(String id) {
        return bindings.get(id);
    }
    
    /**
     * Returns a new array in id order; changing it does not touch the map.
     */
    public JAXXBinding[] getDataBindings() {
        return bindings.values().toArray(new JAXXBinding[bindings.size()]);
    }
    
    public Object getObjectById(String id) {
        return objectMap.get(id);
    }
    
    public void processDataBinding(String id, boolean force) {
        // Without force, a nested call for an id already being processed returns at once. With
        // force, the id is added a second time and each finally removes one entry, so the outer
        // call's guard stays in place.
        if (!force && activeBindings.contains(id)) return;
        activeBindings.add(id);
        try {
            
            if (allComponentsCreated && bindings.containsKey(id)) {
                getDataBinding(id).processDataBinding();
            }

        } finally {
            // Runs even when the binding throws, so a failed run does not block that id for good.
            activeBindings.remove(id);
        }
    }
    
    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }
    
    public void registerDataBinding(JAXXBinding binding) {
        // A binding with the same id replaces the earlier one.
        bindings.put(binding.getId(), binding);
    }
    
    public void removeDataBinding(String id) {
        // Detaches the binding but leaves it in the map, so getDataBinding still returns it
        // afterwards.
        if (allComponentsCreated && bindings.containsKey(id)) {
            getDataBinding(id).removeDataBinding();
        }
    }
    
    public <T> T getContextValue(Class<T> type) {
        // A null name selects the unnamed entry for that type.
        return delegateContext.getContextValue(type, null);
    }
    
    public <T> T getContextValue(Class<T> type, String name) {
        return delegateContext.getContextValue(type, name);
    }
    
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }
    
    @SuppressWarnings({"unchecked"})
    public <O extends Container> O getParentContainer(Class<O> klass) {
        // The cast is unchecked; the class the caller passes decides the returned type.
        return (O)SwingUtil.getParentContainer(this, klass);
    }
    
    @SuppressWarnings({"unchecked"})
    public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
        return (O)SwingUtil.getParentContainer(o, klass);
    }
    
    public <T> void removeContextValue(Class<T> type) {
        delegateContext.removeContextValue(type, null);
    }
    
    public <T> void removeContextValue(Class<T> type, String name) {
        delegateContext.removeContextValue(type, name);
    }
    
    public <T> void setContextValue(T value) {
        delegateContext.setContextValue(value, null);
    }
    
    public <T> void setContextValue(T value, String name) {
        delegateContext.setContextValue(value, name);
    }
    
    public ObsdebHelpBroker getBroker() {
        // Null until createBroker runs inside initialize.
        return broker;
    }
    public GearCaracteristicsTreeTableUIHandler getHandler() {
        return handler;
    }
    public GearCaracteristicsTreeTableUIModel getModel() {
        // Null if the context held no model of this class when initialize ran.
        return model;
    }
    public JXTreeTable getTreeTable() {
        return treeTable;
    }
    
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component comp, String helpId) {
        // Installs help through the broker passed in, not the broker field.
        broker.installUI(comp, helpId);
    }
    
    public void showHelp(String helpId) {
        // Uses the broker field, which every constructor has set by the time it returns.
        getBroker().showHelp(this, helpId);
    }
    
    protected JScrollPane getScrollPane0() {
        return scrollPane0;
    }
    
    protected void addChildrenToGearCaracteristicsTreeTableUI() {
        // completeSetup sets the flag just before calling this, so the add runs once, during
        // initialization.
        if (allComponentsCreated) {
            // already build, can add
            add(scrollPane0, BorderLayout.CENTER);
        }
    }
    
    protected void createBroker() {
        // Builds a help broker with a fixed help key and records it in the object map.
        objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.effort.table.help"));
    }
    
    protected void createModel() {
        // Looks the model up in the context instead of creating one.
        objectMap.put("model", model = getContextValue(GearCaracteristicsTreeTableUIModel.class));    
    }
    
    protected void createTreeTable() {
        objectMap.put("treeTable", treeTable = new JXTreeTable());    
        treeTable.setName("treeTable");
    }
    
    private void completeSetup() {
        // The flag must be set first, or addChildrenToGearCaracteristicsTreeTableUI would skip
        // adding the scroll pane.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToGearCaracteristicsTreeTableUI();
        // Adding to the viewport makes the tree table the scrolled view.
        scrollPane0.getViewport().add(treeTable);
    }
    
    private void initialize() {
        // Makes repeated calls harmless once setup has finished.
        if (allComponentsCreated) {return;}
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit runs before any component, the model or the broker exists; afterInit, at the
        // end, sees them all.
        handler.beforeInit(this);

        objectMap.put("gearCaracteristicsTreeTableUI", gearCaracteristicsTreeTableUI);

        createModel();

        createBroker();

        objectMap.put("$JScrollPane0", scrollPane0 = new JScrollPane());
        scrollPane0.setName("$JScrollPane0");

        createTreeTable();
        setName("gearCaracteristicsTreeTableUI");
        // Must come before completeSetup, which adds the scroll pane with the BorderLayout.CENTER
        // constraint.
        setLayout(new BorderLayout());
        
        completeSetup();
        handler.afterInit(this);
    }
    
    
}
