/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.validator.NuitonValidatorScope;

/**
 * Validates a bean against the rules of its type for a context, again at each property change
 * of the bean.
 * <p>
 * <b>Rules</b> live on the class path beside the bean class, in its package, as properties files
 * (ISO-8859-1, {@code #} comments):
 * {@code <BeanSimpleName>-validation.properties} for every context, and
 * {@code <BeanSimpleName>-<context>-validation.properties} for a context (read after the first,
 * its lines win). A property may be a path ({@code location.name}). Lines:
 * <pre>
 * &lt;property&gt;.required=&lt;message key&gt;   the value is not null, not blank, not an empty collection/map/array
 * &lt;property&gt;.min=&lt;bound&gt;              the value is &gt;= bound (a null value passes)
 * &lt;property&gt;.min.message=&lt;message key&gt; (default {@value #DEFAULT_MIN_MESSAGE})
 * &lt;property&gt;.max=&lt;bound&gt;              the value is &lt;= bound (a null value passes)
 * &lt;property&gt;.max.message=&lt;message key&gt; (default {@value #DEFAULT_MAX_MESSAGE})
 * &lt;property&gt;.valid=&lt;message key&gt;      the value (a nested model) is null or its isValid() is true
 * &lt;property&gt;.field=&lt;other property&gt;   the messages of the property's rules are shown on that
 *                                    other property's field (for a property computed from it)
 * </pre>
 * A bound is a number, or {@code ${otherProperty}}: the value of another property of the bean
 * (e.g. {@code endDate.min=${startDate}}); a null bound passes. Numbers are compared by value,
 * other values by {@link Comparable}. Each failed rule gives an {@link NuitonValidatorScope#ERROR}
 * message whose text is {@code I18n.t(key, bound)}.
 *
 * @param <B> the validated type
 */
public class SwingValidator<B> {

    private static final Log log = LogFactory.getLog(SwingValidator.class);

    public static final String VALID_PROPERTY = "valid";

    public static final String BEAN_PROPERTY = "bean";

    public static final String MESSAGES_PROPERTY = "messages";

    public static final String DEFAULT_MIN_MESSAGE = "jaxx.validator.error.min";

    public static final String DEFAULT_MAX_MESSAGE = "jaxx.validator.error.max";

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected final Class<B> beanType;

    protected String context;

    protected B bean;

    protected boolean valid = true;

    protected Class<?> uiClass;

    protected List<Rule> rules = Collections.emptyList();

    protected List<SwingValidatorMessage> messages = Collections.emptyList();

    /** The editor of each validated property, filled by {@link SwingValidatorUtil}. */
    protected final Map<String, JComponent> fieldEditors = new HashMap<>();

    /** Validates again at each property change of the bean. */
    protected final PropertyChangeListener beanListener = evt -> doValidate();

    protected SwingValidator(Class<B> beanType, String context) {
        this.beanType = beanType;
        this.context = context;
        this.rules = loadRules(beanType, context);
    }

    /**
     * @param scopes not used: every rule gives an error
     */
    public static <B> SwingValidator<B> newValidator(Class<B> beanType, String context, NuitonValidatorScope... scopes) {
        return new SwingValidator<>(beanType, context);
    }

    public Class<B> getType() {
        return beanType;
    }

    public B getBean() {
        return bean;
    }

    public void setBean(B bean) {
        B oldValue = this.bean;
        if (oldValue != null) {
            callListenerMethod(oldValue, "removePropertyChangeListener");
        }
        this.bean = bean;
        if (bean != null) {
            callListenerMethod(bean, "addPropertyChangeListener");
        }
        pcs.firePropertyChange(BEAN_PROPERTY, oldValue, bean);
        doValidate();
    }

    public String getContext() {
        return context;
    }

    /** Changes the context, loads its rules and validates again. */
    public void setContext(String context) {
        this.context = context;
        this.rules = loadRules(beanType, context);
        doValidate();
    }

    public boolean isValid() {
        return valid;
    }

    /** @return true when no message concerns the property */
    public boolean isValid(String property) {
        return getFieldMessages(property).isEmpty();
    }

    /** The messages of the last validation. */
    public List<SwingValidatorMessage> getMessages() {
        return messages;
    }

    /** The messages of the last validation about a property. */
    public List<SwingValidatorMessage> getFieldMessages(String property) {
        List<SwingValidatorMessage> result = new ArrayList<>();
        for (SwingValidatorMessage message : messages) {
            if (message.getField().equals(property)) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Checks the bean against the rules; fires {@value #MESSAGES_PROPERTY} when the messages
     * change and {@value #VALID_PROPERTY} when the validity changes. Without a bean there is no
     * message.
     */
    public void doValidate() {
        List<SwingValidatorMessage> newMessages = new ArrayList<>();
        B currentBean = bean;
        if (currentBean != null) {
            for (Rule rule : rules) {
                String error = rule.check(currentBean);
                if (error != null) {
                    newMessages.add(new SwingValidatorMessage(this, rule.field, NuitonValidatorScope.ERROR, error));
                }
            }
        }
        List<SwingValidatorMessage> oldMessages = messages;
        messages = Collections.unmodifiableList(newMessages);
        if (!oldMessages.equals(newMessages)) {
            pcs.firePropertyChange(MESSAGES_PROPERTY, oldMessages, messages);
        }
        boolean oldValid = valid;
        valid = newMessages.isEmpty();
        pcs.firePropertyChange(VALID_PROPERTY, oldValid, valid);
    }

    /** The layer UI class drawn on the editors (see {@link SwingValidatorUtil#installUI}). */
    public Class<?> getUiClass() {
        return uiClass;
    }

    public void setUiClass(Class<?> uiClass) {
        this.uiClass = uiClass;
    }

    /** Tells which editor shows a property, for the labels of the messages. */
    public void setFieldEditor(String property, JComponent editor) {
        fieldEditors.put(property, editor);
    }

    public JComponent getFieldEditor(String property) {
        return fieldEditors.get(property);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String toString() {
        return "SwingValidator[" + beanType.getSimpleName() + (context == null ? "" : ", " + context) + "]";
    }

    protected void callListenerMethod(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName, PropertyChangeListener.class);
            method.invoke(target, beanListener);
        } catch (NoSuchMethodException e) {
            log.warn(target.getClass().getName() + " has no " + methodName + "(PropertyChangeListener): not listened");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + methodName + " on " + target, e);
        }
    }

    /**
     * Reads the rule files of a type and context (see the class comment).
     */
    protected static List<Rule> loadRules(Class<?> beanType, String context) {
        Properties lines = new Properties();
        readRuleFile(beanType, beanType.getSimpleName() + "-validation.properties", lines);
        if (context != null && !context.isEmpty()) {
            readRuleFile(beanType, beanType.getSimpleName() + "-" + context + "-validation.properties", lines);
        }
        List<Rule> result = new ArrayList<>();
        for (String key : new TreeSet<>(lines.stringPropertyNames())) {
            String value = lines.getProperty(key).trim();
            if (key.endsWith(".required")) {
                result.add(new Rule(strip(key, ".required"), Kind.REQUIRED, null, value));
            } else if (key.endsWith(".valid")) {
                result.add(new Rule(strip(key, ".valid"), Kind.VALID, null, value));
            } else if (key.endsWith(".min")) {
                String property = strip(key, ".min");
                result.add(new Rule(property, Kind.MIN, value, lines.getProperty(property + ".min.message", DEFAULT_MIN_MESSAGE).trim()));
            } else if (key.endsWith(".max")) {
                String property = strip(key, ".max");
                result.add(new Rule(property, Kind.MAX, value, lines.getProperty(property + ".max.message", DEFAULT_MAX_MESSAGE).trim()));
            } else if (!key.endsWith(".min.message") && !key.endsWith(".max.message") && !key.endsWith(".field")) {
                log.warn("Unknown validation rule " + key + " for " + beanType.getName());
            }
        }
        for (Rule rule : result) {
            rule.field = lines.getProperty(rule.property + ".field", rule.property).trim();
        }
        return result;
    }

    private static void readRuleFile(Class<?> beanType, String name, Properties lines) {
        try (InputStream in = beanType.getResourceAsStream(name)) {
            if (in == null) {
                if (log.isDebugEnabled()) {
                    log.debug("No validation rules " + name + " beside " + beanType.getName());
                }
                return;
            }
            lines.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read validation rules " + name, e);
        }
    }

    private static String strip(String key, String suffix) {
        return key.substring(0, key.length() - suffix.length());
    }

    protected enum Kind {
        REQUIRED, MIN, MAX, VALID
    }

    /**
     * One line of a rule file.
     */
    protected static class Rule {

        protected final String property;

        /** The property whose field shows the messages of this rule. */
        protected String field;

        protected final Kind kind;

        protected final String bound;

        protected final String messageKey;

        protected Rule(String property, Kind kind, String bound, String messageKey) {
            this.property = property;
            this.kind = kind;
            this.bound = bound;
            this.messageKey = messageKey;
        }

        /**
         * @return the translated message when the bean breaks the rule, else null
         */
        protected String check(Object bean) {
            Object value;
            try {
                value = readProperty(bean, property);
            } catch (IllegalArgumentException e) {
                log.error("Validation rule on an unknown property: " + e.getMessage());
                return null;
            }
            switch (kind) {
                case REQUIRED:
                    return isEmpty(value) ? I18n.t(messageKey) : null;
                case VALID:
                    return value == null || isValidBean(value) ? null : I18n.t(messageKey);
                default:
                    Object limit = boundValue(bean);
                    if (value == null || limit == null) {
                        return null;
                    }
                    Integer comparison = compare(value, limit);
                    if (comparison == null) {
                        return null;
                    }
                    boolean broken = kind == Kind.MIN ? comparison < 0 : comparison > 0;
                    return broken ? I18n.t(messageKey, limit) : null;
            }
        }

        protected Object boundValue(Object bean) {
            if (bound.startsWith("${") && bound.endsWith("}")) {
                return readProperty(bean, bound.substring(2, bound.length() - 1).trim());
            }
            return new BigDecimal(bound);
        }
    }

    static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    static boolean isValidBean(Object value) {
        try {
            Method method = value.getClass().getMethod("isValid");
            if (!method.canAccess(value)) {
                method.setAccessible(true);
            }
            Object result = method.invoke(value);
            return !Boolean.FALSE.equals(result);
        } catch (NoSuchMethodException e) {
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call isValid on " + value, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Integer compare(Object value, Object limit) {
        if (value instanceof Number && limit instanceof Number) {
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(limit.toString()));
        }
        if (value instanceof Comparable && limit.getClass().isInstance(value)) {
            return ((Comparable) value).compareTo(limit);
        }
        if (limit instanceof Comparable && value.getClass().isInstance(limit)) {
            return -((Comparable) limit).compareTo(value);
        }
        return null;
    }

    /**
     * Reads a property path (a.b.c) by its getters.
     *
     * @throws IllegalArgumentException when a property does not exist
     */
    static Object readProperty(Object bean, String path) {
        Object value = bean;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = readSimpleProperty(value, name);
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
        throw new IllegalArgumentException(name + " of " + bean.getClass().getName());
    }
}
