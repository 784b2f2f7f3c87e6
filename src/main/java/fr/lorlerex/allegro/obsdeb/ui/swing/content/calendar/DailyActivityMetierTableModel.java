package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import javax.swing.table.AbstractTableModel;

import org.nuiton.i18n.I18n;

/**
 * Model of the row header of the calendar: one row per metier of the calendar (the metier,
 * whether it was practised, its number of trips), between a first row (the fishing trips of the
 * period) and a last row (the activity days).
 * <p>
 * Unless only the aggregate is entered, the practised flag and the number of trips come from the
 * days (days on which the metier is ticked) and are not edited here.
 */
public class DailyActivityMetierTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    public static final int METIER_COLUMN = 0;

    public static final int ACTIVE_COLUMN = 1;

    public static final int TRIPS_COLUMN = 2;

    private final CalendarUIModel model;

    public DailyActivityMetierTableModel(CalendarUIModel model) {
        this.model = model;
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_AVAILABLE_METIER, evt -> fireTableDataChanged());
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_AGGREGATE_METIER_ACTIVITY, evt -> fireTableDataChanged());
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_AGGREGATE_ONLY, evt -> fireTableDataChanged());
        model.addPropertyChangeListener(CalendarUIModel.PROPERTY_ACTIVITY_DAYS_NB, evt -> {
            if (getRowCount() > 0) {
                fireTableRowsUpdated(getRowCount() - 1, getRowCount() - 1);
            }
        });
    }

    public CalendarUIModel getModel() {
        return model;
    }

    @Override
    public int getRowCount() {
        return model.getAvailableMetier().size() + 2;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case METIER_COLUMN:
                return I18n.t("obsdeb.property.metier");
            case ACTIVE_COLUMN:
                return I18n.t("obsdeb.calendar.metier.active");
            default:
                return I18n.t("obsdeb.calendar.metier.tripsNb");
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == ACTIVE_COLUMN ? Boolean.class : column == TRIPS_COLUMN ? Integer.class : Object.class;
    }

    /** The metier of the row, null for the first and last rows. */
    public MetierDTO getMetier(int row) {
        return row <= 0 || row >= getRowCount() - 1 ? null : model.getAvailableMetier(row - 1);
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (row == 0) {
            if (column == METIER_COLUMN) {
                return I18n.t("obsdeb.calendar.fishingTrips");
            }
            return column == TRIPS_COLUMN ? getFishingTripsNb() : null;
        }
        if (row == getRowCount() - 1) {
            if (column == METIER_COLUMN) {
                return I18n.t("obsdeb.calendar.activityDays");
            }
            return column == TRIPS_COLUMN ? model.getActivityDaysNb() : null;
        }
        MetierDTO metier = getMetier(row);
        switch (column) {
            case METIER_COLUMN:
                return metier;
            case ACTIVE_COLUMN:
                return model.isAggregateOnly() ? model.getAggregateMetierActivity(metier).isActive() : model.getActiveDaysNb(metier) > 0;
            default:
                return model.isAggregateOnly() ? model.getAggregateMetierActivity(metier).getTripsNb() : model.getActiveDaysNb(metier);
        }
    }

    /** The practised flag and the number of trips of a metier are entered when only the aggregate is. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isAggregateOnly() && getMetier(row) != null && column != METIER_COLUMN;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        MetierDTO metier = getMetier(row);
        if (metier == null) {
            return;
        }
        AggregateMetierActivityDTO aggregate = model.getAggregateMetierActivity(metier);
        if (column == ACTIVE_COLUMN) {
            boolean active = Boolean.TRUE.equals(value);
            aggregate.setActive(active);
            if (!active) {
                aggregate.setTripsNb(0);
            }
        } else if (column == TRIPS_COLUMN) {
            int trips = value instanceof Number ? Math.max(0, ((Number) value).intValue()) : 0;
            aggregate.setTripsNb(trips);
            aggregate.setActive(trips > 0 || aggregate.isActive());
        }
        model.setModify(true);
        fireTableRowsUpdated(row, row);
        fireTableCellUpdated(row, column);
    }

    /** The number of fishing trips of the vessel during the period. */
    public int getFishingTripsNb() {
        java.util.Set<Integer> trips = new java.util.HashSet<>();
        for (DailyActivityDTO daily : model.getDailyActivity()) {
            if (model.isInPeriod(daily.getDate()) && daily.getFishingTrips() != null) {
                daily.getFishingTrips().forEach(trip -> trips.add(trip.getId()));
            }
        }
        return trips.size();
    }
}
