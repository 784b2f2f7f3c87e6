/*
 * Builds and drives the Swing table of vessels observed during one observation and serves as that
 * table's tab handler. beforeInit creates the UI model; afterInit builds the column model, some of
 * whose columns depend on configuration flags and on the survey type, then installs an
 * ObservedVesselsTableModel and either links or hides the aggregation sub-table. The two button
 * columns copy the clicked row's identifiers into the shared context and then switch to the
 * calendar or landing screen. Edits to the refusal flag are intercepted so the user must confirm
 * when the row already carries calendar or fishing trip edits. The add button can save the
 * observation first and then go back to vessel selection.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToCalendarAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToLandingAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.SaveObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ColorCheckBoxRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.IconCellRenderer;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SortOrder;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabHandler;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * Handler for observed vessels table in observation view.
 */
public class ObservedVesselsTableUIHandler extends AbstractObsdebTableUIHandler<ObservedVesselsRowModel, ObservedVesselsTableUIModel, ObservedVesselsTableUI> implements TabHandler {

    /**
     * Logger
     */
    private static final Log log =
            LogFactory.getLog(ObservedVesselsTableUIHandler.class);

    public ObservedVesselsTableUIHandler() {
        // Hands the base handler the two row property names it is built with;
        // "hasRefusedObservation" is also the property that onRowModified intercepts below.
        super("hasRefusedObservation", "vesselSituation");
    }

    /* ------------------------------- I18N properties names ------------------------------- */
    static {
        // Marks one title key for each of the three survey types so that every key getTitle in
        // ObservedVesselsTableUIModel can build is registered, for example
        // obsdeb.tab.observed.vessels.<fragment>.title.
        I18n.n("obsdeb.tab.observed.vessels." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OBSERVATION) + ".title");
        I18n.n("obsdeb.tab.observed.vessels." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.PHONE_SURVEY) + ".title");
        I18n.n("obsdeb.tab.observed.vessels." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OPPORTUNISTIC_SURVEY) + ".title");
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractObsdebTableModel<ObservedVesselsRowModel> getTableModel() {
        // The cast only holds once initObservationDetailsTable has installed an
        // ObservedVesselsTableModel; before afterInit the table still carries its default model
        // and the cast would fail.
        return (ObservedVesselsTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        return getUI().getTable();
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    /**
     * Returning null means no validator is attached to this table UI.
     */
    public SwingValidator<ObservedVesselsTableUIModel> getValidator() {
        // no validator on this handler
        return null;
    }

    protected JComponent getComponentToFocus() {
        return getTable();
    }

    @Override
    public void beforeInit(ObservedVesselsTableUI ui) {
        super.beforeInit(ui);
        // A fresh UI model is created for each UI instance, after the base initialisation and
        // before afterInit reads it through getModel().
        getUI().setContextValue(new ObservedVesselsTableUIModel());
    }

    @Override
    public void afterInit(ObservedVesselsTableUI ui) {
        // The UI must be initialised before the table is built, because the column setup uses the
        // table, context and configuration.
        initUI(ui);
        initObservationDetailsTable();

        // With the aggregated view enabled, this model shares the aggregation sub-table's model
        // and listens to its modified and valid states, so changes made there count for this tab
        // too.
        if (getConfig().isLandingsAggregatedViewEnable()) {
            getModel().setAggregationTableUIModel(ui.getObservationAggregationTableUI().getModel());
            listenModelModify(getModel().getAggregationTableUIModel());
            listenModelValid(getModel().getAggregationTableUIModel());
        }
        else {
            // Without the aggregated view, the aggregation panel is hidden and the split divider
            // is set to zero width, so only the vessel table shows.
            ui.getObservationAggregationTableUI().setVisible(false);
            ui.getSplit().setDividerSize(0);
            // register ui only in this case
            getContext().getObsdebSession().addUnsavedComponent(ui.getSplit());
        }

        // Bindings for the add and delete buttons are applied last, once the model and any
        // aggregation link are in place.
        ui.applyDataBinding("addButton.enabled");
        ui.applyDataBinding("deleteButton.enabled");

    }

    /**
     * Initialisation of the table.
     */
    private void initObservationDetailsTable() {
        // get table instance
        JXTable table = getTable();

        // init columns
        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

        //Status
        TableColumnExt statusCol = addColumnToModel(columnModel,
                null,
                new IconCellRenderer<VesselDTO>() {

                    @Override
                    protected Icon getIcon(VesselDTO object) {
                        // A vessel with no status passes a null code to the icon lookup instead of
                        // dereferencing the missing status.
                        return getContext().getObjectStatusIcon("vessel",
                                object.getStatus() == null ? null : object.getStatus().getCode());
                    }

                    @Override
                    protected String getToolTipText(VesselDTO object) {
                        // No status gives no tooltip; otherwise the tooltip key is built from the
                        // status code.
                        return object.getStatus() == null ? null : I18n.t("obsdeb.property.status." + object.getStatus().getCode());
                    }
                },
                ObservedVesselsTableModel.VESSEL_STATUS);
        statusCol.setSortable(true);
        // The status column only needs room for an icon, so its width is fixed at 60.
        fixColumnWidth(statusCol, 60);

        ObsdebColumnIdentifier vesselNameId = ObservedVesselsTableModel.VESSEL;
        // The renderer is chosen from the column's property type and decorator name, so the vessel
        // is displayed through its decorator and not through toString.
        TableColumnExt vesselCol = addColumnToModel(columnModel, null, newTableCellRender(vesselNameId.getPropertyType(), vesselNameId.getDecoratorName()), vesselNameId);
        vesselCol.setSortable(true);

        ObsdebColumnIdentifier vesselRegCodeId = ObservedVesselsTableModel.VESSEL_REGISTRATION_CODE;
        TableColumnExt vesselRegCodeCol = addColumnToModel(columnModel, null, newTableCellRender(vesselRegCodeId.getPropertyType(), vesselRegCodeId.getDecoratorName()), vesselRegCodeId);
        vesselRegCodeCol.setSortable(true);
        // The registration code column is capped at 160, so extra width goes to the other columns.
        vesselRegCodeCol.setMaxWidth(160);
        vesselRegCodeCol.setPreferredWidth(160);

        // Optional columns for vessel type, latest observation date, main metier and vessel
        // situation are added only when their configuration flag is on; the type and situation
        // columns take combo editors filled from the vessel and referential services.
        if (getConfig().isLandingsVesselTypeColumnEnable()) {
            ObsdebColumnIdentifier vesselTypeId = ObservedVesselsTableModel.VESSEL_TYPE;
            TableColumnExt vesselTypeCol = addFilterableComboDataColumnToModel(columnModel,
                    vesselTypeId,
                    getContext().getVesselService().getAllVesselType(),
                    true);
            vesselTypeCol.setSortable(true);
        }

        if (getConfig().isLandingsDateColumnEnable()) {
            TableColumnExt dateCol = addColumnToModel(columnModel, null, newDateCellRenderer(getConfig().getDateTimeFormat()), ObservedVesselsTableModel.LATEST_OBSERVATION_DATE);
            dateCol.setSortable(true);
        }

        if (getConfig().isLandingsMetierColumnEnable()) {
            ObsdebColumnIdentifier mainMetierId = ObservedVesselsTableModel.MAIN_METIER;
            TableColumnExt mainMetierCol = addColumnToModel(columnModel, null, newTableCellRender(mainMetierId.getPropertyType()), mainMetierId);
            mainMetierCol.setSortable(true);
        }

        if (getConfig().isLandingsPortStateColumnEnable()) {
            ObsdebColumnIdentifier situationId = ObservedVesselsTableModel.VESSEL_SITUATION;
            TableColumnExt situationCol = addFilterableComboDataColumnToModel(columnModel,
                    situationId,
                    getContext().getReferentialService().getAllVesselSituations(),
                    true);
            situationCol.setSortable(true);
        }

        // Opportunistic surveys get no refusal column; for other survey types a ticked refusal box
        // is rendered in red.
        if (!ObsdebSurveyType.OPPORTUNISTIC_SURVEY.equals(getContext().getSurveyType())) {
            TableColumnExt refusedCol = addBooleanColumnToModel(columnModel, ObservedVesselsTableModel.HAS_REFUSED_OBSERVATION, table);
            refusedCol.setCellRenderer(new ColorCheckBoxRenderer(Color.RED));
            fixColumnWidth(refusedCol, 80);
        }


        // Calendar column
        TableColumnExt activityCalendarCol = addColumnToModel(columnModel,
                new ButtonCellEditor() {
                    @Override
                    public void onButtonCellAction(int row, int column) {
                        // The clicked row index is a view index, so it is converted to a model
                        // index first; after sorting, using it directly would open the wrong
                        // vessel.
                        int rowModelIndex = getTable().convertRowIndexToModel(row);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(rowModelIndex);
                        // The context has to be updated before the screen changes, so the calendar
                        // screen reads this row's identifiers and not those of the last row
                        // opened.
                        updateContext(rowModel);
                        changeScreenAction(GoToCalendarAction.class);
                    }
                },
                new ButtonCellRenderer(true) {

                    @Override
                    protected Icon getIcon(JTable table, Object value, int row, int column) {
                        int rowModelIndex = getTable().convertRowIndexToModel(row);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(rowModelIndex);
                        // The button icon shows the synchronisation status of the row's calendar.
                        return getContext().getObjectSynchronizationStatusIcon("calendar", rowModel.getCalendarSynchronizationStatus());
                    }
                },
                ObservedVesselsTableModel.ACTIVITY_CALENDAR);

        fixColumnWidth(activityCalendarCol, 100);
        activityCalendarCol.setSortable(true);

        // fishingTrip button
        TableColumnExt fishingTripCol = addColumnToModel(columnModel,
                new ButtonCellEditor() {
                    @Override
                    public void onButtonCellAction(int rowIndex, int column) {
                        // Same flow as the calendar button, but it opens the landing screen.
                        int rowModelIndex = getTable().convertRowIndexToModel(rowIndex);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(rowModelIndex);
                        updateContext(rowModel);
                        changeScreenAction(GoToLandingAction.class);
                    }
                },
                new ButtonCellRenderer() {
                    @Override
                    protected Icon getIcon(JTable table, Object value, int row, int column) {
                        int modelIndex = table.convertRowIndexToModel(row);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(modelIndex);
                        return getContext().getObjectSynchronizationStatusIcon("fishingTrip", rowModel.getFishingTripSynchronizationStatus());
                    }

                    @Override
                    protected String getText(JTable table, Object value, int row, int column) {
                        int modelIndex = table.convertRowIndexToModel(row);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(modelIndex);
                        // The button text shows the trip count in brackets: a row with 3 fishing
                        // trips shows "(3)", and a row with 0 shows no text.
                        if (rowModel.getFishingTripsNb() > 0) {
                            return "(" + rowModel.getFishingTripsNb() + ")";
                        }
                        return "";
                    }

                    @Override
                    protected String getToolTipText(JTable table, Object value, int row, int column) {
                        // Tooltips appear only when aggregated landings are configured; they then
                        // give either the trip count or an empty-trip message.
                        if (!getConfig().isAggregatedLandings()) {
                            return null;
                        }
                        int modelIndex = table.convertRowIndexToModel(row);
                        ObservedVesselsRowModel rowModel = getTableModel().getEntry(modelIndex);
                        if (rowModel.getFishingTripsNb() > 0) {
                            return I18n.t("obsdeb.property.fishingTrip.number", rowModel.getFishingTripsNb());
                        } else {
                            return I18n.t("obsdeb.property.fishingTrip.empty");
                        }
                    }
                },
                ObservedVesselsTableModel.FISHING_TRIP);
        fixColumnWidth(fishingTripCol, 100);
        fishingTripCol.setSortable(true);

        // create the table model
        ObservedVesselsTableModel tableModel = new ObservedVesselsTableModel(columnModel);
        // Derived and reference columns are made read-only; the situation, refusal and two button
        // columns are not listed here, and the buttons need their editors in order to fire.
        tableModel.setNoneEditableCols(new ColumnIdentifier[]{
                ObservedVesselsTableModel.LATEST_OBSERVATION_DATE,
                ObservedVesselsTableModel.MAIN_METIER,
                ObservedVesselsTableModel.VESSEL,
                ObservedVesselsTableModel.VESSEL_REGISTRATION_CODE,
                ObservedVesselsTableModel.VESSEL_TYPE});

        // apply tableModel
        table.setModel(tableModel);
        // The data model is set before the column model so the table keeps the column model built
        // above and does not keep columns derived from the new data model.
        table.setColumnModel(columnModel);

        initTable(table);

        // Edit-status highlighters are added to the two button columns only, after initTable has
        // set up the table.
        addEditStatusHighlighter(table, ObservedVesselsTableModel.ACTIVITY_CALENDAR);
        addEditStatusHighlighter(table, ObservedVesselsTableModel.FISHING_TRIP);

        // Rows are sorted by vessel name in ascending order by default.
        table.setSortOrder(ObservedVesselsTableModel.VESSEL, SortOrder.ASCENDING);
    }

    /**
     * Copies the row id (stored as the last landing id), the vessel code, the fishing trip id and
     * the calendar id into the shared context for the target screen; the row's vessel must not be
     * null.
     */
    private void updateContext(ObservedVesselsRowModel rowModel) {
        getContext().setLastLandingId(rowModel.getId());
        getContext().setVesselCode(rowModel.getVessel().getCode());
        getContext().setFishingTripId(rowModel.getFishingTripId());
        getContext().setCalendarId(rowModel.getCalendarId());
    }

    /**
     * <p>onAddButtonClicked. user potential observe a new vessel on the same site
     * (in this case, he can also go back to vessel list, but here he can save current
     * vessel edition, to allow back to the current observation)</p>
     */
    public void onAddButtonClicked() {
        // The save action is bound to the parent UI's handler, so it saves the whole observation
        // and not just this table.
        SaveObservationAction saveObservationAction = getContext().getActionFactory().createLogicAction(ObsdebUIUtil.getParentUI((ObsdebUI) ui).getHandler(),
                SaveObservationAction.class);
        boolean canContinue = true;
        try {
            // A true result from prepareAction means there is something to save, so the user is
            // asked first; if preparation throws, the error is only logged and canContinue stays
            // true.
            if (saveObservationAction.prepareAction()) {
                canContinue = askBefore(I18n.t("obsdeb.action.common.askSaveBeforeLeaving.title"),
                        I18n.t("obsdeb.action.edit.observation.askSaveBeforeLeaving.saveDetail"));
            }
        } catch (Exception ex) {
            log.error(ex.getLocalizedMessage());
        }

        if (canContinue) {
            // we save if needed the current observation
            getContext().getActionEngine().runInternalAction(saveObservationAction);

            // will return to the first tab, allow to select a new vessel
            ObservationUI observationUI = ((ObservedVesselsTableUI)getUI()).getParentContainer(ObservationUI.class);
            // After the save, the parent observation UI is switched back to vessel selection so
            // another vessel on the same site can be picked.
            observationUI.getHandler().showSelectVessel();
        }
    }

    /** Opens the duplication of a fishing trip for the vessel of the selected row. */
    public void onDuplicateButtonClicked() {
        ((ObservedVesselsTableUI) getUI()).getParentContainer(ObservationUI.class).getHandler().showSelectFishingTrip(getModel().getSingleSelectedRow().getVessel());
    }

    /**
     * Hiding the tab is never refused.
     */
    public boolean onHideTab(int currentIndex, int newIndex) {
        // do nothing on hide
        return true;
    }

    public void onShowTab(int currentIndex, int newIndex) {

    }

    public boolean onRemoveTab() {
        return false;
    }

    /**
     * Override default behavior add a confirmation when user decide to set vessel is refusing observation
     *
     * @param rowIndex
     * @param row row who has changed
     * @param propertyName property name who has change
     * @param oldValue old value
     * @param newValue new value
     */
    @Override
    protected void onRowModified(int rowIndex, ObservedVesselsRowModel row, String propertyName, Object oldValue, Object newValue) {
        if ("hasRefusedObservation".equals(propertyName)) {

            // The prompt appears only when the flag goes from false to true, at least one of the
            // fishing trip and calendar edit statuses is set and not NONE, and the user declines;
            // for example, a row with an edited calendar whose refusal is cancelled goes back to
            // false, and super is skipped so the change is never handed to the base handler.
            if (Boolean.FALSE.equals(oldValue)
                    && Boolean.TRUE.equals(newValue)
                    && ((row.getFishingTripEditStatus() != null && !EditStatus.NONE.equals(row.getFishingTripEditStatus()))
                    || (row.getCalendarEditStatus() != null && !EditStatus.NONE.equals(row.getCalendarEditStatus())))
                    && !askBefore(I18n.t("obsdeb.observedVessel.refused.title"),
                    I18n.t("obsdeb.observedVessel.refused.message"),
                    I18n.t("obsdeb.observedVessel.refused.help"))) {
                row.setHasRefusedObservation(false);
                // no warning if user come back to previous value
                return;
            }
        }
        // Every other change, including a confirmed refusal, goes through the base handling.
        super.onRowModified(rowIndex, row, propertyName, oldValue, newValue);
    }
}
