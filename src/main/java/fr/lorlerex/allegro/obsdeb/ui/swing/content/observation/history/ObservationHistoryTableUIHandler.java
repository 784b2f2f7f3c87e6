/*
 * Drives the history screen that lists observations and surveys in a filterable, sortable table
 * and lets the user open or terminate them. On startup, afterInit copies each saved filter from
 * the configuration into both its widget and the UI model. It then registers listeners so that
 * later model changes are written back to the configuration. The table is built once by
 * initObservationsTable and filled by running search actions through the action engine. Each
 * selectedRows change rebuilds the terminate action from the selected rows, while the select
 * button or a double click stores the chosen row in the context and switches screens.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservedVesselsFromHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.TerminateAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.IconCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.PersonCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.PersonCollectionCellRenderer;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SortOrder;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

import static fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType.NOT_DEFINED;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.COMMENT;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.DURATION;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.END_DATE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.LOCATION;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.OBSERVERS;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.RECORDER_PERSON;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.SAMPLING_STRATA_REF;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.START_DATE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.SURVEY_TYPE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.VESSEL;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableModel.VESSEL_REGISTRATION_CODE;
import static org.nuiton.i18n.I18n.t;

/**
 * Handler of the history table screen; its table model, column model and filter listeners are all
 * created in afterInit, so the table accessors below only hold after that call.
 */
public class ObservationHistoryTableUIHandler extends AbstractObsdebTableUIHandler<ObservationHistoryRowModel, ObservationHistoryTableUIModel, ObservationHistoryTableUI>
{

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ObservationHistoryTableUIHandler.class);
    /**
     * Replaced by a new instance on every selectedRows change, so it always reflects the latest
     * selection; it stays null until the first selection event.
     */
    private TerminateAction terminateAction;

    public ObservationHistoryTableUIHandler()
    {
        super();
    }

    @Override
    public AbstractObsdebTableModel<ObservationHistoryRowModel> getTableModel()
    {
        // The cast assumes initObservationsTable has already installed an
        // ObservationHistoryTableModel on the table; before that the table's default model would
        // fail the cast.
        return (ObservationHistoryTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable()
    {
        return ui.getTable();
    }

    @Override
    public void onCloseUI()
    {
        // The split pane divider is put back to its fixed position each time the screen closes, so
        // the next opening starts from the same layout.
        initJsplitPane();

        if (log.isDebugEnabled())
        {
            log.debug("Closing: " + ui);
        }
    }

    public SwingValidator<ObservationHistoryTableUIModel> getValidator()
    {
        // This screen supplies no validator; callers get null.
        return null;
    }

    protected JComponent getComponentToFocus()
    {
        return getTable();
    }

    @Override
    public String getTitle()
    {
        // The parent's title is used as a translation template and filled with the plural survey
        // type label for NOT_DEFINED.
        return I18n.t(super.getTitle(), getManySurveyType(NOT_DEFINED));
    }

    @Override
    public void beforeInit(ObservationHistoryTableUI ui)
    {
        super.beforeInit(ui);

        // create model
        ((ObservationHistoryTableUI) getUI()).setContextValue(new ObservationHistoryTableUIModel());
    }

    @Override
    public void afterInit(ObservationHistoryTableUI ui)
    {

        // Each filter below is copied from the configuration into both the widget and the model,
        // so the two agree before any listener exists.
        initUI(ui);

        // Set before the showVessels listener is registered further down, so this initial value
        // neither resets filters nor reloads the table; the explicit reload after the listeners
        // does the first load.
        getModel().setShowVessels(getConfig().isShowVesselsInHistoryEnable());

        getUI().getTypeObsCheckBox().setSelected(getConfig().isDataTypeObs());
        getModel().setDataTypeObservation(getConfig().isDataTypeObs());

        getUI().getTypeEnqTeleCheckBox().setSelected(getConfig().isDataTypePhoneSurvey());
        getModel().setDataTypePhoneSurvey(getConfig().isDataTypePhoneSurvey());

        getUI().getTypeEnqOppCheckBox().setSelected(getConfig().isDataTypeOpportunisticSurvey());
        getModel().setDataTypeOpportunisticSurvey(getConfig().isDataTypeOpportunisticSurvey());

        getUI().getStateSynchroCheckBox().setSelected(getConfig().isStateSynchronized());
        getModel().setStateSynchronized(getConfig().isStateSynchronized());

        getUI().getStateRSynchroCheckBox().setSelected(getConfig().isStateReadyToSynchronize());
        getModel().setStateRSynchronized(getConfig().isStateReadyToSynchronize());

        getUI().getStateEditCheckBox().setSelected(getConfig().isStateEdited());
        getModel().setStateEdited(getConfig().isStateEdited());

        getUI().getVesselTextField().setText(getConfig().getLastVesselCodeHistory());
        getModel().setVesselCode(getConfig().getLastVesselCodeHistory());

        getUI().getRegistrationTextField().setText(getConfig().getLastRegistrationCodeHistory());
        getModel().setRegistrationId(getConfig().getLastRegistrationCodeHistory());

        getUI().getSurveyerTextField().setText(getConfig().getLastSurveyHistory());
        getModel().setSurveyer(getConfig().getLastSurveyHistory());

        getUI().getRecorderTextField().setText(getConfig().getLastRecorderHistory());
        getModel().setRecorder(getConfig().getLastRecorderHistory());

        getUI().getRefPlanTextField().setText(getConfig().getLastPlanRefHistory());
        getModel().setPlanRef(getConfig().getLastPlanRefHistory());

        getUI().getLandingLocationTextField().setText(getConfig().getLastLandingLocationHistory());
        getModel().setLandingLocation(getConfig().getLastLandingLocationHistory());


       /* restore last selected start and end dates, if any */
        if(getConfig().getLastStartDateHistory() != null){

            // The pattern matches the text that java.util.Date.toString() produces, which is what
            // the startDate listener below stores, so a saved value parses back into an equal Date
            // to the second. Locale.US is needed because the day and month names in that text are
            // English.
            DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            String dateInString = getConfig().getLastStartDateHistory();
            try {

                Date date = formatter.parse(dateInString);
                getUI().getStartDateEditor().setDate(date);
                getModel().setStartDate(date);

            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and both the editor and the model
                // keep no start date.
                e.printStackTrace();
            }

        }

        if(getConfig().getLastEndDateHistory() != null){

            // Same pattern and locale as the start date, matching the text stored by the endDate
            // listener.
            DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            String dateInString = getConfig().getLastEndDateHistory();
            try {

                Date date = formatter.parse(dateInString);
                getUI().getEndDateEditor().setDate(date);
                getModel().setEndDate(date);

            } catch (ParseException e) {
                // On a parse failure the end date editor and model stay unset.
                e.printStackTrace();
            }

        }

        // ---------- DATA TYPE -------------//
        getModel().addPropertyChangeListener("observation", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Unboxing expects the event to carry a non-null Boolean; a null new value would
                // throw NullPointerException.
                boolean value = (Boolean) evt.getNewValue();
                getConfig().setDataTypeObs(value);
            }
        });

        getModel().addPropertyChangeListener("phoneSurvey", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean value = (Boolean) evt.getNewValue();
                getConfig().setDataTypePhoneSurvey(value);

            }
        });

        getModel().addPropertyChangeListener("opportunisticSurvey", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean value = (Boolean) evt.getNewValue();
                getConfig().setDataTypeOpportunisticSurvey(value);
            }
        });
        // ---------- END DATA TYPE ---------//

        //---------------- STATE ---------------------//
        getModel().addPropertyChangeListener("synchronized", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean value = (Boolean) evt.getNewValue();
                // Model property "synchronized" is persisted through setStateToSynchronized, while
                // it was read at startup through isStateSynchronized.
                getConfig().setStateToSynchronized(value);

            }
        });

        getModel().addPropertyChangeListener("rSynchronized", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean value = (Boolean) evt.getNewValue();
                // The model's "rSynchronized" flag maps to the ready-to-synchronize state in the
                // configuration.
                getConfig().setStateToReadySynchronized(value);

            }
        });

        getModel().addPropertyChangeListener("edited", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                boolean value = (Boolean) evt.getNewValue();
                getConfig().setStateEdited(value);

            }
        });

        //------- END STATE -------------------//

        getModel().addPropertyChangeListener("vesselCode", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Text filters are stored as given, including null or empty strings, and are
                // restored into both the text field and the model on the next startup.
                String value = (String) evt.getNewValue();
                getConfig().setLastVesselCodeHistory(value);

            }
        });

        getModel().addPropertyChangeListener("registrationId", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String value = (String) evt.getNewValue();
                getConfig().setLastRegistrationCodeHistory(value);

            }
        });

        getModel().addPropertyChangeListener("surveyer", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String value = (String) evt.getNewValue();
                getConfig().setLastSurveyHistory(value);

            }
        });

        getModel().addPropertyChangeListener("recorder", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String value = (String) evt.getNewValue();
                getConfig().setLastRecorderHistory(value);

            }
        });

        getModel().addPropertyChangeListener("planRef", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String value = (String) evt.getNewValue();
                getConfig().setLastPlanRefHistory(value);

            }
        });

        getModel().addPropertyChangeListener("landingLocation", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String value = (String) evt.getNewValue();
                getConfig().setLastLandingLocationHistory(value);

            }
        });

        getModel().addPropertyChangeListener("startDate", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // A non-null date is saved in its toString() form, which the parsing in afterInit
                // reads back; clearing the date saves null, so no date is restored next time.
                if(evt.getNewValue() != null){
                    getConfig().setLastStartDateHistory(evt.getNewValue().toString());
                }else{
                    getConfig().setLastStartDateHistory(null);
                }
            }
        });

        getModel().addPropertyChangeListener("endDate", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Same rule as for the start date: toString() text when set, null when cleared.
                if(evt.getNewValue() != null){
                    getConfig().setLastEndDateHistory(evt.getNewValue().toString());
                }else{
                    getConfig().setLastEndDateHistory(null);
                }
            }
        });

        // initialize table
        initObservationsTable();

        // reset filters and reload history table when vessels display changes
        getModel().addPropertyChangeListener("showVessels", new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Toggling vessel display persists the flag, then runs the reset action before the
                // search action, so the new search uses the cleared filters.
                boolean value = (Boolean) evt.getNewValue();
                getConfig().setShowVesselsInHistoryEnable(value);
                resetFilters();
                reloadHistoryObservationTable();
            }
        });

        // Reload observations table
        reloadHistoryObservationTable();

        // init add combo box
        initActionComboBox(ui.getAddComboBox());

        // The combo box is capped at the add button's preferred width plus 10 pixels and at its
        // preferred height. For example, a 90×24 button gives a 100×24 maximum.
        ui.getAddComboBox().setMaximumSize(new Dimension(ui.getAddButton().getPreferredSize().width + 10, ui.getAddButton().getPreferredSize().height));

        // configure phone survey button

        ui.getAddPhoneSurveyButton().setVisible(getConfig().isPhoneSurveyEnable());

        // Quand la selection change, reconstruire l'action de terminaison sur les lignes selectionnees
        getModel().addPropertyChangeListener("selectedRows",
                new PropertyChangeListener()
                {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        // A new terminate action is built for each selection change; after it runs
                        // it reloads the table through loadObservationsTable, so terminated rows
                        // show their new state.
                        terminateAction = new TerminateAction(getContext().getMainUI().getHandler(), NOT_DEFINED)
                        {
                            @Override
                            protected void afterAction()
                            {
                                loadObservationsTable();
                            }
                        };
                        // An empty selection gives a null map, since buildObservedLocationMap
                        // returns null for null or empty input.
                        terminateAction.setObservedLocationMap(buildObservedLocationMap(getModel().getSelectedRows()));

                        AbstractButton terminateButton = getUI().getTerminateButton();
                        // The button's action is replaced through the action factory, which wraps
                        // the logic action in a UI action bound to this button.
                        terminateButton.setAction(getContext().getActionFactory()
                                .createUIAction(terminateButton, terminateAction));
                    }
                });

        // The tooltip uses the same plural survey type label as the screen title.
        ui.getTerminateButton().setToolTipText(t("obsdeb.action.terminate.many.tip", getManySurveyType(NOT_DEFINED)));

        // Applique le dataBinding enabled des boutons
        ui.applyDataBinding("deleteButton.enabled");
        ui.applyDataBinding("deleteMenuItem.enabled");
        ui.applyDataBinding("terminateButton.enabled");
        ui.applyDataBinding("selectButton.enabled");
        ui.applyDataBinding("selectMenuItem.enabled");

    }

    /**
     * Groups the selected rows by the observation each one maps to, keyed by ObservationDTO
     * equality in a HashMap. Each value lists the vessel codes of that observation's rows, or
     * stays null when none of its rows has a vessel. Rows that map to no observation are skipped.
     * Example: rows A (vessel V1) and B (vessel V2) of observation O, plus row C (no vessel) of
     * O2, give {O: [V1, V2], O2: null}.
     */
    private Map<ObservationDTO, List<String>> buildObservedLocationMap(Set<ObservationHistoryRowModel> historyRows)
    {
        if (CollectionUtils.isEmpty(historyRows))
        {
            // Null or empty input yields null rather than an empty map.
            return null;
        }

        Map<ObservationDTO, List<String>> historyMap = Maps.newHashMap();
        for (ObservationHistoryRowModel row : historyRows)
        {
            ObservationDTO observedLocation = ObsdebEntities.transformToObservedLocation(row);

            if (observedLocation != null)
            {
                if (!historyMap.containsKey(observedLocation))
                {
                    // Every mapped observation gets an entry, even when no vessel code is added
                    // for it.
                    historyMap.put(observedLocation, null);
                }

                if (row.getVessel() != null)
                {
                    List<String> vesselCodeList = historyMap.get(observedLocation);
                    if (vesselCodeList == null)
                    {
                        vesselCodeList = Lists.newArrayList();
                    }

                    // Codes are appended without checking for duplicates, so two rows with the
                    // same vessel under one observation add its code twice.
                    vesselCodeList.add(row.getVessel().getCode());
                    historyMap.put(observedLocation, vesselCodeList);
                }
            }
        }

        return historyMap;
    }

    private void initObservationsTable()
    {
        JXTable table = getTable();

        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();
        // The status column passes no editor and a renderer that reads a value of two parts
        // separated by '|'. The first part is the synchronization status and the second is passed
        // first to the icon lookup, so the value must contain a '|' for strings[1] to exist.
        TableColumnExt statusCol = addColumnToModel(columnModel, null,
                new IconCellRenderer<String>()
                {
                    @Override
                    protected Icon getIcon(String object)
                    {
                        String[] strings = StringUtils.split(object, '|');
                        return getContext().getObjectSynchronizationStatusIcon(strings[1], strings[0]);
                    }

                    @Override
                    protected String getToolTipText(String object)
                    {
                        // The tooltip key is built from the status part only, e.g. a status part
                        // "X" gives the key "obsdeb.property.synchronizationStatus.X".
                        return t("obsdeb.property.synchronizationStatus." + StringUtils.split(object, '|')[0]);
                    }
                },
                SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE);
        statusCol.setSortable(true);
        // The status column is fixed at 40 pixels, enough for a single icon.
        fixColumnWidth(statusCol, 40);

        TableColumnExt surveyTypeCol = addColumnToModel(columnModel, null,
                newTableCellRender(SURVEY_TYPE),
                SURVEY_TYPE
        );
        surveyTypeCol.setSortable(true);

        TableColumnExt startDateCol = addColumnToModel(columnModel, null,
                newDateCellRenderer(getConfig().getDateTimeFormat()),
                START_DATE
        );
        startDateCol.setSortable(true);

        TableColumnExt endDateCol = addColumnToModel(columnModel, null,
                newDateCellRenderer(getConfig().getDateTimeFormat()),
                END_DATE
        );
        endDateCol.setSortable(true);

        // Duration is rendered through the "durationInMinutes" decorator for Integer values; the
        // column is hidden by default further down but stays in the model.
        TableColumnExt lengthTimeCol = addColumnToModel(columnModel, null,
                newTableCellRender(Integer.class, "durationInMinutes"),
                DURATION
        );
        lengthTimeCol.setSortable(true);

        TableColumnExt landingLocationCol = addColumnToModel(columnModel, null,
                newTableCellRender(LocationDTO.class),
                LOCATION
        );
        landingLocationCol.setSortable(true);

        ObsdebColumnIdentifier vesselNameId = VESSEL;
        // Both vessel columns take their renderer type and decorator from their column identifiers
        // instead of naming them here.
        TableColumnExt vesselCol = addColumnToModel(columnModel, null,
                newTableCellRender(vesselNameId.getPropertyType(), vesselNameId.getDecoratorName()),
                vesselNameId
        );
        vesselCol.setSortable(true);

        ObsdebColumnIdentifier vesselRegCodeId = VESSEL_REGISTRATION_CODE;
        TableColumnExt vesselRegCodeCol = addColumnToModel(columnModel, null,
                newTableCellRender(vesselRegCodeId.getPropertyType(), vesselRegCodeId.getDecoratorName()),
                vesselRegCodeId
        );
        vesselRegCodeCol.setSortable(true);

        TableColumnExt observersCol = addColumnToModel(columnModel, null,
                new PersonCollectionCellRenderer(),
                OBSERVERS
        );
        // Observers hold a collection of persons, and this column alone is not sortable.
        observersCol.setSortable(false);

        TableColumnExt recorderCol = addColumnToModel(columnModel, null,
                new PersonCellRenderer(),
                RECORDER_PERSON
        );
        recorderCol.setSortable(true);

        // With a null renderer, Swing falls back to the table's default renderer for the column's
        // class.
        TableColumnExt strataCol = addColumnToModel(columnModel, null,
                null,
                SAMPLING_STRATA_REF
        );
        strataCol.setSortable(true);

        // The comment column is the only one given a cell editor, built for this UI, and its width
        // is capped at 150 pixels.
        TableColumnExt commentCol = addColumnToModel(columnModel,
                CommentCellEditor.newEditor((ObsdebUI) ui),
                CommentCellRenderer.newRender(), COMMENT);
        commentCol.setMaxWidth(150);
        commentCol.setWidth(150);

        // The table model is built from the same column model it will be shown with, so column
        // identifiers line up between the two.
        ObservationHistoryTableModel tableModel = new ObservationHistoryTableModel(columnModel);

        table.setModel(tableModel);
        // Setting the column model after the table model keeps the custom columns above; setModel
        // alone would let the table rebuild default columns from the model.
        table.setColumnModel(columnModel);
        // Every column, COMMENT included, is listed as not editable in the table model.
        tableModel.setNoneEditableCols(new ColumnIdentifier[]{
                SYNCHRONIZATION_STATUS_WITH_SURVEY_TYPE,
                SURVEY_TYPE,
                COMMENT,
                START_DATE,
                END_DATE,
                DURATION,
                LOCATION,
                OBSERVERS,
                RECORDER_PERSON,
                VESSEL,
                VESSEL_REGISTRATION_CODE,
                SAMPLING_STRATA_REF
        });

        initTable(table);
        // Highlights rows through the COMMENT column; done after initTable, which receives the
        // configured table.
        addCommentHighlighter(table, COMMENT);

        // Colonne Type d'enquete
        surveyTypeCol.setHideable(false);
        // Length time non visible
        lengthTimeCol.setVisible(false);

        // Tri descendant par date de debut
        table.setSortOrder(START_DATE, SortOrder.DESCENDING);

        // Mouse listener, double click on a row to select an observed location
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click opens the clicked row through the single-selection path, whatever
                // the multi-row selection holds.
                if (e.getClickCount() == 2)
                {
                    onSelectButtonClicked(true);
                }
            }
        });

        // The table is registered with the session's unsaved components.
        getContext().getObsdebSession().addUnsavedComponent(table);

    }

    void loadObservationsTable()
    {
        // The search action is created through the action factory with this handler and run by the
        // action engine; the terminate action's afterAction uses this to refresh the rows.
        HistoryObservationListSearchAction action = getContext().getActionFactory().createLogicAction(this, HistoryObservationListSearchAction.class);
        getContext().getActionEngine().runAction(action);
    }

    void resetFilters()
    {

        // Runs the reset action for this handler; the showVessels listener runs it just before the
        // search.
        ResetHistoryObservationAction resetFilterAction = getContext().getActionFactory().createLogicAction(
                this, ResetHistoryObservationAction.class);
        getContext().getActionEngine().runAction(resetFilterAction);

    }

    void reloadHistoryObservationTable()
    {

        // Creates and runs the same kind of search action as loadObservationsTable.
        HistoryObservationListSearchAction resetHistoryTablerAction = getContext().getActionFactory().createLogicAction(
                this, HistoryObservationListSearchAction.class);
        getContext().getActionEngine().runAction(resetHistoryTablerAction);

    }

    /**
     * Initialize the jsplitpane dividerLocation
     */
    private void initJsplitPane()
    {
        // 132 pixels is used for both the current and the last divider location, so the split
        // pane's one-touch toggle also returns to this position.
        getUI().splitPane.setDividerLocation(132);
        getUI().splitPane.setLastDividerLocation(132);
    }

    /**
     * Picks the row to open and stores it in the context before switching screens. Without
     * forceSingleSelection, a selection of exactly one row is used; otherwise, or when several
     * rows are selected, the model's single selected row is used. For example, with
     * forceSingleSelection false and two rows selected, the first test fails and the single
     * selected row decides. With no row found, nothing changes.
     */
    public void onSelectButtonClicked(boolean forceSingleSelection)
    {
        ObservationHistoryRowModel rowModel = null;
        if (!forceSingleSelection && getModel().getSelectedRows().size() == 1)
        {
            rowModel = getModel().getSelectedRows().iterator().next();
        }
        else if (getModel().getSingleSelectedRow() != null)
        {
            rowModel = getModel().getSingleSelectedRow();
        }

        if (rowModel == null)
        {
            return;
        }

        Integer id = rowModel.getObjectId();
        String vesselCode = rowModel.getVesselCode();
        ObsdebSurveyType surveyType = rowModel.getSurveyType();

        // The id and survey type go into the context before the screen change below, which runs
        // only after both are set.
        getContext().setObservedLocationId(id);
        getContext().setSurveyType(surveyType);

        //save selected row id
        if (getConfig().isSaveLastSelectedHistoryEnable())
        {
            // Only when saving is enabled is the id kept in the slot for its survey type; other
            // types store no id but still save the vessel code. The switch needs a non-null survey
            // type, as switching on null throws NullPointerException.
            switch (surveyType)
            {
                case OBSERVATION:
                    getContext().setLastObservationId(id);
                    break;
                case PHONE_SURVEY:
                    getContext().setLastPhoneSurveyId(id);
                    break;
                case OPPORTUNISTIC_SURVEY:
                    getContext().setLastOpportunisticSurveyId(id);
                    break;
                default:
                    break;
            }
            getContext().setVesselCode(vesselCode);
        }

        // The switch to the observed vessels screen always comes last, once the context holds the
        // selected row.
        changeScreenAction(GoToObservedVesselsFromHistoryAction.class);
    }

}
