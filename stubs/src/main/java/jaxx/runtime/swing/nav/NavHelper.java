/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.nav), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.nav;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared services of the navigation trees.
 */
public class NavHelper {

    private static final Map<Class<?>, Object> CHILD_LOADORS = new ConcurrentHashMap<>();

    /**
     * @return the instance of this child loader class shared by all the trees, made by its no-arg
     * constructor the first time
     */
    public static <L> L getChildLoador(Class<L> type) {
        Object loador = CHILD_LOADORS.get(type);
        if (loador == null) {
            try {
                loador = type.getDeclaredConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
                throw new IllegalStateException("Could not create child loader " + type.getName(), e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not create child loader " + type.getName(), e.getCause());
            }
            Object previous = CHILD_LOADORS.putIfAbsent(type, loador);
            if (previous != null) {
                loador = previous;
            }
        }
        return type.cast(loador);
    }
}
