package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.StringUtils;

/**
 * Draws a cell holding a collection (or an array) of objects: their texts joined by commas, or
 * only the first one followed by an ellipsis when there are more and only the head is wanted.
 * The tool tip lists every text, one per line.
 *
 * @param <T> the element type
 */
public abstract class CollectionCellRenderer<T> extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    /** Only the first element is written in the cell. */
    private final boolean headOnly;

    public CollectionCellRenderer() {
        this(false);
    }

    public CollectionCellRenderer(boolean headOnly) {
        this.headOnly = headOnly;
    }

    /** Text of one (non-null) element. */
    protected abstract String getDisplayText(T object);

    @SuppressWarnings("unchecked")
    @Override
    protected void setValue(Object value) {
        List<String> texts = new ArrayList<>();
        Collection<?> elements = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : null;
        if (elements != null) {
            for (Object element : elements) {
                if (element != null) {
                    texts.add(getDisplayText((T) element));
                }
            }
        } else if (value != null) {
            texts.add(getDisplayText((T) value));
        }
        if (texts.isEmpty()) {
            setText(null);
            setToolTipText(null);
            return;
        }
        setText(headOnly ? texts.get(0) + (texts.size() > 1 ? ", \u2026" : "") : String.join(", ", texts));
        StringBuilder tip = new StringBuilder("<html>");
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0) {
                tip.append("<br/>");
            }
            tip.append(StringUtils.replaceEach(texts.get(i), new String[]{"&", "<", ">"},
                    new String[]{"&amp;", "&lt;", "&gt;"}));
        }
        setToolTipText(tip.append("</html>").toString());
    }
}
