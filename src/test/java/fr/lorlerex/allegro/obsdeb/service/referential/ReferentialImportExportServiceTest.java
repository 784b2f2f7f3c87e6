/*
 * Checks how ReferentialImportExportService imports, exports and replaces temporary referentials
 * against a real program database. Before each test a TemporaryReferentialTestSupport is opened in
 * the JUnit temporary directory and the service is taken from its context; after each test it is
 * closed. The tests cover a round trip of the metier CSV export, the rejection of a file that
 * names a non-temporary metier, the match between REFERENCES and the schema's id columns, and a
 * person replacement that would otherwise leave a duplicate observer row.
 */
package fr.lorlerex.allegro.obsdeb.service.referential;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.TemporaryReferentialTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the import, export and replacement of the temporary referentials rest on.
 */
class ReferentialImportExportServiceTest {

    /**
     * JUnit gives each test a new directory, which holds both the program's data and the CSV files
     * the tests write.
     */
    @TempDir
    Path dir;

    TemporaryReferentialTestSupport program;

    ReferentialImportExportService service;

    @BeforeEach
    void open() throws Exception {
        // The program must be open before the service is read, since the service comes from its
        // context.
        program = TemporaryReferentialTestSupport.open(dir);
        service = program.context.getReferentialImportExportService();
    }

    @AfterEach
    void close() throws Exception {
        program.close();
    }

    @Test
    void theExportOfTheTemporaryMetiersImportsBackUnchanged() throws Exception {
        // Two temporary metiers are imported first; the second leaves gear and taxon group empty,
        // so its line ends with two separators.
        service.importTemporaryMetier(csv("label;name;gearLabel;taxonGroupLabel", "TMP-A;Métier A;OTB;SOL", "TMP-B;Métier B;;"));
        File exported = dir.resolve("exported.csv").toFile();
        service.exportExistingTemporaryMetier(exported);

        // The exported rows equal those already stored, so importing them back must add 0 rows and
        // update 0 rows.
        ReferentialImportResult<?> result = service.importTemporaryMetier(exported);

        assertEquals(List.of(0, 0), List.of(result.getNbRefAdded(), result.getNbRefUpdated()));
        // The export must give back the header and both lines exactly, including the empty
        // trailing fields and the accented character read as UTF-8.
        assertEquals(List.of("label;name;gearLabel;taxonGroupLabel", "TMP-A;Métier A;OTB;SOL", "TMP-B;Métier B;;"),
                Files.readAllLines(exported.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void aFileNamingARealMetierChangesNothing() throws Exception {
        // A new temporary label is mixed with OTB_DEF, which the test treats as a real metier
        // label.
        File file = csv("label;name;gearLabel;taxonGroupLabel", "TMP-A;Métier A;;", "OTB_DEF;Chalut;;");

        assertThrows(ObsdebBusinessException.class, () -> service.importTemporaryMetier(file));
        // The failure must undo the whole file: not even TMP-A may be left as a temporary metier.
        assertEquals(List.of(), program.column("SELECT label FROM metier WHERE status_code = 'TEMPORARY'"));
    }

    @Test
    void theReplacementKnowsEveryColumnHoldingAMetierPersonOrTaxonGroup() {
        // Lists every PUBLIC column named PERSON_ID, METIER_ID or TAXON_GROUP_ID, with or without
        // a prefix ending in an underscore, as lower-case "table.column" text, for example
        // observed_location_observer.person_id.
        Set<String> columns = new TreeSet<>(program.column("SELECT LOWER(table_name || '.' || column_name)"
                + " FROM information_schema.columns WHERE table_schema = 'PUBLIC'"
                + " AND REGEXP_MATCHES(column_name, '(.*_)?(PERSON|METIER|TAXON_GROUP)_ID')"));
        Set<String> known = new TreeSet<>();
        for (ReferentialImportExportService.Reference reference : ReferentialImportExportService.REFERENCES) {
            known.add(reference.table() + "." + reference.column());
            // The column of a reference must end with its kind's name plus "_ID", so a PERSON
            // reference on a METIER_ID column fails; the reference's text is the failure message.
            assertEquals(true, reference.column().toUpperCase(Locale.ROOT).endsWith(reference.kind().name() + "_ID"),
                    reference.toString());
        }
        // Comparing the sets both ways means no id column may lack a reference and no reference
        // may name a column the schema lacks.
        assertEquals(columns, known);
    }

    @Test
    void replacingAnObserverAlreadyThereKeepsOneRow() {
        program.sql("INSERT INTO observed_location (id, survey_type) VALUES (1, 'OBSERVATION')");
        program.sql("INSERT INTO observed_location_observer (observed_location_id, person_id) VALUES (1, 9)");
        // Observation 1 already has both person 9 and person 6 as observers.
        program.sql("INSERT INTO observed_location_observer (observed_location_id, person_id) VALUES (1, 6)");

        service.replacePerson(person(9), person(6), true);

        // Moving person 9's row onto person 6 must not leave two rows for person 6.
        assertEquals(List.of("6"), program.column("SELECT person_id FROM observed_location_observer"));
        // With the flag set to true, person 9 itself must be gone after the replacement.
        assertEquals(List.of(), program.column("SELECT id FROM person WHERE id = 9"));
        // A second replacement, of person 6 by person 1 with the flag set to false, must end in a
        // business exception.
        assertThrows(ObsdebBusinessException.class, () -> service.replacePerson(person(6), person(1), false));
    }

    private static PersonDTO person(int id) {
        PersonDTO person = ObsdebBeanFactory.newPersonDTO();
        person.setId(id);
        return person;
    }

    /**
     * Writes the lines in UTF-8 to the same import.csv on every call, replacing its content, each
     * line ending with the platform's line separator.
     */
    private File csv(String... lines) throws Exception {
        Path path = dir.resolve("import.csv");
        Files.write(path, List.of(lines), StandardCharsets.UTF_8);
        return path.toFile();
    }
}
