/*
 * Drives a Swing tab that edits a vessel's activity calendar: a per-day activity table next to a
 * per-metier table, plus a second card for choosing which metiers the calendar shows. beforeInit
 * puts a fresh CalendarUIModel in the UI context, and afterInit then reads period limits from
 * configuration and lays out both tables. afterInit also fills the metier chooser and installs the
 * listeners that keep the two metier filters exclusive, mark the model modified and keep the day
 * count in step. The calendar model's modelAdjusting, modify and aggregateOnly flags are shared by
 * these listeners. A fishing trip is added from a day column by first running the calendar save
 * action and then AddFishingTripAction on the observed-activity handler, so that handler must be
 * set before the button is used.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.AddFishingTripAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.LabeledCheckBoxEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.BorderHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.FontHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.util.PaintUtils;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

import static org.nuiton.i18n.I18n.t;

public class CalendarUIHandler
        extends AbstractObsdebUIHandler<CalendarUIModel, CalendarUI>
        implements TabHandler {
    /** Logger */
    private static final Log log = LogFactory.getLog(CalendarUIHandler.class);

    /**
     * One height is used for the custom column header and for the rows of both tables, so the
     * metier rows line up with the daily activity rows beside them.
     */
    private static final int HEADER_HEIGHT = 32;
    /**
     * Card names passed to the UI's CardLayout2Ext; showCalendarCard and showMetierCard switch
     * between them.
     */
    public static final String CARD_CALENDAR = "calendarCard";
    public static final String CARD_METIER = "metierCard";

    /**
     * Never assigned inside this class; it must be injected through the setter before
     * addFishingTrip or the vessel metier filter runs, because both dereference it directly.
     */
    private ObservedActivityUIHandler observedActivityUIHandler;

    public ObservedActivityUIHandler getObservedActivityUIHandler() {
        return observedActivityUIHandler;
    }

    public void setObservedActivityUIHandler(ObservedActivityUIHandler observedActivityUIHandler) {
        this.observedActivityUIHandler = observedActivityUIHandler;
    }

    /**
     * Validators are detached here and registered again in onShowTab, so they are only attached
     * while the tab is in use.
     */
    @Override
    public void onCloseUI() {
        // Detach to the model all validator
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<CalendarUIModel> getValidator() {
        return ui.getValidator();
    }

    /**
     * Called from afterInit and from every onShowTab, so a validator may be registered more than
     * once over the tab's life.
     */
    public void registerValidators() {
        registerValidators(getValidator());
    }

    protected JComponent getComponentToFocus() {
        return ui.getPeriodEditor();
    }

    /**
     * The model must be in the UI context before the generated UI binds to it, which is why it is
     * created here rather than in afterInit.
     */
    @Override
    public void beforeInit(CalendarUI ui) {
        super.beforeInit(ui);

        // Create model
        ui.setContextValue(new CalendarUIModel());
    }

    @Override
    public void afterInit(CalendarUI ui) {
        // initUI runs first so that getModel and the UI components are available to everything
        // below.
        initUI(ui);

        // Set default period / min / max
        getModel().setDefaultPeriod(getConfig().getActivityCalendarDefaultPeriod());
        getModel().setMinPeriod(getConfig().getActivityCalendarMinPeriod());
        getModel().setMaxPeriod(getConfig().getActivityCalendarMaxPeriod());

        JScrollPane scroll = ui.getDetailedCalendarPanel();
        // The viewport reports its normal width but a height forced to HEADER_HEIGHT, whatever the
        // header contents would ask for, so the header stays as tall as one table row.
        scroll.setColumnHeader(new JViewport() {
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                d.height = HEADER_HEIGHT;
                return d;
            }
        });
        // Set row size (metier table) 
        ui.getMetierTable().setRowHeight(HEADER_HEIGHT);
        // Set row size (daily activity table)
        ui.getDailyActivityTable().setRowHeight(HEADER_HEIGHT);
        // The metier management button fills the empty top-left corner of the scroll pane, above
        // the metier table.
        scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, ui.getManageMetierButton());

        // - table optional configuration --
        // columns can't be reordered
        ui.getDailyActivityTable().getTableHeader().setReorderingAllowed(false);
        // Render metier and date
        getMetierTable().setMetierRenderer(newTableCellRender(MetierDTO.class));
        // The daily table model formats its date headers with the same pattern the configuration
        // gives for all dates.
        getDailyTableModel().setDatePattern(getConfig().getDateFormat());

        // Add custom highlighters (foreground / background)
        addCustomHighlighters(ui.getMetierTable());
        // Both tables get an identical highlighter stack, so selection, read-only and
        // alternate-row colours match across the split view.
        addCustomHighlighters(ui.getDailyActivityTable());

        // init available/selected metier lists
        initBeanList(ui.getMetierDoubleList(), getAllAvailableMetiersList(), Lists.<MetierDTO>newArrayList());
        // Set before the filter listeners are added below, so this first change triggers no
        // refresh of the list.
        getModel().setFilterPredocMetier(true);

        // Add listener on filterVesselMetier and filterPredocMetier
        getModel().addPropertyChangeListener("filterPredocMetier",
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // The two filters are kept mutually exclusive: any change to one clears
                        // the other. The clearing is done with modelAdjusting set, so the other
                        // listener's guard skips it and the two listeners don't trigger each other
                        // endlessly. The work is deferred with invokeLater, after which the metier
                        // list is rebuilt.
                        if (!getModel().isModelAdjusting()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    getModel().setModelAdjusting(true);
                                    getModel().setFilterVesselMetier(false);
                                    getModel().setModelAdjusting(false);
                                    populateMetierDoubleList();
                                }
                            });
                        }
                    }
                }
        );
        getModel().addPropertyChangeListener("filterVesselMetier",
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Mirror of the predocumentation listener: a change here clears
                        // filterPredocMetier under modelAdjusting and then repopulates the list.
                        if (!getModel().isModelAdjusting()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    getModel().setModelAdjusting(true);
                                    getModel().setFilterPredocMetier(false);
                                    getModel().setModelAdjusting(false);
                                    populateMetierDoubleList();
                                }
                            });
                        }
                    }
                }
        );

        // Add model listeners
        getModel().addPropertyChangeListener("period", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The number of activity days can't exceed the period; for example, shrinking the
                // period to 10 while 15 activity days are recorded sets the count to 10. The
                // column structure is then rebuilt to match the new period.
                int period = getModel().getPeriod();
                if (getModel().getActivityDaysNb() > period) {
                    // Limit activity days when period change
                    getModel().setActivityDaysNb(period);
                }
                // Refresh all columns
                getDailyTableModel().fireTableStructureChanged();
            }
        });

        getModel().addPropertyChangeListener("aggregateOnly", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Toggle table editable state
                ui.getDailyActivityTable().setEditable(!(Boolean) evt.getNewValue());
                // Refresh headers
                getDailyTableModel().fireTableStructureChanged();
            }
        });

        getDailyTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Set dirty flag (if not set)
                if (!getModel().isModify()) {
                    getModel().setModify(true);
                }

                // Refresh activitySpinner value
                ui.getActivitySpinnerModel().setValue(getModel().getActivityDaysNb());
            }
        });

        // Detects when nbTrip value changed
        getMetierTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent evt) {
                // Only updates to column 2, the trips-count column, count here. Re-firing
                // activityDaysNb lets its listeners recompute the day total from the new counts.
                if (evt.getType() == TableModelEvent.UPDATE && evt.getColumn() == 2) {
                    // Will compute nb activity days
                    getModel().firePropertyChanged("activityDaysNb", null, null);

                    // Set modify flag
                    getModel().setModify(true);
                }
            }
        });

        // add fishing trip button
        ButtonCellRenderer fishingTripButtonCellRenderer =
                new ButtonCellRenderer() {

                    @Override
                    protected String getText(JTable table, Object value,
                                             int row, int column) {
                        // Every cell of the fishing-trip button row shows the same label and add
                        // icon, whatever its value.
                        return t("obsdeb.action.add.fishingTrip");
                    }

                    @Override
                    protected Icon getIcon(JTable table, Object value,
                                           int row, int column) {
                        return SwingUtil.createActionIcon("add");
                    }
                };

        ui.getDailyActivityTable().setFishingTripButtonRenderer(fishingTripButtonCellRenderer);
        ui.getDailyActivityTable().setFishingTripButtonEditor(new ButtonCellEditor() {
            @Override
            public void onButtonCellAction(int row, int column) {
                // The clicked column identifies the day. The trip is added without a confirmation
                // prompt.
                DailyActivityDTO dailyActivity = getDailyTableModel().getDailyActivity(column, true);
                addFishingTrip(dailyActivity, false);
            }

        });

        // ask confirmation before unchecking a metier used by fishing trips
        ui.getDailyActivityTable().setCheckBoxEditor(new LabeledCheckBoxEditor() {
            @Override
            public boolean stopCellEditing(JCheckBox editor, int row, int column) {
                // Unchecking a metier for a day that already has fishing trips with that metier
                // requires the user's confirmation first.
                boolean checked = getEditor().isSelected();
                if (!checked) {
                    DailyActivityDTO dailyActivity = getDailyTableModel().getDailyActivity(column, false);
                    // Table row 0 is not a metier row, so table row 1 maps to metier index 0. A
                    // null metier or a day with no activity skips the check.
                    MetierDTO metier = getModel().getAvailableMetier(row - 1);
                    if (dailyActivity != null) {
                        if (metier != null) {
                            int nbFishingTrip = getDailyTableModel().getNbFishingTripByMetier(dailyActivity, metier);
                            if (nbFishingTrip > 0) {

                                boolean noDelete = true;

                                boolean confim = askBefore(
                                        t("obsdeb.calendar.remove.metier.title"),
                                        t("obsdeb.calendar.remove.metier" + (noDelete ? ".noDelete" : "") + ".message", decorate(metier), nbFishingTrip),
                                        t("obsdeb.calendar.remove.metier" + (noDelete ? ".noDelete" : "") + ".help")
                                );
                                // When the user declines, editing is cancelled and false is
                                // returned, so the cell stays checked.
                                if (!confim) {
                                    // cancel edition
                                    super.cancelCellEditing();
                                    return false;
                                }
                                if (!noDelete) {
                                    // remove metier from fishing trips
                                    List<Integer> fishingTripIds = ObsdebEntities.toIds(dailyActivity.getFishingTrips());
                                    getContext().getFishingTripService().removeMetierFromFishingTrips(getContext().getObservedLocationId(), fishingTripIds, metier);
                                }
                            }
                        }
                    }
                }
                // Reached when checking a box, when no trip uses the metier, or once the user has
                // confirmed.
                return super.stopCellEditing(editor, row, column);
            }
        });

        // The validator's validity state is mirrored into the model, which the save button binding
        // below depends on.
        listenValidatorValid(getValidator(), getModel());

        registerValidators();

        // enable/disable save button
        ui.applyDataBinding("saveButton.enabled");

        // enable or not cancel button
        initCancelActivityButton(ui.getCancelButton());
    }

    /**
     * Requires a day with at least one active metier; otherwise only a warning is shown. Saving
     * comes first so the calendar is persisted before the new trip refers to it. If prepareAction
     * returns false, for example when the save is refused, no trip is added.
     */
    private void addFishingTrip(DailyActivityDTO dailyActivity, boolean confirmation) {
        if (dailyActivity == null || dailyActivity.isActiveMetierEmpty()) {
            getContext().getErrorHelper().showWarningDialog(
                    t("obsdeb.calendar.add.fishingTrip.no.active.metier")
            );
            return;
        }
        // The prompt lists the vessel, the formatted date and the active metiers as an HTML list;
        // with two metiers A and B the list is "<ul><li>A</li><li>B</li></ul>".
        if (confirmation) {
            String vessel = decorate(getObservedActivityUIHandler().getModel().getSelectedVessel());

            String date = DateFormatUtils.format(dailyActivity.getDate(), getConfig().getDateFormat());
            String metiers = "<ul>";
            for (MetierDTO metier : dailyActivity.getActiveMetier()) {
                metiers += "<li>" + decorate(metier) + "</li>";
            }
            metiers += "</ul>";

            if (!askBefore(
                    t("obsdeb.action.add.fishingTrip.tip"),
                    t("obsdeb.calendar.add.fishingTrip.message", vessel, date, metiers)
            )) {
                return;
            }
        }

        // run calendar save action
        AbstractObsdebAction saveAction = (AbstractObsdebAction) getContext().getActionFactory().getLogicAction(ui.getSaveButton());
        try {
            if (saveAction.prepareAction()) {
                getContext().getActionEngine().runInternalAction(saveAction);
                // store date and active metiers of the new fishing trip in context
                getContext().setNewFishingTripFromCalendar(dailyActivity.getDate(), dailyActivity.getActiveMetier());

                // run AddFishingTripAction
                AddFishingTripAction addFishingTripAction = getContext().getActionFactory().createLogicAction(getObservedActivityUIHandler(), AddFishingTripAction.class);
                getContext().getActionEngine().runAction(addFishingTripAction);
            }

        } catch (Exception ex) {
            // Failures in saving or adding are logged and shown to the user.
            getContext().getErrorHelper().showErrorDialog(ex.getLocalizedMessage(), ex);
        }
    }

    private void openFishingTrip(FishingTripDTO fishingTrip) {
        // select observed activity tab
        getObservedActivityUIHandler().getTabPanel().setSelectedIndex(0);
        // select fishing trip
        getObservedActivityUIHandler().getModel().setSelectedFishingTripId(fishingTrip.getId());
    }

    private DailyActivityMetierTable getMetierTable() {
        return getUI().getMetierTable();
    }

    private DailyActivityMetierTableModel getMetierTableModel() {
        // Both model accessors cast the table's model to its concrete type; another model on these
        // tables would throw a ClassCastException.
        return (DailyActivityMetierTableModel) getUI().getMetierTable().getModel();
    }

    private DailyActivityTableModel getDailyTableModel() {
        return (DailyActivityTableModel) getUI().getDailyActivityTable().getModel();
    }

    private DailyActivityTable getDailyTable() {
        return getUI().getDailyActivityTable();
    }

    /**
     * SwingX applies highlighters in the order they are added, and later ones override earlier
     * ones. That order is why the read-only colour comes after the alternate colour, and the
     * read-only odd colour after both. The selection colours skip the fishing-trip button row of
     * the daily table.
     */
    private void addCustomHighlighters(JXTable table) {
        // highlight predicate for no fishing trip button row
        HighlightPredicate notFishingTripButtonRowPredicate = new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {

                // Only the daily table has a fishing-trip button row; for any other table, every
                // row passes this predicate.
                if (adapter.getComponent() instanceof DailyActivityTable) {
                    return adapter.row != ((DailyActivityTable) adapter.getComponent()).getDailyActivityTableModel().getFishingTripRowIndex();
                }

                return true;
            }
        };

        HighlightPredicate selectedPredicate = HighlightPredicate.IS_SELECTED;
        HighlightPredicate notSelectedPredicate = new HighlightPredicate.NotHighlightPredicate(selectedPredicate);
        HighlightPredicate readOnlySelectedPredicate = new HighlightPredicate.AndHighlightPredicate(selectedPredicate, HighlightPredicate.READ_ONLY);

        // computed cells predicate
        HighlightPredicate calculatedPredicate = new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
                // Computed cells are column 2 of the metier table, excluding the first and last
                // rows, and only outside aggregate-only mode. With 5 rows, rows 1 to 3 qualify.
                boolean calculated = adapter.getComponent() instanceof DailyActivityMetierTable &&
                        adapter.row > 0 && adapter.row < (adapter.getRowCount() - 1) &&
                        adapter.column == 2 &&
                        !getModel().isAggregateOnly();
                return calculated;
            }
        };

        Color selectedColor = getConfig().getColorSelectedRow();
        Color oddColor = getConfig().getColorAlternateRow();
        Color readOnlyColor = getConfig().getColorRowReadOnly();
        // Blends the read-only colour three-quarters of the way toward the selection colour, and
        // halfway toward the alternate colour for odd rows.
        Color readOnlySelectedColor = PaintUtils.interpolate(readOnlyColor, selectedColor, 0.75f);
        Color readOnlyOddColor = PaintUtils.interpolate(readOnlyColor, oddColor, 0.5f);

        // calendar alternate background
        table.addHighlighter(ObsdebUIUtil.newBackgroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(HighlightPredicate.ODD, notSelectedPredicate, HighlightPredicate.EDITABLE),
                oddColor));

        // read only background (before selected)
        table.addHighlighter(ObsdebUIUtil.newBackgroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(HighlightPredicate.READ_ONLY, notSelectedPredicate),
                readOnlyColor));

        // read only / alternate background
        table.addHighlighter(ObsdebUIUtil.newBackgroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(HighlightPredicate.ODD, HighlightPredicate.READ_ONLY, notSelectedPredicate),
                readOnlyOddColor));

        // selected
        table.addHighlighter(ObsdebUIUtil.newBackgroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(selectedPredicate, notFishingTripButtonRowPredicate),
                selectedColor));

        // read only / selected
        table.addHighlighter(ObsdebUIUtil.newBackgroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(readOnlySelectedPredicate, notFishingTripButtonRowPredicate),
                readOnlySelectedColor));

        // selected (label)
        table.addHighlighter(new FontHighlighter(HighlightPredicate.IS_SELECTED, table.getFont().deriveFont(Font.BOLD)));

        // computed
        Highlighter calculatedHighlighter = ObsdebUIUtil.newForegroundColorHighlighter(
                new HighlightPredicate.AndHighlightPredicate(notSelectedPredicate, calculatedPredicate),
                getConfig().getColorComputedRow());
        table.addHighlighter(calculatedHighlighter);

        // Add custom border highlighter for columns separator
        final JXTable customTable = table;
        // Paints a one-pixel vertical line in the table's background colour at each cell's right
        // edge, which shows up as a gap between columns.
        Border border = new AbstractBorder() {
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                Color oldColor = g.getColor();
                g.setColor(customTable.getBackground());
                g.drawLine(width - 1, 0, width - 1, height);
                g.setColor(oldColor);
            }
        };
        table.addHighlighter(new BorderHighlighter(border));
    }

    /**
     * The universe is rebuilt from the current filter, and the model's selected metiers are then
     * reapplied to it.
     */
    public void populateMetierDoubleList() {
        // Get metiers list
        List<MetierDTO> metiers = getAllAvailableMetiersList();

        // Set metiers list
        getUI().getMetierDoubleList().getHandler().setUniverse(metiers);

        // and selected value
        getUI().getMetierDoubleList().getHandler().setSelected(getModel().getSelectedMetier());
    }

    /**
     * The metier source depends on the filters: predocumentation metiers first, then metiers of
     * the vessel's available fishing trips, otherwise the full referential list.
     */
    private List<MetierDTO> getAllAvailableMetiersList() {
        List<MetierDTO> metiers;
        if (getModel().isFilterPredocMetier()) {
            // get metiers from predocumentation
            String vesselCode = getContext().getVesselCode();
            Date predocDate = getModel().getEndDate();
            // Predocumentation metiers are looked up by calendar id and vessel code, as of the
            // model's end date.
            metiers = getContext().getCalendarService().getPredocumentationMetiers(getContext().getCalendarId(), vesselCode, predocDate);
            // When predocumentation gives nothing, the list falls back to all metiers and the
            // predocumentation flag is turned off with modelAdjusting set, so the filter listener
            // does not reschedule a refresh. The warning appears only when the model was not
            // already adjusting, and the previous adjusting state is then restored.
            if (CollectionUtils.isEmpty(metiers)) {
                boolean oldModelAdjsuting = getModel().isModelAdjusting();
                getModel().setModelAdjusting(true);
                getModel().setFilterPredocMetier(false);
                metiers = getContext().getReferentialService().getAllMetier(false);
                if (!oldModelAdjsuting) {
                    getContext().getDialogHelper().showWarningDialog(
                            t("obsdeb.fishingTrip.metier.empty", getConfig().getPredocumentationPeriodLength()),
                            t("obsdeb.fishingTrip.metier.title")
                    );
                }
                getModel().setModelAdjusting(oldModelAdjsuting);
            }
        } else if (getModel().isFilterVesselMetier()) {
            // get metier used the vessel
            List<FishingTripDTO> fishingTripList = getObservedActivityUIHandler().getModel().getAvailableFishingTrips();
            // The metiers are taken from the fishing trips the observed-activity model currently
            // offers.
            metiers = ObsdebEntities.getMetiersFromFishingTrips(fishingTripList);
        } else {
            // get all metiers
            metiers = getContext().getReferentialService().getAllMetier(false);
        }
        return metiers;
    }

    /**
     * Marking the vessel inactive is refused while any fishing trip exists in the default calendar
     * period. Otherwise the calendar switches to aggregate-only mode, which makes the daily table
     * read-only through its listener. The day count drops to zero and every metier is left
     * inactive with zero trips.
     */
    public void setInactive() {
        // At first, check that no fishing trip exists on calendar period
        if (getContext().getCalendarService().existsFishingTripOnDefaultCalendarPeriod(
                getContext().getObservedLocationId(),
                getContext().getVesselCode())) {
            getContext().getDialogHelper().showErrorDialog(t("obsdeb.observedVessel.inactiveCalWithFishingTrip.message"));
            return;
        }
        // Set aggregate only
        getModel().setAggregateOnly(true);

        // Reset activty days nb
        getModel().setActivityDaysNb(0);

        // Clear all activity metiers
        if (CollectionUtils.isNotEmpty(getModel().getAggregateMetierActivity())) {
            // Clear all activity depending on metiers
            for (AggregateMetierActivityDTO agg : getModel().getAggregateMetierActivity()) {
                agg.setActive(false);
                agg.setTripsNb(0);
            }
        } else {
            // Create all agg
            List<AggregateMetierActivityDTO> aggList = Lists.newArrayList();

            for (MetierDTO metier : getModel().getAvailableMetier()) {
                AggregateMetierActivityDTO agg = ObsdebBeanFactory.newAggregateMetierActivityDTO();
                agg.setActive(false);
                agg.setTripsNb(0);
                agg.setMetier(metier);
                aggList.add(agg);
            }

            getModel().setAggregateMetierActivity(aggList);
        }

        // Force refresh metier table
        TableModelEvent evt = new TableModelEvent(
                getMetierTableModel(),
                TableModelEvent.HEADER_ROW,
                getModel().getAvailableMetier().size(),
                2,
                TableModelEvent.UPDATE
        );
        getMetierTableModel().fireTableChanged(evt);
    }

    public void updateActivityDaysNb() {
        // Only meaningful in aggregate-only mode, where the spinner holds the day count directly.
        // A null spinner value counts as 0, and the spinner number must be an Integer for the cast
        // to succeed.
        if (getModel().isAggregateOnly()) {
            // When aggregate only is checked, set the activity days nb
            Number daysNb = ui.getActivitySpinnerModel().getValue() == null ? 0 : ui.getActivitySpinnerModel().getNumber();
            getModel().setActivityDaysNb((Integer) daysNb);
        }
    }

    public void showMetierCard() {
        // The chooser opens with the metiers the calendar currently shows already selected.
        getModel().setSelectedMetier(getModel().getAvailableMetier());
        populateMetierDoubleList();
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        cl.show((Container) ui, CARD_METIER);
    }

    public void validMetierSelection() {
        // valid selected metier list into available metier list
        getModel().setAvailableMetier(getModel().getSelectedMetier());

        // show calendar card
        showCalendarCard();
    }

    public void showCalendarCard() {
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        cl.show((Container) ui, CARD_CALENDAR);
        // force tabl header relayout
        getUI().getDetailedCalendarPanel().invalidate();
    }

    @Override
    public boolean onRemoveTab() {
        // noting to do
        return false;
    }

    @Override
    public boolean onHideTab(int currentIndex, int newIndex) {

        // Tab i will be hide
        EditCalendarAction calendarAction = new EditCalendarAction(this);
        try {
            calendarAction.setTabChange(true);
            return calendarAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return false;
    }

    @Override
    public void onShowTab(int currentIndex, int newIndex) {
        // Adding validators when calendar is display
        registerValidators();
    }


}
