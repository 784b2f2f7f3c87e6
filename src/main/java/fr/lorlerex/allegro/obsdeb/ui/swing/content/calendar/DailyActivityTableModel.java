package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.LabeledCheckBoxBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Model of the days of the calendar: one column per day of the period, one row per metier of the
 * calendar (ticked when the metier is active that day) between a first row (the fishing trips of
 * the day) and a last row (the button adding a fishing trip on the day). The rows follow the
 * metier table ({@link DailyActivityMetierTableModel}), its row header.
 * <p>
 * When the period grows, the new days are read (with the vessel's fishing trips on them).
 */
public class DailyActivityTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final CalendarUIModel model;

    private final DailyActivityMetierTableModel metierTableModel;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public DailyActivityTableModel(CalendarUIModel model, DailyActivityMetierTableModel metierTableModel) {
        this.model = model;
        this.metierTableModel = metierTableModel;
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_START_DATE, evt -> {
            readMissingDays();
            fireTableStructureChanged();
        });
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_AVAILABLE_METIER, evt -> fireTableDataChanged());
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_DAILY_ACTIVITY, evt -> fireTableDataChanged());
    }

    public void setDatePattern(String datePattern) {
        dateFormat = new SimpleDateFormat(datePattern);
        fireTableStructureChanged();
    }

    /** The row of the buttons adding a fishing trip (the last one). */
    public int getFishingTripRowIndex() {
        return getRowCount() - 1;
    }

    @Override
    public int getRowCount() {
        return metierTableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return model.getStartDate() == null || model.getEndDate() == null ? 0 : model.getPeriod();
    }

    @Override
    public String getColumnName(int column) {
        Date day = model.getDay(column);
        return day == null ? "" : dateFormat.format(day);
    }

    /**
     * The activity of the day of the column; when there is none, a new one when asked (else null).
     */
    public DailyActivityDTO getDailyActivity(int column, boolean create) {
        Date day = model.getDay(column);
        if (day == null) {
            return null;
        }
        for (DailyActivityDTO daily : model.getDailyActivity()) {
            if (day.equals(daily.getDate())) {
                return daily;
            }
        }
        if (!create) {
            return null;
        }
        DailyActivityDTO daily = ObsdebBeanFactory.newDailyActivityDTO();
        daily.setDate(day);
        daily.setActiveMetier(new ArrayList<>());
        daily.setFishingTrips(new ArrayList<>());
        model.getDailyActivity().add(daily);
        return daily;
    }

    /** The fishing trips of the day that have the metier. */
    public int getNbFishingTripByMetier(DailyActivityDTO dailyActivity, MetierDTO metier) {
        int count = 0;
        if (dailyActivity != null && dailyActivity.getFishingTrips() != null) {
            for (FishingTripDTO trip : dailyActivity.getFishingTrips()) {
                if (trip.getMetier() != null && trip.getMetier().contains(metier)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DailyActivityDTO daily = getDailyActivity(column, false);
        if (row == 0) {
            int trips = daily == null || daily.getFishingTrips() == null ? 0 : daily.getFishingTrips().size();
            return trips == 0 ? "" : String.valueOf(trips);
        }
        if (row == getFishingTripRowIndex()) {
            return null;
        }
        MetierDTO metier = model.getAvailableMetier(row - 1);
        boolean active = daily != null && daily.getActiveMetier() != null && daily.getActiveMetier().contains(metier);
        int trips = getNbFishingTripByMetier(daily, metier);
        return new LabeledCheckBoxBean(active, trips == 0 ? null : String.valueOf(trips));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (row == getFishingTripRowIndex()) {
            return true;
        }
        return row > 0 && !model.isAggregateOnly();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (row <= 0 || row >= getFishingTripRowIndex()) {
            return;
        }
        boolean active = value instanceof LabeledCheckBoxBean ? ((LabeledCheckBoxBean) value).isChecked() : Boolean.TRUE.equals(value);
        MetierDTO metier = model.getAvailableMetier(row - 1);
        DailyActivityDTO daily = getDailyActivity(column, true);
        List<MetierDTO> metiers = daily.getActiveMetier() == null ? new ArrayList<>() : new ArrayList<>(daily.getActiveMetier());
        boolean changed = active ? !metiers.contains(metier) && metiers.add(metier) : metiers.remove(metier);
        if (!changed) {
            return;
        }
        daily.setActiveMetier(metiers);
        model.setModify(true);
        fireTableCellUpdated(row, column);
        // the metier's trips, its practised flag and the activity days follow
        metierTableModel.fireTableRowsUpdated(row, row);
        model.firePropertyChanged(CalendarUIModel.PROPERTY_ACTIVITY_DAYS_NB, null, model.getActivityDaysNb());
    }

    /** Reads the days of the period the model has not (with the vessel's trips on them). */
    protected void readMissingDays() {
        if (model.getStartDate() == null || model.getEndDate() == null) {
            return;
        }
        boolean missing = false;
        for (int column = 0; column < model.getPeriod(); column++) {
            if (getDailyActivity(column, false) == null) {
                missing = true;
                break;
            }
        }
        ObsdebUIContext context = ObsdebUIContext.getInstance();
        if (!missing || context == null || !context.isDbLoaded()) {
            return;
        }
        Map<Date, List<MetierDTO>> activeMetiers = new HashMap<>();
        for (DailyActivityDTO daily : model.getDailyActivity()) {
            activeMetiers.put(daily.getDate(), daily.getActiveMetier());
        }
        List<DailyActivityDTO> days = new ArrayList<>(model.getDailyActivity());
        for (DailyActivityDTO read : context.getCalendarService().getDailyActivities(context.getVesselCode(),
                model.getStartDate(), model.getEndDate(), activeMetiers)) {
            boolean known = false;
            for (DailyActivityDTO daily : days) {
                if (Objects.equals(daily.getDate(), read.getDate())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                days.add(read);
            }
        }
        days.sort((a, b) -> a.getDate().compareTo(b.getDate()));
        model.getDailyActivity().clear();
        model.getDailyActivity().addAll(days);
    }

    /** The day shown in the column, truncated (for the renderers). */
    public Date getDay(int column) {
        Date day = model.getDay(column);
        return day == null ? null : DateUtils.truncate(day, java.util.Calendar.DATE);
    }
}
