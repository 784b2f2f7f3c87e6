/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing;

import java.util.Objects;

import javax.swing.JComponent;

import org.nuiton.validator.NuitonValidatorScope;

/**
 * One failed rule of a {@link SwingValidator}: the property, its level and its translated text.
 */
public class SwingValidatorMessage {

    /** Client property of an editor giving the label shown for its property. */
    public static final String VALIDATOR_LABEL = "validatorLabel";

    protected final SwingValidator<?> validator;

    protected final String field;

    protected final NuitonValidatorScope scope;

    protected final String message;

    public SwingValidatorMessage(SwingValidator<?> validator, String field, NuitonValidatorScope scope, String message) {
        this.validator = validator;
        this.field = field;
        this.scope = scope;
        this.message = message;
    }

    public SwingValidator<?> getValidator() {
        return validator;
    }

    /** The bean property in error. */
    public String getField() {
        return field;
    }

    public NuitonValidatorScope getScope() {
        return scope;
    }

    /** The translated text. */
    public String getMessage() {
        return message;
    }

    /** The editor of the property, null when none is known. */
    public JComponent getEditor() {
        return validator.getFieldEditor(field);
    }

    /** The label of the field: its editor's "validatorLabel" client property, else its name. */
    public String getLabel() {
        JComponent editor = getEditor();
        Object label = editor == null ? null : editor.getClientProperty(VALIDATOR_LABEL);
        return label == null ? field : label.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SwingValidatorMessage)) {
            return false;
        }
        SwingValidatorMessage other = (SwingValidatorMessage) o;
        return validator == other.validator && field.equals(other.field) && scope == other.scope
                && Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, scope, message);
    }

    @Override
    public String toString() {
        return getLabel() + ": " + message;
    }
}
