package fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;

/**
 * Creation of weekly landings.
 */
public final class WeeklyLandingDTOs {

    private WeeklyLandingDTOs() {
        // static helpers only
    }

    /**
     * A new weekly landing with no vessel and no activity.
     */
    public static WeeklyLandingDTO newWeeklyLandingDTO() {
        return ObsdebBeanFactory.newWeeklyLandingDTO();
    }
}
