/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.List;

import jaxx.runtime.context.DefaultJAXXContext;

/**
 * Helpers called by the generated UIs.
 */
public final class JAXXUtil {

    private JAXXUtil() {
    }

    /**
     * Chains the ui's own context (its delegate context) to the parent context: what the ui does
     * not hold itself is looked up in the parent.
     */
    public static void initContext(JAXXObject ui, JAXXContext parentContext) {
        if (parentContext == null) {
            return;
        }
        JAXXContext delegate = ui.getDelegateContext();
        if (!(delegate instanceof DefaultJAXXContext)) {
            throw new IllegalStateException("The delegate context of " + ui.getClass().getName()
                    + " is not a DefaultJAXXContext: " + delegate);
        }
        ((DefaultJAXXContext) delegate).setParentContext(parentContext);
    }

    /** Applies (starts listening and pushes the value of) each binding of the ui named in ids. */
    public static void applyDataBinding(JAXXObject ui, Collection<String> ids) {
        for (String id : new ArrayList<>(ids)) {
            ui.applyDataBinding(id);
        }
    }

    /**
     * The compressed descriptors of the generated UIs are not decoded by this stand-in: nothing in
     * the program uses them.
     *
     * @throws UnsupportedOperationException always
     */
    public static JAXXObjectDescriptor decodeCompressedJAXXObjectDescriptor(String descriptor) {
        throw new UnsupportedOperationException("JAXX object descriptors are not decoded by this stand-in");
    }

    /**
     * A listener of the given type whose method {@code listenerMethod} calls
     * {@code target.targetMethod(event)}; its other methods do nothing.
     *
     * @param type           listener interface (ActionListener, KeyListener, ...)
     * @param listenerMethod the listener method to forward (actionPerformed, keyReleased, ...)
     * @param target         the object receiving the event
     * @param targetMethod   name of a method of the target taking the event as only argument
     */
    public static <L extends EventListener> L getEventListener(Class<L> type, String listenerMethod,
                                                               Object target, String targetMethod) {
        boolean known = false;
        for (Method method : type.getMethods()) {
            if (method.getName().equals(listenerMethod)) {
                known = true;
                break;
            }
        }
        if (!known) {
            throw new IllegalArgumentException(type.getName() + " has no method " + listenerMethod);
        }
        List<Method> candidates = findTargetMethods(target.getClass(), targetMethod);
        if (candidates.isEmpty()) {
            throw new IllegalArgumentException(target.getClass().getName() + " has no one-argument method " + targetMethod);
        }
        InvocationHandler handler = new EventForwarder(type, listenerMethod, target, targetMethod, candidates);
        Object proxy = Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class<?>[]{type}, handler);
        return type.cast(proxy);
    }

    /** The one-argument methods of that name, from the class up to its super classes. */
    private static List<Method> findTargetMethods(Class<?> type, String name) {
        List<Method> result = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    result.add(method);
                }
            }
        }
        return result;
    }

    /** Forwards one listener method to one method of the target. */
    private static final class EventForwarder implements InvocationHandler {

        private final Class<?> type;

        private final String listenerMethod;

        private final Object target;

        private final String targetMethod;

        private final List<Method> candidates;

        private EventForwarder(Class<?> type, String listenerMethod, Object target, String targetMethod,
                               List<Method> candidates) {
            this.type = type;
            this.listenerMethod = listenerMethod;
            this.target = target;
            this.targetMethod = targetMethod;
            this.candidates = candidates;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName() + "[" + listenerMethod + " -> "
                                + target.getClass().getName() + "." + targetMethod + "]";
                }
            }
            if (!method.getName().equals(listenerMethod) || args == null || args.length != 1) {
                return null;
            }
            Object event = args[0];
            for (Method candidate : candidates) {
                if (event == null || candidate.getParameterTypes()[0].isInstance(event)) {
                    try {
                        candidate.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return null;
                }
            }
            throw new IllegalArgumentException(target.getClass().getName() + "." + targetMethod
                    + " does not take a " + event.getClass().getName());
        }
    }
}
