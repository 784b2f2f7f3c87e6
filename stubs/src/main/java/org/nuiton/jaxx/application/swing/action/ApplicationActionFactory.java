/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.nuiton.jaxx.application.ApplicationTechnicalException;
import org.nuiton.jaxx.application.swing.AbstractApplicationUIHandler;

/**
 * Creates the logic actions (from a constructor taking the handler) and their Swing actions.
 */
@SuppressWarnings("rawtypes")
public class ApplicationActionFactory {

    /**
     * Creates an action of the given type on the handler, through the constructor whose single
     * parameter is the most specific type accepting the handler.
     */
    public <A extends AbstractApplicationAction> A createLogicAction(AbstractApplicationUIHandler handler, Class<A> actionType) {
        Constructor<?> best = null;
        for (Constructor<?> constructor : actionType.getDeclaredConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(handler)
                    && (best == null || best.getParameterTypes()[0].isAssignableFrom(parameters[0]))) {
                best = constructor;
            }
        }
        if (best == null) {
            throw new ApplicationTechnicalException("No constructor of " + actionType.getName() + " accepts the handler "
                    + (handler == null ? null : handler.getClass().getName()), null);
        }
        try {
            best.trySetAccessible();
            return actionType.cast(best.newInstance(handler));
        } catch (InvocationTargetException e) {
            throw new ApplicationTechnicalException("Could not create action " + actionType.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ApplicationTechnicalException("Could not create action " + actionType.getName(), e);
        }
    }

    /** Creates a logic action of the given type on the handler and its Swing action. */
    public <A extends AbstractApplicationAction> ApplicationUIAction<A> createUIAction(AbstractApplicationUIHandler handler, Class<A> actionType) {
        return new ApplicationUIAction<>(null, createLogicAction(handler, actionType));
    }

    /** Creates the Swing action of the logic action for the button (to give to its setAction). */
    public <A extends AbstractApplicationAction> ApplicationUIAction<A> createUIAction(AbstractButton button, A action) {
        return new ApplicationUIAction<>(button, action);
    }

    /** The logic action behind the button's action, or null when it has none. */
    public AbstractApplicationAction getLogicAction(AbstractButton button) {
        Action action = button.getAction();
        return action instanceof ApplicationUIAction ? ((ApplicationUIAction<?>) action).getLogicAction() : null;
    }
}
