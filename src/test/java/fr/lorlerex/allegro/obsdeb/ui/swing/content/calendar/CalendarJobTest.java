package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import static fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport.VESSEL_CODE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.nio.file.Path;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nuiton.i18n.I18n;

/** The activity calendar of a vessel: its period, its metiers ticked per day, no activity, a trip added from a day. */
class CalendarJobTest {

    @TempDir
    Path dir;

    private LandingTestSupport program;

    @AfterEach
    void close() {
        if (program != null) {
            program.close();
        }
    }

    @Test
    void periodIsANumberOfDaysWithinItsBounds() {
        CalendarUIModel model = new CalendarUIModel();
        model.setMinPeriod(3);
        model.setMaxPeriod(15);
        model.setPeriod(7);
        model.setEndDate(day(10));
        assertEquals(day(4), model.getStartDate());
        model.setPeriod(10);
        assertEquals(day(1), model.getStartDate());
        // a start date too far back keeps the longest period
        model.setStartDate(day(-20));
        assertEquals(15, model.getPeriod());
        assertEquals(day(-4), model.getStartDate());
    }

    private boolean active(DailyActivityDTO daily) {
        return daily.getActiveMetier().stream().anyMatch(metier -> "OTB_CEP".equals(metier.getLabel()));
    }

    private DailyActivityDTO dayOf(CalendarDTO calendar, Date day) {
        return calendar.getDailyActivity().stream().filter(daily -> daily.getDate().equals(day)).findFirst().orElseThrow();
    }

    @Test
    void metiersTickedPerDayNoActivityRefusedSavedAndATripAddedFromADay() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        ObservedActivityUI ui = program.openActivity(1);
        CalendarUI calendar = ui.getCalendarUI();
        CalendarUIModel model = calendar.getModel();
        // the configured period: 7 days ending the day of the survey, the trip's metier ticked on its days
        assertEquals(ObsdebConfiguration.getInstance().getActivityCalendarDefaultPeriod(), model.getPeriod());
        assertEquals(day(4), model.getStartDate());
        JTable table = calendar.getDailyActivityTable();
        assertTrue(active(model.getDailyActivity().get(4)));

        // no activity is refused while the vessel has trips in the period
        program.onEdt(() -> {
            calendar.getNoActivityButton().doClick();
            return null;
        });
        assertEquals(I18n.t("obsdeb.observedVessel.inactiveCalWithFishingTrip.message"), program.messages.get(0));
        assertFalse(model.isAggregateOnly());

        // unticking a metier a trip of the day uses asks; "no" keeps it
        program.answer(JOptionPane.NO_OPTION);
        program.clickCell(table, 1, 4);
        assertEquals(2, program.messages.size());
        assertTrue(active(model.getDailyActivity().get(4)));

        program.clickCell(table, 1, 1);
        program.onEdt(() -> {
            model.setPeriod(10);
            calendar.getSaveButton().doClick();
            return null;
        });
        CalendarDTO saved = program.context.getCalendarService().getCalendar(program.context.getObservedLocationId(), VESSEL_CODE);
        assertEquals(day(1), saved.getStartDate());
        assertTrue(active(dayOf(saved, day(5))));
        assertTrue(active(dayOf(saved, day(8))));

        // a trip added from the 3rd: the calendar is saved, the landing opens on a new trip of that day
        program.answer(JOptionPane.YES_OPTION);
        program.clickCell(table, 1, 2);
        program.clickCell(table, table.getRowCount() - 1, 2);
        assertEquals(0, ui.getActivityTabPane().getSelectedIndex());
        assertEquals(day(3), ui.getLandingUI().getFishingTripUI().getModel().getEndDateTime());
        assertEquals(program.metier(), ui.getLandingUI().getFishingTripUI().getModel().getMetier(0));
        saved = program.context.getCalendarService().getCalendar(program.context.getObservedLocationId(), VESSEL_CODE);
        assertTrue(active(dayOf(saved, day(3))));
    }
}
