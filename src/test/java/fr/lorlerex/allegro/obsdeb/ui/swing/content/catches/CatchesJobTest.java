/*
 * Drives the catches tab of a landing through the LandingTestSupport harness. openCatches stores a
 * trip with two efforts, one catch each, opens the activity screen on that data and selects tab 2,
 * whose catches view the tests then work through its tree table, packet table and composition
 * editor. Component actions are passed as lambdas to program.onEdt, which hands back the lambda's
 * value, and stored results are read back from program.context. One test uses a bare
 * PacketRowModel with no program, to show how composition ratios set the edit status.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketCompositionUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.SavePacketsAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The catches of a trip: filtered by effort, added, aggregated, saved; its packets and their composition. */
class CatchesJobTest {

    /**
     * JUnit makes a new directory for each test and hands it to LandingTestSupport.open.
     */
    @TempDir
    Path dir;

    /**
     * Stays null in the composition-ratio test, which never opens a program.
     */
    private LandingTestSupport program;

    private ObservedActivityUI ui;

    /**
     * Set from the last addEffort, whose returned list holds every effort of the trip in order:
     * index 0 is the one added with 8, index 1 the one added with 9.
     */
    private List<FishingOperationGroupDTO> groups;

    @AfterEach
    void close() {
        // The null check lets the test without a program finish cleanly.
        if (program != null) {
            program.close();
        }
    }

    /**
     * The order is required: a trip must exist before efforts, and catches are tied to an effort,
     * so all data is stored before the screen is opened and loads it.
     */
    private CatchesUI openCatches() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        program.addEffort(8);
        groups = program.addEffort(9);
        // This 120.5 CTC catch is the one the row added in the first test joins, giving 150.5.
        program.addCatch(groups.get(0), "CTC", 120.5);
        program.addCatch(groups.get(1), "HKE", 50);
        ui = program.openActivity(0);
        program.onEdt(() -> {
            ui.getLandingUI().getLandingTabPane().setSelectedIndex(2);
            return null;
        });
        return ui.getLandingUI().getCatchesUI();
    }

    /**
     * A null group selects no effort, which shows the catches of all efforts.
     */
    private void selectEffort(CatchesUI catches, FishingOperationGroupDTO group) {
        program.onEdt(() -> {
            catches.getSelectEffortUI().getModel().setSelectedEffort(group);
            return null;
        });
    }

    @Test
    void catchesFilteredAddedAggregatedAndSavedBeforeTheSales() throws Exception {
        CatchesUI catches = openCatches();
        CatchesTreeTableUI table = catches.getCatchesTreeTableUI();
        selectEffort(catches, groups.get(0));
        // The first effort has exactly one catch, so the filtered tree shows one row.
        assertEquals(1, table.getHandler().getTreeTable().getRowCount());
        selectEffort(catches, groups.get(1));
        selectEffort(catches, null);
        // going through the efforts loses no catch of the others
        assertEquals(2, table.getHandler().getTreeTable().getRowCount());
        // The model also still holds both rows after filtering by each effort in turn.
        assertEquals(2, table.getModel().getRowCount());

        // With the second effort selected, the add button gives the new row that effort's group,
        // checked below.
        selectEffort(catches, groups.get(1));
        program.onEdt(() -> {
            table.getAddButton().doClick();
            return null;
        });
        // The added row is taken as the last row of the model.
        CatchesRowModel added = table.getModel().getRows().get(table.getModel().getRowCount() - 1);
        // the added row is selected: the delete button follows
        assertTrue(table.getDeleteButton().isEnabled());
        assertEquals(groups.get(1).getId(), added.getOperationGroup().getId());
        program.onEdt(() -> {
            // CTC with 30 matches the taxon of the 120.5 catch, so after reloading both sit under
            // one parent: 120.5 + 30 = 150.5.
            added.setTaxonGroup(program.taxonGroup("CTC"));
            added.setWeight(30d);
            return null;
        });
        selectEffort(catches, null);
        program.onEdt(() -> {
            table.getReloadButton().doClick();
            return null;
        });
        // the two CTC catches are grouped under a line of their total weight
        assertEquals(150.5, added.getParent().getWeight());

        program.onEdt(() -> {
            catches.getSaveAndContinueButton().doClick();
            return null;
        });
        // Waits until the program is idle before the stored catches are read back.
        program.waitIdle();
        // Three stored: the two catches from openCatches plus the added one.
        assertEquals(3, program.context.getLandedCatches().size());
        assertEquals(3, ui.getLandingUI().getLandingTabPane().getSelectedIndex());

        // one Enter in the last cell adds one row: its release reaches the editor of the new row
        JXTreeTable treeTable = table.getHandler().getTreeTable();
        // Counted before the Enter so the single added row can be checked.
        int rows = treeTable.getRowCount();
        enterInLastCell(treeTable);
        assertEquals(rows + 1, treeTable.getRowCount());
    }

    @Test
    void catchesKeepTheOrderGivenWhenSomeAreDeletedAndOneAdded() throws Exception {
        program = LandingTestSupport.open(dir);
        program.newTrip();
        groups = program.addEffort(8);
        program.addCatch(groups.get(0), "CTC", 10);
        program.addCatch(groups.get(0), "HKE", 20);
        program.addCatch(groups.get(0), "CTC", 30);
        // the first two deleted, then one added after the one left
        program.context.saveLandedCatches(program.context.getLandedCatches().subList(2, 3));
        program.addCatch(groups.get(0), "HKE", 40);
        // Weights 10, 20, 30, then only 30 kept, then 40 added, must read back as 30 then 40.
        assertEquals(List.of(30d, 40d), program.context.getLandedCatches().stream().map(LandedCatchDTO::getWeight)
                .collect(Collectors.toList()));
    }

    /** Edits the last cell of the table, then presses and releases Enter in its editor. */
    private void enterInLastCell(JTable table) {
        // The row is read before the edit starts, so the Enter targets the row that was last at
        // that moment.
        int row = table.getRowCount() - 1;
        program.onEdt(() -> {
            int last = table.getColumnCount() - 1;
            // Selecting the cell first makes the edited cell also the selected one.
            table.changeSelection(row, last, false, false);
            table.editCellAt(row, last);
            // enter returns Void so it can serve as the value onEdt expects.
            return enter(table, KeyEvent.KEY_PRESSED);
        });
        // The release goes in a second onEdt run, after the press has been handled; enter looks up
        // the editor again, so it reaches the editor of the cell edited by then.
        program.onEdt(() -> enter(table, KeyEvent.KEY_RELEASED));
    }

    /** An Enter key event as the listeners of the text field of the cell being edited get it. */
    private static Void enter(JTable table, int id) {
        // The key listeners are read from the JTextField found inside the editor component.
        JTextField field = LandingTestSupport.find(table.getEditorComponent(), JTextField.class);
        KeyEvent event = new KeyEvent(field, id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
        // The listeners are called directly, not through the event queue, so only the field's key
        // listeners see the event, not its key bindings.
        for (KeyListener listener : field.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                listener.keyPressed(event);
            } else {
                listener.keyReleased(event);
            }
        }
        return null;
    }

    /**
     * A null ratio is allowed, to model a row left without one.
     */
    private static PacketCompositionDTO part(Double ratio) {
        PacketCompositionDTO part = ObsdebBeanFactory.newPacketCompositionDTO();
        part.setRatio(ratio);
        return part;
    }

    @Test
    void compositionIsCompleteWhenItsRatiosMakeOne() {
        PacketRowModel packet = new PacketRowModel();
        // A packet with no composition set has status NONE.
        assertEquals(EditStatus.NONE, packet.getCompositionEditStatus());
        packet.setComposition(new ArrayList<>(List.of(part(0.1), part(0.2), part(0.7))));
        // Ratios 0.1, 0.2 and 0.7 make one, so the composition is COMPLETE.
        assertEquals(EditStatus.COMPLETE, packet.getCompositionEditStatus());
        packet.setComposition(new ArrayList<>(List.of(part(0.5), part(0.3))));
        // 0.5 + 0.3 = 0.8, short of one, so INCOMPLETE.
        assertEquals(EditStatus.INCOMPLETE, packet.getCompositionEditStatus());
        packet.setComposition(new ArrayList<>(List.of(part(1d), part(null))));
        // Even with 1 on one row, a row with no ratio keeps it INCOMPLETE.
        assertEquals(EditStatus.INCOMPLETE, packet.getCompositionEditStatus());
    }

    @Test
    void packetWithoutGroupRefusedThenSavedWithItsComposition() throws Exception {
        CatchesUI catches = openCatches();
        PacketTableUI packets = catches.getHandler().getPacketTableUI();
        PacketCompositionUI composition = catches.getHandler().getPacketCompositionUI();
        program.onEdt(() -> {
            packets.getAddButton().doClick();
            return null;
        });
        // a new packet's composition opens with one empty row: filled with the whole packet, Valider is enabled
        JTable compositionTable = composition.getPacketCompositionTableUI().getHandler().getTable();
        // The new packet's composition starts with a single empty row.
        assertEquals(1, compositionTable.getRowCount());
        assertTrue(program.onEdt(() -> {
            composition.getModel().setNumber(2);
            composition.getModel().setWeight(25d);
            // the species and the ratio typed in the row, as the cell editors do
            compositionTable.setValueAt(program.taxonGroup("CTC"), 0, 0);
            // Column 0 takes the species and column 1 the ratio; a ratio of 1 with number and
            // weight set covers the whole packet.
            compositionTable.setValueAt(1d, 0, 1);
            return composition.getSaveButton().isEnabled();
        }));
        // one Enter in the last cell of the composition adds one row (a plain table)
        int compositionRows = compositionTable.getRowCount();
        enterInLastCell(compositionTable);
        assertEquals(compositionRows + 1, compositionTable.getRowCount());
        program.onEdt(() -> {
            // The first ratio drops to 0.7 so that with HKE at 0.3 the two rows again make one.
            compositionTable.setValueAt(0.7, 0, 1);
            compositionTable.setValueAt(program.taxonGroup("HKE"), 1, 0);
            compositionTable.setValueAt(0.3, 1, 1);
            composition.getSaveButton().doClick();
            return null;
        });
        PacketRowModel packet = packets.getModel().getRows().get(0);
        // The packet was added from the packet table without an operation group.
        assertNull(packet.getOperationGroup());

        // a packet without its group: the save is refused with the program's message
        boolean saved = program.onEdt(() -> new SavePacketsAction(packets.getHandler()).prepareAction());
        assertFalse(saved);
        // The single message is the refusal.
        assertEquals(1, program.messages.size());

        program.onEdt(() -> {
            // the group chosen in the table, as the cell editor does
            JTable table = packets.getHandler().getTable();
            // The column is found by its identifier and converted to a view index, so the test
            // does not depend on column order.
            table.setValueAt(groups.get(0), 0, table.convertColumnIndexToView(
                    table.getColumnModel().getColumnIndex(PacketTableModel.OPERATION_GROUP)));
            packets.getSaveButton().doClick();
            return null;
        });
        List<LandedPacketDTO> stored = program.context.getLandedPackets();
        assertEquals(1, stored.size());
        assertEquals(groups.get(0).getId(), stored.get(0).getOperationGroup().getId());
        // One packet stored, with the first effort's group and the two composition rows.
        assertEquals(2, stored.get(0).getComposition().size());
    }
}
