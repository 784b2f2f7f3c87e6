/*
 * Holds the state of the temporary vessel selector: the vessel list, the selected vessel, an
 * adjusting flag, the delete-after-replace option and survey types. Only the list and the
 * selection fire property changes. The handler and the actions read the flags directly, and the
 * adjusting flag tells listeners to ignore programmatic updates. The bean type is VesselDTO, but
 * newBean returns null.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.List;

public class SelectTempVesselUIModel extends AbstractObsdebBeanUIModel<VesselDTO, SelectTempVesselUIModel> {
    /**
     * Constant <code>serialVersionUID=1L</code>
     */
    private static final long serialVersionUID = 1L;

    protected List<VesselDTO> tempVessels;

    public static final String PROPERTY_TEMP_VESSELS = "tempVessels";

    protected VesselDTO selectedTempVessel;

    public static final String PROPERTY_SELECTED_TEMP_VESSEL = "selectedTempVessel";

    /**
     * Not a bound property. Callers set it to true before programmatic changes and back to false
     * afterwards, and listeners check it.
     */
    private boolean modelAdjusting;

    /**
     * Starts false and is read by ReplaceTempVesselAction to decide whether the temporary vessel
     * is removed.
     */
    private boolean deleteAfterReplace = false;

    private List<ObsdebSurveyType> surveyTypes;

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }

    public boolean isDeleteAfterReplace() {
        return deleteAfterReplace;
    }

    public void setDeleteAfterReplace(boolean deleteAfterReplace) {
        this.deleteAfterReplace = deleteAfterReplace;
    }

    public List<ObsdebSurveyType> getSurveyTypes() {
        return surveyTypes;
    }

    public void setSurveyTypes(List<ObsdebSurveyType> surveyTypes) {
        this.surveyTypes = surveyTypes;
    }

    public SelectTempVesselUIModel() {
        super(null, null);
    }

    @Override
    protected VesselDTO newBean() {
        return null;
    }

    public List<VesselDTO> getTempVessels() {
        return tempVessels;
    }

    public void setTempVessels(List<VesselDTO> tempVessels) {
        // The list is always copied into a new ArrayList, so a null argument gives an empty list
        // and later changes to the caller's list do not affect the model.
        List<VesselDTO> newList = Lists.newArrayList();
        if (tempVessels != null) {
            newList.addAll(tempVessels);
        }
        this.tempVessels = newList;
        // The old value is passed as null and the new value is the copy, which listeners such as
        // the handler forward to the combo box.
        firePropertyChange(PROPERTY_TEMP_VESSELS, null, newList);
    }

    public VesselDTO getSelectedTempVessel() {
        return selectedTempVessel;
    }

    public void setSelectedTempVessel(VesselDTO selectedTempVessel) {
        // The previous selection is captured so that listeners receive both the old and new
        // values.
        Object oldValue = getSelectedTempVessel();
        this.selectedTempVessel = selectedTempVessel;
        firePropertyChange(PROPERTY_SELECTED_TEMP_VESSEL, oldValue, selectedTempVessel);
    }
}
