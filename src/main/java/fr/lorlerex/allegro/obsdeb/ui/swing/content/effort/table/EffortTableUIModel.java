/*
 * Holds the UI-side state of the effort table, with EffortRowModel rows backed by
 * FishingOperationGroupDTO beans; newBean supplies an empty DTO from the bean factory.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

public class EffortTableUIModel
        extends
        AbstractObsdebTableUIModel<FishingOperationGroupDTO, EffortRowModel, EffortTableUIModel> {

    public EffortTableUIModel() {
        super(EffortRowModel.class, null, null);
    }

    @Override
    protected FishingOperationGroupDTO newBean() {
        return ObsdebBeanFactory.newFishingOperationGroupDTO();
    }
}
