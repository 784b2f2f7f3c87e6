package fr.lorlerex.allegro.obsdeb.ui.swing.util;

/**
 * Base of the screen models that edit no bean: only the modify and valid states and the property
 * change support of {@link AbstractObsdebBeanUIModel}.
 *
 * @param <M> the model type itself
 */
public abstract class AbstractObsdebEmptyUIModel<M> extends AbstractObsdebBeanUIModel<Object, M> {

    protected AbstractObsdebEmptyUIModel() {
        super(null, null);
    }

    /** No bean. */
    @Override
    protected Object newBean() {
        return null;
    }
}
