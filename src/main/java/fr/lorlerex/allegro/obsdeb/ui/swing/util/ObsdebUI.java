package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import jaxx.runtime.JAXXObject;

import org.nuiton.jaxx.application.swing.ApplicationUI;

/**
 * A screen (or part of a screen) of the program: a JAXX object giving its model and its handler.
 *
 * @param <M> the model type
 * @param <H> the handler type
 */
public interface ObsdebUI<M, H extends AbstractObsdebUIHandler<M, ?>> extends ApplicationUI<M, H>, JAXXObject {

    /** Declared again so that a raw {@code ObsdebUI} gives an {@link AbstractObsdebUIHandler}. */
    @Override
    H getHandler();
}
