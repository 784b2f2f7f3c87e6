/*
 * Drives the weekly gear-use table, which has a metier column, seven fixed-width day columns, a
 * comment column and a hidden deletion flag. Each day column can be edited only while the linked
 * weekly vessel activity model has a situation for that day. Every accepted row edit is copied
 * back into that activity model as its gear uses, and the landing is marked dirty. Deleted rows
 * are flagged and then hidden by a row filter, and the day-cell button opens the landing of the
 * fishing trip stored on it. beforeInit must run before afterInit, because the table build reads
 * the referential service and the listeners read the table.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import com.google.common.base.Preconditions;

import fr.lorlerex.adagio.core.dao.technical.DateUtils;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToLandingAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.TableColumnModelAdapter;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.editor.FilterableComboBoxCellEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;

/**
 * Controler des engins utilises pour une semaine
 */
public class WeeklyGearUseUIHandler extends AbstractObsdebTableUIHandler<WeeklyGearUseRowModel, WeeklyGearUseUIModel, WeeklyGearUseUI> {

    /**
     * Shared width for the seven day columns and the comment column; header resizing is turned
     * off, so these widths stay fixed.
     */
    static final int DAY_COLUMN_WIDTH = 100;

    /**
     * Kept as a field so that onRowsAdded can reload the metier list into its combo after rows are
     * created.
     */
    private FilterableComboBoxCellEditor<MetierDTO> metierCellEditor;

    /**
     * Read from the context in beforeInit, then used by initTable, onRowsAdded and onRowModified.
     */
    private ReferentialService referentialService;

    public WeeklyGearUseUIHandler() {
        // Passes the row property names metier, gear and dayActivity to the base table handler.
        super("metier", "gear", "dayActivity");
    }

    @Override
    public void beforeInit(WeeklyGearUseUI ui) {
        super.beforeInit(ui);

        // Initialiser le modele et le mettre dans les data de l'ui
        ui.setContextValue(new WeeklyGearUseUIModel());

        // Must be set here, before afterInit builds the metier editor from the referential list.
        referentialService = getContext().getReferentialService();
    }

    @Override
    public void afterInit(WeeklyGearUseUI ui) {
        // The order matters: initTable creates the table model and column model, and initListeners
        // then registers on that column model and relies on the table model to toggle editable day
        // columns.
        initUI(ui);
        initTable();
        initListeners();
    }

    private void initTable() {
        // Columns
        TableColumnModelExt columnModel = newTableColumnModel();

        // Metier
        metierCellEditor = newFilterableComboBoxCellEditor(referentialService.getAllMetier(true), WeeklyGearUseTableModel.METIER, false);

        // The metier column cannot be hidden, so a row's metier stays visible and editable.
        TableColumnExt metierCol = addColumnToModel(columnModel,
                metierCellEditor,
                newTableCellRender(WeeklyGearUseTableModel.METIER),
                WeeklyGearUseTableModel.METIER);
        metierCol.setHideable(false);

        // Renderer / editor globaux pour toutes les colonnes jour
        final WeeklyGearUseRenderer weeklyGearUseRenderer = new WeeklyGearUseRenderer();

        // One editor and one renderer instance serve all seven day columns; the editor's button
        // action goes to onOpenFishingTripButtonClicked, which reads the trip id from the event
        // source.
        final WeeklyGearUseEditor weeklyGearUseEditor = new WeeklyGearUseEditor(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOpenFishingTripButtonClicked(e);
            }
        });

        // Colonnes jour, avec largeur fixe
        TableColumnExt day0Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY0);
        // Each day column gets the same fixed width and cannot be hidden, so seven day columns are
        // always visible in model order.
        fixColumnWidth(day0Col, DAY_COLUMN_WIDTH);
        day0Col.setHideable(false);

        TableColumnExt day1Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY1);
        fixColumnWidth(day1Col, DAY_COLUMN_WIDTH);
        day1Col.setHideable(false);

        TableColumnExt day2Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY2);
        fixColumnWidth(day2Col, DAY_COLUMN_WIDTH);
        day2Col.setHideable(false);

        TableColumnExt day3Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY3);
        fixColumnWidth(day3Col, DAY_COLUMN_WIDTH);
        day3Col.setHideable(false);

        TableColumnExt day4Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY4);
        fixColumnWidth(day4Col, DAY_COLUMN_WIDTH);
        day4Col.setHideable(false);

        TableColumnExt day5Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY5);
        fixColumnWidth(day5Col, DAY_COLUMN_WIDTH);
        day5Col.setHideable(false);

        TableColumnExt day6Col = addColumnToModel(columnModel,
                weeklyGearUseEditor,
                weeklyGearUseRenderer,
                WeeklyGearUseTableModel.DAY6);
        fixColumnWidth(day6Col, DAY_COLUMN_WIDTH);
        day6Col.setHideable(false);

        // Commentaire
        TableColumnExt commentCol = addColumnToModel(columnModel,
                CommentCellEditor.newEditor(ui),
                CommentCellRenderer.newRender(),
                WeeklyGearUseTableModel.COMMENT);
        // The comment column reuses the day width so that it lines up with the other fixed
        // columns.
        fixColumnWidth(commentCol, DAY_COLUMN_WIDTH);
        commentCol.setHideable(false);

        // Suppression
        addHiddenColumnToModel(columnModel,
                WeeklyGearUseTableModel.TO_DELETE);

        // The table model is built around the column model, and setting the column model after the
        // table model makes this explicit column set the one the table shows.
        WeeklyGearUseTableModel tableModel = new WeeklyGearUseTableModel(columnModel);
        getTable().setModel(tableModel);
        getTable().setColumnModel(columnModel);
        // Turning off header resizing keeps the widths set above.
        getTable().getTableHeader().setResizingAllowed(false);

        // Registers the table with the session's unsaved-component tracking.
        getContext().getObsdebSession().addUnsavedComponent(getTable());

        // The base setup runs after the model and columns are in place.
        initTable(getTable());

        addCommentHighlighter(getTable(), WeeklyGearUseTableModel.COMMENT);

        // With sorting off, view rows follow model order apart from rows hidden by the deletion
        // filter.
        getTable().setSortable(false);

        // don't scroll horizontally
        getTable().setHorizontalScrollEnabled(false);

        // limit table height
        getTable().setVisibleRowCount(3);
    }

    /**
     * Ne pas afficher les lignes qui ont ete supprimees
     */
    private void filterRows() {
        // Each call installs a new filter that replaces the previous one; it keeps a row unless
        // its TO_DELETE value is true.
        getTable().setRowFilter(new RowFilter<WeeklyGearUseTableModel, Integer>() {

            @Override
            public boolean include(Entry<? extends WeeklyGearUseTableModel, ? extends Integer> entry) {

                // The TO_DELETE column is hidden, so its model index is found through its
                // identifier rather than a view position.
                Boolean toDelete = (Boolean) entry.getValue(getTable().getColumnExt(WeeklyGearUseTableModel.TO_DELETE).getModelIndex());

                // A null flag counts as not deleted, so rows that were never flagged stay visible.
                return toDelete == null || !toDelete;
            }
        });
    }

    /**
     * Registers three listeners: one on row loading, one on a change of activity model that
     * reaches the situation property, and one on table column widths. It then reorders mouse-wheel
     * handling on the table's scroll pane.
     */
    private void initListeners() {

        ((WeeklyGearUseUIModel) getModel()).addPropertyChangeListener("rowsLoaded", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // After rows load, the editable state and tooltips of the day columns are
                // recomputed, and the modify flag is cleared so that loading does not count as a
                // user change.
                initEditableDayColumns();
                ((WeeklyGearUseUIModel) getModel()).setModify(false);
            }
        });

        // Listener sur la situation, pour activer/desactiver les colonnes jour
        ((WeeklyGearUseUIModel) getModel()).addPropertyChangeListener(WeeklyGearUseUIModel.PROPERTY_WEEKLY_ACTIVITY_UI_MODEL,
                new PropertyChangeListener() {
                    // Runs each time a new activity model is set, and attaches a situation
                    // listener to that new model.
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel()
                                .addPropertyChangeListener("situation", new PropertyChangeListener() {
                                    @Override
                                    public void propertyChange(PropertyChangeEvent evt) {
                                        // Changes made while the activity model is adjusting are
                                        // ignored, so bulk updates do not prompt or toggle
                                        // columns.
                                        if (((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().isModelAdjusting()) {
                                            return;
                                        }
                                        // Situation events are treated as indexed, with the index
                                        // being the day from 0 to 6.
                                        final IndexedPropertyChangeEvent event = (IndexedPropertyChangeEvent) evt;

                                        // When the user refuses to clear the day, the old
                                        // situation is restored later on the event thread, outside
                                        // this notification. The restored non-null value then
                                        // fires again and leaves the column editable. For example,
                                        // a day changing from a situation to null, followed by a
                                        // refusal, gets back its previous situation.
                                        if (!updateEditableDayColumn(event.getIndex(), (QualitativeValueDTO) event.getNewValue())) {
                                            SwingUtilities.invokeLater(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel()
                                                            .setSituation(event.getIndex(), (QualitativeValueDTO) event.getOldValue());
                                                }
                                            });

                                        }

                                    }
                                });
                    }
                });

        // listener sur le changement de largeur des colonnes de la table,
        // pour mettre a jour le panel des activites
        getTable().getColumnModel().addColumnModelListener(new TableColumnModelAdapter() {

            // Any change in column width fires updateUI on the activity model, so its panel can
            // follow the table's column layout.
            @Override
            public void columnMarginChanged(ChangeEvent e) {
                ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().firePropertyChanged("updateUI", null, null);
            }
        });

        // The wheel override needs the scroll pane from the UI, so it is installed last.
        overrideScrollEvent(getUI().getWeeklyGearUseTableScrollPane());
    }

    /**
     * Activer/desactiver les colonnes jours selon les situations
     */
    private void initEditableDayColumns() {
        // The tooltip dates start from the observation start date, reached through the landing,
        // observed vessels and observation models.
        Date startDate = ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().getLandingUIModel()
                .getObservedVesselsUIModel().getObservationUIModel().getStartDate();
        // Dates are formatted with the configured date format.
        String dateFormat = getConfig().getDateFormat();
        // Day indexes 0 to 6 line up with DAY_COLUMNS and with the situation indexes.
        for (int day = 0; day < 7; day++) {
            ObsdebColumnIdentifier identifier = WeeklyGearUseTableModel.DAY_COLUMNS[day];
            // A day with no situation becomes non-editable; any other day is made editable again,
            // so the result depends only on the current situations.
            if (((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().getSituation(day) == null) {
                getTableModel().addNonEditableColumn(identifier);
            } else {
                getTableModel().removeNonEditableColumn(identifier);
            }
            // The tooltip is the translated header tip, a space, then the start date plus the day
            // offset; day 2 shows the start date plus two days.
            getTable().getColumnExt(identifier).setToolTipText(I18n.t(WeeklyGearUseTableModel.DAY_COLUMNS[day].getHeaderTipI18nKey())
                    + " " + DateUtils.formatDate(DateUtils.addDays(startDate, day), dateFormat));
        }
    }

    /**
     * Returns false only when the situation is null and the user declines to remove gear use
     * linked to a fishing trip; in that case nothing is changed.
     */
    private boolean updateEditableDayColumn(int day, QualitativeValueDTO situation) {
        // Any day outside 0 to 6 throws IndexOutOfBoundsException before any change is made.
        Preconditions.checkElementIndex(day, 7);

        boolean canContinue = true;
        // Si la situation est null -> desactiver la colonne, et decocher le jour
        if (situation == null) {
            getTable().clearSelection();

            for (WeeklyGearUseRowModel row : ((WeeklyGearUseUIModel) getModel()).getRows()) {
                // Only the first row that is active on this day and has a trip id triggers the
                // prompt; the loop stops after that one answer.
                if (row.getDayActivity().get(day) && row.getFishingTripIds().get(day) != null) {
                    // Demander confirmation de supprimer l'engin ?
                    if (!askBeforeDeleteGearUse()) {
                        canContinue = false;
                    }
                    break;
                }
            }

            // Once confirmed, or when no row has a trip that day, the day is unchecked on every
            // row, including rows without trips, and the column is locked.
            if (canContinue) {
                for (WeeklyGearUseRowModel row : ((WeeklyGearUseUIModel) getModel()).getRows()) {
                    row.getDayActivity().set(day, false);
                }
                getTableModel().addNonEditableColumn(WeeklyGearUseTableModel.DAY_COLUMNS[day]);
            }
        }
        // Si la situation n'est pas null -> activer la colonne
        else {
            // A non-null situation unlocks the column but does not re-check any day values.
            getTableModel().removeNonEditableColumn(WeeklyGearUseTableModel.DAY_COLUMNS[day]);
        }
        // Invalidate and repaint so that the changed editability and cleared values show at once.
        getTable().invalidate();
        getTable().repaint();
        return canContinue;
    }

    /**
     * Expects the scroll pane to already have at least one wheel listener. The first one is taken
     * off and added again after the new listener, so the new one runs before it. Any other
     * listeners keep their places.
     */
    private void overrideScrollEvent(final JScrollPane scrollPane) {
        final MouseWheelListener[] mouseWheelListeners = scrollPane.getMouseWheelListeners();

        // On retire le listener existant, pour ajouter le notre avant lui
        scrollPane.removeMouseWheelListener(mouseWheelListeners[0]);

        scrollPane.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                boolean dispatch;
                // Propager les event mouseWheel au parent si on est
                // arrive au limite du scrollBar en vertical
                if (e.getWheelRotation() > 0) {
                    // Scrolling down counts as at the limit when value plus extent reaches the
                    // maximum; with maximum 300 and extent 100, a value of 200 dispatches.
                    dispatch = scrollBar.getValue() >= (scrollBar.getMaximum() - scrollBar.getModel().getExtent());
                } else {
                    // Scrolling up counts as at the limit when the value is at zero or below.
                    dispatch = scrollBar.getValue() <= 0;
                }

                if (dispatch) {
                    // At the limit, the event is converted to this handler's UI coordinates and
                    // dispatched there; the scroll pane's own listener still runs afterwards.
                    getUI().dispatchEvent(SwingUtilities.convertMouseEvent(scrollPane, e, getUI()));
                }
            }
        });

        // On va conserver l'autre listener
        scrollPane.addMouseWheelListener(mouseWheelListeners[0]);
    }

    /**
     * Initialiser les jours des lignes ajoutees et recalculer les metier disponibles
     */
    @Override
    protected void onRowsAdded(List<WeeklyGearUseRowModel> addedRows) {

        // The base handling runs first, before the day lists are initialised.
        super.onRowsAdded(addedRows);

        for (WeeklyGearUseRowModel row : addedRows) {
            // Every new row gets seven false day flags and seven null trip ids, indexed like the
            // day columns, which the per-day get and set calls elsewhere depend on.
            row.setDayActivity(ObsdebEntities.initListWith(7, false));
            row.setFishingTripIds(ObsdebEntities.initListWith(7, null));
        }

        // The metier list is reloaded from the referential service into the shared combo.
        metierCellEditor.getCombo().setData(referentialService.getAllMetier(true));

        // Validity is recomputed after the new rows get their default values.
        recomputeRowsValidState();

        // Focus goes to the first added row, and only when any rows were added.
        if (CollectionUtils.isNotEmpty(addedRows)) {
            setFocusOnCell(addedRows.get(0));
        }
    }

    @Override
    protected void onRowModified(int rowIndex, WeeklyGearUseRowModel row, String propertyName, Integer propertyIndex, Object oldValue, Object newValue) {
        // While a row is adjusting, its changes are skipped in full, including the base handling
        // and the copy to the activity model; this stops the gear update below from re-entering.
        if (row.isAdjusting()) {
            return;
        }

        // When the metier changes, the candidate gears are those of the new metier, or all gears
        // if it is null. The current gear and that list go to getDefaultValue, which picks the new
        // gear under the adjusting guard.
        if ("metier".equals(propertyName)) {
            row.setAdjusting(true);
            List<GearDTO> gears = row.getMetier() != null ? referentialService.findGearsByMetier(row.getMetier().getId()) : referentialService.getAllGear();
            row.setGear((GearDTO) ObsdebEntities.getDefaultValue(row.getGear(), null, null, gears));
            row.setAdjusting(false);
        } else if ("dayActivity".equals(propertyName) && row.getFishingTripIds().get(propertyIndex) != null) {

            // Si on est dans le cas d'une "dis-activation" de jour, avec un fishing trip, on doit
            // demander une confirmation
            if (Boolean.TRUE.equals(oldValue) && Boolean.FALSE.equals(newValue)) {
                // Unchecking a day that holds a fishing trip needs confirmation. On refusal the
                // flag is set back to true and the method returns before the base handling and
                // before the activity model is updated.
                if (!askBeforeDeleteGearUse()) {
                    row.getDayActivity().set(propertyIndex, true);
                    return;
                }
            }
        }

        // Accepted changes go through the base handling, then all row beans replace the activity
        // model's gear uses, and the landing is marked dirty.
        super.onRowModified(rowIndex, row, propertyName, propertyIndex, oldValue, newValue);
        ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().setGearUses(((WeeklyGearUseUIModel) getModel()).getBeans());
        ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().getLandingUIModel().setDirty(true);
    }

    @Override
    protected boolean isRowValid(WeeklyGearUseRowModel row) {
        // Rows flagged for deletion always count as valid, so hidden rows cannot keep the table
        // invalid.
        return super.isRowValid(row) || row.isToDelete();
    }

    /*
     * -- Action events sur les boutons -- 
     */

    /**
     * Action bouton ajouter un engin
     */
    public void onAddGearUseButtonClicked() {
        ((WeeklyGearUseUIModel) getModel()).addNewRow();
    }

    /**
     * Action bouton supprimer un engin
     */
    public void onDeleteGearUseButtonClicked() {

        // Stays true when no selected row has a fishing trip, so those rows are deleted without a
        // prompt.
        boolean canDelete = true;

        // On va parcourir les lignes selectionnees pour trouver si elles ont un
        // fishing trip, auquel cas il faut demander confirmation
        boolean hasData = false;
        // The scan stops at the first non-null trip id in any selected row.
        for (WeeklyGearUseRowModel rowModel : ((WeeklyGearUseUIModel) getModel()).getSelectedRows()) {
            for (Integer fishingTripId : rowModel.getFishingTripIds()) {
                if (fishingTripId != null) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                break;
            }
        }

        if (hasData) {

            // Demander confirmation de supprimer l'engin ?
            canDelete = askBeforeDeleteGearUse();
        }

        // Rows are not removed from the model; they are flagged, then hidden by the filter, and
        // the landing is marked dirty.
        if (canDelete) {

            // Les lignes sont marquees a supprimer, puis masquees par le filtre
            for (WeeklyGearUseRowModel selectedRow : ((WeeklyGearUseUIModel) getModel()).getSelectedRows()) {
                selectedRow.setToDelete(true);
            }
            filterRows();

            ((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().getLandingUIModel().setDirty(true);
        }

        // Validity is recomputed even when the user declines, so the state stays in step with the
        // rows.
        recomputeRowsValidState();
    }

    /**
     * Shared confirmation for gear-use removal, with translated title and message; it returns the
     * answer from the base askBeforeDelete.
     */
    private boolean askBeforeDeleteGearUse() {
        return askBeforeDelete(
                I18n.t("obsdeb.action.delete.weeklyGearUse.title"),
                I18n.t("obsdeb.action.delete.weeklyGearUse.message"));
    }

    /**
     * Do nothing.
     */
    @Override
    public void onCloseUI() {
    }

    /**
     * Add an activity
     */
    public void onAddActivityButtonClicked() {
        // The parent UI's handler must be a WeeklyVesselActivityUIHandler, and the activity is
        // added through it.
        WeeklyVesselActivityUIHandler parentHandler = (WeeklyVesselActivityUIHandler) ObsdebUIUtil.getParentUI(getUI()).getHandler();
        parentHandler.addActivity();
    }

    public void onOpenFishingTripButtonClicked(ActionEvent e) {
        // The trip id is read from the client property of the editor component that fired the
        // action; a null id does nothing.
        Integer fishingTripId = (Integer) ((JComponent) e.getSource()).getClientProperty("fishingTripId");
        if (fishingTripId != null) {
            // The landing is resolved from the trip and the observation from the landing; any null
            // result stops the action without a message.
            Integer landingId = getContext().getLandingService().getLandingIdByFishingTripId(fishingTripId);
            if (landingId != null) {
                Integer observationId = getContext().getObservationService().getObservationIdByLandingId(landingId);
                if (observationId != null) {
                    // Go to the landing

                    ObservationUIHandler observationUIHandler = ((ObservationUI) getParentContainer(ObservationUI.class)).getHandler();

                    // Navigation happens only if the observation screen agrees to quit. Its modify
                    // flags are then cleared before the screen changes.
                    if (observationUIHandler.quitUI()) {

                        ((ObservationUIModel) observationUIHandler.getModel()).setModify(false);
                        ((ObservationUIModel) observationUIHandler.getModel()).getWeeklyObservedVesselsUIModel().setModify(false);

                        // Set variables in context
                        getContext().setSurveyType(ObsdebSurveyType.OBSERVATION);
                        // The observation id is stored as both the observed location id and the
                        // last observation id.
                        getContext().setObservedLocationId(observationId);
                        getContext().setLastObservationId(observationId);
                        getContext().setLastLandingId(landingId);
                        // The vessel code comes from the landing model of the current activity.
                        getContext().setVesselCode(((WeeklyGearUseUIModel) getModel()).getWeeklyVesselActivityUIModel().getLandingUIModel().getVessel().getCode());
                        getContext().setFishingTripId(fishingTripId);
                        // The context values must be set before the screen change, which reads
                        // them to open the landing.
                        changeScreenAction(GoToLandingAction.class);
                    }
                }
            }
        }
    }

    public SwingValidator<WeeklyGearUseUIModel> getValidator() {
        // Returns null, so this table has no form validator.
        return null;
    }

    // No component to focus
    protected JComponent getComponentToFocus() {
        // Returns null, since no component receives initial focus.
        return null;
    }

    @Override
    public AbstractObsdebTableModel<WeeklyGearUseRowModel> getTableModel() {
        // The cast relies on initTable having installed a WeeklyGearUseTableModel.
        return (WeeklyGearUseTableModel) getTable().getModel();
    }

    @Override
    public JXTable getTable() {
        // The table comes from the UI, so this works only after the UI's components are built.
        return getUI().getWeeklyGearUseTable();
    }
}
