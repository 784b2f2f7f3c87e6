/*
 * Swing panel for the configuration screen that ties itself to a JAXX context, a help broker and
 * an ObsdebConfigUIHandler. Every constructor ends in $initialize, which calls handler.beforeInit,
 * registers the panel in $objectMap, reads the model from the context, creates the broker, sets
 * the name, layout and help property, then runs $completeSetup and finally handler.afterInit. Data
 * bindings are stored by id in $bindings, and they are applied, processed or removed only once
 * allComponentsCreated is true. Context values are kept in delegateContext, keyed by type and an
 * optional name.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.config;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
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

public class ObsdebConfigUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObsdebUIContext, ObsdebConfigUIHandler>, JAXXObject {

    /** to use log facility, just put in your code: log.info("..."); */
    private static final Log log = LogFactory.getLog(ObsdebConfigUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Descripteur of ui.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAI1TTW8TMRR82ZK0SfmuCEUtog13R4JjEASCogYFKhFVqsgBvFkn2eKsje2lWyEQP4GfAHcuSNw4IQ6cOXBB/AWEOHBFPG822RQWkT1YKz/PeN688etvkNcKNvdoFBEVBsYfMXLr+u7utrvHeuYm0z3lSyMUjL+cA04Xlr3pvjZwsdu28GoCrzbESIqABTPoWhtK2hxwpoeMGQPnDyN6Wlc703ItkqGasE5FZbG+/PHdeeE9f+UARBLVLWArG/9DpZ0caYPjewZO402PaZXTYIAylB8MUO8xu9fgVOs7dMQewTNYbENBUoVkBirztxxzxPhIGljqiaDvD3ZaBup9Rfy+YiOmCOWcDZQgwtUec0noE72POgieNkhLxiiyHZcbCYWUMW/BQH4kPMYNXJqDcsyx02pY6sikJAVXiYdMGbg8N8sW4/JGjEIaBWuHvMepknSqqe25LuRViNsGVrt/B+EulsYRWP0jApYwrv4qr3x+9/VtczJ3B+8+k3l0JrY4D6mExAZ9e/WJ8dBD4/PqbSprXShqxjHzcabXM4R1kjKKw/tOWTixcLJF9RAp8otf3n8oP/i0AE4TSlxQr0nt+RYUzVChC4J7kbxWjxUd3V/C9aTVhuO7P0QjDZSfVBKfk3nb7crTCL1Yz/BiKsgtfvy50nlTn/iRQ33n/nk89SR/Dwp+wP2AxS8hCXlm8pelZqEn0jBnxRtm8i2TYJ2N17WstgucHogQX9PxKx41dMP1Aw+zdTUKLeRC3Ij928zZtYSMvwHEy+/4rwQAAA==";
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
    /**
     * A TreeMap keeps the bindings sorted by id, so getDataBindings returns them in id order.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();
    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
    /**
     * Set to true in $completeSetup. Until then the binding methods do nothing, and afterwards a
     * second $initialize call returns at once.
     */
    private boolean allComponentsCreated;

    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected ObsdebHelpBroker broker;
    protected ObsdebConfigUI configUI;
    protected final ObsdebConfigUIHandler handler;
    protected ObsdebUIContext model;

    /**
     * setParentUI is called before $initialize, so anything it sets on this panel is already there
     * when createModel reads the context.
     */
    public ObsdebConfigUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    {
        // The instance initializer runs before every constructor body, so the final handler exists
        // before $initialize calls beforeInit, whichever constructor is used.
        configUI = this;
        this.handler = new ObsdebConfigUIHandler();
    }

    public ObsdebConfigUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    public ObsdebConfigUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        // The parent context is attached before $initialize, so createModel's lookup of
        // ObsdebUIContext runs against it.
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public ObsdebConfigUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public ObsdebConfigUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public ObsdebConfigUI() {
        super();
        $initialize();
    }

    public ObsdebConfigUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public ObsdebConfigUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public ObsdebConfigUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this,parentContext);
        $initialize();
    }

    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // The compressed descriptor is decoded again on each call, and the result is not cached.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    public void applyDataBinding(String binding) {
        // The registered binding is applied only when setup is complete and the id is known, but
        // processDataBinding is always called afterwards and applies the same guard itself.
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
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

    public void processDataBinding(String binding, boolean resetAll) {
        // $activeBindings holds the ids being processed right now. A nested call for the same id
        // returns early, which stops a binding that triggers itself from recursing, unless
        // resetAll forces it through.
        if (!resetAll && $activeBindings.contains(binding)) {
            return;
        }
        $activeBindings.add(binding);
        try {
            if (allComponentsCreated && $bindings.containsKey(binding)) {
                getDataBinding(binding).processDataBinding();
            }
        } finally {
            // Removal in finally keeps an exception from leaving the id blocked for every later
            // call. With resetAll a second copy is added, and each call removes only the one it
            // added.
            $activeBindings.remove(binding);
        }
    }

    public void processDataBinding(String binding) {
        processDataBinding(binding, false);
    }

    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    public void removeDataBinding(String binding) {
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).removeDataBinding();
        }
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getContextValue(Class<T> type) {
        return (T) delegateContext.getContextValue(type, null);
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getContextValue(Class<T> type, String contextName) {
        return (T) delegateContext.getContextValue(type, contextName);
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

    public <T> void removeContextValue(Class<T> type) {
        delegateContext.removeContextValue(type, null);
    }

    public <T> void removeContextValue(Class<T> type, String contextName) {
        delegateContext.removeContextValue(type, contextName);
    }

    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    public <T> void setContextValue(T o, String contextName) {
        delegateContext.setContextValue(o, contextName);
    }

    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    @Override
    public ObsdebConfigUIHandler getHandler() {
        return handler;
    }

    @Override
    public ObsdebUIContext getModel() {
        return model;
    }

    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * The broker is null until createBroker has run inside $initialize, so this call only works
     * after construction.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected void createBroker() {
        // The broker's default help id is the same one that is registered in $completeSetup and
        // stored as the "help" client property.
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.config.help"));
    }

    protected void createModel() {
        // The model is not created here. It is whatever ObsdebUIContext the context holds, and it
        // is stored in $objectMap under "model".
        $objectMap.put("model", model = getContextValue(ObsdebUIContext.class));
    }

    private void $completeSetup() {
        // The flag is set first, so the binding methods start acting from this point on. The
        // panel's help id is then installed on the broker, and the broker prepares the panel.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        final ObsdebHelpBroker _broker = getBroker();
        registerHelpId(_broker, configUI,"obsdeb.config.help");
        _broker.prepareUI(this);

    }

    private void $initialize() {
        // This guard makes repeated initialization a no-op once setup has finished.
        if (allComponentsCreated) {
             return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit sees the panel before the model, the broker or the layout exist, and
        // afterInit runs only after $completeSetup.
        handler.beforeInit(this);
        $objectMap.put("configUI", configUI);
        // The model is read before the broker is created, and both happen before $completeSetup,
        // which uses the broker.
        createModel();
        createBroker();
        {
        setName("configUI");
        }
        {
        setLayout(new BorderLayout());
        }
        {
        configUI.putClientProperty("help","obsdeb.config.help");
        }
        $completeSetup();
        handler.afterInit(this);
    }
}
