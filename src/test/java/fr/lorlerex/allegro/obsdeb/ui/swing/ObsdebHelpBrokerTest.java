package fr.lorlerex.allegro.obsdeb.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Help pages: a component's help id leads to the page of its screen, in the locale asked.
 */
class ObsdebHelpBrokerTest {

    @Test
    void componentIdFallsBackToItsScreenPageByPrefix() {
        ObsdebHelpBroker broker = new ObsdebHelpBroker("obsdeb.effort.help");

        URL french = broker.getHelpUrl("obsdeb.effort.save.continue.help", Locale.FRANCE);
        URL english = broker.getHelpUrl("obsdeb.effort.save.continue.help", Locale.UK);

        assertNotNull(french);
        assertTrue(french.toString().endsWith("help/fr_FR/obsdeb.effort.help.html"), french.toString());
        assertTrue(english.toString().endsWith("help/en_GB/obsdeb.effort.help.html"), english.toString());
        assertNull(broker.getHelpUrl("obsdeb.unknown.help", Locale.FRANCE));
    }

    @Test
    void focusedComponentLeadsToTheScreenItSitsIn() {
        // The home screen holds the observation selection, whose buttons carry observation ids.
        ObsdebHelpBroker broker = new ObsdebHelpBroker("obsdeb.observedLocation.select.help");
        JPanel home = new JPanel();
        JPanel selection = new JPanel();
        JButton add = new JButton();
        home.add(selection);
        selection.add(add);
        broker.installUI(home, "obsdeb.home.help");
        broker.installUI(selection, "obsdeb.home.select.observation.help");
        broker.installUI(add, "obsdeb.observedLocation.add.help");

        assertEquals("obsdeb.home.help", broker.findHelpId(add, Locale.FRANCE));
        // Outside any screen with a page, the nearest id is kept (its page comes by prefix).
        assertEquals("obsdeb.observedLocation.add.help", broker.findHelpId(add, Locale.CHINA));
        assertEquals("obsdeb.observedLocation.select.help", broker.findHelpId(new JButton(), Locale.FRANCE));
    }
}
