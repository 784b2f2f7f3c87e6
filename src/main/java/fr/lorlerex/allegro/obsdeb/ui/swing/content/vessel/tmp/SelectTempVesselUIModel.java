package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.List;

public class SelectTempVesselUIModel extends
        AbstractObsdebBeanUIModel<VesselDTO, SelectTempVesselUIModel> {

    /** serialVersionUID. */
    private static final long serialVersionUID = 1L;

    protected List<VesselDTO> tempVessels;

    protected VesselDTO selectedTempVessel;

    public static final String PROPERTY_TEMP_VESSELS = "tempVessels";

    public static final String PROPERTY_SELECTED_TEMP_VESSEL = "selectedTempVessel";

    /**
     * Flag posé à true si le combobox est en cours de modification
     */
    private boolean modelAdjusting;

    /**
     * Retourne true si le combobox est en cours de ré-init par ajustement du
     * modèle
     *
     */
    public boolean isModelAdjusting() {
        // This flag is a plain field and fires no event. Callers set it to true before reloading
        // or reselecting, and set it back to false afterwards.
        return modelAdjusting;
    }

    /**
     * Définit true si le combobox est en cours de ré-init par ajustement du
     * modèle
     * 
     * @param modelAdjusting
     */
    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }

    public SelectTempVesselUIModel() {
        super(null, null);
    }

    @Override
    protected VesselDTO newBean() {
        // This model never creates a bean. It only holds the vessel list and the current
        // selection.
        return null;
    }

    /**
     * @return the tempVessels
     */
    public List<VesselDTO> getTempVessels() {
        return tempVessels;
    }

    /**
     * @param tempVessels
     *            the tempVessels to set
     */
    public void setTempVessels(List<VesselDTO> tempVessels) {

        // A copy is stored, and null becomes an empty list. Callers that change the returned list
        // in place must pass it back here so that listeners are told.
        List<VesselDTO> newList = Lists.newArrayList();
        if (tempVessels != null) {
            newList.addAll(tempVessels);
        }

        this.tempVessels = newList;
        // The old value is null, so listeners cannot compare against the previous list and must
        // treat every call as a new list.
        firePropertyChange(PROPERTY_TEMP_VESSELS, null, newList);
    }

    /**
     * @return the selectedTempVessel
     */
    public VesselDTO getSelectedTempVessel() {
        return selectedTempVessel;
    }

    /**
     * @param selectedTempVessel
     *            the selectedTempVessel to set
     */
    public void setSelectedTempVessel(VesselDTO selectedTempVessel) {
        Object oldValue = getSelectedTempVessel();
        this.selectedTempVessel = selectedTempVessel;
        firePropertyChange(PROPERTY_SELECTED_TEMP_VESSEL, oldValue, selectedTempVessel);
    }
}
