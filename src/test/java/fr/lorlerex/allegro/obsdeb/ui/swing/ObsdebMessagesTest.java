/*
 * Checks the program's i18n messages in two ways. The first test collects every literal key passed
 * to t, n, I18n.t or I18n.n in src/main/java and stubs/src/main/java, after blanking out comments,
 * then adds the keys the program builds at run time. It checks that the fr_FR and the en_GB
 * bundles each hold every one of those keys. The second test builds a configuration in the
 * temporary directory, initializes a UI context, and checks that it loads the French bundle,
 * switches to English, and saves the chosen locale in the configuration. withoutComments, files
 * and runTimeKeys are the helpers the first test relies on.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.service.data.FinishDataForSynchronizationException;
import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRowSelector;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.authentication.LoginUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.config.ObsdebConfigUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.db.DbManagerUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.ManageTemporaryReferentialUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.ManageTempVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list.SelectFishingTripUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUI;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jaxx.runtime.validator.swing.SwingValidator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nuiton.i18n.I18n;

/**
 * Messages: every key the sources use has an entry in both bundles, and the context loads the
 * bundles and switches between them.
 */
class ObsdebMessagesTest {

    /**
     * Suffixes of the bundle files, read as src/main/resources/i18n/obsdeb_<locale>.properties.
     */
    static final String[] LOCALES = {"fr_FR", "en_GB"};

    /** Literal first argument (or both branches of a ternary) of t(...), n(...), I18n.t/n(...). */
    static final Pattern CALL = Pattern.compile(
            "(?<![\\w.])(?:I18n\\s*\\.\\s*)?[tn]\\s*\\(\\s*(?:[\\w.()!]+\\s*\\?\\s*)?\"([^\"]*)\"\\s*(?::\\s*\"([^\"]*)\"\\s*)?[,)]");


    /**
     * Data directory for the configuration of the second test, which is where its chosen locale is
     * saved.
     */
    @TempDir
    Path dir;

    @Test
    void everyKeyOfTheSourcesHasAMessageInBothBundles() throws IOException {
        Set<String> keys = new TreeSet<>();
        // The paths are relative, so the test must run with the project root as its working
        // directory.
        for (String root : new String[]{"src/main/java", "stubs/src/main/java"}) {
            for (Path file : files(Paths.get(root), ".java")) {
                // Comments are blanked first so a key found only in commented-out code is not
                // required; on `t(ok ? "a.x" : "a.y", v)` group 1 is a.x and group 2 is a.y.
                Matcher m = CALL.matcher(withoutComments(Files.readString(file)));
                while (m.find()) {
                    keys.add(m.group(1));
                    // Group 2 is set only when the first argument is a ternary of two literals.
                    if (m.group(2) != null) {
                        keys.add(m.group(2));
                    }
                }
            }
        }
        // Drops empty keys, such as the one from t("").
        keys.removeIf(String::isBlank);
        // Guards against a scan that finds almost nothing, for instance from a wrong root or a
        // broken pattern, and so would pass without checking anything.
        assertTrue(keys.size() > 1000, "keys found: " + keys.size());
        keys.addAll(runTimeKeys());

        for (String locale : LOCALES) {
            Properties bundle = new Properties();
            // The bundles are read as UTF-8 through a Reader; Properties.load on a raw stream
            // would read them as ISO-8859-1.
            try (Reader reader = Files.newBufferedReader(Paths.get("src/main/resources/i18n/obsdeb_" + locale + ".properties"), StandardCharsets.UTF_8)) {
                bundle.load(reader);
            }
            // Collects every missing key, so one failure lists them all for that locale.
            List<String> missing = keys.stream().filter(key -> !bundle.containsKey(key)).collect(Collectors.toList());
            assertTrue(missing.isEmpty(), locale + " has no message for " + missing);
        }
    }

    @Test
    void theContextLoadsTheBundlesAndSwitchesLanguage() {
        // The French locale is given as an option, so the context starts in French whatever the
        // JVM default is.
        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config",
                "--option", "obsdeb.data.directory", dir.toString(), "--option", "obsdeb.i18n.locale", "fr_FR");
        ObsdebUIContext context = ObsdebUIContext.newContext(config);
        // Saved so the finally block can put the JVM default back after the language switches.
        Locale before = Locale.getDefault();
        try {
            // init loads the bundles in the configured locale, so the menu key reads "Fichier".
            context.init();
            assertEquals("Fichier", I18n.t("obsdeb.main.menu.file"));

            context.setLocale(Locale.UK);
            assertEquals("File", I18n.t("obsdeb.main.menu.file"));
            // The title fills in the configuration's version and the translated "no database"
            // text, so the expected string depends on the version being 1.0.
            assertEquals("ObsDeb 1.0 - No database", I18n.t("obsdeb.main.title.application", config.getVersion(), I18n.t("obsdeb.main.title.nodb")));
            // the choice is kept for the next start
            assertEquals(Locale.UK, new ObsdebConfiguration("obsdeb.config", "--option", "obsdeb.data.directory", dir.toString()).getI18nLocale());
        } finally {
            // Puts the context back to French even on failure, so the configuration in the
            // directory and later tests do not keep English.
            context.setLocale(Locale.FRANCE);
            Locale.setDefault(before);
        }
    }

    /** The keys the program builds at run time (suffixes from its own constants and enums). */
    static Set<String> runTimeKeys() throws IOException {
        // Each family below is built from the program's own constants and enums, so a new enum
        // constant adds keys the bundles must hold.
        Set<String> keys = new TreeSet<>();
        for (ObsdebSurveyType type : ObsdebSurveyType.values()) {
            // For a survey-type name X, this gives obsdeb.surveyType.X, then X.the, X.many and
            // X.one, plus the three action tips, tab title, vessel label and observers property
            // for X.
            String name = ObsdebEntities.getSurveyTypeI18n(type);
            for (String form : new String[]{"", ".the", ".many", ".one"}) {
                keys.add("obsdeb.surveyType." + name + form);
            }
            for (String action : new String[]{"add", "edit", "delete"}) {
                keys.add("obsdeb.action." + action + "." + name + ".tip");
            }
            keys.add("obsdeb.tab.observed.vessels." + name + ".title");
            keys.add("obsdeb.observedActivity." + name + ".vessel");
            keys.add("obsdeb.property.observers." + name);
        }
        // Screen titles follow the simple class name, for example obsdeb.screen.HomeUI.title.
        for (Class<?> screen : new Class<?>[]{HomeUI.class, DbManagerUI.class, ObsdebConfigUI.class, LoginUI.class,
                ObservationUI.class, ObservationHistoryTableUI.class, ObservedActivityUI.class, SelectVesselUI.class,
                SelectFishingTripUI.class, ManageTemporaryReferentialUI.class, ManageTempVesselUI.class}) {
            keys.add("obsdeb.screen." + screen.getSimpleName() + ".title");
        }
        for (String code : new String[]{"0", "1", "TEMPORARY"}) {
            keys.add("obsdeb.property.status." + code);
        }
        // One synchronization status key for SYNC, for the default dirty status and for each ready
        // status.
        Stream.concat(Stream.of(SynchroRowSelector.STATUS_SYNC, SynchroRowSelector.DEFAULT_DIRTY_STATUS), SynchroRowSelector.READY_STATUSES.stream())
                .forEach(status -> keys.add("obsdeb.property.synchronizationStatus." + status));
        for (String code : new String[]{ObservationService.ERROR_OBSERVED_LOCATION_INCOMPLETE, ObservationService.ERROR_LANDING_INCOMPLETE,
                ObservationService.ERROR_CALENDAR_INCOMPLETE, ObservationService.ERROR_NO_VESSEL}) {
            keys.add("obsdeb.action.terminate.error." + code);
        }
        for (FinishDataForSynchronizationException.CONTEXT context : FinishDataForSynchronizationException.CONTEXT.values()) {
            keys.add("obsdeb.action.terminate.error.context." + context.name());
        }
        // Each rejected-row status adds three keys from its lower-case name: the message and the
        // import and export questions.
        for (RejectedRowStatus status : RejectedRowStatus.values()) {
            String name = status.name().toLowerCase();
            keys.add("obsdeb.synchro.rejected." + name + ".message");
            keys.add("obsdeb.synchro.rejected.import." + name + ".question");
            keys.add("obsdeb.synchro.rejected.export." + name + ".question");
        }
        // Two actions times five steps gives ten database manager keys.
        for (String action : new String[]{"openDb", "importDb"}) {
            for (String step : new String[]{"step.open", "couldNotOpen", "step.checkSchemaVersion", "step.close", "step.will.migrateSchema"}) {
                keys.add("obsdeb.dbManager.action." + action + "." + step);
            }
        }
        for (String suffix : new String[]{".message", ".help", ".noDelete.message", ".noDelete.help"}) {
            keys.add("obsdeb.calendar.remove.metier" + suffix);
        }
        for (String key : new String[]{"installDb", "installDb.tip", "reinstallDb", "reinstallDb.tip"}) {
            keys.add("obsdeb.dbManager.action." + key);
        }
        keys.add("obsdeb.action.edit.sales.askSaveBeforeLeaving.createSales");
        keys.add("obsdeb.action.edit.sales.askSaveBeforeLeaving.saveSales");
        keys.add("obsdeb.tab.general.title");
        keys.add(SwingValidator.DEFAULT_MIN_MESSAGE);
        keys.add(SwingValidator.DEFAULT_MAX_MESSAGE);
        // message keys of the validation rules
        for (Path file : files(Paths.get("src/main/resources"), "-validation.properties")) {
            Properties rules = new Properties();
            // Unlike the bundles, the validation files are read as ISO-8859-1.
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
                rules.load(reader);
            }
            // The value of each rule ending in .required, .valid or .message is a message key,
            // trimmed of surrounding spaces.
            rules.stringPropertyNames().stream()
                    .filter(rule -> rule.endsWith(".required") || rule.endsWith(".valid") || rule.endsWith(".message"))
                    .forEach(rule -> keys.add(rules.getProperty(rule).trim()));
        }
        return keys;
    }

    /** The code with its comments blanked out; string and char literals kept. */
    static String withoutComments(String code) {
        // The output is the code with comments replaced, so its length is at most the input's.
        StringBuilder out = new StringBuilder(code.length());
        int i = 0;
        while (i < code.length()) {
            char c = code.charAt(i);
            if (c == '/' && code.startsWith("/*", i)) {
                int end = code.indexOf("*/", i + 2);
                i = end < 0 ? code.length() : end + 2;
                out.append(' ');
            } else if (c == '/' && code.startsWith("//", i)) {
                // Drops the comment up to the newline but not the newline itself, which the next
                // pass copies.
                int end = code.indexOf('\n', i);
                i = end < 0 ? code.length() : end;
            } else if (c == '"' || c == '\'') {
                int j = i + 1;
                while (j < code.length() && code.charAt(j) != c) {
                    j += code.charAt(j) == '\\' ? 2 : 1;
                }
                // An unclosed literal at the end of the text is copied only up to the text's
                // length.
                out.append(code, i, Math.min(j + 1, code.length()));
                // i may pass the text's length here, which ends the loop.
                i = j + 1;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    static List<Path> files(Path root, String suffix) throws IOException {
        // Walks the whole tree below the root and keeps any path whose text ends with the suffix;
        // the try closes the stream that Files.walk holds open.
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(path -> path.toString().endsWith(suffix)).collect(Collectors.toList());
        }
    }
}
