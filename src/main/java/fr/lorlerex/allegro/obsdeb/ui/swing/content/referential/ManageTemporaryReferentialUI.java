/*
 * Builds the temporary-referentials panel as a vertical stack of four titled sections (gears,
 * metiers, persons, taxon groups), each holding a column of buttons. Every constructor ends in
 * $initialize, which calls the handler's beforeInit, creates the model, the help broker, the two
 * glues and each panel followed by its buttons, then sets the layout and runs $completeSetup
 * before handing the finished panel to the handler's afterInit. $completeSetup raises the
 * allComponentsCreated flag that every add-children method and every binding method checks, so
 * nothing is attached before all components exist. Each button stores the class of the action it
 * stands for in a client property rather than holding a listener itself.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Temporary referentials screen: one titled section per kind of temporary referential (gears,
 * metiers, persons, taxon groups) holding a button for each of its actions (import of temporary
 * metiers, export of the example file, export of the existing temporary rows, replacement of a
 * temporary entity by a real one). Its model is the application context.
 */
public class ManageTemporaryReferentialUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObsdebUIContext, ManageTemporaryReferentialUIHandler>, JAXXObject {

    /**
     * Used only at debug level, to print this panel when $initialize and $completeSetup start.
     */
    private static final Log log = LogFactory.getLog(ManageTemporaryReferentialUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Backs every getContextValue, setContextValue and removeContextValue call below; the
     * parent-context constructors hand the parent to JAXXUtil.initContext before $initialize, so
     * its setup is in place when createModel runs.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    /**
     * setParentUI runs before $initialize, so whatever it sets on this panel is already there when
     * the handler's beforeInit and createModel run.
     */
    public ManageTemporaryReferentialUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    /**
     * The layout passed here, as in every constructor taking one, is replaced by the BoxLayout
     * that $initialize sets.
     */
    public ManageTemporaryReferentialUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    public ManageTemporaryReferentialUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        // The parent context is installed before $initialize, never after, so the components and
        // model are built with it already reachable.
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public ManageTemporaryReferentialUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public ManageTemporaryReferentialUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public ManageTemporaryReferentialUI() {
        super();
        $initialize();
    }

    public ManageTemporaryReferentialUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public ManageTemporaryReferentialUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public ManageTemporaryReferentialUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    // DataBinding API
    private boolean allComponentsCreated = false;

    /**
     * Holds the ids of bindings being processed right now, so that a binding whose processing
     * fires itself again is not re-entered unless forced.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();
    /**
     * A TreeMap, so getDataBindings returns the bindings sorted by id; a second binding registered
     * with the same id replaces the first.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    /**
     * Every component built by this panel is stored here under its name, along with "model",
     * "broker" and the two glues as "$Component0" and "$Component1", so getObjectById can find any
     * of them.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    /**
     * Before all components exist only the processDataBinding call has any effect, and that call
     * also checks the flag, so calling this during construction does nothing; an unknown id is
     * skipped in the same way.
     */
    public void applyDataBinding(String bindingId) {
        if (allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).applyDataBinding();
            }
        }
        processDataBinding(bindingId);
    }

    /**
     * Re-declared as public, whereas the inherited method is protected, so code outside the
     * component hierarchy can fire property changes on this panel.
     */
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
        // Copies the values, so changes to the returned array leave the registry untouched.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /**
     * If id "x" is already being processed and its processing triggers "x" again, the nested call
     * returns at once unless force is true; a forced nested call adds a second "x" to the list,
     * and each finally removes one occurrence, so the guard stays in place until the outer call
     * ends, even when processing throws.
     */
    public void processDataBinding(String bindingId, boolean force) {
        if (!force && $activeBindings.contains(bindingId)) {
            return;
        }
        $activeBindings.add(bindingId);
        try {
            if (allComponentsCreated) {
                if ($bindings.containsKey(bindingId)) {
                    getDataBinding(bindingId).processDataBinding();
                }
            }
        } finally {
            $activeBindings.remove(bindingId);
        }
    }

    public void processDataBinding(String bindingId) {
        processDataBinding(bindingId, false);
    }

    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /**
     * Only tells the binding to detach itself; the binding stays in $bindings, so getDataBinding
     * still returns it and applyDataBinding can reattach it.
     */
    public void removeDataBinding(String bindingId) {
        if (allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).removeDataBinding();
            }
        }
    }
    // End of DataBinding part

    // JAXXContext delegate
    public <T> T getContextValue(Class<T> clazz) {
        // A null name looks the value up by its class alone.
        return delegateContext.getContextValue(clazz, null);
    }

    public <T> T getContextValue(Class<T> clazz, String name) {
        return delegateContext.getContextValue(clazz, name);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    /**
     * Searches the ancestors of this panel; the overload below starts from any given object.
     */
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

    /**
     * Null until createBroker runs in $initialize; showHelp and the help setup in $completeSetup
     * read it through getBroker.
     */
    protected ObsdebHelpBroker broker;
    protected JButton exportExistingTemporaryGearButton;
    protected JButton exportExistingTemporaryMetierButton;
    protected JButton exportExistingTemporaryPersonButton;
    protected JButton exportExistingTemporaryTaxonGroupButton;
    protected JButton exportTemporaryGearExampleButton;
    protected JButton exportTemporaryMetierExampleButton;
    protected JButton exportTemporaryPersonExampleButton;
    protected JButton exportTemporaryTaxonGroupExampleButton;
    protected JPanel gearPanel;
    protected JButton importTemporaryMetierButton;
    protected JPanel metierPanel;
    protected JPanel personPanel;
    protected JButton replaceTemporaryMetierButton;
    protected JButton replaceTemporaryPersonButton;
    protected JButton replaceTemporaryTaxonGroupButton;
    protected JPanel taxonGroupPanel;
    /**
     * Field initializers run before any constructor body, so the handler already exists when
     * $initialize calls its beforeInit.
     */
    protected final ManageTemporaryReferentialUIHandler handler = new ManageTemporaryReferentialUIHandler();
    /**
     * An alias of this panel, used wherever the panel is added to the object map, laid out or
     * registered for help under its own name.
     */
    protected ManageTemporaryReferentialUI manageTemporaryReferentialTopPanel = this;
    protected ObsdebUIContext model;
    /**
     * Vertical glue placed above and below the four sections; in the page-axis BoxLayout the two
     * take equal shares of spare height, which keeps the sections centred vertically.
     */
    private Component topGlue;
    private Component bottomGlue;

    /**
     * Returns null if called before createBroker has run.
     */
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public ManageTemporaryReferentialUIHandler getHandler() {
        return handler;
    }

    public ObsdebUIContext getModel() {
        return model;
    }

    public JButton getExportExistingTemporaryGearButton() {
        return exportExistingTemporaryGearButton;
    }

    public JButton getExportExistingTemporaryMetierButton() {
        return exportExistingTemporaryMetierButton;
    }

    public JButton getExportExistingTemporaryPersonButton() {
        return exportExistingTemporaryPersonButton;
    }

    public JButton getExportExistingTemporaryTaxonGroupButton() {
        return exportExistingTemporaryTaxonGroupButton;
    }

    public JButton getExportTemporaryGearExampleButton() {
        return exportTemporaryGearExampleButton;
    }

    public JButton getExportTemporaryMetierExampleButton() {
        return exportTemporaryMetierExampleButton;
    }

    public JButton getExportTemporaryPersonExampleButton() {
        return exportTemporaryPersonExampleButton;
    }

    public JButton getExportTemporaryTaxonGroupExampleButton() {
        return exportTemporaryTaxonGroupExampleButton;
    }

    public JPanel getGearPanel() {
        return gearPanel;
    }

    public JButton getImportTemporaryMetierButton() {
        return importTemporaryMetierButton;
    }

    public JPanel getMetierPanel() {
        return metierPanel;
    }

    public JPanel getPersonPanel() {
        return personPanel;
    }

    public JButton getReplaceTemporaryMetierButton() {
        return replaceTemporaryMetierButton;
    }

    public JButton getReplaceTemporaryPersonButton() {
        return replaceTemporaryPersonButton;
    }

    public JButton getReplaceTemporaryTaxonGroupButton() {
        return replaceTemporaryTaxonGroupButton;
    }

    public JPanel getTaxonGroupPanel() {
        return taxonGroupPanel;
    }

    /**
     * Uses the broker passed in, not the field, so the caller decides which broker the component
     * is installed on.
     */
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * Fails with a NullPointerException if called before the broker exists.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    /**
     * The order of the add calls is the top-to-bottom order on screen; when called before
     * $completeSetup sets the flag, nothing is added.
     */
    protected void addChildrenToManageTemporaryReferentialTopPanel() {
        if (allComponentsCreated) {
            add(topGlue);
            add(gearPanel);
            add(metierPanel);
            add(personPanel);
            add(taxonGroupPanel);
            add(bottomGlue);
        }
    }

    /**
     * The gear section has only the two export buttons, with no import and no replace button.
     */
    protected void addChildrenToGearPanel() {
        if (allComponentsCreated) {
            gearPanel.add(exportTemporaryGearExampleButton);
            gearPanel.add(exportExistingTemporaryGearButton);
        }
    }

    /**
     * The metier section is the only one with an import button and, with four buttons, the tallest
     * column.
     */
    protected void addChildrenToMetierPanel() {
        if (allComponentsCreated) {
            metierPanel.add(importTemporaryMetierButton);
            metierPanel.add(exportTemporaryMetierExampleButton);
            metierPanel.add(exportExistingTemporaryMetierButton);
            metierPanel.add(replaceTemporaryMetierButton);
        }
    }

    protected void addChildrenToPersonPanel() {
        if (allComponentsCreated) {
            personPanel.add(exportTemporaryPersonExampleButton);
            personPanel.add(exportExistingTemporaryPersonButton);
            personPanel.add(replaceTemporaryPersonButton);
        }
    }

    protected void addChildrenToTaxonGroupPanel() {
        if (allComponentsCreated) {
            taxonGroupPanel.add(exportTemporaryTaxonGroupExampleButton);
            taxonGroupPanel.add(exportExistingTemporaryTaxonGroupButton);
            taxonGroupPanel.add(replaceTemporaryTaxonGroupButton);
        }
    }

    /**
     * The help id given here is the same one every button carries in its "help" property and the
     * one the top panel is registered under.
     */
    protected void createBroker() {
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.manageTemporaryReferential.help"));
    }

    /**
     * The application context found from this panel becomes the model, which is why it must run
     * after any parent context has been installed.
     */
    protected void createModel() {
        $objectMap.put("model", model = ObsdebUIUtil.getApplicationContext(this));
    }

    /**
     * The class stored under "applicationAction" is the action this button stands for; the label
     * and tooltip are translated once, when the button is created.
     */
    protected void createExportExistingTemporaryGearButton() {
        $objectMap.put("exportExistingTemporaryGearButton", exportExistingTemporaryGearButton = new JButton());
        exportExistingTemporaryGearButton.setName("exportExistingTemporaryGearButton");
        exportExistingTemporaryGearButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryGear"));
        exportExistingTemporaryGearButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryGear.tip"));
        exportExistingTemporaryGearButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportExistingTemporaryGearButton.putClientProperty("applicationAction", ExportExistingTemporaryGearExampleAction.class);
    }

    protected void createExportExistingTemporaryMetierButton() {
        $objectMap.put("exportExistingTemporaryMetierButton", exportExistingTemporaryMetierButton = new JButton());
        exportExistingTemporaryMetierButton.setName("exportExistingTemporaryMetierButton");
        exportExistingTemporaryMetierButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryMetier"));
        exportExistingTemporaryMetierButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryMetier.tip"));
        exportExistingTemporaryMetierButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportExistingTemporaryMetierButton.putClientProperty("applicationAction", ExportExistingTemporaryMetierExampleAction.class);
    }

    protected void createExportExistingTemporaryPersonButton() {
        $objectMap.put("exportExistingTemporaryPersonButton", exportExistingTemporaryPersonButton = new JButton());
        exportExistingTemporaryPersonButton.setName("exportExistingTemporaryPersonButton");
        exportExistingTemporaryPersonButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryPerson"));
        exportExistingTemporaryPersonButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryPerson.tip"));
        exportExistingTemporaryPersonButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportExistingTemporaryPersonButton.putClientProperty("applicationAction", ExportExistingTemporaryPersonExampleAction.class);
    }

    protected void createExportExistingTemporaryTaxonGroupButton() {
        $objectMap.put("exportExistingTemporaryTaxonGroupButton", exportExistingTemporaryTaxonGroupButton = new JButton());
        exportExistingTemporaryTaxonGroupButton.setName("exportExistingTemporaryTaxonGroupButton");
        exportExistingTemporaryTaxonGroupButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryTaxonGroup"));
        exportExistingTemporaryTaxonGroupButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportExistingTemporaryTaxonGroup.tip"));
        exportExistingTemporaryTaxonGroupButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportExistingTemporaryTaxonGroupButton.putClientProperty("applicationAction", ExportExistingTemporaryTaxonGroupExampleAction.class);
    }

    /**
     * Same pattern as the other export buttons, differing only in the message keys and in the
     * action class stored on the button.
     */
    protected void createExportTemporaryGearExampleButton() {
        $objectMap.put("exportTemporaryGearExampleButton", exportTemporaryGearExampleButton = new JButton());
        exportTemporaryGearExampleButton.setName("exportTemporaryGearExampleButton");
        exportTemporaryGearExampleButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryGearExample"));
        exportTemporaryGearExampleButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryGearExample.tip"));
        exportTemporaryGearExampleButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportTemporaryGearExampleButton.putClientProperty("applicationAction", ExportTemporaryGearExampleAction.class);
    }

    protected void createExportTemporaryMetierExampleButton() {
        $objectMap.put("exportTemporaryMetierExampleButton", exportTemporaryMetierExampleButton = new JButton());
        exportTemporaryMetierExampleButton.setName("exportTemporaryMetierExampleButton");
        exportTemporaryMetierExampleButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryMetierExample"));
        exportTemporaryMetierExampleButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryMetierExample.tip"));
        exportTemporaryMetierExampleButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportTemporaryMetierExampleButton.putClientProperty("applicationAction", ExportTemporaryMetierExampleAction.class);
    }

    protected void createExportTemporaryPersonExampleButton() {
        $objectMap.put("exportTemporaryPersonExampleButton", exportTemporaryPersonExampleButton = new JButton());
        exportTemporaryPersonExampleButton.setName("exportTemporaryPersonExampleButton");
        exportTemporaryPersonExampleButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryPersonExample"));
        exportTemporaryPersonExampleButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryPersonExample.tip"));
        exportTemporaryPersonExampleButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportTemporaryPersonExampleButton.putClientProperty("applicationAction", ExportTemporaryPersonExampleAction.class);
    }

    protected void createExportTemporaryTaxonGroupExampleButton() {
        $objectMap.put("exportTemporaryTaxonGroupExampleButton", exportTemporaryTaxonGroupExampleButton = new JButton());
        exportTemporaryTaxonGroupExampleButton.setName("exportTemporaryTaxonGroupExampleButton");
        exportTemporaryTaxonGroupExampleButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryTaxonGroupExample"));
        exportTemporaryTaxonGroupExampleButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.exportTemporaryTaxonGroupExample.tip"));
        exportTemporaryTaxonGroupExampleButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        exportTemporaryTaxonGroupExampleButton.putClientProperty("applicationAction", ExportTemporaryTaxonGroupExampleAction.class);
    }

    /**
     * GridLayout with zero rows and one column puts each added button on its own row and gives all
     * of them the same size; with its two buttons the gear column has two rows.
     */
    protected void createGearPanel() {
        $objectMap.put("gearPanel", gearPanel = new JPanel());
        gearPanel.setName("gearPanel");
        gearPanel.setLayout(new GridLayout(0, 1));
    }

    /**
     * The only button whose action class is an import; it is the first entry of the metier column.
     */
    protected void createImportTemporaryMetierButton() {
        $objectMap.put("importTemporaryMetierButton", importTemporaryMetierButton = new JButton());
        importTemporaryMetierButton.setName("importTemporaryMetierButton");
        importTemporaryMetierButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.importTemporaryMetier"));
        importTemporaryMetierButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.importTemporaryMetier.tip"));
        importTemporaryMetierButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        importTemporaryMetierButton.putClientProperty("applicationAction", ImportTemporaryMetierAction.class);
    }

    protected void createMetierPanel() {
        $objectMap.put("metierPanel", metierPanel = new JPanel());
        metierPanel.setName("metierPanel");
        metierPanel.setLayout(new GridLayout(0, 1));
    }

    protected void createPersonPanel() {
        $objectMap.put("personPanel", personPanel = new JPanel());
        personPanel.setName("personPanel");
        personPanel.setLayout(new GridLayout(0, 1));
    }

    /**
     * These three replace buttons store their action under "applicationNonBlockingAction" instead
     * of "applicationAction"; gears have no such button.
     */
    protected void createReplaceTemporaryMetierButton() {
        $objectMap.put("replaceTemporaryMetierButton", replaceTemporaryMetierButton = new JButton());
        replaceTemporaryMetierButton.setName("replaceTemporaryMetierButton");
        replaceTemporaryMetierButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryMetier"));
        replaceTemporaryMetierButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryMetier.tip"));
        replaceTemporaryMetierButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        // The replace dialog is modal: its own replace action must be able to run while it is open.
        replaceTemporaryMetierButton.putClientProperty("applicationNonBlockingAction", OpenReplaceTemporaryMetierUIAction.class);
    }

    protected void createReplaceTemporaryPersonButton() {
        $objectMap.put("replaceTemporaryPersonButton", replaceTemporaryPersonButton = new JButton());
        replaceTemporaryPersonButton.setName("replaceTemporaryPersonButton");
        replaceTemporaryPersonButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryPerson"));
        replaceTemporaryPersonButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryPerson.tip"));
        replaceTemporaryPersonButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        // The replace dialog is modal: its own replace action must be able to run while it is open.
        replaceTemporaryPersonButton.putClientProperty("applicationNonBlockingAction", OpenReplaceTemporaryPersonUIAction.class);
    }

    protected void createReplaceTemporaryTaxonGroupButton() {
        $objectMap.put("replaceTemporaryTaxonGroupButton", replaceTemporaryTaxonGroupButton = new JButton());
        replaceTemporaryTaxonGroupButton.setName("replaceTemporaryTaxonGroupButton");
        replaceTemporaryTaxonGroupButton.setText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryTaxonGroup"));
        replaceTemporaryTaxonGroupButton.setToolTipText(I18n.t("obsdeb.manageTemporaryReferential.action.replaceTemporaryTaxonGroup.tip"));
        replaceTemporaryTaxonGroupButton.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        // The replace dialog is modal: its own replace action must be able to run while it is open.
        replaceTemporaryTaxonGroupButton.putClientProperty("applicationNonBlockingAction", OpenReplaceTemporaryTaxonGroupUIAction.class);
    }

    /**
     * Built last of the four sections, just before the bottom glue, matching its place at the foot
     * of the stack.
     */
    protected void createTaxonGroupPanel() {
        $objectMap.put("taxonGroupPanel", taxonGroupPanel = new JPanel());
        taxonGroupPanel.setName("taxonGroupPanel");
        taxonGroupPanel.setLayout(new GridLayout(0, 1));
    }

    /**
     * Sets the flag first because each add-children method below checks it and would add nothing
     * without it; borders, icons and help come after the children are in place.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToManageTemporaryReferentialTopPanel();
        addChildrenToGearPanel();
        addChildrenToMetierPanel();
        addChildrenToPersonPanel();
        addChildrenToTaxonGroupPanel();
        // The section titles are translated once, here, and shown in titled borders around each
        // column.
        gearPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.manageTemporaryReferential.gear.title")));
        metierPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.manageTemporaryReferential.metier.title")));
        personPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.manageTemporaryReferential.person.title")));
        taxonGroupPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.manageTemporaryReferential.taxonGroup.title")));
        // Icons are looked up by action name: "export" for the example and existing-row exports,
        // "import" for the metier import and "replace" for the three replace buttons.
        exportTemporaryGearExampleButton.setIcon(SwingUtil.createActionIcon("export"));
        exportExistingTemporaryGearButton.setIcon(SwingUtil.createActionIcon("export"));
        importTemporaryMetierButton.setIcon(SwingUtil.createActionIcon("import"));
        exportTemporaryMetierExampleButton.setIcon(SwingUtil.createActionIcon("export"));
        exportExistingTemporaryMetierButton.setIcon(SwingUtil.createActionIcon("export"));
        replaceTemporaryMetierButton.setIcon(SwingUtil.createActionIcon("replace"));
        exportTemporaryPersonExampleButton.setIcon(SwingUtil.createActionIcon("export"));
        exportExistingTemporaryPersonButton.setIcon(SwingUtil.createActionIcon("export"));
        replaceTemporaryPersonButton.setIcon(SwingUtil.createActionIcon("replace"));
        exportTemporaryTaxonGroupExampleButton.setIcon(SwingUtil.createActionIcon("export"));
        exportExistingTemporaryTaxonGroupButton.setIcon(SwingUtil.createActionIcon("export"));
        replaceTemporaryTaxonGroupButton.setIcon(SwingUtil.createActionIcon("replace"));
        // The top panel is registered for help first, then prepareUI runs on the whole panel once
        // every child has been added.
        ObsdebHelpBroker helpBroker = getBroker();
        registerHelpId(helpBroker, manageTemporaryReferentialTopPanel, "obsdeb.manageTemporaryReferential.help");
        helpBroker.prepareUI(this);
    }

    /**
     * The flag check makes a second call return at once; on a fresh panel the flag is still false,
     * so the whole build runs exactly once per constructor.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Runs before any component or the model exists, so beforeInit sees an empty panel.
        handler.beforeInit(this);
        $objectMap.put("manageTemporaryReferentialTopPanel", manageTemporaryReferentialTopPanel);
        // Model and broker are created before any component, so the help setup in $completeSetup
        // finds the broker already there.
        createModel();
        createBroker();
        // The top glue is created before the first section and the bottom glue after the last,
        // matching the order in which they are added.
        $objectMap.put("$Component0", topGlue = Box.createVerticalGlue());
        topGlue.setName("$Component0");
        // Each panel is created just before its buttons, and all of them exist before
        // $completeSetup links them together.
        createGearPanel();
        createExportTemporaryGearExampleButton();
        createExportExistingTemporaryGearButton();
        createMetierPanel();
        createImportTemporaryMetierButton();
        createExportTemporaryMetierExampleButton();
        createExportExistingTemporaryMetierButton();
        createReplaceTemporaryMetierButton();
        createPersonPanel();
        createExportTemporaryPersonExampleButton();
        createExportExistingTemporaryPersonButton();
        createReplaceTemporaryPersonButton();
        createTaxonGroupPanel();
        createExportTemporaryTaxonGroupExampleButton();
        createExportExistingTemporaryTaxonGroupButton();
        createReplaceTemporaryTaxonGroupButton();
        $objectMap.put("$Component1", bottomGlue = Box.createVerticalGlue());
        bottomGlue.setName("$Component1");
        setName("manageTemporaryReferentialTopPanel");
        // BoxLayout must be given the container it is set on, here this panel through its alias;
        // the call discards any layout given to a constructor.
        setLayout(new BoxLayout(manageTemporaryReferentialTopPanel, BoxLayout.PAGE_AXIS));
        // Sets on the panel itself the same help id that each button already carries.
        manageTemporaryReferentialTopPanel.putClientProperty("help", "obsdeb.manageTemporaryReferential.help");
        $completeSetup();
        // Runs last, once every component is built, added and given its help, so the handler's
        // initUI works on the complete panel.
        handler.afterInit(this);
    }
}
