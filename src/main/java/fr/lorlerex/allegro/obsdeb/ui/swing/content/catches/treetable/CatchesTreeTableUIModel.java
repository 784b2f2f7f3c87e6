package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

/**
 * Model of the catches tree table: the landed catches of the trip (all of them, even those of
 * the effort lines not shown), the effort line the table is filtered on (none: all) and how the
 * effort lines are shown (decorator context and order of the effort chooser).
 */
public class CatchesTreeTableUIModel extends AbstractObsdebTableUIModel<LandedCatchDTO, CatchesRowModel, CatchesTreeTableUIModel> {

    public static final String PROPERTY_SELECTED_EFFORT = "selectedEffort";

    public static final String PROPERTY_EFFORT_DECORATOR_INDEX = "effortDecoratorIndex";

    public static final String PROPERTY_EFFORT_DECORATOR_REVERSE_SORT = "effortDecoratorReverseSort";

    private FishingOperationGroupDTO selectedEffort;

    private int effortDecoratorIndex;

    private boolean effortDecoratorReverseSort;

    public CatchesTreeTableUIModel() {
        super(CatchesRowModel.class, null, null);
    }

    @Override
    protected LandedCatchDTO newBean() {
        return ObsdebBeanFactory.newLandedCatchDTO();
    }

    public FishingOperationGroupDTO getSelectedEffort() {
        return selectedEffort;
    }

    public void setSelectedEffort(FishingOperationGroupDTO selectedEffort) {
        FishingOperationGroupDTO oldValue = this.selectedEffort;
        this.selectedEffort = selectedEffort;
        firePropertyChange(PROPERTY_SELECTED_EFFORT, oldValue, selectedEffort);
    }

    public int getEffortDecoratorIndex() {
        return effortDecoratorIndex;
    }

    public void setEffortDecoratorIndex(int effortDecoratorIndex) {
        int oldValue = this.effortDecoratorIndex;
        this.effortDecoratorIndex = effortDecoratorIndex;
        firePropertyChange(PROPERTY_EFFORT_DECORATOR_INDEX, oldValue, effortDecoratorIndex);
    }

    public boolean isEffortDecoratorReverseSort() {
        return effortDecoratorReverseSort;
    }

    public void setEffortDecoratorReverseSort(boolean effortDecoratorReverseSort) {
        boolean oldValue = this.effortDecoratorReverseSort;
        this.effortDecoratorReverseSort = effortDecoratorReverseSort;
        firePropertyChange(PROPERTY_EFFORT_DECORATOR_REVERSE_SORT, oldValue, effortDecoratorReverseSort);
    }
}
