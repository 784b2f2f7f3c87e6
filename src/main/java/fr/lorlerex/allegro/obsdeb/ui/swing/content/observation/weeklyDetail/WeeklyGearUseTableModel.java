/*
 * Sets out the columns of the weekly gear-use table: a metier column, seven day columns, a comment
 * column and a "to delete" column. Each day column identifier carries a day index from 0 to 6. It
 * reads and writes that element of the row's dayActivity list, and getFishingTripId uses the same
 * index to look up the row's fishingTripIds list. The renderer calls getFishingTripId with model
 * indexes to decide whether a cell shows the trip button.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import org.jdesktop.swingx.table.TableColumnModelExt;

import static org.nuiton.i18n.I18n.n;

/**
 * Columns of the weekly gear-use table: the metier, one column per day of the week (the gear used
 * that day, element {@code day} of the row's {@code dayActivity}), the comment and the hidden
 * "to delete" flag.
 */
public class WeeklyGearUseTableModel extends AbstractObsdebTableModel<WeeklyGearUseRowModel> {

    private static final long serialVersionUID = 1L;

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> METIER = ObsdebColumnIdentifier.newId(
            "metier", n("obsdeb.property.metier"), n("obsdeb.property.weeklyGearUse.metier.tip"), MetierDTO.class, true);

    /**
     * DAY0 through DAY6 each have their own header key and share one tooltip key; the number
     * passed in is the index used in both per-day lists of the row.
     */
    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY0 = new DayColumnIdentifier(0, n("obsdeb.property.weeklyGearUse.day0"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY1 = new DayColumnIdentifier(1, n("obsdeb.property.weeklyGearUse.day1"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY2 = new DayColumnIdentifier(2, n("obsdeb.property.weeklyGearUse.day2"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY3 = new DayColumnIdentifier(3, n("obsdeb.property.weeklyGearUse.day3"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY4 = new DayColumnIdentifier(4, n("obsdeb.property.weeklyGearUse.day4"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY5 = new DayColumnIdentifier(5, n("obsdeb.property.weeklyGearUse.day5"));

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> DAY6 = new DayColumnIdentifier(6, n("obsdeb.property.weeklyGearUse.day6"));

    /** The day columns, by day (0 to 6). */
    @SuppressWarnings("unchecked")
    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel>[] DAY_COLUMNS = new ObsdebColumnIdentifier[]{
            DAY0, DAY1, DAY2, DAY3, DAY4, DAY5, DAY6};

    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> COMMENT = ObsdebColumnIdentifier.newId(
            "comment", n("obsdeb.property.comment"), n("obsdeb.property.weeklyGearUse.comment.tip"), String.class);

    /**
     * This column has null header and tooltip keys.
     */
    public static final ObsdebColumnIdentifier<WeeklyGearUseRowModel> TO_DELETE = ObsdebColumnIdentifier.newId(
            "toDelete", null, null, Boolean.class);

    public WeeklyGearUseTableModel(TableColumnModelExt columnModel) {
        super(columnModel, false, false);
    }

    @Override
    public WeeklyGearUseRowModel createNewRow() {
        return new WeeklyGearUseRowModel();
    }

    /** The fishing trip of a day cell (model indexes), null when there is none or it is no day cell. */
    public Integer getFishingTripId(int rowIndex, int columnIndex) {
        // The column's identifier is looked up by model index. For example, column DAY3 returns
        // getFishingTripIds().get(3), while the metier or comment column returns null. The row's
        // list must have an element at each day index.
        Object identifier = getIdentifier(columnIndex);
        return identifier instanceof DayColumnIdentifier
                ? getEntry(rowIndex).getFishingTripIds().get(((DayColumnIdentifier) identifier).day) : null;
    }

    /** A day column: reads and writes one day of the row's {@code dayActivity}. */
    private static class DayColumnIdentifier extends ObsdebColumnIdentifier<WeeklyGearUseRowModel> {

        /**
         * The day index, from 0 to 6, used in both dayActivity and fishingTripIds.
         */
        private final int day;

        DayColumnIdentifier(int day, String headerI18nKey) {
            // All seven day columns share the property name "dayActivity", so that name alone
            // cannot tell them apart; the day field does.
            super(WeeklyGearUseRowModel.PROPERTY_DAY_ACTIVITY, headerI18nKey, n("obsdeb.property.weeklyGearUse.day.tip"),
                    Boolean.class, null, false, false);
            this.day = day;
        }

        @Override
        public Object getValue(Object entry) {
            // A null entry gives null; otherwise the value is a Boolean, and a null element in
            // dayActivity reads as false.
            return entry == null ? null : ((WeeklyGearUseRowModel) entry).isDayActive(day);
        }

        @Override
        public void setValue(Object entry, Object value) {
            // Both a null value and FALSE untick the day; setDayActive fires an indexed change
            // that carries the day index.
            if (entry != null) {
                ((WeeklyGearUseRowModel) entry).setDayActive(day, Boolean.TRUE.equals(value));
            }
        }
    }
}
