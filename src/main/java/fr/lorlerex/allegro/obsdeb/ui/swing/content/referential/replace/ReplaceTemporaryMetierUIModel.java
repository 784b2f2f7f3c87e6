/*
 * Model for the metier replacement dialog; it binds AbstractReplaceTemporaryUIModel to MetierDTO
 * and adds no state.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

public class ReplaceTemporaryMetierUIModel extends AbstractReplaceTemporaryUIModel<MetierDTO> {

    private static final long serialVersionUID = 1L;

}
