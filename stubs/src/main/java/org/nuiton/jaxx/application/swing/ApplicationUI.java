/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing;

/**
 * A screen of the application: it gives its model and its handler.
 *
 * @param <M> the model type
 * @param <H> the handler type
 */
public interface ApplicationUI<M, H extends AbstractApplicationUIHandler<M, ?>> {

    M getModel();

    H getHandler();
}
