/*
 * Shows each PersonDTO of a collection cell as first name and last name, reusing
 * PersonCellRenderer's formatter.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

public class PersonCollectionCellRenderer extends CollectionCellRenderer<PersonDTO> {

	@Override
	protected String getDisplayText(PersonDTO object) {
		return PersonCellRenderer.getDisplayText(object);
	}

}
