package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.type.ListSeparator;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.IconCellRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SortOrder;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.i18n.I18n;

/**
 * Handler of the vessel search ({@link SelectVesselUI}), used to add vessels to a survey (survey
 * screen) and to choose the real vessel replacing a temporary one (temporary vessels screen).
 * <p>
 * Search criteria: the locations of the three configured levels (country, registration district,
 * base port: each level lists the locations of the chosen upper one), vessel type, registration
 * code, name, code, small coastal fleet; or a pasted list of registration codes; or the
 * predocumented vessels of the survey. The vessels chosen in the result table are the model's
 * {@link SelectVesselUIModel#getSelectedVessels() selected vessels}.
 */
public class SelectVesselUIHandler extends AbstractObsdebTableUIHandler<VesselRowModel, SelectVesselUIModel, SelectVesselUI> {

    private static final Log log = LogFactory.getLog(SelectVesselUIHandler.class);

    public static final String MAIN_CARD = "main";

    public static final String LIST_CARD = "list";

    @Override
    public void beforeInit(SelectVesselUI ui) {
        super.beforeInit(ui);
        SelectVesselUIModel model = new SelectVesselUIModel();

        ReferentialService referentialService = getContext().getReferentialService();
        int primaryLevelId = getConfig().getPrimaryLocationLevel();
        model.setPrimaryLocationLevel(getLocationLevel(referentialService, primaryLevelId));
        model.setSecondaryLocationLevel(getLocationLevel(referentialService, getConfig().getSecondaryLocationLevel()));
        model.setTerciaryLocationLevel(getLocationLevel(referentialService, getConfig().getTerciaryLocationLevel()));

        model.setPrimaryLocationList(referentialService.getLocationsByLevel(primaryLevelId));
        model.setSecondaryLocationList(getLocations(model.getSecondaryLocationLevel(), null));
        model.setTerciaryLocationList(getLocations(model.getTerciaryLocationLevel(), null));
        model.setVesselTypes(getContext().getVesselService().getAllVesselType());
        model.setListSeparator(ListSeparator.values()[0]);
        model.setSelectedVessels(new LinkedHashSet<>());

        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SelectVesselUI ui) {
        initUI(ui);
        SelectVesselUIModel model = getModel();

        initBeanFilterableComboBox(ui.getFirstLevelCombobox(), model.getPrimaryLocationList(), model.getPrimaryLocation());
        initBeanFilterableComboBox(ui.getSecondLevelCombobox(), model.getSecondaryLocationList(), model.getSecondaryLocation());
        initBeanFilterableComboBox(ui.getThirdLevelCombobox(), model.getTerciaryLocationList(), model.getTerciaryLocation());
        initBeanFilterableComboBox(ui.getVesselTypeComboBox(), model.getVesselTypes(), model.getVesselType());
        initBeanFilterableComboBox(ui.getListSeparatorComboBox(), Arrays.asList(ListSeparator.values()), model.getListSeparator());

        // each level lists the locations of the chosen upper one (all of its level without one)
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_PRIMARY_LOCATION, evt -> {
            LocationDTO primary = (LocationDTO) evt.getNewValue();
            model.setSecondaryLocationList(getLocations(model.getSecondaryLocationLevel(), primary));
            ui.getSecondLevelCombobox().setData(new ArrayList<>(model.getSecondaryLocationList()));
            model.setSecondaryLocation(null);
        });
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_SECONDARY_LOCATION, evt -> {
            LocationDTO secondary = (LocationDTO) evt.getNewValue();
            LocationDTO parent = secondary != null ? secondary : model.getPrimaryLocation();
            model.setTerciaryLocationList(getLocations(model.getTerciaryLocationLevel(), parent));
            ui.getThirdLevelCombobox().setData(new ArrayList<>(model.getTerciaryLocationList()));
            model.setTerciaryLocation(null);
        });

        initVesselTable();

        // the chosen vessels: those selected in the table
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_SELECTED_ROWS, evt -> {
            if (model.getSingleSelectedRow() == null && !model.getSelectedRows().isEmpty()) {
                // the table sets the single selected row right after: done then
                return;
            }
            updateSelectedVessels();
        });
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_SINGLE_SELECTED_ROW, evt -> updateSelectedVessels());
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_ROWS, evt -> updateSelectedVessels());
        // the vessels already observed in the survey are not offered again
        model.addPropertyChangeListener(SelectVesselUIModel.PROPERTY_ROWS_LOADED, evt -> excludeObservedVessels());

        showMainCard();
    }

    private void initVesselTable() {
        JXTable table = getTable();
        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

        TableColumnExt statusColumn = addColumnToModel(columnModel, null, new IconCellRenderer<StatusDTO>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected Icon getIcon(StatusDTO status) {
                return getContext().getObjectStatusIcon("vessel", status == null ? null : status.getCode());
            }

            @Override
            protected String getToolTipText(StatusDTO status) {
                return status == null ? null : I18n.t("obsdeb.property.status." + status.getCode());
            }
        }, VesselTableModel.STATUS);
        fixColumnWidth(statusColumn, 60);
        addColumnToModel(columnModel, VesselTableModel.CODE);
        addColumnToModel(columnModel, VesselTableModel.REGISTRATION_CODE);
        addColumnToModel(columnModel, VesselTableModel.INT_REGISTRATION_CODE);
        addColumnToModel(columnModel, VesselTableModel.NAME);
        addColumnToModel(columnModel, null, newTableCellRender(VesselTypeDTO.class), VesselTableModel.TYPE);
        addColumnToModel(columnModel, null, newTableCellRender(LocationDTO.class), VesselTableModel.FLAG_LOCATION);
        addColumnToModel(columnModel, null, newTableCellRender(LocationDTO.class), VesselTableModel.REGISTRATION_LOCATION);
        TableColumnExt basePortColumn = addColumnToModel(columnModel, null, newTableCellRender(LocationDTO.class),
                VesselTableModel.BASE_PORT_LOCATION);
        basePortColumn.setVisible(getConfig().isVesselBasePortLocationColumnEnable());
        addColumnToModel(columnModel, null, newDateCellRenderer(getConfig().getDateFormat()), VesselTableModel.REGISTRATION_END_DATE);

        VesselTableModel tableModel = new VesselTableModel(columnModel);
        table.setModel(tableModel);
        table.setColumnModel(columnModel);
        initTable(table);
        table.setSortOrder(VesselTableModel.NAME, SortOrder.ASCENDING);
    }

    /** The vessels selected in the table become the chosen ones (the model is valid with one). */
    private void updateSelectedVessels() {
        Set<VesselDTO> vessels = new LinkedHashSet<>();
        for (VesselRowModel row : getModel().getSelectedRows()) {
            vessels.add(row.toBean());
        }
        getModel().setSelectedVessels(vessels);
    }

    /** The rows are never edited: whatever their state, the model is valid with chosen vessels. */
    @Override
    public void recomputeRowsValidState() {
        super.recomputeRowsValidState();
        updateSelectedVessels();
    }

    @Override
    protected void recomputeRowValidState(VesselRowModel row) {
        super.recomputeRowValidState(row);
        updateSelectedVessels();
    }

    // ------------------------------------------------------------------------------------------
    // cards
    // ------------------------------------------------------------------------------------------

    /** Shows the search criteria and the result table. */
    public void showMainCard() {
        ui.getVesselPanelLayout().setSelected(MAIN_CARD);
    }

    /** Shows the search by a pasted list of registration codes. */
    public void showVesselListSearch() {
        getModel().setListSearchErrorMessage(null);
        ui.getVesselPanelLayout().setSelected(LIST_CARD);
        ui.getListField().requestFocusInWindow();
    }

    /**
     * Tells which codes of the pasted list gave no vessel.
     *
     * @param notFound the codes not found
     * @param total    the number of codes searched
     */
    public void showVesselListSearchError(Set<String> notFound, int total) {
        String message = I18n.t("obsdeb.selectVessel.listSearch.notFound.message", notFound.size(), total,
                StringUtils.join(notFound, ", "));
        getModel().setListSearchErrorMessage(message);
        if (log.isWarnEnabled()) {
            log.warn(message);
        }
        getContext().getDialogHelper().showWarningDialog(message, I18n.t("obsdeb.selectVessel.listSearch.notFound.title"));
    }

    /** Takes out of the result table the vessels already observed in the survey. */
    public void excludeObservedVessels() {
        List<VesselDTO> observed = getModel().getObservedVessels();
        if (observed == null || observed.isEmpty()) {
            return;
        }
        Set<String> observedCodes = new LinkedHashSet<>();
        for (VesselDTO vessel : observed) {
            observedCodes.add(vessel.getCode());
        }
        List<VesselRowModel> rows = new ArrayList<>();
        for (VesselRowModel row : getModel().getRows()) {
            if (!observedCodes.contains(row.getCode())) {
                rows.add(row);
            }
        }
        if (rows.size() != getModel().getRowCount()) {
            getModel().setRows(rows);
        }
    }

    /** Opens, on the survey screen, the creation of a temporary vessel from the search criteria. */
    public void onTempVesselButtonAction() {
        ObsdebUI<?, ?> parent = ObsdebUIUtil.getParentUI(ui);
        ObservationUI observationUI = parent instanceof ObservationUI ? (ObservationUI) parent
                : ui.getParentContainer(ObservationUI.class);
        if (observationUI != null) {
            observationUI.getHandler().showAddTempVessel();
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------------------------------

    private static LocationLevelDTO getLocationLevel(ReferentialService service, int levelId) {
        LocationLevelDTO level = service.getLocationLevel(levelId);
        if (level == null) {
            // the combos need a level: an unknown one shows its id
            level = fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory.newLocationLevelDTO();
            level.setId(levelId);
            level.setName(String.valueOf(levelId));
        }
        return level;
    }

    /** The locations of a level, under the parent when given. */
    private List<LocationDTO> getLocations(LocationLevelDTO level, LocationDTO parent) {
        ReferentialService service = getContext().getReferentialService();
        List<LocationDTO> locations = parent == null
                ? service.getLocationsByLevel(level.getId())
                : service.getRegionalizedLocationsByLevelAndParent(level.getId(), parent.getId());
        return locations == null ? new ArrayList<>() : locations;
    }

    @Override
    @SuppressWarnings("unchecked")
    public AbstractObsdebTableModel<VesselRowModel> getTableModel() {
        return (VesselTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        return ui.getVesselTable();
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getVesselTable();
    }

    /** The search has no validator. */
    @Override
    public SwingValidator<SelectVesselUIModel> getValidator() {
        return null;
    }
}
