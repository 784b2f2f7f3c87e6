package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer;

/**
 * The collection cell renderer under the name the renderer package uses; see
 * {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.CollectionCellRenderer}.
 *
 * @param <T> the element type
 */
public abstract class CollectionCellRenderer<T>
        extends fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.CollectionCellRenderer<T> {

    private static final long serialVersionUID = 1L;

    public CollectionCellRenderer() {
        super();
    }

    public CollectionCellRenderer(boolean headOnly) {
        super(headOnly);
    }
}
