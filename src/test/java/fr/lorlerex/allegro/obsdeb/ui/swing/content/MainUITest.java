/*
 * Starts the main window through RunUI.startUI as the program does and checks the first screen and
 * title with and without a database, the screen breadcrumb, the saving of the configuration screen
 * and the application update action. Each test builds its own ProgramTestSupport in the temporary
 * directory; close() calls program.close() without a null check, so every test must set program.
 * start() waits until the program is idle before reading the window back from the context.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.RunUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToConfigAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdateApplicationAction;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jaxx.runtime.swing.config.ConfigUI;
import jaxx.runtime.swing.config.model.CategoryModel;
import jaxx.runtime.swing.config.model.OptionModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.nuiton.i18n.I18n;

/**
 * The main window as the program starts it: its first screen and title, the screen changes,
 * the configuration screen and the updates.
 */
class MainUITest {

    @TempDir
    Path dir;

    ProgramTestSupport program;

    @AfterEach
    void close() {
        program.close();
    }

    /** Starts the window as the program does, once the start action is over. */
    private MainUI start() {
        RunUI.startUI(program.context, false);
        // The window is read from the context only after the start has finished, since before that
        // it may not be set.
        program.waitIdle();
        program.mainUI = program.context.getMainUI();
        return program.mainUI;
    }

    private String title(String stateKey) {
        // The title carries the configured version and the translated state text.
        return I18n.t("obsdeb.main.title.application", program.config.getVersion(), I18n.t(stateKey));
    }

    @Test
    void startWithoutDatabaseShowsTheDatabaseScreen() {
        program = ProgramTestSupport.newProgram(dir);
        MainUI ui = start();

        assertEquals(ObsdebScreen.MANAGE_DB, program.context.getScreen());
        assertEquals(title("obsdeb.main.title.nodb"), ui.getTitle());
    }

    @Test
    void startOpensTheDatabaseOnTheHomeScreen() {
        program = ProgramTestSupport.newProgram(dir);
        // Creating the database and signing in before the start makes it open the database and go
        // to HOME rather than MANAGE_DB.
        program.createDb();
        program.signIn();
        MainUI ui = start();

        assertTrue(program.context.isDbLoaded());
        assertEquals(ObsdebScreen.HOME, program.context.getScreen());
        assertEquals(title("obsdeb.main.title.noSurveyTypeSelected"), ui.getTitle());
    }

    @Test
    void previousScreenGoesBackAlongTheBreadcrumb() {
        program = ProgramTestSupport.newProgram(dir);
        start();
        // Going to the configuration pushes the previous screen, MANAGE_DB, onto the breadcrumb,
        // and going back pops it, leaving it empty.
        program.run(program.newAction(GoToConfigAction.class));
        assertEquals(ObsdebScreen.CONFIG, program.context.getScreen());
        assertEquals(List.of(ObsdebScreen.MANAGE_DB), new ArrayList<>(program.context.getScreenBreadcrumb()));

        program.run(program.newAction(GoToPreviousScreenAction.class));
        assertEquals(ObsdebScreen.MANAGE_DB, program.context.getScreen());
        assertTrue(program.context.getScreenBreadcrumb().isEmpty());
    }

    @Test
    void configurationScreenSavesTheOptionAndReloadsTheWindow() {
        program = ProgramTestSupport.newProgram(dir);
        MainUI first = start();
        program.run(program.newAction(GoToConfigAction.class));
        ConfigUI configUI = ProgramTestSupport.find(first, ConfigUI.class);
        // Searches every category for the option by key; orElseThrow fails the test if the key is
        // not offered.
        OptionModel option = configUI.getModel().getCategories().stream().map(CategoryModel::getOptions)
                .flatMap(List::stream).filter(o -> o.getKey().equals("obsdeb.ui.table.showCheckbox"))
                .findFirst().orElseThrow();
        option.setValue(Boolean.TRUE);
        // The save runs on the event thread, and waitIdle lets the window rebuild finish before
        // the checks.
        program.onEdt(() -> {
            configUI.getHandler().save();
            return null;
        });
        program.waitIdle();

        // the "ui" callback built a new window
        assertNotSame(first, program.context.getMainUI());
        // A new configuration read from the same data directory shows that the option was written
        // to disk.
        ObsdebConfiguration reread = new ObsdebConfiguration("obsdeb.config", "--option", "obsdeb.data.directory", dir.toString());
        assertTrue(reread.isShowTableCheckbox());
    }

    @Test
    void updateAsksARestartOnlyWhenSomethingNewerWasDownloaded() throws Exception {
        Path app = Files.createDirectories(dir.resolve("app"));
        Path site = Files.createDirectories(dir.resolve("site"));
        // A help archive with one entry, announced as help version 2.0 with a URL relative to
        // version.properties.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(site.resolve("help.zip")))) {
            zip.putNextEntry(new ZipEntry("fr_FR/obsdeb.home.help.html"));
            zip.write("<html>aide</html>".getBytes(StandardCharsets.UTF_8));
        }
        Files.writeString(site.resolve("version.properties"), "help.version=2.0\nhelp.url=help.zip\n");
        program = ProgramTestSupport.newProgram(dir.resolve("data"), "obsdeb.basedir", app.toString(),
                "obsdeb.update.application.url", site.resolve("version.properties").toUri().toString());
        List<String> messages = new ArrayList<>();
        program.context.addMessageNotifier(messages::add);
        ObsdebUIContext context = program.context;
        // the start's handler, before any window
        MainUIHandler handler = new MainUIHandler() {
            @Override
            public ObsdebUIContext getContext() {
                return context;
            }
        };

        UpdateApplicationAction update = context.getActionFactory().createLogicAction(handler, UpdateApplicationAction.class);
        // Called directly on the test thread, so the results can be read as soon as it returns.
        update.doAction();
        assertTrue(update.isReload());
        // The download is unpacked under app/NEW, and isReload asks for a restart.
        assertTrue(Files.isRegularFile(app.resolve("NEW/help/fr_FR/obsdeb.home.help.html")));

        // the launcher put it in place: nothing newer now
        Files.move(app.resolve("NEW/help"), app.resolve("help"));
        update = context.getActionFactory().createLogicAction(handler, UpdateApplicationAction.class);
        update.doAction();
        assertFalse(update.isReload());
        assertEquals(List.of(I18n.t("obsdeb.updateApplication.noUpdate")), messages);
    }
}
