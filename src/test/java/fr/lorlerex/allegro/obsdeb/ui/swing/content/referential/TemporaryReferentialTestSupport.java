package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential;

import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;

import java.nio.file.Path;

/**
 * The program on a new database in a temporary directory (the program's schema and the
 * referential data set of the stand-in server, which holds a temporary gear, person and taxon
 * group), with a user who answers the dialogs: each file chooser gets the next file of
 * {@link #files} (cancelled when none), each message or question is noted in {@link #messages}
 * and answered "yes" / "OK".
 */
public final class TemporaryReferentialTestSupport extends ProgramTestSupport {

    private TemporaryReferentialTestSupport(Path dir) throws Exception {
        super(createDb(configure(dir, "obsdeb.i18n.locale", "fr_FR")), false);
        loadReferentialData();
        startUser();
    }

    public static TemporaryReferentialTestSupport open(Path dir) throws Exception {
        return new TemporaryReferentialTestSupport(dir);
    }

    /** Opens the main window and, from its menu, the temporary referentials screen. */
    public ManageTemporaryReferentialUI openScreen() {
        context.open();
        newMainUI();
        waitIdle();
        onEdt(() -> {
            mainUI.getMenuTemporaryReferential().doClick();
            return null;
        });
        waitActions();
        return (ManageTemporaryReferentialUI) mainUI.getHandler().getCurrentBody();
    }
}
