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
 * Marks the field of a UI that holds a {@link jaxx.runtime.validator.swing.SwingValidator}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Validator {

    /** The validator's id in the UI (its $objectMap key). */
    String validatorId();
}
