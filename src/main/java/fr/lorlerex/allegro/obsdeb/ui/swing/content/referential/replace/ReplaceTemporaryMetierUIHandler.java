package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

/**
 * Handler of {@link ReplaceTemporaryMetierUI}.
 */
public class ReplaceTemporaryMetierUIHandler
        extends AbstractReplaceTemporaryUIHandler<MetierDTO, ReplaceTemporaryMetierUIModel, ReplaceTemporaryMetierUI> {
}
