/*
 * Shows a person in a Swing table cell as first name, a space, then last name; the static helper
 * also serves the collection renderer, null clears the cell, and other types are rejected.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer.person;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Render a PersonDTO.
 */
public class PersonCellRenderer extends DefaultTableCellRenderer {

    /**
     * Concatenation prints a null name part as the text "null".
     */
    static String getDisplayText(final PersonDTO person) {
        return person.getFirstname() + " " + person.getLastname();
    }

    @Override
    protected void setValue(final Object value) {

        if (value == null) {
            setText(null);
            return;
        }

        if (value instanceof PersonDTO) {
            final PersonDTO person = (PersonDTO) value;
            setText(getDisplayText(person));
        } else {
            // Fails while the cell is painted.
            throw new IllegalArgumentException("the value is not a PersonDTO");
        }
    }
}
