package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;

/**
 * Handler of {@link ReplaceTemporaryPersonUI}.
 */
public class ReplaceTemporaryPersonUIHandler
        extends AbstractReplaceTemporaryUIHandler<PersonDTO, ReplaceTemporaryPersonUIModel, ReplaceTemporaryPersonUI> {
}
