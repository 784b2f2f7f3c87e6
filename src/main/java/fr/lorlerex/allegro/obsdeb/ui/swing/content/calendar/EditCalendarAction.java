/*
 * Loads the activity calendar of the vessel held in the context and fills the calendar model with
 * it. prepareAction runs first and may stop the load when the current calendar has unsaved
 * changes. doAction fetches the calendar from CalendarService, or builds a new one with
 * newCalendar, records its id in the context, then copies it into the model on the event thread.
 * postSuccessAction shows the calendar card, clears the modify flag and revalidates. The calendar
 * field carries the bean from doAction into the event-thread lambda.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.service.data.CalendarService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static org.nuiton.i18n.I18n.t;

/**
 * (Re)loads the activity calendar of the selected vessel in the selected survey. A vessel without
 * calendar yet gets one over the default period (ending the day the survey starts), whose metiers
 * and days come from its fishing trips in the period. Before, a changed calendar may be saved (or
 * its changes dropped).
 */
public class EditCalendarAction extends AbstractEditAction<CalendarUIModel, CalendarUI, CalendarUIHandler> {

    /**
     * A field rather than a local because doAction reassigns it when the service returns null, and
     * a reassigned local is not effectively final, so the lambda could not capture it.
     */
    private CalendarDTO calendar;

    public EditCalendarAction(CalendarUIHandler handler) {
        super(handler, true);
        setActionDescription(t("obsdeb.action.edit.calendar.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveCalendarAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();
        // Only a changed model is checked, and only when the previous-edit check is on. A valid
        // model is offered a save. An invalid one can only have its changes dropped, because
        // SaveCalendarAction.prepareAction returns false for an invalid model.
        if (canContinue && mustCheckPreviousEdit() && getModel().isModify()) {
            if (getModel().isValid()) {
                canContinue = askSaveBeforeLeaving(t("obsdeb.action.edit.calendar.askSaveBeforeLeaving.saveCalendar"));
            } else {
                canContinue = askCancelEditBeforeLeaving(t("obsdeb.action.edit.calendar.askCancelEditBeforeLeaving.cancelCalendar"));
            }
        }
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        CalendarService calendarService = getContext().getCalendarService();
        Integer observedLocationId = getContext().getObservedLocationId();
        String vesselCode = getContext().getVesselCode();
        calendar = calendarService.getCalendar(observedLocationId, vesselCode);
        if (calendar == null) {
            calendar = newCalendar(calendarService, observedLocationId, vesselCode);
        }
        // The id goes to the context before the model is filled, so later actions in this context
        // use the calendar just loaded or built.
        getContext().setCalendarId(calendar.getId());
        callOnEdt(() -> {
            // The adjusting flag covers the whole copy, and finally lowers it even when fromBean
            // throws, so the model is not left adjusting.
            getModel().setModelAdjusting(true);
            try {
                getModel().fromBean(calendar);
            } finally {
                getModel().setModelAdjusting(false);
            }
            return null;
        });
    }

    /** A calendar over the default period, with the metiers of the vessel's trips on their days. */
    protected CalendarDTO newCalendar(CalendarService calendarService, Integer observedLocationId, String vesselCode) {
        // With no default end date from the service, today is used, truncated to the start of the
        // day. For example, 14:35 becomes 00:00 of the same date.
        Date endDate = calendarService.getDefaultCalendarEndDate(observedLocationId);
        if (endDate == null) {
            endDate = org.apache.commons.lang3.time.DateUtils.truncate(new Date(), java.util.Calendar.DATE);
        }
        Date startDate = calendarService.getDefaultCalendarStartDate(endDate);
        CalendarDTO newCalendar = ObsdebBeanFactory.newCalendarDTO();
        newCalendar.setStartDate(startDate);
        newCalendar.setEndDate(endDate);
        List<DailyActivityDTO> days = calendarService.getDailyActivities(vesselCode, startDate, endDate,
                new HashMap<Date, List<MetierDTO>>());
        List<FishingTripDTO> trips = new ArrayList<>();
        // Gathers the distinct trips (contains compares with equals) and merges each trip's
        // metiers into its day's active metiers. The LinkedHashSet keeps their order and drops
        // duplicates: a day with [A] and a trip with [A, B] ends with [A, B].
        for (DailyActivityDTO day : days) {
            for (FishingTripDTO trip : day.getFishingTrips()) {
                if (!trips.contains(trip)) {
                    trips.add(trip);
                }
                LinkedHashSet<MetierDTO> active = new LinkedHashSet<>(day.getActiveMetier());
                if (trip.getMetier() != null) {
                    active.addAll(trip.getMetier());
                }
                day.setActiveMetier(new ArrayList<>(active));
            }
        }
        newCalendar.setDailyActivity(days);
        // Counts, for each metier, the day entries whose active list holds it, not the trips. If A
        // is active on 3 days and B on 1, the map is A=3, B=1.
        Map<MetierDTO, Integer> tripsByMetier = new HashMap<>();
        for (DailyActivityDTO day : days) {
            for (MetierDTO metier : day.getActiveMetier()) {
                tripsByMetier.merge(metier, 1, Integer::sum);
            }
        }
        List<AggregateMetierActivityDTO> aggregates = new ArrayList<>();
        // One aggregate per metier taken from the trips. A metier with no counted day gets tripsNb
        // 0 and is inactive. Metiers that appear only in a day's own active list, and in none of
        // the trips, get no aggregate.
        for (MetierDTO metier : ObsdebEntities.getMetiersFromFishingTrips(trips)) {
            AggregateMetierActivityDTO aggregate = ObsdebBeanFactory.newAggregateMetierActivityDTO();
            aggregate.setMetier(metier);
            int count = tripsByMetier.getOrDefault(metier, 0);
            aggregate.setActive(count > 0);
            aggregate.setTripsNb(count);
            aggregates.add(aggregate);
        }
        newCalendar.setAggregateMetierActivity(aggregates);
        return newCalendar;
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // The card is shown before the modify flag is cleared and the validator runs on the loaded
        // calendar.
        getHandler().showCalendarCard();
        getModel().setModify(false);
        if (getHandler().getValidator() != null) {
            getHandler().getValidator().doValidate();
        }
    }
}
