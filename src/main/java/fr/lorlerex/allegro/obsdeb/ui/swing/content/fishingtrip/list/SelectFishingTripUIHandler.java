/*
 * Drives the fishing trip selection screen. It builds a read-only, single-selection trip table,
 * loads the trips of the vessel held by the screen model, and turns the selected row into the
 * model's selected trip set. beforeInit must run first, because it creates the screen model and
 * stores it on the UI. afterInit then fills the location combo boxes, builds the table, wires the
 * selection listener and registers the validator. onCloseUI clears that validator again.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * Handler de l'onglet de sélection des marées.
 *
 */
public class SelectFishingTripUIHandler
        extends AbstractObsdebTableUIHandler<FishingTripRowModel, SelectFishingTripUIModel, SelectFishingTripUI> {

    public SelectFishingTripUIHandler() {
        super();
    }

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(SelectFishingTripUIHandler.class);

    public static final String MAIN_CARD = "main";

    @Override
    public AbstractObsdebTableModel<FishingTripRowModel> getTableModel() {
        // The cast relies on initFishingTripTable having already installed a FishingTripTableModel
        // on the table.
        return (FishingTripTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        return ui.getFishingTripTable();
    }

    @Override
    public void beforeInit(SelectFishingTripUI ui) {
        super.beforeInit(ui);

        // The screen model is created before the UI is initialized and stored as the UI's context
        // value.
        SelectFishingTripUIModel model = new SelectFishingTripUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SelectFishingTripUI ui) {

        initUI(ui);

        // Get locations referential
        List<LocationDTO> allLocation = getContext().getReferentialService().getAllLandingLocations();

        // Location combobox
        initBeanFilterableComboBox(ui.getDepartureLocationCombobox(), allLocation, getModel().getDepartureLocation());
        // One referential list backs both combo boxes, and each box is preset with the matching
        // location the model already holds.
        initBeanFilterableComboBox(ui.getReturnLocationCombobox(), allLocation, getModel().getReturnLocation());

        // Data table init
        initFishingTripTable();

        // Mirrors the table's single selection into the model as a one-element set holding the
        // selected row converted back to a DTO, or null when no row is selected.
        // setSelectedFishingTrips then updates the screen's validity.
        getModel().addPropertyChangeListener("singleSelectedRow", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                FishingTripRowModel row = getModel().getSingleSelectedRow();
                Set<FishingTripDTO> fishingTrips = row == null ? null : Collections.singleton((FishingTripDTO) row.toBean());
                getModel().setSelectedFishingTrips(fishingTrips);
            }
        });

        // Ties the validator's validity to the model. registerValidators is paired with
        // clearValidators in onCloseUI.
        listenValidatorValid(getValidator(), (AbstractObsdebBeanUIModel) getModel());
        registerValidators();

    }

    /**
     * Initializes the fishing trip table.
     */
    private void initFishingTripTable() {
        final JXTable table = getTable();
        // A fresh column model. Columns are added in display order, and the same instance is later
        // given to both the table model and the table.
        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

        // Start date column
        TableColumnExt startDateCol = addColumnToModel(columnModel, FishingTripTableModel.START_DATE_TIME);
        // Both date columns format their values with the configured date-time pattern.
        startDateCol.setCellRenderer(newDateCellRenderer(getConfig().getDateTimeFormat()));
        startDateCol.setSortable(true);

        // End date column
        TableColumnExt endDateCol = addColumnToModel(columnModel, FishingTripTableModel.END_DATE_TIME);
        endDateCol.setCellRenderer(newDateCellRenderer(getConfig().getDateTimeFormat()));
        endDateCol.setSortable(true);

        // Metier column
        TableColumnExt metierCol = addColumnToModel(
                columnModel,
                null,
                newTableCellRender(MetierDTO.class),
                FishingTripTableModel.METIER);
        metierCol.setSortable(true);
        
        TableColumnExt nbMenCol = addColumnToModel(columnModel, null, newNumberCellRenderer(0), FishingTripTableModel.NB_MEN_ONBOARD);
        nbMenCol.setSortable(true);
        
        TableColumnExt fishingAreaCol = addColumnToModel(columnModel, null, newTableCellRender(LocationDTO.class),
                FishingTripTableModel.FISHING_AREA);
        fishingAreaCol.setSortable(true);
        
        TableColumnExt gradiantCol = addColumnToModel(columnModel, null, newTableCellRender(GradientDTO.class),
                FishingTripTableModel.DISTANCE_TO_COAST_GRADIENT);
        gradiantCol.setSortable(true);
        
        FishingTripTableModel tableModel = new FishingTripTableModel(columnModel);
        // Every column is listed here, so no cell can be edited and the table serves only to pick
        // a trip.
        tableModel.setNoneEditableCols( new ColumnIdentifier[] { 
                FishingTripTableModel.START_DATE_TIME,
                FishingTripTableModel.END_DATE_TIME,
                FishingTripTableModel.METIER,
                FishingTripTableModel.NB_MEN_ONBOARD,
                FishingTripTableModel.FISHING_AREA,
                FishingTripTableModel.DISTANCE_TO_COAST_GRADIENT
        });
        table.setModel(tableModel);
        table.setColumnModel(columnModel);
        // Runs last, once both the table model and the column model are in place.
        initTable(table, true /*True pour que single-selection*/);
    }

    public void populateFishingTripTable() {
        // Needs a vessel on the model, because its code is read with no null check. The returned
        // list replaces the model's beans.
        List<FishingTripDTO> fishingTrips = getContext().getFishingTripService().getFishingTripList(getModel().getVessel().getCode());
        getModel().setBeans(fishingTrips);

    }

    protected JComponent getComponentToFocus() {
        // Focus goes to the trip table.
        return getUI().getFishingTripTable();
    }

    @Override
    public void onCloseUI() {

        // Undoes the validator registration that afterInit made.
        clearValidators();

        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }


    }

    /** The validator of this screen. */
    public SwingValidator<SelectFishingTripUIModel> getValidator() {
        return ((SelectFishingTripUI) ui).getValidator();
    }

    /**
     * Registers this screen's validator; onCloseUI clears it.
     */
    public void registerValidators() {
        registerValidators(getValidator());
    }

}
