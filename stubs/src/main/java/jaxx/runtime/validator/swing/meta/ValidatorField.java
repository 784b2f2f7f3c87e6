/*
 * Stand-in for the JAXX validator library (jaxx.runtime.validator.swing), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package jaxx.runtime.validator.swing.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a UI that holds the editor of validated bean properties.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValidatorField {

    /** The id of the validator (see {@link Validator#validatorId()}). */
    String validatorId();

    /** The bean properties the editor shows. */
    String[] propertyName();

    /** The name of the editor's field in the UI. */
    String editorName();
}
