package fr.lorlerex.allegro.obsdeb.ui.swing;

/**
 * Enums of screen possible in application.
 *
 */
public enum ObsdebScreen {
    /**
     * Each constant identifies one screen the application can show.
     */
    HOME,
    CONFIG,
    OBSERVATION_HISTORY,
    OBSERVED_VESSELS,
    WEEKLY_ACTIVITY,
    OBSERVATION,
    LANDING,
    CALENDAR,
    TEMP_REFERENTIAL,
    TEMP_VESSEL,
    MANAGE_DB,
}
