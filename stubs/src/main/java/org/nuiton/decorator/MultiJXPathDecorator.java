/*
 * Stand-in for the nuiton-decorator library (org.nuiton.decorator), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.decorator;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A decorator with several contexts, one of them current.
 * <p>
 * The expression holds the contexts separated by {@code contextSeparator}. Each context is a
 * template in which {@code ${property}} stands for a JavaBean property of the decorated object
 * (nested paths such as {@code location.name} allowed) and is followed by the rest of a
 * {@link String#format} conversion: {@code ${name}$s - ${code}$s}, {@code ${weight}$.2f}.
 * <p>
 * When {@code separator} is not null, a context is cut on it into parts: each part is formatted
 * on its own and the parts that come out empty (their properties are null) are left out, so
 * {@code ${code}$s - ${name}$s} with separator {@code " - "} shows {@code "XYZ"} when the name is
 * null. A null value shows as the empty string.
 *
 * @param <O> the decorated type
 */
public class MultiJXPathDecorator<O> extends Decorator<O> {

    private static final long serialVersionUID = 1L;

    private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

    protected final String expression;

    protected final String separator;

    protected final String contextSeparator;

    /** For each context, its parts; each part a format pattern and the properties it reads. */
    protected final Part[][] contexts;

    protected int contextIndex;

    public MultiJXPathDecorator(Class<O> type, String expression, String separator, String contextSeparator) {
        super(type);
        this.expression = expression;
        this.separator = separator;
        this.contextSeparator = contextSeparator;
        String[] templates = contextSeparator == null || contextSeparator.isEmpty()
                ? new String[]{expression}
                : expression.split(Pattern.quote(contextSeparator), -1);
        contexts = new Part[templates.length][];
        for (int i = 0; i < templates.length; i++) {
            String[] pieces = separator == null || separator.isEmpty()
                    ? new String[]{templates[i]}
                    : templates[i].split(Pattern.quote(separator), -1);
            contexts[i] = new Part[pieces.length];
            for (int j = 0; j < pieces.length; j++) {
                contexts[i][j] = new Part(pieces[j]);
            }
        }
    }

    public int getNbContext() {
        return contexts.length;
    }

    public int getContextIndex() {
        return contextIndex;
    }

    /**
     * @param contextIndex the context used by {@link #toString(Object)}, from 0 to
     *                     {@link #getNbContext()} - 1
     */
    public void setContextIndex(int contextIndex) {
        if (contextIndex < 0 || contextIndex >= contexts.length) {
            throw new IllegalArgumentException("context index " + contextIndex + " out of [0, " + contexts.length + "[");
        }
        this.contextIndex = contextIndex;
    }

    @Override
    public String toString(Object bean) {
        if (bean == null) {
            return "";
        }
        Part[] parts = contexts[contextIndex];
        if (parts.length == 1) {
            return parts[0].format(bean, false);
        }
        StringBuilder result = new StringBuilder();
        for (Part part : parts) {
            String text = part.format(bean, true);
            if (text.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(text);
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type.getName() + ": " + expression + "]";
    }

    /**
     * Reads a property path (a.b.c) by its getters.
     */
    protected static Object readProperty(Object bean, String path) {
        Object value = bean;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = readSimpleProperty(value, name.trim());
        }
        return value;
    }

    private static Object readSimpleProperty(Object bean, String name) {
        try {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
                if (descriptor.getName().equals(name) && descriptor.getReadMethod() != null) {
                    Method getter = descriptor.getReadMethod();
                    if (!getter.canAccess(bean)) {
                        getter.setAccessible(true);
                    }
                    return getter.invoke(bean);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read property " + name + " of " + bean.getClass().getName(), e);
        }
        throw new IllegalArgumentException("No property " + name + " on " + bean.getClass().getName());
    }

    /**
     * One piece of a template: a format pattern with its properties in order.
     */
    protected static class Part implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        protected final String pattern;

        protected final String[] properties;

        protected Part(String template) {
            List<String> names = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            Matcher matcher = TOKEN.matcher(template);
            int last = 0;
            while (matcher.find()) {
                builder.append(template, last, matcher.start()).append('%').append(names.size() + 1);
                names.add(matcher.group(1).trim());
                last = matcher.end();
            }
            builder.append(template.substring(last));
            this.pattern = builder.toString();
            this.properties = names.toArray(new String[0]);
        }

        /**
         * @param emptyIfAllNull give the empty string when every property read is null
         */
        protected String format(Object bean, boolean emptyIfAllNull) {
            Object[] args = new Object[properties.length];
            boolean allNull = properties.length > 0;
            for (int i = 0; i < properties.length; i++) {
                Object value = readProperty(bean, properties[i]);
                allNull &= value == null;
                args[i] = value == null ? "" : value;
            }
            if (emptyIfAllNull && allNull) {
                return "";
            }
            try {
                return String.format(pattern, args);
            } catch (IllegalFormatException e) {
                // a null number given to a numeric conversion
                return "";
            }
        }
    }
}
