package fr.lorlerex.allegro.obsdeb.ui.swing.content.db;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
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
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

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

import static org.nuiton.i18n.I18n.t;

/**
 * Database management panel. The information area sits in the centre and a column of action
 * buttons at the bottom. Button visibility and the install button text follow the dbExist and
 * dbLoaded properties of the model.
 */
public class DbManagerUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObsdebUIContext, DbManagerUIHandler> , JAXXObject {

    /** Constant <code>BINDING_COMPACT_DB_BUTTON_VISIBLE="compactDbButton.visible"</code> */
    public static final String BINDING_COMPACT_DB_BUTTON_VISIBLE = "compactDbButton.visible";
    /** Constant <code>BINDING_EXPORT_DB_BUTTON_VISIBLE="exportDbButton.visible"</code> */
    public static final String BINDING_EXPORT_DB_BUTTON_VISIBLE = "exportDbButton.visible";
    /** Constant <code>BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TEXT="installOrReinstallDbButton.text"</code> */
    public static final String BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TEXT = "installOrReinstallDbButton.text";
    /** Constant <code>BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TOOL_TIP_TEXT="installOrReinstallDbButton.toolTipText"</code> */
    public static final String BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TOOL_TIP_TEXT = "installOrReinstallDbButton.toolTipText";
    /** Constant <code>BINDING_OPEN_DB_BUTTON_VISIBLE="openDbButton.visible"</code> */
    public static final String BINDING_OPEN_DB_BUTTON_VISIBLE = "openDbButton.visible";
    /** Constant <code>BINDING_UPGRADE_DB_BUTTON_VISIBLE="upgradeDbButton.visible"</code> */
    public static final String BINDING_UPGRADE_DB_BUTTON_VISIBLE = "upgradeDbButton.visible";
    /**
     * Compressed descriptor, read only through JAXXUtil.decodeCompressedJAXXObjectDescriptor.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAKVXzW8bRRSfmDquk9CUJA0JpOCkUJKqXTflQ6AgaD5VR06DklSqyKHMesf2lNkPZsfNhlURfwJ/Aty5IHHjAIgDZw69IP4FhDhwRbyZXe/6Y9driyjaODPvvfm933vvt+Nv/0R5l6Plx9jzNN6yBDWJtr/58OGh/pjUxA5xa5w6wuYo+BnLodwpmjSidVega6dV6V4O3cvbtunYFrE6vDeqaMIV54y4TUKEQFe7PWquWz6Otjc8p8XbUSNQSVG//vuv3FfGl9/kEPIcQDcFqZSyvOJMLlRRjhoCzcBJT3CZYasBMDi1GoD3ebm2zbDr3scm+Qx9gQpVNO5gDsEEWhk+ZRVD+XuOAOr0A2zhBuEPKgK9V+carXNiEq5hxkiD25qtuwbRtRbV3DOAotVsS0BkzdC1ndjXcVTMcYHypm0QJtCdIWIdqv8fVLZlTE/EQcZ1bn9KuEBvDh3lHmHOlvKKwxSpVbc/wpbEMyMJ9EKXfbUorYqR8bQ05iYW1LY2OcECXelyOQGE0k2az0ReBVyTDurfue6AU7ZDrB19qyUE5Idmu6IFq9JyIXJ4iVqugCwP+REJP7bdpcVSt/UlCkXmYpAF8TIspmvQKZDBIJOW0+DYIEkmHL3c1d4wOFo8OHFnj52iPG/BskALp/2zdgRbwZQt9EyZDKh2/52fffbDH9/vdY7WlUTTDmWAlnc4FIELKo+eDuaqJSgrH2Bn4xQVXcJAVpRsLCUAOw63ARyc94J016S7dg+7TQiRL/z+8y/zn/z2HMrtoQlmY2MPS/sKKoomBxZsZnjOh3cVoqmzi/C8LLHBlDxqQr8KtOivhO0cDaImd1aeekDHUgIdESa9+Os/s8ff3W1TMgYQF1PNY1ryH6NxajFqEaU3oZQk6suk45KWYceSkSQiqFtFnHD8bqrn7b7kczAJTZvTz2EmMNtktGGZSsOm/f0q1gnTtnfvn+wePRVoIpitipQcNNkxnl5Lxn5LJS0/vQMYLnfsqzhZQC5ImbG5IWXmqm+Rs9Ku6YjzLbW0+vbNUvi7BkguEoMKrDNo6nwdMxf+Fut2reV2r02G4nhy7kgLqWnlpjBZEt5eucmCKwWFrr9rHVjEtC1aE+hGX+cEfGmRdmhmZDzzCE5gtBacp+zgteFXEhQn2NVqssa9VZgIrW4ZugAGIUGB1v0mtgwG5zeICAMGWiElc1W9DzTq7ui7HnXF6poktN3/1xL6P4YfTALwKmybnVDnRJ13O/086iQdl0T/AK0dvRJrqZUIJTqrECW/oiwVmtBn1DKUskDErK8ksd6Gmkz6a5kpCuokEd3zmsoit9BH7htpJwev1yxq5/xDZTeIzoIMpbgsPKEuVTN9w+/rpNL166XleLUKek+MVdnOYQleGQw1LkApoQBhOsn095t3k5BCftcVZHTq18NTw7Pcc6vWhAtYUFGNkzqR10+KWVYRXvWPYuOg1QfVY6blGFiQWx0ndJZmzh9UhNVhQcfluJNQjtAvANuBPqVA2tBUCSoYSXwj9Ny0Rq9Xqg61L4JZdZr3d71s9SkG4XoGZnBVUtWpDW2wOkUJjKhOkV+aOnVfkUenPPUlHN2sszh/0d9umw6U/DDgSKwvZ6Ib/CqOk0jm/fXs7FOI7/3mkcU83JnHGT63wRhdeh/UAZd0ahnwXeqDvvBj8jmRGVEu/ygfPyVHmP3fERYhwn94qTWl0xAAAA==";

    private static final Log log = LogFactory.getLog(DbManagerUI.class);
    private static final long serialVersionUID = 1L;

    /**
     * Ids of bindings currently running. processDataBinding uses it to stop re-entry.
     */
    protected List<Object> $activeBindings = new ArrayList<>();

    protected Map<String, Object> $bindingSources = new HashMap<>();

    /**
     * Sorted map, so getDataBindings and the initial apply both follow id order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();

    /**
     * Ids registered here are the names getObjectById resolves; each create method stores its
     * component under its own name.
     */
    protected Map<String, Object> $objectMap = new HashMap<>();

    protected Map<?, ?> $previousValues = new HashMap<>();

    private boolean allComponentsCreated;

    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected JPanel actions;

    protected ObsdebHelpBroker broker;

    protected JButton compactDbButton;

    protected DbManagerUI dbManagerUI = this;

    protected JButton exportDbButton;

    protected final DbManagerUIHandler handler = new DbManagerUIHandler();

    protected JButton importDbButton;

    protected JPanel infoPanel;

    protected JTextPane informationArea;

    protected JButton installOrReinstallDbButton;

    protected ObsdebUIContext model;

    protected JButton openDbButton;

    protected JButton upgradeDbButton;

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes <strong>parent</strong> parameter which is the parent UI of this UI.</p>
     *
     * @param parent parent UI of this UI
     * @see ObsdebUIUtil#setParentUI
     */
    public DbManagerUI(ObsdebUI parent) {
        // The parent UI is set before $initialize, so it is already in place when beforeInit and
        // createModel run.
        ObsdebUIUtil.setParentUI(this, parent);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param layout         This component parameter is passed to Swing javax.swing.JPanel
     * @param isDoubleBuffer This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(LayoutManager layout, boolean isDoubleBuffer) {
        super(layout, isDoubleBuffer);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param parentContext  optional delegate context which will be used to search components and handlers
     * @param layout         This component parameter is passed to Swing javax.swing.JPanel
     * @param isDoubleBuffer This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffer) {
        super(layout, isDoubleBuffer);
        // The parent context is attached before $initialize, so createModel can find the model
        // through it.
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param layout This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param parentContext optional delegate context which will be used to search components and handlers
     * @param layout        This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI() {
        super();
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes <strong>parentContext</strong> parameter which is the parent JAXXContext of this UI.</p>
     *
     * @param parentContext parent JAXXContext of this UI.
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(JAXXContext parentContext) {
        super();
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param isDoubleBuffer This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(boolean isDoubleBuffer) {
        super(isDoubleBuffer);
        $initialize();
    }

    /**
     * Constructor of [DbManagerUI] <p>This constructor has been generated to comply with JAXX ui bean specification<br/><br/>
     * It takes same parameters as the Swing Component <strong>javax.swing.JPanel</strong></p>
     *
     * @param parentContext  optional delegate context which will be used to search components and handlers
     * @param isDoubleBuffer This component parameter is passed to Swing javax.swing.JPanel
     * @see JAXXContext
     * @see JAXXUtil#initContext(JAXXObject,JAXXContext)
     */
    public DbManagerUI(JAXXContext parentContext, boolean isDoubleBuffer) {
        super(isDoubleBuffer);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>getJAXXObjectDescriptor.</p>
     *
     * @return a {@link jaxx.runtime.JAXXObjectDescriptor} object.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // Decodes the descriptor again on every call; the result is not cached.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor(DbManagerUI.$jaxxObjectDescriptor);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#applyDataBinding(java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public void applyDataBinding(String id) {
        // Before setup finishes, or for an unregistered id, no listener is attached.
        // processDataBinding is still called, but it is guarded the same way.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).applyDataBinding();
        }
        processDataBinding(id);
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Public override of the Component method; it only delegates to super.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#get$objectMap()
     */
    /** {@inheritDoc} */
    @Override
    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getDataBinding(java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public JAXXBinding getDataBinding(String id) {
        return $bindings.get(id);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getDataBindings()
     */
    /** {@inheritDoc} */
    @Override
    public JAXXBinding[] getDataBindings() {
        // Returns a new array in id order; changing it does not change the registered bindings.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getObjectById(java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#processDataBinding(java.lang.String, boolean)
     */
    /** {@inheritDoc} */
    @Override
    public void processDataBinding(String id, boolean reverse) {
        // This test is required to avoid stack overflow if bindings exist in both ways.
        if (reverse || !$activeBindings.contains(id)) {
            // The id is marked active before the binding runs, so a binding that triggers its own
            // update again is skipped instead of recursing. A reverse call bypasses the check and
            // adds a second copy of the id; each call removes only one copy, so the list stays
            // balanced.
            $activeBindings.add(id);
            try {
                if (allComponentsCreated && $bindings.containsKey(id)) {
                    getDataBinding(id).processDataBinding();
                }
            } finally {
                // Runs in finally so an exception thrown by the binding does not leave the id
                // marked active, which would block that binding for good.
                $activeBindings.remove(id);
            }
        }
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#processDataBinding(java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#registerDataBinding(jaxx.runtime.JAXXBinding)
     */
    /** {@inheritDoc} */
    @Override
    public void registerDataBinding(JAXXBinding binding) {
        // A binding with an id that is already registered replaces the earlier one.
        $bindings.put(binding.getId(), binding);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#removeDataBinding(java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public void removeDataBinding(String id) {
        // Before setup finishes, or for an unknown id, nothing is removed.
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).removeDataBinding();
        }
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getContextValue(java.lang.Class)
     */
    /** {@inheritDoc} */
    @Override
    public <T> T getContextValue(Class<T> type) {
        // Looks up the unnamed entry for the type. The String overload targets a named entry.
        return delegateContext.getContextValue(type, null);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getContextValue(java.lang.Class, java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public <T> T getContextValue(Class<T> type, String name) {
        return delegateContext.getContextValue(type, name);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getDelegateContext()
     */
    /** {@inheritDoc} */
    @Override
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getParentContainer(java.lang.Class)
     */
    /** {@inheritDoc} */
    @Override
    public <O extends Container> O getParentContainer(Class<O> klass) {
        return SwingUtil.getParentContainer(this, klass);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#getParentContainer(java.lang.Object, java.lang.Class)
     */
    /** {@inheritDoc} */
    @Override
    public <O extends Container> O getParentContainer(Object ui, Class<O> klass) {
        return SwingUtil.getParentContainer(ui, klass);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#removeContextValue(java.lang.Class)
     */
    /** {@inheritDoc} */
    @Override
    public <T> void removeContextValue(Class<T> type) {
        delegateContext.removeContextValue(type, null);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#removeContextValue(java.lang.Class, java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public <T> void removeContextValue(Class<T> type, String name) {
        delegateContext.removeContextValue(type, name);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#setContextValue(java.lang.Object)
     */
    /** {@inheritDoc} */
    @Override
    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    /* (non-Javadoc)
     * @see jaxx.runtime.JAXXObject#setContextValue(java.lang.Object, java.lang.String)
     */
    /** {@inheritDoc} */
    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }

    /**
     * <p>Getter for the field <code>actions</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getActions() {
        return actions;
    }

    /** {@inheritDoc} */
    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    /**
     * <p>Getter for the field <code>compactDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getCompactDbButton() {
        return compactDbButton;
    }

    /**
     * <p>Getter for the field <code>exportDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getExportDbButton() {
        return exportDbButton;
    }

    /** {@inheritDoc} */
    @Override
    public DbManagerUIHandler getHandler() {
        return handler;
    }

    /**
     * <p>Getter for the field <code>importDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getImportDbButton() {
        return importDbButton;
    }

    /**
     * <p>Getter for the field <code>infoPanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getInfoPanel() {
        return infoPanel;
    }

    /**
     * <p>Getter for the field <code>informationArea</code>.</p>
     *
     * @return a {@link javax.swing.JTextPane} object.
     */
    public JTextPane getInformationArea() {
        return informationArea;
    }

    /**
     * <p>Getter for the field <code>installOrReinstallDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getInstallOrReinstallDbButton() {
        return installOrReinstallDbButton;
    }

    /** {@inheritDoc} */
    @Override
    public ObsdebUIContext getModel() {
        return model;
    }

    /**
     * <p>Getter for the field <code>openDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getOpenDbButton() {
        return openDbButton;
    }

    /**
     * <p>Getter for the field <code>upgradeDbButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getUpgradeDbButton() {
        return upgradeDbButton;
    }

    /**
     * <p>registerHelpId.</p>
     *
     * @param broker                any help broker
     * @param comp                  any component ui
     * @param helpId                component help_id
     */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component comp, String helpId) {
        // Uses the broker passed in, not the field, so any broker can be targeted.
        broker.installUI(comp, helpId);
    }

    /**
     * <p>showHelp.</p>
     *
     * @param helpId help id to show
     */
    @Override
    public void showHelp(String helpId) {
        // Needs the broker from createBroker. Before that it is null and this call throws.
        getBroker().showHelp(this, helpId);
    }

    /**
     * <p>addChildrenToActions.</p>
     */
    protected void addChildrenToActions() {
        if (!allComponentsCreated) {
            return;
        }
        // Buttons appear top to bottom in this order in the one-column grid.
        actions.add(openDbButton);
        actions.add(installOrReinstallDbButton);
        actions.add(importDbButton);
        actions.add(exportDbButton);
        actions.add(compactDbButton);
        actions.add(upgradeDbButton);
    }

    /**
     * <p>addChildrenToDbManagerUI.</p>
     */
    protected void addChildrenToDbManagerUI() {
        if (!allComponentsCreated) {
            return;
        }
        // The constraint strings require the BorderLayout set in $initialize before this runs.
        add(infoPanel, "Center");
        add(actions, "South");
    }

    /**
     * <p>addChildrenToInfoPanel.</p>
     */
    protected void addChildrenToInfoPanel() {
        if (!allComponentsCreated) {
            return;
        }
        infoPanel.add(informationArea, "Center");
    }

    /**
     * <p>createActions.</p>
     */
    protected void createActions() {
        $objectMap.put("actions", actions = new JPanel());
        actions.setName("actions");
        // Zero rows with one column means one column and as many rows as there are buttons.
        actions.setLayout(new GridLayout(0, 1));
    }

    /**
     * <p>createBroker.</p>
     */
    protected void createBroker() {
        // The broker's own help id matches the one registered for the whole panel in
        // $completeSetup.
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.dbManager.help"));
    }

    /**
     * <p>createCompactDbButton.</p>
     */
    protected void createCompactDbButton() {
        $objectMap.put("compactDbButton", compactDbButton = new JButton());
        compactDbButton.setName("compactDbButton");
        compactDbButton.setText(t("obsdeb.dbManager.action.compactDb"));
        compactDbButton.setToolTipText(t("obsdeb.dbManager.action.compactDb.tip"));
        compactDbButton.putClientProperty("help", "obsdeb.dbManager.compactDb.help");
        // The button carries its action class under "applicationAction"; the key must stay the
        // same wherever it is read.
        compactDbButton.putClientProperty("applicationAction", CompactDbAction.class);
    }

    /**
     * <p>createExportDbButton.</p>
     */
    protected void createExportDbButton() {
        $objectMap.put("exportDbButton", exportDbButton = new JButton());
        exportDbButton.setName("exportDbButton");
        exportDbButton.setText(t("obsdeb.dbManager.action.exportDb"));
        exportDbButton.setToolTipText(t("obsdeb.dbManager.action.exportDb.tip"));
        exportDbButton.putClientProperty("help", "obsdeb.dbManager.exportDb.help");
        exportDbButton.putClientProperty("applicationAction", ExportDbAction.class);
    }

    /**
     * <p>createImportDbButton.</p>
     */
    protected void createImportDbButton() {
        $objectMap.put("importDbButton", importDbButton = new JButton());
        importDbButton.setName("importDbButton");
        importDbButton.setText(t("obsdeb.dbManager.action.importDb"));
        importDbButton.setToolTipText(t("obsdeb.dbManager.action.importDb.tip"));
        importDbButton.putClientProperty("help", "obsdeb.dbManager.importDb.help");
        importDbButton.putClientProperty("applicationAction", ImportOrReimportDbAction.class);
    }

    /**
     * <p>createInfoPanel.</p>
     */
    protected void createInfoPanel() {
        $objectMap.put("infoPanel", infoPanel = new JPanel());
        infoPanel.setName("infoPanel");
        infoPanel.setLayout(new BorderLayout());
    }

    /**
     * <p>createInformationArea.</p>
     */
    protected void createInformationArea() {
        $objectMap.put("informationArea", informationArea = new JTextPane());
        informationArea.setName("informationArea");
        informationArea.setEditable(false);
        informationArea.setFocusable(false);
        // HTML content type, so text put in the area is rendered as HTML. It is read-only and
        // takes no focus.
        informationArea.setContentType("text/html");
    }

    /**
     * <p>createInstallOrReinstallDbButton.</p>
     */
    protected void createInstallOrReinstallDbButton() {
        $objectMap.put("installOrReinstallDbButton", installOrReinstallDbButton = new JButton());
        installOrReinstallDbButton.setName("installOrReinstallDbButton");
        // Text and tooltip are left unset here because the dbExist bindings supply them.
        installOrReinstallDbButton.putClientProperty("help", "obsdeb.dbManager.installDb.help");
        installOrReinstallDbButton.putClientProperty("applicationAction", InstallOrReinstallDbAction.class);
    }

    /**
     * <p>createModel.</p>
     */
    protected void createModel() {
        // The model is looked up in the delegate context. When no ObsdebUIContext was put there,
        // it stays null, every binding below does nothing, and the buttons keep their creation
        // state.
        this.$objectMap.put("model", model = this.getContextValue(ObsdebUIContext.class));
    }

    /**
     * <p>createOpenDbButton.</p>
     */
    protected void createOpenDbButton() {
        $objectMap.put("openDbButton", openDbButton = new JButton());
        openDbButton.setName("openDbButton");
        openDbButton.setText(t("obsdeb.dbManager.action.openDb"));
        openDbButton.setToolTipText(t("obsdeb.dbManager.action.openDb.tip"));
        openDbButton.putClientProperty("help", "obsdeb.dbManager.openDb.help");
        openDbButton.putClientProperty("applicationAction", OpenDbAction.class);
    }

    /**
     * <p>createUpgradeDbButton.</p>
     */
    protected void createUpgradeDbButton() {
        $objectMap.put("upgradeDbButton", upgradeDbButton = new JButton());
        upgradeDbButton.setName("upgradeDbButton");
        upgradeDbButton.setText(t("obsdeb.action.synchro.import.referential"));
        upgradeDbButton.setToolTipText(t("obsdeb.action.synchro.import.referential.title"));
        upgradeDbButton.putClientProperty("help", "obsdeb.dbManager.synchroImportReferential.help");
        upgradeDbButton.putClientProperty("applicationAction", ReferentialImportAction.class);
    }

    private void $completeSetup() {
        // Must be set first: the addChildrenTo methods and applyDataBinding all return early while
        // this flag is false.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToDbManagerUI();
        addChildrenToInfoPanel();
        addChildrenToActions();

        // Keys come from a TreeMap, so bindings are applied in sorted id order, not in
        // registration order.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());

        informationArea.setBorder(new EmptyBorder(5, 5, 5, 5));
        // 'Z' is the fallback character given to getFirstCharAt for each mnemonic.
        openDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.dbManager.action.openDb.mnemonic"), 'Z'));
        openDbButton.setIcon(SwingUtil.createActionIcon("open-db"));
        installOrReinstallDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.dbManager.action.installDb.mnemonic"), 'Z'));
        installOrReinstallDbButton.setIcon(SwingUtil.createActionIcon("install-db"));
        importDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.dbManager.action.importDb.mnemonic"), 'Z'));
        importDbButton.setIcon(SwingUtil.createActionIcon("install-db"));
        exportDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.dbManager.action.exportDb.mnemonic"), 'Z'));
        exportDbButton.setIcon(SwingUtil.createActionIcon("export-db"));
        compactDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.dbManager.action.compactDb.mnemonic"), 'Z'));
        compactDbButton.setIcon(SwingUtil.createActionIcon("compact-db"));
        upgradeDbButton.setMnemonic(SwingUtil.getFirstCharAt(t("obsdeb.action.synchro.import.referential.mnemonic"), 'Z'));
        upgradeDbButton.setIcon(SwingUtil.createActionIcon("update-referential"));
        {
            ObsdebHelpBroker _broker = getBroker();
            // Each help id matches the "help" client property set when the component was created;
            // change both together.
            registerHelpId(_broker, dbManagerUI, "obsdeb.dbManager.help");
            registerHelpId(_broker, openDbButton, "obsdeb.dbManager.openDb.help");
            registerHelpId(_broker, installOrReinstallDbButton, "obsdeb.dbManager.installDb.help");
            registerHelpId(_broker, importDbButton, "obsdeb.dbManager.importDb.help");
            registerHelpId(_broker, exportDbButton, "obsdeb.dbManager.exportDb.help");
            registerHelpId(_broker, compactDbButton, "obsdeb.dbManager.compactDb.help");
            registerHelpId(_broker, upgradeDbButton, "obsdeb.dbManager.synchroImportReferential.help");
            // Called after every registerHelpId so the broker prepares the panel with all ids in
            // place.
            _broker.prepareUI(this);
        }
    }

    /**
     * Order matters here. The model must exist before bindings are registered and applied, because
     * every binding reads it. The widgets must exist before the bindings run, because the bindings
     * dereference them. The layout must be set before $completeSetup adds children with
     * BorderLayout constraints.
     */
    private void $initialize() {
        // Makes a repeated call a no-op once setup has finished.
        if (allComponentsCreated) {
            // Already initialize
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit runs before any component, model or broker exists, so it must not rely on
        // them.
        handler.beforeInit(this);
        this.$objectMap.put("dbManagerUI", dbManagerUI);
        // create model
        this.createModel();
        createBroker();
        createInfoPanel();
        createInformationArea();
        createActions();
        createOpenDbButton();
        createInstallOrReinstallDbButton();
        createImportDbButton();
        createExportDbButton();
        createCompactDbButton();
        createUpgradeDbButton();
        setName("dbManagerUI");
        setLayout(new BorderLayout());
        // Uses the same help id that is registered for the panel in $completeSetup.
        dbManagerUI.putClientProperty("help", "obsdeb.dbManager.help");
        $registerDefaultBindings();
        $completeSetup();
        // afterInit runs last, once components are laid out and bindings applied, so the handler
        // sees the final initial state.
        handler.afterInit(this);
    }

    /**
     * <p>$registerDefaultBindings.</p>
     */
    private void $registerDefaultBindings() {
        // Visibility depends on two properties, so the binding listens to both. It is shown only
        // when the database exists and is not yet loaded: exist=true, loaded=false shows it;
        // loaded=true hides it; exist=false hides it.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_OPEN_DB_BUTTON_VISIBLE, true, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbExist", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("dbLoaded", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    openDbButton.setVisible(model.isDbExist() && !model.isDbLoaded());
                }
            }

            // Must remove exactly the listeners added in applyDataBinding, or the model keeps a
            // reference to this binding.
            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbExist", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("dbLoaded", this);
                }
            }
        });
        // The handler returns a key for dbExist, which t() then translates. Without a model the
        // button has no text, because createInstallOrReinstallDbButton sets none.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TEXT, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbExist", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    installOrReinstallDbButton.setText(t(handler.getInstallButtonText(model.isDbExist())));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbExist", this);
                }
            }
        });
        // Same rule as the text binding: the tooltip key depends only on dbExist.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_INSTALL_OR_REINSTALL_DB_BUTTON_TOOL_TIP_TEXT, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbExist", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    installOrReinstallDbButton.setToolTipText(t(handler.getInstallButtonTip(model.isDbExist())));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbExist", this);
                }
            }
        });
        // Shown only while a database is loaded. The compact and upgrade bindings below follow the
        // same rule.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_EXPORT_DB_BUTTON_VISIBLE, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbLoaded", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    exportDbButton.setVisible(model.isDbLoaded());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbLoaded", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_COMPACT_DB_BUTTON_VISIBLE, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbLoaded", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    compactDbButton.setVisible(model.isDbLoaded());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbLoaded", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_UPGRADE_DB_BUTTON_VISIBLE, true) {
            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("dbLoaded", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    upgradeDbButton.setVisible(model.isDbLoaded());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("dbLoaded", this);
                }
            }
        });
    }


}
