package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer.person;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.renderer.CollectionCellRenderer;

/**
 * Render a collection of persons.
 */
public class PersonCollectionCellRenderer extends CollectionCellRenderer<PersonDTO> {


    /**
     * Return the text for the given person to display in the cellule.
     *
     * @param object one person
     * @return the text for the given person to display in the cellule.
     */
    @Override
    protected String getDisplayText(final PersonDTO object) {
        // Reuses the single-person format so both renderers show the same text; a null element
        // throws NullPointerException here.
        return PersonCellRenderer.getDisplayText(object);
    }

}
