package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation of weekly vessel activities.
 */
public final class WeeklyVesselActivityDTOs {

    /**
     * Number of days of a week, hence of landing measurements of an activity.
     */
    public static final int DAYS_IN_WEEK = 7;

    private WeeklyVesselActivityDTOs() {
        // static helpers only
    }

    /**
     * A new activity with one empty landing measurement per day of the week (index 0 to 6), so a
     * situation can be set on each day, and no gear use.
     */
    public static WeeklyVesselActivityDTO newWeeklyVesselActivityDTO() {
        WeeklyVesselActivityDTO activity = ObsdebBeanFactory.newWeeklyVesselActivityDTO();
        List<MeasurementDTO> measurements = new ArrayList<MeasurementDTO>(DAYS_IN_WEEK);
        for (int day = 0; day < DAYS_IN_WEEK; day++) {
            measurements.add(ObsdebBeanFactory.newMeasurementDTO());
        }
        activity.setLandingMeasurements(measurements);
        return activity;
    }
}
