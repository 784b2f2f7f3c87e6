/*
 * Drives the temporary referentials screen with a scripted user, one fresh program and database
 * per test. A test queues files in program.files for the file choosers, clicks a screen button,
 * then checks one of three things: the exported CSV lines, the dialog texts gathered in
 * program.messages, or database rows read through program.column. Imports and exports use
 * semicolon-separated UTF-8 files whose first line is the header. Replacements go through a dialog
 * that the test finds among the open windows, fills on the event thread and confirms, then it
 * waits for the program to go idle.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.nuiton.i18n.I18n.t;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.AbstractReplaceTemporaryUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace.AbstractReplaceTemporaryUIModel;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the temporary referentials screen, as a user does them from the main window.
 */
class ManageTemporaryReferentialUITest {

    /**
     * JUnit gives each test a new directory, which holds the database as well as every CSV file
     * written or exported by the test.
     */
    @TempDir
    Path dir;

    TemporaryReferentialTestSupport program;

    ManageTemporaryReferentialUI screen;

    @BeforeEach
    void openScreen() throws Exception {
        // Each test opens its own database, so rows imported or replaced in one test never reach
        // another.
        program = TemporaryReferentialTestSupport.open(dir);
        // The returned screen is cast from the main window's current body, so this fails with a
        // ClassCastException if the menu leads elsewhere.
        screen = program.openScreen();
    }

    @AfterEach
    void close() throws Exception {
        // Runs after every test, including failed ones, so each program opened in setup is closed.
        program.close();
    }

    @Test
    void theMenuOpensTheScreenWithAnActionOnEachButton() {
        assertNotNull(screen);
        for (JButton button : List.of(screen.getImportTemporaryMetierButton(), screen.getExportTemporaryGearExampleButton(),
                screen.getExportExistingTemporaryTaxonGroupButton(), screen.getReplaceTemporaryPersonButton())) {
            // Only checks that an action is bound to the button, not what it does; the button name
            // labels the failure.
            assertNotNull(button.getAction(), button.getName());
        }
    }

    @Test
    void exportsTheExampleAndTheTemporaryRowsOfEachKind() throws Exception {
        JButton[] buttons = {
                screen.getExportTemporaryGearExampleButton(), screen.getExportExistingTemporaryGearButton(),
                screen.getExportTemporaryMetierExampleButton(), screen.getExportExistingTemporaryMetierButton(),
                screen.getExportTemporaryPersonExampleButton(), screen.getExportExistingTemporaryPersonButton(),
                screen.getExportTemporaryTaxonGroupExampleButton(), screen.getExportExistingTemporaryTaxonGroupButton()};
        // expected[i] is the whole content of the file exported by buttons[i], header first; the
        // existing-metier export holds only its header, so the data set has no temporary metier
        // before an import.
        String[][] expected = {
                {"label;name", "TMP-GEAR;Example temporary gear"}, {"label;name", "TMP-NASSE;Nasse à bulots (temporaire)"},
                {"label;name;gearLabel;taxonGroupLabel", "TMP-MET;Example temporary metier;;"}, {"label;name;gearLabel;taxonGroupLabel"},
                {"lastname;firstname;departmentCode", "EXAMPLE;Temporary;"}, {"lastname;firstname;departmentCode", "Provisoire;Observateur;"},
                {"label;name", "TMP-TG;Example temporary taxon group"}, {"label;name", "TMP-BUL;Bulot (temporaire)"}};
        for (int i = 0; i < buttons.length; i++) {
            // A distinct file per button, so a file left by an earlier export cannot satisfy the
            // check.
            File file = dir.resolve("export" + i + ".csv").toFile();
            // Queued before the click, because the scripted chooser takes the next queued file;
            // with none queued the chooser is cancelled and nothing is written.
            program.files.add(file);
            program.click(buttons[i]);
            assertEquals(List.of(expected[i]), Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), buttons[i].getName());
        }
    }

    @Test
    void importsTemporaryMetiersReportsWhatChangedAndOffersThem() throws Exception {
        // Two new metiers: one names a gear and a taxon group, the other leaves both columns
        // empty.
        File file = csv("import.csv", "label;name;gearLabel;taxonGroupLabel", "TMP-CHAL;Chalut temporaire;OTB;SOL", "TMP-LIGNE;Ligne temporaire;;");
        program.files.add(file);
        program.click(screen.getImportTemporaryMetierButton());
        // The three numbers formatted into the message go from 2, 0, 0 here to 0, 1, 0 after the
        // second import, where only one of the same two rows changes.
        assertEquals(t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import.dialog.message", 2, 0, 0),
                program.messages.get(0));
        // offered in the fishing trip (metiers in use) and in the port statuses (all metiers)
        assertTrue(labels(program.context.getReferentialService().getAllMetier(false)).containsAll(List.of("TMP-CHAL", "TMP-LIGNE")));
        assertTrue(labels(program.context.getReferentialService().getAllMetier(true)).contains("TMP-CHAL"));

        // Overwrites the same path, so the returned File is not kept; only the taxon group label
        // of TMP-CHAL changes, from SOL to HKE.
        csv("import.csv", "label;name;gearLabel;taxonGroupLabel", "TMP-CHAL;Chalut temporaire;OTB;HKE", "TMP-LIGNE;Ligne temporaire;;");
        // Queued again, because the first click used up the earlier entry.
        program.files.add(file);
        program.click(screen.getImportTemporaryMetierButton());
        // Index 1, since messages keeps every dialog text noted since the program opened.
        assertEquals(t("obsdeb.manageTemporaryReferential.action.chooseReferentialMetierFile.import.dialog.message", 0, 1, 0),
                program.messages.get(1));
    }

    @Test
    void refusesAFileNotInTheLayoutWithItsMessage() throws Exception {
        // A comma-separated header with other column names than the metier layout.
        program.files.add(csv("bad.csv", "code,libelle", "X,Y"));
        program.click(screen.getImportTemporaryMetierButton());
        // Only the header error is noted, so no import summary followed; it names the file and the
        // expected header.
        assertEquals(List.of(t("obsdeb.referentialImport.error.header", "bad.csv", "label;name;gearLabel;taxonGroupLabel")),
                program.messages);
        // The refused file left no temporary metier behind.
        assertEquals(List.of(), program.column("SELECT label FROM metier WHERE status_code = 'TEMPORARY'"));
    }

    @Test
    void replacesTemporaryRowsByRealOnesInTheData() throws Exception {
        program.files.add(csv("import.csv", "label;name;gearLabel;taxonGroupLabel", "TMP-LIGNE;Ligne temporaire;;"));
        program.click(screen.getImportTemporaryMetierButton());
        // The id comes back as a string and is passed as a bind parameter to the inserts below.
        String metier = program.column("SELECT id FROM metier WHERE label = 'TMP-LIGNE'").get(0);
        // a survey recorded and observed by the temporary person, with a port status of the
        // temporary metier, and a trip of it with a catch of the temporary taxon group
        program.sql("INSERT INTO observed_location (id, survey_type, recorder_person_id, synchronization_status)"
                + " VALUES (1, 'OBSERVATION', 9, 'SYNC')");
        program.sql("INSERT INTO observed_location_observer (observed_location_id, person_id) VALUES (1, 9)");
        program.sql("INSERT INTO port_status (observed_location_id, main_metier_id, vessel_count) VALUES (1, ?, 2)", metier);
        program.sql("INSERT INTO fishing_trip (id, observed_location_id, vessel_code) VALUES (1, 1, '925601')");
        program.sql("INSERT INTO fishing_trip_metier (fishing_trip_id, metier_id) VALUES (1, ?)", metier);
        program.sql("INSERT INTO landed_catch (fishing_trip_id, taxon_group_id, weight) VALUES (1, 17, 12.5)");

        // Only the metier replacement deletes its source; the person and taxon group replacements
        // keep theirs.
        replace(screen.getReplaceTemporaryMetierButton(), "TMP-LIGNE", "LHP_FIF", true);
        replace(screen.getReplaceTemporaryPersonButton(), "Provisoire", "Dubois", false);
        replace(screen.getReplaceTemporaryTaxonGroupButton(), "TMP-BUL", "CRE", false);

        assertEquals(List.of("8"), program.column("SELECT main_metier_id FROM port_status"));
        assertEquals(List.of("8"), program.column("SELECT metier_id FROM fishing_trip_metier"));
        // TMP-LIGNE is gone because its replacement was confirmed with delete set.
        assertEquals(List.of(), program.column("SELECT id FROM metier WHERE label = 'TMP-LIGNE'"));
        assertEquals(List.of("6"), program.column("SELECT recorder_person_id FROM observed_location"));
        assertEquals(List.of("6"), program.column("SELECT person_id FROM observed_location_observer"));
        // Person 9 still exists with its temporary status, since that replacement ran without
        // delete.
        assertEquals(List.of("TEMPORARY"), program.column("SELECT status_code FROM person WHERE id = 9"));
        assertEquals(List.of("10"), program.column("SELECT taxon_group_id FROM landed_catch"));
        // the survey, already exported, is to be exported again
        assertEquals(List.of("READY_TO_SYNCHRONIZE"), program.column("SELECT synchronization_status FROM observed_location"));
    }

    /** Replaces through the dialog the button opens: the source and target chosen by name, confirmed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void replace(JButton button, String source, String target, boolean delete) throws Exception {
        // The dialog is not returned by the click; it is looked up afterwards among the open
        // windows.
        program.onEdt(() -> {
            button.doClick();
            return null;
        });
        AbstractReplaceTemporaryUI dialog = null;
        // Polls up to 200 times, 50 ms apart, so about 10 seconds; the sleep in the update clause
        // follows every lookup, even the one that finds the dialog.
        for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50)) {
            dialog = (AbstractReplaceTemporaryUI) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof AbstractReplaceTemporaryUI && w.isShowing()).findFirst().orElse(null);
        }
        assertNotNull(dialog, "No replace dialog shown");
        // A final copy of the found dialog for use in the lambda below.
        AbstractReplaceTemporaryUI shown = dialog;
        program.onEdt(() -> {
            AbstractReplaceTemporaryUIModel<Object> model = shown.getModel_2();
            // find throws NoSuchElementException when no element has the name, failing the test
            // before the replace button is clicked.
            model.setSource(find(model.getSourceList(), source));
            model.setTarget(find(model.getTargetList(), target));
            model.setDelete(delete);
            // The replacement itself runs only on this click, after source, target and delete are
            // all set on the model.
            shown.getReplaceButton().doClick();
            return null;
        });
        // Waits up to 100 × 50 ms for the dialog to close, with no failure if it stays open.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        // Lets the program's actions finish before the caller reads the database.
        program.waitIdle();
    }

    /** The metier or taxon group of the label, the person of the last name. */
    private static Object find(List<Object> list, String name) {
        // Any element that is neither a PersonDTO nor a MetierDTO is cast to TaxonGroupDTO, so
        // another type throws ClassCastException; the first match is returned.
        return list.stream().filter(e -> name.equals(e instanceof PersonDTO ? ((PersonDTO) e).getLastname()
                : e instanceof MetierDTO ? ((MetierDTO) e).getLabel() : ((TaxonGroupDTO) e).getLabel())).findFirst().orElseThrow();
    }

    private static List<String> labels(List<MetierDTO> metiers) {
        // Keeps list order and duplicates; only membership is checked by the callers.
        return metiers.stream().map(MetierDTO::getLabel).collect(Collectors.toList());
    }

    private File csv(String name, String... lines) throws Exception {
        Path path = dir.resolve(name);
        // Replaces any file already at the path; each line is written followed by a line
        // separator, in UTF-8 so accented labels survive.
        Files.write(path, List.of(lines), StandardCharsets.UTF_8);
        return path.toFile();
    }
}
