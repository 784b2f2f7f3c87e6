/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes an editor value into its bean through the JavaBean setter of the edited property
 * ({@code "primaryLocation"} → {@code setPrimaryLocation(value)}). Shared by the editors.
 */
public final class BeanPropertyWriter {

    private static final Log log = LogFactory.getLog(BeanPropertyWriter.class);

    private BeanPropertyWriter() {
    }

    /**
     * Calls the setter of {@code property} on {@code bean} with {@code value}. Does nothing when the
     * bean or the property is not set. Numbers are converted to the setter's number type; a null
     * value is not given to a primitive setter.
     */
    public static void write(Object bean, String property, Object value) {
        if (bean == null || property == null || property.isEmpty()) {
            return;
        }
        Method setter = findSetter(bean.getClass(), property, value);
        if (setter == null) {
            log.warn("No setter for property '" + property + "' on " + bean.getClass().getName());
            return;
        }
        Class<?> type = setter.getParameterTypes()[0];
        Object converted = convert(value, type);
        if (converted == null && type.isPrimitive()) {
            return;
        }
        try {
            setter.invoke(bean, converted);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not set property " + property + " on " + bean, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Could not set property " + property + " on " + bean, cause);
        }
    }

    private static Method findSetter(Class<?> beanClass, String property, Object value) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        Method found = null;
        for (Method method : beanClass.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            if (value == null || wrap(type).isInstance(value)) {
                return method;
            }
            if (found == null) {
                found = method;
            }
        }
        return found;
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Class<?> target = wrap(type);
        if (target.isInstance(value)) {
            return value;
        }
        Number number = (Number) value;
        if (target == Integer.class) {
            return number.intValue();
        }
        if (target == Double.class) {
            return number.doubleValue();
        }
        if (target == Long.class) {
            return number.longValue();
        }
        if (target == Float.class) {
            return number.floatValue();
        }
        if (target == Short.class) {
            return number.shortValue();
        }
        if (target == Byte.class) {
            return number.byteValue();
        }
        if (target == BigDecimal.class) {
            return new BigDecimal(number.toString());
        }
        return value;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
