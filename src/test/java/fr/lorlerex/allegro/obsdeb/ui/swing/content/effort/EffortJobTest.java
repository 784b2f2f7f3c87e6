/*
 * Drives the effort tab of a landing through LandingTestSupport. Efforts are added either by the
 * harness, whose addEffort returns the trip's efforts in order, or through the effort form and its
 * save button, then read back from program.context. One test checks the order kept after saving a
 * shortened list; the other runs the form under a setting that makes vessel fishing time
 * mandatory, through save, re-edit and the table's catches button. Each test opens its program
 * first, so close needs no null check.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.GearCaracteristicsRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The efforts of a trip: added with their gear characteristics, kept, and a way to their catches. */
class EffortJobTest {

    @TempDir
    Path dir;

    private LandingTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    /**
     * Rows of the form's gear characteristics table; the tests use the first one.
     */
    private List<GearCaracteristicsRowModel> gearRows(EffortUI effort) {
        return effort.getEffortFormUI().getGearCaracteristicsTreeTableUI().getModel().getRows();
    }

    @Test
    void effortsKeepTheOrderGivenWhenSomeAreDeletedAndOneAdded() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        program.addEffort(8);
        program.addEffort(8);
        // Index 2 is the third effort, the one added with 9.
        FishingOperationGroupDTO left = program.addEffort(9).get(2);
        // the first two deleted, then one added after the one left: it stays first
        program.context.saveFishingOperationGroup(List.of(left));
        // The list returned after one more addEffort still starts with the effort kept.
        assertEquals(left.getId(), program.addEffort(8).get(0).getId());
    }

    @Test
    void effortNeedsItsFishingTimeKeepsItsGearAndLeadsToItsCatches() throws Exception {
        // Opens the program with the setting that makes vessel fishing time mandatory.
        program = LandingTestSupport.open(dir, "obsdeb.effort.vesselFishingTime.isMandatory", "true");
        program.newTrip();
        ObservedActivityUI ui = program.openActivity(0);
        EffortUI effort = ui.getLandingUI().getEffortUI();
        program.onEdt(() -> {
            // Tab 1 holds the effort view; a new effort is added on it.
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(1);
            effort.getHandler().addEffort();
            return null;
        });
        // a day typed in the date field keeps the time of day of the effort (the trip's start)
        program.onEdt(() -> {
            JXDatePicker picker = effort.getEffortFormUI().getDateEditor();
            picker.getEditor().setValue(LandingTestSupport.day(9));
            // The commit action stands for a user validating the typed date.
            picker.getActionMap().get(JXDatePicker.COMMIT_KEY).actionPerformed(null);
            return null;
        });
        // Day 9 at 05:30.
        assertEquals(LandingTestSupport.at(LandingTestSupport.day(9), 5, 30), effort.getEffortFormUI().getModel().getDate());

        // the setting asks for the vessel fishing time: the new effort cannot be saved without
        assertFalse(effort.getModel().isValid());
        // Without fishing time the model is invalid and save stays disabled.
        assertFalse(effort.getSaveButton().isEnabled());

        program.onEdt(() -> {
            effort.getEffortFormUI().getModel().setVesselFishingTime(10.5);
            // A fishing time of 10.5 and a first gear value of 80 are enough to enable save.
            gearRows(effort).get(0).setNumericalValue(80d);
            return null;
        });
        assertTrue(effort.getSaveButton().isEnabled());
        program.onEdt(() -> {
            effort.getSaveButton().doClick();
            return null;
        });
        List<FishingOperationGroupDTO> groups = program.context.getFishingOperationGroups();
        assertEquals(1, groups.size());
        assertEquals(10.5, groups.get(0).getVesselFishingTime());
        // The first stored gear measurement keeps the 80 typed in the table.
        PhysicalGearMeasurementDTO measurement = groups.get(0).getPhysicalGear().getPhysicalGearMeasurements().iterator().next();
        assertEquals(80d, measurement.getNumericalValue());

        // edited again, the effort shows its gear characteristic once
        program.onEdt(() -> {
            // Reloads the saved effort into the form by its id.
            effort.getHandler().editEffort(groups.get(0).getId());
            return null;
        });
        assertEquals(80d, gearRows(effort).get(0).getNumericalValue());
        // As many rows as stored measurements, so none is shown twice.
        assertEquals(groups.get(0).getPhysicalGear().getPhysicalGearMeasurements().size(), gearRows(effort).size());

        // the catches button of the line opens the catches of that effort
        JTable table = effort.getEffortTableUI().getTable();
        // The column is found by its identifier, then mapped to its view index.
        program.clickCell(table, 0, table.convertColumnIndexToView(table.getColumnModel().getColumnIndex(EffortTableModel.NO_CATCH)));
        // Tab 2 is the catches view, with the clicked effort selected.
        assertEquals(2, ui.getLandingUI().getLandingTabPane().getSelectedIndex());
        assertEquals(groups.get(0).getId(),
                ui.getLandingUI().getCatchesUI().getSelectEffortUI().getModel().getSelectedEffort().getId());
    }
}
