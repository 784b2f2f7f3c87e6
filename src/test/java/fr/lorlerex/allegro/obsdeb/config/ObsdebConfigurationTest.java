/*
 * Checks that the configuration reads the file under the data directory, lets command-line options
 * override it, and writes back only the values set by the program. The overridden period length
 * reads 9 at first, then 6 again on a second read without the option.
 */
package fr.lorlerex.allegro.obsdeb.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration: the file of the data directory, then the command line over it; saved back
 * without what came from the command line.
 */
class ObsdebConfigurationTest {

    @TempDir
    Path dir;

    private ObsdebConfiguration read(String... options) {
        // Three slots hold the data directory option, which read puts before the caller's options
        // so every configuration is rooted in the temporary directory.
        String[] args = new String[options.length + 3];
        args[0] = "--option";
        args[1] = "obsdeb.data.directory";
        args[2] = dir.toString();
        System.arraycopy(options, 0, args, 3, options.length);
        return new ObsdebConfiguration("obsdeb.config", args);
    }

    @Test
    void readsTheFileThenTheArgumentsAndSavesBackOnlyTheFileOnes() throws Exception {
        Path file = Files.createDirectories(dir.resolve("config")).resolve("obsdeb.config");
        Files.writeString(file, "obsdeb.predocumentation.period.length=6\nobsdeb.ui.table.showCheckbox=true\n");

        ObsdebConfiguration config = read("--option", "obsdeb.predocumentation.period.length", "9");
        assertEquals(file.toFile(), config.getConfigFile());
        assertEquals(9, config.getPredocumentationPeriodLength());
        assertTrue(config.isShowTableCheckbox());
        // The database directory is derived as db under the data directory.
        assertEquals(dir.resolve("db").toFile(), config.getDbDirectory());

        // a setting the program changes is saved at once
        config.setI18nLocale(Locale.UK);

        ObsdebConfiguration reread = read();
        assertEquals(Locale.UK, reread.getI18nLocale());
        assertEquals(6, reread.getPredocumentationPeriodLength());
        assertTrue(reread.isShowTableCheckbox());
    }
}
