/*
 * Drives the aggregated landings table by building its columns and table model, exposing the table
 * and model to the base table handler, and checking row validity. beforeInit puts a fresh
 * ObservationAggregationTableUIModel into the UI context before the UI is built. afterInit builds
 * the table only when the aggregated landings view is enabled in the configuration, then binds the
 * enabled state of the add and delete buttons. The combo columns take their choices from the
 * vessel and referential services.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ComboBoxCellRenderer;

import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Controleur pour le tableau de suivi agrégé.
 */
public class ObservationAggregationTableUIHandler extends AbstractObsdebTableUIHandler<ObservationAggregationRowModel, ObservationAggregationTableUIModel, ObservationAggregationTableUI> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ObservationAggregationTableUIHandler.class);

    public ObservationAggregationTableUIHandler() {
        super("vesselCount", "mainMetier", "vesselSituation", "vesselType");
    }

    @Override
    public AbstractObsdebTableModel<ObservationAggregationRowModel> getTableModel() {
        // The cast relies on the ObservationAggregationTableModel that
        // initObservationAggregationTable installs on the table.
        return (ObservationAggregationTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        return ((ObservationAggregationTableUI) ui).getTable();
    }

    @Override
    protected boolean isRowValid(ObservationAggregationRowModel row) {
        // Optimisation : Si non editable => OK
        boolean valid = !row.isEditable() || super.isRowValid(row);
        return valid;
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    public SwingValidator<ObservationAggregationTableUIModel> getValidator() {
        return null;
    }

    protected JComponent getComponentToFocus() {
        return getTable();
    }

    @Override
    public void beforeInit(ObservationAggregationTableUI ui) {
        // The base beforeInit runs first, then a new, empty UI model is stored as the UI context
        // value so that the UI built afterwards works on it.
        super.beforeInit(ui);

        // init models
        ((ObservationAggregationTableUI) getUI()).setContextValue(new ObservationAggregationTableUIModel());

    }

    @Override
    public void afterInit(ObservationAggregationTableUI ui) {
        initUI(ui);
        // When this configuration flag is off, none of the columns or the table model below are
        // created.
        if (getConfig().isLandingsAggregatedViewEnable()) {

            // Init table
            initObservationAggregationTable();
        }

        // data binding on add button
        ui.applyDataBinding("addButton.enabled");

        // data binding on delete button
        ui.applyDataBinding("deleteButton.enabled");

    }

    /**
     * Initialisation du tableau des aggregations observations.
     */
    private void initObservationAggregationTable() {
        JXTable table = ((ObservationAggregationTableUI) ui).getTable();

        // Columns are added in display order: vessel type, main metier, vessel count, then vessel
        // situation.
        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

        // les colonnes
        // Type de navire
        TableColumnExt col = addFilterableComboDataColumnToModel(columnModel, ObservationAggregationTableModel.VESSEL_TYPE, getContext().getVesselService().getAllVesselType(), false);
        col.setSortable(true);

        // Metier principal
        col = addFilterableComboDataColumnToModel(columnModel, ObservationAggregationTableModel.MAIN_METIER, getContext().getReferentialService().getAllMetier(true), false);
        col.setSortable(true);
        // The renderer asks the referential service for the metier list each time getList is
        // called instead of reusing the list given to the column, so the labels follow the
        // service's current list.
        col.setCellRenderer(new ComboBoxCellRenderer<MetierDTO>(newTableCellRender(ObservationAggregationTableModel.MAIN_METIER)) {

            @Override
            protected List<MetierDTO> getList() {
                return getContext().getReferentialService().getAllMetier(true);
            }
        });

        // Nombre de navires
        col = addIntegerColumnToModel(columnModel, ObservationAggregationTableModel.VESSEL_COUNT, "\\d{0,3}", table);
        // The pattern \d{0,3} passed above admits zero to three digits, so a vessel count is
        // either empty or between 0 and 999.
        col.setSortable(true);

        // Etat du navire
        col = addFilterableComboDataColumnToModel(columnModel, ObservationAggregationTableModel.VESSEL_SITUATION, getContext().getReferentialService().getAllVesselSituations(), false);
        col.setSortable(true);
        // As for the metier column, the vessel situation list is fetched from the referential
        // service on every getList call.
        col.setCellRenderer(new ComboBoxCellRenderer<QualitativeValueDTO>(newTableCellRender(ObservationAggregationTableModel.VESSEL_SITUATION)) {

            @Override
            protected List<QualitativeValueDTO> getList() {
                return getContext().getReferentialService().getAllVesselSituations();
            }
        });

        // The table model is built from the finished column model, so every column must already be
        // added at this point.
        ObservationAggregationTableModel tableModel = new ObservationAggregationTableModel(columnModel);
        table.setModel(tableModel);
        // The column model is set after the model so that the table uses the columns built above
        // rather than columns derived from the new model.
        table.setColumnModel(columnModel);

        // initTable and the key listener run last, once both the model and the columns are in
        // place.
        initTable(table);
        installTableKeyListener(columnModel, table);
    }
}
