package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebActionFactory;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.nuiton.decorator.Decorator;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

/**
 * Base of the program's logic actions: typed access to the context, the configuration, the
 * action factory and the progression model, and decoration of beans.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 * @param <H>  the handler type
 */
public abstract class AbstractObsdebAction<M, UI extends ObsdebUI<M, ?>, H extends AbstractObsdebUIHandler<M, UI>>
        extends AbstractApplicationAction<M, UI, H> {

    protected AbstractObsdebAction(H handler, boolean hideBody) {
        super(handler, hideBody);
    }

    /** The context of the handler (an anonymous handler may give its own). */
    @Override
    public ObsdebUIContext getContext() {
        return getHandler().getContext();
    }

    public ObsdebConfiguration getConfig() {
        return getContext().getConfig();
    }

    @Override
    public ObsdebActionFactory getActionFactory() {
        return getContext().getActionFactory();
    }

    @Override
    public ProgressionModel getProgressionModel() {
        return (ProgressionModel) super.getProgressionModel();
    }

    /** The text of the bean through the default decorator of its type. */
    public String decorate(Object bean) {
        return decorate(bean, null);
    }

    /**
     * The text of the bean through the decorator of its type for the given context (the default
     * one when null). A bean of a type without decorator shows as {@code String.valueOf(bean)};
     * null shows as the empty string.
     */
    public String decorate(Object bean, String context) {
        if (bean == null) {
            return "";
        }
        Decorator<?> decorator = getContext().getDecoratorService().getDecoratorByType(bean.getClass(), context);
        return decorator == null ? String.valueOf(bean) : decorator.toString(bean);
    }

    /**
     * Calls on the event thread (right here when already on it, else waiting for it) and returns
     * the result, or rethrows the failure as it was thrown.
     */
    protected static <T> T callOnEdt(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw (RuntimeException) cause;
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
