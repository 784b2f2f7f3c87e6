package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment;

import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.StringUtils;

/**
 * Draws a comment (or any multi-line text) on one line: its first line, followed by an ellipsis
 * when there is more. The tool tip shows the whole text.
 */
public class CommentCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public static CommentCellRenderer newRender() {
        return new CommentCellRenderer();
    }

    protected CommentCellRenderer() {
    }

    @Override
    protected void setValue(Object value) {
        String text = value == null ? null : String.valueOf(value);
        if (StringUtils.isBlank(text)) {
            setText(null);
            setToolTipText(null);
            return;
        }
        String[] lines = text.trim().split("\\R");
        setText(lines.length > 1 ? lines[0] + " \u2026" : lines[0]);
        String escaped = StringUtils.replaceEach(text.trim(), new String[]{"&", "<", ">"},
                new String[]{"&amp;", "&lt;", "&gt;"});
        setToolTipText("<html>" + escaped.replaceAll("\\R", "<br/>") + "</html>");
    }
}
