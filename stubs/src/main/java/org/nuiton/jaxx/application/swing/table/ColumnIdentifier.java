/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.table;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.nuiton.jaxx.application.ApplicationTechnicalException;

/**
 * Identifies a table column: the bean property it shows (a path such as {@code "vessel.code"}
 * is allowed) and the i18n keys of its header and header tip. Reads and writes the property on
 * a row by reflection.
 *
 * <p>Identifiers are compared by identity (they are constants).</p>
 *
 * @param <R> the row type
 */
public class ColumnIdentifier<R> {

    protected final String propertyName;

    protected final String headerI18nKey;

    protected final String headerTipI18nKey;

    protected ColumnIdentifier(String propertyName, String headerI18nKey, String headerTipI18nKey) {
        this.propertyName = propertyName;
        this.headerI18nKey = headerI18nKey;
        this.headerTipI18nKey = headerTipI18nKey;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getHeaderI18nKey() {
        return headerI18nKey;
    }

    public String getHeaderTipI18nKey() {
        return headerTipI18nKey;
    }

    /**
     * Reads the property from the entry; null when the entry, or an object on the path, is null.
     * Takes an {@code Object} so that tree-table nodes can give their user object.
     */
    public Object getValue(Object entry) {
        if (propertyName == null) {
            return null;
        }
        Object current = entry;
        for (String name : propertyName.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = invoke(getter(current.getClass(), name), current);
        }
        return current;
    }

    /**
     * Writes the property on the entry; nothing is done when the entry, or an object on the
     * path, is null.
     */
    public void setValue(Object entry, Object value) {
        if (propertyName == null || entry == null) {
            return;
        }
        String[] names = propertyName.split("\\.");
        Object current = entry;
        for (int i = 0; i < names.length - 1; i++) {
            current = invoke(getter(current.getClass(), names[i]), current);
            if (current == null) {
                return;
            }
        }
        PropertyDescriptor descriptor = descriptor(current.getClass(), names[names.length - 1]);
        Method setter = descriptor.getWriteMethod();
        if (setter == null) {
            throw new ApplicationTechnicalException("No setter for property '" + descriptor.getName()
                    + "' on " + current.getClass().getName(), null);
        }
        invoke(setter, current, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + propertyName + "]";
    }

    private static Method getter(Class<?> type, String name) {
        PropertyDescriptor descriptor = descriptor(type, name);
        Method getter = descriptor.getReadMethod();
        if (getter == null) {
            throw new ApplicationTechnicalException("No getter for property '" + name + "' on " + type.getName(), null);
        }
        return getter;
    }

    private static PropertyDescriptor descriptor(Class<?> type, String name) {
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                if (descriptor.getName().equals(name)) {
                    return descriptor;
                }
            }
        } catch (IntrospectionException e) {
            throw new ApplicationTechnicalException("Could not introspect " + type.getName(), e);
        }
        throw new ApplicationTechnicalException("No property '" + name + "' on " + type.getName(), null);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.trySetAccessible();
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new ApplicationTechnicalException("Could not call " + method, e);
        } catch (InvocationTargetException e) {
            throw new ApplicationTechnicalException("Could not call " + method, e.getCause());
        }
    }
}
