/*
 * Checks that ObsdebSession saves and restores the state of a screen's components, except those it
 * is told to skip. Every test saves through one session, then builds a fresh screen with both
 * dividers at 50 and adds it to a new session reading the same file; a restored value other than
 * 50 shows what was saved. The cases cover a single skipped component, a skipped root by name, and
 * a corrupt file.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session file keeps the state of the screens' components, except those the program
 * asks it to skip.
 */
class ObsdebSessionTest {

    /**
     * Holds the session file that the first session writes and the second reads.
     */
    @TempDir
    Path dir;

    /** A root panel "screen" holding two split panes, "kept" and "skipped". */
    private static JPanel newScreen(int divider) {
        // Each call gives the same component names, so a screen built later lines up with the
        // saved one.
        JPanel screen = new JPanel();
        screen.setName("screen");
        for (String name : new String[]{"kept", "skipped"}) {
            JSplitPane split = new JSplitPane();
            split.setName(name);
            split.setSize(400, 300);
            split.setDividerLocation(divider);
            screen.add(split);
        }
        return screen;
    }

    private static JSplitPane split(JPanel screen, int index) {
        // Index 0 is "kept" and index 1 is "skipped", following the order they were added.
        return (JSplitPane) screen.getComponent(index);
    }

    @Test
    void savesAndRestoresOnlyTheComponentsToSave() throws Exception {
        File file = dir.resolve("obsdeb.session").toFile();

        ObsdebSession session = ObsdebSession.newObsdebSession(file, false, Collections.emptyMap());
        JPanel screen = newScreen(50);
        // The pane is marked as unsaved before the screen is added to the session.
        session.addUnsavedComponent(split(screen, 1));
        session.add(screen);
        // The dividers move after the screen is added; save stores the values it finds at that
        // point, 120 and 130.
        split(screen, 0).setDividerLocation(120);
        split(screen, 1).setDividerLocation(130);
        session.save();

        JPanel restored = newScreen(50);
        // Adding the screen to a session read from the file restores what it saved.
        ObsdebSession.newObsdebSession(file, false, Collections.emptyMap()).add(restored);
        assertEquals(120, split(restored, 0).getDividerLocation());
        // The skipped pane keeps its new screen's 50, not the 130 it had when saved.
        assertEquals(50, split(restored, 1).getDividerLocation());
    }

    @Test
    void skipsEveryComponentUnderAnUnsavedRoot() throws Exception {
        File file = dir.resolve("obsdeb.session").toFile();

        ObsdebSession session = ObsdebSession.newObsdebSession(file, false, Collections.emptyMap());
        // Matches the name given by setName("screen"), so every component under that panel is
        // skipped.
        session.addUnsavedRootComponentByName("screen");
        JPanel screen = newScreen(50);
        session.add(screen);
        split(screen, 0).setDividerLocation(120);
        session.save();

        JPanel restored = newScreen(50);
        ObsdebSession.newObsdebSession(file, false, Collections.emptyMap()).add(restored);
        // Even the pane named "kept" stays at 50, because it sits under the skipped root.
        assertEquals(50, split(restored, 0).getDividerLocation());
    }

    @Test
    void aCorruptFileIsDroppedAndTheSessionStartsEmpty() throws Exception {
        File file = dir.resolve("obsdeb.session").toFile();
        // Content that is not a valid session, written before any session reads the file.
        Files.write(file.toPath(), "{ not a session".getBytes(StandardCharsets.UTF_8));

        // Reading the corrupt file must not throw; a session is still created.
        ObsdebSession session = ObsdebSession.newObsdebSession(file, false, Collections.emptyMap());
        assertNotNull(session);

        JPanel screen = newScreen(50);
        session.add(screen);
        // Nothing is restored from the dropped file, so the divider keeps the 50 it was built
        // with.
        assertEquals(50, split(screen, 0).getDividerLocation());
    }
}
