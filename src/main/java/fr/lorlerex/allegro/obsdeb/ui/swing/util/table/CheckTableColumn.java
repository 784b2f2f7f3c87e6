package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.i18n.I18n;

/**
 * The check column of a table: its cells show the selected state of the rows and its header is
 * a check box. The header is checked and enabled when every row is selected, unchecked and
 * enabled when none is, and checked but disabled when only some are. A click on the header
 * selects every editable row that is not a computed one, or unselects every row when all are
 * selected.
 *
 * @param <M> the table UI model type
 */
@SuppressWarnings("rawtypes")
public class CheckTableColumn<M extends AbstractObsdebTableUIModel> extends TableColumnExt {

    private static final long serialVersionUID = 1L;

    private static final int WIDTH = 30;

    private final JXTable table;

    private final M model;

    private boolean allEnabled = true;

    private boolean allSelected;

    public CheckTableColumn(JXTable table, int modelIndex, M model) {
        super(modelIndex);
        this.table = table;
        this.model = model;
        setHideable(false);
        setSortable(false);
        setMinWidth(WIDTH);
        setMaxWidth(WIDTH);
        setPreferredWidth(WIDTH);
        setToolTipText(I18n.t("obsdeb.treeTable.checkAllColumn.tip"));
        setHeaderRenderer(new HeaderRenderer());
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JTableHeader header = (JTableHeader) e.getSource();
                int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn >= 0 && header.getColumnModel().getColumn(viewColumn) == CheckTableColumn.this
                        && table.isEnabled()) {
                    toggleAll();
                }
            }
        });
    }

    public boolean isAllEnabled() {
        return allEnabled;
    }

    public void setAllEnabled(boolean allEnabled) {
        this.allEnabled = allEnabled;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    /** Selects every selectable row, or unselects every row when all are selected. */
    @SuppressWarnings("unchecked")
    private void toggleAll() {
        List<AbstractObsdebRowUIModel> rows = model.getRows();
        boolean select = !(allEnabled && allSelected);
        for (AbstractObsdebRowUIModel row : rows) {
            if (!select) {
                row.setSelected(false);
            } else if (!row.isCalculated() && row.isEditable()) {
                row.setSelected(true);
            }
        }
        model.populateSelectedRows();
        boolean all = true;
        for (AbstractObsdebRowUIModel row : rows) {
            if (row.isSelected() != select) {
                all = false;
                break;
            }
        }
        allEnabled = all;
        allSelected = !all || select;
        table.getTableHeader().repaint();
        table.repaint();
    }

    /** Draws the header as a check box. */
    private final class HeaderRenderer implements TableCellRenderer {

        private final JCheckBox checkBox = new JCheckBox();

        private HeaderRenderer() {
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setBorderPainted(true);
            checkBox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            checkBox.setSelected(allSelected);
            checkBox.setEnabled(allEnabled);
            checkBox.setToolTipText(getToolTipText());
            return checkBox;
        }
    }
}
