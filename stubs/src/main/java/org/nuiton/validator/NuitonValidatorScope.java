/*
 * Stand-in for the nuiton-validator library (org.nuiton.validator), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.validator;

/**
 * The levels of a validation message.
 */
public enum NuitonValidatorScope {
    FATAL, ERROR, WARNING, INFO
}
