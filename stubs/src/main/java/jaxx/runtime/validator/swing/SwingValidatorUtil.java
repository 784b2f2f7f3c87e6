/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

import jaxx.runtime.JAXXValidator;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wires the validators of a generated UI to its editors, from the {@link Validator} and
 * {@link ValidatorField} annotations of the UI's fields.
 */
public class SwingValidatorUtil {

    private static final Log log = LogFactory.getLog(SwingValidatorUtil.class);

    protected SwingValidatorUtil() {
    }

    /**
     * @return the ids of the UI's fields annotated with {@link Validator}
     */
    public static List<String> detectValidators(JAXXValidator ui) {
        List<String> result = new ArrayList<>();
        for (Field field : allFields(ui.getClass())) {
            Validator annotation = field.getAnnotation(Validator.class);
            if (annotation != null && !result.contains(annotation.validatorId())) {
                result.add(annotation.validatorId());
            }
        }
        return result;
    }

    /**
     * Tells each validator which editor shows each of its properties (used for the labels of
     * the messages).
     */
    public static void detectValidatorFields(JAXXValidator ui) {
        for (Field field : allFields(ui.getClass())) {
            ValidatorField annotation = field.getAnnotation(ValidatorField.class);
            if (annotation == null) {
                continue;
            }
            SwingValidator<?> validator = findValidator(ui, annotation.validatorId());
            JComponent editor = findEditor(ui, field, annotation.editorName());
            if (validator == null || editor == null) {
                log.warn(String.format("No validator %s or editor %s in %s", annotation.validatorId(),
                        annotation.editorName(), ui.getClass().getName()));
                continue;
            }
            for (String property : annotation.propertyName()) {
                validator.setFieldEditor(property, editor);
            }
        }
    }

    /**
     * Maps the editors to their properties (as {@link #detectValidatorFields}) and sets on the
     * {@link JLayer} around each editor a layer UI of its validator's UI class
     * ({@link ImageValidationUI} by default) showing whether its properties are in error.
     * Editors not wrapped in a layer get no mark.
     */
    public static void installUI(JAXXValidator ui) {
        detectValidatorFields(ui);
        for (Field field : allFields(ui.getClass())) {
            ValidatorField annotation = field.getAnnotation(ValidatorField.class);
            if (annotation == null) {
                continue;
            }
            SwingValidator<?> validator = findValidator(ui, annotation.validatorId());
            JComponent editor = findEditor(ui, field, annotation.editorName());
            if (validator == null || editor == null) {
                continue;
            }
            Container parent = editor.getParent();
            if (!(parent instanceof JLayer)) {
                if (log.isDebugEnabled()) {
                    log.debug("Editor " + annotation.editorName() + " is not in a layer: no error mark");
                }
                continue;
            }
            @SuppressWarnings("unchecked")
            JLayer<JComponent> layer = (JLayer<JComponent>) parent;
            layer.setUI(newLayerUI(validator, annotation.propertyName()));
        }
    }

    @SuppressWarnings("unchecked")
    protected static LayerUI<JComponent> newLayerUI(SwingValidator<?> validator, String[] properties) {
        Class<?> uiClass = validator.getUiClass() == null ? ImageValidationUI.class : validator.getUiClass();
        try {
            return (LayerUI<JComponent>) uiClass.getConstructor(SwingValidator.class, String[].class)
                    .newInstance(validator, properties);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The validation UI " + uiClass.getName()
                    + " needs a public constructor (SwingValidator, String...)", e);
        }
    }

    protected static SwingValidator<?> findValidator(JAXXValidator ui, String validatorId) {
        SwingValidator<?> validator = ui.getValidator(validatorId);
        if (validator != null) {
            return validator;
        }
        // the ids list of the UI may not be filled yet
        for (Field field : allFields(ui.getClass())) {
            Validator annotation = field.getAnnotation(Validator.class);
            if (annotation != null && annotation.validatorId().equals(validatorId)) {
                return (SwingValidator<?>) read(field, ui);
            }
        }
        return null;
    }

    protected static JComponent findEditor(JAXXValidator ui, Field annotated, String editorName) {
        Object editor = read(annotated, ui);
        if (editor == null || !annotated.getName().equals(editorName)) {
            for (Field field : allFields(ui.getClass())) {
                if (field.getName().equals(editorName)) {
                    editor = read(field, ui);
                    break;
                }
            }
        }
        return editor instanceof JComponent ? (JComponent) editor : null;
    }

    private static Object read(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not read field " + field, e);
        }
    }

    private static List<Field> allFields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            if (current.getName().startsWith("javax.") || current.getName().startsWith("java.")) {
                break;
            }
            for (Field field : current.getDeclaredFields()) {
                result.add(field);
            }
        }
        return result;
    }
}
