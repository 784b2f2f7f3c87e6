package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

/**
 * Model of the effort chooser of the catches tab: the effort line the catches are filtered on
 * (none: all of them).
 */
public class SelectEffortUIModel extends AbstractObsdebBeanUIModel<ObsdebEntity, SelectEffortUIModel> {

    public static final String PROPERTY_SELECTED_EFFORT = "selectedEffort";

    private FishingOperationGroupDTO selectedEffort;

    /** Plain flag: set while the landing is read again. */
    private boolean modelAdjusting;

    public SelectEffortUIModel() {
        super(null, null);
    }

    @Override
    protected ObsdebEntity newBean() {
        return null;
    }

    public FishingOperationGroupDTO getSelectedEffort() {
        return selectedEffort;
    }

    public void setSelectedEffort(FishingOperationGroupDTO selectedEffort) {
        FishingOperationGroupDTO oldValue = this.selectedEffort;
        this.selectedEffort = selectedEffort;
        firePropertyChange(PROPERTY_SELECTED_EFFORT, oldValue, selectedEffort);
    }

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }
}
