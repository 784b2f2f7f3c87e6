/*
 * Renders a PersonDTO table cell as its first name and last name joined by a space. The static
 * formatter is shared with PersonCollectionCellRenderer.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

import javax.swing.table.DefaultTableCellRenderer;

public class PersonCellRenderer extends DefaultTableCellRenderer {
	
	static String getDisplayText(PersonDTO person) {
		return person.getFirstname() + " " + person.getLastname();
	}

    /**
     * {@inheritDoc}
     */
	@Override
    protected void setValue(Object value) {
		// Null clears the text, and any value that is not a PersonDTO raises
		// IllegalArgumentException, so this renderer suits person columns only.
		if (value==null) {
			setText(null);
			return;
		}
        if (value instanceof PersonDTO) {
            PersonDTO person = (PersonDTO)value;
			setText(getDisplayText(person));
			return;
        }
        // value is no person --> incorrect use
        throw new IllegalArgumentException("the value is not a PersonDTO");
    }
	
}
