/*
 * Drives the expenses form of a trip's landing screen through its model on the Swing event thread.
 * It then checks the values the model derives, what the save button stores through the landing
 * service, and what the reset button restores. Each fluid is given two of volume, unit price and
 * price, and the model derives the third.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The expenses of a trip: fluids with their derived volume, unit price or price, other expenses, save and reset. */
class ExpensesJobTest {

    /**
     * JUnit gives each test a new directory, in which the support builds that test's database.
     */
    @TempDir
    Path dir;

    private LandingTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    @Test
    void fluidsDeriveTheThirdValueAndTheExpensesAreSavedAndReset() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        ObservedActivityUI ui = program.openActivity(0);
        ExpensesUI expenses = ui.getLandingUI().getExpensesUI();
        ExpensesUIModel model = expenses.getModel();
        // onEdt takes a task that returns a value, so each block ends with return null.
        program.onEdt(() -> {
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(4);
            model.setFuelType(program.referential.getAllFuelType().get(0));
            model.setFuelVolume(200d);
            model.setFuelUnitPrice(1.5);
            model.setEngineOilVolume(10d);
            model.setEngineOilPrice(50d);
            model.setHydraulicFluidUnitPrice(4d);
            model.setHydraulicFluidPrice(40d);
            model.setLandingFeesPrice(25d);
            model.setOtherPrice(20d);
            return null;
        });
        // Worked values: fuel 200 × 1.5 = 300, engine oil 50 / 10 = 5, hydraulic fluid 40 / 4 =
        // 10, and the overall cost sums the prices 300 + 50 + 40 + 25 + 20 = 435.
        assertEquals(300d, model.getComputedFuelPrice());
        assertEquals(5d, model.getComputedEngineOilUnitPrice());
        assertEquals(10d, model.getComputedHydraulicFluidVolume());
        assertEquals(435d, model.getOverallDetailedCost());

        // a new price makes the unit price the derived one
        program.onEdt(() -> {
            model.setFuelPrice(320d);
            return null;
        });
        // With the volume and the new price set, the stored unit price is cleared and derived
        // instead: 320 / 200 = 1.6.
        assertNull(model.getFuelUnitPrice());
        assertEquals(1.6, model.getComputedFuelUnitPrice());

        program.onEdt(() -> {
            expenses.getSaveButton().doClick();
            return null;
        });
        // The expenses are read back from the landing service for the context's trip, so this
        // checks the stored values, the derived hydraulic volume included.
        GenericOverallExpenseDTO saved = program.context.getLandingService().getOverallExpense(program.context.getFishingTripId());
        assertEquals(320d, saved.getFuel().getPrice());
        assertEquals(10d, saved.getHydraulicFluid().getVolume());
        assertEquals(25d, saved.getLandingFees().getPrice());

        // reset: the changes go, the saved expenses come back
        program.onEdt(() -> {
            model.setLandingFeesPrice(99d);
            expenses.getResetButton().doClick();
            return null;
        });
        // The unsaved 99 is dropped and the saved 25 is loaded again.
        assertEquals(25d, model.getLandingFeesPrice());
    }
}
