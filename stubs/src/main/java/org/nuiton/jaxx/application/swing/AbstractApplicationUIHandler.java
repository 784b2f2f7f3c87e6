/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;
import org.nuiton.jaxx.application.swing.action.ApplicationActionFactory;
import org.nuiton.jaxx.application.swing.action.ApplicationUIAction;

/**
 * Base of the screen handlers. The generated UI calls {@link #beforeInit} first, then
 * {@link #afterInit} once every component is built; {@link #initUI} wires the components from
 * their client properties.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 */
public abstract class AbstractApplicationUIHandler<M, UI extends ApplicationUI<M, ?>> {

    private static final Log log = LogFactory.getLog(AbstractApplicationUIHandler.class);

    /** Client property: the class of the (blocking) action of a button. */
    public static final String APPLICATION_ACTION = "applicationAction";

    /** Client property: the class of the non-blocking action of a button. */
    public static final String APPLICATION_NON_BLOCKING_ACTION = "applicationNonBlockingAction";

    /** Client property: the key stroke (such as {@code "ctrl S"}) that clicks a button. */
    public static final String APPLICATION_ACTION_KEY = "applicationActionKey";

    /** Client property: select the whole text when the component gains the focus. */
    public static final String SELECT_ON_FOCUS = "selectOnFocus";

    protected UI ui;

    /**
     * The application context. By default it is looked up in the UI's JAXX context; subclasses
     * may override it (covariantly).
     */
    public ApplicationUIContext getContext() {
        if (ui instanceof JAXXContext) {
            return ((JAXXContext) ui).getContextValue(ApplicationUIContext.class);
        }
        return null;
    }

    public M getModel() {
        return ui == null ? null : ui.getModel();
    }

    public UI getUI() {
        return ui;
    }

    /** Called by the UI before its components are built. */
    public void beforeInit(UI ui) {
        this.ui = ui;
    }

    /** Called by the UI once its components and bindings are built. */
    public abstract void afterInit(UI ui);

    /** Called when the screen is closed. */
    public abstract void onCloseUI();

    /** The component to focus when the screen is shown. */
    protected abstract JComponent getComponentToFocus();

    public abstract SwingValidator<M> getValidator();

    /** Shows a short information message through the context. */
    public void showInformationMessage(String message) {
        ApplicationUIContext context = getContext();
        if (context != null) {
            context.showInformationMessage(message);
        } else if (log.isInfoEnabled()) {
            log.info(message);
        }
    }

    /**
     * Wires the UI's components from their client properties: {@value #APPLICATION_ACTION},
     * {@value #APPLICATION_NON_BLOCKING_ACTION}, {@value #APPLICATION_ACTION_KEY} and
     * {@value #SELECT_ON_FOCUS}. Only the UI's own components are visited (the components of
     * an included UI are wired by that UI's handler).
     */
    protected void initUI(UI ui) {
        for (Component component : getComponents(ui)) {
            if (!(component instanceof JComponent)) {
                continue;
            }
            JComponent jComponent = (JComponent) component;
            if (jComponent instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) jComponent;
                Object actionType = button.getClientProperty(APPLICATION_ACTION);
                if (actionType instanceof Class) {
                    initAction(button, (Class<?>) actionType);
                }
                Object nonBlockingType = button.getClientProperty(APPLICATION_NON_BLOCKING_ACTION);
                if (nonBlockingType instanceof Class) {
                    initNonBlockingAction(button, (Class<?>) nonBlockingType);
                }
                Object key = button.getClientProperty(APPLICATION_ACTION_KEY);
                if (key instanceof String) {
                    bindKeyStroke(button, (String) key);
                }
            }
            if (Boolean.TRUE.equals(jComponent.getClientProperty(SELECT_ON_FOCUS))) {
                initSelectOnFocus(jComponent);
            }
        }
    }

    /**
     * Puts on the button a UI action running, through the action engine, a logic action of the
     * given type created by the context's factory.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void initAction(AbstractButton button, Class<?> actionType) {
        ApplicationActionFactory factory = getContext().getActionFactory();
        AbstractApplicationAction action = factory.createLogicAction(this, (Class) actionType);
        button.setAction(factory.createUIAction(button, action));
    }

    /**
     * Puts on the button a UI action running a logic action of the given type without blocking
     * the UI (no busy state, no busy window). Override to run another kind of action.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void initNonBlockingAction(AbstractButton button, Class<?> actionType) {
        ApplicationActionFactory factory = getContext().getActionFactory();
        AbstractApplicationAction action = factory.createLogicAction(this, (Class) actionType);
        button.setAction(new ApplicationUIAction(button, action, false));
    }

    /** Makes the key stroke, anywhere in the button's window, click the button. */
    protected void bindKeyStroke(AbstractButton button, String keyStroke) {
        KeyStroke stroke = KeyStroke.getKeyStroke(keyStroke);
        if (stroke == null) {
            log.warn("Invalid key stroke '" + keyStroke + "' on " + button.getName());
            return;
        }
        String actionKey = APPLICATION_ACTION_KEY + "-" + keyStroke;
        button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, actionKey);
        button.getActionMap().put(actionKey, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (button.isEnabled() && button.isShowing()) {
                    button.doClick();
                }
            }
        });
    }

    /**
     * Selects the whole text when the component (or its text field, for the editors that have
     * one) gains the focus.
     */
    protected void initSelectOnFocus(JComponent component) {
        List<JTextComponent> fields = new ArrayList<>();
        if (component instanceof JTextComponent) {
            fields.add((JTextComponent) component);
        } else if (component instanceof JXDatePicker) {
            fields.add(((JXDatePicker) component).getEditor());
        } else {
            JTextComponent field = getTextField(component);
            if (field != null) {
                fields.add(field);
            } else {
                collectTextComponents(component, fields);
            }
        }
        for (JTextComponent field : fields) {
            field.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    SwingUtilities.invokeLater(field::selectAll);
                }
            });
        }
    }

    private static JTextComponent getTextField(JComponent component) {
        try {
            Method method = component.getClass().getMethod("getTextField");
            Object field = method.invoke(component);
            return field instanceof JTextComponent ? (JTextComponent) field : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void collectTextComponents(Container container, List<JTextComponent> result) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextComponent) {
                result.add((JTextComponent) child);
            } else if (child instanceof Container) {
                collectTextComponents((Container) child, result);
            }
        }
    }

    /** The UI's own components: its JAXX object map, or else its component tree. */
    private static Collection<Component> getComponents(Object ui) {
        Collection<Component> result = new LinkedHashSet<>();
        if (ui instanceof JAXXObject) {
            for (Object object : ((JAXXObject) ui).get$objectMap().values()) {
                if (object instanceof Component) {
                    result.add((Component) object);
                }
            }
        } else if (ui instanceof Component) {
            collectComponents((Component) ui, result);
        }
        return result;
    }

    private static void collectComponents(Component component, Collection<Component> result) {
        result.add(component);
        if (component instanceof javax.swing.JMenu) {
            for (Component child : ((javax.swing.JMenu) component).getMenuComponents()) {
                collectComponents(child, result);
            }
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectComponents(child, result);
            }
        }
    }
}
