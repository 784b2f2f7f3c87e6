/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.dao.technical;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Each one returns null for a null date.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** A new date, {@code days} calendar days after (or before, if negative) the given one. */
    public static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The date written with a {@link SimpleDateFormat} pattern. */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * A new date with every field below {@code field} (a {@link Calendar} constant such as
     * {@code Calendar.MINUTE} or {@code Calendar.DATE}) set to zero.
     */
    public static Date truncate(Date date, int field) {
        if (date == null) {
            return null;
        }
        return org.apache.commons.lang3.time.DateUtils.truncate(date, field);
    }
}
