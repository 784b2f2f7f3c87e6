package fr.lorlerex.allegro.obsdeb.dto.data;

/**
 * The kinds of survey an observed location can be.
 */
public enum ObsdebSurveyType {

    /** An observation in a port. */
    OBSERVATION,
    /** A phone survey. */
    PHONE_SURVEY,
    /** An opportunistic survey. */
    OPPORTUNISTIC_SURVEY,
    /** A weekly activity survey. */
    WEEKLY_ACTIVITY,
    /** No particular kind (generic wording, e.g. the history of all surveys). */
    NOT_DEFINED
}
