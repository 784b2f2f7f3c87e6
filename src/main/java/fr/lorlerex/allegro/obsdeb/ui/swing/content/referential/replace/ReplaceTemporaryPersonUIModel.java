/*
 * Model for the person replacement dialog; it binds AbstractReplaceTemporaryUIModel to PersonDTO
 * and adds no state.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

public class ReplaceTemporaryPersonUIModel extends AbstractReplaceTemporaryUIModel<PersonDTO> {

    private static final long serialVersionUID = 1L;

}
