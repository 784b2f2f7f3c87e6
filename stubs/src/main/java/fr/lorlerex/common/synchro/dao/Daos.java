/*
 * Stand-in for the maker's common synchronization library (fr.lorlerex.common.synchro.*),
 * which no registry serves here. Written from the calls the program makes; only those members.
 */
package fr.lorlerex.common.synchro.dao;

import java.util.Date;

/**
 * Database helpers of the synchronization.
 */
public final class Daos {

    private Daos() {
    }

    /**
     * Compares two update dates to the second: dates are stored as text without milliseconds
     * ("yyyy-MM-dd HH:mm:ss"), so a date read back from that text must equal the original.
     * A null date is older than any date; two nulls are equal.
     *
     * @return a positive number if {@code date1} is newer than {@code date2}, a negative one if
     * it is older, 0 if both are the same second (or both null)
     */
    public static int compareUpdateDates(Date date1, Date date2) {
        if (date1 == null) {
            return date2 == null ? 0 : -1;
        }
        if (date2 == null) {
            return 1;
        }
        return Long.compare(Math.floorDiv(date1.getTime(), 1000L), Math.floorDiv(date2.getTime(), 1000L));
    }
}
