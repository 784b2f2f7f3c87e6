/*
 * Fills the fishing trip form of a vessel's landing screen, then checks the derived duration and
 * the save through the fishing trip service. It also checks the question asked when the changed
 * form is left for another tab, the reset to the saved values, and the delete. Dialog answers are
 * queued on the support before the action that raises them, and its messages list counts the
 * dialogs shown.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import static fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport.VESSEL_CODE;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport.at;
import static fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The landing of a vessel: a fishing trip entered in the form, kept, asked about when left, deleted. */
class FishingTripJobTest {

    /**
     * A new directory per test, holding that test's database.
     */
    @TempDir
    Path dir;

    private LandingTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    /**
     * Reads the trips from the service on each call, for the survey and vessel the support set in
     * the context, so assertions see what is stored rather than the form's model.
     */
    private List<FishingTripDTO> trips() {
        return program.context.getFishingTripService().getFishingTripList(program.context.getObservedLocationId(), VESSEL_CODE);
    }

    @Test
    void tripEnteredSavedAskedWhenLeftAndDeleted() throws Exception {
        // No trip is created beforehand; the only trip is the one entered in the form.
        program = LandingTestSupport.open(dir);
        ObservedActivityUI ui = program.openActivity(0);
        FishingTripUI form = ui.getLandingUI().getFishingTripUI();
        program.onEdt(() -> {
            FishingTripUIModel model = form.getModel();
            model.setStartDateTime(at(day(8), 5, 30));
            model.setEndDateTime(at(day(9), 18, 0));
            model.setDepartureLocation(program.location("FRBES"));
            model.setReturnLocation(program.location("FRBES"));
            model.setFishingArea(program.referential.getFishingAreaList().get(0));
            model.setMetier(new ArrayList<>(List.of(program.metier())));
            model.setObservers(new ArrayList<>(List.of(program.referential.getAllPersons().get(0))));
            model.setComment("first");
            return null;
        });
        // From the 8th at 5:30 to the 9th at 18:00: 24 h + 12 h 30 = 36 h 30.
        assertEquals("36 h 30", form.getModel().getDuration());
        program.onEdt(() -> {
            form.getSaveButton().doClick();
            return null;
        });
        assertEquals(1, trips().size());
        assertEquals("first", trips().get(0).getComment());

        // leaving the trip tab with a change asks; "cancel" keeps the tab and the change
        program.answer(JOptionPane.CANCEL_OPTION);
        program.onEdt(() -> {
            form.getModel().setComment("changed");
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(1);
            return null;
        });
        // One dialog was shown and answered with cancel, so the pane stays on index 0 and nothing
        // is saved; the stored comment is still the first one.
        assertEquals(1, program.messages.size());
        assertEquals(0, ui.getLandingUI().getLandingTabPane().getSelectedIndex());
        assertEquals("first", trips().get(0).getComment());

        // Yes is queued for the next dialog, before the reset and delete clicks.
        program.answer(JOptionPane.YES_OPTION);
        program.onEdt(() -> {
            form.getResetButton().doClick();
            return null;
        });
        // Reset reloads the saved trip, dropping the unsaved comment.
        assertEquals("first", form.getModel().getComment());
        program.onEdt(() -> {
            ui.getDeleteFishingTripButton().doClick();
            return null;
        });
        // The delete button of the activity screen removes the context's trip from storage.
        assertTrue(trips().isEmpty());
    }
}
