/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

import java.util.List;

import jaxx.runtime.validator.swing.SwingValidator;

/**
 * A generated UI that holds validators (fields annotated with
 * {@link jaxx.runtime.validator.swing.meta.Validator}).
 */
public interface JAXXValidator {

    SwingValidator<?> getValidator(String validatorId);

    List<String> getValidatorIds();

    void registerValidatorFields();
}
