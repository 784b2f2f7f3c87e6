/*
 * Shows each MetierDTO of a collection cell by its label, leaving collection handling and the
 * headOnly choice to CollectionCellRenderer.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

/**
 * Renderer for Collection<MetierDTO>.
 *
 */
public class MetierCollectionCellRenderer extends CollectionCellRenderer<MetierDTO> {

	public MetierCollectionCellRenderer(boolean headOnly) {
		super(headOnly);
	}

	@Override
	protected String getDisplayText(MetierDTO object) {
		return object.getLabel();
	}

}
