/*
 * Walks through the sales tab of one trip's landing screen with a single scenario. It builds a
 * trip with effort and two catches, CTC of 120.5 and HKE of 50, opens the activity and shows the
 * sales tab. Sale lines are edited on the event thread after their tree row is selected, as the
 * table's editors would do. Then come a split, a cleared share, a deletion, a save that moves to
 * the next tab and a reset, each checked against the computed values or the landing service.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableNode;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUI;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sales of a trip: sale lines and their derived values, split, deleted, saved, reset. */
class SalesJobTest {

    @TempDir
    Path dir;

    private LandingTestSupport program;

    private SalesTableUI table;

    @AfterEach
    void close() {
        program.close();
    }

    /**
     * First row whose taxon group label matches; throws NoSuchElementException when none does.
     */
    private SalesRowModel line(String taxonGroup) {
        return table.getModel().getRows().stream()
                .filter(row -> taxonGroup.equals(row.getTaxonGroup().getLabel())).findFirst().orElseThrow();
    }

    private void select(SalesRowModel line) {
        program.onEdt(() -> {
            JXTreeTable tree = table.getHandler().getTreeTable();
            for (int i = 0; i < tree.getRowCount(); i++) {
                // Rows are matched by identity with the node's user object; each match replaces
                // the selection, so the last matching row stays selected.
                if (((SalesTableNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == line) {
                    tree.setRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    /** Edits the line once selected, as the table's editors do. */
    private void edit(SalesRowModel line, Consumer<SalesRowModel> edit) {
        // The selection is a separate event-thread call made before the edit, because the table
        // acts on the selected row.
        select(line);
        program.onEdt(() -> {
            edit.accept(line);
            return null;
        });
    }

    @Test
    void saleLinesDeriveTheirValuesAreSplitDeletedSavedAndReset() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        List<FishingOperationGroupDTO> groups = program.addEffort(8);
        program.addCatch(groups.get(0), "CTC", 120.5);
        program.addCatch(groups.get(0), "HKE", 50);
        ObservedActivityUI ui = program.openActivity(0);
        SalesUI sales = ui.getLandingUI().getSalesUI();
        table = sales.getSalesTableUI();
        program.onEdt(() -> {
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(3);
            // The expected sales of 1000 are read back from the saved overall sale later on.
            sales.getModel().setOverallExpectedSales(1000d);
            return null;
        });
        SalesRowModel ctc = line("CTC");
        SalesRowModel hke = line("HKE");
        edit(ctc, row -> {
            row.setDisposal(program.referential.getAllDisposal().get(0));
            // 150 asks for more than the whole catch; the line has the catch to itself, so it is
            // brought down to 100.
            row.setRatio(150d);
        });
        // a share over the catch is brought back to what is left of it
        assertEquals(100d, ctc.getRatio());
        edit(ctc, row -> {
            row.setRatio(50d);
            row.setAveragePrice(8d);
        });
        // 50 % of the 120.5 catch gives 60.25, and 60.25 × 8 gives a total price of 482.
        assertEquals(60.25, ctc.getComputedWeight());
        assertEquals(482d, ctc.getComputedTotalPrice());
        edit(hke, row -> {
            row.setDisposal(program.referential.getAllDisposal().get(0));
            row.setWeight(50d);
            row.setTotalPrice(300d);
        });
        // The other way round: a weight of 50 out of a catch of 50 is a share of 100, and 300 / 50
        // gives an average price of 6.
        assertEquals(100d, hke.getComputedRatio());
        assertEquals(6d, hke.getComputedAveragePrice());
        // 482 for CTC plus 300 for HKE.
        assertEquals(782d, sales.getModel().getTotalSales());

        // split: the new line gets what the first leaves of the catch, then goes
        select(ctc);
        program.onEdt(() -> {
            table.getAddDisposalButton().doClick();
            return null;
        });
        // The split line is appended at index 2; its share of 50 is 100 minus the 50 kept by CTC.
        assertEquals(3, table.getModel().getRowCount());
        SalesRowModel split = table.getModel().getRows().get(2);
        assertEquals(50d, split.getRatio());
        // the share of a split line cleared: it and its group have no total any more
        edit(ctc, row -> row.setRatio(null));
        assertNull(ctc.getComputedTotalPrice());
        assertNull(ctc.getParent().getTotalPrice());
        // Only HKE's 300 is left once the CTC line and its group lose their total.
        assertEquals(300d, sales.getModel().getTotalSales());
        // The share is set back before the split line is deleted.
        edit(ctc, row -> row.setRatio(50d));
        select(split);
        program.onEdt(() -> {
            table.getDeleteButton().doClick();
            return null;
        });
        assertEquals(2, table.getModel().getRowCount());

        program.onEdt(() -> {
            sales.getSaveAndContinueButton().doClick();
            return null;
        });
        // Save and continue moved the pane from index 3 to index 4.
        assertEquals(4, ui.getLandingUI().getLandingTabPane().getSelectedIndex());
        OverallSaleDTO saved = program.context.getLandingService().getOverallSale(program.context.getFishingTripId());
        assertEquals(1000d, saved.getOverallExpectedSales());
        // Two sales were saved, since the split line was deleted before saving.
        assertEquals(2, saved.getSales().size());

        program.onEdt(() -> {
            // The reset is clicked with the sales tab at index 3 selected again.
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(3);
            sales.getResetButton().doClick();
            return null;
        });
        // Read from the service again, so the reset cleared the stored expected sales and not only
        // the form.
        assertNull(program.context.getLandingService().getOverallSale(program.context.getFishingTripId()).getOverallExpectedSales());
    }
}
