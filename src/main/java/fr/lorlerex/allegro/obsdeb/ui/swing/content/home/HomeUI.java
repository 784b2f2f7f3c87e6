/*
 * Builds the home screen as a vertical stack of three sections, for observations, phone surveys
 * and opportunistic surveys. Each section holds a SelectObservationUI for its survey type above a
 * row with an activity button and a terminate button. Every constructor ends in $initialize. That
 * method calls the handler's beforeInit, reads the model from the context, creates the help broker
 * and all components, and registers six bindings. Then $completeSetup assembles the tree, applies
 * the bindings, sets borders, icons and help ids, and afterInit runs last. The bindings tie the
 * enabled state of each section's two buttons to the model's observationSelected,
 * phoneSurveySelected and opportunisticSurveySelected booleans. Until the allComponentsCreated
 * flag is set, the binding and child-adding methods do nothing.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.home;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservationActivityAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToOpportunisticSurveyActivityAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPhoneSurveyActivityAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select.SelectObservationUI;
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
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Acts as a panel, a help-aware UI tied to HomeUIModel and HomeUIHandler, and a binding host that
 * keeps its own named object map and binding registry.
 */
public class HomeUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<HomeUIModel, HomeUIHandler>, JAXXObject {

     /**
      * Compressed descriptor string; $getJAXXObjectDescriptor decodes it on demand and nothing
      * else in this class reads it.
      */
     private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1XS3MbRRAeC9uKbR4GP/KwTRIlFTtVsHKgiot5xHbkWIltGUsOAR/MSDu2Jqx2ltmRLZUrFD+BnwB3LlRx40Rx4MwBUkXxFyiKA1eKntnVPrQra2UlVHSYkmanv+7+evvr0bd/oiGbo6uPcKOh8bopaI1o95YfPiyUH5GKuEPsCqeWYBw5n4EUSu2hMd3btwW6trchzbOueXaV1SxmEjNgvbSBRm3RNIhdJUQINBe2qNh2tug9XmpYdd5C9YKKQ/36779SX+lffpNCqGFBdJOQypVuVn4mgxsoRXWBXgNPRzhrYPMQwuDUPIR4X5J7qwa27S1cI5+jL1B6Aw1bmAOYQJnkKSsMZd+wBBqpshrZxiYxBHrngGv0gJMa4Ro2DHLImcbKtk7KWp1q9jEEolWYKQBXk2baOiy7ectScMMCDdWYLoGWzga0Ka19tOEyZ58RLtDbCeAK6vc62K8oKx9m7LrHxiJwK2nU8LHwSyHPjXjHxwGZ8CMsKDNdXpRNw3V0T22GbSZsYsDbWfAtd/MCfdgDCwGnmgOmFaOY0t2U5/XcdSeWRfn7fPjZRVwR9IiKZsB+pS4EuEMToXScXWk241lfEoTXqIkFiZjLE5fDp8etKvBYrPMj0vTIOR/L0LZ/0snmklwykZRueRCZaEoBkLaYbsRkkOT0BWZZjIu6SW1BK6dnMuPWOmoRyOiNSEZveVD+s6tekaJgbbEuekYZvzY9WAWaQHE76SbF0UxIn0D5NF/5fGka2ENDvA7bQNZeVCx34JEjkxfaZFICqqf/Tk/8+sMf368FtXEq9mhA2kGzLM4sEAEqXb/iCGNdUCO7ia2lPTTiVEPp/mxMYEX3MQQH/l5VzS/NtXVsVwFiKP37jz9Nf/rLCyi1hkYNhvU1LM/n0YiocmCBGXrD+uC2iujF43OwjsvYQOv2qyA2Ak2eZNymVkomNzOPG8DEbAwTXjjlkZ//mSh+d7vFxgBEd7HjcZ+RoU/QMDUNahI1K9wxEDsbxiyb1HXmy33cAEDBCWC5ovmeWpfjsh4uM65LTc6drKhvDl1NrcIJvJIlKgyiO08WxEKLGbeGzaDM2ZmbN4En6SmnCJDf7qIYAU4QVqsY8+FiuEoaFNdWfaJ+40S8m+s0DId9bFkGrSiL5YpcBSqcJNB+rA5rd1mJBZwuu5rgQGkVWazHAo06p/NyYKCxA2pXAaIkRzuaikZwnzQFup8kCNUMzvAEI7htwPC0tcJKMbfzYLmUL2zt5+7kSxDAoCANuGgsuABu8C0FC3Fs4LIcm62izIWL4pk4pYBsBGNGiVol5eBGAgdCpp0mJi7D2ybQ5RN179CoHeDR6R2iL8S/ZZ0HZLeaD7YVI32MqQAqPYrmwhl4et3Oy+thXvxzLWL6y/CUIf7sGz1wJejc6O33hr4bPQDYvdFDd5H/q9EDTp9eo2+cvdG31wtbuf3i7s6D3McJOz1I8jPp9KCDjp0eIDJpp0dugs93pyfP8JTLbi+dvnm2kR69hXbs+I737B46Pxs/4qPApyjAaXf4syrBR72O/Kjzp6cIpT5G//Z2Yae0u5UvlvKr8cqw2GlExxShL4XQenDUphTz/sSMHu7ST93/lz2PytFPxgn+VCZREgM3GRxGL7+rY4GvlKmpQ9LvRzwOyHW0K6Lc/k0uT+IRpvtGmO0b4VrfCPN9I7zZN8ItQPgP2iz4AnsVAAA=";

    private static final Log log = LogFactory.getLog(HomeUI.class);
    private static final long serialVersionUID = 1L;
    /**
     * Context store behind the getContextValue, setContextValue and removeContextValue delegates;
     * createModel looks up HomeUIModel here during $initialize, and if that lookup yields null
     * every binding below skips its work because each one checks the model for null.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();
    public static final String PROPERTY$COMPONENT0 = "$Component0";

    public static final String PROPERTY$COMPONENT1 = "$Component1";

    /**
     * Links the parent UI and takes the application context before $initialize; this is the only
     * constructor that sets uiContext, so it stays null with every other constructor.
     */
    public HomeUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this,parentUI);
        uiContext = ObsdebUIUtil.getApplicationContext(parentUI);
        $initialize();
    }

    public HomeUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    /**
     * Constructors that take a parent context call initContext before $initialize, so the context
     * is in place by the time createModel reads the model from it.
     */
    public HomeUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public HomeUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public HomeUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    /**
     * Nothing is put into delegateContext before $initialize here, so the model is whatever the
     * freshly created context returns for HomeUIModel.
     */
    public HomeUI() {
        super();
        $initialize();
    }

    public HomeUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public HomeUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public HomeUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    /**
     * Decodes the descriptor string on every call; the result is not cached.
     */
    static public JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }
    // DataBinding API
    private boolean allComponentsCreated = false;

    /**
     * Binding ids in the form "componentName.property"; they are the keys of $bindings and the
     * names passed to applyDataBinding, processDataBinding and removeDataBinding.
     */
    public static final String BINDING_ACTIVITY_OBSERVATION_BUTTON_ENABLED = "activityObservationButton.enabled";
    public static final String BINDING_ACTIVITY_OPPORTUNISTIC_SURVEY_BUTTON_ENABLED = "activityOpportunisticSurveyButton.enabled";
    public static final String BINDING_ACTIVITY_PHONE_SURVEY_BUTTON_ENABLED = "activityPhoneSurveyButton.enabled";
    public static final String BINDING_TERMINATE_OBSERVATION_BUTTON_ENABLED = "terminateObservationButton.enabled";
    public static final String BINDING_TERMINATE_OPPORTUNISTIC_SURVEY_BUTTON_ENABLED = "terminateOpportunisticSurveyButton.enabled";
    public static final String BINDING_TERMINATE_PHONE_SURVEY_BUTTON_ENABLED = "terminatePhoneSurveyButton.enabled";

    /**
     * Ids of bindings being processed at this moment; processDataBinding checks it so that a
     * binding whose update causes another change for the same id does not recurse.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String,Object> $bindingSources = new HashMap<String, Object>();
    /**
     * A TreeMap keeps ids sorted, so getDataBindings and the key set applied in $completeSetup
     * follow alphabetical id order, not registration order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    /**
     * Filled by each create step under the component's name, such as "activityObservationButton"
     * or "$JPanel0"; getObjectById reads from it.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();
    protected Map<?,?> $previousValues = new HashMap();


    /**
     * Attaches the binding's listener only once all components exist and the id is registered,
     * then processes it. processDataBinding has the same guards, so before $completeSetup a call
     * has no effect at all.
     */
    public void applyDataBinding(String bindingId) {
        if(allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).applyDataBinding();
            }
        }
        processDataBinding(bindingId);
    }

    public void firePropertyChange(String propertyName,Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName,oldValue,newValue);
    }

    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    /**
     * Returns null for an id that was never registered.
     */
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
     * Re-entrancy guard. A non-forced call returns at once while the same id is in progress; force
     * bypasses the check. The finally block removes the id even if the binding throws. Example: if
     * processing "activityObservationButton.enabled" fires a change that asks for the same id
     * again without force, that inner call returns immediately.
     */
    public void processDataBinding(String bindingId, boolean force) {
        if (!force && $activeBindings.contains(bindingId)) {
            return;
        }
        $activeBindings.add(bindingId);
        try {
            if (allComponentsCreated) {
                if ($bindings.containsKey(bindingId)) {
                    JAXXBinding binding = getDataBinding(bindingId);
                    binding.processDataBinding();
                }
            }
        } finally {
            // The list removes one occurrence per call, so nested forced calls, which each add the
            // id once, stay balanced.
            $activeBindings.remove(bindingId);
        }
    }

    public void processDataBinding(String bindingId) {
        processDataBinding(bindingId, false);
    }

    /**
     * A binding with an id already present replaces the old one in the map; the old binding's
     * removeDataBinding is not called here.
     */
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /**
     * Only detaches the listener; the binding stays in $bindings, so a later applyDataBinding with
     * the same id can attach it again.
     */
    public void removeDataBinding(String bindingId) {
        if(allComponentsCreated) {
            if ($bindings.containsKey(bindingId)) {
                getDataBinding(bindingId).removeDataBinding();
            }
        }
    }
// End of DataBinding part

    // JAXXContext delegate
    public <T> T getContextValue(Class<T> clazz) {
        return delegateContext.getContextValue(clazz, null);
    }

    // JAXXContext delegate
    public <T> T getContextValue(Class<T> clazz, String name) {
        return delegateContext.getContextValue(clazz, name);
    }
    public JAXXContext getDelegateContext() {
        return this.delegateContext;
    }

    // JAXXContext delegate
    public <O extends Container> O getParentContainer(Class<O> klazz) {
        // Walks up from this panel to the nearest ancestor of the requested type.
        return SwingUtil.getParentContainer(this, klazz);
    }

    // JAXXContext delegate
    public <O extends Container> O getParentContainer(Object o, Class<O> klazz) {
        return SwingUtil.getParentContainer(o, klazz);
    }
    // JAXXContext delegate
    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    // JAXXContext delegate
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    // JAXXContext delegate
    public <T> void setContextValue(T bean) {
        delegateContext.setContextValue(bean, null);
    }

    // JAXXContext delegate
    public <T> void setContextValue(T bean, String name) {
        delegateContext.setContextValue(bean, name);
    }

    protected JButton activityObservationButton;
    protected JButton activityOpportunisticSurveyButton;
    protected JButton activityPhoneSurveyButton;
    protected ObsdebHelpBroker broker;
    /**
     * Created at field initialisation, which runs before any constructor body, so the handler
     * exists when $initialize calls beforeInit.
     */
    protected final HomeUIHandler handler = new HomeUIHandler();
    /**
     * Alias of this panel, used as the BoxLayout target and as the component for the top-level
     * help id.
     */
    protected HomeUI homePanel = this;
    protected HomeUIModel model;
    protected JPanel observationPanel;
    protected JPanel opportunisticSurveyPanel;
    protected JPanel phoneSurveyPanel;
    protected SelectObservationUI selectObservationUI;
    protected SelectObservationUI selectOpportunisticSurveyUI;
    protected SelectObservationUI selectPhoneSurveyUI;
    protected JButton terminateObservationButton;
    protected JButton terminateOpportunisticSurveyButton;
    protected JButton terminatePhoneSurveyButton;
    private Component topGlue;
    private Component bottomGlue;
    private JPanel observationButtonsPanel;
    private JPanel phoneSurveyButtonsPanel;
    private JPanel opportunisticSurveyButtonsPanel;
    protected ObsdebUIContext uiContext;

    public JButton getActivityObservationButton() {
        return activityObservationButton;
    }

    public JButton getActivityOpportunisticSurveyButton() {
        return activityOpportunisticSurveyButton;
    }

    public JButton getActivityPhoneSurveyButton() {
        return activityPhoneSurveyButton;
    }

    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public HomeUIHandler getHandler() {
        return handler;
    }

    public HomeUIModel getModel() {
        return model;
    }

    public JPanel getObservationPanel() {
        return observationPanel;
    }

    public JPanel getOpportunisticSurveyPanel() {
        return opportunisticSurveyPanel;
    }

    public JPanel getPhoneSurveyPanel() {
        return phoneSurveyPanel;
    }

    public SelectObservationUI getSelectObservationUI() {
        return selectObservationUI;
    }

    public SelectObservationUI getSelectOpportunisticSurveyUI() {
        return selectOpportunisticSurveyUI;
    }

    public SelectObservationUI getSelectPhoneSurveyUI() {
        return selectPhoneSurveyUI;
    }

    public JButton getTerminateObservationButton() {
        return terminateObservationButton;
    }

    public JButton getTerminateOpportunisticSurveyButton() {
        return terminateOpportunisticSurveyButton;
    }

    public JButton getTerminatePhoneSurveyButton() {
        return terminatePhoneSurveyButton;
    }

    /**
     * Replaces the stored glue and fires a change with the old and new values; the component
     * already added to the panel is left in place.
     */
    public void set$Component0(Component topGlue) {
        Object oldValue = get$Component0();
        this.topGlue = topGlue;
        firePropertyChange(PROPERTY$COMPONENT0, oldValue, topGlue);
    }

    public void set$Component1(Component bottomGlue) {
        Object oldValue = get$Component1();
        this.bottomGlue = bottomGlue;
        firePropertyChange(PROPERTY$COMPONENT1, oldValue, bottomGlue);
    }

    /**
     * Installs help on the given broker, not on the broker field, so callers pick which broker
     * receives the id.
     */
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * Depends on createBroker having run during $initialize; before that getBroker returns null.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected Component get$Component0() {
        return topGlue;
    }

    protected Component get$Component1() {
        return bottomGlue;
    }

    protected JPanel get$JPanel0() {
        return observationButtonsPanel;
    }

    protected JPanel get$JPanel1() {
        return phoneSurveyButtonsPanel;
    }

    protected JPanel get$JPanel2() {
        return opportunisticSurveyButtonsPanel;
    }

    /**
     * Adds top glue, the three sections and bottom glue in that order; with the vertical BoxLayout
     * set in $initialize, the two glues take the extra height, so the sections sit between them.
     */
    protected void addChildrenToHomePanel() {
        if (allComponentsCreated) {
            // adding children of type Component to container
            add(topGlue);
            add(observationPanel);
            add(phoneSurveyPanel);
            add(opportunisticSurveyPanel);
            add(bottomGlue);
        }
    }

    /**
     * The section uses a one-column GridLayout, so the selector ends up above the button row and
     * the two get equal height.
     */
    protected void addChildrenToObservationPanel() {
        if (allComponentsCreated) {
            // adding children of type SelectObservationUI to container
            observationPanel.add(selectObservationUI);
            // adding children of type JPanel to container
            observationPanel.add(observationButtonsPanel);
        }
    }

    protected void addChildrenToOpportunisticSurveyPanel() {
        if (allComponentsCreated) {
            // adding children of type SelectObservationUI to container
            opportunisticSurveyPanel.add(selectOpportunisticSurveyUI);
            // adding children of type JPanel to container
            opportunisticSurveyPanel.add(opportunisticSurveyButtonsPanel);
        }
    }

    protected void addChildrenToPhoneSurveyPanel() {
        if (allComponentsCreated) {
            // adding children of type SelectObservationUI to container
            phoneSurveyPanel.add(selectPhoneSurveyUI);
            // adding children of type JPanel to container
            phoneSurveyPanel.add(phoneSurveyButtonsPanel);
        }
    }

    /**
     * Stores the action class and the "F3" key name as client properties for other code to read;
     * no action listener is attached to the button here.
     */
    protected void createActivityObservationButton() {
        $objectMap.put("activityObservationButton", activityObservationButton = new JButton());
        activityObservationButton.setName("activityObservationButton");
        activityObservationButton.setText(I18n.t("obsdeb.action.activity.observation.label"));
        activityObservationButton.setToolTipText(I18n.t("obsdeb.action.activity.observation.tip"));
        activityObservationButton.putClientProperty("applicationActionKey", "F3");
        activityObservationButton.putClientProperty("help", "obsdeb.home.activity.help");
        activityObservationButton.putClientProperty("applicationAction", GoToObservationActivityAction.class);
    }

    /**
     * Same pattern as the observation button, with "F7" and the opportunistic survey action class.
     */
    protected void createActivityOpportunisticSurveyButton() {
        $objectMap.put("activityOpportunisticSurveyButton", activityOpportunisticSurveyButton = new JButton());
        activityOpportunisticSurveyButton.setName("activityOpportunisticSurveyButton");
        activityOpportunisticSurveyButton.setText(I18n.t("obsdeb.action.activity.opportunisticSurvey.label"));
        activityOpportunisticSurveyButton.setToolTipText(I18n.t("obsdeb.action.activity.opportunisticSurvey.tip"));
        activityOpportunisticSurveyButton.putClientProperty("applicationActionKey", "F7");
        activityOpportunisticSurveyButton.putClientProperty("help", "obsdeb.home.activity.help");
        activityOpportunisticSurveyButton.putClientProperty("applicationAction", GoToOpportunisticSurveyActivityAction.class);
    }

    /**
     * Same pattern, with "F5" and the phone survey action class.
     */
    protected void createActivityPhoneSurveyButton() {
        $objectMap.put("activityPhoneSurveyButton", activityPhoneSurveyButton = new JButton());
        activityPhoneSurveyButton.setName("activityPhoneSurveyButton");
        activityPhoneSurveyButton.setText(I18n.t("obsdeb.action.activity.phoneSurvey.label"));
        activityPhoneSurveyButton.setToolTipText(I18n.t("obsdeb.action.activity.phoneSurvey.tip"));
        activityPhoneSurveyButton.putClientProperty("applicationActionKey", "F5");
        activityPhoneSurveyButton.putClientProperty("help", "obsdeb.home.activity.help");
        activityPhoneSurveyButton.putClientProperty("applicationAction", GoToPhoneSurveyActivityAction.class);
    }

    protected void createBroker() {
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.home.help"));
    }

    /**
     * The model comes from the context rather than being created, so it can be null and is shared
     * with whatever put it there.
     */
    protected void createModel() {
        $objectMap.put("model", model = getContextValue(HomeUIModel.class));
    }

    protected void createObservationPanel() {
        $objectMap.put("observationPanel", observationPanel = new JPanel());
        observationPanel.setName("observationPanel");
        // GridLayout(0, 1) means one column and as many rows as there are children.
        observationPanel.setLayout(new GridLayout(0, 1));
    }

    protected void createOpportunisticSurveyPanel() {
        $objectMap.put("opportunisticSurveyPanel", opportunisticSurveyPanel = new JPanel());
        opportunisticSurveyPanel.setName("opportunisticSurveyPanel");
        opportunisticSurveyPanel.setLayout(new GridLayout(0, 1));
    }

    protected void createPhoneSurveyPanel() {
        $objectMap.put("phoneSurveyPanel", phoneSurveyPanel = new JPanel());
        phoneSurveyPanel.setName("phoneSurveyPanel");
        phoneSurveyPanel.setLayout(new GridLayout(0, 1));
    }

    protected void createSelectObservationUI() {
        // The same selector class is used for all three sections; only the survey type passed here
        // differs, and this panel is handed over as its parent.
        $objectMap.put("selectObservationUI", selectObservationUI = new SelectObservationUI(this, ObsdebSurveyType.OBSERVATION));
        selectObservationUI.setName("selectObservationUI");
        selectObservationUI.putClientProperty("help", "obsdeb.home.select.observation.help");
    }

    protected void createSelectOpportunisticSurveyUI() {
        $objectMap.put("selectOpportunisticSurveyUI", selectOpportunisticSurveyUI = new SelectObservationUI(this, ObsdebSurveyType.OPPORTUNISTIC_SURVEY));
        selectOpportunisticSurveyUI.setName("selectOpportunisticSurveyUI");
        selectOpportunisticSurveyUI.putClientProperty("help", "obsdeb.home.select.opportunisticSurvey.help");
    }

    protected void createSelectPhoneSurveyUI() {
        $objectMap.put("selectPhoneSurveyUI", selectPhoneSurveyUI = new SelectObservationUI(this, ObsdebSurveyType.PHONE_SURVEY));
        selectPhoneSurveyUI.setName("selectPhoneSurveyUI");
        selectPhoneSurveyUI.putClientProperty("help", "obsdeb.home.select.phoneSurvey.help");
    }

    /**
     * Terminate buttons get a shared label and help id but no tooltip or action client properties;
     * only the bindings change their enabled state.
     */
    protected void createTerminateObservationButton() {
        $objectMap.put("terminateObservationButton", terminateObservationButton = new JButton());
        terminateObservationButton.setName("terminateObservationButton");
        terminateObservationButton.setText(I18n.t("obsdeb.action.terminate.label"));
        terminateObservationButton.putClientProperty("help", "obsdeb.home.terminate.help");
    }

    protected void createTerminateOpportunisticSurveyButton() {
        $objectMap.put("terminateOpportunisticSurveyButton", terminateOpportunisticSurveyButton = new JButton());
        terminateOpportunisticSurveyButton.setName("terminateOpportunisticSurveyButton");
        terminateOpportunisticSurveyButton.setText(I18n.t("obsdeb.action.terminate.label"));
        terminateOpportunisticSurveyButton.putClientProperty("help", "obsdeb.home.terminate.help");
    }

    protected void createTerminatePhoneSurveyButton() {
        $objectMap.put("terminatePhoneSurveyButton", terminatePhoneSurveyButton = new JButton());
        terminatePhoneSurveyButton.setName("terminatePhoneSurveyButton");
        terminatePhoneSurveyButton.setText(I18n.t("obsdeb.action.terminate.label"));
        terminatePhoneSurveyButton.putClientProperty("help", "obsdeb.home.terminate.help");
    }

    /**
     * The flag must be set first, because every addChildren method and every binding call returns
     * early while it is false.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToHomePanel();
        addChildrenToObservationPanel();
        // The buttons are added straight to the anonymous button panels, which have no addChildren
        // method of their own.
        observationButtonsPanel.add(activityObservationButton);
        observationButtonsPanel.add(terminateObservationButton);
        addChildrenToPhoneSurveyPanel();
        phoneSurveyButtonsPanel.add(activityPhoneSurveyButton);
        phoneSurveyButtonsPanel.add(terminatePhoneSurveyButton);
        addChildrenToOpportunisticSurveyPanel();
        opportunisticSurveyButtonsPanel.add(activityOpportunisticSurveyButton);
        opportunisticSurveyButtonsPanel.add(terminateOpportunisticSurveyButton);
        // Applies every registered binding. Each one attaches its model listener and, through
        // applyDataBinding, is processed once, giving the buttons their first enabled state from
        // the current model.
        JAXXUtil.applyDataBinding(HomeUI.this, $bindings.keySet());
        observationPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.property.observations")));
        // Both sections share the same two action icons, "fishingTrip" for activity and "waiting"
        // for terminate.
        activityObservationButton.setIcon(SwingUtil.createActionIcon("fishingTrip"));
        terminateObservationButton.setIcon(SwingUtil.createActionIcon("waiting"));
        phoneSurveyPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.property.phoneSurveys")));
        activityPhoneSurveyButton.setIcon(SwingUtil.createActionIcon("fishingTrip"));
        terminatePhoneSurveyButton.setIcon(SwingUtil.createActionIcon("waiting"));
        opportunisticSurveyPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.property.opportunisticSurveys")));
        activityOpportunisticSurveyButton.setIcon(SwingUtil.createActionIcon("fishingTrip"));
        terminateOpportunisticSurveyButton.setIcon(SwingUtil.createActionIcon("waiting"));
        // Each help id matches the "help" client property set at creation; prepareUI runs after
        // all installUI calls so that every registered component is covered.
        ObsdebHelpBroker helpBroker = getBroker();
        registerHelpId(helpBroker, homePanel, "obsdeb.home.help");
        registerHelpId(helpBroker, selectObservationUI, "obsdeb.home.select.observation.help");
        registerHelpId(helpBroker, activityObservationButton, "obsdeb.home.activity.help");
        registerHelpId(helpBroker, terminateObservationButton, "obsdeb.home.terminate.help");
        registerHelpId(helpBroker, selectPhoneSurveyUI, "obsdeb.home.select.phoneSurvey.help");
        registerHelpId(helpBroker, activityPhoneSurveyButton, "obsdeb.home.activity.help");
        registerHelpId(helpBroker, terminatePhoneSurveyButton, "obsdeb.home.terminate.help");
        registerHelpId(helpBroker, selectOpportunisticSurveyUI, "obsdeb.home.select.opportunisticSurvey.help");
        registerHelpId(helpBroker, activityOpportunisticSurveyButton, "obsdeb.home.activity.help");
        registerHelpId(helpBroker, terminateOpportunisticSurveyButton, "obsdeb.home.terminate.help");
        helpBroker.prepareUI(this);
    }

    /**
     * Runs once. A later call returns because $completeSetup has already set the flag. The order
     * matters: the model and broker come first because the bindings and help setup use them, the
     * components come next, and afterInit runs last.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        handler.beforeInit(this);
        // Initialize component: homePanel
        $objectMap.put("homePanel", homePanel);
        createModel();
        createBroker();
        // Create component: $Component0
        $objectMap.put("$Component0", topGlue = Box.createVerticalGlue());
        topGlue.setName("$Component0");
        createObservationPanel();
        createSelectObservationUI();
        // Initialize component: $JPanel0
        $objectMap.put("$JPanel0", observationButtonsPanel = new JPanel());
        observationButtonsPanel.setName("$JPanel0");
        // GridLayout(1, 0) means one row with as many columns as there are children, so the
        // activity and terminate buttons sit side by side at equal width.
        observationButtonsPanel.setLayout(new GridLayout(1, 0));
        createActivityObservationButton();
        createTerminateObservationButton();
        createPhoneSurveyPanel();
        createSelectPhoneSurveyUI();
        // Initialize component: $JPanel1
        $objectMap.put("$JPanel1", phoneSurveyButtonsPanel = new JPanel());
        phoneSurveyButtonsPanel.setName("$JPanel1");
        phoneSurveyButtonsPanel.setLayout(new GridLayout(1, 0));
        createActivityPhoneSurveyButton();
        createTerminatePhoneSurveyButton();
        createOpportunisticSurveyPanel();
        createSelectOpportunisticSurveyUI();
        // Initialize component: $JPanel2
        $objectMap.put("$JPanel2", opportunisticSurveyButtonsPanel = new JPanel());
        opportunisticSurveyButtonsPanel.setName("$JPanel2");
        opportunisticSurveyButtonsPanel.setLayout(new GridLayout(1, 0));
        createActivityOpportunisticSurveyButton();
        createTerminateOpportunisticSurveyButton();
        // Create component: $Component1
        $objectMap.put("$Component1", bottomGlue = Box.createVerticalGlue());
        bottomGlue.setName("$Component1");
        // Initialize component: homePanel
        setName("homePanel");
        // BoxLayout has to receive the container it lays out, here this panel through its alias;
        // PAGE_AXIS stacks the children vertically.
        setLayout(new BoxLayout(homePanel, BoxLayout.PAGE_AXIS));
        homePanel.putClientProperty("help", "obsdeb.home.help");
        // Registration must come before $completeSetup, because that step applies exactly the ids
        // present in $bindings at that moment.
        $registerDefaultBindings();
        $completeSetup();
        handler.afterInit(this);
    }

    /**
     * Registers six bindings, two for each survey type. In each pair the activity and terminate
     * buttons follow the same model boolean, so the two buttons of a section are always enabled or
     * disabled together.
     */
    private void $registerDefaultBindings() {
        // The binding object itself is the model listener for "observationSelected";
        // processDataBinding copies isObservationSelected into the button. Example: while it
        // returns false, the observation activity button is disabled.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVITY_OBSERVATION_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("observationSelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.activityObservationButton.setEnabled(HomeUI.this.model.isObservationSelected());
                }
            }

            // Detaches the same listener attached in applyDataBinding; with a null model, both
            // calls do nothing.
            @Override
            public void removeDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("observationSelected", this);
                }
            }

        });
        // Listens to the same "observationSelected" property as the previous binding, so terminate
        // follows the same flag as activity.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_TERMINATE_OBSERVATION_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("observationSelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.terminateObservationButton.setEnabled(HomeUI.this.model.isObservationSelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("observationSelected", this);
                }
            }

        });
        // Ties the phone survey activity button to isPhoneSurveySelected, listening on
        // "phoneSurveySelected".
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVITY_PHONE_SURVEY_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("phoneSurveySelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.activityPhoneSurveyButton.setEnabled(HomeUI.this.model.isPhoneSurveySelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("phoneSurveySelected", this);
                }
            }

        });
        // Terminate counterpart for phone surveys, on the same property and boolean as the
        // activity button above.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_TERMINATE_PHONE_SURVEY_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("phoneSurveySelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.terminatePhoneSurveyButton.setEnabled(HomeUI.this.model.isPhoneSurveySelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("phoneSurveySelected", this);
                }
            }

        });
        // Ties the opportunistic survey activity button to isOpportunisticSurveySelected through
        // "opportunisticSurveySelected".
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_ACTIVITY_OPPORTUNISTIC_SURVEY_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("opportunisticSurveySelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.activityOpportunisticSurveyButton.setEnabled(HomeUI.this.model.isOpportunisticSurveySelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("opportunisticSurveySelected", this);
                }
            }

        });
        // Terminate counterpart for opportunistic surveys; each of the six bindings skips its work
        // while the model is null.
        registerDataBinding(new DefaultJAXXBinding(this, BINDING_TERMINATE_OPPORTUNISTIC_SURVEY_BUTTON_ENABLED, true) {
            @Override
            public void applyDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.addPropertyChangeListener("opportunisticSurveySelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (HomeUI.this.model != null) {
                    HomeUI.this.terminateOpportunisticSurveyButton.setEnabled(HomeUI.this.model.isOpportunisticSurveySelected());
                }
            }

            @Override
            public void removeDataBinding() {
                // Must name the same property as applyDataBinding, or the listener would stay
                // attached to the model.
                if (HomeUI.this.model != null) {
                    HomeUI.this.model.removePropertyChangeListener("opportunisticSurveySelected", this);
                }
            }

        });
    }

}
