/*
 * Builds and drives the packet composition table. afterInit creates the taxon-group combo column
 * and the ratio column, the latter limited to three decimals. A row is valid with a ratio above 0
 * and at most 1. Whenever a row changes or a row is added, the model's validity event is fired
 * again, since the ratio sum takes part in it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;

import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;

/**
 * Handler of the packet composition table: a taxon group and a ratio (0 to 1, three decimals) per
 * row; the ratios of the packet must not go over 1 in all.
 */
public class PacketCompositionTableUIHandler extends AbstractObsdebTableUIHandler<PacketCompositionRowModel,
        PacketCompositionTableUIModel, PacketCompositionTableUI> {

    private static final Log log = LogFactory.getLog(PacketCompositionTableUIHandler.class);

    public PacketCompositionTableUIHandler() {
        // The same property names as the two column identifiers.
        super("taxonGroup", "ratio");
    }

    @Override
    public void beforeInit(PacketCompositionTableUI ui) {
        super.beforeInit(ui);
        // The table model is placed in the UI context during beforeInit, before afterInit builds
        // the columns.
        ui.setContextValue(new PacketCompositionTableUIModel());
    }

    @Override
    public void afterInit(PacketCompositionTableUI ui) {
        initUI(ui);
        JXTable table = getTable();
        DefaultTableColumnModelExt columnModel = newTableColumnModel();
        // Taxon groups are read once at init, so the combo's choices stay the same for the life of
        // the UI.
        List<TaxonGroupDTO> taxonGroups = getContext().getReferentialService().getAllTaxonGroup();
        addFilterableComboDataColumnToModel(columnModel, PacketCompositionTableModel.TAXON_GROUP, taxonGroups, false);
        // The editor accepts an optional 0 or 1 followed by an optional dot and up to three
        // digits, so "0.25", "1", ".5" and "" pass while "2" and "0.1234" do not. "1.999" also
        // passes the pattern and is rejected by isRowValid.
        addColumnToModel(columnModel, newNumberCellEditor(Double.class, false, "(0|1)?(\\.\\d{0,3})?"),
                newNumberCellRenderer(3), PacketCompositionTableModel.RATIO);
        PacketCompositionTableModel tableModel = new PacketCompositionTableModel(columnModel);
        table.setModel(tableModel);
        table.setColumnModel(columnModel);
        initTable(table);
        installTableKeyListener(columnModel, table);
    }

    @Override
    public AbstractObsdebTableModel<PacketCompositionRowModel> getTableModel() {
        return (PacketCompositionTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        return ui.getTable();
    }

    /** A row needs a taxon group and a ratio above 0 and at most 1. */
    @Override
    protected boolean isRowValid(PacketCompositionRowModel row) {
        // Thanks to &&, the ratio is compared only after super.isRowValid passes. For example, 0.5
        // is valid, while 0 and 1.2 are not.
        return super.isRowValid(row) && row.getRatio() > 0 && row.getRatio() <= 1;
    }

    @Override
    protected void onRowModified(int rowIndex, PacketCompositionRowModel row, String propertyName, Object oldValue,
                                 Object newValue) {
        super.onRowModified(rowIndex, row, propertyName, oldValue, newValue);
        // the sum of the ratios takes part in the validity
        getModel().firePropertyChange(PacketCompositionTableUIModel.PROPERTY_VALID, null, getModel().isValid());
    }

    /** Adds an empty row and starts editing it. */
    public void addComponent() {
        // The new row is appended last, so the last row is selected for editing. The null old
        // value makes the validity event fire even when validity has not changed.
        getModel().addNewRow();
        getModel().setModify(true);
        List<PacketCompositionRowModel> rows = getModel().getRows();
        getModel().setSingleSelectedRow(rows.get(rows.size() - 1));
        getModel().firePropertyChange(PacketCompositionTableUIModel.PROPERTY_VALID, null, getModel().isValid());
    }

    @Override
    public SwingValidator<PacketCompositionTableUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return getTable();
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }
}
