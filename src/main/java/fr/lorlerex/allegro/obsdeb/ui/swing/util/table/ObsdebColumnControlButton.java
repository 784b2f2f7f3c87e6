package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Column control of the tables: its popup only shows or hides the hideable columns, except the
 * columns marked with the client property {@link #NOT_CONTROLLED} (columns that stay hidden).
 * The extra table actions (pack the columns, horizontal scroll) are left out, since the handlers
 * set them.
 */
public class ObsdebColumnControlButton extends ColumnControlButton {

    private static final long serialVersionUID = 1L;

    /** Client property of a column that the column control does not list. */
    public static final String NOT_CONTROLLED = "obsdeb.columnControl.notControlled";

    public ObsdebColumnControlButton(JXTable table) {
        super(table);
        setAdditionalActionsVisible(false);
    }

    @Override
    protected ColumnVisibilityAction createColumnVisibilityAction(TableColumn column) {
        if (column instanceof TableColumnExt
                && Boolean.TRUE.equals(((TableColumnExt) column).getClientProperty(NOT_CONTROLLED))) {
            return null;
        }
        return super.createColumnVisibilityAction(column);
    }
}
